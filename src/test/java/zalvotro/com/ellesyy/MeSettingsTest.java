/*
 * Covers the settings screen reached from the gear on the me tab, against the test server. It
 * checks the screens settings opens, logout's intent and token clearing, and the blacklist with
 * pull-to-refresh and unblocking. settings() signs in, lets the login hub forward to MActivity,
 * drains startup intents, then taps the gear; every test starts from its return. pullDown sends
 * raw touch events because the refresh view reacts to a drag.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

/** Settings and the screens it opens: change password, blacklist, contact us, log out. */
public class MeSettingsTest extends AppTestBase {

    @Test
    public void settingsOpenThePasswordAndContactScreens() {
        SetActivity set = settings(newUser(1, "北京", 30));
        assertTrue(texts(set.getWindow().getDecorView()).contains("设置"));
        // The change-password tap must start ModifyPwActivity.
        assertEquals(ModifyPwActivity.class, open(click(set, R.id.tv_modifypw)).getClass());
        ContactUSActivity contact = open(click(set, R.id.tv_contactus));
        assertEquals("联系我们", text(contact, R.id.tv_title));
        // The contact page's URL is built from the current BaseUrl, so it follows whichever server
        // the test points at.
        assertEquals(ParameterUtil.BaseUrl + "html/kefu.html",
                shadowOf((WebView) contact.findViewById(R.id.contactus_wv)).getLastLoadedUrl());
    }

    @Test
    public void logOutClearsTheTokenAndRestartsAtTheLoginHub() {
        SetActivity set = settings(newUser(0, "北京", 24));
        Intent hub = click(set, R.id.tv_logout);
        assertEquals(MainLoginActivity.class.getName(), hub.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the old back stack is wiped.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, hub.getFlags());
        // The token is cleared by the tap itself, before the hub opens.
        assertNull(new SharedPre(set).getToken());
        open(hub);
        // Without a token, the hub stays put and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void blockedUserIsListedAndCanBeUnblocked() {
        String[] other = newUser(0, "北京", 23);
        String[] me = newUser(1, "北京", 30);
        // me blocks other by id, so other is the one blacklist row.
        call("api/Home/black/" + other[1], "token", me[0]);
        upload(other, "api/User/uppublic");
        BlackListActivity black = open(click(settings(me), R.id.tv_blacklist));
        ListView lv = black.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        // The row shows other's nickname and a "1".
        assertTrue(texts(lv).containsAll(Arrays.asList(other[2], "1")));
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        // On a failed refresh the list is emptied at once, before the failure toast arrives.
        pullDown(black.findViewById(R.id.custom_view));
        assertEquals(0, lv.getCount());
        waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the real server so the next pull can reload the row.
        pointAppAtServer();
        pullDown(black.findViewById(R.id.custom_view));
        waitUntil(() -> lv.getCount() == 1);
        lv.performItemClick(null, 0, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking a row opens a menu whose first item is the unblock action.
        assertEquals("取消黑名单", menu.getListView().getAdapter().getItem(0));
        chooseItem(0);
        waitUntil(() -> lv.getAdapter().getCount() == 0);
        // The server confirms the blacklist is empty, not just the local list.
        assertEquals(0, call("api/User/blacklist", "token", me[0]).optJSONArray("Data").length());
    }

    /** A finger drag down the refresh view, far enough to refresh. */
    private static void pullDown(View v) {
        // All three events share down time t. The drag moves from y 10 to 2000 within 40 ms, well
        // past any refresh threshold.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 2000, 0));
    }

    /** Signs in as the login hub leaves it and taps the gear on the me tab. */
    private static SetActivity settings(String[] user) {
        // Sex is read from the server, so signIn gets the same value newUser stored.
        signIn(user, call("api/User/userInfo", "token", user[0]).optJSONObject("Data").optInt("Sex"));
        Robolectric.buildActivity(MainLoginActivity.class).setup();
        MActivity main = open(nextStarted());
        ((TabHost) main.findViewById(R.id.tabHost)).setCurrentTab(3);
        // Drains startup intents so nextStarted() returns the settings screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The gear is iv_search inside the me page view.
        main.findViewById(R.id.view_mepage).findViewById(R.id.iv_search).performClick();
        return open(nextStarted());
    }
}
