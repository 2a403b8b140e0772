/*
 * Goes through account login, password reset, and registration by account or phone, starting each
 * from the login hub. `fromHub` builds the hub, taps one of its views and opens the started
 * screen. `toast` waits for an exact message and then clears it, so the next wait cannot match an
 * old toast. `sendCode` requests an SMS code and reads it back from `server`. After each flow, the
 * stored session in `SharedPre` and the server's records are checked.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zalvotro.com.ellesyy.utils.SharedPre;

/** Account login, forgotten password, and registration by account or phone, from the login hub. */
public class SigninAccountTest extends AppTestBase {
    private final SharedPre sp = new SharedPre(RuntimeEnvironment.getApplication());

    /** Opens the screen the hub's view starts. */
    private static <T extends Activity> T fromHub(int id) {
        Robolectric.buildActivity(MainLoginActivity.class).setup().get().findViewById(id).performClick();
        return open(nextStarted());
    }

    private static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after the match means two checks in a row for the same text still need two
        // toasts.
        ShadowToast.reset();
    }

    private static String mobile() {
        // The remainder is padded to eight digits, making an 11-digit number. For example, a
        // `nanoTime` of 123456789012 gives 56789012, so the number is "13956789012", and a
        // remainder of 42 pads to "00000042". Using the clock keeps numbers from clashing between
        // runs.
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** Asks for a code for the mobile on the screen and returns the one the stand-in sent. */
    private static String sendCode(Activity a, String mobile) {
        type(a, R.id.et_phone, mobile);
        a.findViewById(R.id.tv_sendcode).performClick();
        // The send button is disabled as soon as a code is requested, before the confirmation
        // toast arrives.
        assertFalse(a.findViewById(R.id.tv_sendcode).isEnabled());
        toast("验证码已发送");
        return server.smsCode(mobile);
    }

    @Test
    public void accountLogin() {
        String[] user = newUser(0, "上海", 22);
        LoginActivity a = fromHub(R.id.tv_gologin);
        type(a, R.id.et_account, user[2]);
        a.findViewById(R.id.btn_enter).performClick();
        // Only the account has been typed so far, so the empty password is refused.
        toast("不能为空！");
        type(a, R.id.et_password, "wrong");
        a.findViewById(R.id.btn_enter).performClick();
        toast("账号或密码错误");
        type(a, R.id.et_password, "pw123456");
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals(MActivity.class.getName(), started());
        assertTrue(a.isFinishing());
        // A successful login stores the flag and the customer id that match the server's user.
        assertTrue(sp.getFlag());
        assertEquals(user[1], sp.getCustomerId());
        assertEquals(user[1], call("api/User/userInfo", "token", sp.getToken()).optJSONObject("Data").optString("ID"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String m = mobile();
        call("api/User/sendcode", "mobile", m);
        // The phone account is created through the API, so the login screen is only needed for the
        // reset.
        call("api/User/regphone", "mobile", m, "captcha", server.smsCode(m), "password", "old123");
        LoginActivity login = fromHub(R.id.tv_gologin);
        login.findViewById(R.id.tv_findpw).performClick();
        ActivityController<FindPwActivity> screen = Robolectric.buildActivity(FindPwActivity.class, nextStarted()).setup();
        FindPwActivity a = screen.get();
        // Seven digits are too short for a mobile number, so no code is sent.
        type(a, R.id.et_phone, "1390000");
        a.findViewById(R.id.tv_sendcode).performClick();
        toast("请输入正确的手机号");
        String code = sendCode(a, m);
        TextView countdown = a.findViewById(R.id.tv_re);
        // "59" shows that the resend countdown has started ticking down.
        waitUntil(() -> "59".equals(countdown.getText().toString()));
        type(a, R.id.et_password, "new123");
        a.findViewById(R.id.btn_enter).performClick();
        // The new password is typed but the code field is still empty, so the reset is refused.
        toast("不能为空！");
        type(a, R.id.et_code, code);
        a.findViewById(R.id.btn_enter).performClick();
        toast("密码重置成功");
        assertTrue(a.isFinishing());
        screen.destroy();
        // The main looper is run once after the screen is destroyed. The countdown text must then
        // stay frozen for 1.5 s, longer than one tick, which shows that the timer stopped along
        // with the screen.
        shadowOf(Looper.getMainLooper()).idle();
        String left = countdown.getText().toString();
        long later = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(left, countdown.getText().toString());

        type(login, R.id.et_account, m);
        type(login, R.id.et_password, "new123");
        login.findViewById(R.id.btn_enter).performClick();
        // The new password works, and the account has no basics saved yet, so login leads to the
        // second registration step instead of home.
        assertEquals(RegNextActivity.class.getName(), started());
    }

    @Test
    public void registrationByAccount() {
        LoginActivity a = fromHub(R.id.tv_goreg);
        // The account-registration screen is a `LoginActivity` subtype, which lets `fromHub`
        // return it as one.
        assertTrue(a instanceof RegActivity);
        String name = "acc" + System.nanoTime();
        type(a, R.id.et_account, name);
        type(a, R.id.et_password, "pw1");
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals(RegNextActivity.class.getName(), started());
        // Registering does not set the flag, since the profile basics are still missing.
        assertFalse(sp.getFlag());
        assertEquals(0, call("api/User/login", "account", name, "password", "pw1").optInt("ErrorCode"));
    }

    @Test
    public void registrationByPhone() {
        Activity a = fromHub(R.id.tv_phonereg);
        String m = mobile();
        type(a, R.id.et_code, sendCode(a, m));
        type(a, R.id.et_password, "pw2");
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals(RegNextActivity.class.getName(), started());
        // The id stored after phone registration must be the one the server returns when that
        // phone number logs in.
        assertEquals(sp.getCustomerId(), call("api/User/login", "account", m, "password", "pw2").optJSONObject("Data").optString("CustomerId"));
    }

    @Test
    public void phoneRegistrationRefusesEmptyFields() {
        Activity a = fromHub(R.id.tv_phonereg);
        type(a, R.id.et_phone, mobile());
        type(a, R.id.et_password, "pw3");
        a.findViewById(R.id.btn_enter).performClick();
        toast("不能为空！");
        // Because the code field is empty, the screen must start nothing at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
