/*
 * Sets up process-wide state once, when the Application is created: xUtils, a shared SharedPre,
 * the static photo lists, social platform keys and a Volley request queue. It also saves an app id
 * if none is stored yet. Other code reaches this shared state through static fields such as
 * thisApp and sharedPre. The class also keeps the login activity handed to it and offers a
 * countdown thread that calls back after index seconds.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.socialize.PlatformConfig;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class EllesApp extends Application {
    /**
     * Seconds left for the countdown thread. It starts at 20 and is counted down in place.
     */
    private int index = 20;
    private HashMap map;
    private RequestQueue requestQueue;
    public static SharedPre sharedPre;
    /*公共参数activity*/
    public static MActivity mActivity;
    public static EllesApp thisApp;
    /*  公开照片*/
    public static int isPublicPhoto = 1;
    public static List<String> pubphotos;
    /*私密照片*/
    public static List<String> priphotos;
    private Activity mainLoginActivity;
    public static boolean likeb = false;  //喜欢反馈
    public static boolean msgb = false;  //消息反馈
    public static boolean dateb = false;  //约会反馈
    public static boolean view1b = false;  //头图反馈
/* 约会相片*/
    public static File yuehuiphoto1,yuehuiphoto2,yuehuiphoto3;
    public static int RecodeTime=0;/*录音时间*/
    public static EllesApp getThisApp() {
        return thisApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        map = new HashMap();
        // thisApp and sharedPre are static and set only here, so they are null until the
        // Application has been created.
        thisApp = this;
        sharedPre = new SharedPre(this.getApplicationContext());
        // x.Ext.init has to run before xUtils is used, including the LogUtil call below.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志
        LogUtil.d("appid:" + sharedPre.getAppId());
        pubphotos = new ArrayList<String>();
        priphotos = new ArrayList<String>();
    /*没有APPID时先保存APPID*/
        if (sharedPre.getAppId() == null) {
            ParameterUtil parameterUtil = new ParameterUtil();
            parameterUtil.SaveAppId(thisApp);
        }
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        initVolley();
    }

    public Activity getLoginActivity() {
        return mainLoginActivity;
    }

    public void setLoginActivity(Activity activity) {
        this.mainLoginActivity = activity;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /* 倒计时index秒后回调 */
    public Thread initThread(final CallBack callBack) {
        return new Thread() {
            public void run() {
                while (index > 0) {
                    index--;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                callBack.cb();
            }
        };
    }

    public interface CallBack {
        public void cb();
    }

    private void initVolley() {
        requestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    /**
     * Returns the map created in onCreate itself, and nothing in this class fills it.
     */
    public HashMap<String, String> getmap() {
        return map;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
