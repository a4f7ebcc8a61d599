/*
 * Checks that a token the server has replaced logs the user out and leads back to login. Logging
 * in twice with the same number gets a new token; the old one is then stored again, so the app
 * holds a stale token. Opening the mine tab sends that token to user/index. The test expects an
 * offline-action intent that resolves to MainActivity and a logged-out state. Delivering that
 * intent shows a dialog whose confirm button starts LoginActivity.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Test
    public void aReplacedTokenBringsTheOfflineDialogWhichOffersLoginAgain() {
        TestApi.server();
        TestApi.login("13800009011");
        String old = UserOperationUtil.getUserToken();
        TestApi.login("13800009011"); // a login elsewhere replaces the token
        // Restoring the first token leaves the app holding one the server no longer accepts.
        UserOperationUtil.saveUserToken(old);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rlMainMine).performClick(); // the mine tab asks user/index: 21010
        TestApi.await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent offline = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.talretia.zs.action.offline", offline.getAction());
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(offline, 0).activityInfo.name);
        // The stale token has already cleared the login before any dialog is shown.
        assertFalse(UserOperationUtil.whetherLogin());

        // Delivering the offline intent to the running activity with newIntent is what brings up
        // the dialog.
        controller.newIntent(offline);
        // The wait also requires the confirm view, because the latest dialog could be one without
        // it.
        TestApi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mTextConfirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mTextConfirm).performClick();
        TestApi.await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
