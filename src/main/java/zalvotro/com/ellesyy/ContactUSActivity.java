/*
 * Shows a contact page: a title bar whose back text closes the activity, and a WebView that loads
 * BaseUrl plus html/kefu.html. Links inside that page open in the same WebView.
 */
package zalvotro.com.ellesyy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;

public class ContactUSActivity extends BaseActivity {
    TextView tv_back, tv_title, tv_search;
    WebView contactus_wv;
    ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_lt);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_title.setText("联系我们");
        iv_search.setVisibility(View.GONE);
        tv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contactus_wv = (WebView) findViewById(R.id.contactus_wv);
        contactus_wv.loadUrl(ParameterUtil.BaseUrl+"html/kefu.html");
        contactus_wv.setWebViewClient(new WebViewClient(){

            // Loading the url here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }
}
