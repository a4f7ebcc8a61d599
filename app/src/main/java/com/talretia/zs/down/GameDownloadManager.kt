/*
 * Manages game APK downloads on top of the shared okserver OkDownload queue, keeps one LitePal row
 * per game, and installs finished packages. start() checks storage permission first. Without it,
 * the game is parked until onPermissionGranted. With it, start() reuses or creates a task tagged
 * by app_id, attaches a notification listener, announces ACTION_START_DOWNLOAD and returns the
 * task without starting it. createDownloadTask saves the okserver task and the GameDownloadBean
 * row together, and deleteByGameBean removes both. The top-level extensions show the
 * WechatLoginInstallDialog and mobile-network prompts, and for a downloaded file choose between an
 * uninstall confirmation, an install guide and a direct install intent.
 */
package com.talretia.zs.down

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.support.v4.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.Constant
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.game.GameDownloadBean
import com.talretia.zs.MGApplication
import com.talretia.zs.data.DataClient
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.pro.framework.util.FileUtils
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback
import java.io.File
import android.net.Uri
import android.os.Build
import android.support.v4.app.SupportActivity
import android.support.v4.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.shared.AppSharedPreferences
import com.talretia.zs.utils.InstallUtils
import com.talretia.zs.widget.dialog.InstallGuideDialog
import com.talretia.zs.widget.dialog.WechatLoginInstallDialog
import com.pro.framework.util.VerificationUtils

/**
 * 此类只是对下载业务管理的拓展
 */
class GameDownloadManager {

    /**
     * 底层okDownload为单例, 全局只有一个
     *
     * [downloadManager] 也同样是单例
     */

    private var okDownload: OkDownload

    // 等待存储权限的下载, 授权后由 onPermissionGranted 继续
    private var permissionGame: GameBean? = null
    /**
     * Callback of the parked game. Only one game waits at a time, so a second start() without
     * permission overwrites both fields.
     */
    private var permissionCallback: (Progress?, Any?) -> Unit = { _, _ -> }

    init {
        // OkDownload.getInstance() is shared by the whole process, so the folder set in
        // createDownloadTask and the pool size set here apply to every download.
        okDownload = OkDownload.getInstance()
        okDownload.getThreadPool().setCorePoolSize(3)
    }

    /**
     * Fetched anew on every read. Any Throwable from DownloadManager.getInstance() is swallowed
     * and yields null, which getDownloadTask and getDownAllTask treat as no tasks.
     */
    private val downloadManager: DownloadManager?
        get() {
            var downloadManager: DownloadManager? = null
            try {
                downloadManager = DownloadManager.getInstance()
            } catch (ignored: Throwable) {
            }

            return downloadManager
        }


    /**
     * 根据tag获取下载任务, 不存在时返回null
     */
    fun getDownloadTask(downloadTag: String?): DownloadTask? {
        var task: DownloadTask? = null
        if (null == downloadTag) return null
        // Reads through the singleton from get(), not through this instance's own property.
        val downloadManager = get().downloadManager
        // The stored okgo Progress record for the tag is looked up twice, then restored into a
        // DownloadTask. A tag with no record returns null.
        if (downloadManager?.get(downloadTag) != null) {
            val gameDownloadBean = downloadManager.get(downloadTag)
            task = OkDownload.restore(gameDownloadBean)
        }
        return task
    }


