package zalvotro.com.ellesyy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import zalvotro.com.ellesyy.EllesApp;
import zalvotro.com.ellesyy.LoginActivity;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registration with mobile, SMS code and password; the code is sent with FindPwActivity's 60 s
 * countdown. BandPhoneActivity reuses the form without the password.
 */
public class ActivityRegPhone extends BaseActivity {
    private static final int Time_Tick_Count = 60;
    Boolean taskbs = false;
    Timer timer = new Timer();
    int recLen = Time_Tick_Count;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (taskbs) {
                        recLen--;
                        EllesApp.RecodeTime = recLen;
                        tv_re.setText("" + recLen);
                        if (recLen <= 0) {
                            taskbs = false;
                            tv_sendcode.setEnabled(true);
                            recLen = Time_Tick_Count;
                        }
                    }
                }
            });
        }
    };
    private TextView tv_sendcode, tv_re;
    protected EditText et_phone, et_code, et_password;
    protected SharedPre sharedPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_phone);
        LoginActivity.topbar(this, "手机注册");
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_re = (TextView) findViewById(R.id.tv_re);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        sharedPre = new SharedPre(this);
        timer.schedule(task, 1000, 1000);
        tv_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_phone.getText().toString().trim().length() != 11) {
                    Toast.makeText(ActivityRegPhone.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else {
                    taskbs = true;
                    recLen = Time_Tick_Count;
                    tv_sendcode.setEnabled(false);
                    sendcode();
                }
            }
        });
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    protected void submit() {
        if (et_code.getText().toString().length() == 0 || et_phone.getText().toString().length() == 0 || et_password.getText().toString().length() == 0) {
            Toast.makeText(this, "不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        EllesApp.RecodeTime = 0;
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("mobile", et_phone.getText().toString().trim());
        map.put("captcha", et_code.getText().toString().trim());
        map.put("password", et_password.getText().toString().trim());
        LoginActivity.login(this, "api/User/regphone", map);
    }

    private void sendcode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("mobile", et_phone.getText().toString().trim());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/sendcode?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.optInt("ErrorCode") == 0) {
                        Toast.makeText(ActivityRegPhone.this, jo.optString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
