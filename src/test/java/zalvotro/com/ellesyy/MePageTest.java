/*
 * Tests the me tab and the screens it opens, covering recharge, phone binding and photo albums,
 * against the test server. `meTab` signs in, builds the main screen, keeps its controller in
 * `main` and clears earlier starts. Tests then change server state and call
 * `main.pause().resume()` to make the tab reload. They read the results back through `album` and
 * `profile`, which use the user's token at `user[0]`.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import zalvotro.com.ellesyy.ui.ActivityContarts;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.wxapi.WXPayEntryActivity;

/** The me tab, recharge, phone binding and my photos. */
public class MePageTest extends AppTestBase {
    /**
     * Controller of the main screen built by `meTab`. `pause().resume()` on it makes the me tab
     * refetch the profile.
     */
    private ActivityController<MActivity> main;
    /**
     * The user the current test signed in as. It is set before `meTab`, which reads its sex from
     * the server.
     */
    private String[] user;

    @Test
    public void meTabShowsTheProfileAndOpensEachEntry() throws Exception {
        user = newUser(1, "上海", 31);
        // A saved QQ contact makes the tab show QQ as the contact type, checked below.
        call("api/User/saveregcontact", "token", user[0], "qq", "12345678");
        pay(user, 3);
        MActivity a = meTab();
        List<String> shown = texts(a.findViewById(R.id.view_mepage));
        assertTrue(shown.toString(), shown.containsAll(List.of("我", "♂ 31", "vip1", "上海", "QQ", "我的会员：30天", "我的金币：0个", "0位联系人", "未绑定")));
        // No private album exists yet, so its entry must be absent. It appears after the upload
        // further down.
        assertFalse(shown.contains("私密相册"));
        assertFalse(shown.contains("微信"));
        assertOpens(a, R.id.ll_recharge, BuyActivity.class);
        assertOpens(a, R.id.ll_gold, BuyActivity.class);
        assertOpens(a, R.id.ll_set, MydataActivity.class);
        assertOpens(a, R.id.ll_myphotos, MyPhotosActivity.class);
        assertOpens(a, R.id.ll_contacts, ActivityContarts.class);
        assertOpens(a, R.id.ll_bandphone, BandPhoneActivity.class);
        assertOpens(a, R.id.iv_search, SetActivity.class);

        // Clearing QQ and adding a private photo must, after a resume, show the private album
        // entry and drop the QQ label.
        saveOther(user, new JSONObject().put("QQ", ""));
        upload(user, "api/User/upprivate");
        main.pause().resume();
        waitUntil(() -> texts(a.findViewById(R.id.view_mepage)).contains("私密相册"));
        assertFalse(texts(a.findViewById(R.id.view_mepage)).contains("QQ"));
    }

    @Test
    public void anUnpaidOrderCreditsNothingAndAPaidOneShowsOnTheMeTab() {
        user = newUser(1, "北京", 30);
        MActivity a = meTab();
        a.findViewById(R.id.ll_gold).performClick();
        BuyActivity buy = open(nextStarted());
        ListView goods = buy.findViewById(R.id.lv_goods);
        // Waits for all four goods and the wallet line, both of which load in the background.
        waitUntil(() -> goods.getAdapter().getCount() == 4 && text(buy, R.id.tv_wallet).length() > 0);
        assertEquals("我的金币：0个    我的会员：0天", text(buy, R.id.tv_wallet));
        int orders = server.orderNos().size();
        // Tapping a good must create exactly one order on the server before the payment result
        // screen opens.
        goods.performItemClick(null, 0, 0);
        WXPayEntryActivity pay = open(nextStarted());
        assertEquals(orders + 1, server.orderNos().size());
        // The order has not been paid, so the result reads as failed and no gold is credited.
        assertEquals("支付失败", text(pay, R.id.tv_paresult));
        assertEquals(0, profile().optInt("Point"));
        main.pause().resume();
        waitUntil(() -> text(a, R.id.tv_gold).length() > 0);
        assertEquals("我的金币：0个", text(a, R.id.tv_gold));

        // Once the server marks the newest order paid, the next resume shows the credited gold.
        server.markPaid(server.orderNos().get(server.orderNos().size() - 1));
        main.pause().resume();
        waitUntil(() -> text(a, R.id.tv_gold).equals("我的金币：60个"));
    }

