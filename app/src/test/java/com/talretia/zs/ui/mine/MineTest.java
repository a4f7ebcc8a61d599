/*
 * Drives the mine tab under Robolectric against the test server that setUp starts, checking the
 * nickname, cache clearing, the login-gated entries, the protocol pages and the update check. Both
 * tests reach the tab through mineTab, which agrees to the privacy dialog on SplashActivity and
 * starts MainActivity with the intent the splash produced. It then switches to the mine tab and
 * drains every intent started so far. After that drain, next only sees intents started by the
 * clicks a test makes afterwards.
 */
package com.talretia.zs.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.ui.app.SplashActivity;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.ui.webview.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @org.junit.Before
    public void setUp() {
        TestApi.server();
    }

    /** Launches the app (privacy agreed, config fetched) and shows the mine tab. */
    static MainActivity mineTab() {
        // The latest dialog right after the splash is set up is the privacy dialog, and tapping
        // llAgree lets the splash move on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.llAgree).performClick();
        // The started intent is peeked here and popped below, so MainActivity is built from the
        // very intent and extras the splash sent.
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.rlMainMine).performClick();
        // This await has a condition that already holds and serves as a settling step. The loop
        // that follows pops every queued intent, including any started by the tab switch, so later
        // next calls see only their own.
        TestApi.await(() -> true);
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    /**
     * Waits for one started intent, pops it and renders it as class name, a space, then the
     * extras. Callers take split(" ")[0] for the class or search the whole text, as with "/page/".
     */
    private static String next(MainActivity main) {
        TestApi.await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(main.getApplication()).getNextStartedActivity();
        return i.getComponent().getClassName() + " " + i.getExtras();
    }

    @Test
    public void theMineTabShowsTheServersNicknameAndClearsTheCache() throws Exception {
        // The nickname expected below, "玩家9021", carries the last four digits of this login
        // number.
        TestApi.login("13800009021");
        // A 64 KiB file in the cache dir makes the size label non-empty, and its removal proves
        // the clean action empties that dir.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[64 * 1024]);
        }
        MainActivity main = mineTab();
        TextView nick = main.findViewById(R.id.tvUserNick);
        TestApi.await(() -> "玩家9021".equals(nick.getText().toString()));
        TextView size = main.findViewById(R.id.tvCacheSize);
        assertTrue(size.getText().length() > 0);
        main.findViewById(R.id.llCleanCache).performClick();
        // After cleaning, the label is blank rather than showing a zero size.
        assertEquals("", size.getText().toString());
        assertTrue(!junk.exists());
    }

    @Test
    public void loggedOutTheGiftBagAndMessagesAskForLoginAndThePagesOpen() {
        UserOperationUtil.clearUserInfo(); // the token is also kept in a static field across tests
        MainActivity main = mineTab();
        assertEquals(main.getString(R.string.please_login_), ((TextView) main.findViewById(R.id.tvUserNick)).getText().toString());
        main.findViewById(R.id.tvMineGiftBag).performClick();
        // Logged out, both the gift bag and the messages entry route to LoginActivity instead of
        // their pages.
        assertEquals(LoginActivity.class.getName(), next(main).split(" ")[0]);
        main.findViewById(R.id.llMineMsg).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).split(" ")[0]);
        // The protocol links depend on the fetched config, so the clicks wait for it.
        TestApi.await(() -> com.talretia.zs.utils.ConfigUtils.INSTANCE.getConfig() != null);
        main.findViewById(R.id.tvUserProtocol).performClick();
        assertTrue(next(main).startsWith(CommonWebActivity.class.getName()));
        main.findViewById(R.id.tvPrivacyProtocol).performClick();
        assertTrue(next(main).contains("/page/"));
        // The server has 2.0.0: the update dot shows and the manual check brings the update dialog.
        TestApi.await(() -> main.findViewById(R.id.mViewUpdatePoint).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.llCheckVersion).performClick();
        TestApi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("UpdateDialog"));
    }
}
