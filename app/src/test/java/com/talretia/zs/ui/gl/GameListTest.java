/*
 * Robolectric tests for GameListActivity, started the way the home screen's "more" starts it. They
 * cover paging a container list to its end, the plugin list, a retry after a failed page, and
 * rebinding a row whose game lost its tags. open, ids and scrollToEnd are public static so other
 * tests can reuse them. The retry test swaps the shared OkGo client for one with an interceptor
 * and restores it in finally, so later tests get the original client.
 */
package com.talretia.zs.ui.gl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.talretia.data.model.game.GameBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Before
    public void setUp() {
        TestApi.server();
    }

    /** GameListActivity as ItemMoreAdapter's "more" starts it (GameListActivity.showClass). */
    public static GameListActivity open(String onlyCode, String title) {
        Intent intent = new Intent().putExtra("container_only_code", onlyCode).putExtra("title", title);
        return Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
    }

    public static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Each adapter item is cast to GameBean, so the list's data must hold only games.
        for (Object g : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) ids.add(((GameBean) g).getApp_id());
        return ids;
    }

    /** Scrolls to the last row, which makes the footer load the next page. */
    public static void scrollToEnd(RecyclerView list) {
        // Bringing the last position on screen is what triggers the next page load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void containerListPagesToItsEnd() {
        GameListActivity activity = open("hot", "热门推荐");
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        // The first page holds ten games.
        TestApi.await(() -> ids(list).size() == 10);
        assertEquals("热门推荐", ((TextView) activity.findViewById(R.id.tv_center_toolbar_title)).getText().toString());
        scrollToEnd(list);
        // The second page adds two, giving twelve.
        TestApi.await(() -> ids(list).size() == 12);
        // Twelve distinct ids means the second page did not repeat games from the first.
        assertEquals(12, new HashSet<>(ids(list)).size());
        TestApi.await(() -> TestApi.texts(activity.findViewById(R.id.footer)).contains("没有更多了"));
        // Scrolling again after the end is reached must load nothing, so the count stays at twelve
        // once the looper is idle.
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, ids(list).size());
    }

    @Test
    public void pluginMoreListsThePluginGames() {
        // With the PLUGINS code, the title passed in is ignored and the toolbar shows plugin_title
        // instead.
        GameListActivity activity = open(GameListActivity.PLUGINS, "1");
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        TestApi.await(() -> ids(list).contains("113"));
        assertEquals(1, ids(list).size());
        assertEquals(activity.getString(R.string.plugin_title),
                ((TextView) activity.findViewById(R.id.tv_center_toolbar_title)).getText().toString());
    }

    @Test
    public void tryAgainAfterAFailedPageFetchesThatPageOnce() {
        GameListActivity activity = open("hot", "热门推荐");
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        TestApi.await(() -> ids(list).size() == 10);
        // The original client is kept so that finally can restore it; OkGo's instance is shared
        // across tests.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // A one-element array lets the test switch the interceptor to online after the lambda is
        // built.
        boolean[] offline = {true};
        // A copy-on-write list is used because OkHttp threads add to it while the test thread
        // reads it.
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            // While offline, every request fails with an IOException before it reaches the server
            // and is not recorded.
            if (offline[0]) throw new IOException("offline");
            asked.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build());
        try {
            scrollToEnd(list);
            View footer = activity.findViewById(R.id.footer);
            TestApi.await(() -> TestApi.texts(footer).contains("加载失败，点击重试"));
            offline[0] = false;
            // Clicking the footer's first child is the "tap to retry" action.
            TestApi.click(((ViewGroup) footer).getChildAt(0));
            TestApi.await(() -> TestApi.texts(footer).contains("没有更多了"));
            assertEquals(12, new HashSet<>(ids(list)).size());
            // After going online, exactly one container-list request was made, so the retry
            // fetched the failed page once.
            assertEquals(1, asked.stream().filter(p -> p.endsWith("container-list")).count());
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    @Test
    public void aRowReboundToAGameWithoutTagsShowsNoTags() {
        GameListActivity activity = open("hot", "热门推荐");
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        TestApi.await(() -> ids(list).size() == 10);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvGameFun1).getVisibility());
        ((GameBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).setApp_tag(new ArrayList<>());
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvGameFun1).getVisibility());
    }
}
