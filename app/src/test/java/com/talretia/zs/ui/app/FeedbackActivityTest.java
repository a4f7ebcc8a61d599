/*
 * Drives the feedback screen opened with app_id "101". pick feeds a file path back as the image
 * picker's result, and fill types the description and contact. A submit then either uploads the
 * picture and posts system/feedback, or is refused. The server's posted list, read before and
 * after, tells whether a post went out.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talretia.zs.TestApi.toast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.ImagePickActivity;
import com.talretia.server.ApiServer;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The app_id extra is what the posted feedback must carry, checked as "101" below.
     */
    private static FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class, new Intent().putExtra("app_id", "101")).setup().get();
    }

    /** Picks the file through the image picker the feedback screen starts. */
    private static void pick(FeedbackActivity feedback, File file) {
        feedback.findViewById(R.id.mImageFeedback).performClick();
        // The picker is started for a result, so the test answers it with receiveResult and an
        // EXTRA_PATHS list holding one path.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImagePickActivity.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(file.getPath()))));
    }

    private static void fill(FeedbackActivity feedback, String desc, String contact) {
        ((EditText) feedback.findViewById(R.id.mEditContent)).setText(desc);
        ((EditText) feedback.findViewById(R.id.mEditContract)).setText(contact);
    }

    @Test
    public void feedbackWithAPictureReachesTheServerWithItsUrlAndTheGamesAppId() throws Exception {
        ApiServer server = TestApi.server();
        FeedbackActivity feedback = open();
        // A three-byte file gives the upload content; the second test picks an empty file instead
        // and expects the failure toast.
        File picture = File.createTempFile("feedback", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        pick(feedback, picture);
        fill(feedback, "下载很慢", "13800000001");
        // The counter shows length/200: the description is four characters, so "4/200".
        assertEquals("4/200", ((TextView) feedback.findViewById(R.id.mTextSize)).getText().toString());
        feedback.findViewById(R.id.mTextSubmit).performClick();
        TestApi.await(feedback::isFinishing);
        // Takes the last post to system/feedback; posted is called once for the size and again for
        // the element.
        Map<String, String> sent = server.posted("system/feedback").get(server.posted("system/feedback").size() - 1);
        assertEquals("下载很慢", sent.get("desc"));
        assertEquals("101", sent.get("app_id"));
        // imgs must be the server's upload URL, then digits, then .png; \Q…\E quotes the root URL
        // so its dots and slashes match literally.
        assertTrue(sent.get("imgs"), sent.get("imgs").matches("\\Q" + server.getRootUrl() + "upload/\\E\\d+\\.png"));
    }

    @Test
    public void anEmptyTextSendsNothingAndAFailedUploadSaysSoOnce() throws Exception {
        ApiServer server = TestApi.server();
        // The count before, so the end can check that no feedback was posted.
        int before = server.posted("system/feedback").size();
        FeedbackActivity feedback = open();
        // An empty description is refused with a toast, before any picture is chosen.
        fill(feedback, "", "13800000001");
        feedback.findViewById(R.id.mTextSubmit).performClick();
        TestApi.await(() -> "请描述你遇到的问题".equals(toast()));

        pick(feedback, File.createTempFile("empty", ".png"));
        fill(feedback, "闪退", "13800000001");
        // Toasts so far; the failing submit must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        Thread.sleep(900); // past the double-tap guard
        feedback.findViewById(R.id.mTextSubmit).performClick();
        TestApi.await(() -> ShadowToast.shownToastCount() > toasts);
        // A pause after the first new toast, so that one raised shortly after would be counted by
        // the assertion below.
        Thread.sleep(300);
        TestApi.await(() -> true);
        assertEquals("请选择要上传的文件", toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The failed upload must not be followed by a feedback post.
        assertEquals(before, server.posted("system/feedback").size());
    }
}
