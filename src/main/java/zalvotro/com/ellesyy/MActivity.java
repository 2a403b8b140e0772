/*
 * Runs the app's main four-tab screen: a home list of users under a rolling banner, a date list, a
 * message list and the user's own profile page. onCreate binds the top bar through topbar, builds
 * the tabs in tabhostinit, then sets up each page; every tab switch points tv_back, tv_title,
 * tv_search and iv_search at that page's header and reconfigures them. Server data comes from
 * signed GET requests through xUtils, plus one Volley request for the date list, and several
 * handlers send the user back to FisrtActivity when ErrorCode is -3. Screens started for a result
 * report back through onActivityResult, whose request and result codes choose which list is
 * emptied and reloaded behind a progress dialog. Paging state lives in iCurrentPage, page and
 * msgPage, and the filters in sharedPre and map.
 */
package zalvotro.com.ellesyy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.analytics.MobclickAgent;

import zalvotro.com.ellesyy.adapter.MsgListAdapter;
import zalvotro.com.ellesyy.adapter.MyPageAdapter;
import zalvotro.com.ellesyy.adapter.MyStaticPagerAdapter;
import zalvotro.com.ellesyy.bean.BoteBean;
import zalvotro.com.ellesyy.bean.MsgListBean;
import zalvotro.com.ellesyy.bean.ViewPagerBean;
import zalvotro.com.ellesyy.fragment.FragmentDynamic;
import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.ActivityContarts;
import zalvotro.com.ellesyy.ui.ActivityMsg;
import zalvotro.com.ellesyy.ui.ActivityNews;
import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.MsgDao;
import zalvotro.com.ellesyy.utils.MyListView;
import zalvotro.com.ellesyy.utils.MyRollViewPager;
import zalvotro.com.ellesyy.utils.MyXRefreshView;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.RoundAngleImageView;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;
import zalvotro.com.ellesyy.widget.FirstUserListAdapter;
import zalvotro.com.ellesyy.widget.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * mContext holds this same instance, so the anonymous listeners below reach tabhost and
 * startActivity through it. The top bar fields always point at whichever page header was last
 * passed to topbar.
 */
public class MActivity extends BaseActivity {
    /**
     * String forms of the counts from checknewmsgnum; likes, dates and view1s are what the badge
     * tests there read.
     */
    private String msgs;
    private String likes;
    private String dates;
    private String view1s;
    private LinearLayout ll_contacts;
    private LinearLayout ll_meiyong;
    private LinearLayout ll_personinfor;
    private LinearLayout ll_bandphone;
    private LinearLayout ll_set;
    private LinearLayout ll_like;
    private LinearLayout ll_contarts;
    private LinearLayout ll_system;
    private LinearLayout ll_visitor;
    private LogDao logDao;
    private LinearLayout ll_buy;
    private LinearLayout ll_gold;
    private LinearLayout ll_myphotos;
    private MyRollViewPager vp_viewpage;
    private LinearLayout iv_baner_point;
    private MActivity mContext;
    private SharedPre sharedPre;
    private Handler handler;
    private BaseInfor baseInfor;
    private SweetAlertDialog pDialog;
    /**
     * Counts from the last successful checknewmsgnum reply; their sum decides whether the message
     * tab icon gets its dot.
     */
    int like;
    int view;
    int date;
    int msg;
    private RadioGroup radioGroup;
    private RadioButton rb_all;
    private RadioButton rb_vip;
    private RadioButton rb_dynamic;
    /**
     * Set by the radio group in inittitle; onLoadMore copies it into map as vip "1" or "0", so
     * further pages keep the chosen filter.
     */
    boolean isvip;
    private MyXRefreshView refreshView;
    private ListView listView;
    private FirstUserListAdapter fpAdapter;
    private ArrayList<UserInfor> userinforlist;
    private ArrayList<UserInfor> userinforlist1;
    private PullToRefreshListView lv_msg;
    private TextView tv_search, tv_contarts, tv_like, tv_visitor;
    private RadioGroup rg_yuehui;
    private WebView msgpage;
    private TextView tv_back;
    private WebView yuehuipage;
    private TabWidget tabwidget;
    private TextView tv_title;
    private TabHost tabhost;
    private ImageView iv_search, iv_pop;
    private View view_mepage, view_msgpage, view_yuehuipage, view_fpage;
    private Button btn_gojump; //弹窗按钮
    private ImageButton btn_off;//弹窗关闭按钮
    private AlertDialog show, show1;
    private ImageView iv2;
    private MyStaticPagerAdapter myStaticPagerAdapter;
    private LinearLayout ll_ganniniag;
    /**
     * Becomes true the first time the date tab opens; adapter and ptlistview exist only from then
     * on.
     */
    private Boolean yuehuiListBuilt=false;
    /**
     * Set to false in onCreate and whenever checknewmsgnum finds new items, and to true once the
     * message tab is opened.
     */
    private Boolean flag2;
    private MyListView lv;
    private MyPageAdapter myPageAdapter;
    private PullToRefreshListView ptlistview;
    private YueHuiAdapter adapter;
    private RelativeLayout rl_myyuehui;
    /**
     * Page of the message list: 1 on pull-down, raised on pull-up and lowered again when that
     * request fails.
     */
    private int msgPage = 1;
    private MsgListAdapter msgAdapter;
    private MsgDao msgDao;
    /**
     * Static so it outlives a recreated instance of this activity; written after each page-1
     * refresh of the home list.
     */
    public static long lastRefreshTime;
    /**
     * Filter from FilterActivity (result 101). Pull-down refresh and load-more send it with every
     * page, and onLoadMore creates it when no filter was picked.
     */
    private HashMap<String, String> map;
    /**
     * Index of the selected tab, 0 to 3 in the order home, yuehui, msg, me; saved under "ipage" so
     * a recreated activity reopens the same tab.
     */
    public int iCurrentTab = 0;
    /**
     * Last home page requested; firstpagedata sets it before the request and lowers it by one when
     * the reply holds no users.
     */
    public int iCurrentPage = 1;
    /**
     * Page of the date list, sent by loadData with a page size of 5.
     */
    int page = 1; //标记第几页
    /**
     * Filled in banerinit from the banner URL set in sharedPre; its size is the number of dots the
     * timer cycles through.
     */
    private ArrayList<String> banerList;
    /**
     * Index of the highlighted banner dot; -1 means no dot is lit.
     */
    private int iScreen = -1;
    private Timer timer;

