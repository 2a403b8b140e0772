/*
 * Starts the launcher first against an unreachable address and waits for its network failure
 * toast. It then points it at the in-process server, or at the address in the backend system
 * property when set. After checking that it opens the login hub with that base URL, it follows
 * every activity started in turn and prints the texts each screen shows.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalvotro.com.ellesyy.utils.ParameterUtil;

/**
 * Launches the launcher activity against the backend stand-in (-Dbackend=URL, else one in-process),
 * follows the screens the app starts and prints what each shows.
 */
public class LaunchAppTest extends AppTestBase {

    @Test
    public void launcherFindsTheServerAndOpensTheLoginHub() {
        // Port 1 on the loopback address refuses connections, which produces the failure toast.
        useBackend("http://127.0.0.1:1");
        Robolectric.buildActivity(FisrtActivity.class).setup();
        waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        useBackend(server.baseUrl());
        String backend = System.getProperty("backend");
        if (backend != null) {
            useBackend(backend);
        }
        Activity screen = Robolectric.buildActivity(FisrtActivity.class).setup().get();
        show(screen);
        Intent next = nextStarted();
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        // The app stores the base URL with a trailing slash added.
        assertEquals((backend != null ? backend : server.baseUrl()) + "/", ParameterUtil.BaseUrl);
        // Stops when a screen starts nothing further.
        while (next != null) {
            screen = open(next);
            show(screen);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void show(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
    }
}
