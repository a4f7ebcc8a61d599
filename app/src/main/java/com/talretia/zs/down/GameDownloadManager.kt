package com.talretia.zs.down

import android.Manifest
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
import com.talretia.zs.data.DataClient
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadTask
import com.pro.framework.util.FileUtils
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback
import java.io.File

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

    init {
        okDownload = OkDownload.getInstance()
        // OkDownload is a process-wide singleton, so this core pool size of 3 applies to every
        // download in the app, not just to this manager.
        okDownload.getThreadPool().setCorePoolSize(3)
    }

    /**
     * Fetched anew on each read. Any failure from DownloadManager.getInstance() is swallowed and
     * yields null, so every caller must null-check.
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
        val downloadManager = get().downloadManager
        if (downloadManager?.get(downloadTag) != null) {
            val gameDownloadBean = downloadManager.get(downloadTag)
            // Rebuilds a task from the stored Progress for this tag. Tags are app_ids, as set in
            // createDownloadTask.
            task = OkDownload.restore(gameDownloadBean)
        }
        return task
    }


    /**
     * 开始下载
     */
    fun start(gameBean: GameBean?, callback: (Progress,Any?)->Unit = { _: Progress,_:Any? ->}): DownloadTask? {
        if (null == gameBean) return null
        if (!checkPermission()) return null

        var task: DownloadTask?
        task = getDownloadTask(gameBean.app_id)
        if (task == null) {
            task = createDownloadTask(gameBean)
            // 注册监听以接收下载回调
            task?.register(GameDownloadListenerImpl(gameBean, callback))
        } else if (!File(task.progress.filePath).exists()) {
            // 当任务存在,但是包不存在时，删除任务后重新创建
            deleteByGameBean(GameDownloadBean(gameBean))
            task = createDownloadTask(gameBean)
            task?.register(GameDownloadListenerImpl(gameBean, callback))
        }
        // 通知开始下载
        val startDownload = Intent("ACTION_START_DOWNLOAD")
        startDownload.putExtra("downloadId", gameBean.app_id)
        EventBus.getDefault().post(startDownload)
        // Sent both on EventBus and as a local broadcast, so listeners on either channel receive
        // the same intent with the downloadId extra.
        LocalBroadcastManager.getInstance(ActivityUtils.getTopActivity()!!)
            .sendBroadcast(startDownload)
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
        // A missing or non-numeric apk_size becomes 0. For example, "abc" becomes 0, so the
        // free-space check then passes whenever checkFreeSpace accepts 0.
        val needSpace = (info.apk_size?:"0").toLongOrNull()
        if (!FileUtils.checkFreeSpace(path, needSpace ?: 0)) {
            ToastUtils.showShort("内存不够")
            return null
        }
        val folder = File(path)
        if (!folder.exists()) folder.mkdirs()
        okDownload.setFolder(folder.getAbsolutePath())
        // Prefixing the current millis makes each attempt's file name distinct. For app_id "42"
        // the argument is "<millis>_42".
        val fileName = FileUtils.createApkPath(System.currentTimeMillis().toString() +"_"+ info.app_id )
        // The app_id is the task tag. getDownloadTask relies on this to find the task again.
        val old_task = OkDownload.request(info.app_id, OkGo.get<File>(info.app_download))
            .fileName(fileName)
        task = old_task?.save()
        // Keyed on app_id through saveOrUpdate, so downloading the same game again updates its row
        // instead of adding a second one.
        saveDownloadBean(info)
        return task
    }

    private fun checkPermission(): Boolean {
        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            val hasPermission =
                ActivityCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // A permission request is only made when a rationale should be shown. Otherwise
                // only a toast appears. Both paths return false, so start() must be called again
                // after the grant.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        ActivityUtils.getTopActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        ActivityUtils.getTopActivity(),
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        DOWNLOAD_REQUEST_CODE
                    )
                } else {
                    ToastUtils.showShort("请授权存储读写权限，否则游戏无法下载")
                }
                return false
            } else {
                return true
            }
        } ?: return false
    }

    /**
     * 使用移动网络时的下载提示弹窗, 只弹一次
     * @param fragmentManager 弹窗管理
     * @param callback 回调 是否立即下载
     */
    fun showWifiHintDialog(fragmentManager: FragmentManager?, callback: (Boolean) -> Unit = {}) {
        fragmentManager?.let {
            // Once the flag is set, later calls return at once and callback is never invoked. The
            // same happens when fragmentManager is null.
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
                    callback(true)
                    // Both buttons post the start intent without a downloadId extra.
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
        GameDownloadBean(gameBean).saveOrUpdateAsync(" app_id = ? ", "" + gameBean.app_id).listen(object : SaveCallback{
            override fun onFinish(success: Boolean) {
                if (success) {
                    LogUtils.d(TAG, "save success app_id: " + gameBean.app_id)
                }
            }
        })
    }

    fun getDownAllTask(context: Context): List<DownloadTask>? {
        var tasks: List<DownloadTask>? = null
        // Returns null when the manager is unavailable or any exception occurs while restoring.
        // Tasks whose game is already installed are left out.
        if (downloadManager != null && downloadManager!!.getAll() != null) {
            try {
                val allTasks = OkDownload.restore(downloadManager!!.getAll())
                allTasks?.let {
                    val newTasks = mutableListOf<DownloadTask>()
                    for (downloadTask in it) {
                        val list = getDownloadBean(downloadTask.progress.tag)
                        if (!ConfigUtils.isInstall(context, GameBean(list?.get(0)))) {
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

    fun getDownloadDataList(): List<GameDownloadBean>? {
        return LitePal.findAll(GameDownloadBean::class.java)
    }
    private fun getDownloadBean(id: String?): List<GameDownloadBean>? {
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
        // A null game is looked up under the empty tag. remove(true) also deletes the downloaded
        // file.
        val downloadTask = getDownloadTask(game?.app_id ?: "")
        downloadTask?.remove(true)
        game?.let {
            // The row is deleted by its database id, not by app_id. callback receives the affected
            // row count, and it is only called when game is non-null.
            LitePal.deleteAsync(GameDownloadBean::class.java,it.id).listen(object :UpdateOrDeleteCallback{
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
         * Created lazily on the first call. Every later call returns that same instance.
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
        const val TAG = "GameDownloadManager"
    }


}
