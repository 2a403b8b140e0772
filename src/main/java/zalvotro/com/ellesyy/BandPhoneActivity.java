/*
 * Binds a mobile number to the logged-in account, reusing the inherited phone form with its
 * password field hidden. submit checks that phone and code are filled in and resets
 * EllesApp.RecodeTime. It then sends appId, token, mobile and captcha as one signed GET to
 * api/User/bandphone. The server's Message is always toasted, and the screen closes only when
 * ErrorCode is 0.
 */
package zalvotro.com.ellesyy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import zalvotro.com.ellesyy.ui.ActivityRegPhone;
import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Binds a mobile: ActivityRegPhone's form and code countdown without the password, sent to
 * api/User/bandphone.
 */
public class BandPhoneActivity extends ActivityRegPhone {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("绑定手机");
        ((Button) findViewById(R.id.btn_enter)).setText("绑定");
        // The password field is hidden rather than removed; submit below never reads it, so only
        // phone and code are validated.
        et_password.setVisibility(View.GONE);
    }

    @Override
    protected void submit() {
        // Only emptiness of the untrimmed text is checked, so a value of spaces passes here and is
        // trimmed to an empty string before sending.
        if (et_code.getText().toString().length() == 0 || et_phone.getText().toString().length() == 0) {
            Toast.makeText(this, "不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        // Reset before the request goes out, whatever its outcome turns out to be.
        EllesApp.RecodeTime = 0;
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("mobile", et_phone.getText().toString().trim());
        map.put("captcha", et_code.getText().toString().trim());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/bandphone?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new BaseActivity.Cb() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    Toast.makeText(BandPhoneActivity.this, jo.optString("Message"), Toast.LENGTH_LONG).show();
                    // On any non-zero code the activity stays open, so the user can correct the
                    // number or code and submit again.
                    if (jo.optInt("ErrorCode") == 0) {
                        finish();
                    }
                } catch (JSONException e1) {
                    // A reply that is not JSON is only logged; the user sees no toast.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(BandPhoneActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
