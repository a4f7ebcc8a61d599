/*
 * Tests SearchActivity against the test server with the user logged out. A keyword fills the list,
 * and paging reaches 12 results across two pages. Searching again or an install event reloads page
 * 1 in place without duplicates. A blank keyword only shows a hint, and the request-game link asks
 * for login before opening ApplyGameActivity. The helpers type into the search field and read
 * names or ids from the list's adapter, and assertNoDuplicates is shared by the paging test.
 */
package com.talretia.zs.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talretia.data.model.game.GameBean;
import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.gl.GameListTest;
import com.talretia.zs.ui.home.HomeTest;
import com.talretia.zs.ui.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestApi.server();
        UserOperationUtil.clearUserInfo();
    }

    static SearchActivity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    static void type(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(keyword);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        // Each adapter item is a GameBean, so its app name is read directly.
        for (Object g : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((GameBean) g).getApp_name());
        return names;
    }

    @Test
    public void aKeywordListsTheMatchingGames() {
        SearchActivity activity = search();
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        type(activity, "消消");
        // "消消" matches exactly one game on the server.
        TestApi.await(() -> names(list).size() == 1);
        assertEquals("方块消消乐", names(list).get(0));
    }

    @Test
    public void pagingTheSameKeywordAgainOrAfterAnInstallAddsNoDuplicates() {
        SearchActivity activity = search();
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        type(activity, "传奇");
        TestApi.await(() -> GameListTest.ids(list).size() == 10);
        GameListTest.scrollToEnd(list);
        // The second page brings 10 up to 12, and every name must still contain the keyword.
        TestApi.await(() -> GameListTest.ids(list).size() == 12);
        for (String name : names(list)) assertTrue(name, name.contains("传奇"));
        assertNoDuplicates(list);

        // Searching again and an install reload page 1 in place.
        list.scrollToPosition(0);
        // Tapping search with the same keyword reloads page 1, so the count drops back to 10
        // rather than growing.
        activity.findViewById(R.id.tvSearch).performClick();
        TestApi.await(() -> GameListTest.ids(list).size() == 10);
        // The install event for downloadId "101" has no visible state to await, so the test waits
        // a fixed 500 ms before checking for duplicates.
        EventBus.getDefault().post(new Intent("ACTION_APK_INSTALL").putExtra("downloadId", "101"));
        long end = System.currentTimeMillis() + 500;
        TestApi.await(() -> System.currentTimeMillis() > end);
        assertNoDuplicates(list);
        GameListTest.scrollToEnd(list);
        // Paging after the reload must stop at 12 again, with no rows repeated from before.
        TestApi.await(() -> GameListTest.ids(list).size() == 12);
        assertNoDuplicates(list);
    }

    static void assertNoDuplicates(RecyclerView list) {
        // The message lists the ids, so a failure shows which one repeated.
        assertEquals(GameListTest.ids(list).toString(), new HashSet<>(GameListTest.ids(list)).size(), GameListTest.ids(list).size());
    }

    @Test
    public void aBlankKeywordShowsTheHintAndSendsNothing() {
        SearchActivity activity = search();
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        // A keyword of spaces only counts as blank.
        type(activity, "   ");
        activity.findViewById(R.id.tvSearch).performClick();
        TestApi.await(() -> RequestTest.toast() != null);
        assertEquals(activity.getString(R.string.home_search_hint), RequestTest.toast());
        long end = System.currentTimeMillis() + 500;
        // The fixed 500 ms wait gives any request time to land, so an empty list afterwards shows
        // nothing was sent.
        TestApi.await(() -> System.currentTimeMillis() > end);
        assertTrue(GameListTest.ids(list).isEmpty());
    }

    @Test
    public void requestAGameAsksForLoginFirst() {
        SearchActivity activity = search();
        type(activity, "消消");
        // The request-game link sits in the footer, which appears once results are shown.
        TestApi.await(() -> TestApi.texts(activity.findViewById(R.id.footer)).contains(activity.getString(R.string.search_request_game)));
        activity.findViewById(R.id.tvRequestGame).performClick();
        HomeTest.next(LoginActivity.class);
        TestApi.login("13800000603");
        activity.findViewById(R.id.tvRequestGame).performClick();
        HomeTest.next(ApplyGameActivity.class);
    }
}
