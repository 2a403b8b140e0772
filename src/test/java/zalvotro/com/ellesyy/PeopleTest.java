/*
 * Drives another user's profile screen from the viewer's side through the app's screens and checks
 * the results on the server with `call`. Each test makes a woman `w` and a man `m`, signs `m` in,
 * and opens `w`'s profile. Paid actions are first tried with too little gold, which must lead to
 * the recharge dialog. They are then retried after `pay`, and the gold that is left shows what was
 * charged. `profile` and `confirmRecharge` hold the waiting and dialog steps that the tests share.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;
import zalvotro.com.ellesyy.ui.ActivityMsg;

/** Profiles and photos, with the contact and private-photo gates. */
public class PeopleTest extends AppTestBase {

    @Test
    public void aHomeRowOpensTheProfileWhichRecordsTheVisitLikesAndOpensChat() {
        String[] w = newUser(0, "杭州", 24);
        String[] m = newUser(1, "杭州", 30);
        signIn(m, 1);
        MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
        ListView lv = (ListView) main.findViewById(R.id.lv);
        // The click goes to position 1, so the list must hold at least two rows before the click;
        // otherwise the click would land on nothing.
        waitUntil(() -> lv.getCount() > 1);
        lv.performItemClick(null, 1, 0);
        PersonActivity p = open(nextStarted());
        // The profile loads in the background, so its text is polled until `w`'s name at index 2
        // shows up.
        waitUntil(() -> texts(p.getWindow().getDecorView()).contains(w[2]));
        // Opening the profile is itself the visit: the first visitor listed for `w` must be `m`,
        // and her view count must be exactly 1.
        assertEquals(m[1], call("api/User/getvisitor", "token", w[0]).optJSONArray("Data").optJSONObject(0).optString("ID"));
        assertEquals(1, call("api/User/getdynamics", "token", w[0]).optJSONObject("Data").optInt("ViewCount"));

        p.findViewById(R.id.bt_like).performClick();
        waitUntil(() -> "已喜欢".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(m[1], call("api/User/getlikeme", "token", w[0]).optJSONArray("Data").optJSONObject(0).optString("ID"));

        p.findViewById(R.id.bt_send).performClick();
        Intent chat = nextStarted();
        assertEquals(ActivityMsg.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets its id and nickname from the profile, taken from indexes 1 and 2 of
        // the array that `newUser` returned.
        assertEquals(w[1], chat.getStringExtra("id"));
        assertEquals(w[2], chat.getStringExtra("nickname"));
    }

    @Test
    public void contactsUnlockForTenGoldOnceOrFreeForVipAndShortGoldOffersRecharge() {
        String[] w = newUser(0, "杭州", 24);
        call("api/User/saveregcontact", "token", w[0], "qq", "12345678");
        String[] m = newUser(1, "杭州", 30);
        signIn(m, 1);
        PersonActivity p = profile(w);
        Button qq = (Button) p.findViewById(R.id.bt_qq);
        // `w` saved a QQ number but no WeChat, so one button offers "查看" and the other shows
        // "未填写".
        assertEquals(Arrays.asList("查看", "未填写"), Arrays.asList(qq.getText().toString(),
                ((Button) p.findViewById(R.id.bt_wechat)).getText().toString()));
        qq.performClick();
        // At this point `m` has not paid, so he cannot afford the unlock and the gold-shortage
        // dialog must appear.
        confirmRecharge("你的金币不足，无法查看联系方式");

        pay(m, 1);
        qq.performClick();
        waitUntil(() -> "已解锁".equals(qq.getText().toString()));
        assertEquals("QQ：12345678", text(p, R.id.tv_qq));
        // The photo test below ends at 57 after a 3-gold unlock. So in both tests `pay(m, 1)`
        // leaves 60 gold, and 60 − 10 = 50 here.
        assertEquals(50, gold(m));

        // A second viewer pays at level 3 before signing in. The unlock succeeds, and a zero
        // balance afterwards shows that it cost no gold.
        String[] vip = newUser(1, "杭州", 31);
        pay(vip, 3);
        signIn(vip, 1);
        PersonActivity q = profile(w);
        q.findViewById(R.id.bt_qq).performClick();
        waitUntil(() -> "已解锁".equals(((Button) q.findViewById(R.id.bt_qq)).getText().toString()));
        assertEquals(0, gold(vip));
    }

    @Test
    public void aLockedPhotoCostsThreeGoldOnceAndShowsOnlyOnTheServersYes() throws Exception {
        String[] w = newUser(0, "杭州", 24);
        String img = upload(w, "api/User/upprivate");
        String[] m = newUser(1, "杭州", 30);
        signIn(m, 1);
        LinearLayout priv = (LinearLayout) profile(w).findViewById(R.id.ll_private);
        assertEquals("点击解锁", ((TextView) priv.getChildAt(0)).getText().toString());
        priv.getChildAt(0).performClick();
        PhotosBuyActivity buy = open(nextStarted());
        TextView unlock = (TextView) buy.findViewById(R.id.tv_buy);
        ImageView photo = (ImageView) buy.findViewById(R.id.pv_photo);
        // The price label and the blurred bitmap arrive in the background; both must be there
        // before `blurred` is captured for the comparison below.
        waitUntil(() -> "3金币解锁".equals(unlock.getText().toString()) && photo.getDrawable() instanceof BitmapDrawable);
        Bitmap blurred = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        unlock.performClick();
        confirmRecharge("你的金币不足，无法查看");
        // When the purchase is refused, the unlock button must stay visible, so the user can try
        // again after recharging.
        assertEquals(View.VISIBLE, unlock.getVisibility());

        pay(m, 1);
        unlock.performClick();
        // A successful unlock hides the button and swaps in a new bitmap, checked by identity
        // against the blurred one.
        waitUntil(() -> unlock.getVisibility() == View.GONE && photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() != blurred);
        assertEquals(57, gold(m));
        ((LinearLayout) profile(w).findViewById(R.id.ll_private)).getChildAt(0).performClick();
        Intent original = nextStarted();
        assertEquals(PhotosActivity.class.getName(), original.getComponent().getClassName());
        // The `img` extra must differ from the path that `upload` returned.
        assertNotEquals(img, original.getStringExtra("img"));
    }

    @Test
    public void theAvatarOpensOnePhotoWithTheDefaultForHerSexWhenSheHasNone() {
        String[] w = newUser(0, "杭州", 24);
        signIn(newUser(1, "杭州", 30), 1);
        profile(w).findViewById(R.id.iv_headimg).performClick();
        PhotosActivity ph = open(nextStarted());
        ImageView pv = (ImageView) ph.findViewById(R.id.pv_photo);
        // `w` has no avatar, so the viewer must show the girl's default drawable, checked through
        // the resource it was created from.
        assertEquals(R.drawable.defaultavatar_girl, shadowOf(pv.getDrawable()).getCreatedFromResId());
        pv.performClick();
        // Tapping the single photo closes the viewer.
        assertTrue(ph.isFinishing());
    }

    @Test
    public void aPublicPhotoOpensTheAlbumAtThatPhoto() throws Exception {
        String[] w = newUser(0, "杭州", 24);
        upload(w, "api/User/uppublic");
        upload(w, "api/User/uppublic");
        signIn(newUser(1, "杭州", 30), 1);
        ((LinearLayout) profile(w).findViewById(R.id.ll_public)).getChildAt(1).performClick();
        PhotoLTActivity lt = open(nextStarted());
        ViewPager vp = (ViewPager) lt.findViewById(R.id.photo_vp);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        assertTrue(texts(lt.getWindow().getDecorView()).contains("相册"));
    }

    private static PersonActivity profile(String[] who) {
        // The profile is chosen only by the `id` extra, which is index 1 of the `newUser` array.
        PersonActivity p = open(new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("id", who[1]));
        waitUntil(() -> texts(p.getWindow().getDecorView()).contains(who[2]));
        return p;
    }

    /** The gold-shortage SweetAlert: its title, and "前往充值" opens BuyActivity. */
    private static void confirmRecharge(String title) {
        // The dialog is shown asynchronously, so the wait checks both that the latest dialog is a
        // `SweetAlertDialog` and that it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, d.getTitleText());
        assertEquals("前往充值", ((TextView) d.findViewById(R.id.confirm_button)).getText().toString());
        d.findViewById(R.id.confirm_button).performClick();
        assertEquals(BuyActivity.class.getName(), started());
        // The dialog is closed here so that it does not stay showing on the screen under test
        // after the recharge click.
        d.dismiss();
    }
}
