/*
 * Covers requesting a missing game from ApplyGameActivity and a missing version of an existing
 * game. Version requests go from a game's detail dialog to AddGameVersionActivity, and a vote list
 * appears on ApplyGameVersionActivity. setUp starts the test server and logs out, so each test
 * logs in only where it needs to. The helpers click and wait for a toast, read toast text from its
 * custom view, and look for a LoadingDialog fragment. Form posts are checked through the fields
 * the server recorded for "beg/game" and "beg/version".
 */
package com.talretia.zs.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.ActivityUtils;

import com.talretia.data.repository.UserOperationUtil;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.detail.GameDetailActivity;
import com.talretia.zs.ui.gl.GameListTest;
import com.talretia.zs.ui.home.HomeTest;
import com.talretia.zs.ui.user.LoginActivity;
import com.talretia.zs.widget.dialog.GameAllVersionListDialog;
import com.talretia.zs.widget.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Requesting a game (beg/game) and a game's versions (app/group, beg/version). */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Logging out here makes login state explicit per test, since user info otherwise carries over
     * between tests.
     */
    @Before
    public void setUp() {
        TestApi.server();
        UserOperationUtil.clearUserInfo();
    }

    static void type(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    public static String toast() {
        // The toast text sits in the toast's own view, so it is read from the view's texts. This
        // returns null when there is no toast or no text yet.
        Toast t = ShadowToast.getLatestToast();
        List<String> texts = t == null ? Collections.emptyList() : TestApi.texts(t.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Clicks and waits for the toast with that string. */
    static void clickFor(FragmentActivity a, int id, String toast) {
        // Resetting first makes the await below wait for the toast from this click rather than an
        // earlier one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestApi.await(() -> toast() != null);
        assertEquals(toast, toast());
    }

    /**
     * The loading dialog is a fragment, so it is found by scanning the activity's fragments.
     */
    static boolean loading(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof LoadingDialog) return true;
        return false;
    }

    @Test
    public void theRequestFormAsksForEachFieldInOrderAndPostsAFullOne() {
        ApplyGameActivity a = Robolectric.buildActivity(ApplyGameActivity.class).setup().get();
        // Logging in after the activity is built still works, so login is checked at submit time.
        TestApi.login("13800000604");
        // Each submit reports the first empty field in order: name, then platform, then contact,
        // then success once all three are set.
        clickFor(a, R.id.submit, a.getString(R.string.game_name_hint));
        type(a, R.id.etName, "暗夜传奇");
        clickFor(a, R.id.submit, a.getString(R.string.game_platform_hint));
        type(a, R.id.etPlatform, "安卓");
        clickFor(a, R.id.submit, a.getString(R.string.user_contact_input_hint));
        type(a, R.id.etContact, "qq 10001");
        clickFor(a, R.id.submit, a.getString(R.string.submit_success));
        assertTrue(a.isFinishing());
        List<Map<String, String>> posted = TestApi.server().posted("beg/game");
        Map<String, String> last = posted.get(posted.size() - 1);
        // The url field is never typed, so it posts as empty between the pipes.
        assertEquals("暗夜传奇|安卓||qq 10001", last.get("name") + "|" + last.get("platform") + "|" + last.get("url") + "|" + last.get("contact"));
    }

    @Test
    public void aRefusedRequestClosesTheLoadingDialog() {
        ApplyGameActivity a = Robolectric.buildActivity(ApplyGameActivity.class).setup().get();
        type(a, R.id.etName, "暗夜传奇");
        type(a, R.id.etPlatform, "安卓");
        type(a, R.id.etContact, "qq 10001");
        // Logged out, the submit is refused with a toast. The loading dialog must still close, and
        // the form stays open.
        clickFor(a, R.id.submit, "请先登录");
        TestApi.await(() -> !loading(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aMultiVersionGameListsItsVersionsAndAVersionCanBeRequested() {
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", "102")).setup().get();
        TestApi.await(() -> "龙城传奇".contentEquals(((TextView) detail.findViewById(R.id.tvGameName)).getText()));
        detail.findViewById(R.id.btGameDownload).performClick();
        // A one-element array lets the lambda below read the dialog assigned inside the assert.
        GameAllVersionListDialog[] dialog = new GameAllVersionListDialog[1];
        shadowOf(Looper.getMainLooper()).idle();
        // The failure message names the top activity, which shows where the click led if the
        // dialog is missing.
        assertTrue(ActivityUtils.getTopActivity() + " " + detail, (dialog[0] = (GameAllVersionListDialog) detail.getSupportFragmentManager()
                .findFragmentByTag("GameAllVersionListDialog")) != null);
        TestApi.await(() -> dialog[0].getView() != null);
        RecyclerView grid = dialog[0].getView().findViewById(R.id.mRecyclerView);
        // The group's versions, then the "request version" tile.
        TestApi.await(() -> GameListTest.ids(grid).size() == 3);
        List<String> texts = TestApi.texts(dialog[0].getView());
        assertEquals(Arrays.asList("全部版本", "怀旧版", "下载", "经典版", "下载", detail.getString(R.string.request_version)), texts);

        // Position 2 is the request tile. Logged out it leads to LoginActivity, and after login to
        // AddGameVersionActivity, whose intent builds the form below.
        grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.llItemView).performClick();
        HomeTest.next(LoginActivity.class);
        TestApi.login("13800000605");
        grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.llItemView).performClick();
        Intent add = HomeTest.next(AddGameVersionActivity.class);

        AddGameVersionActivity a = Robolectric.buildActivity(AddGameVersionActivity.class, add).setup().get();
        clickFor(a, R.id.tvAdd, a.getString(R.string.apply_input_hint));
        type(a, R.id.etVersionName, "九游版");
        // An empty name gives the input hint first, and the submit only succeeds once the name is
        // typed.
        clickFor(a, R.id.tvAdd, a.getString(R.string.submit_success));
        assertTrue(a.isFinishing());
        List<Map<String, String>> posted = TestApi.server().posted("beg/version");
        // app_id is the game id "102" from the detail intent, and the typed version name is posted
        // as platform.
        assertEquals("102|九游版", posted.get(posted.size() - 1).get("app_id") + "|" + posted.get(posted.size() - 1).get("platform"));
    }

    @Test
    public void theVoteListShowsTheServersVotes() {
        Intent intent = new Intent().putExtra("name", "龙城传奇").putExtra("game_id", "102");
        ApplyGameVersionActivity activity = Robolectric.buildActivity(ApplyGameVersionActivity.class, intent).setup().get();
        // Each version name is checked together with its vote count, "九游版" with 12 and "微信版" with
        // 5.
        TestApi.await(() -> TestApi.texts(activity.findViewById(R.id.rlVersion)).containsAll(Arrays.asList("九游版", "12", "微信版", "5")));
    }
}