    /**
     * Runs on the Timer thread every 2000 ms once banerinit schedules it, and hands the view work
     * to the UI thread. Each tick moves the highlight one dot on; past the last dot iScreen drops
     * to -1 and no dot is lit for that tick. With 3 dots the lit index runs 0, 1, 2, none, 0 and
     * so on.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iScreen += 1;
                    // The empty branch keeps iScreen; only a value at or past banerList.size()
                    // wraps to -1. With an empty list iScreen stays 0 on the first tick and wraps
                    // on the next, and the loop below lights nothing.
                    if (iScreen == 0 || iScreen < banerList.size()) {

                    } else {
                        iScreen = -1;
                    }


                    // The children of iv_baner_point are the dots added in banerinit, one per
                    // banerList entry, so child i lines up with entry i.
                    for (int i = 0; i < banerList.size(); i++) {
                        ImageView iv = (ImageView) iv_baner_point.getChildAt(i);
                        if (iScreen == i) {
                            iv.setImageResource(R.drawable.duckpoint);
                        } else {
                            iv.setImageResource(R.drawable.point);
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the profile on every resume, so changes made in screens opened from the me
        // page show when the user comes back.
        MePageInit();

        //统计时长 统计Activity页面	并且入参为当前使用Activity名称。
        MobclickAgent.onPageStart("main"); //统计页面
        //统计时长
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the MobclickAgent page and session timing opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("main");

        MobclickAgent.onPause(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches below are separate ifs, so one result can run more than one of them. The
        // requestCode != 9 test keeps a city returned for the date list (request 9) from being
        // stored as the home city. This branch saves the home city and reloads home page 1 without
        // the filter map.
        if (resultCode == 8 && requestCode != 9) {
            sharedPre.setFilite(data.getStringExtra("city"));
            tv_back.setText(sharedPre.getFilite());
            // Each reload shows a fresh non-cancelable dialog in pDialog; firstpagedata and
            // loadData dismiss whatever pDialog holds when their reply or error arrives.
            pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            fpAdapter.clear();
            firstpagedata(null, 1);
        }
        // Result code 999 reloads home page 1 with the current filter map.
        if (resultCode == 999) {
            pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            fpAdapter.clear();
            firstpagedata(map, 1);
        }
        // Runs for request 9 whatever the result code. When data is null, getStringExtra throws
        // and the catch leaves the stored date city as it was, but the date list still reloads
        // from page 1.
        if (requestCode == 9) {
            try {
                sharedPre.setyuehuifilite(data.getStringExtra("city"));
            } catch (Exception e) {

            }

            tv_back.setText(sharedPre.getyuehuifilite());
            pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            adapter.clean();
            page = 1;
            loadData();
        }
        // Request 100 comes from the publish button on the date tab; the date list is emptied and
        // reloaded whatever result the publish screen gave.
        if (requestCode == 100) {
            adapter.clean();
            pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                          pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            adapter.clean();

            loadData();
        }
        //消息
        if (requestCode == 99) {
            // Request 99 is the chat screen opened from a row of the message list.
            lv_msg.onRefreshComplete();
            lv_msg.setRefreshing(true);
            // PullToRefresh 2.1.1's setRefreshing only shows the spinner: reload page 1 as a pull-down does.
            msgPage = 1;
            msgAdapter.clear();
            loadMsgData();

        }

        // FilterActivity answers with result 101. map is rebuilt from scratch, so filters from an
        // earlier pick are dropped, and only non-empty extras are copied; agemin and agemax go out
        // under the keys ageMin and ageMax.
        if (resultCode == 101) {
            map = new HashMap<>();
            if (data != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("city"))) {
                    map.put("city", data.getStringExtra("city"));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("agemin"))) {
                    map.put("ageMin", data.getStringExtra("agemin"));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("agemax"))) {
                    map.put("ageMax", data.getStringExtra("agemax"));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("img"))) {
                    map.put("img", data.getStringExtra("img"));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("vip"))) {
                    map.put("vip", data.getStringExtra("vip"));
                }
            }
            // For example, city and vip set give a map of size 2 and a reload of page 1. With no
            // extras set the shown list stays, but map is now empty, so later pull-downs and
            // load-mores send no filter.
            if (map.size() > 0) {
                pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
                fpAdapter.clear();
                firstpagedata(map, 1);
            }
        }


    }

    /**
     * Start-up order matters: topbar binds the header fields, tabhostinit must precede
     * getBackData, which selects a tab through tabhost, and firstPageListInit creates fpAdapter
     * and, through banerinit, the timer that onDestroy cancels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m);
        mContext = this;
        flag2 = false;
        ll_ganniniag = (LinearLayout) findViewById(R.id.ll_ganniniang);
        logDao = new LogDao(mContext);
        baseInfor = new BaseInfor();

        // Finishes the activity held by getLoginActivity, if there is one.
        if (EllesApp.getThisApp().getLoginActivity() != null)
            EllesApp.getThisApp().getLoginActivity().finish();
        MobclickAgent.onEvent(mContext, "yyb_loginnum");
        // Publishes this instance through a static field of EllesApp for code outside this class.
        EllesApp.mActivity = this;
        sharedPre = new SharedPre(this);
        // topbar must run before tabhostinit, firstPageListInit and MsgPageInit. Those read
        // tv_title, tv_back and iv_search, which topbar binds.
        view_fpage = findViewById(R.id.view_fpage);
        topbar(view_fpage);
        view_yuehuipage = findViewById(R.id.view_yuehuipage);
        view_msgpage = findViewById(R.id.view_msgpage);
        view_mepage = findViewById(R.id.view_mepage);

        // Built before any page set-up, since getBackData, checknewmsgnum and the banner routes
        // select tabs or change iv2.
        tabhostinit(); //初始化底部
        EllesApp.getThisApp().setIndex(10);
        handler = new Handler();
        EllesApp.getThisApp().initThread(new EllesApp.CallBack() {
            @Override
            public void cb() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();

        //显示默认界面
        firstPageListInit(savedInstanceState);
        getBackData(savedInstanceState);
        firstlogin();
        // CheckUpdate, checknote, checknewmsgnum and MePageInit only start requests; their replies
        // are handled later through the xUtils callbacks on the main thread.
        CheckUpdate();
        checknote();
        MsgPageInit();
        checknewmsgnum();
        MePageInit();
        // Built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        sendDiv();
        // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are set
        // first; here they span 25 by 13 pixels, from (5, 2) to (30, 15).
        Drawable drawable= mContext.getResources().getDrawable(R.drawable.arrow1);
        drawable.setBounds(5, 2, 30, 15);
        tv_back.setCompoundDrawables( null,null, drawable, null);
        iv_search.setVisibility(View.GONE);

    }

    /**
     * Reports device, channel and customer details to the server on every onCreate; the reply is
     * not used.
     */
    private void sendDiv() {
        String url = ParameterUtil.BaseUrl + "api/BasicData/devinfor";
        RequestParams params = new RequestParams(url);
        params.addParameter("DevId", YZConfig.Devid);
        params.addParameter("Platfrom", "Android" + YZConfig.Systemversion);
        //string	渠道号
        params.addParameter("ChannelId", YZConfig.getChannelName(mContext) == null ? "" : YZConfig.getChannelName(mContext));
        //string	接口地址
        params.addParameter("MainUrl", ParameterUtil.BaseUrl);
        //string	手机型号
        params.addParameter("PhoneModel", YZConfig.PhoneModel.replace(" ", ""));
        // The build number sent is 1, the same value CheckUpdate compares AppBuild against.
        params.addParameter("BuildNum", "1");
        params.addParameter("CustomerId", sharedPre.getCustomerId());
        //签名
        params.addParameter("Sign", "");

        // All four handlers ignore the outcome, so a failed report changes nothing on screen.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                result.toString();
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
     * Asks the server for the latest build and offers it in a dialog when newer. The installed
     * build is taken as 1: AppBuild 2 shows the dialog, AppBuild 1 or a missing value (optInt
     * gives 0) does not.
     */
    public void CheckUpdate() {
        String url = ParameterUtil.BaseUrl + "api/BasicData/newvering";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    // ErrorCode -3 clears the stored token, opens FisrtActivity and finishes this
                    // screen; firstpagedata, checknote, MePageInit, checknewmsgnum and loadData do
                    // the same.
                    if (errorCode == -3) {
                        Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_SHORT).show();
                        sharedPre.setToken(null);
                        Intent intent = new Intent(mContext, FisrtActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (errorCode == 0) {
                        JSONObject subjo = jo.optJSONObject("Data");
                        final int buildver = subjo.optInt("AppBuild");
                        int isupdate = subjo.optInt("IsForceUpdate");
                        String releaseNote = subjo.optString("ReleaseNote");
                        final String downloadUrl = subjo.optString("DownloadUrl");

                        if (buildver > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
                            builder.setMessage(releaseNote);
                            // IsForceUpdate 1 makes the dialog non-cancelable, so back and outside
                            // taps leave it up; its single button opens DownloadUrl through
                            // ACTION_VIEW in whatever app handles it.
                            if (1 == isupdate) {
                                builder.setCancelable(false);
                            } else {
                                builder.setCancelable(true);
                            }
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse(downloadUrl);
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("ch:" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.d("ch:onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.d("ch:onFinished");
            }
        });
    }

    /**
     * Shows the first-login prompt while the stored flag is set. Tapping the button or anywhere on
     * the prompt clears the flag and opens MydataActivity; leaving the dialog with back keeps the
     * flag, so the prompt comes back on the next onCreate.
     */
    public void firstlogin() {
        if (sharedPre.getFirstLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
            View view = getLayoutInflater().inflate(R.layout.home_msg, null);
            builder.setView(view);
            final AlertDialog alertDialog = builder.show();
            Button button = (Button) view.findViewById(R.id.btnfirstexit);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedPre.setFirstLogin(false);
                    Intent intent = new Intent();
                    intent.setClass(mContext, MydataActivity.class);
                    startActivity(intent);
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedPre.setFirstLogin(false);
                    Intent intent = new Intent();
                    intent.setClass(mContext, MydataActivity.class);
                    startActivity(intent);
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }


    /**
     * Builds four tabs with image-only indicators. The tags home, yuehui, msg and me sit at
     * indices 0 to 3, which getBackData, the banner routes and pop2 select by number.
     */
    private void tabhostinit() {
        tabhost = (TabHost) findViewById(R.id.tabHost);
        //设置接口实例
        ActivityNews.setTabHost(tabhost);
        tabhost.setup();

        tabhost.getTabWidget().setDividerDrawable(null);

        //设置宽度
        WindowManager windowManager = getWindowManager();
        Display windowDisplay = windowManager.getDefaultDisplay();
        // Each indicator wrapper is a quarter of the screen width, for example 270 px on a 1080 px
        // screen; the same lp is shared by all four wrappers.
        int windowWidth = windowDisplay.getWidth();
        int tabWidth = windowWidth / 4;
        LinearLayout ll = new LinearLayout(mContext);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lp);


        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.tabbar_homex);
        // Icons are 45 dp square, turned into pixels by YZConfig.dip2px.
        int iwidth = YZConfig.dip2px(mContext, 45);
        LogUtil.d("iwidth:" + iwidth);
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(iwidth, iwidth);
        iv.setLayoutParams(iparams);
        ll.addView(iv);

        // The first addTab makes tab 0 current, before the change listener is attached below, so
        // no change event fires for it.
        TabHost.TabSpec tabSpec = tabhost.newTabSpec("home").setIndicator(ll);
        tabSpec.setContent(R.id.ll_home);
        tabhost.addTab(tabSpec);//如果下面不添加则无法使用TabHost切换

        ImageView iv1 = new ImageView(this);
        iv1.setBackgroundResource(R.drawable.tabbar_datex);
        iwidth = YZConfig.dip2px(mContext, 45);
        iparams = new LinearLayout.LayoutParams(iwidth, iwidth);
        iv1.setLayoutParams(iparams);
        iv1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout ll1 = new LinearLayout(mContext);
        ll1.setGravity(Gravity.CENTER);
        ll1.setLayoutParams(lp);
        ll1.addView(iv1);
        tabSpec = tabhost.newTabSpec("yuehui").setIndicator(ll1);
        tabSpec.setContent(R.id.ll_date);
        tabhost.addTab(tabSpec);//如果下面不添加则无法使用TabHost切换
        // Kept in a field because checknewmsgnum swaps this icon for the dotted one and opening
        // the message tab swaps it back.
        iv2 = new ImageView(this);
        iv2.setBackgroundResource(R.drawable.tabbar_newsx);
        iwidth = YZConfig.dip2px(mContext, 45);
        iparams = new LinearLayout.LayoutParams(iwidth, iwidth);
        iv2.setLayoutParams(iparams);
        LinearLayout ll2 = new LinearLayout(mContext);
        ll2.setGravity(Gravity.CENTER);
        ll2.setLayoutParams(lp);
        ll2.addView(iv2);
        tabSpec = tabhost.newTabSpec("msg").setIndicator(ll2);
        tabSpec.setContent(R.id.ll_msg);
        tabhost.addTab(tabSpec);//如果下面不添加则无法使用TabHost切换


        ImageView iv3 = new ImageView(this);
        iv3.setBackgroundResource(R.drawable.tabbar_mex);
        iwidth = YZConfig.dip2px(mContext, 45);
        iparams = new LinearLayout.LayoutParams(iwidth, iwidth);
        iv3.setLayoutParams(iparams);
        LinearLayout ll3 = new LinearLayout(mContext);
        ll3.setGravity(Gravity.CENTER);
        ll3.setLayoutParams(lp);
        ll3.addView(iv3);
        tabSpec = tabhost.newTabSpec("me").setIndicator(ll3);
        tabSpec.setContent(R.id.ll_me);
        tabhost.addTab(tabSpec);//如果下面不添加则无法使用TabHost切换
        tabwidget = tabhost.getTabWidget();

        // Each indicator gets its index as view id, and its click listener selects the tab with
        // that id; tapping the second indicator (id 1) selects yuehui.
        for (int i = 0; i < tabwidget.getChildCount(); i++) {
            View v = tabwidget.getChildAt(i);
            v.setId(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabhost.setCurrentTab(v.getId());
                }
            });
        }

        // Each branch first points the top bar fields at that page's own header through topbar,
        // then sets texts, visibility and listeners; logDao.check runs after every branch.
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("home")) {
                    LogUtil.d("tabid11111:" + tabId);
                    topbar(view_fpage);
                    inittitle();
                    // A stored sex of "0" or "女" leaves the title empty, since inittitle shows the
                    // all/vip radio group in its place for those users.
                    if (sharedPre.getSex().equals("0") || sharedPre.getSex().equals("女")) {
                        tv_title.setText("");
                    } else {
                        tv_title.setText("首页");
                    }
                    tv_search.setVisibility(View.VISIBLE);
                    tv_search.setText("筛选");

                    // Logs the tap with the token and the time in whole seconds, e.g. 5999 ms
                    // gives "5".
                    logDao.add(
                            sharedPre.getToken(),
                            "click_tabbar_home",
                            "" + System.currentTimeMillis() / 1000);

                    tv_back.setVisibility(View.VISIBLE);
                    tv_back.setText(sharedPre.getFilite());
                    iv_search.setVisibility(View.GONE);
                    // Picking a city here uses request 8, which onActivityResult stores as the
                    // home city before reloading page 1.
                    tv_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, Activity01.class);
                            startActivityForResult(intent, 8);
                        }
                    });
                    iCurrentTab = 0;
                } else if (tabId.equals("yuehui")) {
                    LogUtil.d("tabid2:" + tabId);
                    iv_search.setVisibility(View.GONE);
                    topbar(view_yuehuipage);
                    logDao.add(
                            sharedPre.getToken(),
                            "click_tabbar_appoiment",
                            "" + System.currentTimeMillis() / 1000);
                    tv_title.setText("约会");
                    iv_search.setVisibility(View.GONE);
                    tv_back.setVisibility(View.VISIBLE);
                    rg_yuehui = (RadioGroup) findViewById(R.id.rg_yuhui);
                    rg_yuehui.setVisibility(View.GONE);
                    tv_back.setText(sharedPre.getyuehuifilite());
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.arrow1);
                    drawable.setBounds(5, 2, 30, 15);
                    tv_back.setCompoundDrawables(null, null, drawable, null);
                    tv_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, Activity01.class);
                            startActivityForResult(intent, 9);
                        }
                    });
                    tv_search.setText("发布");
                    // Replaces the FilterActivity listener that topbar just set, so on this tab
                    // the right-hand text opens the publish screen instead.
                    tv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, AddYuehuiActivity.class);
                            // The list reloads in onActivityResult (request 100); load() makes it start at page 1.
                            AddYuehuiActivity.setCallBack(new AddYuehuiActivity.CallBack() {
                                @Override
                                public void load() {
                                    page = 1;
                                }
                            });
                            startActivityForResult(intent, 100);
                        }
                    });
                    iCurrentTab = 1;
                    // yuehuiListBuilt makes the date list, its adapter and its listeners get built only once.
                    // The argument is only logged.
                    if (!yuehuiListBuilt) {
                        loadyuehuiurl("");

                        yuehuiListBuilt = true;
                    }
                } else if (tabId.equals("msg")) {
                    LogUtil.d("tabid3:" + tabId);
                    topbar(view_msgpage);
                    tv_title.setText("消息");
                    iv_search.setVisibility(View.GONE);
                    tv_back.setVisibility(View.GONE);
                    tv_search.setVisibility(View.GONE);
                    iCurrentTab = 2;
                    // Opening the message tab clears the dot that checknewmsgnum puts on this
                    // icon.
                    iv2.setImageResource(R.drawable.tabbar_newsx);
                    flag2 = true;
                    // In seconds, for example 12345678 ms becomes 12345. The same value is sent as
                    // "time" by checknewmsgnum and loadMsgData.
                    sharedPre.setmsgtime(System.currentTimeMillis() / 1000);
                    logDao.add(
                            sharedPre.getToken(),
                            "click_tabbar_news",
                            "" + System.currentTimeMillis() / 1000);
                    // Resetting msgPage before the refresh makes the reload start from page 1.
                    // lv_msg is created in MsgPageInit, which runs after getBackData in onCreate.
                    // When restored state selects this tab, lv_msg is still null here and the try
                    // absorbs the exception.
                    msgPage = 1;
                    try {
                        lv_msg.setRefreshing(true);
                        msgAdapter.clear();
                        loadMsgData();
                    } catch (Exception e) {

                    }
                } else {
                    LogUtil.d("tabid4:" + tabId);
                    // The me page reuses iv_search as its settings button; MePageInit gives it the
                    // icon and listener and refetches the profile.
                    topbar(view_mepage);
                    tv_title.setText("我");
                    iv_search.setVisibility(View.VISIBLE);
                    tv_back.setVisibility(View.GONE);
                    tv_search.setVisibility(View.GONE);
                    iCurrentTab = 3;
                    logDao.add(
                            sharedPre.getToken(),
                            "click_tabbar_mine",
                            "" + System.currentTimeMillis() / 1000);
                    MePageInit();
                }
                logDao.check();
            }
        });
    }

    /**
     * Reads the saved tab index (0 when absent) and selects it. TabHost already shows tab 0, and
     * selecting the shown tab fires no change event, so the home top bar is set up here directly
     * for that case.
     */
    private void getBackData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            iCurrentTab = savedInstanceState.getInt("ipage", 0);
        }
        if (iCurrentTab == 0) {
            topbar(view_fpage);
            if (sharedPre.getSex().equals("0") || sharedPre.getSex().equals("女")) {
                tv_title.setText("");
            } else {
                tv_title.setText("首页");
            }
            tv_search.setVisibility(View.VISIBLE);
            tv_search.setText("筛选");
            iv_search.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(sharedPre.getFilite());
            tv_back.setCompoundDrawables(null, null, new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.arrow1)), null);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Activity01.class);
                    startActivityForResult(intent, 8);
                }
            });
        }
        tabhost.setCurrentTab(iCurrentTab);
    }

    @Override

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ipage", iCurrentTab);
    }

    /**
     * Binds the top bar fields to the header views inside the given page and gives tv_search a
     * default action: log the tap and open FilterActivity with request 101, whose result rebuilds
     * map. Tab branches that need another action replace the listener afterwards.
     */
    private void topbar(View view) {
        tv_back = (TextView) view.findViewById(R.id.tv_back);

        tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDao.add(
                        sharedPre.getToken(),
                        "click_tabbar_sameCity",
                        "" + System.currentTimeMillis() / 1000);
                logDao.check();
                Intent intent = new Intent();
                intent.setClass(mContext, FilterActivity.class);
                startActivityForResult(intent, 101);
            }
        });

    }

    /**
     * Sets up the home list: the banner header, the user adapter and the pull-down and load-more
     * handlers. Page 1 is requested here only on a fresh start, not when savedInstanceState is
     * present.
     */
    private void firstPageListInit(Bundle savedInstanceState) {

        lv = (MyListView) findViewById(R.id.lv);
        refreshView = (MyXRefreshView) findViewById(R.id.custom_view);
        refreshView.setAutoRefresh(true);

        fpAdapter = new FirstUserListAdapter(mContext, lv);
        userinforlist = new ArrayList<UserInfor>();
        userinforlist1 = new ArrayList<UserInfor>();
        fpAdapter.setmItems(userinforlist);


        View view = LayoutInflater.from(mContext).inflate(R.layout.topviewpager, null);
        banerinit(view);

        // The banner header is added before setAdapter, so list positions start with the header at
        // 0.
        lv.addHeaderView(view);
        lv.setAdapter(fpAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //有头布局
                Intent i = new Intent();
                // getItemAtPosition goes through the list's header-aware adapter, so the banner
                // row does not shift which user opens.
                UserInfor ui = (UserInfor) parent.getItemAtPosition(position);
                i.putExtra("id", ui.id);
                LogUtil.d("id:" + ui.id);
                i.setClass(mContext, PersonActivity.class);
                startActivityForResult(i, 999);
            }
        });
        refreshView.setPullRefreshEnable(true);

        refreshView.setPullLoadEnable(true);

        // Restores the time a previous instance saved in the static lastRefreshTime.
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setAutoRefresh(true);
        if (savedInstanceState == null) {
            firstpagedata(null, 1);
        }

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down keeps the current filter map and asks for page 1.
                firstpagedata(map, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Load-more always sends a vip value matching the radio group; because this writes
                // into the field, later pull-downs also carry that vip value.
                if (map == null)
                    map = new HashMap();
                if (isvip)
                    map.put("vip", "1");
                else
                    map.put("vip", "0");
                // iCurrentPage is set by firstpagedata and is lowered again when a page comes back
                // empty. After an empty page 3, iCurrentPage is 2, so the next load-more asks for
                // page 3 again.
                firstpagedata(map, iCurrentPage + 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }
        });
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.i("onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.i("onScroll");
            }
        });
        inittitle();
    }

    /**
     * Only for users whose stored sex is "0" or "女": hides the title and shows the all/vip radio
     * group. Checking a button colours it yellow and the other white, empties the list and
     * requests page 1.
     */
    private void inittitle() {
        if (sharedPre.getSex().equals("0") || sharedPre.getSex().equals("女")) {
            tv_title.setVisibility(View.GONE);
            radioGroup = (RadioGroup) findViewById(R.id.rg_main);
            radioGroup.setVisibility(View.VISIBLE);
            rb_all = (RadioButton) findViewById(R.id.rb_all);
            rb_vip = (RadioButton) findViewById(R.id.rb_vip);
            rb_all.setTextColor(Color.parseColor("#FFFFFF00"));
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // This local map shadows the field, so a switch sends only vip plus the stored
                    // city, and the field map keeps its earlier filter for pull-downs.
                    HashMap<String, String> map = new HashMap<String, String>();
                    switch (i) {
                        case R.id.rb_all:
                            isvip = false;
                            rb_all.setTextColor(Color.parseColor("#FFFFFF00"));
                            rb_vip.setTextColor(Color.parseColor("#FFFFFFFF"));
                            map.clear();
                            userinforlist.clear();
                            fpAdapter.notifyDataSetChanged();
                            map.put("vip", "0");
                            firstpagedata(map, 1);
                            break;
                        case R.id.rb_vip:
                            isvip = true;
                            rb_vip.setTextColor(Color.parseColor("#FFFFFF00"));
                            rb_all.setTextColor(Color.parseColor("#FFFFFFFF"));
                            map.clear();
                            userinforlist.clear();
                            fpAdapter.notifyDataSetChanged();
                            map.put("vip", "1");
                            firstpagedata(map, 1);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Requests one page of 10 users for the home list. Fixed keys are appId, token, page, size and
     * city, with the stored city "不限" sent as empty; querymap is merged last, so its keys win,
     * e.g. a filter city replaces the stored one. The whole map is signed into the query by
     * ParameterUtil.getUrlCn.
     */
    private void firstpagedata(HashMap querymap, final int page) {
        // Every home load also refreshes the message counts and badges.
        checknewmsgnum();
        HashMap map = new HashMap();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("page", page);
        map.put("size", 10);
        map.put("city", sharedPre.getFilite().equals("不限") ? "" : sharedPre.getFilite());
        fpAdapter.setflag(false);
        // Page 1 empties the shown list before the reply arrives and sets the adapter flag to
        // true; later pages set it to false and append.
        if (1 == page) {
            fpAdapter.setflag(true);
            userinforlist.clear();
        }
        iCurrentPage = page;
        if (querymap != null)
            map.putAll(querymap);
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/index?sign=" + ParameterUtil.getUrlCn(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == 0) {
                        JSONArray subjo = jo.optJSONArray("Data");
                        if (subjo == null || subjo.length() == 0) {
                            iCurrentPage = iCurrentPage - 1;
                        }
                        for (int i = 0; subjo != null && i < subjo.length(); i++) {
                            JSONObject user = subjo.optJSONObject(i);
                            if (user != null) {
                                UserInfor ui = new UserInfor();
                                // no is the position within this page, 0 to 9, not within the
                                // whole list.
                                ui.no = i;
                                ui.id = user.optString("ID");
                                ui.Nickname = user.optString("Nickname");
                                ui.Headimg = user.optString("Headimg");
                                ui.Sex = user.optInt("Sex");
                                ui.Mobile = user.optString("Mobile");
                                ui.QQ = user.optString("QQ");
                                ui.Wechat = user.optString("Wechat");
                                ui.Introduction = user.optString("Introduction");
                                ui.Age = user.optInt("Age");
                                ui.City = user.optInt("City");
                                ui.CityCn = user.optString("CityCn");
                                ui.Height = user.optInt("Height");
                                ui.Weight = user.optInt("Weight");
                                ui.Vip = user.optString("Vip");
                                ui.PrivateAlbumCount = user.optInt("PrivateAlbumCount");
                                ui.PublicAlbumCount = user.optString("PublicAlbumCount");
                                ui.Label = new ArrayList<String>();
                                JSONArray labels = user.optJSONArray("Label");
                                if (labels != null) {
                                    for (int j = 0; j < labels.length(); j++) {
                                        ui.Label.add(labels.optString(j));
                                    }
                                }
                                // contains relies on UserInfor's equals, so an entry equal to one
                                // already shown is not added again.
                                if (!userinforlist.contains(ui))
                                    userinforlist.add(ui);
                            }
                        }
                        fpAdapter.notifyDataSetChanged();
                        // The page number picks the indicator to stop: load-more for pages above
                        // 1, refresh for page 1.
                        if (page > 1)
                            refreshView.stopLoadMore();
                        else{
                            refreshView.stopRefresh();
                            // Kept in a static field so a new instance of this activity can
                            // restore it through restoreLastRefreshTime in firstPageListInit.
                            lastRefreshTime = refreshView.getLastRefreshTime();
                        }
                    } else if (errorCode == -3) {
                        Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_LONG).show();
                        sharedPre.setToken(null);
                        Intent intent = new Intent(mContext, FisrtActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so the dialog goes away even when parsing fails or ErrorCode is
                // neither 0 nor -3.
                if (pDialog != null)
                    pDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request stops the same indicator and dismisses the dialog; iCurrentPage
                // keeps the requested page, so the next load-more asks for the page after it.
                if (page > 1)
                    refreshView.stopLoadMore();
                else
                    refreshView.stopRefresh();
                if (pDialog != null)
                    pDialog.dismiss();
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
     * Fetches server notes and shows at most one popup per call: the first note, in list order,
     * whose Id is above the stored last id, whose Type is 2 or 1, and whose Sex equals the user's
     * or is 2. Type 2 uses pop and type 1 uses pop2; the shown Id is stored, so that note is not
     * shown again.
     */
    private void checknote() {

        HashMap map2 = new HashMap<>();
        map2.put("appId", sharedPre.getAppId());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl +
                "api/Home/Noteslist?sign=" + ParameterUtil.getUrlCn(map2));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BoteBean boteBean = new Gson().fromJson(result, BoteBean.class);
                // -3 logs out but does not return; the ErrorCode 0 test below then skips the
                // notes.
                if (boteBean.getErrorCode() == -3) {
                    Toast.makeText(mContext, "" + boteBean.getMessage(), Toast.LENGTH_SHORT).show();
                    sharedPre.setToken(null);
                    Intent intent = new Intent(mContext, FisrtActivity.class);
                    startActivity(intent);
                    finish();
                }
                String sex = sharedPre.getSex();

                if (boteBean.getErrorCode() == 0) {
                    for (int i = 0; i < boteBean.getData().size(); i++) {
                        int lastid = sharedPre.getlastid();
                        // For example, stored id 5 and notes 4, 6 (sex 1) and 7 (sex 2) for a user
                        // of sex 0: 4 is not newer, 6 fails the sex test, 7 is shown and 7 is
                        // stored.
                        if (lastid < boteBean.getData().get(i).getId()) {
                            if (boteBean.getData().get(i).getType() == 2) {

                                if (boteBean.getData().get(i).getSex() == Integer.parseInt(sex)) {
                                    pop(boteBean, i);
                                    sharedPre.setlastid(boteBean.getData().get(i).getId());
                                    return;
                                } else if (boteBean.getData().get(i).getSex() == 2) {
                                    pop(boteBean, i);
                                    sharedPre.setlastid(boteBean.getData().get(i).getId());
                                    return;
                                }
                            } else if (boteBean.getData().get(i).getType() == 1) {
                                if (boteBean.getData().get(i).getSex() == Integer.parseInt(sex)) {
                                    pop2(boteBean, i);
                                    sharedPre.setlastid(boteBean.getData().get(i).getId());
                                    return;
                                } else if (boteBean.getData().get(i).getSex() == 2) {
                                    pop2(boteBean, i);
                                    sharedPre.setlastid(boteBean.getData().get(i).getId());
                                    return;
                                }
                            }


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
     * Builds a token URL for loadyuehuiurl, which logs it and builds the date list.
     */
    private void YuehuiPageInit() {
        loadyuehuiurl(ParameterUtil.BaseUrl + "Appointment/index?token={token}".replace("{token}", sharedPre.getToken()));
    }

    /**
     * Builds the message tab: four entry rows in a list header, a message adapter filled from the
     * local MsgDao cache, and pull handlers that page through loadMsgData.
     */
    private void MsgPageInit() {
        iv_search.setVisibility(View.GONE);
        lv_msg = (PullToRefreshListView) findViewById(R.id.lv_msg);
        ListView refreshableView = lv_msg.getRefreshableView();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.head_msg, null);
        ll_like = (LinearLayout) inflate.findViewById(R.id.ll_like);
        ll_contarts = (LinearLayout) inflate.findViewById(R.id.ll_contarts);
        ll_system = (LinearLayout) inflate.findViewById(R.id.ll_system);
        ll_visitor = (LinearLayout) inflate.findViewById(R.id.ll_visitor);
        tv_visitor = (TextView) inflate.findViewById(R.id.tv_visitor);
        tv_like = (TextView) inflate.findViewById(R.id.tv_like1);
        tv_contarts = (TextView) inflate.findViewById(R.id.tv_contarts);
        ll_meiyong = (LinearLayout) inflate.findViewById(R.id.ll_meiyong);
        ll_meiyong.setOnClickListener(null);
        // Each entry row uses FragmentDynamic's EntryClickListener, handed the badge TextView for
        // that row; the system row has no badge and gets null.
        ll_like.setOnClickListener(new FragmentDynamic().new EntryClickListener(mContext, tv_like));
        ll_contarts.setOnClickListener(new FragmentDynamic().new EntryClickListener(mContext, tv_contarts));
        ll_system.setOnClickListener(new FragmentDynamic().new EntryClickListener(mContext, null));
        ll_visitor.setOnClickListener(new FragmentDynamic().new EntryClickListener(mContext, tv_visitor));
        // This header sits above the first message, which the item click offset below counts.
        refreshableView.addHeaderView(inflate);

        // BOTH enables pull-down and pull-up, the two callbacks set below.
        lv_msg.setMode(PullToRefreshBase.Mode.BOTH);
        msgDao = new MsgDao(mContext);
        msgAdapter = new MsgListAdapter(mContext, new ArrayList<MsgListBean.DataBean>());
        lv_msg.setAdapter(msgAdapter);
        // Cached messages show at once; when the cache returns null, page 1 is fetched instead.
        List<MsgListBean.DataBean> selectall = msgDao.selectall();
        if (selectall != null) {
            msgAdapter.addItem(selectall);
        } else {
            msgPage = 1;
            loadMsgData();
        }
        sharedPre = new SharedPre(mContext);

        lv_msg.setMode(PullToRefreshBase.Mode.BOTH);
        lv_msg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down empties the list and restarts at page 1; pull-up asks for the next
                // page, and loadMsgData lowers msgPage again if that request fails.
                msgAdapter.clear();
                msgPage = 1;
                loadMsgData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                msgPage++;
                loadMsgData();
            }
        });
        lv_msg.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ActivityMsg.class);
                // The offset of 2 skips the two rows above the first message, so a tap at position
                // 2 opens message 0. Request 99 makes onActivityResult reload the list when the
                // chat screen closes.
                intent.putExtra("id", ((MsgListBean.DataBean) msgAdapter.getItem(position - 2)).getID());
                intent.putExtra("nickname", ((MsgListBean.DataBean) msgAdapter.getItem(position - 2)).getNickName());
                startActivityForResult(intent,99);
            }
        });

        // An empty cache also starts a load here.
        if (msgDao.selectall()==null||msgDao.selectall().size()==0)
            loadMsgData();
    }

    /**
     * Wires the me page rows and fetches the user's profile to fill the page. Recharge and gold
     * both open BuyActivity and log the same event name; the contacts and phone-binding rows get
     * their listeners only after the profile arrives.
     */
    private void MePageInit() {
        iv_search.setImageResource(R.drawable.me_set_2x);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SetActivity.class);
                startActivity(intent);
            }
        });
        ll_buy = (LinearLayout) findViewById(R.id.ll_recharge);
        ll_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDao.add(
                        sharedPre.getToken(),
                        "click_mine_recharge",
                        "" + System.currentTimeMillis() / 1000);
                logDao.check();
                Intent intent = new Intent();
                intent.setClass(mContext, BuyActivity.class);
                startActivity(intent);
            }
        });
        ll_gold = (LinearLayout) findViewById(R.id.ll_gold);
        ll_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDao.add(
                        sharedPre.getToken(),
                        "click_mine_recharge",
                        "" + System.currentTimeMillis() / 1000);
                logDao.check();
                Intent intent = new Intent();
                intent.setClass(mContext, BuyActivity.class);
                startActivity(intent);
            }
        });
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDao.add(
                        sharedPre.getToken(),
                        "click_mine_editprofile",
                        "" + System.currentTimeMillis() / 1000);
                logDao.check();
                LogUtil.d("个人资料");
                Intent intent = new Intent();
                intent.setClass(mContext, MydataActivity.class);
                startActivity(intent);
            }
        });

        ll_myphotos = (LinearLayout) findViewById(R.id.ll_myphotos);
        ll_myphotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDao.add(
                        sharedPre.getToken(),
                        "click_mine_myphoto",
                        "" + System.currentTimeMillis() / 1000);
                logDao.check();
                LogUtil.d("MyPhotosActivity启动");
                Intent intent = new Intent();
                intent.setClass(mContext, MyPhotosActivity.class);
                // Sets the static EllesApp.isPublicPhoto to 1 before MyPhotosActivity starts.
                EllesApp.isPublicPhoto = 1;
                startActivity(intent);
            }
        });
        ll_bandphone = (LinearLayout) findViewById(R.id.ll_bandphone);
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        HashMap map = new HashMap();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        // Signed with ParameterUtil.getUrl, unlike the list requests, which use getUrlCn.
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/userInfo?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {

            // Held on the callback object, so each MePageInit call fills its own UserInfor.
            public UserInfor ui;

            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == -3) {
                        Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_SHORT).show();
                        sharedPre.setToken(null);
                        Intent intent = new Intent(mContext, FisrtActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (errorCode == 0) {
                        JSONObject data = jo.optJSONObject("Data");
                        if (data != null) {

                            ui = new UserInfor();
                            ui.no = 1;
                            ui.Nickname = data.optString("Nickname");
                            ui.Headimg = data.optString("Headimg");
                            ui.Sex = data.optInt("Sex");
                            ui.Mobile = data.optString("Mobile");
                            ui.QQ = data.optString("QQ");
                            ui.Wechat = data.optString("Wechat");
                            ui.ViewCount = data.optString("ViewCount");
                            ui.Age = data.optInt("Age");
                            ui.CityCn = data.optString("CityCn");
                            ui.Height = data.optInt("Height");
                            ui.Weight = data.optInt("Weight");
                            // Vip is kept as the text of the number, e.g. 2 becomes "2", for the
                            // label tests below.
                            ui.Vip = data.optInt("Vip") + "";

                            ui.Point = data.optInt("Point");
                            ui.MaritalStatus = data.optInt("MaritalStatus");
                            ui.MaritalStatusCn = data.optString("MaritalStatusCn");
                            ui.MonthlyCost = data.optInt("MonthlyCost");
                            ui.MonthlyCostCn = data.optString("MonthlyCostCn");
                            ui.VipDays = data.optInt("VipDays");
                            // Negative day counts show as 0, e.g. -3 days shows 0.
                            ui.VipDays = ui.VipDays < 0 ? 0 : ui.VipDays;
                            ui.Education = data.optInt("Education");
                            ui.EducationCn = data.optString("EducationCn");
                            ui.BloodType = data.optInt("BloodType");
                            ui.BloodTypeCn = data.optString("BloodTypeCn");
                            ui.Occupation = data.optInt("Occupation");
                            ui.OccupationCn = data.optString("OccupationCn");
                            ui.Sex = data.optInt("Sex");
                            // The stored sex drives the home title, inittitle, checknote's sex
                            // test and the avatar placeholder just below.
                            sharedPre.setSex(ui.Sex + "");
                            ui.SexType = data.optInt("SexType");
                            ui.SexTypeCn = data.optString("SexTypeCn");
                            ui.HasBind = data.optBoolean("HasBind");//绑定选项
                            ui.PrivateAlbumCount = data.optInt("PrivateAlbumCount");
                            ui.Headimg = data.optString("Headimg");
                            sharedPre.setHeadimg(ui.Headimg);

                            ui.Label = new ArrayList<String>();
                            JSONArray labels = data.optJSONArray("Label");
                            if (labels != null) {
                                for (int j = 0; j < labels.length(); j++) {
                                    ui.Label.add(labels.optString(j));
                                }
                            }


                            RoundAngleImageView riv_headimg = (RoundAngleImageView) view_mepage.findViewById(R.id.riv_headimg);
                            // The avatar loads through the show endpoint with token and image name
                            // filled in; until it arrives, the placeholder is the boy avatar when
                            // the stored sex is "1" and the girl avatar otherwise.
                            if (ui.Headimg != null && ui.Headimg.length() != 0)
                                Glide.with(mContext).load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}"
                                        .replace("{token}", sharedPre.getToken()).replace("{img}", ui.Headimg)).placeholder(sharedPre.getSex().equals("1") ? R.drawable.defaultavatar_boy2 : R.drawable.defaultavatar_girl).into(riv_headimg);
                            TextView tv_vip = (TextView) view_mepage.findViewById(R.id.tv_vip);

                            // Vip 1 to 3 show a vip1 to vip3 label and 0 hides it; any other value
                            // leaves the label as it was.
                            if (ui.Vip.equals("0")) {
                                tv_vip.setVisibility(View.GONE);
                            } else if (ui.Vip.equals("1")) {
                                tv_vip.setVisibility(View.VISIBLE);
                                tv_vip.setText("vip1");
                            } else if (ui.Vip.equals("2")) {
                                tv_vip.setVisibility(View.VISIBLE);
                                tv_vip.setText("vip2");
                            } else if (ui.Vip.equals("3")) {
                                tv_vip.setVisibility(View.VISIBLE);
                                tv_vip.setText("vip3");
                            }

                            // Unlike its neighbours, this view is looked up in the whole activity
                            // rather than in view_mepage.
                            TextView tv_ViewCount = (TextView) findViewById(R.id.tv_ViewCount);
                            tv_ViewCount.setText(ui.ViewCount + "位联系人");

                            TextView tv_vipday = (TextView) view_mepage.findViewById(R.id.tv_vipday);
                            tv_vipday.setText("我的会员：" + ui.VipDays + "天");
                            TextView tv_gold = (TextView) view_mepage.findViewById(R.id.tv_gold);
                            tv_gold.setText("我的金币：" + ui.Point + "个");

                            TextView tv_city = (TextView) view_mepage.findViewById(R.id.tv_city);
                            tv_city.setText("" + ui.CityCn);


                            TextView tv_sexandage = (TextView) view_mepage.findViewById(R.id.tv_sexandage);
                            // Sex 1 gets the male symbol and background; every other value gets
                            // the female ones.
                            if (ui.Sex == 1) {
                                tv_sexandage.setText("♂ " + ui.Age);
                                tv_sexandage.setBackgroundResource(R.drawable.backnan);
                            } else {
                                tv_sexandage.setText("♀ " + ui.Age);
                                tv_sexandage.setBackgroundResource(R.drawable.backnv);

                            }


                            TextView tv_user_photos = (TextView) view_mepage.findViewById(R.id.tv_user_photos);
                            TextView tv_bandphone = (TextView) view_mepage.findViewById(R.id.tv_bandphone);
                            // The contacts row opens ActivityContarts; it responds only after a
                            // successful profile reply.
                            ll_contacts.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, ActivityContarts.class);
                                    startActivity(intent);
                                }
                            });
                            // A bound user's row only shows a toast; otherwise the row logs the
                            // tap and opens BandPhoneActivity.
                            if (ui.HasBind) {
                                tv_bandphone.setText("已绑定");
                                ll_bandphone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(mContext, "手机已绑定", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                tv_bandphone.setText("未绑定");
                                ll_bandphone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        logDao.add(
                                                sharedPre.getToken(),
                                                "click_mine_bandphone",
                                                "" + System.currentTimeMillis() / 1000);
                                        logDao.check();
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, BandPhoneActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The private-album label shows only for a non-zero count, with a
                            // background for the user's sex.
                            if (ui.PrivateAlbumCount == 0) {
                                tv_user_photos.setVisibility(View.GONE);
                            } else {
                                tv_user_photos.setVisibility(View.VISIBLE);
                                if (ui.Sex == 1)
                                    tv_user_photos.setBackgroundResource(R.drawable.home_label_photos_boy);
                                else
                                    tv_user_photos.setBackgroundResource(R.drawable.home_label_photos_girl);
                            }

                            TextView tv_user_qq = (TextView) view_mepage.findViewById(R.id.tv_user_qq);
                            // When QQ is empty or "未填", the label is hidden and gets a background
                            // for the user's sex. The same rule applies to WeChat and phone below.
                            if (ui.QQ.length() > 0 && !ui.QQ.equals("未填"))
                                tv_user_qq.setVisibility(View.VISIBLE);
                            else {
                                tv_user_qq.setVisibility(View.GONE);
                                if (ui.Sex == 1)
                                    tv_user_qq.setBackgroundResource(R.drawable.home_label_qq_boy);
                                else
                                    tv_user_qq.setBackgroundResource(R.drawable.home_label_qq_girl);
                            }

                            TextView tv_user_webchat = (TextView) view_mepage.findViewById(R.id.tv_user_webchat);
                            if (ui.Wechat.length() > 0 && !ui.Wechat.equals("未填"))
                                tv_user_webchat.setVisibility(View.VISIBLE);
                            else {
                                tv_user_webchat.setVisibility(View.GONE);
                                if (ui.Sex == 1)
                                    tv_user_webchat.setBackgroundResource(R.drawable.home_label_wechat_boy);
                                else
                                    tv_user_webchat.setBackgroundResource(R.drawable.home_label_wechat_girl);
                            }

                            TextView tv_user_phone = (TextView) view_mepage.findViewById(R.id.tv_user_phone);
                            if (ui.Mobile.length() > 0 && !ui.Mobile.equals("未填"))
                                tv_user_phone.setVisibility(View.VISIBLE);
                            else {
                                tv_user_phone.setVisibility(View.GONE);
                                if (ui.Sex == 1)
                                    tv_user_phone.setBackgroundResource(R.drawable.home_label_phone_boy);
                                else
                                    tv_user_phone.setBackgroundResource(R.drawable.home_label_phone_girl);
                            }

                            TextView tv_lable1 = (TextView) view_mepage.findViewById(R.id.tv_lable1);
                            TextView tv_lable2 = (TextView) view_mepage.findViewById(R.id.tv_lable2);
                            TextView tv_lable3 = (TextView) view_mepage.findViewById(R.id.tv_lable3);
                            // All three labels are hidden first, then one is shown per entry, so
                            // two labels leave tv_lable3 hidden and a fourth label is never shown.
                            tv_lable1.setVisibility(View.GONE);
                            tv_lable2.setVisibility(View.GONE);
                            tv_lable3.setVisibility(View.GONE);
                            if (ui.Label.size() > 0) {
                                tv_lable1.setVisibility(View.VISIBLE);
                                tv_lable1.setText(ui.Label.get(0).toString());
                            }
                            if (ui.Label.size() > 1) {
                                tv_lable2.setVisibility(View.VISIBLE);
                                tv_lable2.setText(ui.Label.get(1).toString());
                            }
                            if (ui.Label.size() > 2) {
                                tv_lable3.setVisibility(View.VISIBLE);
                                tv_lable3.setText(ui.Label.get(2).toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Asks the server for counts of new items since the stored times for messages, likes, visitors
     * and appointments. A positive total puts the dotted icon on the message tab; likes and
     * visitors get numeric badges, appointments a red " New ".
     */
    private void checknewmsgnum() {
        HashMap map1 = new HashMap();
        map1.put("appSecret", "YOUR_APP_SECRET");
        map1.put("appId", sharedPre.getAppId());
        map1.put("token", sharedPre.getToken());
        // time is the seconds value stored when the message tab was last opened; the appointment
        // time is read from getcontactmsgtime.
        map1.put("time", "" + sharedPre.getmsgtime());
        map1.put("liketime", "" + sharedPre.getlikemsgtime());
        map1.put("visitortime", "" + sharedPre.getvisitormsgtime());
        map1.put("appointmenttime", "" + sharedPre.getcontactmsgtime());
        // This request is signed with getUrlCnother, unlike the others in this class.
        RequestParams params1 = new RequestParams(ParameterUtil.BaseUrl + "api/User/getdynamics?sign=" + ParameterUtil.getUrlCnother(map1));
        x.http().get(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == -3) {
                        Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_LONG).show();
                        sharedPre.setToken(null);
                        Intent intent = new Intent(mContext, FisrtActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (errorCode == 0) {
                        // The four EllesApp flags are set to false here, before the badge tests
                        // below read them.
                        EllesApp.likeb = false;
                        EllesApp.view1b = false;
                        EllesApp.msgb = false;
                        EllesApp.dateb = false;
                        int totalCount = 0;
                        JSONObject counts = jo.optJSONObject("Data");
                        msg = counts.optInt("MessageCount");//动态count
                        like = counts.optInt("LikeCount");//喜欢count
                        view = counts.optInt("ViewCount");//访客count
                        date = counts.optInt("AppointmentCount");//约会count
                        // MessageCount adds to the total, and so to the tab dot, but has no badge
                        // of its own.
                        totalCount = msg + like + view + date;
                        if (totalCount > 0) {
                            flag2 = false;
                            iv2.setImageResource(R.drawable.tabbar_newsx_dian);
                            likes = like + "";
                            dates = date + "";
                            view1s = view + "";
                            logDao = new LogDao(mContext);
                            sharedPre = new SharedPre(mContext);
                            if (view1s != null && !view1s.equals("0") && !view1s.equals("") && !EllesApp.view1b) {

                                tv_visitor.setText(view1s);
                                tv_visitor.setVisibility(View.VISIBLE);
                                // One digit is padded with spaces, two digits are shown as is, and
                                // three or more show "99": 7 gives " 7 ", 42 gives "42" and 150
                                // gives "99". Likes use the same rule.
                                if (view1s.length() == 1)
                                    tv_visitor.setText(" " + view1s + " ");
                                if (view1s.length() == 2)
                                    tv_visitor.setText(view1s);
                                if (view1s.length() > 2)
                                    tv_visitor.setText("99");
                            }
                            if (dates != null && !dates.equals("0") && !dates.equals("") && !EllesApp.dateb) {
                                tv_contarts.setText(dates);
                                tv_contarts.setVisibility(View.VISIBLE);
                                // dates is never empty here, so any non-zero appointment count
                                // shows a red " New " instead of the number.
                                if (dates.length() > 0) {
                                    tv_contarts.setTextColor(Color.RED);
                                    tv_contarts.setText(" New ");
                                }
                            }
                            if (likes != null && !likes.equals("0") && !likes.equals("") && !EllesApp.likeb) {
                                tv_like.setText(likes);
                                tv_like.setVisibility(View.VISIBLE);
                                if (likes.length() == 1)
                                    tv_like.setText(" " + likes + " ");
                                if (likes.length() == 2)
                                    tv_like.setText(likes);
                                if (likes.length() > 2)
                                    tv_like.setText("99");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    private void loadurl(String url) {
        LogUtil.d("url:" + url);
    }

    /**
     * Creates the date adapter and list listeners, then loads the current page; onActivityResult
     * and loadData use adapter and ptlistview, which exist only after this has run.
     */
    private void loadyuehuiurl(String url) {

        LogUtil.d("url:" + url);
        ptlistview = (PullToRefreshListView) findViewById(R.id.lv_yuehui);
        adapter = new YueHuiAdapter(new ArrayList<YueHuiBean.DataBean>(), mContext);
        ptlistview.setAdapter(adapter);
        ptlistview.setMode(PullToRefreshBase.Mode.BOTH);
        listView = ptlistview.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        loadData();
        ptlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down empties the list and restarts at page 1; pull-up asks for the next
                // page, and page stays raised if that request fails.
                adapter.clean();
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadData();
            }
        });
    }

    /**
     * Requests one page of the date list through Volley, using page and the stored date city, with
     * "不限" sent as empty. A good reply appends the page to adapter; any reply or error ends the
     * pull indicator and dismisses pDialog.
     */
    private void loadData() {
        HashMap map = new HashMap();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("page", page);
        // Date pages hold 5 items. page is changed by the pull listeners in loadyuehuiurl and set
        // back to 1 by a new city (request 9) and by a new appointment (AddYuehuiActivity's callBack).
        map.put("size", 5);
        map.put("buildver", "1");
        map.put("city", sharedPre.getyuehuifilite().equals("不限") ? "" : sharedPre.getyuehuifilite());
        // Shows the pull indicator for every load. onResponse and onErrorResponse clear it with
        // onRefreshComplete.
        ptlistview.setRefreshing();
        String url = ParameterUtil.BaseUrl + "api/Home/appointmentlist" + "?sign=" + ParameterUtil.getUrlCn(map);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ptlistview.onRefreshComplete();
                YueHuiBean yueHuiBean = new Gson().fromJson(response, YueHuiBean.class);
                // -3 logs out and does not return; since -3 is not 0, the else below also toasts
                // the message.
                if (yueHuiBean.getErrorCode() == -3) {
                    Toast.makeText(mContext, yueHuiBean.getMessage(), Toast.LENGTH_SHORT).show();
                    sharedPre.setToken(null);
                    Intent intent = new Intent(mContext, FisrtActivity.class);
                    startActivity(intent);
                    finish();
                }
                if (yueHuiBean.getErrorCode() == 0) {
                    // Items are appended, so a fresh page 1 relies on the caller emptying adapter
                    // first.
                    adapter.additem(yueHuiBean.getData());
                } else {
                    Toast.makeText(mContext, yueHuiBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (pDialog != null)
                    pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ptlistview.onRefreshComplete();
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                if (pDialog != null)
                    pDialog.dismiss();
            }
        });

        // The tag is set after queueing; it only has to be in place before onDestroy's cancelAll.
        // Both sides use the literal "33", and Volley compares tags by reference, which interned
        // string literals satisfy.
        EllesApp.getThisApp().getRequestQueue().add(request);
        request.setTag("33");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued date requests and stops the dot timer created in banerinit.
        EllesApp.getThisApp().getRequestQueue().cancelAll("33");
        timer.cancel();
    }

    /**
     * Sets up the home banner: a rolling pager whose pages come from the bannerlist reply, and a
     * row of dots driven by task from the banner URLs stored in sharedPre. Each page routes its
     * tap by Type: 1 maps LinkUrl to a tab or screen, 2 opens ActivityNews with LinkUrl.
     */
    public void banerinit(View view) {
        // Created before anything else here, so onDestroy can cancel it even when no stored banner
        // set schedules the task.
        timer = new Timer();

        vp_viewpage = (MyRollViewPager) view.findViewById(R.id.rvp_viewpage);
        // The pager advances every 5000 ms while the dots move every 2000 ms, so the two are not
        // in step.
        vp_viewpage.setPlayDelay(5000);
        vp_viewpage.setHintView(new ColorPointHintView(this, Color.parseColor("#FF4081"), Color.WHITE));

        myStaticPagerAdapter = new MyStaticPagerAdapter(new ArrayList<>());
        vp_viewpage.setAdapter(myStaticPagerAdapter);
        HashMap map = new HashMap();
        map.put("appId", sharedPre.getAppId());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/bannerlist?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ViewPagerBean viewPagerBean = new Gson().fromJson(result, ViewPagerBean.class);
                if (viewPagerBean.getErrorCode() == 0) {
                    final List<ViewPagerBean.DataBean> data = viewPagerBean.getData();


                    final ArrayList<ImageView> imageViews = new ArrayList<>();

                    for (int i = 0; i < data.size(); i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageViews.add(imageView);
                        final int finalI = i;
                        imageViews.get(i).setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT));
                        // Each image loads as a bitmap into a SimpleTarget and is set on the view
                        // at the same index; finalI pins that index for both callbacks.
                        Glide.with(mContext).load(ParameterUtil.BaseUrl + data.get(finalI).getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageViews.get(finalI).setImageBitmap(resource);
                            }
                        });
                        imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (data.get(finalI).getType() == 1) {
                                    Intent intent = new Intent();
                                    // LinkUrl appointment picks tab 1, dynamic and news pick tab 2
                                    // and mine picks tab 3; changeinfo, myphoto, recharge, mydate,
                                    // bandphone and login open screens; the other listed values
                                    // and any unlisted value do nothing.
                                    switch (data.get(finalI).getLinkUrl()) {
                                        case "person":
                                            break;
                                        case "main":
                                            break;
                                        case "MainList":
                                            break;
                                        case "dateinfo":
                                            break;
                                        case "appointment":
                                            // Selecting a tab that is not current runs the tab
                                            // change listener, which rebinds the top bar and, for
                                            // tab 1, builds the date list on first use.
                                            mContext.tabhost.setCurrentTab(1);
                                            break;
                                        case "accountlogin":
                                            break;
                                        case "dynamic":
                                            mContext.tabhost.setCurrentTab(2);
                                            break;
                                        case "otherlogin":
                                            break;
                                        case "news":
                                            mContext.tabhost.setCurrentTab(2);
                                            break;
                                        case "mine":
                                            mContext.tabhost.setCurrentTab(3);
                                            break;
                                        case "changeinfo":
                                            intent.setClass(mContext, MydataActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                        case "myphoto":
                                            intent.setClass(mContext, MyPhotosActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                        case "recharge":
                                            intent.setClass(mContext, BuyActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                        case "mydate":
                                            intent.setClass(mContext, MyyuehuiLtActivity1.class);
                                            mContext.startActivity(intent);
                                            break;
                                        case "bandphone":
                                            intent.setClass(mContext, BandPhoneActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                        case "login":
                                            intent.setClass(mContext, MainLoginActivity.class);
                                            mContext.startActivity(intent);
                                            break;
                                    }

                                } else if (data.get(finalI).getType() == 2) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, ActivityNews.class);
                                    intent.putExtra("url", data.get(finalI).getLinkUrl());
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                    // The views reach the adapter only after the loop, in reply order.
                    myStaticPagerAdapter.addViews(imageViews);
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

        iv_baner_point = (LinearLayout) view.findViewById(R.id.iv_baner_point);
        // The dots follow the URL set stored in sharedPre, not the reply above; the set's
        // iteration order decides dot order.
        Set<String> set = sharedPre.getBannerListUrl();
        if (sharedPre.getBannerListUrl() != null) {
            try {
                Iterator<String> io = set.iterator();
                banerList = new ArrayList<>();
                while (io.hasNext()) {
                    final String str = io.next();
                    banerList.add(str);
                    //添加导航点
                    ImageView point = new ImageView(mContext);
                    // Dots are 10 by 10 pixels, not dp.
                    point.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
                    point.setImageResource(R.drawable.point);
                    iv_baner_point.addView(point);

                    ImageView iv1 = new ImageView(mContext);
                    iv1.setBackgroundColor(Color.RED);
                    iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                        }

                    });
                    x.image().bind(iv1, str);
                }
            } catch (Exception e1) {

            }
            // Starts at once and repeats every 2000 ms; scheduled only when a stored set exists.
            timer.schedule(task, 0, 2000);
        }
    }

    private GoogleApiClient client;

    /**
     * Paired with onStop: connects the client and starts an app indexing view action, which onStop
     * ends with an equal action before disconnecting.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "M Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://zalvotro.com.ellesyy/http/host/path"));
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "M Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://zalvotro.com.ellesyy/http/host/path"));
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Shows a type 2 note full screen, with its image loaded from BaseUrl plus Url. Close
     * dismisses; the jump button dismisses and opens ActivityNews with LinkUrl, where a null
     * LinkUrl becomes the text "null" through the + "".
     */
    public void pop(BoteBean boteBean, final int i) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.FullScreenDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pop, null);
        btn_off = (ImageButton) view.findViewById(R.id.btn_off);
        iv_pop = (ImageView) view.findViewById(R.id.iv_pop);
        btn_gojump = (Button) view.findViewById(R.id.btn_gojump);

        builder.setView(view, 0, 0, 0, 0);
        Glide.with(mContext).load(ParameterUtil.BaseUrl + boteBean.getData().get(i).getUrl()).centerCrop().into(iv_pop);
        final AlertDialog show1 = builder.show();
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show1.dismiss();
            }
        });
        btn_gojump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show1.dismiss();
                Intent intent = new Intent(MActivity.this, ActivityNews.class);
                intent.putExtra("url", boteBean.getData().get(i).getLinkUrl() + "");

                MActivity.this.startActivity(intent);
            }
        });

    }


    /**
     * Shows a type 1 note in the same layout as pop, keeping the dialog in the field show. The
     * jump button dismisses it and, for note Type 1, routes LinkUrl as the banner does plus a
     * person case; any other type only dismisses.
     */
    public void pop2(BoteBean boteBean, final int i) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.FullScreenDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pop, null);
        btn_off = (ImageButton) view.findViewById(R.id.btn_off);
        iv_pop = (ImageView) view.findViewById(R.id.iv_pop);
        btn_gojump = (Button) view.findViewById(R.id.btn_gojump);

        Glide.with(mContext).load(ParameterUtil.BaseUrl + boteBean.getData().get(i).getUrl()).centerCrop().into(iv_pop);
        builder.setView(view, 0, 0, 0, 0);
        show = builder.show();
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        btn_gojump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.dismiss();
                if (boteBean.getData().get(i).getType() == 1) {
                    Intent intent = new Intent();
                    switch (boteBean.getData().get(i).getLinkUrl()) {
                        case "person":
                            // person takes Para after its first '=', e.g. "id=42" gives "42"; with
                            // no '=', indexOf gives -1 and substring(0) keeps the whole text.
                            // PersonActivity opens with request 999, as from the home list.
                            String s = boteBean.getData().get(i).getPara();

                            s = s.substring(s.indexOf('=') + 1);
                            intent.setClass(mContext, PersonActivity.class);
                            intent.putExtra("id", s);
                            mContext.startActivityForResult(intent, 999);
                            break;
                        case "main":
                            break;
                        case "MainList":
                            break;
                        case "dateinfo":
                            break;
                        case "appointment":
                            mContext.tabhost.setCurrentTab(1);
                            break;
                        case "accountlogin":
                            break;
                        case "dynamic":
                            mContext.tabhost.setCurrentTab(2);
                            break;
                        case "otherlogin":
                            break;
                        case "news":
                            mContext.tabhost.setCurrentTab(2);
                            break;
                        case "mine":
                            mContext.tabhost.setCurrentTab(3);
                            break;
                        case "changeinfo":
                            intent.setClass(mContext, MydataActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case "myphoto":
                            intent.setClass(mContext, MyPhotosActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case "recharge":
                            intent.setClass(mContext, BuyActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case "mydate":
                            intent.setClass(mContext, MyyuehuiLtActivity1.class);
                            mContext.startActivity(intent);
                            break;
                        case "bandphone":
                            intent.setClass(mContext, BandPhoneActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case "login":
                            intent.setClass(mContext, MainLoginActivity.class);
                            mContext.startActivity(intent);
                            break;
                    }

                }
            }
        });


    }


    /**
     * Loads one message page of 10 for msgPage, using the stored message time.
     */
    private void loadMsgData() {

        // Pages hold 10 messages; the map is signed into the query by getUrlCn like the home list.
        HashMap map = new HashMap();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("page", msgPage);
        map.put("size", 10);
        map.put("time", sharedPre.getmsgtime());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/getletterlist?sign=" + ParameterUtil.getUrlCn(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // onRefreshComplete runs before parsing, so the indicator ends even when the catch
                // swallows a parse or null-data failure.
                try {
                    lv_msg.onRefreshComplete();
                    MsgListBean msgListBean = new Gson().fromJson(result, MsgListBean.class);
                    if (msgListBean.getErrorCode() == 0) {
                        List<MsgListBean.DataBean> data = msgListBean.getData();
                        // A page-1 reply replaces the whole MsgDao cache and later pages append to
                        // it, so the cache holds the pages loaded since the last page 1.
                        if (1 == msgPage) {
                            msgDao.deletelist();
                        }


                        msgDao.addList(data, 0, data.size());
                        msgAdapter.addItem(data);

                    } else {
                        Toast.makeText(mContext, msgListBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                lv_msg.onRefreshComplete();
                // A failed page above 1 lowers msgPage, so the next pull-up asks for that page
                // again; failing page 3 returns msgPage to 2.
                if (msgPage > 1)
                    msgPage--;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


}
