/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the phone,
 * code and new password to the server. A single Timer started in onCreate fires every second for
 * the life of the screen. Its task only counts down while counting is set, which a valid send-code
 * click does, and this keeps that button disabled for 60 seconds. Both requests are GET calls
 * whose query is built from a parameter map by ParameterUtil.getUrl and appended to
 * ParameterUtil.BaseUrl. A reset reply with code 0 shows the server message and closes the screen.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class FindPwActivity extends Activity {
    private FindPwActivity mContext;
    private ImageView iv_back;
    private TextView tv_sendcode, tv_re;
    private EditText et_phone, et_code, et_password;
    private Button btn_enter;
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Set by the send-code click and cleared when the countdown reaches zero. It is read and
     * written only in the UI-thread runnable and in click handlers, so no locking is used.
     */
    Boolean counting = false;
    Timer timer = new Timer();
    /**
     * Seconds still to wait; the value is copied into EllesApp.RecodeTime on every tick.
     */
    int secondsLeft = COUNTDOWN_SECONDS;
    /**
     * Runs on the Timer's background thread and switches to the UI thread before touching fields
     * or views. For example, after a click the value starts at 60, and the 60th tick brings
     * secondsLeft to 0, shows "0", re-enables the send button and restores 60 for the next run.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {     // UI thread
                @Override
                public void run() {
                    if (counting) {
                        secondsLeft--;
                        EllesApp.RecodeTime = secondsLeft;
                        tv_re.setText("" + secondsLeft);
                        if (secondsLeft <= 0) {
                            counting = false;
                            tv_sendcode.setEnabled(true);
                            secondsLeft = COUNTDOWN_SECONDS;
                        }
                    }
                }
            });
        }
    };
    private SharedPre sharedPre;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pw);
        mContext = this;
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_re = (TextView) findViewById(R.id.tv_re);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_enter = (Button) findViewById(R.id.btn_enter);
        sharedPre = new SharedPre(this);
        // The first tick comes after one second and then every second until onDestroy cancels the
        // timer. Ticks do nothing while counting is false.
        timer.schedule(task, 1000, 1000);
        tv_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                // Only the length is checked: exactly 11 characters after trimming, whether or not
                // they are digits.
                if (phone.length() != 11) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else {
                    // The countdown starts before the request is sent, and it runs its full 60
                    // seconds even if the request fails.
                    counting = true;
                    secondsLeft = COUNTDOWN_SECONDS;
                    tv_sendcode.setEnabled(false);
                    sendcode();
                }
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks untrimmed lengths, so whitespace-only input passes here but is then sent
                // trimmed.
                if (et_code.getText().toString().length() == 0 || et_phone.getText().toString().length() == 0 || et_password.getText().toString().length() == 0) {
                    Toast.makeText(mContext, "不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Clears the shared countdown value before the reset is submitted.
                EllesApp.RecodeTime = 0;
                Map<String, String> map = new HashMap<String, String>();
                map.put("appId", sharedPre.getAppId());
                map.put("password", et_password.getText().toString().trim());
                map.put("mobile", et_phone.getText().toString().trim());
                map.put("captcha", et_code.getText().toString().trim());
                RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/reset?sign=" + ParameterUtil.getUrl(map));
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            String message = jo.optString("Message");
                            // optInt yields 0 when ErrorCode is missing, so such a response counts
                            // as success. Unparsable JSON is only logged and leaves the screen
                            // open.
                            int errorCode = jo.optInt("ErrorCode");
                            if (errorCode == 0) {
                                Toast.makeText(FindPwActivity.this, jo.optString("Message"), Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(FindPwActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(FindPwActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        topbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown's timer thread would otherwise outlive the screen.
        timer.cancel();
    }

    private void topbar() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void sendcode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("mobile", et_phone.getText().toString().trim());
        // Only ErrorCode 0 gives feedback, as a toast of the server message. Other codes, bad JSON
        // and network errors are silent apart from the running countdown.
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/sendcode?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == 0) {
                        Toast.makeText(FindPwActivity.this, jo.optString("Message"), Toast.LENGTH_LONG).show();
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
