/*
 * Exercises the messages tab and the screens its tiles open. Data is seeded on the test server
 * through call() as other users, then the test signs in as the recipient. The helpers read lists
 * without relying on adapters' internals. row finds a visible row by nickname, rows counts items
 * without header and footer, head renders the tiles header, and contents reads message beans from
 * a chat list. Several tests reuse one adapter view via getView's convertView. This checks that
 * asynchronously loaded badges and avatars are reset on reuse and never land in a row now showing
 * someone else. Failures are forced by pointing BaseUrl at port 1, or by storing a bogus token,
 * and each is undone before the next step.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zalvotro.com.ellesyy.bean.MsgInfoBean;
import zalvotro.com.ellesyy.ui.ActivityContarts;
import zalvotro.com.ellesyy.ui.ActivityLike;
import zalvotro.com.ellesyy.ui.ActivityMsg;
import zalvotro.com.ellesyy.ui.ActivitySystem;
import zalvotro.com.ellesyy.ui.ActivityVisitor;
import zalvotro.com.ellesyy.utils.MsgDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

/** The messages tab, chat, likes, contacts, visitors, system notices and the new-item counts. */
public class MessagesTest extends AppTestBase {

    @Test
    public void theMessagesTabListsConversationsARowOpensTheChatAndTheTilesOpenTheirLists() {
        String[] w = newUser(0, "杭州", 24), vip = newUser(0, "杭州", 25);
        String[] m = newUser(1, "杭州", 30);
        // Only the paying sender's row should load a vip badge.
        pay(vip, 3);
        call("api/Home/sendmessage2/" + m[1], "token", vip[0], "content", "在吗");
        call("api/Home/sendmessage2/" + m[1], "token", w[0], "content", "嗨");
        call("api/Home/sendmessage2/" + m[1], "token", w[0], "content", "你好呀");
        signIn(m, 1);
        MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
        PullToRefreshListView lv = msgTab(main);
        waitUntil(() -> texts(lv).contains("你好呀"));
        ListView rows = lv.getRefreshableView();
        // w's row shows the nickname, the latest message and the padded unread count of 2.
        assertEquals(List.of(w[2], "你好呀", " 2 "), texts(row(rows, w[2])));
        // Renders vip's position into a fresh view so its badge load can be observed.
        View row = rows.getAdapter().getView(rows.getPositionForView(row(rows, vip[2])), null, rows);
        ImageView badge = (ImageView) row.findViewById(R.id.iv_msg_list_vip);
        waitUntil(() -> badge.getDrawable() != null);
        // Reusing that view for w must clear the badge immediately.
        rows.getAdapter().getView(rows.getPositionForView(row(rows, w[2])), row, rows);
        assertNull(badge.getDrawable());
        // The row is rebound to vip and then to w before vip's second badge load completes.
        int pv = rows.getPositionForView(row(rows, vip[2])), pw = rows.getPositionForView(row(rows, w[2]));
        rows.getAdapter().getView(pv, row, rows);
        rows.getAdapter().getView(pw, row, rows);
        // A fresh view for vip gets its badge, while the recycled row, now showing w, must stay
        // empty.
        ImageView late = rows.getAdapter().getView(pv, null, rows).findViewById(R.id.iv_msg_list_vip);
        waitUntil(() -> late.getDrawable() != null);
        assertNull(badge.getDrawable());
        rows.performItemClick(null, rows.getPositionForView(row(rows, w[2])), 0);
        // The chat is started for result with request code 99.
        assertEquals(99, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Intent chat = nextStarted();
        assertEquals(ActivityMsg.class.getName(), chat.getComponent().getClassName());
        assertEquals(w[1], chat.getStringExtra("id"));
        assertEquals(w[2], chat.getStringExtra("nickname"));
        ListView read = open(chat).findViewById(R.id.lv_msg);
        waitUntil(() -> texts(read).contains("你好呀"));
        call("api/Home/sendmessage2/" + m[1], "token", vip[0], "content", "还在吗");
        // Returning from the chat makes the list reload. It then shows vip's newer message, and
        // w's unread count disappears.
        shadowOf(main).receiveResult(chat, 17, new Intent());
        waitUntil(() -> texts(lv).contains("还在吗"));
        assertEquals(List.of(w[2], "你好呀"), texts(row(rows, w[2])));

        int[] tiles = {R.id.ll_visitor, R.id.ll_like, R.id.ll_contarts, R.id.ll_system};
        Class<?>[] opens = {ActivityVisitor.class, ActivityLike.class, MyyuehuiLtActivity1.class, ActivitySystem.class};
        for (int i = 0; i < tiles.length; i++) {
            head(main).findViewById(tiles[i]).performClick();
            // Each tile starts its own screen; the contacts tile opens MyyuehuiLtActivity1.
            assertEquals(opens[i].getName(), started());
        }
        SharedPre sp = new SharedPre(main);
        // Opening the tiles records a visitor, like and contact time in SharedPre.
        assertTrue(sp.getvisitormsgtime() > 0 && sp.getlikemsgtime() > 0 && sp.getcontactmsgtime() > 0);
    }

    @Test
    public void theCacheShowsFirstPageOneReplacesItAndLaterPagesAppend() {
        String[] m = newUser(1, "杭州", 30);
        // Eleven senders are one more than a first page of ten.
        for (int i = 0; i < 11; i++) {
            call("api/Home/sendmessage2/" + m[1], "token", newUser(0, "杭州", 24)[0], "content", "第" + i + "封");
        }
        signIn(m, 1);
        MsgDao dao = new MsgDao(RuntimeEnvironment.getApplication());
        MActivity first = Robolectric.buildActivity(MActivity.class).setup().get();
        // Launching alone caches exactly the first page in MsgDao, before the tab is shown.
        waitUntil(() -> dao.selectall().size() == 10);
        PullToRefreshListView lv = msgTab(first);
        // Loading more appends the 11th conversation to both the list and the cache.
        pull(lv, false);
        waitUntil(() -> dao.selectall().size() == 11 && rows(lv) == 11);
        // A refresh reloads page one and replaces the cache with its ten rows.
        pull(lv, true);
        waitUntil(() -> dao.selectall().size() == 10 && rows(lv) == 10);

        call("api/Home/sendmessage2/" + m[1], "token", newUser(0, "杭州", 24)[0], "content", "最新一封");
        MActivity second = Robolectric.buildActivity(MActivity.class).setup().get();
        PullToRefreshListView lv2 = (PullToRefreshListView) second.findViewById(R.id.lv_msg);
        // A new MActivity shows the ten cached rows before any request. Opening the tab then
        // fetches the newest message without growing the cache.
        assertEquals(10, rows(lv2));
        msgTab(second);
        waitUntil(() -> texts(lv2).contains("最新一封"));
        assertEquals(10, dao.selectall().size());
    }

    @Test
    public void aChatShowsBothSidesSendsOnlyTextAndTheirAvatarOpensTheProfile() {
        String[] w = newUser(0, "杭州", 24);
        String[] m = newUser(1, "杭州", 30);
        call("api/Home/sendmessage2/" + m[1], "token", w[0], "content", "在吗");
        signIn(m, 1);
        ActivityMsg c = open(new Intent(RuntimeEnvironment.getApplication(), ActivityMsg.class)
                .putExtra("id", w[1]).putExtra("nickname", w[2]));
        ListView lv = (ListView) c.findViewById(R.id.lv_msg);
        waitUntil(() -> texts(lv).contains("在吗"));
        assertTrue(texts(c.getWindow().getDecorView()).contains(w[2]));
        View send = c.findViewById(R.id.btn_send);
        // With an empty field, send does nothing and stays clickable.
        send.performClick();
        assertTrue(send.isClickable());
        type(c, R.id.et_edit, "你好");
        send.performClick();
        // Sending text disables the button while the request is pending.
        assertFalse(send.isClickable());
        call("api/Home/sendmessage2/" + m[1], "token", w[0], "content", "回来了");
        // The list must hold exactly the three messages, with the reply picked up by polling.
        waitUntil(() -> contents(lv).size() == 3 && contents(lv).containsAll(List.of("在吗", "你好", "回来了")));
        // The input is cleared after sending.
        assertEquals("", text(c, R.id.et_edit));

        View theirs = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            Object row = lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
            // Rows are matched by bean type "From", which marks the other side's messages.
            if (row instanceof MsgInfoBean.DataBean.InfoBean && "From".equals(((MsgInfoBean.DataBean.InfoBean) row).getType())) {
                theirs = lv.getChildAt(i);
            }
        }
        ImageView avatar = (ImageView) theirs.findViewById(R.id.iv_headimg);
        assertNotNull(avatar.getTag());
        avatar.performClick();
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(w[1], person.getStringExtra("id"));
    }

