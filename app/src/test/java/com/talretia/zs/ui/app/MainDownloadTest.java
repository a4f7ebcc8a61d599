/*
 * Prepares MainActivity as a launch reaches it, with game 101 downloaded through its detail page
 * using GameDownloadTest's helpers. Three tests then check what the stored download drives. The
 * download center lists and deletes it. The detail button turns from install to start once the
 * game's package is added. Back press offers the download center. confirmDialog is package-visible
 * and finds the newest ConfirmDialog fragment on an activity.
 */
package com.talretia.zs.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.talretia.data.model.game.GameDownloadBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.detail.GameDetailActivity;
import com.talretia.zs.ui.detail.GameDownloadTest;
import com.talretia.zs.ui.home.presentation.DownloadCenterActivity;
import com.talretia.zs.widget.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainDownloadTest {

    /**
     * setUp rebuilds main and apk for each test.
     */
    private MainActivity main;
    private File apk;

    /** Main as the launch reaches it, and game 101 downloaded (not installed) from its detail page. */
    @Before
    public void setUp() throws Exception {
        GameDownloadTest.prepare();
        // launch(true) goes through the splash and its privacy dialog, so Main is built from the
        // Intent the splash started.
        main = Robolectric.buildActivity(MainActivity.class, LaunchTest.launch(true)).setup().get();
        // Waits for the home content before leaving for the detail page.
        TestApi.await(() -> TestApi.texts(main.findViewById(R.id.flHomContainer)).contains("暗夜传奇"));
        GameDetailActivity detail = GameDownloadTest.open("101");
        // Keeps the downloaded file's path so the delete test can check the file is gone.
        apk = new File(GameDownloadTest.download(detail).progress.filePath);
        // Exactly one stored download row, the one this download wrote.
        TestApi.await(() -> LitePal.findAll(GameDownloadBean.class).size() == 1);
        detail.finish();
        // Runs the main-looper work left by finishing the detail page before the started queue is
        // emptied.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes one Intent per call, so this empties the queue and later
        // reads see only what the tests start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the installer the finished download opened
        }
    }

    static ConfirmDialog confirmDialog(FragmentActivity activity) {
        // Idles first so pending fragment transactions commit and a just-shown dialog is listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // Searches from the end, so the most recently added ConfirmDialog wins when there are
        // several.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) instanceof ConfirmDialog) return (ConfirmDialog) all.get(i);
        }
        throw new AssertionError("no ConfirmDialog");
    }

    @Test
    public void theDownloadCenterListsTheDownloadAndDeletesTaskFileAndRow() {
        main.findViewById(R.id.flDownloadCenter).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadCenterActivity.class.getName(), open.getComponent().getClassName());
        DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, open).setup().get();
        RecyclerView list = center.findViewById(R.id.mRecyclerView);
        // The finished-state text means the row is bound from the stored download.
        TestApi.await(() -> TestApi.texts(list).contains("下载完成，点击安装"));
        List<String> row = TestApi.texts(list);
        // name, then downloaded and total size (whole MB)
        assertTrue(row.toString(), row.contains("星火传奇") && row.contains("0 MB"));

        // The list has a single row, so findViewById on the list reaches its delete button.
        list.findViewById(R.id.tvItemGameDelete).performClick();
        confirmDialog(center).getView().findViewById(R.id.mTextConfirm).performClick();
        // Deletion is checked in four places keyed by id "101": the database row, the file, the
        // OkDownload task and the DownloadManager entry.
        TestApi.await(() -> LitePal.findAll(GameDownloadBean.class).isEmpty());
        assertFalse(apk.exists());
        assertFalse(OkDownload.getInstance().hasTask("101"));
        assertNull(DownloadManager.getInstance().get("101"));
    }

    @Test
    public void anAddedPackageTurnsTheButtonToStart() {
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(main, GameDetailActivity.class).putExtra("id", "101")).setup().get();
        // A finished but uninstalled download shows the install label first.
        TestApi.await(() -> "安装".equals(GameDownloadTest.status(detail)));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.talretia.demo.xinghuo";
        // The broadcast's package: URI names the same package as the installed PackageInfo, and
        // after it the button must show the start label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.talretia.demo.xinghuo")));
        TestApi.await(() -> "启动".equals(GameDownloadTest.status(detail)));
    }

    @Test
    public void backWithAnUninstalledDownloadOffersTheDownloadCenter() {
        // Back press with a stored, uninstalled download: the exit dialog's hint must name the
        // game.
        main.onBackPressed();
        ConfirmDialog exit = confirmDialog(main);
        String hint = ((TextView) exit.getView().findViewById(R.id.mHintTv)).getText().toString();
        assertTrue(hint, hint.contains("星火传奇"));
        exit.getView().findViewById(R.id.mTextConfirm).performClick();
        // Confirming that dialog starts the download center from Main.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
