/*
 * Launches SplashActivity with the hhUrlOrId and hhType extras and follows where it jumps. Type 1
 * with a game id goes to GameDetailActivity and posts a launch event to log/app. Type 2 hands the
 * value to MainActivity. MainActivity opens a URL in a browser intent, and with a plain id it just
 * stays open.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talretia.server.ApiServer;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.detail.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashJumpTest {

    @Test
    public void aLaunchWithAGameIdOpensItsDetailAndPostsTheLaunchEvent() {
        ApiServer server = TestApi.server();
        // Counts the log/app posts already recorded so later checks can skip them and see only
        // this launch's events.
        int events = server.posted("log/app").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("hhUrlOrId", "101").putExtra("hhType", 1)).setup().get();
        // The agree view of the latest dialog must be tapped before the jump is expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.llAgree).performClick();
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        // Among the new posts, one must carry cmd "G"; then every new post must carry a sign key.
        TestApi.await(() -> server.posted("log/app").stream().skip(events).anyMatch(e -> "G".equals(e.get("cmd"))));
        assertTrue(server.posted("log/app").stream().skip(events).allMatch(e -> e.containsKey("sign")));
    }

    @Test
    public void aLinkOfAnotherTypeIsHandedToMainWhichOpensItInTheBrowser() {
        TestApi.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("hhUrlOrId", "https://example.com/x").putExtra("hhType", 2)).setup().get();
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // No wait is needed: MainActivity starts the browser intent during setup.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/x", web.getDataString());
    }

    @Test
    public void aPlainGameIdOfAnotherTypeOpensNoBrowserAndMainStays() {
        TestApi.server();
        // With activity checking on, starting an intent that nothing resolves throws, so this test
        // would fail if MainActivity tried to open "101" as a link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("hhUrlOrId", "101").putExtra("hhType", 2)).setup().get();
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // MainActivity must survive the unresolvable value instead of finishing.
        assertTrue(!main.isFinishing());
    }
}
