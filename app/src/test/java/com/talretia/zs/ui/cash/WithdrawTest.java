/*
 * Walks the withdraw flow end to end against the TestApi server. A banner jump opens
 * WithdrawDepositActivity, which asks for login. A 20 yuan tap then meets the insufficient-funds
 * hint. A 5 yuan tap first requires binding Alipay with an SMS code, and then withdraws with a
 * second code. The test checks coins drop from 1000 to 500 on server and screen, and that the
 * record and rule pages open. tapAmount and next are the two helpers every step goes through.
 */
package com.talretia.zs.ui.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talretia.zs.TestApi.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.data.model.banner.BannerBean;
import com.talretia.server.ApiServer;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.base.listener.BannerClickImpl;
import com.talretia.zs.ui.about.AboutUsActivity;
import com.talretia.zs.ui.app.ShareActivityTest;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.ui.webview.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private static void tapAmount(WithdrawDepositActivity wd, int position) {
        // The grid is scrolled first so the holder at that position is laid out; the wait covers
        // the layout pass before clicking its itemView.
        RecyclerView grid = wd.findViewById(R.id.rvWithdrawDeposit);
        grid.scrollToPosition(position);
        TestApi.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity consumes the intent, so each call returns the next newer start.
        TestApi.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loginBindAlipayWithdrawLowersTheCoinsAndTheRecordAppears() {
        ApiServer server = TestApi.server();
        String phone = "13800009051";
        // The AboutUsActivity serves as the activity from which the banner jump starts, so
        // next(host) can read what it launched.
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShareActivityTest.loadConfig();
        BannerClickImpl.INSTANCE.bannerJump(new BannerBean("4", "3"));
        WithdrawDepositActivity wd = Robolectric.buildActivity(WithdrawDepositActivity.class, next(host)).setup().get();
        ShadowActivity shadow = shadowOf(wd);
        // Logged out, the withdraw page starts LoginActivity for result; the plain
        // getNextStartedActivity that follows drops the same start, so later next(wd) calls only
        // see newer intents.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadow.getNextStartedActivity();
        TestApi.login(phone);
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);

        // After login the screen shows the user's 1000 coins.
        TestApi.await(() -> "1000".equals(((TextView) wd.findViewById(R.id.tvMineHHCoin)).getText().toString()));
        tapAmount(wd, 3); // 20 yuan, above the 10 the coins are worth
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(wd.getString(R.string.not_sufficient_funds), ((TextView) hint.findViewById(R.id.mHintTv)).getText().toString());
        hint.findViewById(R.id.mTextConfirm).performClick();

        tapAmount(wd, 1); // 5 yuan, no Alipay bound yet
        // With no account bound, tapping an amount opens BindAlipayActivity.
        Intent bindIntent = next(wd);
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class, bindIntent).setup().get();
        click(bind.findViewById(R.id.tvGetVerificationCode));
        // The SMS code is read from the server once it has been issued for this phone.
        TestApi.await(() -> server.smsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.etRealName)).setText("张三");
        ((EditText) bind.findViewById(R.id.etIdCard)).setText("110101199001011234");
        ((EditText) bind.findViewById(R.id.etAlipayAccount)).setText("zs@example.com");
        ((EditText) bind.findViewById(R.id.etVerificationCode)).setText(server.smsCode(phone));
        click(bind.findViewById(R.id.tvBindSubmit));
        TestApi.await(bind::isFinishing);
        // The bind page finishes with RESULT_OK, and that result is handed back to the withdraw
        // page, which then shows the bound state.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadow.receiveResult(bindIntent, Activity.RESULT_OK, null);
        TestApi.await(() -> wd.getString(R.string.is_bind_account).equals(((TextView) wd.findViewById(R.id.tvBindAlipayAccount)).getText().toString()));

        // Keeps the binding code so the wait below can tell the withdraw code apart from it.
        String identityCode = server.smsCode(phone);
        tapAmount(wd, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.tvGetVerificationCode));
        TestApi.await(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(identityCode));
        EditText code = sheet.findViewById(R.id.etVerificationCode);
        code.setText(server.smsCode(phone));
        // The done action on the code field submits the withdrawal.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(WDSuccessActivity.class.getName(), next(wd).getComponent().getClassName());
        // At 1000 coins to 10 yuan, the 5 yuan withdrawal costs 500 coins: 1000 - 500 leaves 500
        // on the server, and then on screen.
        assertEquals("500", server.user(phone).get("user_coin"));
        TestApi.await(() -> "500".equals(((TextView) wd.findViewById(R.id.tvMineHHCoin)).getText().toString()));

        click(wd.findViewById(R.id.tvToolbarRight));
        WDRecordActivity records = Robolectric.buildActivity(WDRecordActivity.class, next(wd)).setup().get();
        // The record list must contain the wd_success text for the withdrawal just made.
        TestApi.await(() -> TestApi.texts(records.findViewById(R.id.can_content_view)).contains(records.getString(R.string.wd_success)));

        click(wd.findViewById(R.id.tvRuleDescription));
        Intent rule = next(wd);
        assertEquals(CommonWebActivity.class.getName(), rule.getComponent().getClassName());
        // The rule link opens the web page with page/deposit somewhere in its extras.
        assertTrue(rule.getExtras().toString().contains("page/deposit"));
    }
}
