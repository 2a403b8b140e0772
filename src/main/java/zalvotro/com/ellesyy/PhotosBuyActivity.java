/*
 * Shows a user's photo with pinch zoom and offers a button to unlock a private version of it. The
 * image id comes from the "img" extra and the owner's user id from the "id" extra. When an owner
 * id is given, a signed userInfo request labels the button by the viewer's Vip value. Tapping the
 * button calls viewprivate for that owner and image. On success, the imgid field is replaced by
 * the returned Img, the view reloads from it and the button hides. On failure, a dialog offers
 * recharging, which logs the click and opens BuyActivity.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosBuyActivity extends Activity {
    private PhotoView pv_photo;
    private PhotoViewAttacher mAttacher;
    private String imgid;
    private String userid;
    private PhotosBuyActivity mContext;
    private SharedPre sharedPre;
    private TextView tv_buy;
    private LogDao logDao;
    private int vip;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAttacher.cleanup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_buy);
        pv_photo = (PhotoView) findViewById(R.id.pv_photo);
        // imgid is overwritten after a successful unlock, so every later load uses the returned
        // image id.
        imgid = getIntent().getStringExtra("img");
        // Without the "id" extra there is no owner to request from, so the buy label is hidden and
        // no userInfo request is sent.
        userid = getIntent().getStringExtra("id");
        mContext=this;
        sharedPre=new SharedPre(PhotosBuyActivity.this);
        logDao = new LogDao(mContext);

        pv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A photo tap through the attacher finishes without setting a result, which is
                // also RESULT_CANCELED.
                PhotosBuyActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Loads the passed id through the same showoriginal template as the other photo screens,
        // filling {token} and then {img}.
        Picasso.with(mContext).load(ParameterUtil.BaseUrl + "api/BasicData/showoriginal?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", imgid)).fit().centerInside().into(pv_photo);
        mAttacher = new PhotoViewAttacher(pv_photo);
        tv_buy=(TextView)findViewById(R.id.tv_buy);

        tv_buy.setVisibility(View.VISIBLE);
        if(userid==null){
            tv_buy.setVisibility(View.GONE);
        }else{
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appId",sharedPre.getAppId());
            params.put("token",sharedPre.getToken());
            // Signs the request by passing appId and token to ParameterUtil.getUrl and appending
            // the result as the sign query parameter.
            RequestParams requestParams = new RequestParams(ParameterUtil.BaseUrl + "api/User/userInfo" + "?sign=" + ParameterUtil.getUrl(params));
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jo = null;
                    try {
                        // A body that is not JSON ends the callback silently and keeps the
                        // layout's label.
                        jo = new JSONObject(result);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        // optInt returns 0 when ErrorCode is missing, so such a reply is handled
                        // as success.
                        int errorcode = jo.optInt("ErrorCode");
                        if (errorcode == 0) {
                            JSONObject data = jo.optJSONObject("Data");
                            // Any Vip above zero labels the button for free viewing, and zero or
                            // less labels it as a three-coin unlock. Exceptions while reading Data
                            // are swallowed by the catch below and leave the label unchanged.
                            if(data.optInt("Vip")>0){
                                tv_buy.setText("免费查看");
                            }else{
                                tv_buy.setText("3金币解锁");
                            }
                        }else{
                            // A non-zero ErrorCode shows the server's Message as a short toast.
                            Toast.makeText(mContext,jo.optString("Message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        // The listener is set whether or not userid is present. When userid is null the label is
        // GONE and cannot be tapped.
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取私密照片
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appId",sharedPre.getAppId());
                params.put("token",sharedPre.getToken());
                // Unlike the userInfo request, this map also carries the img id, so that id feeds
                // into the sign value along with appId and token.
                params.put("img",imgid);
                // The owner's id goes into the path. The call does not depend on the label text,
                // so VIP and non-VIP viewers send the same request.
                RequestParams requestParams = new RequestParams(ParameterUtil.BaseUrl + "api/Home/viewprivate/{id}".replace("{id}",userid) + "?sign=" + ParameterUtil.getUrl(params));

                x.http().get(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            int errorcode = jo.optInt("ErrorCode");
                            // ErrorCode 0 with a Data object means the photo is unlocked: imgid
                            // becomes Data.Img, the view reloads and the label hides, so the
                            // button cannot be tapped again. ErrorCode 0 without Data changes
                            // nothing.
                            if(errorcode==0){
                                JSONObject data = jo.optJSONObject("Data");
                                if(data!=null){
                                    imgid=data.optString("Img");
                                    Picasso.with(mContext).load(ParameterUtil.BaseUrl + "api/BasicData/showoriginal?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", imgid)).fit().centerInside().into(pv_photo);
                                    tv_buy.setVisibility(View.GONE);
                                }
                            }
                            else{
                                // Every non-zero ErrorCode is shown as insufficient coins with a
                                // recharge button, whatever the server's Message says.
                                new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                        .setTitleText("你的金币不足，无法查看")
                                        .setConfirmText("前往充值")
                                        .setCustomImage(R.drawable.hisdata_box_gold)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Records the recharge click with the token and the
                                                // current time in whole seconds (for example 5999 ms
                                                // becomes "5"), then calls check() on the log store.
                                                logDao.add(sharedPre.getToken(),"click_his_photo_recharge",System.currentTimeMillis()/1000+"");
                                                logDao.check();
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, BuyActivity.class);
                                                // BuyActivity opens on top of this screen, which
                                                // stays in the back stack.
                                                startActivity(intent);
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            // A malformed body only prints the stack trace; the label and image
                            // stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });

        // Photo taps finish the activity without setting a result; outside taps are ignored.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
    }

}
