/*
 * Serves as the entry login screen. It routes a stored session straight on and offers links to
 * password login, registration, phone registration and the user agreement. It also runs
 * third-party login for WeChat, Sina Weibo and QQ through the share SDK. A tap on a social icon
 * starts doOauthVerify, shows a non-cancelable progress dialog and disables the main buttons;
 * umAuthListener then takes the platform's id and sends it to api/User/otherlogin, and on success
 * stores the token, customer id and Flag. The Flag chooses the next screen both at startup and
 * after a social login: true opens MActivity and closes this screen, false opens RegNextActivity
 * on top of it. pDialog and the enabled state of the views are shared between the click handlers
 * and the callbacks, which release them when the flow ends in an error, a cancel or a missing id.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import zalvotro.com.ellesyy.ui.ActivityRegPhone;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登陆主界面
 */

public class MainLoginActivity extends Activity {
    private TextView tvGoLogin, tv_phonereg;
    private Button btnGoReg;
    private TextView tv_goreg, tv_goxieyi;
    private SharedPre sharedPre;
    /**
     * Holds this activity so the anonymous listeners and callbacks can use it as the Context for
     * intents, toasts and dialogs.
     */
    private MainLoginActivity mContext;
    private RelativeLayout rl_main_login;
    private ImageView iv_weixin, iv_sina, iv_qq;
    private UMShareAPI mShareAPI;
    /**
     * Progress dialog of the current social login. Each icon tap replaces it with a new one, and
     * the auth and HTTP callbacks dismiss it only while it is still showing.
     */
    private SweetAlertDialog pDialog;
    private AuthInfo mAuthInfo;
    SsoHandler mSsoHandler;

    /**
     * Opens the "login" analytics page and session. onPause closes the same page name, so the two
     * names must stay equal.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("login");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("login");
        MobclickAgent.onPause(this);
    }

    /**
     * Passes every activity result on to mShareAPI, the same SDK instance the three icons call
     * doOauthVerify on, after the platform's own handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);


        mContext = this;
        // Registers this instance with the application object before any view work, so it is set
        // even when the session routing below finishes the screen.
        EllesApp.getThisApp().setLoginActivity(mContext);
        sharedPre = new SharedPre(this);

        mShareAPI = UMShareAPI.get(this);
        rl_main_login = (RelativeLayout) findViewById(R.id.rl_main_login);
        try {
            // A failure to set the background image is swallowed, so the layout keeps its own
            // background and the screen still opens.
            rl_main_login.setBackgroundResource(R.mipmap.mainlogin);
        } catch (Exception ex) {

        }

        btnGoReg = (Button) findViewById(R.id.btn_goreg);
        // Draws the button at half opacity; its enabled state is switched together with the social
        // icons in setViewsEnabled.
        btnGoReg.setAlpha(0.5f);// 设置半透明
        tv_phonereg = (TextView) findViewById(R.id.tv_phonereg);
        tvGoLogin = (TextView) findViewById(R.id.tv_gologin);
        tv_goreg = (TextView) findViewById(R.id.tv_goreg);
        tv_goxieyi = (TextView) findViewById(R.id.tv_goxieyi);
        tv_goxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The agreement page is built from ParameterUtil.BaseUrl, so it follows the same
                // server base as the API calls.
                intent.putExtra("url", ParameterUtil.BaseUrl + "html/xieyi.html");
                intent.putExtra("title", "用户协议");
                intent.setClass(mContext, WebActivity.class);
                startActivity(intent);
            }
        });
        tvGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        tv_goreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RegActivity.class);
                startActivity(intent);
            }
        });
        tv_phonereg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityRegPhone.class);
                startActivity(intent);
            }
        });
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        // Reads the stored session through a new SharedPre; this local shadows the field for the
        // rest of onCreate, including the base data block.
        SharedPre sharedPre = new SharedPre(mContext);
        // A stored token with Flag true opens MActivity and closes this screen; a token with Flag
        // false opens RegNextActivity but keeps this screen below it; no token leaves the user
        // here. finish() does not stop onCreate, so the listeners and base data requests below
        // still run.
        if (null != sharedPre.getToken() && sharedPre.getFlag()) {
            Intent intent = new Intent();
            intent.setClass(mContext, MActivity.class);
            startActivity(intent);
            finish();
        } else if (null != sharedPre.getToken() && !sharedPre.getFlag()) {
            Intent intent = new Intent();
            intent.setClass(mContext, RegNextActivity.class);
            startActivity(intent);
        }

        iv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                // Starts authorization first, then shows the blocking dialog and disables the
                // buttons so no second login can start until umAuthListener undoes both. The QQ
                // and WeChat handlers below repeat these steps with their own platform.
                mShareAPI.doOauthVerify(mContext, platform, umAuthListener);
                pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
                setViewsEnabled(false);

            }
        });
        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(mContext, platform, umAuthListener);
                pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
                setViewsEnabled(false);

            }
        });
        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(mContext, platform, umAuthListener);
                pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
                setViewsEnabled(false);

            }
        });

        // Base data is requested only when an app id is stored. The stored sex "1" maps to 1 and any
        // other value to 0; with no stored sex, 1 is used.
        if(sharedPre.getAppId()!=null){
            BaseInfor baseInfor=new BaseInfor();
            baseInfor.getYuehuiBaseInfor(mContext);
            if(sharedPre.getSex()!=null){
                baseInfor.getBaseInfor(mContext,sharedPre.getSex().equals("1")?1:0);
            }
            else
                baseInfor.getBaseInfor(mContext,1);
            baseInfor.getBannerUrl(mContext);
        }
    }

    /**
     * 设置按钮是否可用
     *
     * @param enabled
     */
    private void setViewsEnabled(boolean enabled) {
        // Switches the three social icons, btnGoReg and tvGoLogin together; the registration,
        // phone registration and agreement links stay clickable in every state.
        iv_weixin.setEnabled(enabled);
        iv_qq.setEnabled(enabled);
        iv_sina.setEnabled(enabled);
        btnGoReg.setEnabled(enabled);
        tvGoLogin.setEnabled(enabled);
    }

