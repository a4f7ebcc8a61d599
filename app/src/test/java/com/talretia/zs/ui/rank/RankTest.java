/*
 * Opens the rank tab from HomeTest.main and checks the paged list. Rows 0 to 2 carry a bitmap
 * badge with empty text, and row 3 shows "4" without one. Scrolling to the end loads a second
 * page, for 13 distinct ids in all. Switching to home and back must keep the same fragment
 * registered on EventBus and leave the list at 13, so the tab does not reload.
 */
package com.talretia.zs.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.ui.gl.GameListTest;
import com.talretia.zs.ui.home.HomeTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Before
    public void setUp() {
        TestApi.server();
    }

    @Test
    public void rankTabPagesWithTopThreeBadgesAndRegistersOnce() {
        MainActivity main = HomeTest.main();
        main.findViewById(R.id.tvMainRank).performClick();
        // The fragment is looked up by its class name as the tag. Its list is reused after the tab
        // switch to prove no reload.
        RankFragment rank = (RankFragment) main.getSupportFragmentManager().findFragmentByTag(RankFragment.class.getName());
        RecyclerView list = rank.getView().findViewById(R.id.can_content_view);
        TestApi.await(() -> GameListTest.ids(list).size() == 10);
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(i);
            // Idling the main looper lays out the scrolled row; without it findViewByPosition can
            // return null.
            shadowOf(Looper.getMainLooper()).idle();
            TextView badge = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.tvItemGameRank);
            // For i = 3 the badge text is "4", so the rank shown is the position plus one.
            assertEquals(i < 3 ? "" : "4", badge.getText().toString());
            assertEquals(i < 3, badge.getBackground() instanceof BitmapDrawable);
        }
        GameListTest.scrollToEnd(list);
        TestApi.await(() -> GameListTest.ids(list).size() == 13);
        assertEquals(13, new HashSet<>(GameListTest.ids(list)).size());

        // Opening the tab again neither reloads nor registers the fragment a second time.
        main.findViewById(R.id.tvMainHome).performClick();
        main.findViewById(R.id.tvMainRank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventBus.getDefault().isRegistered(rank));
        // A reload would reset the list to page 1 and give 10 ids instead of 13.
        assertEquals(13, GameListTest.ids(list).size());
    }
}
