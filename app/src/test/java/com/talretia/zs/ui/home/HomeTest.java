/*
 * Robolectric tests for the home tab inside MainActivity and two refresh widgets it uses. main()
 * launches the app through SplashActivity and its privacy dialog and waits for the home list to
 * load. find, row and next are public static helpers for locating views in recycler lists and
 * popping started-activity intents. Other tests check the banner carousel, taps that open detail,
 * list and search screens, the download badge, the tap guard on "more", network-callback cleanup,
 * a failed refresh, and ReboundScrollView's drag handling.
 */
package com.talretia.zs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.ui.detail.GameDetailActivity;
import com.talretia.zs.ui.gl.GameListActivity;
import com.talretia.zs.ui.search.SearchActivity;
import com.talretia.zs.widget.dialog.URGNoticeDialog;
import com.talretia.zs.ui.app.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import com.pro.framework.util.FileUtils;
import com.pro.framework.widget.canrefresh.ClassicRefreshView;
import com.pro.framework.widget.canrefresh.ReboundScrollView;
import com.pro.framework.widget.emptyview.EmptyEnum;

import java.time.Duration;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestApi.server();
    }

    /** Launches the app (privacy agreed) and returns Main, its home tab loaded. */
    public static MainActivity main() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity shows its privacy dialog first, and tapping llAgree lets it move on to
        // the next activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.llAgree).performClick();
        // peek leaves the intent in place so the next line can take it.
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Main is built from the splash's own intent, so whatever extras the splash set reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The home tab counts as loaded once "暗夜传奇" appears in its container.
        TestApi.await(() -> TestApi.texts(main.findViewById(R.id.flHomContainer)).contains("暗夜传奇"));
        return main;
    }

    /** The first view under root that matches. */
    public static View find(View root, Predicate<View> match) {
        // Depth-first and pre-order: the root is tested before its children, and null means
        // nothing below matched.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view in the list that matches, scrolling the list row by row to bring it in. */
    public static View row(RecyclerView list, Predicate<View> match) {
        View[] found = new View[1];
        // A RecyclerView only has views for rows on screen, so each position is scrolled into view
        // and laid out before the whole list is searched. The loop stops at the first match or
        // after the last item.
        for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            found[0] = find(list, match);
        }
        // Reaching the end without a match fails the test here, so callers never get null.
        assertNotNull(found[0]);
        return found[0];
    }

    /** The view with that id in the list whose texts include text. */
    public static View row(RecyclerView list, int id, String text) {
        return row(list, v -> v.getId() == id && TestApi.texts(v).contains(text));
    }

    /** The next activity started of that class, skipping others. */
    public static Intent next(Class<?> c) {
        Intent[] i = new Intent[1];
        StringBuilder seen = new StringBuilder();
        try {
            // Each pass pops one started intent from the application and appends it to seen.
            // Intents of other classes are discarded, and i keeps the one that matched. The length
            // check only chains the append into the condition.
            TestApi.await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && seen.append(i[0]).length() > 0 && c.getName().equals(i[0].getComponent().getClassName()));
        } catch (AssertionError e) {
            // On timeout the error lists every intent that was popped, which shows what started
            // instead.
            throw new AssertionError(c + " not started, saw " + seen, e);
        }
        return i[0];
    }

    @Test
    public void homeShowsBannersPluginsContainersAndOpensWhatIsTapped() {
        MainActivity main = main();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeGameFragment.class.getName());
        View root = home.getView();
        RecyclerView list = root.findViewById(R.id.can_content_view);
        boolean notice = false;
        // The notice dialog is a fragment, so it is looked for among Main's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) notice |= f instanceof URGNoticeDialog;
        assertTrue("notice popup from config.inform_click", notice);

        // Banner carousel: six banners, turning every 5 s.
        ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(R.id.mCrystalCycleView)).getChildAt(0);
        int page = pager.getCurrentItem();
        // Advancing the clock 5 s must move the pager exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page + 1, pager.getCurrentItem());

        // Plugin block, then "热门推荐" as a horizontal row, "新游上架" as vertical rows; both with "more".
        assertTrue(TestApi.texts(row(list, R.id.rlItemView, "暗夜传奇")).contains("暗夜传奇"));
        View hot = row(list, R.id.rlItemMore, "热门推荐");
        assertEquals(View.VISIBLE, hot.findViewById(R.id.tvItemGameMore).getVisibility());
        assertTrue(row(list, v -> v instanceof RecyclerView && v != list && TestApi.texts(v).contains("星火传奇")
                && ((LinearLayoutManager) ((RecyclerView) v).getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) != null);
        assertEquals(View.VISIBLE, row(list, R.id.rlItemMore, "新游上架").findViewById(R.id.tvItemGameMore).getVisibility());

        // Tapping the "方块消消乐" row opens detail with id 112.
        row(list, R.id.rlItemView, "方块消消乐").performClick();
        Intent detail = next(GameDetailActivity.class);
        assertEquals("112", detail.getStringExtra("id"));

        // The same "more" header opens GameListActivity with the "hot" container code.
        row(list, R.id.rlItemMore, "热门推荐").performClick();
        Intent more = next(GameListActivity.class);
        assertEquals("hot", more.getStringExtra("container_only_code"));

        root.findViewById(R.id.tvHomeSearch).performClick();
        next(SearchActivity.class);

        // Pull to refresh reloads the same content.
        ((HomeGameFragment) home).onRefresh();
        // Earlier row() calls may have scrolled the first item off screen, so the list goes back
        // to the top before the text is awaited.
        list.scrollToPosition(0);
        TestApi.await(() -> TestApi.texts(list).contains("暗夜传奇"));

        // Starting a download shows its count on the download-center badge.
        TextView badge = root.findViewById(R.id.mTextRedPoint);
        assertTrue(badge.getVisibility() != View.VISIBLE);
        // Storage permission is granted before the download tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // StatFs on the APK download path then reports 65536 blocks in total, free and available.
        ShadowStatFs.registerStats(FileUtils.getInstance().getDesFilePath(FileUtils.FilePathType.APK), 1 << 16, 1 << 16, 1 << 16);
        long later = System.currentTimeMillis() + 2100; // taps under 2 s apart count as one (OnPreventDoubleClickListener)
        TestApi.await(() -> System.currentTimeMillis() > later);
        // This tap on the row's download button starts a download, which must show a count of 1 on
        // the badge.
        row(list, R.id.rlItemView, "方块消消乐").findViewById(R.id.btItemDownload).performClick();
        TestApi.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

    }

    @Test
    public void refreshHeaderMadeInCodeReleases() {
        // Built in code rather than inflated, so the test covers that constructor path.
        ClassicRefreshView header = new ClassicRefreshView(RuntimeEnvironment.getApplication());
        header.onRelease();
        // Two seconds after release, the load-more layout must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, header.findViewById(R.id.llRefreshLoadMore).getVisibility());
    }

    /** A 100 px high ReboundScrollView holding one content view of that height. */
    private static ReboundScrollView rebound(int contentHeight) {
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(contentHeight);
        // The child is added in code, so onFinishInflate is called by hand for the view to pick up
        // its content as if inflated.
        ReboundScrollView view = new ReboundScrollView(RuntimeEnvironment.getApplication(), null) {{
            addView(content, new ViewGroup.LayoutParams(100, contentHeight));
            onFinishInflate();
        }};
        // Measuring and laying out at exactly 100 × 100 px gives the view its fixed height before
        // any touch.
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 100, 100);
        return view;
    }

    private static void touch(View view, int action, float y) {
        // The event sits at x = 50 (the middle of the 100 px view) with both times 0, and is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reboundContentPulledThenCancelledGoesBack() {
        // Content of 50 px fits inside the 100 px view, so the view starts at its top edge.
        ReboundScrollView view = rebound(50);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_MOVE, 80);
        // A 70 px finger drag moves the content only 20 px.
        assertEquals(20, view.getChildAt(0).getTop());
        touch(view, MotionEvent.ACTION_CANCEL, 80);
        // A cancel sends the content back to the top.
        assertEquals(0, view.getChildAt(0).getTop());
    }

    @Test
    public void reboundPullAfterASwipeAwayFromTheEdgeStartsWhereTheFingerIs() {
        ReboundScrollView view = rebound(300);
        // 300 px of content scrolled to 100 leaves the view away from both edges.
        view.scrollTo(0, 100);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_UP, 40);
        view.scrollTo(0, 0);
        // After scrolling back to the top, a fresh DOWN at 300 begins a new gesture.
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_MOVE, 330);
        // A 30 px move from that DOWN leaves the content in place, so the pull is measured from
        // the new touch, not the old swipe.
        assertEquals(0, view.getChildAt(0).getTop());
    }

    @Test
    public void aPullToRefreshThatFailsKeepsTheLoadedHome() {
        HomeGameFragment home = TestApi.fragment(main(), HomeGameFragment.class);
        home.onRefresh();
        // what HomePresenter hands the view when the request finds no network
        home.loadDataFail("", EmptyEnum.NetEmpty);
        // With content already loaded, the empty hint stays hidden after the failure.
        assertEquals(View.GONE, home.getView().findViewById(R.id.ovEmptyHint).getVisibility());
    }

    @Test
    public void leavingMainUnregistersTheHomesNetworkCallback() {
        // Main is built directly, without going through the splash.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The count is taken after setup; at least one callback must be registered.
        int registered = shadowOf(cm).getNetworkCallbacks().size();
        assertTrue(registered > 0);
        main.pause().stop().destroy();
        // Destroying Main removes exactly one callback.
        assertEquals(registered - 1, shadowOf(cm).getNetworkCallbacks().size());
    }

    @Test
    public void aSecondTapOnMoreWithinTwoSecondsOpensNothing() {
        MainActivity main = main();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeGameFragment.class.getName());
        View more = row(home.getView().findViewById(R.id.can_content_view), R.id.rlItemMore, "热门推荐");
        more.performClick();
        next(GameListActivity.class);
        // Waiting 1.2 s keeps the second tap inside the 2 s guard window.
        long later = System.currentTimeMillis() + 1200;
        TestApi.await(() -> System.currentTimeMillis() > later);
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every intent started afterwards is drained, and none may be another GameListActivity.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(GameListActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}
