/*
 * A FrameLayout widget that shows one game's state as a progress bar under a status label, and
 * starts, pauses, installs or launches that game when tapped. bindGameBean stores the game, the
 * event ids and an optional callback, then setOriginalState checks on a worker thread whether the
 * game is installed and returns to the UI thread to show either the start label or the download
 * state. setAppDownloadStatus registers a listener on the game's DownloadTask, and each progress
 * update goes through setProgress, which maps the Progress status to the waiting, loading, pause
 * or finish views. Clicks pass a 1000 ms double-click guard and then buttonClick launches the
 * game, opens a version dialog, or calls start. Failures go through postErrorEvent, which
 * throttles reports using companion state shared by every instance and schedules automatic
 * restarts while tryAgainCount is below 2.
 */
package com.talretia.zs.widget

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.game.GameDownloadBean
import com.talretia.zs.MGApplication
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.base.listener.OnPreventDoubleClickListener
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.down.DownloadProgressCallback
import com.talretia.zs.down.GameDownloadListenerImpl
import com.talretia.zs.down.GameDownloadManager
import com.talretia.zs.down.installGameApk
import com.talretia.zs.down.wechatDownloadHint
import com.talretia.zs.utils.ConfigUtils
import com.talretia.zs.utils.InstallUtils
import com.talretia.zs.widget.dialog.GameAllVersionListDialog
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadTask
import com.pro.framework.thread.ThreadPool
import com.pro.framework.widget.tagsedittext.utils.ResourceUtils

import java.io.File

import me.yokeyword.fragmentation.SupportActivity

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * 操作状态按钮
 *
 */
class GameDownloadButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


	/**
	 * Labels for each state. download and plug come from styleable indexes 0 and 2 and fall back
	 * to string resources; downloading and plugIn (indexes 1 and 3) stay null when unset, so
	 * loading then shows only the percentage.
	 */
	private var download: String? = null
	private var downloading: String? = null
	private var installGame: String? = null
	private var putAway: String? = null
	private var plug: String? = null
	private var plugIn: String? = null
	private var start: String? = null
	private var waite: String? = null
	private var continueDownload: String? = null
	/**
	 * Counts automatic restarts. It is reset to 0 on each user click and also picks the throttle
	 * interval in postErrorEvent.
	 */
	private var tryAgainCount: Int = 0

	private var mGame: GameBean? = null
	private var mEvent: ItemDataEvent? = null

	// 进度更新回调
	private var mProgressCallback: DownloadProgressCallback? = null

	private var flDownloadContainer: FrameLayout? = null // 父布局
	private var pbDownloadProgress: ProgressBar? = null // 下载进度条
	private var tvDownloadStatus: TextView? = null // 下载状态提示

	private var textSize = 0f
	/**
	 * True when app_btn_status is "2"; it selects the plugin drawables, colors and labels
	 * throughout.
	 */
	private var isPlugins = false
	private var downloadTask: DownloadTask? = null

	init {
		// 解析传入的自定义属性
		setAttrs(context, attrs, defStyleAttr)

		// 加载布局
		val view = LayoutInflater.from(context).inflate(R.layout.view_download_button, null, false)
		flDownloadContainer = view.findViewById(R.id.flDownloadContainer)
		pbDownloadProgress = view.findViewById(R.id.pbDownloadProgress)
		tvDownloadStatus = view.findViewById(R.id.tvDownloadStatus)
		// textSize is already set because setAttrs runs before inflation; it is a pixel size,
		// hence COMPLEX_UNIT_PX.
		tvDownloadStatus?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
		addView(view)
	}

	/**
	 * 解析传入的自定义属性
	 */
	private fun setAttrs(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
		var typedArray: TypedArray? = null
		if (context != null && context.theme != null) {
			// If the context or its theme is null, typedArray stays null and every read below
			// falls back to its default.
			typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.GameDownloadButton, defStyleAttr, 0)
		}
		val defaultTextSize = ResourceUtils.getDimensionPixelSize(context, R.dimen.px_24_sp)
		// Index 4 is read as a pixel size, defaulting to the px_24_sp dimension.
		textSize = (typedArray?.getDimensionPixelSize(4, defaultTextSize) ?: defaultTextSize).toFloat()
		download = typedArray?.getString(0)
		plug = typedArray?.getString(2)
		if (download == null) download = context?.getString(R.string.download)
		if (plug == null) plug = context?.getString(R.string.game_plugin)
		downloading = typedArray?.getString(1)
		plugIn = typedArray?.getString(3)

		installGame = context?.getString(R.string.game_install)
		putAway = context?.getString(R.string.game_put_away)
		start = context?.getString(R.string.game_start)
		waite = context?.getString(R.string.download_waite)
		continueDownload = context?.getString(R.string.download_continue)

		typedArray?.recycle()
	}

	fun bindGameBean(game: GameBean?, event: ItemDataEvent, progressCallback: DownloadProgressCallback? = null) {
		// 重置toast的显示位置
		ToastUtils.getDefaultMaker().setGravity(-1, -1, -1)
		// Re-enabled here because setAppDownloadStatus disables the button for delisted games, and
		// a previous bind may have done so.
		isEnabled = true

		mGame = game
		mEvent = event
		mProgressCallback = progressCallback
		// 每次重新显示时都设置一下状态
		setOriginalState()
		this.setOnClickListener(clickListener)
	}

	private fun setOriginalState() {
		// A null game or a null status becomes "", so it is treated as not a plugin.
		isPlugins = (mGame?.app_btn_status ?: "") == "2"
		// 设置初始状态
		if (isPlugins) {
			pbDownloadProgress?.progressDrawable = ContextCompat.getDrawable(context, R.drawable.plugins_progressbar)
			tvDownloadStatus?.setBackgroundResource(R.drawable.shape_button_plugin)
		} else {
			pbDownloadProgress?.progressDrawable = ContextCompat.getDrawable(context, R.drawable.download_progressbar)
			tvDownloadStatus?.setBackgroundResource(R.drawable.shape_button_download)
		}
		// The download label shows until the background install check below replaces it.
		tvDownloadStatus?.text = download
		// 根据安装状态刷新按钮
		ThreadPool.execute(Runnable {
			if (ConfigUtils.isInstall(context, mGame)) {
				ActivityUtils.getTopActivity()?.runOnUiThread { setGameInstall() }
			} else {
				ActivityUtils.getTopActivity()?.runOnUiThread { setAppDownloadStatus() }
			}
		})
	}

	/**
	 * 设置进度信息
	 */
	private fun setProgress(progress: Progress?, isInstallApp: Boolean = true) {
		// A disabled (delisted) button ignores progress updates.
		if (!isEnabled || progress == null) {
			return
		}

		// 更新进度回调
		mProgressCallback?.onProgress(progress)

		// A scale of 10000 keeps two decimal places of percent. For example, a fraction of 0.4567
		// gives progress 4567.
		pbDownloadProgress?.max = 10000
		pbDownloadProgress?.progress = (progress.fraction * 10000).toInt()

		when (progress.status) {
			Progress.NONE -> pause()
			Progress.PAUSE -> pause()
			Progress.WAITING -> waiting()
			Progress.LOADING -> loading(progress)
			Progress.FINISH -> {
				// 解决若删除了已经下载完的文件后重置按钮
				val file = File(progress.filePath)
				// If the status is FINISH but the file was deleted, the task is removed and
				// setOriginalState rebinds the button from scratch.
				if (file.exists() && file.isFile) {
					finish(progress, isInstallApp)
				} else {
					OkDownload.getInstance().removeTask(mGame?.app_id)
					setOriginalState()
				}
			}
			Progress.ERROR -> {
				// 下载失败
				pause()
				// 下载错误时，再次上报一次
				if (progress.status == Progress.ERROR) {
					// Goes through the throttled reporter, which may also schedule an automatic
					// restart.
					postErrorEvent(progress)
				}
			}
		}
	}

	/**
	 * 设置显示状态--游戏安装
	 */
	fun setGameInstall() {
		// 设置进度条
		pbDownloadProgress?.visibility = View.INVISIBLE

		// 如果已经安装了，则显示启动
		val tv = tvDownloadStatus
		if (isPlugins) {
			tv?.setBackgroundResource(R.drawable.shape_button_plugin)
		} else {
			tv?.setBackgroundResource(R.drawable.shape_button_download)
		}

		tv?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.white))
		tv?.text = start
		// Deletes the stored download record off the UI thread; if any rows were deleted, an
		// ACTION_APP_NOTIFY_STATUS Intent is posted on EventBus.
		ThreadPool.execute(Runnable {
			GameDownloadManager.get().deleteByGameBean(GameDownloadBean(mGame)) {
				if (it is Int && it > 0) {
					EventBus.getDefault().post(Intent("ACTION_APP_NOTIFY_STATUS"))
				}
			}
		})
	}

	/**
	 * 设置进度显示
	 */
	internal fun setAppDownloadStatus() {
		// getDownloadTask may return null, in which case no listener is registered and the idle
		// branch below is taken.
		downloadTask = GameDownloadManager.get().getDownloadTask(mGame?.app_id)
		// 设置状态回调
		downloadTask?.register(GameDownloadListenerImpl(mGame) { progress, _ ->
			if (!TextUtils.isEmpty(progress?.tag)) {
				// Only progress whose tag equals this game's app_id updates the view, so events
				// for other games are ignored.
				if (progress?.tag == mGame?.app_id) {
					setProgress(progress)
				}
			}
		})
		//已经下载完，未安装
		val isFinished = downloadTask?.progress?.status == Progress.FINISH
		//暂停时，不允许点击
		if (mGame?.app_btn_status == "3") {
			// Status "3" shows a greyed download label but stays enabled, so the click listener
			// can show its toast; any existing task is removed.
			pbDownloadProgress?.visibility = View.INVISIBLE
			tvDownloadStatus?.setBackgroundResource(R.drawable.shape_button_f4f4f4)
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(context, R.color.text_color_C9C9C9))
			tvDownloadStatus?.text = context.getString(R.string.download)
			OkDownload.getInstance().removeTask(mGame?.app_id)
		} else if (mGame?.app_download_status == "2" && !isFinished) {
			// 游戏下架，不允许下载
			pbDownloadProgress?.visibility = View.INVISIBLE
			// A delisted game (download status "2") is disabled unless its download already
			// finished, so a finished file can still be installed.
			tvDownloadStatus?.setBackgroundResource(R.drawable.shape_button_f4f4f4)
			isEnabled = false
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(context, R.color.text_color_C9C9C9))
			tvDownloadStatus?.text = context.getString(R.string.game_put_away)
			OkDownload.getInstance().removeTask(mGame?.app_id)
		} else if (downloadTask?.progress == null) {
			// No progress record means nothing has been downloaded, so the idle plugin or download
			// label is shown.
			pbDownloadProgress?.visibility = View.INVISIBLE
			if (isPlugins) {
				tvDownloadStatus?.setBackgroundResource(R.drawable.shape_button_plugin)
				tvDownloadStatus?.text = plug
			} else {
				tvDownloadStatus?.setBackgroundResource(R.drawable.shape_button_download)
				tvDownloadStatus?.text = download
			}
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.white))
		} else {
			// Replays the stored progress with isInstallApp false, so binding a finished download
			// shows the install label without launching the installer.
			setProgress(downloadTask?.progress, false)
		}
	}

	/**
	 * 等待中
	 */
	private fun waiting() {
		// A max of 1 with progress 1 fills the bar completely.
		pbDownloadProgress?.max = 1
		pbDownloadProgress?.progress = 1
		pbDownloadProgress?.visibility = View.VISIBLE
		tvDownloadStatus?.setBackgroundResource(R.color.transparent)
		if (isPlugins) {
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.color_009CFF))
		} else {
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.color_FFA310))
		}
		tvDownloadStatus?.text = waite
	}

	/**
	 * 下载中
	 */
	private fun loading(progress: Progress) {
		pbDownloadProgress?.visibility = View.VISIBLE
		tvDownloadStatus?.setBackgroundResource(R.color.transparent)
		// For example, a fraction of 0.456 gives "45%", which is then prefixed with the
		// downloading or plugIn label if one is set.
		var text = (progress.fraction * 100).toInt().toString() + "%"
		if (isPlugins) {
			plugIn?.let { text = it + text }
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.color_009CFF))
		} else {
			downloading?.let { text = it + text }
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.color_FFA310))
		}
		tvDownloadStatus?.text = text
	}

	/**
	 * 暂停中
	 */
	private fun pause() {
		pbDownloadProgress?.visibility = View.VISIBLE
		tvDownloadStatus?.setBackgroundResource(R.color.transparent)
		if (isPlugins) {
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.color_009CFF))
		} else {
			tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), R.color.color_FFA310))
		}
		// NONE, PAUSE and ERROR all reach this method, so each shows the continue label.
		tvDownloadStatus?.text = continueDownload
	}

	/**
	 * 下载结束
	 */
	private fun finish(progress: Progress?, isInstallApp: Boolean = true) {
		pbDownloadProgress?.max = 1
		pbDownloadProgress?.progress = 1
		pbDownloadProgress?.visibility = View.VISIBLE
		tvDownloadStatus?.setBackgroundResource(R.color.transparent)
		tvDownloadStatus?.text = installGame

		tvDownloadStatus?.setTextColor(ContextCompat.getColor(MGApplication.getInstance(), if (isPlugins) R.color.color_009CFF else R.color.color_FFA310))

		// The installer runs only for live progress events and only when the top activity is a
		// SupportActivity.
		if (isInstallApp) {
			( ActivityUtils.getTopActivity() as? SupportActivity )?.let {
				installGameApk(it, progress?.filePath ?: "", true, mGame?.app_package_name ?: "")
			}
		}

		// Broadcasts the status change on EventBus every time a finish is shown.
		EventBus.getDefault().post(Intent("ACTION_APP_NOTIFY_STATUS"))
	}

	/**
	 * 按钮点击事件
	 */
	fun buttonClick() {
		// Resetting the count gives each user-started attempt fresh automatic retries and the
		// short 3 s throttle.
		tryAgainCount = 0

		// This install check runs on the calling thread, unlike the background check in
		// setOriginalState.
		val isInstall = ConfigUtils.isInstall(context, mGame)

		if (isInstall) {
			// 删除数据库缓存信息
			setGameInstall()
			InstallUtils.startApp(context, mGame?.app_package_name, mGame?.app_special_status)
			return
		}
		// Package type "3" opens a version list dialog instead of downloading; the group size
		// defaults to 2 when app_group_num is missing or not a number. This happens only if the
		// top activity is a BaseActivity.
		if (TextUtils.equals(mGame?.app_package_type, "3")) {
			ActivityUtils.getTopActivity()?.let {
				( it as? BaseActivity )?.let {
					GameAllVersionListDialog().apply {
						setFragmentManagers(it.supportFragmentManager)
						setGameAppID(mGame?.app_id)
						setActivity(it)
						setGameListSize(mGame?.app_group_num?.toIntOrNull() ?: 2)
					}.showDialog()
					mEvent?.let {
 						DataClient.postEvent(it.getcAllVersion())
					}
				}
			}
			return
		}

		// Starts directly when a task already exists or the special status is not "2"; otherwise
		// the download starts only after wechatDownloadHint returns true.
		if (OkDownload.getInstance().hasTask(mGame?.app_id) || TextUtils.equals("2", mGame?.app_special_status).not()) {
			start()
		} else {
			(ActivityUtils.getTopActivity() as? SupportActivity)?.let {
				wechatDownloadHint(it) {
					if (it == true) {
						start()
					}
				}
			}
		}

	}

	/**
	 * 开始下载
	 */
	private fun start() {
		try {
			// The listener filters on tag the same way as in setAppDownloadStatus.
			val task = GameDownloadManager.get().start(mGame) { progress, _ ->
				if (!TextUtils.isEmpty(progress?.tag)) {
					if (progress?.tag == mGame?.app_id) {
						setProgress(progress)
					}
				}
			}

			// 上报点击时的状态
			postEvent(task)

			// Both postEvent and this switch use the status returned from
			// GameDownloadManager.start, before the task is started or paused here.
			val progressStatus = task?.progress?.status
			when (progressStatus) {
				// On a non-Wi-Fi network, a hint dialog is shown and the task starts only if the
				// user confirms. The return skips the error re-check below.
				Progress.PAUSE,
				Progress.NONE,
				Progress.ERROR -> {
					if (!NetworkUtils.isWifiConnected()) {
						// 对4G网络提示
						val activity = ActivityUtils.getTopActivity()

						GameDownloadManager.get().showWifiHintDialog(( activity as? SupportActivity )?.supportFragmentManager) {
							if (it == true) {
								task.start()
							}
						}
						return
					}
					task.start()

					// 下载错误时，再次上报一次
					if (task.progress.status == Progress.ERROR) { // 可能状态已经改变，再次判断
						// The status is read again after task.start because starting can change
						// it.
						postErrorEvent(task.progress)
					}
				}
				// A click while loading pauses the download, so the button acts as a toggle.
				Progress.LOADING -> task.pause()
				Progress.FINISH -> {
					val activity = ActivityUtils.getTopActivity()
					(activity as? SupportActivity)?.let {
						// A click on a finished download opens the installer.
						installGameApk(it, task.progress?.filePath, mGame)
					}
				}
			}
		} catch (e: Exception) {
			// Any exception is reported with only its message and no progress.
			postErrorEvent(e)
		}
	}

	/**
	 * 上报按钮状态(点击后)
	 */
	private fun postEvent(task: DownloadTask?) {
		val map = HashMap<String, String>()
		// The content is the app_id, or "" when no game is bound.
		map["content"] = mGame?.app_id ?: ""

		mEvent?.let {
			// Each status posts the plugin or regular event id taken from mEvent. WAITING posts
			// nothing, and nothing is posted at all when mEvent is null.
			when (task?.progress?.status) {
				Progress.NONE -> if (isPlugins) DataClient.postEvent(it.getcPluDownload(), map) else DataClient.postEvent(it.getcDownload(), map)
				Progress.PAUSE -> if (isPlugins) DataClient.postEvent(it.getcPluContinue(), map) else DataClient.postEvent(it.getcContinue(), map)
				Progress.LOADING -> if (isPlugins) DataClient.postEvent(it.getcPluPause(), map) else DataClient.postEvent(it.getcPause(), map)
				Progress.FINISH ->
					if (isPlugins) DataClient.postEvent(it.getcPluInstall(), map) else DataClient.postEvent(it.getcInstall(), map)
				Progress.ERROR -> {
					// ERROR posts a fixed event id and then the detailed error report.
					DataClient.postEvent("I_id1_3", map)
					postErrorEvent(task?.progress)
				}

			}
		}
	}

	private fun postErrorEvent(exception: Throwable?) {
		postErrorEvent(null, exception?.message)
	}

	/**
	 * 上报信息
	 */
	private fun postErrorEvent(progress: Progress?, error: String? = "") {
		val curTime = System.currentTimeMillis()
		val appId = mGame?.app_id ?: ""
		// A message from the progress exception replaces the error argument.
		var errorInfo = error
		progress?.exception?.message?.let {
			errorInfo = it
		}
		// 错误日志，3s内重复报错不上报
		val interval = if (tryAgainCount <= 2) 3000 else 180 * 1000
		// A report is skipped only when it falls within the interval of the last report from any
		// button and the same appId plus error key was already recorded. For example, app "12"
		// failing with the same message 2 s after a report is skipped.
		if (errorPostTime > 0 && curTime - errorPostTime < interval) {
			if (errorList.contains(appId + errorInfo)) {
				return
			}
		}
		// 自动重试
		if (tryAgainCount < 2) {
			// Handler() uses the current thread's looper. The restart fires after interval minus
			// 100 ms (2900 ms at the short interval), fetches the task again, starts it and
			// increments the count.
			Handler().postDelayed({
									  downloadTask = GameDownloadManager.get().getDownloadTask(mGame?.app_id)
									  downloadTask?.start()
									  tryAgainCount++
								  }, (interval - 100).toLong())
		}

		// Shared by all buttons, so a report for one game restarts the throttle window for every
		// game.
		errorPostTime = curTime
		val map = HashMap<String, String>()
		val json = JSONObject()
		try {
			// 大于2次到时多次提交后，就不再提交了
			if (tryAgainCount in 1..2) {
				json.put("try_again_count", tryAgainCount)
			}
			json.put("error", errorInfo)
			json.put("app_id", appId)
			json.put("download_info", progress?.toString())

			// Records the key used by the duplicate check above.
			errorList.add(appId + errorInfo)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		map["content"] = json.toString()

		// 下载错误 错误上报
		DataClient.postEvent("I_id1_4", map)

		Log.e("PostErrorEvent", "TryCount=$tryAgainCount; AppId=$appId")
		Log.e("PostErrorEvent", "errorInfo={$errorInfo}")
	}

	companion object {
		/**
		 * Companion state shared by every GameDownloadButton instance.
		 */
		var errorPostTime: Long = 0
		val errorList = ArrayList<String>()
	}

	/**
	 * Clicks within 1000 ms of the previous one are dropped by the guard.
	 */
	private val clickListener: OnPreventDoubleClickListener = object : OnPreventDoubleClickListener(1000) {

		override fun onPreventDoubleClick(view: View) {
			// For status "3", a centered toast is shown with the configured text, or the default
			// hint string when the config has none, and no download starts.
			if (mGame?.app_btn_status == "3") {
				val content = ConfigUtils.getConfig()?.app_btn_status_text
						?: context.getString(R.string.game_nonsupport_download_hint)
				ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
				ToastUtils.getDefaultMaker().show(View.inflate(context, R.layout.view_center_toast, null).also { toastView ->
						toastView.findViewById<TextView>(R.id.tvToastContent).let {
							it.text = content
						}
				})
				return
			}
			buttonClick()
		}
	}
}
