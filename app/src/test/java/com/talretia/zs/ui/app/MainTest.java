/*
 * Runs MainActivity under Robolectric against the TestApi server and checks the bottom tabs, the
 * login gate on the activity tab, the unread-message dot, the one-time notification hint and
 * config saving. Before each test, setUp starts the server and clears the stored user, so every
 * test begins logged out. main() launches the activity with the intent from
 * LaunchTest.launch(true). tab() finds a tab fragment by its class name. shown() runs pending
 * main-looper work and then names the visible tab fragments, so assertions see the state left by
 * the last click.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talretia.data.model.common.ConfigBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.shared.AppSharedPreferences;
import com.talretia.zs.ui.activi.ActiviFragment;
import com.talretia.zs.ui.home.HomeGameFragment;
import com.talretia.zs.ui.home.HomeTest;
import com.talretia.data.repository.UserOperationUtil;
import me.yokeyword.fragmentation.SupportFragment;
import com.talretia.zs.ui.mine.MineFragment;
import com.talretia.zs.ui.rank.RankFragment;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.widget.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        // The login-gate and message-dot tests depend on this cleared user, since both expect the
        // logged-out behaviour first.
        TestApi.server();
        UserOperationUtil.clearUserInfo();
    }

    private static ActivityController<MainActivity> main() {
        // setup() drives the activity through create, start and resume, so the tab views can be
        // clicked as soon as this returns.
        return Robolectric.buildActivity(MainActivity.class, LaunchTest.launch(true)).setup();
    }

    private static Fragment tab(MainActivity main, Class<?> c) {
        // Tabs are looked up by tag, and the tag is the fragment's class name; a tab added under
        // any other tag gives null here.
        return main.getSupportFragmentManager().findFragmentByTag(c.getName());
    }

    /** The simple names of the tab fragments shown. */
    private static String shown(MainActivity main) {
        // Idling first commits pending fragment transactions, so a tab click just before this call
        // is already reflected.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SupportFragment && !f.isHidden()) b.append(f.getClass().getSimpleName());
        return b.toString();
    }

    @Test
    public void fourTabsSwitchWithTopIconsAndReTappingHomeScrollsToTop() {
        MainActivity main = main().get();
        assertEquals("HomeGameFragment", shown(main));
        assertEquals(View.VISIBLE, tab(main, HomeGameFragment.class).getView().findViewById(R.id.ivHomeGameTopIcon).getVisibility());

        main.findViewById(R.id.tvMainRank).performClick();
        assertEquals("RankFragment", shown(main));
        assertEquals(View.VISIBLE, tab(main, RankFragment.class).getView().findViewById(R.id.ivHomeGameTopIcon).getVisibility());
        main.findViewById(R.id.rlMainMine).performClick();
        assertEquals("MineFragment", shown(main));
        // The config's menu has a url: the activity tab is there.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMainActivi).getVisibility());
        main.findViewById(R.id.llMainActivi).performClick();
        assertEquals("ActiviFragment", shown(main));

        main.findViewById(R.id.tvMainHome).performClick();
        assertEquals("HomeGameFragment", shown(main));
        RecyclerView list = tab(main, HomeGameFragment.class).getView().findViewById(R.id.can_content_view);
        // More than five items are needed before the list can be scrolled past its first row.
        TestApi.await(() -> list.getAdapter().getItemCount() > 5);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApi.await(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // Tapping home again while it is already shown brings the list back to position 0, as the
        // next wait checks.
        main.findViewById(R.id.tvMainHome).performClick();
        TestApi.await(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void activityTabAsksForLoginFirstWhenTheMenuSaysSo() {
        MainActivity main = main().get();
        // Marks the saved config's menu as login-only and writes it back; the test relies on the
        // tab click reading the stored config rather than a copy taken at launch.
        JsonObject config = new JsonParser().parse(AppSharedPreferences.INSTANCE.getString("CONFIG_JSON", "")).getAsJsonObject();
        config.getAsJsonObject("menu").addProperty("is_must_login", "1");
        AppSharedPreferences.INSTANCE.saveString("CONFIG_JSON", config.toString());
        main.findViewById(R.id.llMainActivi).performClick();
        // While logged out, the click starts LoginActivity and the home tab stays in front.
        Intent login = HomeTest.next(LoginActivity.class);
        assertEquals("HomeGameFragment", shown(main));

        TestApi.login("13800000601");
        // Once the server has a session, a RESULT_OK for that same login intent is what finally
        // opens the activity tab.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("ActiviFragment", shown(main));
    }

    @Test
    public void messageDotFollowsMsgTip() {
        ActivityController<MainActivity> controller = main();
        View dot = controller.get().findViewById(R.id.ivMainMineHint);
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());
        // A new user has unread messages: msg/tip answers "2" on the next resume.
        TestApi.login("13800000602");
        // Pausing and resuming makes the activity ask again, now as the new user, and the dot
        // appears.
        controller.pause().resume();
        TestApi.await(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void notificationHintShowsOnceNotOnEveryLaunch() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Disabled notifications are the condition for the hint dialog.
        shadowOf(nm).setNotificationsEnabled(false);
        Intent next = LaunchTest.launch(true);
        // Both launches use the same intent, so only state saved by the first launch can make the
        // second behave differently.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApi.await(() -> TestApi.fragment(first, ConfirmDialog.class) != null);
        MainActivity second = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A fixed 1.5 second wait gives a late dialog on the second launch time to appear before
        // its absence is asserted.
        long end = System.currentTimeMillis() + 1500;
        TestApi.await(() -> System.currentTimeMillis() > end);
        assertNull(TestApi.fragment(second, ConfirmDialog.class));
    }

    @Test
    public void theConfigIsSavedWhenConfigSuccessIsCalled() {
        // loadConfig waits for configSuccess and returns the ConfigBean ConfigUtils held at that
        // moment.
        ConfigBean seen = ShareActivityTest.loadConfig();
        assertNotNull(seen);
        assertNotNull(seen.getMenu().getBannerGoToUrl());
    }
}
