/*
 * Shows the page named by the url extra in a WebView with JavaScript turned on, and turns its link
 * clicks into app actions. Each link's last path segment is matched against known names. A match
 * opens another activity, switches a tab on a static TabHost, or does nothing, and after it the
 * screen finishes. Any other name loads in the same WebView. setTabHost must have been called
 * before a tab-switching link is followed.
 */
package zalvotro.com.ellesyy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import zalvotro.com.ellesyy.BandPhoneActivity;
import zalvotro.com.ellesyy.BuyActivity;
import zalvotro.com.ellesyy.MainLoginActivity;
import zalvotro.com.ellesyy.MyPhotosActivity;
import zalvotro.com.ellesyy.MydataActivity;
import zalvotro.com.ellesyy.MyyuehuiLtActivity1;
import zalvotro.com.ellesyy.PersonActivity;
import zalvotro.com.ellesyy.R;

public class ActivityNews extends BaseActivity {

    private WebView wv_news;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_search;
    private ImageView iv_search;
    private Context mContext;


    /**
     * Stores the TabHost in a static field shared by every instance of this screen. The dynamic,
     * appointment, news and mine links use it without a check.
     */
    public static void setTabHost(TabHost tabHost) {

        tabhost = tabHost;
    }

    /**
     * Static, so the reference outlives any one instance of this screen.
     */
    private static TabHost tabhost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        mContext=ActivityNews.this;
        wv_news = (WebView) findViewById(R.id.wv_news);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_title.setText("");
        iv_search.setVisibility(View.GONE);
        tv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wv_news.loadUrl(getIntent().getStringExtra("url"));
        WebSettings webSettings = wv_news.getSettings();
        // 设置WebView属性 ， 能够执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Link clicks inside the page go through shouldOverrideUrlLoading below instead of loading
        // directly.
        wv_news.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // page name between the last "/" and the query string, if any
                int queryIndex = url.indexOf("?");
                // The name runs from after the last "/" before the "?" to the "?" if there is one.
                // For example, "a/b/person?id=42" gives "person".
                String page = url.substring(url.lastIndexOf("/", queryIndex >= 0 ? queryIndex : url.length())+1,queryIndex >= 0 ? queryIndex : url.length());
                Intent intent = new Intent();
                // A string switch compares with equals, so names are case-sensitive: MainList
                // matches only with that exact capitalisation.
                switch (page){

                    case "main":
                        finish();
                        break;
                    case "changeinfo":
                        intent.setClass(mContext, MydataActivity.class);
                        ActivityNews.this.startActivity(intent);
                        break;
                    case "myphoto":
                        intent.setClass(mContext, MyPhotosActivity.class);
                        ActivityNews.this.startActivity(intent);
                        break;
                    case "mydate":
                        intent.setClass(mContext, MyyuehuiLtActivity1.class);
                        ActivityNews.this.startActivity(intent);
                        break;
                    // accountlogin, MainList, dateinfo and otherlogin start nothing; like every
                    // other match, they end with the finish after the switch.
                    case "accountlogin":

                        break;
                    case "bandphone":
                        intent.setClass(mContext, BandPhoneActivity.class);
                        ActivityNews.this.startActivity(intent);
                        break;
                    case "MainList":
                        break;
                    case  "recharge":
                        intent.setClass(mContext, BuyActivity.class);
                        ActivityNews.this.startActivity(intent);
                        break;

                    case "person":
                        // Takes everything after the first '='. For example, "a/b/person?id=42"
                        // gives "42", and "person?id=42&x=1" gives "42&x=1".
                        String id = url.substring(url.indexOf('=') + 1);
                        intent.setClass(mContext, PersonActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        break;
                    case "dateinfo":

                        break;

                    case "login":
                        intent.setClass(mContext, MainLoginActivity.class);
                        ActivityNews.this.startActivity(intent);
                        break;

                    case "dynamic":
                        // Tab indexes used here: appointment selects 1, dynamic and news both
                        // select 2, and mine selects 3.
                        tabhost.setCurrentTab(2);
                        break;
                    case "appointment":
                        tabhost.setCurrentTab(1);
                        break;
                    case "news":

                        tabhost.setCurrentTab(2);
                        break;
                    case "mine":
                        tabhost.setCurrentTab(3);

                        break;
                    case "otherlogin":

                        break;
                    default:
                        // Any unlisted name is loaded in this WebView, which stays open.
                        view.loadUrl(url);
                        return true;
                }
                // Every link whose name matched closes this screen once its case has run.
                finish();
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
