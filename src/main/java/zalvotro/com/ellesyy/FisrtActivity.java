/*
 * Splash screen that fetches the server base address from a fixed endpoint before opening the
 * login screen. On an ErrorCode of 0, the returned Android URL plus a trailing "/" is saved
 * through SharedPre and copied into ParameterUtil.BaseUrl, and then SaveAppId is called. One
 * second later MainLoginActivity starts and this screen finishes. Any failure shows a toast and
 * leaves the splash open.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import zalvotro.com.ellesyy.bean.MainUrlBean;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FisrtActivity extends Activity {
    private ImageView iv_first;
    private Context mContext ;
    private SharedPre sharedPre ;
    Handler handler ;
    /**
     * Set only after a successful response, and passed into mainUrl to stop further requests.
     */
    private boolean mainUrlLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this ;
        setContentView(R.layout.activity_fisrt);
        sharedPre = new SharedPre(mContext) ;
        iv_first = (ImageView) findViewById(R.id.iv_first) ;
        iv_first.setVisibility(View.VISIBLE);
        // A failure to set the splash image is ignored, so the address request still runs.
        try {
            iv_first.setImageResource(R.mipmap.first);
        } catch (Exception ignored){

        }
        handler = new Handler() ;
        mainUrl(1, mainUrlLoaded);

    }

    /**
     * Sends a request only while not loaded and while tries is non-zero; onCreate calls it with 1.
     * After a success, the recursive call passes tries 0 and a true flag, so it returns without a
     * request. An error does not retry.
     */
    private void mainUrl(final int tries, final boolean loaded) {
        if(!loaded && tries != 0){
            RequestParams params = new RequestParams("http://mainurl.example/api/BasicData/mainurl");
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    MainUrlBean mainUrlBean = new Gson().fromJson(result, MainUrlBean.class);
                    if(mainUrlBean.getErrorCode() == 0){
                        mainUrlLoaded = true ;
                        // The saved address is rewritten only when it is missing or differs from
                        // the new URL with its trailing slash.
                        if(sharedPre.getMainUrl() == null || !sharedPre.getMainUrl().equals(mainUrlBean.getData().getAndroidurl()+"/")){
                            sharedPre.setMainUrl(mainUrlBean.getData().getAndroidurl()+"/") ;
                            ParameterUtil.BaseUrl = sharedPre.getMainUrl();
                            ParameterUtil parameterUtil = new ParameterUtil() ;
                            parameterUtil.SaveAppId(mContext);
                        }
                        // Runs on every success, so BaseUrl and the app id are refreshed even when
                        // the stored address was unchanged.
                        ParameterUtil.BaseUrl = sharedPre.getMainUrl();
                        ParameterUtil parameterUtil = new ParameterUtil() ;
                        parameterUtil.SaveAppId(mContext);
                        // The handler was created on the UI thread in onCreate, so the navigation
                        // runs there after a 1000 ms delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent() ;
                                intent.setClass(FisrtActivity.this,MainLoginActivity.class) ;
                                startActivity(intent);
                                finish();
                            }
                        }, 1000) ;
                        mainUrl(tries - 1,mainUrlLoaded);
                    } else {
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