    /**
     * 开始下载
     */
    fun start(gameBean: GameBean?, callback: (Progress?,Any?)->Unit = { _: Progress?,_:Any? ->}): DownloadTask? {
        if (null == gameBean) return null
        // Without storage permission nothing is created: the game and callback are parked, null is
        // returned, and onPermissionGranted retries later.
        if (!checkPermission()) {
            permissionGame = gameBean
            permissionCallback = callback
            return null
        }

        var task: DownloadTask?
        task = getDownloadTask(gameBean.app_id)
        // A new task gets GameDownloadListenerImpl with the caller's callback. An existing task
        // whose file still exists is reused as is, so callback is not registered on it.
        if (task == null) {
            task = createDownloadTask(gameBean)
            // 注册监听以接收下载回调
            task?.register(GameDownloadListenerImpl(gameBean, callback))
        } else if (!File(task.progress.filePath).exists()) {
            // 当任务存在,但是包不存在时，删除任务后重新创建
            deleteByGameBean(GameDownloadBean(gameBean))
            // deleteByGameBean has already removed the old okserver record and file and queued the
            // async row delete. createDownloadTask then queues a new row save for the same app_id.
            task = createDownloadTask(gameBean)
            task?.register(GameDownloadListenerImpl(gameBean, callback))
        }
        // The notification listener is attached on every start(), whether the task is new or
        // reused. When task is null (for example, too little space), nothing registers.
        listenDownload(task, gameBean)
        // 通知开始下载
        val startDownload = Intent("ACTION_START_DOWNLOAD")
        startDownload.putExtra("downloadId", gameBean.app_id)
        EventBus.getDefault().post(startDownload)
        // Requires an activity on top: the !! throws when there is none.
        LocalBroadcastManager.getInstance(ActivityUtils.getTopActivity()!!)
            .sendBroadcast(startDownload)
        // Returned unstarted. Callers such as onPermissionGranted call start() on it.
        return task
    }

    /**
     * 创建 DownloadTask ,分两步:
     * 1 新建下载任务并保存,
     * 2 将游戏信息存入本地数据库中
     */
    private fun createDownloadTask(info: GameBean): DownloadTask? {
        var task: DownloadTask? = null
        val path = FileUtils.getInstance().getDesFilePath(FileUtils.FilePathType.APK)
        // apk_size is a string, and null or non-numeric text counts as 0 bytes. For example, "abc"
        // gives toLongOrNull() null, so the space check runs with 0.
        val needSpace = (info.apk_size?:"0").toLongOrNull()
        if (!FileUtils.checkFreeSpace(path, needSpace ?: 0)) {
            ToastUtils.showShort("内存不够")
            return null
        }
        val folder = File(path)
        if (!folder.exists()) folder.mkdirs()
        // The folder is set on the shared OkDownload before the request is built, so the task's
        // file goes into the APK directory.
        okDownload.setFolder(folder.getAbsolutePath())
        // The name starts with the current milliseconds, then "_" and app_id. For example, app_id
        // "42" gives "<millis>_42" before createApkPath, so repeated downloads of one game get
        // distinct names.
        val fileName = FileUtils.createApkPath(System.currentTimeMillis().toString() +"_"+ info.app_id )
        // The task tag is app_id, the same key that getDownloadTask and deleteByGameBean look up.
        // save() stores the task record without starting it.
        val request = OkDownload.request(info.app_id, OkGo.get<File>(info.app_download))
            .fileName(fileName)
        task = request?.save()
        // The row save is asynchronous and may still be pending when the task is returned;
        // getDownAllTask allows for that.
        saveDownloadBean(info)
        return task
    }

