/*
 * Checks how BannerClickImpl.INSTANCE.bannerJump routes a banner's JSON by its goto type, and that
 * a push with a custom click action reaches the same routing. Each jump is read back as the next
 * activity the application started. Every assertion therefore consumes exactly one Intent, in call
 * order.
 */
package com.talretia.zs.base.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.about.AboutUsActivity;
import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.ui.cash.WithdrawDepositActivity;
import com.talretia.zs.ui.detail.GameDetailActivity;
import com.talretia.zs.ui.strategy.StrategyDetailsActivity;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.ui.webview.CommonWebActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerClickImplTest {

    /**
     * Writes all three fields as JSON strings, with values pasted in unescaped, so they must not
     * contain quotes; banner("1","101","0") gives
     * {"banner_goto_type":"1","banner_goto_url":"101","is_must_login":"0"}.
     */
    private static String banner(String type, String url, String mustLogin) {
        return "{\"banner_goto_type\":\"" + type + "\",\"banner_goto_url\":\"" + url + "\",\"is_must_login\":\"" + mustLogin + "\"}";
    }

    /**
     * Takes and removes the oldest unread started Intent from the application's shadow, so two
     * calls never return the same Intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachBannerTypeOpensItsScreenAndAMustLoginBannerOpensLogin() throws Exception {
        TestApi.server();
        // Logged out on purpose, so that the must-login banner near the end is diverted to
        // LoginActivity.
        UserOperationUtil.clearUserInfo();
        // The controller is discarded; the jumps' Intents are read from the application, not from
        // this activity.
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        BannerClickImpl.INSTANCE.bannerJump(banner("1", "101", "0"));
        Intent detail = next();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        // For type 1 the url field carries the game id, which arrives as the "id" extra.
        assertEquals("101", detail.getStringExtra("id"));
        BannerClickImpl.INSTANCE.bannerJump(banner("2", "http://localhost/page", "0"));
        assertEquals(CommonWebActivity.class.getName(), next().getComponent().getClassName());
        BannerClickImpl.INSTANCE.bannerJump(banner("4", "3", "0"));
        assertEquals(WithdrawDepositActivity.class.getName(), next().getComponent().getClassName());
        BannerClickImpl.INSTANCE.bannerJump(banner("200", "7", "0"));
        assertEquals(StrategyDetailsActivity.class.getName(), next().getComponent().getClassName());
        // An unlisted type 9 with an empty url still lands on MainActivity.
        BannerClickImpl.INSTANCE.bannerJump(banner("9", "", "0"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // This is the same type 4 banner that opened the withdraw screen above, but with
        // is_must_login "1" and no user, so LoginActivity opens instead.
        BannerClickImpl.INSTANCE.bannerJump(banner("4", "3", "1"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // A push whose click is a custom action jumps the same way.
        UMessage push = new UMessage();
        // With after_open set to the custom action, push.custom holds the banner JSON; id "102"
        // tells this jump apart from the first one's "101".
        push.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        push.custom = banner("1", "102", "0");
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliverClick(push);
        assertEquals("102", next().getStringExtra("id"));
    }
}
