/*
 * Robolectric tests that drive game 101's detail screen through its dynamic tab. They cover the
 * strategy-news links, tapping today's calendar cell to list that day's servers, and taking gift
 * codes as a logged-in user, as a second user, and while logged out. Each test opens the screen
 * with GameDetailTest.open, switches the pager with dynamicTab, and waits for dialogs with
 * dialog(). setUp calls TestApi.server() and clears the stored user before every test. Gift taps
 * go through tapGift, which sleeps first so that back-to-back taps are not dropped.
 */
package com.talretia.zs.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.strategy.StrategyDetailsActivity;
import com.talretia.zs.ui.strategy.StrategyInformationActivity;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.widget.calendar.CalendarView;
import com.talretia.zs.widget.dialog.GiftBagGetDialog;
import com.talretia.zs.widget.dialog.OpenServerListBottomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameDynamicTest {

    @Before
    public void setUp() {
        TestApi.server();
        // Clearing the user is what lets the logged-out test expect LoginActivity on its first
        // gift tap; the other tests log in themselves after this.
        UserOperationUtil.clearUserInfo();
    }

    /** Opens game 101 on its dynamic tab. */
    private static View dynamicTab(GameDetailActivity detail) {
        ((ViewPager) detail.findViewById(R.id.vpGameDetail)).setCurrentItem(0);
        // Idling the main looper runs the queued page switch and fragment work, so the fragment
        // has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return TestApi.fragment(detail, GameDynamicFragment.class).getView();
    }

    /** Taps the get/copy button of the gift row (the app drops taps less than 0.8 s apart). */
    private static void tapGift(View tab, int row) throws InterruptedException {
        // Sleeping 850 ms, not 800, keeps a 50 ms margin over the window, measured from any tap
        // made just before this helper.
        Thread.sleep(850);
        ((ViewGroup) tab.findViewById(R.id.llGameGiftList)).getChildAt(row).findViewById(R.id.tvWdbGit).performClick();
    }

    /** Waits for the dialog fragment of the type and returns its view. */
    private static View dialog(GameDetailActivity detail, Class<? extends DialogFragment> type) {
        // Both checks are needed because the fragment can be found before its view is created;
        // returning as soon as it exists could hand back null.
        TestApi.await(() -> TestApi.fragment(detail, type) != null && TestApi.fragment(detail, type).getView() != null);
        return TestApi.fragment(detail, type).getView();
    }

    private static String codeIn(View giftDialog) {
        String text = ((TextView) giftDialog.findViewById(R.id.tvGiftBagCode)).getText().toString();
        // The text must be the four-character label "礼包码：" followed by an XHNEW code.
        assertTrue(text, text.startsWith("礼包码：XHNEW"));
        // substring(4) drops exactly the four label characters, so "礼包码：XHNEWx" returns "XHNEWx".
        return text.substring(4);
    }

    @Test
    public void newsOpenTheStrategyPagesAndACalendarDayListsItsServers() throws Exception {
        GameDetailActivity detail = GameDetailTest.open("101");
        View tab = dynamicTab(detail);
        assertEquals(3, ((ViewGroup) tab.findViewById(R.id.llStrategyNews)).getChildCount());
        // News rows are clicked after the same wait, so this click is not swallowed by the tap
        // guard.
        Thread.sleep(850);
        ((ViewGroup) tab.findViewById(R.id.llStrategyNews)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the "all" link.
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(StrategyDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("news_id"));
        assertEquals("101", article.getStringExtra("app_id"));
        tab.findViewById(R.id.tvStrategyAll).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals(StrategyInformationActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("101", all.getStringExtra("app_id"));

        // today's cell in the month grid (a header row of week days first)
        CalendarView calendar = tab.findViewById(R.id.calendarView);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the column of the month's
        // first day in a Sunday-first grid.
        Calendar today = Calendar.getInstance(Locale.CHINA);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from the grid's top-left. If the 1st is a Wednesday (4) and today
        // is the 10th, cell = 3 + 9 = 12, which is column 5 of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + today.get(Calendar.DAY_OF_MONTH) - 1;
        // Each row is 44 dp, converted to pixels through the display density; the seven columns
        // share the view's width.
        float cellWidth = calendar.getWidth() / 7f, rowHeight = 44 * calendar.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, so the test relies on the calendar reacting to UP alone. In
        // the example, x = cellWidth × 5.5 (the column centre) and y = rowHeight × 2.5 (one header
        // row plus half a row).
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                cellWidth * (cell % 7 + 0.5f), rowHeight * (cell / 7 + 1.5f), 0));
        View servers = dialog(detail, OpenServerListBottomDialog.class);
        // The dialog header is today's date in this same pattern, followed by " 开服".
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        TestApi.await(() -> TestApi.texts(servers).containsAll(List.of(day + " 开服", "S101 星火燎原", "S102 烈火雄心")));
        // S103 must not be in today's list, so the dialog shows only the touched day's servers.
        assertFalse(TestApi.texts(servers).contains("S103 龙腾四海"));
    }

    @Test
    public void aGiftCodeIsShownAndCopiedASecondUserGetsAnotherAndASingleCodeGoesOnce() throws Exception {
        GameDetailActivity detail = GameDetailTest.open("101");
        // The login happens after the screen opens, so the gift button reads the user when it is
        // tapped, not when the screen is built.
        TestApi.login("13700000701");
        View tab = dynamicTab(detail);
        assertEquals(3, ((ViewGroup) tab.findViewById(R.id.llGameGiftList)).getChildCount());
        tapGift(tab, 0);
        View giftDialog = dialog(detail, GiftBagGetDialog.class);
        String code = codeIn(giftDialog);
        giftDialog.findViewById(R.id.tvGiftCodeCopy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare code without the label, exactly as codeIn returned it.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Once taken, the gift row itself shows the labelled code, not just the dialog.
        assertTrue(TestApi.texts(tab.findViewById(R.id.llGameGiftList)).contains("礼包码：" + code));
        // the fourth gift (a single code) behind "more"
        tab.findViewById(R.id.btDetailMoreGift).performClick();
        // "More" reveals the fourth row, which the list does not show before.
        assertEquals(4, ((ViewGroup) tab.findViewById(R.id.llGameGiftList)).getChildCount());
        // Idling lets the new row finish binding before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapGift(tab, 3);
        // The single-code gift shows its code in the row itself; no dialog is awaited for it.
        TestApi.await(() -> TestApi.texts(tab.findViewById(R.id.llGameGiftList)).contains("礼包码：XHZZ0001"));

        // The first user is cleared before the second logs in, so the fresh detail screen requests
        // codes as the second account.
        UserOperationUtil.clearUserInfo();
        TestApi.login("13700000702");
        GameDetailActivity second = GameDetailTest.open("101");
        View tab2 = dynamicTab(second);
        tapGift(tab2, 0);
        // The same gift gives the second user a different code from the first.
        assertNotEquals(code, codeIn(dialog(second, GiftBagGetDialog.class)));
        tab2.findViewById(R.id.btDetailMoreGift).performClick();
        // The fourth gift's only code went to the first user, so this tap must end in the toast
        // checked below.
        tapGift(tab2, 3);
        // ToastUtils shows its text in a view of its own
        TestApi.await(() -> ShadowToast.getLatestToast() != null
                && TestApi.texts(ShadowToast.getLatestToast().getView()).contains("礼包已领完"));
    }

    @Test
    public void aLoggedOutTapOpensLoginAndTheCodeComesAfterIt() throws Exception {
        GameDetailActivity detail = GameDetailTest.open("101");
        View tab = dynamicTab(detail);
        // Row 1 is tapped with no user, which opens login instead of requesting a code.
        tapGift(tab, 1);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is stored before the result is delivered, because handling the result leads to
        // a code request that needs a user.
        TestApi.login("13700000703");
        // Handing back RESULT_OK for the login intent is what leads the screen to request the code
        // without a second tap.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        String text = ((TextView) dialog(detail, GiftBagGetDialog.class).findViewById(R.id.tvGiftBagCode)).getText().toString();
        // The second gift's codes start with XHVIP, unlike row 0's XHNEW.
        assertTrue(text, text.startsWith("礼包码：XHVIP"));
    }
}