    private fun checkPermission(): Boolean {
        // With no top activity, this returns false without asking for anything, yet start() still
        // parks the game.
        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            val hasPermission =
                ActivityCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // A toast explains the request when the user refused it before. This returns false,
                // and onPermissionGranted starts the download again after the grant.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        ActivityUtils.getTopActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    ToastUtils.showShort("请授权存储读写权限，否则游戏无法下载")
                }
                // DOWNLOAD_REQUEST_CODE is the code the grant result arrives with.
                ActivityCompat.requestPermissions(
                    ActivityUtils.getTopActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    DOWNLOAD_REQUEST_CODE
                )
                return false
            } else {
                return true
            }
        } ?: return false
    }

    /**
     * 存储权限授予后 (请求码 [DOWNLOAD_REQUEST_CODE]) 继续等待权限的下载
     */
    fun onPermissionGranted() {
        // With nothing parked there is nothing to do. The field is cleared before retrying, so a
        // still-missing permission parks the game again inside start().
        val game = permissionGame ?: return
        permissionGame = null
        // Unlike a plain start() call, this path starts the returned task right away.
        start(game, permissionCallback)?.start()
    }

    /**
     * 通知栏显示下载进度 (点击打开游戏详情), 下载完成时发出 ACTION_DOWNLOAD_COMPLETE
     */
    private fun listenDownload(task: DownloadTask?, gameBean: GameBean) {
        // The notification id is app_id.hashCode() (0 when app_id is null), so each game keeps one
        // notification that later updates replace.
        val notification = DownloadNotification(gameBean.app_id.hashCode(), gameBean.app_name ?: "", gameBean.app_id ?: "")
        notification.manager = MGApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The listener's tag is TAG plus app_id, giving one tag per game.
        task?.register(object : DownloadListener(TAG + gameBean.app_id) {
            override fun onStart(progress: Progress?) {
                // Start and error reuse the progress path, so the bar shows the current fraction.
                onProgress(progress)
            }

            override fun onProgress(progress: Progress?) {
                // Progress is scaled to a 0–10000 bar: for example, fraction 0.4567 becomes 4567,
                // and a null progress shows 0.
                notification.builder.setProgress(10000, ((progress?.fraction ?: 0f) * 10000).toInt(), false)
                // show() gets true for every status other than LOADING, including a null progress.
                notification.show(progress?.status != Progress.LOADING)
            }

            override fun onError(progress: Progress?) {
                onProgress(progress)
            }

            override fun onFinish(file: File?, progress: Progress?) {
                // On finish the notification stops being ongoing, and the bar is removed by
                // setting max to 0.
                notification.builder.setOngoing(false).setProgress(0, 0, false)
                notification.show(true)
                val complete = Intent("ACTION_DOWNLOAD_COMPLETE")
                // The path falls back to progress.filePath when okserver passes no file.
                complete.putExtra("downloadPath", file?.absolutePath ?: progress?.filePath)
                complete.putExtra("packName", gameBean.app_package_name)
                // isPlugins is true only when app_btn_status is exactly "2".
                complete.putExtra("isPlugins", gameBean.app_btn_status == "2")
                EventBus.getDefault().post(complete)
            }

            override fun onRemove(progress: Progress?) {
                // Removing the task cancels the game's notification through the same id.
                notification.manager?.cancel(notification.id)
            }
        })
    }

    /**
     * 使用移动网络时的下载提示弹窗, 只弹一次
     * @param fragmentManager 弹窗管理
     * @param callback 回调 是否立即下载
     */
    fun showWifiHintDialog(fragmentManager: FragmentManager?, callback: (Boolean) -> Unit = {}) {
        fragmentManager?.let {
            // Constant.showWifiDialog is set before the dialog shows, so once it is set, later
            // calls return at once and never call callback. A null fragmentManager also skips
            // callback.
            if (Constant.showWifiDialog) return
            Constant.showWifiDialog = true
            val wifiHintDialog = ConfirmDialog()
            wifiHintDialog.setFragmentManagers(it)
            wifiHintDialog.setTitleText("下载提示")
            wifiHintDialog.setHintText("当前正在使用移动网络，立即下载会消耗手机流量")
            wifiHintDialog.setCancelText("连上Wi-Fi后下载")
            wifiHintDialog.setConfirmText("立即下载")
            wifiHintDialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    // Both buttons post ACTION_START_DOWNLOAD without a downloadId extra. They
                    // differ only in the callback value and the event name sent to DataClient.
                    callback(true)
                    EventBus.getDefault().post(Intent("ACTION_START_DOWNLOAD"))
                    DataClient.postEvent("C_2")

                }

                override fun onCancelClicked() {
                    callback(false)
                    EventBus.getDefault().post(Intent("ACTION_START_DOWNLOAD"))
                    DataClient.postEvent("C_1")
                }
            })
            wifiHintDialog.showDialog()
        }
    }

    /**
     * 保存下载游戏的信息到数据库
     */
    private fun saveDownloadBean(gameBean: GameBean) {
        // saveOrUpdateAsync updates the rows matching app_id, or inserts one when none match. A
        // failed save leads to nothing.
        GameDownloadBean(gameBean).saveOrUpdateAsync(" app_id = ? ", "" + gameBean.app_id).listen(object : SaveCallback{
            override fun onFinish(success: Boolean) {
                if (success) {
                    LogUtils.d(TAG, "save success app_id: " + gameBean.app_id)
                }
            }
        })
    }

    /**
     * Restores every stored okserver task and keeps those whose game is not installed. Returns
     * null when the manager is missing or restoring throws, and an empty list when every task is
     * filtered out.
     */
    fun getDownAllTask(context: Context): List<DownloadTask>? {
        var tasks: List<DownloadTask>? = null
        // The downloadManager getter runs on each read here, fetching the singleton again.
        if (downloadManager != null && downloadManager!!.getAll() != null) {
            try {
                val allTasks = OkDownload.restore(downloadManager!!.getAll())
                allTasks?.let {
                    val newTasks = mutableListOf<DownloadTask>()
                    for (downloadTask in it) {
                        // Rows are matched by the task tag, which createDownloadTask set to
                        // app_id. Only the first matching row is checked.
                        val list = getDownloadBean(downloadTask.progress.tag)
                        // A task whose row is not saved yet (saving is async) counts as not installed.
                        if (list.isNullOrEmpty() || !ConfigUtils.isInstall(context, GameBean(list[0]))) {
                            newTasks.add(downloadTask)
                        }
                    }
                    tasks = newTasks
                }
            } catch (ignored: Exception) {
            }
        }
        return tasks

    }

    /**
     * The JvmName keeps this getter from clashing with getDownloadDataList() on the JVM, where
     * both would otherwise be named getDownloadDataList.
     */
    val downloadDataList: List<GameDownloadBean>? @JvmName("downloadDataListValue") get() = getDownloadDataList()

    fun getDownloadDataList(): List<GameDownloadBean>? {
        // Reads all rows synchronously on the calling thread.
        return LitePal.findAll(GameDownloadBean::class.java)
    }
    private fun getDownloadBean(id: String?): List<GameDownloadBean>? {
        // The string template turns a null id into the text "null" for the query.
        return LitePal.where("app_id = ? ", "$id").find(GameDownloadBean::class.java)
    }

    fun deleteByTagId(data: List<GameDownloadBean>?, tagId: String?,callback: (Any?)->Unit ={}){
    }

    /**
     * 删除下载任务及数据库记录
     * @param game 要删除的下载记录
     * @param callback 回调 删除的行数
     */
    fun deleteByGameBean(game:GameDownloadBean?, callback: (Any?)->Unit = {} ) {
        // A null game looks up the empty tag. remove(true) drops the okserver record and also asks
        // it to delete the downloaded file.
        val downloadTask = getDownloadTask(game?.app_id ?: "")
        downloadTask?.remove(true)
        game?.let {
            // The row is deleted by app_id (rows built from a GameBean carry no database id).
            // callback receives the affected row count, and it is only called when game is non-null.
            LitePal.deleteAllAsync(GameDownloadBean::class.java, "app_id = ?", "" + it.app_id).listen(object :UpdateOrDeleteCallback{
                override fun onFinish(rowsAffected: Int) {
                    callback(rowsAffected)
                }

            })
        }
    }

    companion object {
        private var instance: GameDownloadManager? = null
             private set
        /**
         * get() always returns the instance: getInstance creates it on the first call and reuses
         * it afterwards.
         */
        fun get(): GameDownloadManager {
            return getInstance()!!
        }
        private fun getInstance(): GameDownloadManager? {
            if (instance == null) {
                instance = GameDownloadManager()

            }
            return instance;
        }
        /**
         * 下载的请求码
         */
        const val DOWNLOAD_REQUEST_CODE = 2720
        /**
         * Prefix for log messages and for the notification listener tag in listenDownload.
         */
        const val TAG = "GameDownloadManager"
    }


}