    /**
     * auth callback interface
     **/
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Runs when the platform returns authorization data. With a usable id it sends the
        // otherlogin request and returns early, leaving the HTTP callbacks to release the dialog
        // and buttons; otherwise it falls through to release them itself.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();

            // Only the key names of the returned map are logged, not its values.
            LogUtil.d("date:" + (data == null ? null : data.keySet()));
            LogUtil.d("action:" + action);
            if (data != null) {
                LogUtil.d(data.keySet().toString());

                Set<String> keys = data.keySet();
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    LogUtil.d("key;" + key);
                }
                String uid = "";
                String unionid = "";
                Map<String, Object> fmp = new HashMap<String, Object>();
                // The stored app id is sent with every social login, and it is null here if none
                // was saved.
                fmp.put("appId", sharedPre.getAppId());
                // Each platform names its id differently: WeChat uses openid plus unionid, Weibo
                // uses uid and QQ uses openid. The server receives the type strings "wechat",
                // "webo" and "qq", so they must stay as written. For Weibo and QQ, unionid stays
                // the empty string.
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    fmp.put("type", "wechat");
                    unionid = data.get("unionid");
                    uid = data.get("openid");
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    fmp.put("type", "webo");
                    uid = data.get("uid");
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    fmp.put("type", "qq");
                    uid = data.get("openid");
                }
                // An empty or missing id skips the request. For example, a QQ map without "openid"
                // leaves uid null and goes on to the release code after this block.
                if (!TextUtils.isEmpty(uid)) {
                    sharedPre.setWeixinUid(uid);
                    // Saves the raw id and the platform enum's name before the server answers, so
                    // they stay stored even if the login then fails.
                    sharedPre.setUserType(platform.toString());
                    LogUtil.d("1111111111");
                    fmp.put("openId", uid);
                    fmp.put("unionid", unionid);
                    fmp.put("buildver", 1);
                    fmp.put("platform", "android");
                    fmp.put("devid", YZConfig.Devid);
                    fmp.put("mainurl", ParameterUtil.BaseUrl);
                    // The whole parameter map is passed to ParameterUtil.getUrl, and its result
                    // goes after sign= as the only query value of the GET request.
                    RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/otherlogin?sign=" + ParameterUtil.getUrl(fmp));
                    x.http().get(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // 解析result
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            JSONObject jo;
                            try {
                                jo = new JSONObject(result);
                                // A missing ErrorCode reads as 0 through optInt and is treated as
                                // success.
                                int errorCode = jo.optInt("ErrorCode");
                                if (errorCode == 0) {
                                    JSONObject subjo = jo.optJSONObject("Data");
                                    String token = subjo.optString("Token");
                                    SharedPre sharedPre = new SharedPre(mContext);
                                    sharedPre.setToken(token);
                                    sharedPre.setCustomerId(subjo.optString("CustomerId"));

                                    // A Flag of false, including an absent field, opens
                                    // RegNextActivity and keeps this screen. True opens MActivity
                                    // and finishes this screen, as the startup routing does.
                                    boolean flag = subjo.optBoolean("Flag");
                                    sharedPre.setFlag(flag);
                                    if (flag) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, MActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, RegNextActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Shows the server's Message and re-enables the buttons so
                                    // another platform can be tried.
                                    Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_LONG).show();
                                    setViewsEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // On a network failure the buttons come back and the dialog closes, with
                        // no message shown to the user.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            setViewsEnabled(true);
                            LogUtil.d("error");
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            LogUtil.d("onCancelled");
                            setViewsEnabled(true);
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }

                        // Repeats the release steps; the isShowing check keeps an already closed
                        // dialog from being dismissed again, and enabling the views a second time
                        // changes nothing.
                        @Override
                        public void onFinished() {
                            setViewsEnabled(true);
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }
                    });
                    LogUtil.d("222222222");
                    // Returns so the release code below does not close the dialog while the
                    // request is still in flight.
                    return;
                }
            }
            // Without an id no request is sent, so the dialog and buttons are released here.
            setViewsEnabled(true);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // When authorization fails at the platform, a toast names the case and the dialog and
            // buttons are released; no server request is sent.
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            setViewsEnabled(true);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Gives the same release as onError, with a cancel toast.
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
            setViewsEnabled(true);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    };

}
