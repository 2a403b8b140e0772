/*
 * Checks how the app's WebView screens handle tapped links. Each link is handed to the WebView
 * client's `shouldOverrideUrlLoading`, and the result is either an activity start or a load in the
 * same WebView. The news page routes by the last path segment of the link, and then either starts
 * a screen or switches a tab of `MActivity`, closing itself each time. The message and appointment
 * screens open profiles for `view?ID=` links and load every other link in place, and
 * `profileAndOtherLinks` checks that behaviour for both.
 */
package zalvotro.com.ellesyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import zalvotro.com.ellesyy.ui.ActivityNews;

/** In-app web pages and the web shells: links tapped in them (made up, as the WebView loads nothing here). */
public class ServerWebPagesTest extends AppTestBase {
    private static final String SITE = "http://pages.example/app/";

    @Test
    public void newsPageRoutesEachTappedLinkByItsLastSegmentAndCloses() {
        signIn(newUser(1, "深圳", 30), 1);
        TabHost tabs = Robolectric.buildActivity(MActivity.class).setup().get().findViewById(R.id.tabHost);
        Object[][] screens = {{"changeinfo", MydataActivity.class}, {"myphoto", MyPhotosActivity.class},
                {"mydate", MyyuehuiLtActivity1.class}, {"bandphone", BandPhoneActivity.class}, {"recharge?from=/me/gold", BuyActivity.class},
                {"login", MainLoginActivity.class}, {"person?id=10042", PersonActivity.class, "10042"}};
        // The queue of started activities is drained first, so that `nextStarted` below sees only
        // the start caused by each tap, and the final `assertNull` sees nothing left over.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        for (Object[] s : screens) {
            // Each link is tapped on a new news page, because a routed tap closes the page.
            ActivityNews news = tap(news(), SITE + s[0]);
            Intent started = nextStarted();
            assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
            // Only the `person?id=10042` row carries a third element, so every other screen must
            // be started with no `id` extra.
            assertEquals(s.length > 2 ? s[2] : null, started.getStringExtra("id"));
            assertTrue(news.isFinishing());
        }
        // The tab links start nothing. They must change the current tab of the `MActivity` built
        // above, and `news` picks tab 2 just as `dynamic` does.
        Object[][] tabLinks = {{"appointment", 1}, {"dynamic", 2}, {"mine", 3}, {"news", 2}};
        for (Object[] t : tabLinks) {
            assertTrue(tap(news(), SITE + t[0]).isFinishing());
            assertEquals(t[1], tabs.getCurrentTab());
        }
        assertTrue(tap(news(), SITE + "main").isFinishing());
        // A segment that is not in the routing table is loaded in the page's own WebView, and the
        // page stays open.
        ActivityNews other = tap(news(), SITE + "page.html");
        assertEquals(SITE + "page.html", shadowOf((WebView) other.findViewById(R.id.wv_news)).getLastLoadedUrl());
        assertFalse(other.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void msgShellShowsItsNameOpensProfileLinksAndLoadsOtherLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)
                .putExtra("url", SITE + "Message/Index").putExtra("name", "消息");
        Activity shell = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
        assertEquals("消息", ((TextView) shell.findViewById(R.id.tv_title)).getText().toString());
        profileAndOtherLinks(shell, SITE + "Message/Index");
    }

    @Test
    public void appointmentShellOpensProfileLinksAndPublishing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuehuiActivity.class)
                .putExtra("url", SITE + "Appointment/Detail?id=3");
        Activity shell = Robolectric.buildActivity(YuehuiActivity.class, intent).setup().get();
        profileAndOtherLinks(shell, SITE + "Appointment/Detail?id=3");
        TextView publish = shell.findViewById(R.id.tv_search);
        assertEquals("发布", publish.getText().toString());
        publish.performClick();
        assertEquals(AddYuehuiActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static ActivityNews news() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNews.class).putExtra("url", SITE + "news.html");
        return Robolectric.buildActivity(ActivityNews.class, intent).setup().get();
    }

    private static ActivityNews tap(ActivityNews news, String link) {
        WebView wv = news.findViewById(R.id.wv_news);
        // The client is called directly with the link, as if the user had tapped it in the page.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
        return news;
    }

    /** A "view?ID=" link opens PersonActivity with that id; any other link loads in the shell, and Back steps back, then closes. */
    private static void profileAndOtherLinks(Activity shell, String first) {
        WebView wv = shell.findViewById(R.id.pricepage);
        ShadowWebView web = shadowOf(wv);
        // The shell must first load the URL it was started with.
        assertEquals(first, web.getLastLoadedUrl());
        // `true` means the shell took over the link itself instead of letting the WebView follow
        // it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, SITE + "Home/view?ID=10042"));
        Intent person = nextStarted();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("10042", person.getStringExtra("id"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wv, SITE + "Message/Detail?id=7"));
        assertEquals(SITE + "Message/Detail?id=7", web.getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Two history entries are pushed by hand so that the WebView can go back once. The first
        // Back press therefore calls `goBack`, and the second, with nothing left to go back to,
        // closes the shell.
        web.pushEntryToHistory(first);
        web.pushEntryToHistory(SITE + "Message/Detail?id=7");
        shell.findViewById(R.id.tv_back).performClick();
        assertFalse(shell.isFinishing());
        assertEquals(1, web.getGoBackInvocations());
        shell.findViewById(R.id.tv_back).performClick();
        assertTrue(shell.isFinishing());
    }
}
