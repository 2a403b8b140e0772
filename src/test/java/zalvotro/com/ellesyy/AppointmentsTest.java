/*
 * Exercises the appointment screens end to end against BackendServer: the date tab list with its
 * city picker and paging, the detail screen, the member list, the publish form and the user's own
 * list. Each test creates fresh users and posts through AppTestBase.call, signs one user in and
 * then drives the screens. Results are checked through on-screen texts, toasts, started intents
 * and direct reads of the server's state. The helpers at the end answer the app's dialogs and
 * started activities the way the system and the user would. Shared static state, such as
 * EllesApp's photo fields and BaseUrl, carries over between tests and is reset where a test
 * depends on it.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import cn.pedant.SweetAlert.SweetAlertDialog;
import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

/** Appointments: the date tab, the detail, its members, publishing and the own list; gold gates. */
public class AppointmentsTest extends AppTestBase {

    @Test
    public void dateTabFollowsItsCityPagesAndSignsUp() {
        String[] woman = newUser(0, "天津", 25);
        // Posts six appointments so that the list needs a second page after the first five.
        for (int i = 1; i <= 6; i++) post(woman, 1, "天津", "约会" + i);
        String[] man = newUser(1, "天津", 30);
        pay(man, 1);
        signIn(man, 1);
        MActivity m = dateTab();
        View bar = m.findViewById(R.id.view_yuehuipage);
        PullToRefreshListView ptr = (PullToRefreshListView) m.findViewById(R.id.lv_yuehui);
        // The adapter count includes one extra row at each end, so 5 + 2 is a first page of five
        // appointments.
        waitUntil(() -> ptr.getRefreshableView().getAdapter().getCount() == 5 + 2);
        pull(ptr, false);
        waitUntil(() -> !ptr.isRefreshing());
        // The load-more pull may queue starts of its own; clearing the queue makes the next
        // started intent the city picker.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bar.findViewById(R.id.tv_back).performClick();
        Intent pick = nextStarted();
        // The picker must be started for a result with this request code, or chooseCity's answer
        // would not be routed back to the tab.
        assertEquals(9, shadowOf(m).getNextStartedActivityForResult().requestCode);
        chooseCity(m, pick, "天津");
        assertEquals(Arrays.asList("天津", "约会", "发布"), texts(bar));
        // Choosing a city reloads from the first page, so the count falls back to five
        // appointments even though six were loaded before.
        waitUntil(() -> ptr.getRefreshableView().getAdapter().getCount() == 5 + 2);
        pull(ptr, false);
        waitUntil(() -> ptr.getRefreshableView().getAdapter().getCount() == 6 + 2);
        // Position 6 of 8 is the last data row after the leading extra row. It holds the first
        // appointment posted, so the list runs newest first.
        YueHuiBean.DataBean last = (YueHuiBean.DataBean) ptr.getRefreshableView().getAdapter().getItem(6);
        assertEquals("约会1", last.getContent());

        View row = row(m, woman[2]);
        // The row shows nickname, sex symbol with age, city, cost and the sign-up button text, in
        // layout order.
        assertEquals(Arrays.asList(woman[2], "♀ 25", "天津", "AA", "20金币报名"), texts(row));
        row.findViewById(R.id.rl_baoming).performClick();
        waitUntil(() -> "已经报名".equals(((TextView) row.findViewById(R.id.tv_baoming)).getText().toString()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The balance the server reports after one sign-up from a freshly paid account.
        assertEquals(40, gold(man));
        row.findViewById(R.id.iv_content).performClick();
        Intent detail = nextStarted();
        assertEquals(YueHuiInfo.class.getName(), detail.getComponent().getClassName());
        ListView lv = ptr.getRefreshableView();
        assertEquals(((YueHuiBean.DataBean) lv.getItemAtPosition(lv.getPositionForView(row))).getID(), detail.getStringExtra("id"));
        // The row's bean is marked signed up locally, without a reload from the server.
        assertTrue(((YueHuiBean.DataBean) lv.getItemAtPosition(lv.getPositionForView(row))).isIsBoming());
    }

    @Test
    public void detailShowsTheAppointmentSignsUpAndOpensMembersAndPoster() {
        String[] woman = newUser(0, "成都", 26);
        String id = post(woman, 1, "成都", "看电影");
        String[] man = newUser(1, "成都", 31);
        pay(man, 1);
        signIn(man, 1);
        YueHuiInfo info = open(new Intent(RuntimeEnvironment.getApplication(), YueHuiInfo.class).putExtra("id", id));
        View screen = info.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("看电影"));
        // Both ends of the age range come from post, which sends 20 and 40, and 0/10 is the member
        // count before anyone signs up.
        assertTrue(texts(screen).containsAll(Arrays.asList("详细信息", woman[2], "26", "0/10", "AA", "20-40", "成都")));
        info.findViewById(R.id.ll_yuehuilistimg).performClick();
        // With no members yet, tapping the member strip starts nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        info.findViewById(R.id.bt_yuehuibaoming).performClick();
        waitUntil(() -> texts(screen).contains("1/10"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.bt_yuehuibaoming).performClick();
        // A second sign-up is refused with a toast and must not charge again, so the balance stays
        // the same as after a single sign-up.
        waitUntil(() -> "你已经报名了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(40, gold(man));
        // MemmberCount is the field name exactly as the server returns it.
        assertEquals(1, call("api/Home/appointmentdetail/" + id, "token", man[0]).optJSONObject("Data").optInt("MemmberCount"));
        info.findViewById(R.id.ll_yuehuilistimg).performClick();
        Intent members = nextStarted();
        assertEquals(YueHuiListImg.class.getName(), members.getComponent().getClassName());
        // The member list screen receives the appointment id in the list extra.
        assertEquals(id, members.getStringExtra("list"));
        info.findViewById(R.id.iv_headimg).performClick();
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        // The poster's head image opens the poster's profile by customer id.
        assertEquals(woman[1], person.getStringExtra("id"));
    }

    @Test
    public void profilesOpenFromAppointmentsForTheOppositeSexOnly() {
        // The poster is a man, so the man signed in later may not view his profile from the detail
        // screen.
        String[] poster = newUser(1, "重庆", 35);
        String id = post(poster, 1, "重庆", "喝咖啡");
        String[] woman = newUser(0, "重庆", 24);
        String[] man = newUser(1, "重庆", 28);
        pay(man, 1);
        call("api/Home/appointmentsignup/" + id, "token", woman[0]);
        call("api/Home/appointmentsignup/" + id, "token", man[0]);
        // The viewer is a fourth user, a man, distinct from both members.
        signIn(newUser(1, "重庆", 40), 1);

        YueHuiListImg list = open(new Intent(RuntimeEnvironment.getApplication(), YueHuiListImg.class).putExtra("list", id));
        ListView rows = (ListView) list.findViewById(R.id.lv_yuehuiimage);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("已报名", text(list, R.id.tv_title));
        // Row 1 is the man who signed up second; members are listed in sign-up order.
        rows.performItemClick(null, 1, 1);
        assertEquals("只可查看异性", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        rows.performItemClick(null, 0, 0);
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(woman[1], person.getStringExtra("id"));

        YueHuiInfo info = open(new Intent(RuntimeEnvironment.getApplication(), YueHuiInfo.class).putExtra("id", id));
        waitUntil(() -> texts(info.getWindow().getDecorView()).contains("喝咖啡"));
        info.findViewById(R.id.iv_headimg).performClick();
        assertEquals("只可查看异性", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void goldShortSignUpAndPublishLeadToRecharge() {
        String[] woman = newUser(0, "西安", 27);
        String id = post(woman, 1, "西安", "逛街");
        // The man never pays, so every gold-gated action here should offer recharge instead.
        String[] man = newUser(1, "西安", 32);
        signIn(man, 1);
        MActivity m = dateTab();
        row(m, woman[2]).findViewById(R.id.rl_baoming).performClick();
        rechargeFrom("你的金币不足，无法报名");
        YueHuiInfo info = open(new Intent(RuntimeEnvironment.getApplication(), YueHuiInfo.class).putExtra("id", id));
        info.findViewById(R.id.bt_yuehuibaoming).performClick();
        rechargeFrom("你的金币不足，无法报名");

        loadTerms();
        AddYuehuiActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddYuehuiActivity.class));
        add.findViewById(R.id.rl_term).performClick();
        // Choosing a paid term with no gold already raises an alert, before submission.
        choose("15天");
        rechargeFrom("你的金币不足，无法查看");
        // The term is left out of fill, so the form keeps whatever the earlier choice left.
        fill(add, null, "西安", "吃火锅");
        add.findViewById(R.id.tv_search).performClick();
        // Two sign-up alerts and the term alert have been shown so far, so a fourth means the
        // submit raised its own.
        waitUntil(() -> sweetAlerts() == 4);
        rechargeFrom("你的金币不足，无法查看");
        // Nothing was published, so the server lists no own appointments.
        assertEquals(0, call("api/Home/appointmentmyrelease", "token", man[0], "page", 1, "size", 10).optJSONArray("Data").length());
    }

    @Test
    public void publishChecksTheFormInOrder() {
        // The photo field is static and survives earlier tests; clearing it makes the last check
        // reach the missing-photo message.
        EllesApp.yuehuiphoto1 = null;
        signIn(newUser(1, "南京", 30), 1);
        loadTerms();
        AddYuehuiActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddYuehuiActivity.class));
        // The form starts with the opposite sex of the signed-in man.
        assertEquals("女", text(add, R.id.tv_sex_value).trim());
        View submit = add.findViewById(R.id.tv_search);
        // Each submit reports only the first missing field, in the order cost, term, age, area,
        // description and photo.
        submit.performClick();
        assertEquals("请选择费用", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_cost).performClick();
        choose("AA");
        submit.performClick();
        assertEquals("请选择时效", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_term).performClick();
        choose("3天");
        submit.performClick();
        assertEquals("请选择年龄", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_age).performClick();
        // Accepting the age dialog unchanged is enough to set an age range.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click callback before the next submit.
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_city).performClick();
        chooseCity(add, nextStarted(), "南京");
        submit.performClick();
        assertEquals("请输入约会描述", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_txt, "游泳");
        submit.performClick();
        assertEquals("至少传一张图片", ShadowToast.getTextOfLatestToast());
        // A rejected submit leaves the form open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void publishFromTheDateTabChargesTheTermAndReloadsTheList() {
        String[] man = newUser(1, "杭州", 30);
        pay(man, 1);
        signIn(man, 1);
        loadTerms();
        String[] other = newUser(0, "杭州", 22);
        // Five older appointments fill the first page, so the new one can only appear if the tab
        // reloads from the top.
        for (int i = 0; i < 5; i++) post(other, 1, "杭州", "早的约会");
        MActivity m = dateTab();
        PullToRefreshListView ptr = (PullToRefreshListView) m.findViewById(R.id.lv_yuehui);
        waitUntil(() -> ptr.getRefreshableView().getAdapter().getCount() == 5 + 2);
        pull(ptr, false);
        waitUntil(() -> !ptr.isRefreshing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        m.findViewById(R.id.view_yuehuipage).findViewById(R.id.tv_search).performClick();
        Intent intent = nextStarted();
        // The tab must start the form for a result with this request code, so that its own result
        // handling later reloads the list.
        assertEquals(100, shadowOf(m).getNextStartedActivityForResult().requestCode);
        // The form is built from the started intent so it can be recreated below like a real
        // activity.
        ActivityController<AddYuehuiActivity> rotated = Robolectric.buildActivity(AddYuehuiActivity.class, intent).setup();
        assertEquals("发布约会", text(rotated.get(), R.id.tv_title));
        fill(rotated.get(), "7天", "杭州", "西湖散步");
        // Three slots must hold three different files; a single file reused across slots would
        // collapse the set.
        assertEquals(3, new HashSet<File>(Arrays.asList(EllesApp.yuehuiphoto1, EllesApp.yuehuiphoto2, EllesApp.yuehuiphoto3)).size());
        // Recreation, as on rotation, must keep the filled form and photos; the photos live in
        // EllesApp's static fields.
        AddYuehuiActivity add = rotated.recreate().get();
        add.findViewById(R.id.tv_search).performClick();
        waitUntil(add::isFinishing);
        assertEquals("发布约会成功！", ShadowToast.getTextOfLatestToast());
        // The balance after paying and publishing with a 7-day term.
        assertEquals(50, gold(man));
        JSONObject mine = call("api/Home/appointmentmyrelease", "token", man[0], "page", 1, "size", 10).optJSONArray("Data").optJSONObject(0);
        // The server record keeps each form choice: sex 0 is a woman, and the ages 20-36 come from
        // accepting the age dialog's defaults.
        assertEquals(Arrays.asList("西湖散步", "7天", "0", "20", "36", "杭州", "AA", "3"), Arrays.asList(mine.optString("Content"),
                mine.optString("TermCn"), mine.optString("Sex"), mine.optString("AgeStart"), mine.optString("AgeEnd"),
                mine.optString("City"), mine.optString("Cost"), String.valueOf(mine.optJSONArray("ImgList").length())));
        // Even a cancelled result makes the tab reload, which is the only way the man's new
        // appointment shows up here.
        shadowOf(m).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> texts(ptr).contains(man[2]));
    }

    @Test
    public void myAppointmentsListsRecommendedAndOwnAndPublishes() {
        String[] woman = newUser(0, "苏州", 26);
        String theirs = post(woman, 1, "苏州", "看展览");
        String[] man = newUser(1, "苏州", 34);
        pay(man, 1);
        signIn(man, 1);
        loadTerms();
        MActivity m = open(new Intent(RuntimeEnvironment.getApplication(), MActivity.class));
        ((TabHost) m.findViewById(R.id.tabHost)).setCurrentTab(2);
        // Earlier starts are cleared, so nextStarted returns the screen opened by the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        m.findViewById(R.id.ll_contarts).performClick();
        MyyuehuiLtActivity1 my = open(nextStarted());
        PullToRefreshListView ptr = (PullToRefreshListView) my.findViewById(R.id.lv_yuehui);
        waitUntil(() -> texts(ptr).contains(woman[2]));
        View row = row(my, woman[2]);
        assertTrue(texts(row).contains("20金币报名"));
        int at = ptr.getRefreshableView().getPositionForView(row);
        // Clicking the list item itself, not the sign-up button, opens the detail of that
        // appointment.
        ptr.getRefreshableView().performItemClick(row, at, at);
        Intent detail = nextStarted();
        assertEquals(YueHuiInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(theirs, detail.getStringExtra("id"));

        my.findViewById(R.id.rb_wodeyuehui).performClick();
        // The own-list tab must drop the recommended rows.
        waitUntil(() -> !texts(ptr).contains(woman[2]));
        my.findViewById(R.id.tv_search).performClick();
        AddYuehuiActivity add = open(nextStarted());
        fill(add, "3天", "苏州", "骑单车");
        add.findViewById(R.id.tv_search).performClick();
        // After publishing, the own list refreshes by itself with the new appointment.
        waitUntil(() -> texts(ptr).contains(man[2]));
        View own = row(my, man[2]);
        // Users cannot sign up for their own appointment, so the button is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.rl_baoming).getVisibility());
        assertEquals(60, gold(man));
        my.findViewById(R.id.rb_tuijain).performClick();
        my.findViewById(R.id.rb_wodeyuehui).performClick();
        // Switching tabs away and back reloads the own list without mixing in recommended rows.
        waitUntil(() -> texts(ptr).contains(man[2]));
        assertFalse(texts(ptr).contains(woman[2]));
        // Port 1 on loopback refuses connections, so the next request fails quickly.
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        pull(ptr, true);
        // The refresh indicator must stop after the failure, or the list would stay stuck
        // refreshing.
        waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
    }

    @Test
    public void networkErrorsAreToldOnTheDateTabAndTheDetail() {
        String[] woman = newUser(0, "长沙", 25);
        String id = post(woman, 1, "长沙", "散步");
        signIn(newUser(1, "长沙", 30), 1);
        MActivity m = dateTab();
        PullToRefreshListView ptr = (PullToRefreshListView) m.findViewById(R.id.lv_yuehui);
        YueHuiInfo info = open(new Intent(RuntimeEnvironment.getApplication(), YueHuiInfo.class).putExtra("id", id));
        // Both screens must finish loading before the address is broken, so only the later
        // requests fail.
        waitUntil(() -> texts(info.getWindow().getDecorView()).contains("散步") && !ptr.isRefreshing());
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        pull(ptr, true);
        waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ptr.isRefreshing());
        // Clears the earlier failure toast so the next wait sees only a toast from the city
        // reload.
        ShadowToast.reset();
        m.findViewById(R.id.view_yuehuipage).findViewById(R.id.tv_back).performClick();
        chooseCity(m, nextStarted(), "长沙");
        waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog shown for the city reload must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.bt_yuehuibaoming).performClick();
        // The detail was loaded before the address broke; only its sign-up request fails here.
        waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    /** The date tab of the main screen (Robolectric's TabHost keeps no indicators, so switch as their listener does). */
    private static MActivity dateTab() {
        MActivity m = open(new Intent(RuntimeEnvironment.getApplication(), MActivity.class));
        ((TabHost) m.findViewById(R.id.tabHost)).setCurrentTab(1);
        return m;
    }

    /** The first laid-out row of the activity's lv_yuehui that shows the nickname. */
    private static View row(Activity a, String nickname) {
        // Only rows currently laid out are searched, so a row scrolled off screen is never found.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_yuehui)).getRefreshableView();
        // A one-element array, because the lambda can only assign to an effectively final
        // variable.
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (texts(lv.getChildAt(i)).contains(nickname)) {
                    found[0] = lv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Answers the city picker the screen started with the named city. */
    private static void chooseCity(Activity from, Intent pick, String city) {
        assertEquals(Activity01.class.getName(), pick.getComponent().getClassName());
        Activity01 picker = open(pick);
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        // The position comes from the same string array the picker lists.
        int at = Arrays.asList(picker.getResources().getStringArray(R.array.city)).indexOf(city);
        cities.performItemClick(null, at, at);
        // Hands the picker's own result to the screen that started it, as the system would deliver
        // it.
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the named item of the latest list dialog. */
    private static void choose(String item) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog's items are matched by their exact text.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
    }

    /** Fills the publish form: cost AA, the term (if given), ages 20-36, city, text and a cropped photo in each slot. */
    private static void fill(AddYuehuiActivity add, String term, String city, String text) {
        add.findViewById(R.id.rl_cost).performClick();
        choose("AA");
        if (term != null) {
            add.findViewById(R.id.rl_term).performClick();
            choose(term);
        }
        add.findViewById(R.id.rl_age).performClick();
        // Accepts the age dialog's defaults, which give ages 20 to 36.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.rl_city).performClick();
        chooseCity(add, nextStarted(), city);
        type(add, R.id.et_txt, text);
        int[] slots = {R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3};
        for (int i = 0; i < slots.length; i++) {
            add.findViewById(slots[i]).performClick();
            Intent gallery = nextStarted();
            // Each slot gets its own content URI, so the app reads three separate images.
            Uri uri = Uri.parse("content://media/external/images/" + i);
            // Three bytes are enough; the picture the app keeps comes from the crop result below.
            shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
            Intent crop = nextStarted();
            // The app must pass the gallery choice to the crop action rather than use the picked
            // image directly.
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            assertEquals(uri, crop.getData());
            Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
            // A different colour per slot, so the three saved photos differ.
            cropped.eraseColor(0xFF3F51B5 + i);
            shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            // Gives the app a second of looper time to save the cropped bitmap before the next
            // slot is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Confirms the latest gold-shortage SweetAlert (by its title) and checks that it opens BuyActivity. */
    private static void rechargeFrom(String title) {
        // Waits for a showing SweetAlert, because the server's answer arrives asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, alert.getTitleText());
        assertEquals("前往充值", alert.getConfirmText());
        // Clears earlier starts, so started returns the activity opened by the confirm button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        alert.findViewById(R.id.confirm_button).performClick();
        assertEquals(BuyActivity.class.getName(), started());
        // Dismissing it means the next rechargeFrom call waits for a new alert instead of matching
        // this one.
        alert.dismiss();
    }

    private static int sweetAlerts() {
        int n = 0;
        // Counts every SweetAlert shown since Robolectric's dialog record was last reset,
        // including dismissed ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog) n++;
        }
        return n;
    }

    /** The term types, cached as the app caches them after sign-in. */
    private static void loadTerms() {
        new BaseInfor().getYuehuiBaseInfor(RuntimeEnvironment.getApplication());
        // The test waits until all four term types are cached, because the form reads them from
        // there.
        waitUntil(() -> new SharedPre(RuntimeEnvironment.getApplication()).getTermTypeJo().length() == 4);
    }

    /** An appointment posted straight to the stand-in (set-up only). */
    private static String post(String[] user, int term, String city, String content) {
        // Every post asks for sex 1 and ages 20 to 40 at cost AA, with the district equal to the
        // city; the returned ID is what the detail screen is opened with.
        return call("api/Home/sendappointment", "token", user[0], "term", term, "sex", 1, "ageStart", 20, "ageEnd", 40,
                "content", content, "cost", "AA", "city", city, "district", city).optJSONObject("Data").optString("ID");
    }
}
