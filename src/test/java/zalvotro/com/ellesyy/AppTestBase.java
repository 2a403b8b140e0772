package zalvotro.com.ellesyy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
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

/** Starts the backend stand-in once, points the app at it, and runs the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        useBackend(server.baseUrl());
    }

    /** The app's fixed discovery host reaches the stand-in through the JVM's proxy setting. */
    protected static void useBackend(String baseUrl) {
        URL url = url(baseUrl);
        System.setProperty("http.proxyHost", url.getHost());
        System.setProperty("http.proxyPort", String.valueOf(url.getPort()));
        ParameterUtil.BaseUrl = baseUrl + "/";
    }

    @Before
    public void pointAppAtServer() {
        ParameterUtil.BaseUrl = server.baseUrl() + "/";
        new ParameterUtil().SaveAppId(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the stand-in directly, signed as the app signs, to set up state for a test. */
    protected static JSONObject call(String path, Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) url(server.baseUrl() + "/" + path + "?sign="
                    + ParameterUtil.getUrlCn(map)).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return new JSONObject(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user with basics saved; returns {token, customerId}. Sex 1 is a man, 0 a woman. */
    protected static String[] newUser(int sex, String city, int age) {
        String name = "user" + System.nanoTime() % 100000 + users.incrementAndGet();
        JSONObject data = call("api/User/reg", "account", name, "password", "pw123456").optJSONObject("Data");
        String token = data.optString("Token");
        call("api/User/savebasics", "token", token, "nickname", name, "sex", sex, "age", age, "city", city);
        return new String[]{token, data.optString("CustomerId"), name};
    }

    /** Stores the user's sign-in in the app as MainLoginActivity does. */
    protected static void signIn(String[] user, int sex) {
        SharedPre sp = new SharedPre(RuntimeEnvironment.getApplication());
        sp.setToken(user[0]);
        sp.setCutomerId(user[1]);
        sp.setFlag(true);
        sp.setSex(String.valueOf(sex));
    }

    /** The texts a screen shows, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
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

    private static URL url(String s) {
        try {
            return new URL(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
