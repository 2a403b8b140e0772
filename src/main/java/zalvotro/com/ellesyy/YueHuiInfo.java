/*
 * Shows one appointment, chosen by the "id" intent extra, and lets the user sign up for it.
 * onCreate binds the views and builds an appId/token map that both server calls use. It wires the
 * sign-up and back buttons, then queues a detail request on the app's shared Volley queue. The
 * detail response is parsed with Gson into the shared field data, which later click handlers read,
 * and images are loaded through Glide, trying a local cache file before the server. A successful
 * sign-up re-queues that same detail request so the screen is refreshed, and onDestroy cancels
 * pending requests tagged "22".
 */
package zalvotro.com.ellesyy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;

import java.util.HashMap;

public class YueHuiInfo extends BaseActivity {

    ImageView iv_yuehuiitile;
    ImageView iv_headimg;
    ImageView iv_listheadimg1;
    ImageView iv_listheadimg2;
    ImageView iv_listheadimg3;
    ImageView iv_listheadimg4;
    ImageView iv_listheadimg5;
    ImageView iv_listheadimg6;
    ImageView iv_meiyong2;
    ImageView iv_vip;
    int[] vipIcons;
    /**
     * Appointment id taken from the intent extra "id" in onCreate. It is substituted into both the
     * detail URL and the sign-up URL.
     */
    private String id;
    /**
     * Holds the detail request so the sign-up success handler can queue it again. This is a field,
     * unlike the local sign-up request of the same name inside the click listener.
     */
    StringRequest request;
    TextView tv_name;
    TextView tv_age;
    TextView tv_yuehuinum;
    TextView tv_yuehuicontent;
    TextView tv_cost_value;
    TextView tv_sex_value;
    TextView tv_age_value;
    TextView tv_area_value;
    private Button bt_yuehuibaoming;
    TextView tv_cost_yy;
    TextView tv_age_yy;
    TextView tv_city_yy;

    /**
     * Member avatar slots in display order, filled by index from the member list in the detail
     * response.
     */
    private ImageView[] imageViews;

