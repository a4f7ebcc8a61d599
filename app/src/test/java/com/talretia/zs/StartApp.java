/*
 * Walks once through the app under Robolectric with native graphics on a 400x800 dp screen.
 * TestApi.server first points the app's API root at the test server. The splash's privacy dialog
 * is agreed to, and the Intent the splash then starts is used to build MainActivity. Each tab is
 * clicked in array order and given three seconds of looper time. After that, show prints the tab's
 * visible texts and draws its decor view into a PNG.
 */
package com.talretia.zs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talretia.zs.ui.app.MainActivity;
import com.talretia.zs.ui.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app's launcher activity against the server stand-in, agrees to the privacy dialog, reaches
 * MainActivity, opens each tab, prints what it shows and saves a screenshot of it under app/target/start/.
 * Run by README's start command; left out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + TestApi.server().getRootUrl());
        // setup() takes the splash through create, start and resume, which is what leaves the
        // privacy dialog as the latest dialog read next.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy dialog", privacy.getWindow().getDecorView(), "0-privacy");
        privacy.findViewById(R.id.llAgree).performClick();
        // TestApi.await runs the main looper until the splash has started something, and
        // getNextStartedActivity then consumes that same Intent.
        TestApi.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // tabs and names are parallel arrays: index i pairs a tab's clickable view with its
        // printed title and its file name, so both need the same length and order.
        int[] tabs = {R.id.tvMainHome, R.id.tvMainRank, R.id.rlMainMine, R.id.llMainActivi};
        String[] names = {"1-home", "2-rank", "3-mine", "4-activity"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // A fixed three-second wait in wall time while the looper keeps running; it stays
            // under await's ten-second limit, and end is fixed before the lambda so it can be
            // captured.
            long end = System.currentTimeMillis() + 3000;
            TestApi.await(() -> System.currentTimeMillis() > end);
            show(names[i] + " tab", main.getWindow().getDecorView(), names[i]);
        }
        System.out.println("done: screenshots in " + new File("target/start").getAbsolutePath());
    }

    private static void show(String title, View view, String file) throws Exception {
        System.out.println("== " + title + ": " + TestApi.texts(view));
        // The bitmap takes the view's laid-out size, so a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The folder is created before the stream opens; the path is relative to the working
        // directory, the same one printed at the end.
        new File("target/start").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start/" + file + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