/**
 * The receiver is not used: the dialog goes to the top activity, and only when that is a
 * BaseActivity; otherwise callback is never called. Only the cancel button is handled. On Wi-Fi,
 * callback(true) follows. On another network, showWifiHintDialog decides, and it returns without
 * calling callback once its flag is set.
 */
fun SupportActivity.wechatDownloadHint(callback: (Boolean) -> Unit = {}) {
    val topActivity = ActivityUtils.getTopActivity()
    if (topActivity is BaseActivity) {
        topActivity.supportFragmentManager?.let {
            val wechatLogin = WechatLoginInstallDialog()
            wechatLogin.setFragmentManagers(topActivity.supportFragmentManager)
            // Title and text come from the weixin_pop config, with fixed fallbacks when the config
            // or field is null.
            wechatLogin.setTitleText(ConfigUtils.getConfig()?.weixin_pop?.title ?: "提示")
            wechatLogin.setHintText(ConfigUtils.getConfig()?.weixin_pop?.desc ?: "微信安装提示")
            wechatLogin.setOnClickListener(object : WechatLoginInstallDialog.OnConfirmClickListener {
                override fun onCancelClicked() {
                    if (!NetworkUtils.isWifiConnected()) {
                        GameDownloadManager.get().showWifiHintDialog(it) {
                            callback(it)
                        }
                    } else {
                        callback(true)
                    }
                }
            })
            wechatLogin.showDialog()
        }
    }
}