    private TextView tv_search;
    private TextView tv_back;
    private TextView tv_title;
    private ImageView iv_search;
    private LinearLayout ll_yuehuilistimg;
    /**
     * Null until the detail response arrives. The profile and member-list click handlers read it,
     * so they are only attached after it is set.
     */
    YueHuiInfoBean.DataBean data;
    private SharedPre sharedPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_hui_info);
        iv_yuehuiitile = (ImageView) findViewById(R.id.iv_yuehuiitile);
        iv_headimg = (ImageView) findViewById(R.id.iv_headimg);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        ll_yuehuilistimg = (LinearLayout) findViewById(R.id.ll_yuehuilistimg);
        iv_listheadimg1 = (ImageView) findViewById(R.id.iv_listheadimg1);
        iv_listheadimg2 = (ImageView) findViewById(R.id.iv_listheadimg2);
        iv_listheadimg3 = (ImageView) findViewById(R.id.iv_listheadimg3);
        iv_listheadimg4 = (ImageView) findViewById(R.id.iv_listheadimg4);
        iv_listheadimg5 = (ImageView) findViewById(R.id.iv_listheadimg5);
        iv_listheadimg6 = (ImageView) findViewById(R.id.iv_listheadimg6);
        iv_meiyong2 = (ImageView) findViewById(R.id.iv_meiyong2);
        // The sixth avatar slot starts hidden and is made visible only when the appointment has
        // more than five members.
        iv_listheadimg6.setVisibility(View.GONE);
        vipIcons = new int[]{R.drawable.home_v1, R.drawable.home_v2, R.drawable.home_v3};
        // Index i of this array receives member i's avatar, so the order must match the layout's
        // left-to-right slots.
        imageViews = new ImageView[]{iv_listheadimg1, iv_listheadimg2, iv_listheadimg3, iv_listheadimg4, iv_listheadimg5, iv_listheadimg6};
        bt_yuehuibaoming = (Button) findViewById(R.id.bt_yuehuibaoming);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_yuehuinum = (TextView) findViewById(R.id.tv_yuehuinum);
        tv_yuehuicontent = (TextView) findViewById(R.id.tv_yuehuicontent);
        tv_cost_value = (TextView) findViewById(R.id.tv_cost_value);
        tv_sex_value = (TextView) findViewById(R.id.tv_sex_value);
        tv_age_value = (TextView) findViewById(R.id.tv_age_value);
        tv_area_value = (TextView) findViewById(R.id.tv_area_value);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_cost_yy = (TextView) findViewById(R.id.tv_cost_yy);
        tv_age_yy = (TextView) findViewById(R.id.tv_age_yy);
        tv_city_yy = (TextView) findViewById(R.id.tv_city_yy);
        tv_back.setText("返回");
        tv_title.setText("详细信息");
        tv_search.setText("保存");
        // The shared title bar's save label and search icon are hidden because this screen has no
        // save or search action.
        tv_search.setVisibility(View.GONE);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);
        sharedPre = new SharedPre(this);
        // No null check is made here, so callers must supply "id". Both URLs call replace with it.
        id = getIntent().getStringExtra("id");
        // The map is final so the sign-up listener can read it later. It carries the same appId
        // and token into both signed URLs.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());


        bt_yuehuibaoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace runs on the path literal before concatenation, giving e.g.
                // ".../appointmentsignup/42?sign=" followed by the signature string from
                // getUrlCn(map).
                String url = ParameterUtil.BaseUrl + "api/Home/appointmentsignup/{id}?sign=".replace("{id}", id) + ParameterUtil.getUrlCn(map);
                StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        YueHuiInfoBean yueHuiInfoBean = new Gson().fromJson(s, YueHuiInfoBean.class);
                        // Error code 0 means the sign-up went through. The server message is
                        // shown, and the detail request is queued again so the member count and
                        // avatars reflect the new sign-up.
                        if (yueHuiInfoBean.getErrorCode() == 0) {
                            Toast.makeText(YueHuiInfo.this, yueHuiInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                            EllesApp.getThisApp().getRequestQueue().add(YueHuiInfo.this.request);
                        }else if (yueHuiInfoBean.getErrorCode() == -2){
                            new SweetAlertDialog(YueHuiInfo.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                    .setTitleText("你的金币不足，无法报名")
                                    .setConfirmText("前往充值")
                                    .setCustomImage(R.drawable.hisdata_box_gold)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Intent intent = new Intent();
                                            intent.setClass(YueHuiInfo.this, BuyActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }else {
                            Toast.makeText(YueHuiInfo.this, yueHuiInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or HTTP failure only shows a toast reading "network request
                        // failed". No retry is made.
                        Toast.makeText(YueHuiInfo.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // This request is given no tag, so onDestroy's cancelAll("22") does not cancel it.
                EllesApp.getThisApp().getRequestQueue().add(request);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YueHuiInfo.this.finish();
            }
        });
        // The detail URL is signed with getUrl(map), while the sign-up URL uses getUrlCn(map).
        // Both are built from the same appId and token map.
        String url = ParameterUtil.BaseUrl + "api/Home/appointmentdetail/{id}?sign=".replace("{id}", id) + ParameterUtil.getUrl(map);
        request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final YueHuiInfoBean yueHuiInfoBean = new Gson().fromJson(s, YueHuiInfoBean.class);
                // If data is null, no views are filled and no click handlers are attached, so the
                // layout defaults stay on screen.
                data = yueHuiInfoBean.getData();
                if (data != null) {
                    ll_yuehuilistimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the member strip opens the member list only when there is at
                            // least one member. The appointment's ID is passed under the extra key
                            // "list".
                            if (yueHuiInfoBean.getData().getMemmberList().size() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("list", data.getID());
                                intent.setClass(YueHuiInfo.this, YueHuiListImg.class);
                                startActivity(intent);
                            }
                        }
                    });
                    iv_headimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Both sexes are compared as strings, so the poster's numeric sex is
                            // turned into a string first. A match means the same sex, and the
                            // toast "only the opposite sex can be viewed" is shown instead of
                            // opening PersonActivity.
                            if (sharedPre.getSex().equals(data.getUserInfo().getSex() + "")) {
                                Toast.makeText(YueHuiInfo.this, "只可查看异性", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(YueHuiInfo.this, PersonActivity.class);
                                intent.putExtra("id", data.getCustomerID());
                                startActivity(intent);
                            }
                        }
                    });

                    // 优先使用本地缓存的头像，不存在时从服务器加载
                    String headimgurl = getCacheDir().getPath() + "/" + data.getUserInfo().getHeadimg() + ".png";
                    RequestManager requestManager = Glide.with(YueHuiInfo.this);
                    // When no cached file exists, the server image endpoint is used with the head
                    // image name. If that name is null or empty, the name falls back to "man" when
                    // data's sex is 1 and to "woman" otherwise.
                    if (!YZConfig.isfile(headimgurl)) {
                        headimgurl = ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.getUserInfo().getHeadimg() != null && !"".equals(data.getUserInfo().getHeadimg()) ? data.getUserInfo().getHeadimg() : data.getSex()==1?"man":"woman");
                    }
                    // The placeholder is the girl avatar when the poster's sex is 0 and the boy
                    // avatar otherwise. It shows until Glide finishes loading.
                    requestManager.load(headimgurl).asBitmap().centerCrop().placeholder(("" + data.getUserInfo().getSex()).equals("0") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2).into(iv_headimg);


                    // Only the first gallery image is used, as the appointment banner. Its cache
                    // file lives under the "Pic" subfolder of the cache directory.
                    if (data.getImgList().size() > 0) {
                        String picurl = getCacheDir().getPath() + "/Pic/" + data.getImgList().get(0) + ".png";
                        RequestManager requestManager1 = Glide.with(YueHuiInfo.this);
                        if (!YZConfig.isfile(picurl)) {
                            picurl = ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.getImgList().get(0) != null && !"".equals(data.getImgList().get(0)) ? data.getImgList().get(0) : data.getSex()==1?"man":"woman");
                        }
                        // A SimpleTarget is used instead of the view directly so the decoded
                        // bitmap can be both displayed and written to disk.
                        requestManager1.load(picurl).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                iv_yuehuiitile.setImageBitmap(bitmap);
                                // 这里我们拿到了bitmap,就可以对它进行保存了
                                YZConfig.verifyStoragePermissions(YueHuiInfo.this);
                                // The bitmap is saved under the image's own name, so the isfile
                                // check above finds it on the next visit and skips the network.
                                YZConfig.saveBitmap2file(bitmap, data.getImgList().get(0), YueHuiInfo.this);
                            }
                        });
                    }

                    if (data.getUserInfo().getVip() > 0) {
                        // VIP level n uses vipIcons[n - 1], so the levels covered are 1 to 3. A level
                        // of 0 or less keeps the layout's image.
                        iv_vip.setImageResource(vipIcons[data.getUserInfo().getVip() - 1]);
                    }

                    tv_age.setVisibility(View.VISIBLE);
                    // Shows members joined out of the total allowed, e.g. 3 signed up of 5 gives
                    // "3/5".
                    tv_yuehuinum.setText(data.getMemmberCount() + "/" + data.getNum());
                    tv_name.setText(data.getUserInfo().getNickname());
                    tv_age.setText(data.getUserInfo().getAge() + "");
                    tv_yuehuicontent.setText(data.getContent());
                    tv_cost_yy.setText(data.getCost());
                    // The sex label is compared with the Chinese word for female to choose the
                    // girl age icon. Any other value, including other wording, gets the boy icon.
                    if (data.getSexCn().equals("女")){
                        iv_meiyong2.setImageResource(R.drawable.date_detail_age_girl_2x);
                    }else {
                        iv_meiyong2.setImageResource(R.drawable.date_detail_age_boy_2x);
                    }
                    // Shows the accepted age range, e.g. AgeStart 18 and AgeEnd 25 give "18-25".
                    tv_age_yy.setText(data.getAgeStart() + "-" + data.getAgeEnd());
                    tv_city_yy.setText(data.getDistrictCn());


                    // With 1 to 4 members, each member's avatar goes into the slot of the same
                    // index. The same "man"/"woman" fallback is used when a member has no head
                    // image.
                    if (data.getMemmberList().size() > 0 && data.getMemmberList().size() < 5) {
                        for (int i = 0; i < data.getMemmberList().size(); i++) {
                            Glide.with(YueHuiInfo.this).load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.getMemmberList().get(i).getHeadimg() != null && !(data.getMemmberList().get(i).getHeadimg()).equals("") ? data.getMemmberList().get(i).getHeadimg() : data.getMemmberList().get(i).getSex()==1?"man":"woman")).asBitmap().placeholder(("" + data.getUserInfo().getSex()).equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2).into(imageViews[i]);
                        }
                    } else if (data.getMemmberList().size() > 5) {
                        String headimg = data.getMemmberList().get(3).getHeadimg();
                        String url = ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.getMemmberList().get(3).getHeadimg() != null && !(data.getMemmberList().get(3).getHeadimg()).equals("") ? data.getMemmberList().get(3).getHeadimg() : data.getMemmberList().get(3).getSex()==1?"man":"woman");
                        iv_listheadimg6.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 5; i++) {
                            Glide.with(YueHuiInfo.this).load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.getMemmberList().get(i).getHeadimg() != null && !(data.getMemmberList().get(i).getHeadimg()).equals("") ? data.getMemmberList().get(i).getHeadimg() : data.getMemmberList().get(i).getSex()==1?"man":"woman")).asBitmap().centerCrop().placeholder(("" + data.getUserInfo().getSex()).equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2).into(imageViews[i]);
                        }
                    } else if (data.getMemmberList().size() == 5) {
                        for (int i = 0; i < 5; i++) {
                            Glide.with(YueHuiInfo.this).load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.getMemmberList().get(i).getHeadimg() != null && !(data.getMemmberList().get(i).getHeadimg()).equals("") ? data.getMemmberList().get(i).getHeadimg() : data.getMemmberList().get(i).getSex()==1?"man":"woman")).asBitmap().centerCrop().placeholder(("" + data.getUserInfo().getSex()).equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2).into(imageViews[i]);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(YueHuiInfo.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag is set only after queuing. onDestroy relies on it, and the sign-up handler's
        // re-queue reuses the same tagged object.
        EllesApp.getThisApp().getRequestQueue().add(request);
        request.setTag("22");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the "22" tag stops a pending detail response from touching this screen's
        // views after it is destroyed.
        EllesApp.getThisApp().getRequestQueue().cancelAll("22");
    }
}
