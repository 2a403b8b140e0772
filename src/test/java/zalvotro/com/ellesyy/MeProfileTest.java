/*
 * Drives the profile editor with Robolectric against the test server. Each test first calls
 * mydata(), which signs in a fresh user and opens MydataActivity from the me tab. It also sets the
 * shared main and user fields that profile() and the later assertions read, so it must run before
 * them. Child edit screens are opened by hand, and their results are replayed into the editor by
 * answer(). Each test checks both the on-screen text and the profile the server returns. Avatar
 * tests feed a generated 480x360 JPEG through the shadow content resolver. Offline cases point
 * ParameterUtil.BaseUrl at port 1 on loopback so requests fail.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TabHost;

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
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.ClipPictureActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

/** Editing my profile, nickname and introduction, height/weight, the avatar and its crop. */
public class MeProfileTest extends AppTestBase {
    /**
     * Kept so the test can pause and resume MActivity after saving and read its me page.
     */
    private ActivityController<MActivity> main;
    /**
     * From newUser. Index 0 is sent as the token, and index 2 is compared as the nickname.
     */
    private String[] user;

    @Test
    public void editedProfileIsSavedAndShownOnTheMeTab() {
        MydataActivity my = mydata();
        // click returns the intent the tap started. Robolectric does not deliver results on its
        // own, so answer() replays the child's result into my.
        Intent nick = click(my, R.id.rl_nickname);
        ModifyNicknameActivity edit = open(nick);
        type(edit, R.id.et_nickname, "新名字");
        answer(my, nick, edit, 80);
        Intent intro = click(my, R.id.rl_introduction);
        edit = open(intro);
        type(edit, R.id.et_nickname, "喜欢旅行");
        answer(my, intro, edit, 79);
        Intent city = click(my, R.id.rl_city);
        Activity01 cities = open(city);
        ((ListView) cities.findViewById(R.id.lv_city)).performItemClick(null, 3, 3);
        answer(my, city, cities, 8);
        my.findViewById(R.id.rl_age).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued dialog click handling before tv_age is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        my.findViewById(R.id.rl_hunyin).performClick();
        // The first marital item is the one saved as MaritalStatus 1 in the server check below.
        chooseItem(0);
        my.findViewById(R.id.rl_tigong).performClick();
        chooseItem(0);
        type(my, R.id.et_person_qq, "87654321");
        assertEquals("新名字 喜欢旅行 20 广州", text(my, R.id.tv_nickname) + " " + text(my, R.id.tv_introduction) + " "
                + text(my, R.id.tv_age) + " " + text(my, R.id.tv_city));
        // The label is chosen by the screen, not typed, so it is captured here. It must then
        // appear in the saved Label array and on the me page.
        String tag = text(my, R.id.tv_lable1);

        my.findViewById(R.id.tv_search).performClick();
        // Saving finishes the editor only after the server replies, so this polls.
        waitUntil(my::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = profile();
        assertEquals("新名字 喜欢旅行 20 广州 1 87654321 [\"" + tag + "\"]", p.optString("Nickname") + " " + p.optString("Introduction")
                + " " + p.optInt("Age") + " " + p.optString("City") + " " + p.optInt("MaritalStatus") + " "
                + p.optString("QQ") + " " + p.optJSONArray("Label"));
        // Pausing and resuming makes the me tab reload the profile, which arrives asynchronously.
        main.pause().resume();
        waitUntil(() -> texts(main.get().findViewById(R.id.view_mepage)).containsAll(java.util.List.of("广州", "♂ 20", tag)));

        // Nothing listens on port 1, so the save request fails. The editor must show the failure
        // toast and stay open.
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        MydataActivity offline = open(click(main.get(), R.id.ll_set));
        offline.findViewById(R.id.tv_search).performClick();
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void nicknameMustBeOneToThirtyCharacters() {
        MydataActivity my = mydata();
        ModifyNicknameActivity edit = open(click(my, R.id.rl_nickname));
        // The editor is prefilled with the current nickname.
        assertEquals(user[2], text(edit, R.id.et_nickname));
        // 31 characters, one over the limit, triggers the length toast.
        type(edit, R.id.et_nickname, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        edit.findViewById(R.id.tv_search).performClick();
        assertEquals("长度不能大于30", ShadowToast.getTextOfLatestToast());
        // Blank input gets a different toast from overlong input, and neither closes the screen.
        type(edit, R.id.et_nickname, "   ");
        edit.findViewById(R.id.tv_search).performClick();
        assertEquals("请填入正确的信息", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void heightOrWeightScreenReturnsTheValueAndRefusesEmpty() {
        // The screen reads the "type" and "heiht" extras. 170 is prefilled into the field.
        Intent height = new Intent(RuntimeEnvironment.getApplication(), ModifyUserActivity.class).putExtra("type", 81).putExtra("heiht", 170);
        ModifyUserActivity edit = open(height);
        assertEquals("170", text(edit, R.id.et_nickname));
        // Submitting the unchanged value sets the result code to the type passed in (81). The
        // value comes back as a string under "nickname".
        edit.findViewById(R.id.tv_search).performClick();
        assertEquals(81, shadowOf(edit).getResultCode());
        assertEquals("170", shadowOf(edit).getResultIntent().getStringExtra("nickname"));

        // Copies the intent with type 82. An emptied field is then refused with a toast.
        edit = open(new Intent(height).putExtra("type", 82));
        type(edit, R.id.et_nickname, "");
        edit.findViewById(R.id.tv_search).performClick();
        assertEquals("请填入正确的数据", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** Robolectric plays API 35, so the picked photo goes to the system crop (request 2), not ClipPictureActivity. */
    @Test
    public void pickedAvatarIsCroppedAndUploaded() throws Exception {
        MydataActivity my = mydata();
        Intent gallery = click(my, R.id.rl_headimg);
        // nanoTime makes the URI unique, so the registered stream cannot clash with one from
        // another test.
        Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
        // The activity reads the picked image through the content resolver, so the JPEG must be
        // registered under this URI.
        shadowOf(my.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
        shadowOf(my).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // The next intent started after the gallery result is the crop request for the same URI.
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(uri, crop.getData());
        // A 340x340 bitmap matches the square size the clip screen produces.
        Bitmap square = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        // Upload is proven only when the server profile's Headimg becomes non-empty.
        waitUntil(() -> !profile().optString("Headimg").isEmpty());
    }

    @Test
    public void clipScreenReturnsTheSquareAsJpegBytes() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        // The clip screen loads the photo from the "path" extra, so it must exist on disk first.
        Files.write(photo.toPath(), jpeg());
        ClipPictureActivity clip = open(new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class)
                .putExtra("path", photo.getPath()));
        clip.findViewById(R.id.tv_search).performClick();
        assertEquals(10, shadowOf(clip).getResultCode());
        byte[] bytes = shadowOf(clip).getResultIntent().getByteArrayExtra("bitmap");
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the result is encoded JPEG bytes, not
        // raw pixels.
        assertTrue(bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8);
        BufferedImage out = ImageIO.read(new ByteArrayInputStream(bytes));
        // The 480x360 source comes back cropped and scaled to 340 square.
        assertEquals(340, out.getWidth());
        assertEquals(340, out.getHeight());
    }

    /** A fresh man signed in as the login hub leaves it; his me tab's "编辑资料" opens the editor. */
    private MydataActivity mydata() {
        // The 1 passed here is why the me page later shows ♂.
        user = newUser(1, "北京", 30);
        signIn(user, 1);
        // With a stored token, the login hub starts MActivity; nextStarted() takes that intent.
        Robolectric.buildActivity(MainLoginActivity.class).setup();
        main = Robolectric.buildActivity(MActivity.class, nextStarted()).setup();
        ((TabHost) main.get().findViewById(R.id.tabHost)).setCurrentTab(3);
        // The me tab's profile load has finished once SharedPre holds a non-empty expectation.
        waitUntil(() -> new SharedPre(main.get()).getExpectation().length() > 0);
        // Drains intents started during startup, so the next click() sees only the one its own tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        MydataActivity my = open(click(main.get(), R.id.ll_set));
        // The editor loads the nickname asynchronously, so this waits for it.
        waitUntil(() -> text(my, R.id.tv_nickname).equals(user[2]));
        return my;
    }

    /** Confirms the child screen and hands its result back to the screen that opened it. */
    private static void answer(Activity parent, Intent opener, Activity child, int expected) {
        // Some children, such as the city list, finish on their own when an item is picked, so
        // confirm is tapped only if still open.
        if (!child.isFinishing()) {
            child.findViewById(R.id.tv_search).performClick();
        }
        assertEquals(expected, shadowOf(child).getResultCode());
        shadowOf(parent).receiveResult(opener, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private JSONObject profile() {
        // call returns the response JSON; its Data object holds the profile fields.
        return call("api/User/userInfo", "token", user[0]).optJSONObject("Data");
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank landscape image, so the crop has to turn it into a square.
        ImageIO.write(new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
