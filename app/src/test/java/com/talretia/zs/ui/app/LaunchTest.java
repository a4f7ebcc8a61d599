/*
 * Launches SplashActivity under the test server and follows where it goes. launch can agree to the
 * privacy dialog, and it returns the Intent the splash starts. The first test builds MainActivity
 * from that Intent and checks that the home tab shows the server's games. The second checks that
 * agreeing once keeps the dialog from showing again.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.widget.dialog.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs server() before each test, so the statics are reset and the API root is set before any
     * activity is built.
     */
    @Before
    public void setUp() {
        TestApi.server();
    }

    /** Starts SplashActivity and returns the activity it starts next. */
    static Intent launch(boolean agree) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (agree) {
            assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
            dialog.findViewById(R.id.llAgree).performClick();
        }
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void agreeingReachesMainWhoseHomeTabListsTheServersGames() {
        Intent next = launch(true);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The plugin block comes first, the containers' rows below it.
        TestApi.await(() -> TestApi.texts(main.findViewById(R.id.flHomContainer)).contains("暗夜传奇"));
        RecyclerView list = main.findViewById(R.id.can_content_view);
        // Scrolls to the last adapter position so the RecyclerView lays out the bottom rows; texts
        // sees only views that exist.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApi.await(() -> TestApi.texts(list).contains("星火传奇"));
    }

    @Test
    public void aSecondLaunchAfterAgreeingShowsNoPrivacyDialog() {
        launch(true);
        // The dialog left from the first, agreed launch.
        Dialog first = ShadowDialog.getLatestDialog();
        launch(false);
        // The latest dialog is unchanged, so the second launch showed none.
        assertTrue(ShadowDialog.getLatestDialog() == first);
        assertFalse(first.isShowing());
    }
}
