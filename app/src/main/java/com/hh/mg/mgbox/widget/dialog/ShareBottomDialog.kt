/*
 * Presents a bottom-sheet share panel with buttons for WeChat, WeChat Moments, QQ and copying a
 * link. It reports each display and each platform tap as stats events. Callers set the values
 * through the setters and setFragmentManagers, then call showDialog, which throws if no manager
 * was set. A platform tap passes a double-click guard and a storage permission check before
 * ShareHelper receives the share URL and a ShareActionListener, whose callbacks post toasts on the
 * hosting activity's UI thread. The chosen platform stays in platformName until
 * getShareIndexSuccess clears it.
 */
package com.hh.mg.mgbox.widget.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Z
import com.hh.data.model.share.ShareResponse
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.stats.StatsEvent
import com.hh.mg.mgbox.ui.share.sp.SharePresenter
import com.hh.mg.mgbox.ui.share.sv.ShareView
import com.hh.mg.mgbox.util.ShareHelper
import com.pro.framework.util.DoubleClickUtil
import com.pro.framework.widget.emptyview.EmptyEnum
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareBottomDialog : BottomSheetDialogFragment(), ShareView {
    private val sharePresent: SharePresenter by lazy(SharePresenterInitializer(this))
    /**
     * Used as the fragment tag when showDialog adds this dialog.
     */
    private val tag = "GiftBottomSheetDialog"
    private var fragmentManager: FragmentManager? = null
    private var shareType: String? = null

    private var platformName: SHARE_MEDIA? = null

    private var copyUrl: String? = null

    private var shareUrl: String? = null
    private var umShareListener: UMShareListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment must be attached here, because context is asserted non-null; the
        // CustomerDialog style is applied to the sheet.
        return BottomSheetDialog(context!!, R.style.CustomerDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removing the title and making the window background transparent lets the inflated
        // layout's own background set the sheet's look.
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.dialog_share_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    /**
     * 绑定按钮监听
     */
    private fun bindClickListeners() {
        // This runs from onViewCreated, when view is already set, so the non-null assertions hold;
        // each listener gets this dialog as its target.
        view!!.findViewById<ImageView>(R.id.ivShareClose).setOnClickListener(ShareCloseClickListener(this))
        view!!.findViewById<TextView>(R.id.tvShareWechat).setOnClickListener(WechatClickListener(this))
        view!!.findViewById<TextView>(R.id.tvShareWechatMoments).setOnClickListener(
            WechatMomentsClickListener(this)
        )
        view!!.findViewById<TextView>(R.id.tvShareQQ).setOnClickListener(QqClickListener(this))
        view!!.findViewById<TextView>(R.id.tvShareCopyUrl).setOnClickListener(
            CopyUrlClickListener(
                this
            )
        )
    }

    fun setCopyUrl(nCopyUrl: String?) {
        copyUrl = nCopyUrl
    }

    fun setShareType(nShareType: String?) {
        shareType = nShareType
    }

    fun setShareUrl(nShareUrl: String?) {
        shareUrl = nShareUrl
    }

    /**
     * If this instance is already added, it is removed first so that a second call re-adds it
     * rather than adding the same fragment twice. The add uses commitAllowingStateLoss so it does
     * not throw after the host has saved its state.
     */
    fun showDialog() {
        val fm: FragmentManager? = fragmentManager
        if (fragmentManager == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        if (isAdded) {
            val fragment =
                fm?.beginTransaction()?.remove(this)
            fragment?.commit()
        }
        fm?.beginTransaction()?.add(this, tag)?.commitAllowingStateLoss()
        // 上报弹窗展示
        val maps = hashMapOf<String, String>()
        // A null shareType is written as the text null; for example, shareType "gift" gives
        // {"shareType":"gift"}.
        maps["content"] = "{\"shareType\":\"$shareType\"}"
        StatsEvent.report("S_share_type", maps)
    }

    override fun showToast(msg: String?) {
        Z.a(msg)
    }

    override fun loadDataFail(errorInfo: String?) {
        Z.b(errorInfo)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun loadDataFail(state: EmptyEnum?) {
    }

    fun setFragmentManagers(manager: FragmentManager?) {
        fragmentManager = manager
    }

    override fun loadMoreFail() {
    }

    /**
     * 调用第三方平台分享
     */
    private fun shareToPlatform(
        platformName: SHARE_MEDIA,
        clickId: Int
    ) {
        // 防止快速重复点击
        if (DoubleClickUtil.isFastDoubleClick(clickId)) return
        // If context is null, both checks yield null, which is not PERMISSION_DENIED, so the share
        // goes ahead; a denial only stops the share on API 23 and above when an activity is
        // attached.
        if (
            context?.let {
                ContextCompat.checkSelfPermission(
                    it, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } == PackageManager.PERMISSION_DENIED
            ||
            context?.let {
                ContextCompat.checkSelfPermission(
                    it, Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } == PackageManager.PERMISSION_DENIED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                // Asks for both storage permissions with request code 123 and returns without
                // sharing, so the user has to tap the platform again once permission is granted.
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    , 123
                )
                return
            }
        }
        // Kept until getShareIndexSuccess resets it to null.
        this.platformName = platformName
        // A missing share URL is passed as an empty string rather than null.
        ShareHelper(context).setListener(ShareActionListener())
            .share(platformName, shareUrl ?: "")
        // 上报点击量
        val maps = hashMapOf<String, String>()
        // Adds the chosen platform to the same JSON-like content used for the show event.
        maps["content"] = "{\"shareType\":\"$shareType\",\"platform\":\"$platformName\"}"
        StatsEvent.report("C_share_type", maps)
    }

    override fun getShareIndexSuccess(response: ShareResponse?) {
        // 获取分享链接后清除记录的分享渠道
        platformName = null
    }

    /**
     * Null or empty text is ignored, so nothing is copied and no success message appears.
     */
    private fun copyText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        val clipboard =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled with the app name.
        clipboard.setPrimaryClip(ClipData.newPlainText(context?.getString(R.string.app_name), text))
        Z.g(R.string.copy_success)
    }

    /**
     * Each callback posts its runnable only when the context is an Activity; otherwise the result
     * is dropped without any message, and onStart does nothing.
     */
    inner class ShareActionListener : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            (context as? Activity)?.runOnUiThread(ResultToastRunnable(this))
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            (context as? Activity)?.runOnUiThread(CancelToastRunnable)
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            (context as? Activity)?.runOnUiThread(ErrorToastRunnable)
        }
    }

}
