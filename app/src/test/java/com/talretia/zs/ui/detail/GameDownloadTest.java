/*
 * Tests GameDetailActivity's download button against the TestApi server. It covers a full
 * download, the installer and uninstall prompt, notifications, two downloads at once, pause and
 * resume, a deleted file, the off-Wi-Fi and WeChat hints, and the storage permission request.
 * Downloads are OkDownload tasks keyed by app id, with a LitePal GameDownloadBean per game.
 * Completion is seen through the button text, the file and the Intents posted on EventBus. The
 * static helpers prepare, wifi, open, status, click, download and serverApk are public for reuse
 * by other tests. Events is registered in setUp and unregistered in tearDown so one test's
 * subscriber never sees the next test's posts.
 */
package com.talretia.zs.ui.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.pro.framework.util.FileUtils;
import com.sun.net.httpserver.HttpServer;
import com.talretia.data.model.game.GameBean;
import com.talretia.data.model.game.GameDownloadBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.widget.GameDownloadButton;
import com.talretia.zs.widget.dialog.ConfirmDialog;
import com.talretia.zs.widget.dialog.WechatLoginInstallDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    /** Intents posted on EventBus. */
    public static class Events {
        /**
         * Every Intent posted on the default EventBus is kept in arrival order; find returns the
         * first one with the given action, or null.
         */
        public final List<Intent> got = new ArrayList<>();

        @Subscribe
        public void on(Intent intent) {
            got.add(intent);
        }

        Intent find(String action) {
            for (Intent i : got) if (action.equals(i.getAction())) return i;
            return null;
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        prepare();
        EventBus.getDefault().register(events);
    }

    /** Wi-Fi on, storage granted, free space, and no state a previous test's app left behind. */
    public static void prepare() throws Exception {
        TestApi.server();
        wifi(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers stats at "/" with equal total, free and available block counts, so free space
        // is reported.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both settings report a connected network; only the type differs, Wi-Fi or mobile, which
        // decides whether the off-Wi-Fi hint appears.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static GameDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", id);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // Returns only once the page holds this game and its button reads "下载", so the first click
        // lands on the idle state.
        TestApi.await(() -> activity.getGame() != null && id.equals(activity.getGame().getApp_id())
                && "下载".equals(status(activity)));
        return activity;
    }

    public static String status(GameDetailActivity activity) {
        // The status text sits in tvDownloadStatus inside the btGameDownload view, and the tests
        // use it as the visible download state.
        return ((TextView) activity.findViewById(R.id.btGameDownload).findViewById(R.id.tvDownloadStatus)).getText().toString();
    }

    public static void click(GameDetailActivity activity) {
        activity.findViewById(R.id.btGameDownload).performClick();
    }

    /** Clicks the button and waits for the download to end in "install". */
    public static DownloadTask download(GameDetailActivity activity) {
        click(activity);
        TestApi.await(() -> "安装".equals(status(activity)));
        // The task is looked up by app id, the key OkDownload keeps it under.
        return OkDownload.getInstance().getTask(activity.getGame().getApp_id());
    }

    public static byte[] serverApk(String id) throws Exception {
        // The expected bytes come straight from the server's apk/<id>.apk, the same file the app
        // downloads.
        try (InputStream in = new URL(TestApi.server().getRootUrl() + "apk/" + id + ".apk").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadRunsToFinishWithTheServersBytesAndPostsComplete() throws Exception {
        GameDetailActivity activity = open("101");
        DownloadTask task = download(activity);

        File file = new File(task.progress.filePath);
        // The file lands in the APK directory that FileUtils reports.
        assertEquals(FileUtils.getInstance().getDesFilePath(FileUtils.FilePathType.APK), file.getParent());
        assertArrayEquals(serverApk("101"), Files.readAllBytes(file.toPath()));
        // The wait is for exactly one stored row for game 101.
        TestApi.await(() -> LitePal.where("app_id = ?", "101").find(GameDownloadBean.class).size() == 1);
        Intent complete = events.find("ACTION_DOWNLOAD_COMPLETE");
        assertEquals(file.getAbsolutePath(), complete.getStringExtra("downloadPath"));
        assertEquals("com.talretia.demo.xinghuo", complete.getStringExtra("packName"));
        // The default true means a missing extra would fail this check.
        assertFalse(complete.getBooleanExtra("isPlugins", true));
    }

    @Test
    public void finishedDownloadStartsTheInstallerWithAContentUri() throws Exception {
        GameDetailActivity activity = open("101");
        File file = new File(download(activity).progress.filePath);

        TestApi.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The installer gets a content URI from the app's file provider.
        assertEquals("content", uri.getScheme());
        assertEquals("com.talretia.zs.fileProvider", uri.getAuthority());
        // the provider resolves the URI to the downloaded file
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(serverApk("101").length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void anInstalledOtherBuildIsToBeUninstalledFirst() {
        GameDetailActivity activity = open("101");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.talretia.demo.xinghuo";
        // A package with the game's package name is installed first, so the finished download asks
        // to remove it before installing.
        shadowOf(activity.getPackageManager()).installPackage(other);
        download(activity);
        TestApi.await(() -> TestApi.fragment(activity, ConfirmDialog.class) != null);
        ConfirmDialog ask = TestApi.fragment(activity, ConfirmDialog.class);
        assertEquals("重点提示", ((TextView) ask.getView().findViewById(R.id.mTextTitle)).getText().toString());
        // Confirming the prompt starts ACTION_DELETE for that package.
        ask.getView().findViewById(R.id.mTextConfirm).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.talretia.demo.xinghuo", uninstall.getDataString());
    }

    @Test
    public void eachNotificationShowsItsGameAndOpensItsDetail() {
        download(open("101"));
        GameDetailActivity activity = open("103");
        download(activity);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Two downloads give exactly two notifications, one for each game.
        assertEquals(2, all.size());
        for (Notification n : all) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            // Maps each title to its game id; an unknown title is kept as it is, so the failing
            // assertion prints it.
            String id = "星火传奇".equals(title) ? "101" : "剑影传奇".equals(title) ? "103" : title;
            Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
            // A PendingIntent can hold a stack of intents; the last one is the detail page it
            // opens.
            Intent detail = opens[opens.length - 1];
            assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(id, detail.getStringExtra("id"));
        }
    }

    @Test
    public void twoGamesTappedOneAfterTheOtherBothDownload() {
        GameDetailActivity first = open("101");
        GameDetailActivity second = open("103");
        click(first);
        click(second);
        // Both buttons reaching "安装" shows the second click did not stop the first download.
        TestApi.await(() -> "安装".equals(status(first)) && "安装".equals(status(second)));
    }

    @Test
    public void pauseAndResumeKeepTheSameTask() throws Exception {
        byte[] apk = serverApk("101");
        CountDownLatch release = new CountDownLatch(1);
        // sends half the APK and a byte, then stalls; a resumed request gets the rest
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", x -> {
            String range = x.getRequestHeaders().getFirst("Range");
            // Non-digits are stripped from the Range header, so "bytes=5001-" resumes at byte
            // 5001, and no header starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A resume gets 206 with only the remaining length: for a 10000-byte APK and offset
            // 5001, that is 4999 bytes.
            x.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
            try (OutputStream out = x.getResponseBody()) {
                if (from == 0) {
                    out.write(apk, 0, apk.length / 2);
                    out.flush();
                    // The pause between the two writes lets the button show a percentage above
                    // zero before the stall.
                    Thread.sleep(400);
                    out.write(apk, apk.length / 2, 1);
                    out.flush();
                    // Holding the response open keeps the first request in progress until it is
                    // paused, or at most ten seconds.
                    release.await(10, TimeUnit.SECONDS);
                } else {
                    out.write(apk, from, apk.length - from);
                }
            } catch (Exception ignored) {
            }
        });
        slow.start();
        try {
            GameDetailActivity activity = open("101");
            // Reflection points the game's app_download at the slow server in place of the test
            // server.
            Field url = GameBean.class.getDeclaredField("app_download");
            url.setAccessible(true);
            url.set(activity.getGame(), "http://localhost:" + slow.getAddress().getPort() + "/101.apk");

            click(activity);
            // The pattern accepts "1%" or "51%" but not "0%", so some bytes have arrived before
            // the pause.
            TestApi.await(() -> status(activity).matches("[1-9]\\d*%"));
            DownloadTask task = OkDownload.getInstance().getTask("101");
            Thread.sleep(1000);
            click(activity);
            // While paused the button reads "继续" and the task is in PAUSE.
            TestApi.await(() -> "继续".equals(status(activity)));
            assertEquals(Progress.PAUSE, task.progress.status);
            Thread.sleep(1000);
            click(activity);
            TestApi.await(() -> "安装".equals(status(activity)));
            // Resume reuses the very same task object, and the finished file must match the APK
            // byte for byte.
            assertSame(task, OkDownload.getInstance().getTask("101"));
            assertArrayEquals(apk, Files.readAllBytes(new File(task.progress.filePath).toPath()));
        } finally {
            // The stalled handler is released and the server stopped even if the test fails.
            release.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void aMissingFileMakesAFreshTask() throws Exception {
        GameDetailActivity activity = open("101");
        DownloadTask first = download(activity);
        // Deleting the finished file makes the next click start a new task with a different file
        // path.
        assertTrue(new File(first.progress.filePath).delete());
        Thread.sleep(1000);
        click(activity);
        TestApi.await(() -> OkDownload.getInstance().getTask("101") != first
                && OkDownload.getInstance().getTask("101").progress.status == Progress.FINISH && "安装".equals(status(activity)));
        DownloadTask second = OkDownload.getInstance().getTask("101");
        assertNotEquals(first.progress.filePath, second.progress.filePath);
        assertArrayEquals(serverApk("101"), Files.readAllBytes(new File(second.progress.filePath).toPath()));
        // The fresh download still leaves one stored row for the game, not two.
        TestApi.await(() -> LitePal.where("app_id = ?", "101").find(GameDownloadBean.class).size() == 1);
    }

    @Test
    public void offWifiTheHintComesFirst() {
        wifi(false);
        GameDetailActivity activity = open("101");
        click(activity);
        // Off Wi-Fi, the click only brings up the hint dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ConfirmDialog hint = TestApi.fragment(activity, ConfirmDialog.class);
        assertEquals("下载提示", ((TextView) hint.getView().findViewById(R.id.mTextTitle)).getText().toString());
        // A task already exists but has not started; confirming the hint starts it.
        assertEquals(Progress.NONE, OkDownload.getInstance().getTask("101").progress.status);
        hint.getView().findViewById(R.id.mTextConfirm).performClick();
        TestApi.await(() -> "安装".equals(status(activity)));
    }

    @Test
    public void withoutStoragePermissionItAsksAndGoesOnOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameDetailActivity activity = open("101");
        click(activity);
        // The click requests storage with code 2720 and creates no task while permission is
        // denied.
        assertEquals(2720, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(OkDownload.getInstance().hasTask("101"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // calling the callback with the same code.
        activity.onRequestPermissionsResult(2720, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApi.await(() -> "安装".equals(status(activity)));
    }

    @Test
    public void aWechatGameShowsTheWechatHintFirst() {
        // Game 106 shows the WeChat hint before any task exists; even cancelling it lets the
        // download run to the end.
        GameDetailActivity activity = open("106");
        click(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WechatLoginInstallDialog hint = TestApi.fragment(activity, WechatLoginInstallDialog.class);
        assertNotNull(hint);
        assertFalse(OkDownload.getInstance().hasTask("106"));
        hint.getView().findViewById(R.id.mTextCancel).performClick();
        TestApi.await(() -> "安装".equals(status(activity)));
    }
}
