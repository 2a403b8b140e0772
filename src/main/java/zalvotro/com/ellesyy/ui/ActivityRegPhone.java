/*
 * Phone registration built on the password-reset screen. The parent's onCreate builds the form and
 * the code countdown; this class then retitles the screen, takes the three fields and routes the
 * enter button to submit, which posts through LoginActivity.login.
 */
package zalvotro.com.ellesyy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import zalvotro.com.ellesyy.EllesApp;
import zalvotro.com.ellesyy.FindPwActivity;
import zalvotro.com.ellesyy.LoginActivity;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration with mobile, SMS code and password: FindPwActivity's form and code countdown, sent
 * to api/User/regphone. BandPhoneActivity reuses the form without the password.
 */
public class ActivityRegPhone extends FindPwActivity {
    /**
     * Protected so a subclass can reuse the form and override submit.
     */
    protected EditText et_phone, et_code, et_password;
    protected SharedPre sharedPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the layout these findViewById calls rely on, and the title set
        // next overwrites whatever the parent put there.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("手机注册");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        sharedPre = new SharedPre(this);
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected void submit() {
        // The check uses the raw text, so only truly empty fields stop here; the values sent are
        // trimmed.
        if (et_code.getText().toString().length() == 0 || et_phone.getText().toString().length() == 0 || et_password.getText().toString().length() == 0) {
            Toast.makeText(this, "不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        // Shared static value, reset before every request that passes the check.
        EllesApp.RecodeTime = 0;
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("mobile", et_phone.getText().toString().trim());
        map.put("captcha", et_code.getText().toString().trim());
        map.put("password", et_password.getText().toString().trim());
        // LoginActivity.login makes the request and handles the reply, the same path the login
        // screen uses.
        LoginActivity.login(this, "api/User/regphone", map);
    }
}
