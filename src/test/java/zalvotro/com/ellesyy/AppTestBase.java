/*
 * Base for the app's Robolectric tests, with one BackendServer shared by every test class in the
 * JVM. The app is pointed at the server through ParameterUtil.BaseUrl and the JVM HTTP proxy
 * properties, and BaseUrl is reset before each test because some tests break it on purpose.
 * Helpers create and sign in users and set up server state through direct signed calls. Others
 * drive screens by clicking, reading texts and answering started intents. waitUntil runs the main
 * looper while background requests finish, and every wait and click helper relies on it.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.ZipUtil;

/** Starts the backend stand-in once, points the app at it, and runs the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so it outlives a single class; it is only created once.
     */
    protected static BackendServer server;
    /**
     * A per-JVM counter that keeps user names distinct even when two are made within the same
     * nanoTime window.
     */
    private static final AtomicInteger users = new AtomicInteger();
    protected static final String PNG = "src/main/res/drawable/me_myphotos_upload.png";

    @BeforeClass
    public static void startServer() {
        // Only the first test class to run starts the server; later classes reuse it and just
        // point the app at it again.
        if (server == null) {
            server = BackendServer.start(0);
        }
        useBackend(server.baseUrl());
    }

    /** The app's fixed discovery host reaches the stand-in through the JVM's proxy setting. */
    protected static void useBackend(String baseUrl) {
        URL url = url(baseUrl);
        // Properties are JVM-wide, so every plain HttpURLConnection that does not name a proxy
        // goes to the server's host and port.
        System.setProperty("http.proxyHost", url.getHost());
        System.setProperty("http.proxyPort", String.valueOf(url.getPort()));
        ParameterUtil.BaseUrl = baseUrl + "/";
    }

    @Before
    public void pointAppAtServer() {
        // Tests set BaseUrl to an unreachable address to provoke errors, so each test starts from
        // the real server again.
        ParameterUtil.BaseUrl = server.baseUrl() + "/";
        new ParameterUtil().SaveAppId(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of 15 seconds, because the looper clock below is advanced
        // artificially and cannot measure real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Advancing the looper clock by 50 ms lets delayed posts and animations run, not only
            // work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives background HTTP threads real time to finish before the condition is tested
                // again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever was posted when the condition became true, so callers see the screen
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // get removes the intent from the queue, so each started activity is returned once. A
        // stale intent still queued would satisfy the next wait, which is why tests clear the
        // queue first.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // Needs an explicit component; an intent built only from an action has none and throws
            // here.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible, so
            // its views are laid out.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the stand-in directly, signed as the app signs, to set up state for a test. */
    protected static JSONObject call(String path, Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Arguments alternate between key and value; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            // NO_PROXY bypasses the proxy properties set in useBackend and connects to the server
            // directly.
            HttpURLConnection c = (HttpURLConnection) url(server.baseUrl() + "/" + path + "?sign="
                    + ParameterUtil.getUrlCn(map)).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next returns the whole
                // body; an empty body throws and is reported as an AssertionError.
                return new JSONObject(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user with basics saved; returns {token, customerId}. Sex 1 is a man, 0 a woman. */
    protected static String[] newUser(int sex, String city, int age) {
        // The nanoTime remainder separates runs and the counter separates calls, e.g. user4217
        // followed by 3 gives user42173.
        String name = "user" + System.nanoTime() % 100000 + users.incrementAndGet();
        JSONObject data = call("api/User/reg", "account", name, "password", "pw123456").optJSONObject("Data");
        String token = data.optString("Token");
        call("api/User/savebasics", "token", token, "nickname", name, "sex", sex, "age", age, "city", city);
        // Index 2 is the nickname, which tests use to find a user's rows on screen.
        return new String[]{token, data.optString("CustomerId"), name};
    }

    /** Stores the user's sign-in in the app as MainLoginActivity does. */
    protected static void signIn(String[] user, int sex) {
        SharedPre sp = new SharedPre(RuntimeEnvironment.getApplication());
        sp.setToken(user[0]);
        sp.setCustomerId(user[1]);
        sp.setFlag(true);
        sp.setSex(String.valueOf(sex));
    }

    /** The texts a screen shows, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // Skips the whole subtree of an invisible or gone view, so hidden labels never appear in
        // the result.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Depth-first pre-order; EditTexts and Buttons count as TextViews, and empty texts are
        // left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The TextView's text. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets the EditText's text. */
    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The user's gold (Point). */
    protected static int gold(String[] user) {
        return call("api/User/userInfo", "token", user[0]).optJSONObject("Data").optInt("Point");
    }

    /** Buys the goods through an order the test marks paid. */
    protected static void pay(String[] user, int goodsId) {
        // Paying is simulated: the order is created through the app's API, then the server is told
        // it was paid.
        server.markPaid(call("api/Pay/createorder", "token", user[0], "goodsId", goodsId).optJSONObject("Data").optString("OrderNo"));
    }

    /** Clicks an item of the latest list dialog. */
    protected static void chooseItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** The class name of the next activity the app starts. */
    protected static String started() {
        return nextStarted().getComponent().getClassName();
    }

    /** Clicks the view and returns the intent it starts. */
    protected static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return nextStarted();
    }

    /** A multipart zip upload as MyPhotosActivity sends it; returns the stored image name. */
    protected static String upload(String[] user, String path) {
        try {
            // The zip is written next to the folder rather than inside it, so it does not zip
            // itself; the trailing slash on the folder path is harmless to File.
            File dir = Files.createTempDirectory("IMG").toFile();
            Files.copy(Paths.get(PNG), new File(dir, "p.png").toPath());
            ZipUtil.ZipFolder(dir.getPath() + "/", dir.getPath() + ".zip");
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", user[0]);
            RequestParams params = new RequestParams(server.baseUrl() + "/" + path + "?sign=" + ParameterUtil.getUrl(map));
            params.setMultipart(true);
            // The upload is one multipart part named p.png whose content is the zip file.
            params.addBodyParameter("p.png", new File(dir.getPath() + ".zip"));
            return new JSONObject(x.http().postSync(params, String.class)).getJSONObject("Data").getString("Img");
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    /** Saves profile fields as MydataActivity does: one JSON body part to api/User/saveother. */
    protected static void saveOther(String[] user, JSONObject fields) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", user[0]);
        RequestParams params = new RequestParams(server.baseUrl() + "/api/User/saveother?sign=" + ParameterUtil.getUrl(map));
        // The JSON goes in a body part with an empty name, not as named form fields.
        params.addBodyParameter("", fields.toString());
        try {
            x.http().postSync(params, String.class);
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    /** The base list of tags of a category for a sex, in the form saveOther takes them. */
    protected static JSONArray tags(String category, int sex) {
        return call("api/BasicData/basic", "sex", sex).optJSONObject("Data").optJSONArray(category);
    }

    /** A finger drag on the list: down from the top (refresh) or up from the bottom (load more). */
    protected static void pull(PullToRefreshListView lv, boolean down) {
        // A pull started while a refresh is still running would be lost.
        waitUntil(() -> !lv.isRefreshing());
        ListView l = lv.getRefreshableView();
        // Count minus 2 targets the last data row, since the adapter count includes one extra row
        // at each end.
        l.setSelection(down ? 0 : l.getCount() - 2);
        waitUntil(() -> down ? l.getFirstVisiblePosition() <= 1 : l.getLastVisiblePosition() >= l.getCount() - 2);
        // For a height of 800, a downward pull starts at 200 and moves to 230, 240 and 2200; an
        // upward pull starts at 600 and moves to 570, 560 and -1400. The final jump lies far past
        // the view, so the gesture passes any release distance.
        int h = lv.getHeight(), y = down ? h / 4 : h * 3 / 4, dir = down ? 1 : -1;
        int[] ys = {y, y + 30 * dir, y + 40 * dir, y + 2000 * dir};
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        // Releases where the last move ended, 100 ms after the down event.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[3], 0));
    }

    private static URL url(String s) {
        try {
            // Turns the checked exception into an AssertionError, so callers need no try block.
            return new URL(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
