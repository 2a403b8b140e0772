/*
 * Collects at least one contact method (phone, QQ or WeChat) for a category chosen by the
 * launching Intent's "type" extra, and shows a strip of recommended pictures. onCreate maps the
 * type to a title and an ExpectationId, attaches watchers that strip spaces and restrict phone
 * prefixes while typing, then requests the picture list with that ExpectationId plus the stored
 * appId and token. The submit button checks phone, QQ and WeChat in that order and requires at
 * least one to be filled. It then sends them to the saveregcontact endpoint behind a progress
 * dialog, and on ErrorCode 0 opens MActivity and finishes.
 */
package zalvotro.com.ellesyy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import zalvotro.com.ellesyy.MActivity;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.adapter.HorizontalAdapter;
import zalvotro.com.ellesyy.bean.WomanPicBean;
import zalvotro.com.ellesyy.utils.HorizontalListView;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements TextWatcher itself so the QQ and WeChat fields share the onTextChanged below; the
 * phone field gets its own anonymous watcher with extra prefix checks.
 */
public class WomanRegActivity extends Activity implements TextWatcher {

    private Context mContext;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Category label from the Intent extra "type"; the switch in onCreate uses it to pick the
     * title and ExpectationId.
     */
    private String type;
    private String title;
    private HorizontalListView hlv_show;
    private HorizontalScrollView hsv_show;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Holds only the last picture view created by the loop in the picture callback; each iteration
     * overwrites it, and the views themselves live on in ll_show.
     */
    private ImageView imageView;
    private LinearLayout ll_show;
    private EditText et_qq;
    private EditText et_wexin;
    private EditText et_phone;
    private Button button;
    private SharedPre sharedPre;
    /**
     * Progress dialog for the submit request; a new one is created on each submit and dismissed in
     * onFinished.
     */
    private SweetAlertDialog dialog;
    /**
     * Last spacer created in the picture loop; like imageView it is overwritten on each iteration.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woman_reg);
        mContext = this;
        // Supplies appId and token for the picture request; the submit handler creates its own
        // instance.
        sharedPre = new SharedPre(mContext);
        type = getIntent().getStringExtra("type");
        // Parameters for the picture-list request: the switch adds ExpectationId and the end of
        // onCreate adds appId and token, so this one map feeds the recommentpic call.
        final HashMap<String, String> map = new HashMap<>();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Five known category labels each pick their own title and ExpectationId; any other label
        // falls to the default title and id. A null extra makes the String switch throw
        // NullPointerException, so callers must pass "type".
        switch (type) {
            case "浪漫旅行":
                title = getResources().getString(R.string.langmanlvxing);
                map.put("ExpectationId", "0A3765F0-BB14-4C0C-AD2F-B5E557D6B7F4");
                break;
            case "温馨约会":
                title = getResources().getString(R.string.wenxinyuehui);
                map.put("ExpectationId", "6DE73EFD-E821-4AE5-B018-205B062200B6");
                break;
            case "情感补充":
                title = getResources().getString(R.string.qingganbuchong);
                map.put("ExpectationId", "C3010DAC-73FE-4450-8598-B15005E766EC");
                break;
            case "人生指导":
                title = getResources().getString(R.string.renshengzhidao);
                map.put("ExpectationId", "02BDAB21-D95D-460E-A664-B152245FB80D");
                break;
            case "恋爱婚姻":
                title = getResources().getString(R.string.lianaihunyin);
                map.put("ExpectationId", "38B43D6B-39F6-4FA8-BD48-56952647639B");
                break;
            default:
                title = getResources().getString(R.string.jingjibangzhi);
                map.put("ExpectationId", "ACB59824-BCB2-4710-B999-F8E04985FFF1");
                break;
        }
        // Title strings pass through Html.fromHtml, so any markup in them is rendered rather than
        // shown literally.
        tv_title.setText(Html.fromHtml(title));
        hsv_show = (HorizontalScrollView) findViewById(R.id.hsv_show);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wexin = (EditText) findViewById(R.id.et_wexin);
        et_phone = (EditText) findViewById(R.id.et_phone);
        button = (Button) findViewById(R.id.button);
        // QQ and WeChat share the activity's onTextChanged, which only removes spaces.
        et_qq.addTextChangedListener(this);
        et_wexin.addTextChangedListener(this);
        //限制手机号的范围：
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restricts the first three digits as they are typed: length 1 must be "1", length
                // 2 one of the listed two-digit prefixes, length 3 one of the listed three-digit
                // prefixes. A rejected character is dropped by resetting the text to the accepted
                // prefix, e.g. "2" clears the field, "12" becomes "1" and "171" becomes "17".
                // setText re-enters this watcher with the shorter text, which then passes the
                // earlier length's check.
                switch (s.length()) {
                    case 1:
                        Pattern pphone1 = Pattern.compile("^(1){1}");
                        Matcher m1 = pphone1.matcher(s);
                        if (!m1.matches()) {
                            et_phone.setText("");
                        }
                        break;
                    case 2:
                        Pattern pphone2 = Pattern.compile("^(13)|(14)|(17)|(18)|(15)|(16){2}");
                        Matcher m2 = pphone2.matcher(s);
                        if (!m2.matches()) {
                            et_phone.setText("" + s.charAt(0));
                            // Any exception from moving the cursor is swallowed, leaving the text
                            // change in place.
                            try {
                                et_phone.setSelection(s.length() - 1);
                            } catch (Exception e) {

                            }
                        }
                        break;
                    case 3:
                        Pattern pphone3 = Pattern.compile("^(13[0-9])|(147)|(176)|(177)|(170)|(145)|(15[0-9])|(18[0-9])");
                        Matcher m3 = pphone3.matcher(s);
                        if (!m3.matches()) {
                            et_phone.setText("" + s.charAt(0) + s.charAt(1));
                            try {
                                et_phone.setSelection(s.length() - 1);
                            } catch (Exception e) {

                            }
                        }
                        break;

                }
                // Removes every space: splitting on " " and joining the pieces turns "138 00" into
                // "13800". The cursor returns to start, where the edit began. The rewritten text
                // has no spaces, so the re-entered call does nothing more.
                if (s.toString().contains(" ")) {
                    String[] strings = s.toString().split(" ");
                    String str = "";
                    for (int i = 0; i < strings.length; i++) {
                        str += strings[i];
                    }
                    if (et_phone.isFocused()) {
                        et_phone.setText(str);
                        et_phone.setSelection(start);
                    }
                    if (et_qq.isFocused()) {
                        et_qq.setText(str);
                        et_qq.setSelection(start);
                    }
                    if (et_wexin.isFocused()) {
                        et_wexin.setText(str);
                        et_wexin.setSelection(start);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          // Phone must be 11 digits, a listed three-digit prefix
                                          // followed by eight digits, e.g. 13812345678 passes and
                                          // 12345678901 fails.
                                          Pattern pphone = Pattern.compile("^((13[0-9])|(147)|(176)|(177)|(170)|(145)|(15[0-9])|(18[0-9]))\\d{8}$");
                                          Pattern pphone1 = Pattern.compile("([\\d])\\1{2,}");  //相同数字3个及以上
                                          Pattern pphone2 = Pattern.compile("(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}|(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){5})\\\\d"); //连续数字超过5个
                                          Matcher mphone = pphone.matcher(et_phone.getText().toString().trim());
                                          Matcher mphone1 = pphone1.matcher(et_phone.getText().toString().trim());
                                          Matcher mphone2 = pphone2.matcher(et_phone.getText().toString().trim());
                                          // An empty phone skips the format check; otherwise a
                                          // mismatch stops submission here with the phone toast.
                                          if ((!mphone.matches() && et_phone.getText().toString().trim().length() != 0)) {
                                              Toast.makeText(mContext, "请输入正确的电话号", Toast.LENGTH_SHORT).show();
                                          } else {
                                              // Rejects a QQ number that is one single ascending
                                              // or descending run, because matches() needs the
                                              // whole string: "123456" matches and is refused,
                                              // while "123457" does not match and passes.
                                              Pattern pqq2 = Pattern.compile("(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){3,}|(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){3,})\\d");
                                              // QQ must be 6 to 12 digits with no leading zero.
                                              Pattern pqq1 = Pattern.compile("^[1-9][0-9]{5,11}$");
                                              Matcher mqq1 = pqq1.matcher(et_qq.getText().toString().trim());
                                              Matcher mqq2 = pqq2.matcher(et_qq.getText().toString().trim());
                                              // An empty QQ is allowed; otherwise both rules must
                                              // hold, else the QQ toast at the end of this branch
                                              // is shown.
                                              if ((mqq1.matches() && !mqq2.matches()) || et_qq.getText().toString().trim().length() == 0) { //位数肯定过关但是不能是123456这样的
                                                  // WeChat id must be 2 to 20 letters, digits,
                                                  // underscores or dots; an empty id is allowed by the
                                                  // check below.
                                                  Pattern pwechat = Pattern.compile("^[a-zA-Z0-9_.]{2,20}$");
                                                  Matcher mWechat = pwechat.matcher(et_wexin.getText().toString().trim());
                                                  Matcher mWechat1 = pqq2.matcher(et_wexin.getText().toString().trim());
                                                  if ((!mWechat.matches() && et_wexin.getText().toString().trim().length() != 0)) {
                                                      Toast.makeText(mContext, "请输入正确的微信号", Toast.LENGTH_SHORT).show();
                                                  } else {
                                                      // Each filled field has passed by this point; at
                                                      // least one of the three must also be non-empty
                                                      // before anything is sent.
                                                      if ((et_wexin.getText().toString().trim().length() == 0) && (et_qq.getText().toString().trim().length() == 0)
                                                              && (et_phone.getText().toString().trim().length() == 0)) { //三个为空
                                                          Toast.makeText(mContext, "请至少填写一种联系方式", Toast.LENGTH_SHORT).show();
                                                      } else {
                                                          // A fresh map holding only the credentials and the
                                                          // three trimmed contacts, with no ExpectationId; the
                                                          // sign query value is whatever ParameterUtil.getUrl
                                                          // builds from it.
                                                          final HashMap<String, String> map = new HashMap<>();
                                                          SharedPre sharedPre = new SharedPre(mContext);
                                                          map.put("appId", sharedPre.getAppId());
                                                          map.put("token", sharedPre.getToken());
                                                          map.put("qq", et_qq.getText().toString().trim());
                                                          map.put("weixin", et_wexin.getText().toString().trim());
                                                          map.put("mobile", et_phone.getText().toString().trim());
                                                          RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/saveregcontact?sign=" + ParameterUtil.getUrl(map));
                                                          // The non-cancelable progress dialog blocks further
                                                          // taps until onFinished dismisses it.
                                                          dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);

                                                          dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                                                          dialog.setTitleText("Loading");
                                                          dialog.setCancelable(false);
                                                          dialog.show();
                                                          x.http().get(params, new Callback.CommonCallback<String>() {
                                                              @Override
                                                              public void onSuccess(String result) {
                                                                  JSONObject jo = null;
                                                                  try {
                                                                      // An unparseable body returns early; onFinished
                                                                      // still dismisses the dialog.
                                                                      jo = new JSONObject(result);
                                                                  } catch (Exception e) {
                                                                      return;
                                                                  }
                                                                  try {

                                                                      // optInt yields 0 when ErrorCode is absent or not
                                                                      // numeric, so such a response counts as success.
                                                                      int errorCode = jo.optInt("ErrorCode");
                                                                      if (errorCode == 0) {
                                                                          // Success opens MActivity and finishes this screen,
                                                                          // so back navigation does not return to the form.
                                                                          Intent intent = new Intent(mContext, MActivity.class);
                                                                          startActivity(intent);
                                                                          dialog.dismiss();
                                                                          finish();
                                                                      } else {
                                                                          // The server's Message is shown and the form stays
                                                                          // open for correction.
                                                                          Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_SHORT).show();
                                                                          dialog.dismiss();
                                                                      }
                                                                  } catch (Exception e) {

                                                                  }

                                                              }

                                                              @Override
                                                              public void onError(Throwable ex, boolean isOnCallback) {

                                                              }

                                                              @Override
                                                              public void onCancelled(CancelledException cex) {

                                                              }

                                                              @Override
                                                              public void onFinished() {
                                                                  // Runs after success, error or cancel, so the dialog
                                                                  // is dismissed even though onError and onCancelled
                                                                  // do nothing.
                                                                  dialog.dismiss();
                                                              }
                                                          });
                                                      }
                                                  }
                                              } else {
                                                  Toast.makeText(mContext, "请输入正确的QQ号", Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }
                                  }

        );


        // Credentials complete the map started before the switch; this request runs on every
        // onCreate, independent of the submit button.
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/recommentpic?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The Gson result is used directly; a non-zero ErrorCode leaves the strip empty.
                WomanPicBean womanPicBean = new Gson().fromJson(result, WomanPicBean.class);
                if (womanPicBean.getErrorCode() == 0) {
                    List<WomanPicBean.DataBean> data = womanPicBean.getData();
                    // Each picture gets a 400px wide, full-height, center-cropped ImageView
                    // showing a placeholder until Glide loads BaseUrl plus the item's relative
                    // url. A 10px transparent spacer goes only between neighbours, so 3 pictures
                    // add 5 children: image, spacer, image, spacer, image.
                    for (int i = 0; i < data.size(); i++) {
                        imageView = new ImageView(mContext);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageResource(R.drawable.defaultavatar_boy2);
                        ll_show.addView(imageView);
                        Glide.with(mContext).load(ParameterUtil.BaseUrl + data.get(i).getUrl()).into(imageView);
                        if (i < data.size() - 1) {
                            view = new View(mContext);
                            view.setBackgroundColor(Color.TRANSPARENT);
                            view.setLayoutParams(new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT));
                            ll_show.addView(view);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Only onTextChanged does work; the other two callbacks exist because TextWatcher requires
     * them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Strips spaces for the QQ and WeChat fields the same way as the phone watcher, e.g. "12
        // 34" becomes "1234". The result goes into whichever field has focus, with the cursor back
        // at start.
        if (s.toString().contains(" ")) {
            String[] strings = s.toString().split(" ");
            String str = "";
            for (int i = 0; i < strings.length; i++) {
                str += strings[i];
            }
            if (et_phone.isFocused()) {
                et_phone.setText(str);
                et_phone.setSelection(start);
            }
            if (et_qq.isFocused()) {
                et_qq.setText(str);
                et_qq.setSelection(start);
            }
            if (et_wexin.isFocused()) {
                et_wexin.setText(str);
                et_wexin.setSelection(start);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
