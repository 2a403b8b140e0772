/*
 * Goes through the second registration step, `RegNextActivity`, and the women's contact step,
 * `WomanRegActivity`. `regNext` registers an account through the API and lets the hub route it to
 * step two. Choices are made through list dialogs, an age dialog, and the city picker
 * `Activity01`, whose result is passed back to the step by hand. A woman's "need" picked in step
 * two is passed on as the contact step's `type`. A man goes straight home.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.WomanRegActivity;
import zalvotro.com.ellesyy.utils.SharedPre;

/** Registration step 2 (RegNextActivity with the city picker) and the women's contact step (WomanRegActivity). */
public class SigninProfileTest extends AppTestBase {
    private final SharedPre sp = new SharedPre(RuntimeEnvironment.getApplication());

    /** A registered user without basics, on the RegNextActivity the hub opens. */
    private RegNextActivity regNext() {
        // The token of the new account is stored before the hub is built. With the flag unset, the
        // hub's next start is step two.
        sp.setToken(call("api/User/reg", "account", "r" + System.nanoTime(), "password", "p")
                .optJSONObject("Data").optString("Token"));
        Robolectric.buildActivity(MainLoginActivity.class).setup();
        return open(nextStarted());
    }

    private static WomanRegActivity womanReg() {
        signIn(newUser(0, "广州", 24), 0);
        return Robolectric.buildActivity(WomanRegActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WomanRegActivity.class).putExtra("type", "经济帮助")).setup().get();
    }

    /** Taps a field that opens a list dialog and picks a row. */
    private static void pick(View field, int row) {
        field.performClick();
        chooseItem(row);
    }

    private static void toast(Activity a, int button, String text) {
        // The toast is reset before the tap and checked straight away, which requires the check to
        // raise its toast synchronously.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void womanSavesBasicsThenContactsAndReachesHome() {
        RegNextActivity a = regNext();
        type(a, R.id.et_nickname, "小红");
        pick(a.findViewById(R.id.et_sex), 0);
        assertEquals("女", text(a, R.id.et_sex));
        // Picking row 0 of the sex list makes the field "女" and shows the `meiyong5` view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.meiyong5).getVisibility());
        a.findViewById(R.id.et_age).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "20".equals(text(a, R.id.et_age)));

        a.findViewById(R.id.et_area).performClick();
        Intent toCity = nextStarted();
        // The city picker is started for result with request code 7.
        assertEquals(7, shadowOf(a).getNextStartedActivityForResult().requestCode);
        Activity01 city = open(toCity);
        ((ListView) city.findViewById(R.id.lv_city)).performItemClick(null, 2, 2);
        assertTrue(city.isFinishing());
        assertEquals(8, shadowOf(city).getResultCode());
        shadowOf(a).receiveResult(toCity, 8, shadowOf(city).getResultIntent());
        assertEquals("上海", text(a, R.id.et_area));
        pick(a.findViewById(R.id.et_need), 2);

        a.findViewById(R.id.btn_enter).performClick();
        Intent next = nextStarted();
        assertEquals(WomanRegActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 of the need list, "恋爱婚姻", goes on as the `type` of the contact step.
        assertEquals("恋爱婚姻", next.getStringExtra("type"));
        assertEquals("0", sp.getSex());
        JSONObject me = call("api/User/userInfo", "token", sp.getToken()).optJSONObject("Data");
        // The saved basics are joined into one string, so a single comparison checks all four: Sex
        // 0 is the woman picked above, and Age 20 comes from the dialog.
        assertEquals("小红 0 20 上海", me.optString("Nickname") + " " + me.optInt("Sex") + " " + me.optInt("Age") + " " + me.optString("City"));

        WomanRegActivity w = open(next);
        assertTrue(text(w, R.id.tv_title).contains("恋爱婚姻"));
        LinearLayout pictures = w.findViewById(R.id.ll_show);
        // The contact screen fills `ll_show` with exactly five children in the background.
        waitUntil(() -> pictures.getChildCount() == 5);
        type(w, R.id.et_qq, "27182818");
        w.findViewById(R.id.button).performClick();
        assertEquals(MActivity.class.getName(), started());
        assertEquals("27182818", call("api/User/userInfo", "token", sp.getToken()).optJSONObject("Data").optString("QQ"));
    }

    @Test
    public void basicsAreAllRequiredAndNeedOnlyForWomenMenGoHome() {
        RegNextActivity a = regNext();
        // With every field empty, the step refuses to continue.
        toast(a, R.id.btn_enter, "所有項都未必填項");
        type(a, R.id.et_nickname, "阿强");
        type(a, R.id.et_age, "30");
        type(a, R.id.et_area, "北京");
        pick(a.findViewById(R.id.et_sex), 0);
        // Choosing woman needs the "need" field too, so the same refusal appears even with the
        // other fields filled.
        toast(a, R.id.btn_enter, "所有項都未必填項");

        pick(a.findViewById(R.id.et_sex), 1);
        // Choosing man hides the need field with `INVISIBLE`, and the step no longer requires it.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.meiyong5).getVisibility());
        a.findViewById(R.id.btn_enter).performClick();
        assertEquals(MActivity.class.getName(), started());
        assertEquals("1", sp.getSex());
        // Men finish registration here, so the flag is set and the sex "1" is stored.
        assertTrue(sp.getFlag());
        assertEquals(1, call("api/User/userInfo", "token", sp.getToken()).optJSONObject("Data").optInt("Sex"));
    }

    @Test
    public void contactChecksRefuseBadPhoneQqWechatAndNone() {
        WomanRegActivity a = womanReg();
        EditText phone = a.findViewById(R.id.et_phone), qq = a.findViewById(R.id.et_qq), wx = a.findViewById(R.id.et_wexin);
        // The checks run from empty fields to each kind of contact. Each field is cleared again
        // before the next one is tried, so every toast comes from one field only.
        toast(a, R.id.button, "请至少填写一种联系方式");
        phone.setText("12345678901");
        toast(a, R.id.button, "请输入正确的电话号");
        phone.setText("");
        // All four of these values are refused as QQ numbers.
        for (String bad : new String[]{"12345", "012345", "123456", "987654"}) {
            qq.setText(bad);
            toast(a, R.id.button, "请输入正确的QQ号");
        }
        qq.setText("");
        wx.setText("a");
        toast(a, R.id.button, "请输入正确的微信号");
        // None of the refused taps may start the next screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mobilePrefixFilterAndSpaceStripping() {
        WomanRegActivity a = womanReg();
        EditText phone = a.findViewById(R.id.et_phone), qq = a.findViewById(R.id.et_qq);
        String[][] typedKept = {{"2", ""}, {"12", "1"}, {"171", "17"}, {"147", "147"}, {"1888", "1888"}};
        for (String[] c : typedKept) {
            phone.setText("");
            // Characters are appended one at a time, as if typed, so the filter sees every step.
            // "12" keeps only "1", "171" keeps "17", and "2" is dropped, while "147" and "1888"
            // pass unchanged.
            for (char ch : c[0].toCharArray()) {
                phone.append(String.valueOf(ch));
            }
            assertEquals(c[0], c[1], phone.getText().toString());
        }
        qq.requestFocus();
        // A space inside the QQ number is removed as the text is set, leaving "27182818".
        qq.setText("2718 2818");
        assertEquals("27182818", qq.getText().toString());
    }
}
