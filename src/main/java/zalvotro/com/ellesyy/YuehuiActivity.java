/*
 * Hosts a JavaScript-enabled WebView showing appointment pages from the URL passed as the "url"
 * extra. Every link the page follows passes through the WebViewClient: profile links of the form
 * "view?ID=" open PersonActivity with the id taken from the link, and all other links load in the
 * same WebView. isFirstPage is kept current on each navigation, and the back button uses it to
 * choose between closing the activity and going back in the WebView history. The "发布" button opens
 * AddYuehuiActivity.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import zalvotro.com.ellesyy.utils.SharedPre;

import org.xutils.common.util.LogUtil;

public class YuehuiActivity extends Activity {
    private WebView pricepage;
    private String url;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_search;
    private ImageView iv_search;
    private YuehuiActivity mContext;
    private SharedPre sharedPre;
    /**
     * True while the WebView is on the start page or a page whose URL contains
     * "Appointment/Detail"; the back button then closes the activity.
     */
    private Boolean isFirstPage=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuehui);
        mContext=this;
        url=getIntent().getStringExtra("url");
        sharedPre=new SharedPre(YuehuiActivity.this);
       isFirstPage=true;
        topbar();
        loadurl(url);

    }

    private void topbar() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_title.setText("约会");
        iv_search.setVisibility(View.GONE);

        tv_search.setText("发布");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen when on a detail page or when there is no WebView history to
                // return to.
                if(isFirstPage || !pricepage.canGoBack()){
                    finish();
                }
                pricepage.goBack();


            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext,AddYuehuiActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadurl(String url) {
        // indexOf greater than 0 means the marker occurs after the first character, which holds
        // for any full URL containing it.
        if (url.indexOf("Appointment/Detail")>0){
            isFirstPage=true;
        }
        pricepage = (WebView) findViewById(R.id.pricepage);
        pricepage.loadUrl(url);
        WebSettings webSettings = pricepage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        pricepage.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Updated before each navigation, so it describes the page being loaded, not the
                // one being left.
                isFirstPage=url.indexOf("Appointment/Detail")>0;

                // Profile links are opened natively instead of in the WebView.
                if (url.indexOf("view?ID=")>0){
                    Intent intent = new Intent();
                    intent.setClass(mContext,PersonActivity.class);

                    // The id is all text after the first "=" in the URL; for ".../view?ID=42" this
                    // yields "42".
                    String id = url.substring(url.indexOf("=") + 1);
                    LogUtil.d(id);
                    intent.putExtra("id",id);
                    startActivity(intent);

                }else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the app has handled every URL itself, in both
                // branches.
                return true;
            }

        });
        pricepage.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                System.out.println("title:" + title);
            }
        });

    }
}
