/*
 * Checks what GameDetailActivity shows for server games: header texts, the intro and dynamic tabs,
 * the screenshot preview, share and feedback. It also covers the unsupported-game hint, the
 * collapsed title and an install event for another package. open() is shared by both tests. It
 * builds the page for an id and returns only once the game name is filled and main-looper work has
 * run.
 */
package com.talretia.zs.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.app.FeedbackActivity;
import com.talretia.zs.widget.dialog.ShareBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Before
    public void setUp() {
        TestApi.server();
    }

    /** Opens the detail page of the server game and waits for its header. */
    static GameDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // A non-empty name shows the server's game has arrived; idling after it lets the fragments
        // and dialogs posted with it settle.
        TestApi.await(() -> ((TextView) detail.findViewById(R.id.tvGameName)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void detailShowsTheServersGameItsIntroShareAndFeedback() {
        GameDetailActivity detail = open("101");
        List<String> head = TestApi.texts(detail.findViewById(R.id.ablGameTitle));
        // head.toString() as the message prints every text found when the check fails.
        assertTrue(head.toString(), head.containsAll(List.of("星火传奇", "官方版", "经典三职业，重燃热血", "1.2.0", "下载")));
        // Game 101 is supported, so the hint stays gone.
        assertEquals(View.GONE, detail.findViewById(R.id.flNonsupportHint).getVisibility());

        View intro = TestApi.fragment(detail, GameIntroduceFragment.class).getView();
        // The intro's first text is the description; the update line and the tags live below it.
        assertTrue(TestApi.texts(intro).get(0).startsWith("星火传奇是一款经典三职业角色扮演游戏"));
        assertTrue(TestApi.texts(intro).contains("更新时间：2024-05-01"));
        assertTrue(TestApi.texts(intro.findViewById(R.id.llDetailsPlugin)).containsAll(List.of("角色扮演", "RPG", "热血", "热血PK")));
        RecyclerView shots = intro.findViewById(R.id.rvGameIntroduces);
        assertEquals(3, shots.getAdapter().getItemCount());
        // Tapping the second of the three screenshots opens a preview dialog, which is closed
        // again so it does not cover later clicks.
        shots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mImageView).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.dismiss();
        // the other tab got the game too
        assertTrue(TestApi.texts(TestApi.fragment(detail, GameDynamicFragment.class).getView()).contains("星火传奇新手入门指南"));

        detail.findViewById(R.id.ivDetailsShare).performClick();
        // Idling commits the share dialog fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestApi.fragment(detail, ShareBottomDialog.class));

        detail.findViewById(R.id.tvDetailsFeedback).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback page gets the game id as its app_id extra.
        assertEquals("101", feedback.getStringExtra("app_id"));
    }

    @Test
    public void unsupportedGameHintCollapsedTitleAndAnotherPackagesInstall() {
        GameDetailActivity detail = open("111");
        // Game 111 is not supported, so its hint shows while the header is expanded.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flNonsupportHint).getVisibility());
        ((AppBarLayout) detail.findViewById(R.id.ablGameTitle)).setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvDetailsTitle).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.flNonsupportHint).getVisibility());

        GameDetailActivity other = open("101");
        TextView button = other.findViewById(R.id.tvDownloadStatus);
        // An install event for a different package, posted on EventBus, must leave game 101's
        // button on "下载".
        EventBus.getDefault().post(new Intent("ACTION_APK_INSTALL").putExtra("packageName", "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", button.getText().toString());
    }
}
