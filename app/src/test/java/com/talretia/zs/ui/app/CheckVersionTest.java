/*
 * Checks the update check at MainActivity start. When the server reports a newer version, the
 * update library's dialog appears, and its confirm leads to an APK install intent. When the
 * package's versionName equals the server's, the manual check on the mine tab toasts instead. In
 * that case no update dialog shows.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

    /**
     * Matches the dialog by class name among all shown dialogs, returning null when none is shown.
     */
    private static Dialog updateDialog() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.getClass().getName().equals("com.vector.update_app.UpdateDialog")).findFirst().orElse(null);
    }

    @Test
    public void aNewerServerVersionShowsTheDialogWhoseUpdateDownloadsAndInstalls() {
        TestApi.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the version reply arrives, so it is polled for.
        TestApi.await(() -> updateDialog() != null);
        assertTrue(TestApi.texts(updateDialog().getWindow().getDecorView()).contains("是否升级到2.0.0版本？"));
        clickText(updateDialog(), "立即升级");
        // peek leaves the head of the started queue in place, so getNextStartedActivity below
        // takes that same ACTION_VIEW Intent.
        TestApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The APK MIME type marks the intent as a package install.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSameVersionShowsNone() {
        TestApi.server();
        // Reports 2.0.0 as the installed version, the one the other test sees offered, so the
        // check finds nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talretia.zs").versionName = "2.0.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlMainMine).performClick();
        // The mine tab's views exist only after the click is handled, so findViewById returns null
        // until then.
        TestApi.await(() -> main.findViewById(R.id.llCheckVersion) != null);
        main.findViewById(R.id.llCheckVersion).performClick();
        TestApi.await(() -> "已经是最新版本".equals(TestApi.toast()));
        assertFalse(updateDialog() != null);
    }

    /**
     * Clicks the first view under the dialog whose text contains the string; if there is no match,
     * found.get(0) throws.
     */
    private static void clickText(Dialog dialog, String text) {
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
