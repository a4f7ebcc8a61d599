package com.talretia.zs.ui.accredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.pro.framework.util.MD5Utils;
import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginAccreditActivityTest {
    /**
     * Addresses the provider's hh_user table; the query below passes a null projection, so all
     * columns come back.
     */
    static final Uri USERS = Uri.parse("content://" + AccreditContentProvider.AUTHORITY + "/hh_user");
    private static final String MD5 = "5f2b8c1e9a7d4b3c8e6f0a1b2c3d4e5f";

    /** The last {user_token, sign} row of hh_user, read through the provider. */
    static String[] lastRow() {
        // try-with-resources closes the cursor; moveToLast fails the test on an empty table, and
        // taking the last row skips rows written earlier.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(USERS, null, null, null, null)) {
            assertTrue(c.moveToLast());
            return new String[]{c.getString(c.getColumnIndexOrThrow("user_token")), c.getString(c.getColumnIndexOrThrow("sign"))};
        }
    }

    private static ActivityController<PluginAccreditActivity> accredit(String timestamp) {
        // The screen reads pluginMd5, pluginGid and timestamp from the link; pluginMd5 and
        // timestamp also go into the sign.
        Uri uri = Uri.parse("hhzs://accredit?pluginMd5=" + MD5 + "&pluginGid=113&timestamp=" + timestamp);
        Intent intent = new Intent().setClassName("com.talretia.zs", PluginAccreditActivity.class.getName()).setData(uri);
        return Robolectric.buildActivity(PluginAccreditActivity.class, intent).setup();
    }

    @Test
    public void confirmingWritesTheUsersTokenAndSignThroughTheProvider() {
        TestApi.server();
        TestApi.login("13800000031");
        // A fresh timestamp, so this confirm is not taken as a repeat; the second open below
        // reuses it on purpose.
        String ts = String.valueOf(System.currentTimeMillis());
        PluginAccreditActivity screen = accredit(ts).get();
        // Waits for the nickname the server serves for this phone, showing the user info has
        // loaded before confirming.
        TestApi.await(() -> "玩家0031".equals(((TextView) screen.findViewById(R.id.tvAccreditUserNick)).getText().toString()));
        screen.findViewById(R.id.btAccreditSubmit).performClick();
        TestApi.await(screen::isFinishing);
        String token = UserOperationUtil.getUserToken();
        assertEquals(token, lastRow()[0]);
        // The sign is MD5 of plugin MD5 + timestamp + token, concatenated in that order.
        assertEquals(MD5Utils.MD5(MD5 + ts + token), lastRow()[1]);

        // The same timestamp again closes the screen.
        assertTrue(accredit(ts).get().isFinishing());
    }

    @Test
    public void aLoggedOutUserLogsInFirst() {
        TestApi.server();
        UserOperationUtil.clearUserInfo();
        // A timestamp unlike the other test's millisecond values, so the screen goes on to the
        // login check.
        PluginAccreditActivity screen = accredit(String.valueOf(System.nanoTime())).get();
        // Login is started for a result, so it is read with getNextStartedActivityForResult.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
