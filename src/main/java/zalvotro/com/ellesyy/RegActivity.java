/*
 * Registers a new account by reusing the login form and request with api switched to api/User/reg.
 * The title, button text and account hint are adjusted, and the forgot-password link is hidden.
 */
package zalvotro.com.ellesyy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Account registration: the login form without "忘记密码", sent to api/User/reg.
 */
public class RegActivity extends LoginActivity {
    {
        // Runs during construction, before onCreate, so the inherited click handler sends to reg.
        api = "api/User/reg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topbar("注册");
        ((Button) findViewById(R.id.btn_enter)).setText("注册");
        et_account.setHint("账号");
        findViewById(R.id.tv_findpw).setVisibility(View.GONE);
    }
}