    @Test
    public void bindingAPhoneMarksTheMeTabBound() {
        user = newUser(0, "广州", 25);
        MActivity a = meTab();
        a.findViewById(R.id.ll_bandphone).performClick();
        BandPhoneActivity band = open(nextStarted());
        // Builds an 11-digit number from 139 and the last eight digits of nanoTime, zero-padded.
        // For example, a remainder of 12345 gives 13900012345. Each run therefore uses a new
        // number.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(band, R.id.et_phone, mobile);
        band.findViewById(R.id.tv_sendcode).performClick();
        // The code is sent in the background, so this polls until the server has recorded one for
        // this number.
        waitUntil(() -> server.smsCode(mobile) != null);
        type(band, R.id.et_code, server.smsCode(mobile));
        band.findViewById(R.id.btn_enter).performClick();
        waitUntil(band::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        waitUntil(() -> text(a, R.id.tv_bandphone).equals("已绑定"));

        // Once the phone is bound, the entry only shows a toast and starts no screen.
        a.findViewById(R.id.ll_bandphone).performClick();
        assertEquals("手机已绑定", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void publicPhotosAreUploadedReplacedAndDeletedInOneVisit() throws Exception {
        user = newUser(1, "北京", 30);
        MActivity a = meTab();
        a.findViewById(R.id.ll_myphotos).performClick();
        MyPhotosActivity photos = open(nextStarted());
        int[] slots = {R.id.iv_pub1, R.id.iv_pub2};
        for (int i = 0; i < slots.length; i++) {
            photos.findViewById(slots[i]).performClick();
            pick(photos, nextStarted());
            int count = i + 1;
            // Waits until the server album has the expected count and the app's public photo list
            // matches it.
            waitUntil(() -> album("Public").size() == count && EllesApp.pubphotos.equals(album("Public")));
        }
        String first = EllesApp.pubphotos.get(0);

        // An unreachable address makes the replacement upload fail with the network toast.
        // `pointAppAtServer` then restores the address.
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        photos.findViewById(R.id.iv_pub1).performClick();
        // In the menu for a filled slot, item 0 replaces the photo and item 1, used below, deletes
        // it.
        chooseItem(0);
        pick(photos, nextStarted());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        pointAppAtServer();
        photos.findViewById(R.id.iv_pub1).performClick();
        chooseItem(0);
        pick(photos, nextStarted());
        waitUntil(() -> !album("Public").contains(first) && EllesApp.pubphotos.equals(album("Public")));
        String replaced = EllesApp.pubphotos.get(0);

        photos.findViewById(R.id.iv_pub1).performClick();
        chooseItem(1);
        waitUntil(() -> album("Public").size() == 1 && EllesApp.pubphotos.equals(album("Public")));
        assertFalse(album("Public").contains(replaced));
        // After the delete, the remaining photo moves into slot 1 and slot 2 falls back to the
        // upload placeholder.
        assertNotEquals(R.drawable.me_myphotos_upload, shadowOf(photos.<ImageView>findViewById(R.id.iv_pub1).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.me_myphotos_upload, shadowOf(photos.<ImageView>findViewById(R.id.iv_pub2).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void privatePhotoGoesToThePrivateAlbumAndMarksTheMeTabNextTime() throws Exception {
        user = newUser(0, "北京", 22);
        MActivity a = meTab();
        a.findViewById(R.id.ll_myphotos).performClick();
        MyPhotosActivity photos = open(nextStarted());
        // This button switches uploads to the private album, so the public album must stay empty.
        photos.findViewById(R.id.btn_prophotos).performClick();
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        photos.findViewById(R.id.iv_pub1).performClick();
        pick(photos, nextStarted());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        pointAppAtServer();
        photos.findViewById(R.id.iv_pub1).performClick();
        pick(photos, nextStarted());
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(album("Private").isEmpty());
        assertTrue(album("Public").isEmpty());
        // A fresh main screen must show the private album entry, because it now comes with the
        // profile.
        MActivity relaunched = meTab();
        assertTrue(texts(relaunched.findViewById(R.id.view_mepage)).contains("私密相册"));
    }

    /** Signs in as the login hub leaves it, opens the main screen it starts and taps the me tab. */
    private MActivity meTab() {
        // The sex passed to `signIn` is read from the server profile, so `user` must be set first.
        signIn(user, profile().optInt("Sex"));
        Robolectric.buildActivity(MainLoginActivity.class).setup();
        main = Robolectric.buildActivity(MActivity.class, nextStarted()).setup();
        MActivity a = main.get();
        ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(3);
        // The binding label is filled once the profile has loaded, so this waits for it before the
        // tab is read.
        waitUntil(() -> text(a, R.id.tv_bandphone).length() > 0);
        // Drains every start made so far, so that `started()` and `nextStarted()` in the test see
        // only starts made after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return a;
    }

    private void assertOpens(Activity a, int id, Class<?> screen) {
        a.findViewById(R.id.view_mepage).findViewById(id).performClick();
        // `started()` must give the class of the screen this tap started.
        assertEquals(screen.getName(), started());
    }

    /** Answers the gallery the screen opened with a JPEG. */
    private static void pick(Activity a, Intent gallery) throws Exception {
        // Encodes a 60x40 image as JPEG and registers it under a content URI made unique with
        // nanoTime. The screen reads it as the gallery's RESULT_OK choice.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The image names of the user's album on the server. */
    private List<String> album(String which) {
        // The server reply holds the public and private albums as arrays under Data, and each
        // entry's Img is the image name.
        JSONArray l = call("api/User/getalbum", "token", user[0]).optJSONObject("Data").optJSONArray(which);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < l.length(); i++) {
            names.add(l.optJSONObject(i).optString("Img"));
        }
        return names;
    }

    private JSONObject profile() {
        return call("api/User/userInfo", "token", user[0]).optJSONObject("Data");
    }
}
