/*
 * Opens game 101's detail page, opens the share sheet and checks two of its actions. The WeChat
 * entry starts a chooser wrapping an ACTION_SEND with the server's share text. Copy link puts the
 * share URL on the clipboard. Both use the same page/share?app_id=101 link under the server root.
 */
package com.talretia.zs.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.widget.dialog.ShareBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDetailShareTest {

    @Test
    public void sharingAGameHandsTheServersTextToTheChooserAndCopyLinkFillsTheClipboard() {
        String root = TestApi.server().getRootUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", "101")).setup().get();
        TestApi.await(() -> TestApi.texts(detail.getWindow().getDecorView()).contains("星火传奇"));
        detail.findViewById(R.id.ivDetailsShare).performClick();
        // The share sheet is added under the tag "GiftBottomSheetDialog"; the instanceof check
        // confirms that tag holds a ShareBottomDialog.
        TestApi.await(() -> detail.getSupportFragmentManager().findFragmentByTag("GiftBottomSheetDialog") != null);
        Fragment dialog = detail.getSupportFragmentManager().findFragmentByTag("GiftBottomSheetDialog");
        assertTrue(dialog instanceof ShareBottomDialog);
        // The sheet's views exist only after it has created its view, so the clicks below wait for
        // that.
        TestApi.await(() -> dialog.getView() != null);

        dialog.getView().findViewById(R.id.tvShareWechat).performClick();
        // The wait is on the for-result queue but the intent is read from the plain queue, so the
        // chooser is expected to be started for result and to appear in both.
        TestApi.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the game line, a newline, then the link: root + "page/share?app_id=101".
        assertEquals("我正在玩星火传奇，一起来吧！\n" + root + "page/share?app_id=101", send.getStringExtra(Intent.EXTRA_TEXT));

        dialog.getView().findViewById(R.id.tvShareCopyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        TestApi.await(() -> clipboard.getPrimaryClip() != null);
        // Copy link uses that same link, without the game line.
        assertEquals(root + "page/share?app_id=101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
