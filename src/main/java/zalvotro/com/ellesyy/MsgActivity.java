/*
 * Shows a message web page from the "url" extra in a WebView with JavaScript on, titled by the
 * "name" extra. Navigation stays inside the WebView, except for links containing "view?ID=", which
 * open PersonActivity with the text after the first "=" as the id. isFirstPage is updated on each
 * in-page navigation and read by the Back button in the top bar to choose between closing and
 * stepping back.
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

public class MsgActivity extends Activity {
    private WebView pricepage;
    private TextView tv_back, tv_title, tv_search;
    private ImageView iv_search;
    private SharedPre sharedPre;
    /**
     * True before any navigation, and afterwards while the current URL contains "Message/Index"
     * past its first character.
     */
    private boolean isFirstPage;
    private MsgActivity mContext;
    private String url,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        mContext = this;
        isFirstPage = true;
        url = getIntent().getStringExtra("url");
        name=getIntent().getStringExtra("name");
        topbar();
        sharedPre = new SharedPre(this);
        loadurl(url);

    }

    private void topbar() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search=(ImageView) findViewById(R.id.iv_search);
        tv_title.setText(name);
        iv_search.setVisibility(View.GONE);
        // Both right-side controls are hidden, so the top bar shows only Back and the name.
        tv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, or with no page behind it, Back closes the activity; otherwise
                // it steps back through the WebView history.
                if (isFirstPage || !pricepage.canGoBack())
                    finish();
                pricepage.goBack();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddYuehuiActivity.class);
                startActivity(intent);
            }

        });
    }

    private void loadurl(String url) {
        LogUtil.d("url:" + url);
        pricepage = (WebView) findViewById(R.id.pricepage);
        pricepage.loadUrl(url);
        // The test is indexOf > 0 rather than >= 0, so a match at position 0 does not count; full
        // URLs that start with a scheme never match there.
        if (url.indexOf("Message/Index") > 0)
            isFirstPage = true;
        WebSettings webSettings = pricepage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置WebView 调用 alert
        pricepage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles are only printed to standard output; the bar keeps the name from the
                // Intent.
                System.out.println("title:" + title);
            }
        });

        // Every link is handled here and true is returned, so the WebView loads it itself or hands
        // it to PersonActivity, never to another app.
        pricepage.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Set before routing, so it reflects the clicked URL even when that URL opens
                // PersonActivity instead of loading.
                isFirstPage = url.indexOf("Message/Index") > 0;
                if (url.indexOf("view?ID=") > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PersonActivity.class);
                    String id = url.substring(url.indexOf("=") + 1);
                    LogUtil.d(id);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else
                    view.loadUrl(url);
                return true;
            }

        });
    }

}