/**
 * Does nothing when either argument is null. Otherwise installs without the guide, using the
 * game's package name.
 */
fun SupportActivity.installGameApk(savePath: String?, game: GameBean?) {
    if (savePath != null && game != null) {
        installGameApk(savePath, false, game.app_package_name)
    }
}

/**
 * Chooses one of four outcomes from isGuide, the device brand, the guide preference and whether
 * packName is already installed. An empty path or a fast repeat tap returns at once.
 */
fun SupportActivity.installGameApk(savePath: String, isGuide: Boolean = false, packName: String?) {
    if (savePath.isEmpty() || VerificationUtils.isFastDoubleClick()) {
        return
    }
    var isInstall = false
    try {
        // `and` evaluates both calls. A throw from either leaves isInstall false, so the install
        // path is taken.
        isInstall = AppUtils.isAppInstalled(packName) and !ConfigUtils.isHuoHouApp(packName ?: "")
    } catch (e: Throwable) {
    }
    // Brand matching is case-sensitive: "HUAWEI" and "HONOR" must match exactly, while any brand
    // containing "OPPO" counts, and "oppo" does not.
    val isGuideBrand = Build.BRAND == "HUAWEI" || Build.BRAND == "HONOR" || Build.BRAND.contains("OPPO")
    // True only when IS_INSTALL_GUIDE_DIALOG is stored as false. A missing key reads as true,
    // which gives false here and keeps the guide branch open.
    val isInstallGuide = !AppSharedPreferences.getBoolean("IS_INSTALL_GUIDE_DIALOG", true)
    val topActivity = ActivityUtils.getTopActivity()
    // Dialogs get a null fragment manager when the top activity is not a BaseActivity.
    val fragmentManager = if (topActivity is BaseActivity) {
        topActivity.supportFragmentManager
    } else {
        null
    }

    // Guide path, taken for example when isGuide is true on a "HONOR" device with the preference
    // unset.
    if (isGuide && isGuideBrand && !isInstallGuide) {
        // An installed package is first offered for uninstall. The dialog reports H when shown,
        // and H_id1_1 or H_id1_2 depending on the button.
        if (isInstall) {
            val dialog = ConfirmDialog()
            dialog.setFragmentManagers(fragmentManager)
            dialog.setTitleText(ConfigUtils.getConfig()?.app?.install?.title ?: "重点提示")
            dialog.setHintText(ConfigUtils.getConfig()?.app?.install?.desc
                ?: "在插件化游戏在过程中,将卸载当前游戏,<font color= \"#ff1d4e\">请保存当前游戏的账号密码</font>")
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    InstallUtils.uninstallApk(this@installGameApk, packName)
                    DataClient.postEvent("H_id1_1")
                }

                override fun onCancelClicked() {
                    DataClient.postEvent("H_id1_2")
                }
            })
            dialog.showDialog()
            DataClient.postEvent("H")
        } else {
            // The guide dialog's cancel button is the one that launches the package installer, and
            // it is started through the dialog.
            val dialog = InstallGuideDialog()
            dialog.setFragmentManagers(fragmentManager)
            dialog.setOnClickListener(object : InstallGuideDialog.OnConfirmClickListener {
                override fun onCancelClicked() {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val file = File(savePath)
                    // 判断是否是AndroidN以及更高的版本
                    if (file.exists() && file.isFile) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            val contentUri = FileProvider.getUriForFile(
                                    this@installGameApk,
                                    "com.talretia.zs.fileProvider",
                                    file
                            )
                            intent.setDataAndType(
                                    contentUri,
                                    "application/vnd.android.package-archive"
                            )
                        } else {
                            intent.setDataAndType(
                                    Uri.fromFile(file),
                                    "application/vnd.android.package-archive"
                            )
                        }
                        dialog.startActivity(intent)
                    }
                }
            })
            dialog.showDialog()
        }
    } else {
        // Non-guide path: the same uninstall choice, with a fixed title and confirm text and no
        // DataClient events. Cancel does nothing.
        if (isInstall) {
            val dialog = ConfirmDialog()
            dialog.setFragmentManagers(fragmentManager)
            dialog.setTitleText("重点提示")
            dialog.setHintText(ConfigUtils.getConfig()?.app?.install?.desc
                ?: "在插件化游戏在过程中,将卸载当前游戏,<font color= \"#ff1d4e\">请保存当前游戏的账号密码</font>")
            dialog.setConfirmText("确认插件化")
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    InstallUtils.uninstallApk(this@installGameApk, packName)
                }

                override fun onCancelClicked() {
                }
            })
            dialog.showDialog()
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val file = File(savePath)
            // 判断是否是AndroidN以及更高的版本
            if (file.exists() && file.isFile) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val contentUri = FileProvider.getUriForFile(
                            this@installGameApk,
                            "com.talretia.zs.fileProvider",
                            file
                    )
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                    //兼容版本：添加可读写权限
                    val resInfoList = packageManager.queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                    )
                    // Grants read and write on the content URI to each activity that can handle
                    // the install intent, on top of the intent's read flag.
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        this@installGameApk.grantUriPermission(
                                packageName,
                                contentUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                } else {
                    intent.setDataAndType(
                            Uri.fromFile(file),
                            "application/vnd.android.package-archive"
                    )
                }
                this@installGameApk.startActivity(intent)
            }
        }
    }
}

// The same calls with the activity as first argument (JVM names differ from the extensions').
@JvmName("wechatDownloadHintOf")
fun wechatDownloadHint(activity: SupportActivity, callback: (Boolean) -> Unit = {}) = activity.wechatDownloadHint(callback)

/**
 * Java calls this as installGameApkOf(activity, path, game).
 */
@JvmName("installGameApkOf")
fun installGameApk(activity: SupportActivity, savePath: String?, game: GameBean?) = activity.installGameApk(savePath, game)

@JvmName("installGameApkOf")
fun installGameApk(activity: SupportActivity, savePath: String, isGuide: Boolean = false, packName: String?) =
    activity.installGameApk(savePath, isGuide, packName)