    @Test
    public void likesListWhoLikesMeAndWhomILikeAndARowOpensTheProfile() throws Exception {
        String[] w = newUser(0, "杭州", 24), plain = newUser(1, "杭州", 26);
        String[] liked = newUser(0, "杭州", 25);
        String[] m = newUser(1, "杭州", 30);
        // Together with plain and w, these nine likers make 11, so one like is left for the second
        // page.
        for (int i = 0; i < 9; i++) {
            call("api/Home/like/" + m[1], "token", newUser(0, "杭州", 20)[0]);
        }
        pay(w, 3);
        // A CareAbout tag and a QQ make w's row show the two tags and the QQ icon.
        saveOther(w, new JSONObject().put("CareAbout", tags("CareAbout", 0)).put("QQ", "12345678"));
        upload(w, "api/User/upheadimg");
        call("api/Home/like/" + m[1], "token", plain[0]);
        call("api/Home/like/" + m[1], "token", w[0]);
        call("api/Home/like/" + liked[1], "token", m[0]);
        signIn(m, 1);
        ActivityLike a = open(new Intent(RuntimeEnvironment.getApplication(), ActivityLike.class));
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_like);
        waitUntil(() -> texts(lv).contains(w[2]));
        assertFalse(texts(lv).contains(liked[2]));
        ListView l = lv.getRefreshableView();
        // The header count is the first data row, which holds w, the latest liker.
        View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
        ImageView avatar = row.findViewById(R.id.iv_headimg);
        waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.defaultavatar_girl);
        // Binds w, plain, then w again into one view. plain's binding must reset the avatar to the
        // default, drop the tags and hide both icons, and w's must restore them.
        for (int i : new int[]{0, 1, 0}) {
            l.getAdapter().getView(l.getHeaderViewsCount() + i, row, l);
            if (i == 1) {
                assertEquals(R.drawable.defaultavatar_girl, shadowOf(avatar.getDrawable()).getCreatedFromResId());
            }
            assertEquals(i == 0 ? List.of(w[2], "24", "杭州", "经济实力", "人品") : List.of(plain[2], "26", "杭州"), texts(row));
            // Only w's row sets a ColorDrawable background on the age text.
            assertEquals(i == 0, row.findViewById(R.id.tv_age).getBackground() instanceof ColorDrawable);
            for (int id : new int[]{R.id.iv_labqq, R.id.iv_vip}) {
                assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
            }
        }
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        // A failed load-more followed by a working one must still end with all 11 rows.
        pull(lv, false);
        ParameterUtil.BaseUrl = server.baseUrl() + "/";
        pull(lv, false);
        waitUntil(() -> rows(lv) == 11);
        // A refresh with a bogus token must still leave the refreshing state.
        new SharedPre(a).setToken("expired");
        pull(lv, true);
        waitUntil(() -> !lv.isRefreshing());
        new SharedPre(a).setToken(m[0]);
        ((RadioButton) a.findViewById(R.id.rb_melike)).setChecked(true);
        waitUntil(() -> texts(a.findViewById(R.id.lv_like)).contains(liked[2]));
        assertFalse(texts(a.findViewById(R.id.lv_like)).contains(w[2]));
        ((PullToRefreshListView) a.findViewById(R.id.lv_like)).getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(liked[1], nextStarted().getStringExtra("id"));
    }

    @Test
    public void contactsAndVisitorsListTheirPeopleAndARowOpensTheProfile() {
        String[] w = newUser(0, "杭州", 24);
        String[] m = newUser(1, "杭州", 30);
        pay(m, 1);
        call("api/Home/viewcontact/" + w[1], "token", m[0]);
        call("api/Home/view/" + m[1], "token", w[0]);
        signIn(m, 1);
        for (Class<?> screen : new Class<?>[]{ActivityContarts.class, ActivityVisitor.class}) {
            // Both screens are assigned to ActivityContarts here, so the visitor screen must be
            // one, sharing lv_contarts.
            ActivityContarts a = open(new Intent(RuntimeEnvironment.getApplication(), screen));
            PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_contarts);
            waitUntil(() -> texts(lv).contains(w[2]));
            lv.getRefreshableView().performItemClick(null, 1, 0);
            Intent person = nextStarted();
            assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
            assertEquals(w[1], person.getStringExtra("id"));
            ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
            pull(lv, false);
            // These screens show this exact failure toast and must stop refreshing.
            waitUntil(() -> "网络请求异失败".equals(ShadowToast.getTextOfLatestToast()) && !lv.isRefreshing());
            ParameterUtil.BaseUrl = server.baseUrl() + "/";
            new SharedPre(a).setToken("expired");
            pull(lv, true);
            waitUntil(() -> !lv.isRefreshing());
            new SharedPre(a).setToken(m[0]);
        }
    }

    @Test
    public void systemNoticesPageByTen() {
        String[] m = newUser(1, "杭州", 30);
        for (int i = 0; i < 10; i++) {
            // Ten orders fill one page of ten. Loading more then finds at least one further
            // notice, bringing the list to 11.
            call("api/Pay/createorder", "token", m[0], "goodsId", 1);
        }
        signIn(m, 1);
        ActivitySystem a = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySystem.class));
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_contarts);
        waitUntil(() -> rows(lv) == 10);
        assertTrue(texts(lv).contains("订单已创建"));
        pull(lv, false);
        waitUntil(() -> rows(lv) == 11);
    }

    @Test
    public void countsSetTheTabDotAndBadgesAndASeenAppointmentTileStaysClear() {
        String[] w = newUser(0, "杭州", 24);
        String[] m = newUser(1, "杭州", 30);
        call("api/Home/like/" + m[1], "token", w[0]);
        // A hundred views make the badge show "99" rather than the real count.
        for (int i = 0; i < 100; i++) {
            call("api/Home/view/" + m[1], "token", w[0]);
        }
        // m posts an appointment and w signs up for it, which makes the contacts tile show " New
        // ".
        String appt = call("api/Home/sendappointment", "token", m[0], "term", 1, "content", "喝咖啡", "cost", "AA",
                "city", "杭州", "sex", 0).optJSONObject("Data").optString("ID");
        call("api/Home/appointmentsignup/" + appt, "token", w[0]);
        signIn(m, 1);
        MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
        View head = head(main);
        TextView visitors = (TextView) head.findViewById(R.id.tv_visitor);
        waitUntil(() -> visitors.getVisibility() == View.VISIBLE);
        assertEquals("99", visitors.getText().toString());
        assertEquals(" 1 ", ((TextView) head.findViewById(R.id.tv_like1)).getText().toString());
        assertEquals(" New ", ((TextView) head.findViewById(R.id.tv_contarts)).getText().toString());
        ImageView tabIcon = msgTabIcon(main.getWindow().getDecorView());
        // Unread items swap the tab icon to the dotted drawable.
        assertEquals(R.drawable.tabbar_newsx_dian, shadowOf(tabIcon.getDrawable()).getCreatedFromResId());

        msgTab(main);
        // Opening the contacts tile marks the appointment seen. In a new MActivity the visitor
        // badge comes back but the contacts badge stays hidden.
        head.findViewById(R.id.ll_contarts).performClick();
        View head2 = head(Robolectric.buildActivity(MActivity.class).setup().get());
        waitUntil(() -> head2.findViewById(R.id.tv_visitor).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, head2.findViewById(R.id.tv_contarts).getVisibility());
    }

    /** Opens the messages tab as its tab button does (Robolectric's TabHost keeps no tab buttons); returns its list. */
    private static PullToRefreshListView msgTab(MActivity main) {
        ((TabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
        // Runs the tab switch's queued work so the list is populated.
        shadowOf(Looper.getMainLooper()).idle();
        return (PullToRefreshListView) main.findViewById(R.id.lv_msg);
    }

    /** The head_msg header with the four tiles and their badges. */
    private static View head(MActivity main) {
        ListView l = ((PullToRefreshListView) main.findViewById(R.id.lv_msg)).getRefreshableView();
        // The last header is the tiles header.
        return l.getAdapter().getView(l.getHeaderViewsCount() - 1, null, l);
    }

    private static List<String> contents(ListView lv) {
        List<String> out = new ArrayList<String>();
        // Stops before the footer, whose position holds no message bean.
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((MsgInfoBean.DataBean.InfoBean) lv.getItemAtPosition(i)).getContent());
        }
        return out;
    }

    /** The messages tab button's icon: the ImageView whose background is tabbar_newsx. */
    private static ImageView msgTabIcon(View v) {
        if (v instanceof ImageView && v.getBackground() != null
                && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.tabbar_newsx) {
            return (ImageView) v;
        }
        // Depth-first; the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = msgTabIcon(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's visible row that shows this nickname. */
    private static View row(ListView rows, String nickname) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(nickname)) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test at once instead of returning null to the caller.
        throw new AssertionError("no row for " + nickname);
    }

    private static int rows(PullToRefreshListView lv) {
        ListView l = lv.getRefreshableView();
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }
}
