/*
 * Checks that the share screen starts a chooser wrapping a send intent that carries the share URL.
 * Returning to the screen afterwards should write the logged-in user's token and a sign to
 * hh_user, read back through PluginAccreditActivityTest.lastRow.
 */
package com.talretia.zs.ui.accredit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pro.framework.util.MD5Utils;
import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginShareActivityTest {

    @Test
    public void sharingThenReturningWritesTheTokenAndSign() {
        TestApi.server();
        TestApi.login("13800000032");
        String url = TestApi.server().getRootUrl() + "page/share";
        // A timestamp five seconds in the past, passed as an extra and folded into the sign.
        String ts = String.valueOf(System.currentTimeMillis() - 5000);
        ActivityController<PluginShareActivity> controller = Robolectric.buildActivity(PluginShareActivity.class,
                new Intent().putExtra("shareUrl", url).putExtra("timestamp", ts)).setup();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The chooser's EXTRA_INTENT holds the inner send intent, whose EXTRA_TEXT must be the
        // URL.
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Walks the lifecycle as if the user left for the chooser and came back; the row is
        // expected only after this resume.
        controller.pause().stop().restart().start().resume();
        String token = UserOperationUtil.getUserToken();
        assertEquals(token, PluginAccreditActivityTest.lastRow()[0]);
        // Same sign shape as the accredit flow, with the share URL in place of the plugin MD5.
        assertEquals(MD5Utils.MD5(url + ts + token), PluginAccreditActivityTest.lastRow()[1]);
    }
}
