/*
 * Reuses ContactUSActivity's page, replacing its title and URL with the intent's "title" and "url"
 * extras.
 */
package zalvotro.com.ellesyy;

import android.os.Bundle;

/**
 * ContactUSActivity's WebView page with the extras "title" and "url".
 */
public class WebActivity extends ContactUSActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so these values replace whatever the parent set.
        tv_title.setText(getIntent().getStringExtra("title"));
        contactus_wv.loadUrl(getIntent().getStringExtra("url"));
    }
}
