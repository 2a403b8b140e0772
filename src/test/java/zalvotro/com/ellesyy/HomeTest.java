/*
 * Drives the main screen with Robolectric against the `server` from AppTestBase. Each test creates
 * users there, signs in through the login screen with `home`, then checks the tab bar, dialogs,
 * the user list and the activities the screen starts. Started intents are read with `nextStarted`,
 * and `requestCode` pairs a for-result start with its request code. Results from child screens go
 * back through `receiveResult`. Network replies arrive off the main thread, so checks poll with
 * `waitUntil`, and `loaded` waits for the loading dialog to close before reading the list.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import zalvotro.com.ellesyy.adapter.MyStaticPagerAdapter;
import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.ActivityNews;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.widget.UserInfor;

/** The main screen (MActivity) and its home tab: update check, notes, first-login prompt, list, filter, banner, counts. */
public class HomeTest extends AppTestBase {

    /**
     * Sets the server's update offer back to version 1, not forced, so the version 2 offers made
     * by the update test do not put an update dialog in front of later tests.
     */
    @After
    public void noUpdate() {
        server.update(1, 0);
    }

    @Test
    public void mainScreenOpensAfterSignInReportsTheDeviceAndPromptsToCompleteTheProfile() {
        // Arrays from `newUser` hold the token at 0, the user id at 1 and the nickname at 2. The
        // first argument is the sex: 1 here, 0 for the women in other tests.
        String[] me = newUser(1, "大连", 30);
        MActivity m = home(me, 1);
        for (String tab : new String[]{"home", "yuehui", "msg", "me"}) {
            assertNotNull(shadowOf(m.<TabHost>findViewById(R.id.tabHost)).getSpecByTag(tab));
        }
        assertEquals("首页", bar(m, R.id.tv_title).getText().toString());
        assertEquals("筛选", bar(m, R.id.tv_search).getText().toString());
        // The device report is sent in the background, so this polls until the server lists a
        // device whose CustomerId equals this user's id.
        waitUntil(() -> server.devices().stream().anyMatch(d -> me[1].equals(((Map<?, ?>) d).get("CustomerId"))));
        // This is the first-login prompt. Its exit button must close it, open the profile editor
        // and clear the first-login flag, so the prompt is not shown on the next sign-in.
        Dialog prompt = dialogWith(R.id.btnfirstexit);
        prompt.findViewById(R.id.btnfirstexit).performClick();
        assertEquals(MydataActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        assertFalse(prefs().getFirstLogin());
    }

    @Test
    public void newerBuildShowsItsReleaseNoteAndAForcedOneCannotBeDismissed() {
        String[] me = newUser(1, "大连", 31);
        // The second argument marks the offer as forced. Below, the same version unforced yields a
        // dialog that can be cancelled.
        server.update(2, 1);
        home(me, 1);
        // `dialogWith` on the message id returns the AlertDialog whose message view is showing,
        // which is the update dialog rather than the first-login prompt.
        AlertDialog forced = (AlertDialog) dialogWith(android.R.id.message);
        assertEquals("新版本 2", ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(forced).isCancelable());
        // The positive button hands the download to whatever handles an ACTION_VIEW intent for the
        // apk address on the server.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/download/ellesyy.apk", download.getDataString());
        server.update(2, 0);
        home(me, 1);
        assertTrue(shadowOf(dialogWith(android.R.id.message)).isCancelable());
    }

    @Test
    public void theNoteShownIsTheFirstAboveLastidOfTypeOneOrTwoForTheUsersSex() {
        String[] woman = newUser(0, "大连", 23), man = newUser(1, "大连", 33), other = newUser(0, "大连", 24);
        // `addNote` returns the new note's id; the first argument is the type. Starting just below
        // `typeThree`'s id makes the search begin at a type 3 note, which must be skipped.
        int typeThree = server.addNote(3, 2, "recharge", "");
        server.addNote(1, 1, "person", "id=" + other[1]);
        int forWomen = server.addNote(1, 0, "recharge", "");
        // With lastid 1, the note chosen leads to the customer-service page shown in ActivityNews.
        jump(woman, 0, 1);
        Intent page = nextStarted();
        assertEquals(ActivityNews.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/html/kefu.html", page.getStringExtra("url"));
        // Trace for the woman: the type 3 note is skipped, and the person note (second argument 1)
        // is skipped because it is not for her sex. The women's recharge note is chosen, so
        // BuyActivity opens and that note's id is stored as lastid.
        jump(woman, 0, typeThree - 1);
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(forWomen, prefs().getlastid());
        // Same starting point for a man: after skipping the type 3 note, the person note matches
        // his sex, so its id=... payload opens that user's profile.
        MActivity m = jump(man, 1, typeThree - 1);
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(other[1], person.getStringExtra("id"));
        // Profile screens are started for result with code 999. The list test below sends 999 back
        // to force a reload.
        assertEquals(999, requestCode(m, person));
    }

    @Test
    public void homeListShowsTheChosenCityPageByPageAndARowOpensTheProfile() throws Exception {
        // `women` gives `w[i]` the age 20+i. The list shows the newest first, so `w[10]`, aged 30,
        // heads it.
        String[][] w = women("呼和浩特", 11);
        pay(w[10], 3);
        saveOther(w[10], new JSONObject().put("CareAbout", tags("CareAbout", 0)).put("Introduction", "爱旅行"));
        saveOther(w[8], new JSONObject().put("CareAbout", tags("CareAbout", 0)));
        // The upload returns the image name, and the row tags its avatar ImageView with it. That
        // lets the test find and lose the avatar by tag.
        String avatar = upload(w[10], "api/User/upheadimg");
        MActivity m = home(newUser(1, "大连", 30), 1);
        // In the title bar, tv_back shows the chosen city, and tapping it starts the city picker
        // for result with code 8.
        bar(m, R.id.tv_back).performClick();
        Intent pick = nextStarted();
        assertEquals(8, requestCode(m, pick));
        Activity01 picker = open(pick);
        pickCity(picker, "呼和浩特");
        // Handing the picker's result back makes the screen store the city, relabel the bar and
        // reload with a loading dialog.
        shadowOf(m).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        loaded();
        assertEquals("呼和浩特", bar(m, R.id.tv_back).getText().toString());
        assertEquals("呼和浩特", prefs().getFilite());
        // The first page holds ten users, `w[10]` down to `w[1]`. `w[0]` only comes with the next
        // page.
        assertEquals(names(w, 10, 1), names(m));
        ListView lv = m.findViewById(R.id.lv);
        List<String> vipWithLabels = Arrays.asList(w[10][2], "♀ 30", " vip1 ", "呼和浩特", "我需要:经济实力", "爱旅行", "0");
        // The first data row sits after the header views, so positions are offset by the header
        // count.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals(vipWithLabels, texts(row));
        assertNotNull(row.findViewWithTag(avatar));
        // Recycling the VIP row for a plain user must drop the VIP badge, the tag line, the
        // introduction and the avatar tag. This shows the adapter clears every field it set rather
        // than leaving stale values.
        assertEquals(Arrays.asList(w[9][2], "♀ 29", "呼和浩特", "0"), texts(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv)));
        assertNull(row.findViewWithTag(avatar));
        assertEquals(vipWithLabels, texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), row, lv)));
        assertEquals(Arrays.asList(w[8][2], "♀ 28", "呼和浩特", "我需要:经济实力", "0"), texts(lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, row, lv)));
        // Pulling up at the last row fetches page 2, which adds only `w[0]`.
        loadMore(m);
        waitUntil(() -> names(m).equals(names(w, 10, 0)));
        // Item positions include the header, so position 1 is the first user, `w[10]`.
        m.<ListView>findViewById(R.id.lv).performItemClick(null, 1, 0);
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(w[10][1], person.getStringExtra("id"));
        assertEquals(999, requestCode(m, person));
    }

    @Test
    public void anEmptyPageStepsTheCounterBackAndAProfileResultReloads() {
        String[][] w = women("兰州", 11);
        String[] me = newUser(1, "大连", 30);
        prefs().setFilite("兰州");
        MActivity m = home(me, 1);
        waitUntil(() -> names(m).size() == 10);
        loadMore(m);
        waitUntil(() -> names(m).size() == 11);
        loadMore(m);
        // The page counter is advanced before the request, so it reads 3 at once. Page 3 comes
        // back empty and the counter steps back to 2, so the next pull asks for page 3 again.
        assertEquals(3, m.iCurrentPage);
        waitUntil(() -> m.iCurrentPage == 2);
        assertEquals(names(w, 10, 0), names(m));
        m.<ListView>findViewById(R.id.lv).performItemClick(null, 1, 0);
        Intent person = nextStarted();
        String blocked = ((UserInfor) m.<ListView>findViewById(R.id.lv).getItemAtPosition(1)).Nickname;
        // The server blocks the user behind the opened row. The reload that follows must leave
        // them out: 11 users minus one leaves 10 on the first page.
        call("api/Home/black/" + person.getStringExtra("id"), "token", me[0]);
        // Result code 999 from the profile screen triggers a reload of the list.
        shadowOf(m).receiveResult(person, 999, null);
        loaded();
        assertEquals(10, names(m).size());
        assertFalse(names(m).contains(blocked));
        // With the address unreachable, the reload must still close its loading dialog, which is
        // all `loaded` checks.
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        shadowOf(m).receiveResult(person, 999, null);
        loaded();
    }

    @Test
    public void womenSwitchTheHomeListBetweenAllAndVip() {
        String[] plain = newUser(1, "珠海", 30), rich = newUser(1, "珠海", 40);
        pay(rich, 3);
        prefs().setFilite("珠海");
        MActivity m = home(newUser(0, "珠海", 25), 0);
        // For a woman, the title text is hidden and the All/VIP switch takes its place.
        assertEquals(View.GONE, bar(m, R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.rg_main).getVisibility());
        // The paying user is listed before the plain one.
        waitUntil(() -> names(m).equals(Arrays.asList(rich[2], plain[2])));
        m.findViewById(R.id.rb_vip).performClick();
        waitUntil(() -> names(m).equals(Arrays.asList(rich[2])));
        m.findViewById(R.id.rb_all).performClick();
        waitUntil(() -> names(m).equals(Arrays.asList(rich[2], plain[2])));
    }

    @Test
    public void filterNarrowsTheHomeListByAgeAndCityAndRemembersTheChoice() {
        String[] match = newUser(0, "南昌", 35);
        newUser(0, "南昌", 22);
        newUser(0, "贵阳", 35);
        MActivity m = home(newUser(1, "大连", 30), 1);
        filter(m, f -> {
            // The VIP option is hidden in the filter a man opens.
            assertEquals(View.GONE, f.findViewById(R.id.rl_vip).getVisibility());
            // Ages 30 to 40 rule out the 22-year-old, and the city choice rules out the user in
            // the other city. Only `match` is left.
            age(f, 30, 40);
            city(f, "南昌");
        });
        assertEquals(Arrays.asList(match[2]), names(m));
        // Reopening the filter must show the saved age range and city.
        bar(m, R.id.tv_search).performClick();
        FilterActivity again = open(nextStarted());
        assertEquals("30-40", again.<TextView>findViewById(R.id.tv_age).getText().toString());
        assertEquals("南昌", again.<TextView>findViewById(R.id.tv_aera).getText().toString());
    }

    @Test
    public void filterAnyAgeVipAndPhotoChoicesBecomeTheListQuery() {
        String[] plain = newUser(1, "佛山", 25), vip = newUser(1, "佛山", 28);
        newUser(1, "佛山", 45);
        pay(vip, 3);
        MActivity m = home(newUser(0, "大连", 24), 0);
        filter(m, f -> {
            // A minimum of 0 means no lower bound, so 25 and 28 pass and 45 is cut by the maximum
            // of 30.
            age(f, 0, 30);
            city(f, "佛山");
        });
        assertEquals(Arrays.asList(vip[2], plain[2]), names(m));
        // Each `filter` call keeps the earlier choices, so turning on VIP narrows the same age and
        // city query to the paying user.
        filter(m, f -> f.findViewById(R.id.tb_selectvip).performClick());
        assertEquals(Arrays.asList(vip[2]), names(m));
        filter(m, f -> {
            // None of these users has uploaded a photo, so choosing item 1 in the photo dialog
            // empties the list.
            f.findViewById(R.id.rl_photo).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        });
        assertEquals(Arrays.asList(), names(m));
    }

    @Test
    public void bannerShowsAndATapFollowsItsLink() throws Exception {
        // Threads alive before the screen starts are recorded so that the banner's Timer thread
        // can be told apart from older timers.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        signIn(newUser(1, "大连", 30), 1);
        // The screen is built directly, not through `home`, so that its controller is available to
        // destroy it later.
        ActivityController<MActivity> c = Robolectric.buildActivity(MActivity.class).setup();
        MActivity m = c.get();
        ViewPager pager = (ViewPager) m.<ViewGroup>findViewById(R.id.rvp_viewpage).getChildAt(0);
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        MyStaticPagerAdapter banners = (MyStaticPagerAdapter) pager.getAdapter();
        // Waits until the third banner's image has loaded, which shows all three banners have been
        // bound.
        waitUntil(() -> banners.getView(pager, 2).getDrawable() != null);
        banners.getView(pager, 0).performClick();
        assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());
        banners.getView(pager, 2).performClick();
        Intent page = nextStarted();
        assertEquals(ActivityNews.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/html/kefu.html", page.getStringExtra("url"));
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // Destroying the activity must stop the banner timer: its thread has to end within two
        // seconds.
        c.destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void anExpiredTokenOnTheHomeListSignsOut() {
        newUser(0, "大连", 22);
        MActivity m = home(newUser(1, "大连", 30), 1);
        waitUntil(() -> !names(m).isEmpty());
        // With a token the server rejects, pulling down to refresh must sign out.
        prefs().setToken("expired");
        pull(m.findViewById(R.id.custom_view), 400);
        for (int i = 0; i < 2; i++) {
            // The launcher screen is expected to be started twice, each start checked in turn.
            assertEquals(FisrtActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getToken());
        assertTrue(m.isFinishing());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPre prefs() {
        return new SharedPre(app());
    }

    /** Signs in as the login screen does; it routes to MActivity, which is opened. */
    private static MActivity home(String[] user, int sex) {
        // Stores the credentials and sex the way a completed sign-in leaves them, so the login
        // screen skips straight to the main screen.
        signIn(user, sex);
        open(new Intent(app(), MainLoginActivity.class));
        Intent main = nextStarted();
        assertEquals(MActivity.class.getName(), main.getComponent().getClassName());
        return open(main);
    }

    private static TextView bar(MActivity m, int id) {
        // Title bar controls live inside view_fpage, and `findViewById` is scoped to it.
        return m.findViewById(R.id.view_fpage).findViewById(id);
    }

    private static Dialog dialogWith(int id) {
        // A one-element array lets the polling lambda hand back the dialog. The last dialog that
        // is showing with the view visible wins.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.isShowing() ? d.findViewById(id) : null;
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the main screen with lastid set and taps the note's button. */
    private static MActivity jump(String[] user, int sex, int lastid) {
        // The stored lastid must be set before the screen opens, since the note is fetched while
        // the screen starts.
        prefs().setlastid(lastid);
        MActivity m = home(user, sex);
        dialogWith(R.id.btn_gojump).findViewById(R.id.btn_gojump).performClick();
        return m;
    }

    private static int requestCode(Activity a, Intent started) {
        ShadowActivity.IntentForResult r;
        // Skips for-result starts made by other code until one matches. `filterEquals` compares
        // action, data, type, class and categories but not extras.
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (!r.intent.filterEquals(started));
        return r.requestCode;
    }

    private static String[][] women(String city, int n) {
        String[][] w = new String[n][];
        for (int i = 0; i < n; i++) {
            // Ages rise with the index, 20 for `w[0]` up to 20+n-1. The age and list order tests
            // depend on this.
            w[i] = newUser(0, city, 20 + i);
        }
        return w;
    }

    /** Names of users from..to (newest first, as the list shows them). */
    private static List<String> names(String[][] users, int from, int to) {
        List<String> l = new ArrayList<String>();
        // Counts down. For example, `names(w, 10, 1)` gives the nicknames of `w[10]` through
        // `w[1]`, ten in all.
        for (int i = from; i >= to; i--) {
            l.add(users[i][2]);
        }
        return l;
    }

    private static List<String> names(MActivity m) {
        ListView lv = m.findViewById(R.id.lv);
        List<String> l = new ArrayList<String>();
        // Header views are skipped so that only user rows are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            l.add(((UserInfor) lv.getItemAtPosition(i)).Nickname);
        }
        return l;
    }

    /** Waits until the Loading dialog the screen put up is gone. */
    private static void loaded() {
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog must be the screen's SweetAlertDialog. Otherwise the wait would watch
        // a different dialog.
        assertTrue(loading instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        waitUntil(() -> !loading.isShowing());
    }

    private static void loadMore(MActivity m) {
        ListView lv = m.findViewById(R.id.lv);
        // Scrolls to the last row and runs the pending main-thread work so the list is at its end
        // before the pull-up gesture.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(m.findViewById(R.id.custom_view), -400);
    }

    private static void pull(View v, float dy) {
        // The gesture presses at y=400, moves a quarter of the way, then all of `dy`, and lifts.
        // Positive `dy` pulls down to refresh; -400 moves through 300 to 0 and pulls up to load
        // more.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    private static void pickCity(Activity picker, String city) {
        // The picker's rows follow R.array.city, so the city's index in that array serves as both
        // position and id.
        int i = Arrays.asList(picker.getResources().getStringArray(R.array.city)).indexOf(city);
        picker.<ListView>findViewById(R.id.lv_city).performItemClick(null, i, i);
    }

    /** Opens the filter from the home bar, lets choose() set it, confirms and hands the result back. */
    private static void filter(MActivity m, Consumer<FilterActivity> choose) {
        bar(m, R.id.tv_search).performClick();
        Intent req = nextStarted();
        // The filter is started for result with code 101, and its result is handed back to the
        // main screen below.
        assertEquals(101, requestCode(m, req));
        FilterActivity f = open(req);
        choose.accept(f);
        f.findViewById(R.id.tv_search).performClick();
        shadowOf(m).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        loaded();
    }

    /** Age wheels: 0 is 不限, else the age. */
    private static void age(FilterActivity f, int min, int max) {
        f.findViewById(R.id.rl_age).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheels list ages from 18, so an age maps to its value minus 17. For example, 30 is
        // position 13, and 0 takes position 0.
        d.<WheelView<?>>findViewById(R.id.wheelview_age).performItemClick(null, min == 0 ? 0 : min - 17, 0);
        d.<WheelView<?>>findViewById(R.id.wheelview_subage).performItemClick(null, max == 0 ? 0 : max - 17, 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void city(FilterActivity f, String city) {
        // The area row starts the same city picker that the main screen uses, and its result is
        // delivered to the filter.
        f.findViewById(R.id.rl_aere).performClick();
        Intent pick = nextStarted();
        Activity01 picker = open(pick);
        pickCity(picker, city);
        shadowOf(f).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
