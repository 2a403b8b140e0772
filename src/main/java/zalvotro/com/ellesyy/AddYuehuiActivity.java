/*
 * Lets the user fill in an appointment form (cost, term, sex, age range, area, description and up
 * to three cropped photos) and post it as one multipart request. Each choice comes from a list
 * dialog, a pair of age wheels or a city screen opened for a result, and is written into a value
 * TextView. Submit reads those texts back and converts them: the term label becomes its ID, the
 * sex text becomes 0 or 1, and the age text is split into two bounds. Photos pass from the gallery
 * through the system crop screen into JPEG files recorded in EllesApp.yuehuiphoto1 to 3, and at
 * submit they are copied, zipped and attached. At start and after a term pick, a check request is
 * sent that can show a recharge prompt. A successful post finishes the screen and calls the
 * registered CallBack.
 */
package zalvotro.com.ellesyy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;
import zalvotro.com.ellesyy.utils.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Screen for composing and posting an appointment. Each chosen value lives only as the text of its
 * value TextView, and the picked photos live in the static EllesApp.yuehuiphoto fields, which is
 * why those fields are cleared in onDestroy when the screen finishes.
 */
public class AddYuehuiActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private ImageView iv_search;
    /**
     * Relabelled 发布 by topbar, so it acts as the submit button; the request callbacks set it
     * clickable again.
     */
    private TextView tv_search;
    private EditText et_txt;
    private RelativeLayout rl_cost;
    private RelativeLayout rl_term;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_age;
    private RelativeLayout rl_city;
    private TextView tv_cost_value;
    private TextView tv_term_value;
    private TextView tv_sex_value;
    private TextView tv_myage_value;
    private TextView tv_aera_value;
    private TextView tv_cost;
    private TextView tv_term;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_aera;
    private SharedPre sharedPre;
    private AddYuehuiActivity mContext;
    /**
     * Term ID to display text, built from the cached term array. Submit uses it to turn the chosen
     * label back into the ID sent as "term".
     */
    private HashMap<Integer, String> termmap;
    /**
     * meiyong1 to meiyong5 are the row icons for cost, term, sex, age and area. Each is switched
     * to its filled drawable once that row has a value.
     */
    private ImageView meiyong1;
    private ImageView meiyong2;
    private ImageView meiyong3;
    private ImageView meiyong4;
    private ImageView meiyong5;
    private ImageView iv_photo1;
    private ImageView iv_photo2;
    private ImageView iv_photo3;
    /**
     * Photo slot (1 to 3) waiting for the crop result. It is set in onImagePicked and read when
     * request 20 returns.
     */
    private int phototype;
    private LogDao logDao;
    /**
     * Set by the opener through setCallBack before it starts this screen, because onSuccess calls
     * load() without a null check.
     */
    private static CallBack callBack;

    public static void setCallBack(CallBack callBack) {
        AddYuehuiActivity.callBack = callBack;
    }

    /**
     * Shared between the submit click and the post callbacks, which dismiss or hide it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yuehui);
        sharedPre = new SharedPre(this);
        mContext = this;
        logDao = new LogDao(mContext);
        YZConfig.verifyStoragePermissions(mContext);
        meiyong1 = (ImageView) findViewById(R.id.meiyong1);
        meiyong2 = (ImageView) findViewById(R.id.meiyong2);
        meiyong3 = (ImageView) findViewById(R.id.meiyong3);
        meiyong4 = (ImageView) findViewById(R.id.meiyong4);
        meiyong5 = (ImageView) findViewById(R.id.meiyong5);
        rl_cost = (RelativeLayout) findViewById(R.id.rl_cost);
        rl_term = (RelativeLayout) findViewById(R.id.rl_term);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_sex.setClickable(false);
        tv_cost_value = (TextView) findViewById(R.id.tv_cost_value);
        tv_term_value = (TextView) findViewById(R.id.tv_term_value);
        tv_sex_value = (TextView) findViewById(R.id.tv_sex_value);
        tv_myage_value = (TextView) findViewById(R.id.tv_myage_value);
        tv_aera_value = (TextView) findViewById(R.id.tv_aera_value);

        tv_cost = (TextView) findViewById(R.id.tv_cost);
        tv_term = (TextView) findViewById(R.id.tv_term);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_aera = (TextView) findViewById(R.id.tv_aera);
        rl_cost.setOnClickListener(this);
        rl_term.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        et_txt = (EditText) findViewById(R.id.et_txt);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
        iv_photo1.setOnClickListener(this);
        iv_photo2.setOnClickListener(this);
        iv_photo3.setOnClickListener(this);
        // Builds the same ID-to-text map that the term row rebuilds each time it is opened.
        JSONArray jsonArray = sharedPre.getTermTypeJo();
        termmap = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            termmap.put(jsonObject.optInt("ID"), jsonObject.optString("Content"));
        }
        topbar();
        // Sends the term check for the first cached term right away, so a recharge prompt can show
        // before anything is picked.
        init(0);
        getbackData(savedInstanceState);
        // A stored sex of "1" shows 女 and any other number shows 男, both with a trailing space
        // that submit trims away. With nothing stored, 女 is shown. The sex row has no click
        // listener, so this value is never changed on this screen.
        if (sharedPre.getSex() != null) {
            int sex = Integer.parseInt(sharedPre.getSex());

            if (1 == sex) {
                tv_sex_value.setText("女 ");
            } else {
                tv_sex_value.setText("男 ");
            }
            meiyong3.setImageResource(R.drawable.date_detail_sex);
        } else {
            tv_sex_value.setText("女");
            meiyong3.setImageResource(R.drawable.date_detail_sex);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo1:
                // The numbers 1 to 3 reach onImagePicked as the type, which is kept so that the
                // crop result at request 20 fills that photo slot.
                EasyImage.openGallery(mContext, 1);
                break;
            case R.id.iv_photo2:
                EasyImage.openGallery(mContext, 2);
                break;
            case R.id.iv_photo3:
                EasyImage.openGallery(mContext, 3);
                break;
            case R.id.rl_cost:
                // The chosen label itself, not an index, is what submit sends as "cost".
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final String[] costOptions = new String[]{"我买单", "AA", "你买单"};
                builder.setItems(costOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_cost_value.setText(costOptions[which]);
                        meiyong1.setImageResource(R.drawable.date_detail_expense);
                    }
                });

                builder.create().show();
                break;
            case R.id.rl_term:
                JSONArray jsonArray = sharedPre.getTermTypeJo();
                termmap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    termmap.put(jsonObject.optInt("ID"), jsonObject.optString("Content"));
                }
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                // Labels are shown in String natural order, so the dialog index maps into tmparr1
                // and not into the JSON order.
                final String[] tmparr1 = (String[]) termmap.values().toArray(new String[termmap.size()]);
                Arrays.sort(tmparr1);
                builder1.setItems(tmparr1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_term_value.setText(tmparr1[which]);
                        meiyong2.setImageResource(R.drawable.date_found_time_h);
                        // init takes a position in the cached (unsorted) term array.
                        for (int i = 0; i < jsonArray.length(); i++)
                            if (jsonArray.optJSONObject(i).optString("Content").equals(tmparr1[which])) init(i);
                    }
                });

                builder1.create().show();
                break;
            case R.id.rl_age:
                // Both wheels list the ages 18 to 60, so index = age − 18. Selection 2 is "20" and
                // selection 18 is "36", which gives a default range of 20-36.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_age, null);
                final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview_age);
                final WheelView subwheelView = (WheelView) view.findViewById(R.id.wheelview_subage);
                wheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
                wheelView.setWheelData(getAges());
                wheelView.setSelection(2);
                subwheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
                subwheelView.setWheelData(getAges());
                subwheelView.setSelection(18);

                WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
                style.backgroundColor = Color.WHITE;
                style.textColor = getResources().getColor(R.color.appGray);
                style.selectedTextColor = getResources().getColor(R.color.colorPrimary);
                wheelView.setStyle(style);
                subwheelView.setStyle(style);
                wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, Object o) {
                        LogUtil.d("wheel1:" + o.toString());
                        LogUtil.d("111:" + wheelView.getSelection());
                        LogUtil.d("111:" + wheelView.getCurrentPosition());
                        // Keeps the upper bound from falling below the lower one. For example,
                        // with the first wheel moved to index 25 ("43") and the second at 18
                        // ("36"), the second jumps to 25.
                        if (subwheelView.getCurrentPosition() < wheelView.getCurrentPosition()) {
                            subwheelView.setSelection(wheelView.getCurrentPosition());
                            LogUtil.d(".............");
                        }
                    }
                });
                subwheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int i, Object o) {
                        LogUtil.d("wheel2:" + o.toString());
                    }
                });
                AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                builder2.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LogUtil.d("wheel:quedign");
                        LogUtil.d(wheelView.getSelectionItem().toString());
                        LogUtil.d(subwheelView.getSelectionItem().toString());

                        // Joined with "-" because submit splits on "-" to get ageStart and ageEnd,
                        // for example "20-36" gives "20" and "36".
                        String ageRange = wheelView.getSelectionItem().toString() + "-" + subwheelView.getSelectionItem().toString();
                        tv_myage_value.setText(ageRange);
                        meiyong4.setImageResource(R.drawable.date_detail_age);
                    }
                }).create().show();
                break;
            case R.id.rl_city:
                // Request code 70 is matched in onActivityResult, which reads the "city" extra
                // into the area row.
                Intent intent = new Intent();
                intent.setClass(mContext, Activity01.class);
                startActivityForResult(intent, 70);
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tv_cost_value.getText().toString().trim().length() != 0) {
            outState.putString("cost", tv_cost_value.getText().toString());
        }
        if (tv_term_value.getText().toString().trim().length() != 0) {
            outState.putString("term", tv_term_value.getText().toString());

        }
        if (tv_sex_value.getText().toString().trim().length() != 0) {
            outState.putString("sex", tv_sex_value.getText().toString());
        }
        if (tv_myage_value.getText().toString().trim().length() != 0) {
            outState.putString("age", tv_myage_value.getText().toString());
        }
        if (tv_aera_value.getText().toString().trim().length() != 0) {
            outState.putString("aera", tv_aera_value.getText().toString());

        }

    }

    /**
     * Sets the title, hides the search icon and turns tv_search into the submit action. Back
     * simply finishes the screen.
     */
    private void topbar() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_title.setText("发布约会");
        iv_search.setVisibility(View.GONE);
        tv_search.setText("发布");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the submit tap with a Unix time in seconds before any validation, so
                // invalid taps are logged as well.
                logDao.add(sharedPre.getToken(), "click_appoiment_submit", (System.currentTimeMillis() / 1000) + "");
                logDao.check();
                // Checks run in a fixed order and only the first empty field is reported. Photo 1
                // is required, while photos 2 and 3 are optional.
                if (tv_cost_value.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请选择费用", Toast.LENGTH_SHORT).show();
                } else if (tv_term_value.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请选择时效", Toast.LENGTH_SHORT).show();
                } else if (tv_sex_value.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
                } else if (tv_myage_value.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请选择年龄", Toast.LENGTH_SHORT).show();
                } else if (tv_aera_value.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请选择地区", Toast.LENGTH_SHORT).show();
                } else if (et_txt.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请输入约会描述", Toast.LENGTH_SHORT).show();
                } else if (EllesApp.yuehuiphoto1 == null) {
                    Toast.makeText(mContext, "至少传一张图片", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("appId", sharedPre.getAppId());
                    map.put("token", sharedPre.getToken());
                    // keySet and values of the same unmodified HashMap iterate in matching order,
                    // so index i pairs an ID with its text. If no text matches, "term" is left
                    // out. If two IDs share a text, the later one in iteration order wins.
                    Integer[] keyarr = (Integer[]) termmap.keySet().toArray(new Integer[termmap.size()]);
                    String[] valuearr = (String[]) termmap.values().toArray(new String[termmap.size()]);
                    for (int i = 0; i < termmap.size(); i++) {
                        if (valuearr[i].equals(tv_term_value.getText().toString().trim())) {
                            map.put("term", keyarr[i]);
                        }
                    }
                    // Compared after trimming, so "女 " set in onCreate also counts as 女 and is
                    // sent as 0. Any other text is sent as 1.
                    if (tv_sex_value.getText().toString().trim().equals("女")) {
                        map.put("sex", 0);
                    } else {
                        map.put("sex", 1);
                    }
                    // A value without "-" gives one element, so only ageStart is sent.
                    String[] ageBounds = tv_myage_value.getText().toString().trim().split("-");
                    if (ageBounds.length > 0) {
                        map.put("ageStart", ageBounds[0]);
                    }
                    if (ageBounds.length > 1) {
                        map.put("ageEnd", ageBounds[1]);
                    }
                    map.put("content", et_txt.getText().toString().trim());
                    map.put("cost", tv_cost_value.getText().toString());
                    // The single area text is sent as both city and district.
                    map.put("city", tv_aera_value.getText().toString());
                    map.put("district", tv_aera_value.getText().toString());

                    // The signed query is built from the form map only. Photos travel separately
                    // in the multipart body.
                    RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/sendappointment?sign=" + ParameterUtil.getUrlCn(map));

                    // Photo 1 is already known to be non-null here, so the archive is built on
                    // every submit that gets this far.
                    if (EllesApp.yuehuiphoto1 != null || EllesApp.yuehuiphoto2 != null || EllesApp.yuehuiphoto3 != null) {
                        // Each submit gets its own folder under YZConfig.TmpFolder, named by
                        // ZipUtil.getPhotoFileName. Every chosen photo is copied in both full and
                        // small form.
                        String imgfolder = ZipUtil.getPhotoFileName();
                        File tmpdir = new File(YZConfig.TmpFolder + imgfolder + "/");
                        if (!tmpdir.exists()) {
                            tmpdir.mkdirs();
                        }

                        if (EllesApp.yuehuiphoto1 != null) {
                            ZipUtil.CopySdcardFile(EllesApp.yuehuiphoto1, imgfolder);
                            ZipUtil.CopySdcardFileToSmall(EllesApp.yuehuiphoto1, imgfolder);
                        }
                        if (EllesApp.yuehuiphoto2 != null) {
                            ZipUtil.CopySdcardFile(EllesApp.yuehuiphoto2, imgfolder);
                            ZipUtil.CopySdcardFileToSmall(EllesApp.yuehuiphoto2, imgfolder);
                        }
                        if (EllesApp.yuehuiphoto3 != null) {
                            ZipUtil.CopySdcardFile(EllesApp.yuehuiphoto3, imgfolder);
                            ZipUtil.CopySdcardFileToSmall(EllesApp.yuehuiphoto3, imgfolder);
                        }
                        // A zip failure is only printed. The expected .zip path is still attached
                        // below.
                        try {
                            ZipUtil.ZipFolder(YZConfig.TmpFolder + imgfolder + "/", YZConfig.TmpFolder + imgfolder + ".zip");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The body field name is the folder name itself, which also names the
                        // archive.
                        params.addBodyParameter(imgfolder, new File(YZConfig.TmpFolder + imgfolder + ".zip"));
                    }

                    params.setMultipart(true);
                    dialog = new ProgressDialog(mContext);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
                    dialog.setMessage("请稍等。。。"); // 设置内容
                    dialog.setIndeterminate(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    // ErrorCode 0 means posted, −2 means too few coins and opens the recharge
                    // prompt, and any other code shows the server Message.
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtil.d(s);
                            try {
                                JSONObject jo = new JSONObject(s);
                                int tmpi = jo.optInt("ErrorCode");
                                String msg = jo.optString("Message");
                                if (tmpi == 0) {
                                    Toast.makeText(mContext, "发布约会成功！", Toast.LENGTH_LONG).show();
                                    // After finish, the opener's load() is called so it can
                                    // refresh. callBack must have been set through setCallBack
                                    // beforehand.
                                    finish();
                                    callBack.load();
                                    dialog.dismiss();
                                } else if (tmpi == -2) {

                                    new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                            .setTitleText("你的金币不足，无法查看")
                                            .setConfirmText("前往充值")
                                            .setCustomImage(R.drawable.hisdata_box_gold)
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(mContext, BuyActivity.class);
                                                    startActivity(intent);
                                                }
                                            }).show();
                                } else {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                }

                                tv_search.setClickable(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_search.setClickable(true);
                                dialog.hide();
                            }
                        }

                        // Every ending path makes tv_search clickable and hides the spinner. The
                        // −2 and other-error branches leave the screen open so the user can retry.
                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            tv_search.setClickable(true);
                            dialog.hide();
                        }

                        @Override
                        public void onCancelled(CancelledException e) {
                            tv_search.setClickable(true);
                            dialog.hide();
                        }

                        @Override
                        public void onFinished() {
                            tv_search.setClickable(true);
                            dialog.hide();
                        }
                    });

                }
            }
        });
    }

    /**
     * type is a position in the cached term array, not a term ID. If the array is null or too
     * short, an empty term is sent. Only ErrorCode −2 is acted on, by offering the recharge
     * screen. Network errors and cancels are ignored.
     */
    public void init(int type) {
        JSONArray jsonArray = sharedPre.getTermTypeJo();
        String tmpstr = "";
        if (jsonArray != null)
            if (jsonArray.length() > type) {
                JSONObject jsonObject = jsonArray.optJSONObject(type);
                tmpstr = jsonObject.optInt("ID") + "";
            }

        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("term", tmpstr);
        // This check is a GET signed with ParameterUtil.getUrl, while the post uses getUrlCn.
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/sendappointmentcheck?sign=" + ParameterUtil.getUrl(map));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    int tmpi = jo.optInt("ErrorCode");
                    if (tmpi == -2) {
                        JSONObject jd = jo.optJSONObject("Data");

                        new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                .setTitleText("你的金币不足，无法查看")
                                .setConfirmText("前往充值")
                                .setCustomImage(R.drawable.hisdata_box_gold)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, BuyActivity.class);
                                        startActivity(intent);
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the screen is finishing, so the next instance of this screen starts
        // with no photos while a recreated one (e.g. after rotation) restores them from these fields.
        super.onDestroy();
        if (isFinishing()) {
            EllesApp.yuehuiphoto3 = null;
            EllesApp.yuehuiphoto2 = null;
            EllesApp.yuehuiphoto1 = null;
        }
    }

    /**
     * Runs only on recreation. It restores each saved row value with its filled icon, then reloads
     * any photos still held in the static EllesApp fields.
     */
    public void getbackData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("cost") != null) {
                tv_cost_value.setText(savedInstanceState.getString("cost"));
                meiyong1.setImageResource(R.drawable.date_detail_expense);
            }
            // The term row shows its state through a left drawable on tv_term, with bounds set to
            // the drawable's minimum size so setCompoundDrawables can draw it.
            if (savedInstanceState.getString("term") != null) {
                tv_term_value.setText(savedInstanceState.getString("term"));
                Drawable termIcon = getResources().getDrawable(R.drawable.date_found_time_h);
                termIcon.setBounds(0, 0, termIcon.getMinimumWidth(), termIcon.getMinimumHeight());
                tv_term.setCompoundDrawables(termIcon, null, null, null);
            }
            if (savedInstanceState.getString("sex") != null) {
                tv_sex_value.setText(savedInstanceState.getString("sex"));
                meiyong3.setImageResource(R.drawable.date_detail_sex);
            }
            if (savedInstanceState.getString("age") != null) {
                tv_myage_value.setText(savedInstanceState.getString("age"));
                meiyong4.setImageResource(R.drawable.date_detail_age);
            }
            if (savedInstanceState.getString("aera") != null) {
                tv_aera_value.setText(savedInstanceState.getString("aera"));
                meiyong5.setImageResource(R.drawable.date_detail_area);
            }
            if (EllesApp.yuehuiphoto1 != null) {
                Picasso.with(mContext).load(EllesApp.yuehuiphoto1).fit().centerCrop().into(iv_photo1);
            }

            if (EllesApp.yuehuiphoto2 != null) {
                Picasso.with(mContext).load(EllesApp.yuehuiphoto2).fit().centerCrop().into(iv_photo2);
            }

            if (EllesApp.yuehuiphoto3 != null) {
                Picasso.with(mContext).load(EllesApp.yuehuiphoto3).fit().centerCrop().into(iv_photo3);
            }
        }
    }

    public interface CallBack {
        public void load();
    }

    /**
     * Handles three flows: 70 brings the city choice back, 20 brings the cropped bitmap back, and
     * EasyImage is then given every non-cancelled result to detect gallery picks.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        YZConfig.verifyStoragePermissions(mContext);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 70) {
                if (data != null) {
                    if (data.getStringExtra("city") != null) {
                        tv_aera_value.setText(data.getStringExtra("city"));
                        meiyong5.setImageResource(R.drawable.date_detail_area);
                    }
                }
            } else if (requestCode == 20) {
                // The crop was started with return-data true, so the 340×340 bitmap comes inline
                // under the "data" extra rather than as a file.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // Named by the current millis under the external storage root, so each crop
                    // writes a new file instead of overwriting the last.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                    LogUtil.d(path);
                    File file = null;
                    try {
                        file = new File(path);
                        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // Any phototype other than 2 or 3, including the initial 0, fills slot 1.
                        if (phototype == 2) {
                            Picasso.with(mContext).load(file).fit().centerCrop().into(iv_photo2);
                            EllesApp.yuehuiphoto2 = file;
                        } else if (phototype == 3) {
                            Picasso.with(mContext).load(file).fit().centerCrop().into(iv_photo3);
                            EllesApp.yuehuiphoto3 = file;
                        } else {
                            Picasso.with(mContext).load(file).fit().centerCrop().into(iv_photo1);
                            EllesApp.yuehuiphoto1 = file;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    LogUtil.d("openimg:type:" + type);
                    phototype = type;
                    // Crops the gallery result URI from the incoming intent to a 1:1, 340×340
                    // square. The result returns as request 20.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(data.getData(), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 340);
                    intent.putExtra("outputY", 340);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 20);
                }
            });

        }
    }

    /**
     * Builds the strings "18" to "60", 43 entries, so a wheel position plus 18 gives the age.
     */
    private List<String> getAges() {
        ArrayList<String> ages = new ArrayList<>();
        for (int i = 18; i <= 60; i++) {
            ages.add(i + "");
        }
        return ages;
    }
}
