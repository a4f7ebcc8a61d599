/*
 * Robolectric tests for the gift-bag screen. Codes are first taken through GameStrategyPresenter,
 * then GiftBagActivity is built and its tabs are checked: the usable tab lists taken codes that
 * copy, the expired tab disables its button, and a refresh can empty a tab. Tabs are told apart by
 * the "status" argument of each GiftBagListFragment. take() waits until the presenter's callback
 * delivers a response and turns any loadDataFail into a test failure.
 */
package com.talretia.zs.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talretia.zs.TestApi.toast;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talretia.data.model.gift.GiftBagCodeResponse;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.detail.dp.GameStrategyPresenter;
import com.talretia.zs.ui.detail.dv.GameGiftCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftBagTest {

    /** Takes a gift's code through the app's presenter (as the game detail's gift button does). */
    private static String take(String giftId) {
        // A one-element array lets the anonymous callback store the response in a local the method
        // can read afterwards.
        Object[] got = new Object[1];
        new GameStrategyPresenter(new GameGiftCodeView() {
            @Override
            public void onLoadGiftCodeComplete(GiftBagCodeResponse response) {
                got[0] = response;
            }

            @Override
            public void onLoadAppOpenComplete(List open, String selectDay) {
            }

            @Override
            public void loadDataFail(String errorInfo, Object obj) {
                // Throwing here fails the calling test with the presenter's error text instead of
                // leaving await to time out.
                throw new AssertionError(errorInfo);
            }
        }).getGameGiftCode(giftId);
        // The request completes asynchronously, so the response is only read after the callback
        // has set it.
        TestApi.await(() -> got[0] != null);
        return ((GiftBagCodeResponse) got[0]).getGift_code();
    }

    private static RecyclerView list(GiftBagActivity gift, String status) {
        for (Fragment f : gift.getSupportFragmentManager().getFragments()) {
            // Status "2" is the usable tab and "1" the expired tab, as the tests ask for them.
            if (f instanceof GiftBagListFragment && status.equals(f.getArguments().getString("status"))) {
                return f.getView().findViewById(R.id.can_content_view);
            }
        }
        // No tab carries that status, so the test fails with its name.
        throw new AssertionError("no tab " + status);
    }

    @Test
    public void theUsableTabListsATakenCodeThatCopiesAndTheExpiredTabMarksItsOwn() {
        TestApi.server();
        TestApi.login("13800009031");
        String code = take("1");
        // Gift 3 is taken as well, and its row is expected on the expired tab, not the usable one.
        take("3");
        GiftBagActivity gift = Robolectric.buildActivity(GiftBagActivity.class).setup().get();
        TestApi.await(() -> TestApi.texts(list(gift, "2")).contains("新手礼包"));
        RecyclerView usable = list(gift, "2");
        // Exactly one row is usable, so the gift 3 code taken above does not appear here.
        assertEquals(1, usable.getAdapter().getItemCount());
        usable.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btGiftBagGit).performClick();
        ClipboardManager clip = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty code copies nothing.
        GiftBagListFragment fragment = (GiftBagListFragment) gift.getSupportFragmentManager().getFragments().get(0);
        // Calling copyGiftBagCode with an empty string must show the copy_fail toast.
        fragment.copyGiftBagCode("");
        TestApi.await(() -> gift.getString(R.string.copy_fail).equals(toast()));
        // The clipboard still holds the earlier code, so a failed copy leaves it untouched.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        ((android.support.v4.view.ViewPager) gift.findViewById(R.id.vpGiftBag)).setCurrentItem(1);
        TestApi.await(() -> TestApi.texts(list(gift, "1")).contains("春节礼包"));
        View expired = list(gift, "1").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btGiftBagGit);
        // An expired row's button has empty text and cannot be clicked.
        assertEquals("", ((android.widget.TextView) expired).getText().toString());
        assertTrue(!expired.isClickable());
    }

    @Test
    public void aRefreshThatBringsNoGiftsEmptiesTheTab() {
        TestApi.server();
        TestApi.login("13800009032");
        take("1");
        GiftBagActivity gift = Robolectric.buildActivity(GiftBagActivity.class).setup().get();
        TestApi.await(() -> TestApi.texts(list(gift, "2")).contains("新手礼包"));
        TestApi.login("13800009033"); // another account, which took no gift
        ((GiftBagListFragment) gift.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        TestApi.await(() -> ((BaseQuickAdapter<?, ?>) list(gift, "2").getAdapter()).getData().isEmpty());
    }
}
