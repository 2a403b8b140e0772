/*
 * Checks `MainLoginActivity`, the login hub. It routes by the token and flag stored in
 * `SharedPre`, opens the agreement page and loads the base lists for the stored sex. It also runs
 * social sign-in, where `UMShareAPI.completeNextWith` decides whether the next authorisation
 * completes and with which uid; with no such call the authorisation is cancelled. After each
 * attempt the buttons must be enabled again and no progress dialog may still be showing.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zalvotro.com.ellesyy.utils.SharedPre;

/** Login hub (MainLoginActivity): routing by stored state, agreement page, base data, social sign-in. */
public class SigninHubTest extends AppTestBase {
    private final SharedPre sp = new SharedPre(RuntimeEnvironment.getApplication());

    private static MainLoginActivity hub() {
        return Robolectric.buildActivity(MainLoginActivity.class).setup().get();
    }

    @Test
    public void hubRoutesByStoredTokenAndFlag() {
        signIn(newUser(1, "北京", 30), 1);
        MainLoginActivity a = hub();
        // When a token and a set flag are stored, the hub goes home and closes itself.
        assertEquals(MActivity.class.getName(), started());
        assertTrue(a.isFinishing());

        sp.setFlag(false);
        a = hub();
        assertEquals(RegNextActivity.class.getName(), started());
        // When the flag is cleared, the hub sends the user to finish registration and stays open
        // underneath.
        assertFalse(a.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheWebPageWithItsTitle() {
        hub().findViewById(R.id.tv_goxieyi).performClick();
        Intent page = nextStarted();
        // The page URL is built from the server base address.
        assertEquals(server.baseUrl() + "/html/xieyi.html", page.getStringExtra("url"));
        WebActivity web = open(page);
        assertEquals("用户协议", text(web, R.id.tv_title));
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.contactus_wv)).getLastLoadedUrl());
    }

    @Test
    public void hubLoadsTheBaseListsOfTheStoredSex() {
        sp.setSex("1");
        hub();
        // The list arrives in the background; the assertion message prints the whole stored JSON
        // if "外貌" is missing.
        waitUntil(() -> sp.getCareAboutJo().length() > 0);
        assertTrue(sp.getCareAboutJo().toString(), sp.getCareAboutJo().toString().contains("外貌"));
    }

    @Test
    public void socialSignInIsCancelledUnlessCompleted() {
        MainLoginActivity a = hub();
        a.findViewById(R.id.iv_qq).performClick();
        // The button is disabled while authorisation runs, which blocks a second tap.
        assertFalse(a.findViewById(R.id.iv_qq).isEnabled());
        waitUntil(() -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.iv_qq).isEnabled());
        assertTrue(a.findViewById(R.id.tv_gologin).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, sp.getToken());

        UMShareAPI.completeNextWith("");
        a.findViewById(R.id.iv_qq).performClick();
        waitUntil(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.iv_qq).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.iv_sina).performClick();
        // Here the hub's listener is called directly with a null data map. It must recover like
        // any other failure, leaving the button enabled and storing no token.
        ReflectionHelpers.<UMAuthListener>getField(a, "umAuthListener").onComplete(SHARE_MEDIA.SINA, 0, null);
        assertTrue(a.findViewById(R.id.iv_sina).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, sp.getToken());
    }

    @Test
    public void socialSignInStoresTheSessionPrefillsProfileAndLaterRoutesHome() {
        String uid = "wx" + System.nanoTime();
        UMShareAPI.completeNextWith(uid);
        hub().findViewById(R.id.iv_weixin).performClick();
        Intent next = nextStarted();
        // A first social sign-in creates an account without basics, stores its token and id, and
        // leads to the second registration step.
        assertEquals(RegNextActivity.class.getName(), next.getComponent().getClassName());
        String token = sp.getToken();
        assertEquals(call("api/User/userInfo", "token", token).optJSONObject("Data").optString("ID"), sp.getCustomerId());
        assertFalse(sp.getFlag());

        UMShareAPI.completeNextWith(uid);
        // The registration step asks for the social profile again, which is why another completion
        // is set up just before opening it. The nickname is then filled with "user" followed by
        // the uid.
        EditText nickname = open(next).findViewById(R.id.et_nickname);
        waitUntil(() -> ("user" + uid).equals(nickname.getText().toString()));

        // Once the basics are saved and the token is cleared, the same uid signing in again must
        // go straight home and set the flag.
        call("api/User/savebasics", "token", token, "nickname", "n", "sex", 1, "age", 25, "city", "北京");
        sp.setToken(null);
        UMShareAPI.completeNextWith(uid);
        MainLoginActivity a = hub();
        a.findViewById(R.id.iv_weixin).performClick();
        assertEquals(MActivity.class.getName(), started());
        assertTrue(a.isFinishing());
        assertTrue(sp.getFlag());
        assertEquals(call("api/User/userInfo", "token", sp.getToken()).optJSONObject("Data").optString("ID"), sp.getCustomerId());
    }
}
