/*
 * Shows another member's profile for the "id" extra and lets the user like, block, message or
 * unlock contacts. loadData fetches api/Home/view/{id} into a PersonBean, and show fills the
 * header, contact rows and album strips. show also keeps the DataBean in data, which onClick
 * requires before it does anything. like, black and viewcontact go through act; a successful
 * viewcontact reloads the whole profile, while like updates only its button. Every request goes
 * through get, which substitutes the same id and signs appId and token.
 */
package zalvotro.com.ellesyy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import zalvotro.com.ellesyy.bean.PersonBean;
import zalvotro.com.ellesyy.ui.ActivityMsg;
import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Another user's profile (extra "id"). Contacts, private photos and messages stay server-gated:
 * the buttons show the server's texts and only "查看" asks the server to unlock.
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_nickname, tv_sexandage, tv_vip, tv_label, tv_introduction;
    private TextView tv_qq, tv_wechat, tv_mobile, tv_email;
    private ImageView iv_headimg;
    private LinearLayout ll_public, ll_private;
    private Button bt_qq, bt_wechat, bt_mobile, bt_email, bt_like, bt_black, bt_send;
    private SharedPre sharedPre;
    /**
     * Null until the first successful load. onClick ignores every tap while it is null, so the
     * buttons do nothing during loading or after a failed load.
     */
    private PersonBean.DataBean data;
    /**
     * Taken once from the intent and used both in request paths and as the chat target.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        id = getIntent().getStringExtra("id");
        sharedPre = new SharedPre(this);
        topbar("详细资料");
        iv_headimg = (ImageView) findViewById(R.id.iv_headimg);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sexandage = (TextView) findViewById(R.id.tv_sexandage);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        ll_public = (LinearLayout) findViewById(R.id.ll_public);
        ll_private = (LinearLayout) findViewById(R.id.ll_private);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_email = (TextView) findViewById(R.id.tv_email);
        bt_qq = (Button) findViewById(R.id.bt_qq);
        bt_wechat = (Button) findViewById(R.id.bt_wechat);
        bt_mobile = (Button) findViewById(R.id.bt_mobile);
        bt_email = (Button) findViewById(R.id.bt_email);
        bt_like = (Button) findViewById(R.id.bt_like);
        bt_black = (Button) findViewById(R.id.bt_black);
        bt_send = (Button) findViewById(R.id.bt_send);
        // All eight views share this activity as their listener and are told apart by view ID in
        // onClick.
        for (View v : new View[]{iv_headimg, bt_qq, bt_wechat, bt_mobile, bt_email, bt_like, bt_black, bt_send}) {
            v.setOnClickListener(this);
        }
        loadData();
    }

    private void loadData() {
        final SweetAlertDialog pDialog = loading(this);
        get("api/Home/view/{id}", new Cb() {
            @Override
            public void onSuccess(String s) {
                // Gson parses the whole reply, and ErrorCode then decides between rendering the
                // profile and toasting the server's Message.
                PersonBean bean = new Gson().fromJson(s, PersonBean.class);
                if (bean.getErrorCode() == 0) {
                    show(bean.getData());
                } else {
                    Toast.makeText(PersonActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                pDialog.dismiss();
            }
        });
    }

    private void show(final PersonBean.DataBean d) {
        data = d;
        // Sex 1 picks the boy avatar and any other value the girl one; the same resource also
        // serves as Glide's placeholder.
        int def = d.getSex() == 1 ? R.drawable.defaultavatar_boy2 : R.drawable.defaultavatar_girl;
        // Set first so that a profile without Headimg still shows the default, and a reload
        // replaces the previous picture straight away.
        iv_headimg.setImageResource(def);
        if (!TextUtils.isEmpty(d.getHeadimg()))
            Glide.with(this).load(showUrl(d.getHeadimg())).placeholder(def).into(iv_headimg);
        tv_nickname.setText(d.getNickname());
        tv_sexandage.setText((d.getSex() == 1 ? "♂ " : "♀ ") + d.getAge() + "  " + d.getCity());
        // The badge is visible only for a positive level, though its text is set in every case.
        tv_vip.setVisibility(d.getVip() > 0 ? View.VISIBLE : View.GONE);
        tv_vip.setText("vip" + d.getVip());
        // Labels are joined with two spaces, so ["a","b"] becomes "a  b".
        tv_label.setText(TextUtils.join("  ", d.getLabel()));
        tv_introduction.setText(d.getIntroduction());
        contact(tv_qq, bt_qq, "QQ：", d.getQQ(), d.getQQButtonText());
        contact(tv_wechat, bt_wechat, "微信：", d.getWechat(), d.getWechatButtonText());
        contact(tv_mobile, bt_mobile, "手机：", d.getMobile(), d.getMobileButtonText());
        contact(tv_email, bt_email, "邮箱：", d.getEmail(), d.getEmailButtonText());
        bt_like.setText(d.isLike() ? "取消喜欢" : "喜欢");
        bt_send.setText(d.getSendButtonText());

        // Both strips are cleared, so a reload after viewcontact does not append a second set of
        // thumbnails.
        ll_public.removeAllViews();
        ll_private.removeAllViews();
        // One list of all public images is shared by every click listener, so the viewer receives
        // the full strip and starts at the tapped index.
        final ArrayList<String> imgs = new ArrayList<>();
        for (PersonBean.DataBean.PublicAlbumBean p : d.getPublicAlbum()) imgs.add(p.getImg());
        for (int i = 0; i < imgs.size(); i++) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            thumb(ll_public, imgs.get(i), false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PersonActivity.this, PhotoLTActivity.class).putExtra("imgs", imgs).putExtra("index", index));
                }
            });
        }
        for (final PersonBean.DataBean.PrivateAlbumBean p : d.getPrivateAlbum()) {
            // A blurred photo is not loaded at all; PhotosBuyActivity asks the server to unlock it.
            thumb(ll_private, p.getImg(), p.isBlur()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blurred photo opens PhotosBuyActivity with the profile ID; a visible one
                    // opens PhotosActivity with the sex value instead.
                    Intent intent = new Intent(PersonActivity.this, p.isBlur() ? PhotosBuyActivity.class : PhotosActivity.class);
                    intent.putExtra("img", p.getImg());
                    if (p.isBlur()) intent.putExtra("id", d.getID());
                    else intent.putExtra("sex", d.getSex());
                    startActivity(intent);
                }
            });
        }
    }

    private void contact(TextView tv, Button bt, String name, String value, String buttonText) {
        // A null value shows only the label, for example "QQ："; the button text comes entirely
        // from the server.
        tv.setText(name + (value == null ? "" : value));
        bt.setText(buttonText);
    }

    private View thumb(LinearLayout ll, String img, boolean locked) {
        // The 72 goes through YZConfig.dip2px, and the result is used as both width and height;
        // the right margin is a twelfth of it, so 216 gives 18.
        int px = YZConfig.dip2px(this, 72);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, px);
        lp.rightMargin = px / 12;
        View v;
        // Locked thumbnails are plain gray text views, so no image request is made for them.
        if (locked) {
            TextView tv = new TextView(this);
            tv.setText("点击解锁");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.GRAY);
            v = tv;
        } else {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(showUrl(img)).into(iv);
            v = iv;
        }
        ll.addView(v, lp);
        return v;
    }

    private String showUrl(String img) {
        // The replace calls run on the path literal before it is appended to BaseUrl. The token
        // travels in the query, and img is inserted as given.
        return ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a successful load are ignored.
        if (data == null) return;
        switch (v.getId()) {
            case R.id.iv_headimg:
                // A null Headimg is passed as an empty string, together with the sex value.
                startActivity(new Intent(this, PhotosActivity.class).putExtra("img", data.getHeadimg() == null ? "" : data.getHeadimg()).putExtra("sex", data.getSex()));
                break;
            case R.id.bt_like:
                act("api/Home/like/{id}");
                break;
            case R.id.bt_black:
                act("api/Home/black/{id}");
                break;
            case R.id.bt_send:
                // The chat partner is identified by the id extra, not by data.getID().
                startActivity(new Intent(this, ActivityMsg.class).putExtra("id", id).putExtra("nickname", data.getNickname()));
                break;
            default:
                // Contact buttons fall through to default. Only a button whose current text is
                // exactly "查看" sends a request; any other server text makes the tap do nothing.
                if ("查看".equals(((Button) v).getText().toString())) act("api/Home/viewcontact/{id}");
        }
    }

    /**
     * like, black and viewcontact: toast the server's Message; -2 (viewcontact short of gold) offers
     * recharge.
     */
    private void act(final String path) {
        get(path, new Cb() {
            @Override
            public void onSuccess(String s) {
                JSONObject jo;
                try {
                    jo = new JSONObject(s);
                } catch (JSONException e) {
                    // A reply that is not JSON is ignored without feedback.
                    return;
                }
                int code = jo.optInt("ErrorCode");
                // -2 is handled before the toast, so the server's Message is not shown in that
                // case; the dialog offers BuyActivity instead.
                if (code == -2) {
                    new SweetAlertDialog(PersonActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                            .setTitleText("你的金币不足，无法查看联系方式")
                            .setConfirmText("前往充值")
                            .setCustomImage(R.drawable.hisdata_box_gold)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    startActivity(new Intent(PersonActivity.this, BuyActivity.class));
                                }
                            })
                            .show();
                    return;
                }
                Toast.makeText(PersonActivity.this, jo.optString("Message"), Toast.LENGTH_SHORT).show();
                // On any other non-zero code the toast is the only feedback.
                if (code != 0) return;
                if (path.contains("viewcontact")) {
                    // A successful viewcontact reloads the profile, so the server's new contact
                    // values and button texts are shown.
                    loadData();
                    return;
                }
                // Result code 999 is set after a successful like or black, for whichever activity
                // started this one.
                setResult(999);
                JSONObject d = jo.optJSONObject("Data");
                // Of the three paths only the like path contains "like", so a black leaves the
                // button alone; Data.Like gives the new state.
                if (d != null && path.contains("like")) bt_like.setText(d.optBoolean("Like") ? "取消喜欢" : "喜欢");
            }
        });
    }

    private void get(String path, Cb cb) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        // {id} is replaced only in the path; the query carries just the signed appId and token.
        x.http().get(new RequestParams(ParameterUtil.BaseUrl + path.replace("{id}", id) + "?sign=" + ParameterUtil.getUrl(map)), cb);
    }
}
