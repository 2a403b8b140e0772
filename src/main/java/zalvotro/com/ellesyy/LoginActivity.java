/*
 * Logs a user in with account and password, and provides the static login that registration shares
 * to store the session. The click handler rejects blank fields, builds the appId, account and
 * password map, and hands it to login. login sends the map as a signed GET to whatever path api
 * holds. On ErrorCode 0 it stores Token, CustomerId and Flag in SharedPre, and Flag picks the next
 * screen; otherwise the server's Message is toasted.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Account login (account name or bound mobile + password). RegActivity reuses it with api/User/reg.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Package-visible and not final so a subclass can point the same form at another endpoint.
     * RegActivity sets it in an instance initializer, which runs before any click reads it.
     */
    String api = "api/User/login";
    EditText et_account, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        topbar("登录");
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_findpw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FindPwActivity.class));
            }
        });
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks use trimmed text, so a password of only spaces counts as empty; the
                // same trimmed values are sent.
                if (et_account.getText().toString().trim().length() == 0 || et_password.getText().toString().trim().length() == 0) {
                    Toast.makeText(LoginActivity.this, "不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("appId", new SharedPre(LoginActivity.this).getAppId());
                map.put("account", et_account.getText().toString().trim());
                map.put("password", et_password.getText().toString().trim());
                // The activity is passed along so login can finish it after a successful reply.
                login(LoginActivity.this, api, map);
            }
        });
    }

    /** Login or registration request: on 0 stores Token, CustomerId and Flag and routes like MainLoginActivity. */
    public static void login(final Activity a, String api, Map<String, String> map) {
        // Static so any activity with its own map can reuse it; the caller supplies every field,
        // and no token is added here.
        final SweetAlertDialog pDialog = loading(a);
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + api + "?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Cb() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.optInt("ErrorCode") == 0) {
                        // Token, CustomerId and Flag are all written before navigating, so the
                        // next screen can read them from SharedPre.
                        JSONObject subjo = jo.optJSONObject("Data");
                        SharedPre sharedPre = new SharedPre(a);
                        sharedPre.setToken(subjo.optString("Token"));
                        sharedPre.setCustomerId(subjo.optString("CustomerId"));
                        boolean flag = subjo.optBoolean("Flag");
                        sharedPre.setFlag(flag);
                        // Flag true goes to MActivity and false to RegNextActivity; either way
                        // this screen is finished, so Back does not return to it.
                        a.startActivity(new Intent(a, flag ? MActivity.class : RegNextActivity.class));
                        a.finish();
                    } else {
                        Toast.makeText(a, jo.optString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the loading dialog still closes in
                    // onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(a, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                pDialog.dismiss();
            }
        });
    }
}
