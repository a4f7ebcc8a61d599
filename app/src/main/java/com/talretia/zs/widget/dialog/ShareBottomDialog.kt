/*
 * Shows a bottom-sheet dialog fragment that shares content to WeChat, WeChat Moments or QQ, or
 * copies a link to the clipboard. Callers set the fragment manager, the share type with an
 * optional app id, and optionally a share url or copy url, then call showDialog, which attaches
 * the fragment and posts an "S_share_type" event. A tap first checks storage permissions, then
 * either shares shareUrl directly through ShareUtil or asks SharePresenter for share info.
 * getShareIndexSuccess then reads the platformType stored by share to choose between copying and
 * sharing, and UMShareActionListener reports the outcome with toasts.
 */
package com.talretia.zs.widget.dialog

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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.talretia.data.model.share.ShareResponse
import com.talretia.zs.R
import com.talretia.zs.data.DataClient
import com.talretia.zs.ui.share.sp.SharePresenter
import com.talretia.zs.ui.share.sv.ShareView
import com.talretia.zs.utils.ShareUtil
import com.pro.framework.util.VerificationUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONException
import org.json.JSONObject

/**
 * 分享弹窗
 */
class ShareBottomDialog : BottomSheetDialogFragment(), ShareView {
    private var fragmentManagers: FragmentManager? = null
    private var shareUrl: String? = null
    private var shareType: String? = null
    private var appId: String? = null
    /**
     * Set by share and read, then cleared, by getShareIndexSuccess; null means the presenter
     * response is copied instead of shared.
     */
    private var platformType: SHARE_MEDIA? = null
    /**
     * When non-empty, the copy button copies this directly and skips the presenter request.
     */
    private var copyUrl: String? = null
    private val TAG = "GiftBottomSheetDialog"
    private val sharePresenter: SharePresenter by lazy { SharePresenter(this) }
    private val umShareListener: UMShareActionListener by lazy { UMShareActionListener() }

    companion object {
        const val SHARE_IMG = "shareImg"
        const val SHARE_WEB_URL = "shareWebUrl"
        const val SHARE_APP_INFO = "appInfo"
        /**
         * Platform strings sent to the presenter, chosen by getPlatformType.
         */
        const val SHARE_PLATFORM_WECHAT = "Wechat"
        const val SHARE_PLATFORM_WECHAT_MOMENTS = "WechatMoments"
        const val SHARE_PLATFORM_QQ = "QQ"
        const val SHARE_PLATFORM_COPY_URL = "CopyUrl"
    }

    /**
     * context!! throws if the fragment is not attached when the dialog is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(context!!, R.style.CustomerDialog)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound here because setClickListener needs the inflated view.
        setClickListener()
    }

    fun showDialog() {
        // The flag is static on ShareUtil and is reset each time the dialog is shown.
        ShareUtil.shareComplete = false
        // setFragmentManagers must be called before showDialog, or this throws with the message
        // shown.
        val fragmentManager =
            fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        // A queued remove runs before the add, so a second call re-attaches this instance rather
        // than adding it twice.
        if (isAdded) {
            fragmentManager.beginTransaction()?.remove(this)?.commit()
        }
        fragmentManager.beginTransaction()?.apply {
            add(this@ShareBottomDialog, TAG)
            // Allowing state loss lets the dialog be shown after the host saved its state; the
            // transaction may then be lost on restore.
            commitAllowingStateLoss()
        }

        // The event content is JSON; org.json drops a key put with null, so shareType "video" and
        // an empty appId give {"shareType":"video"}.
        val map = HashMap<String, String>()
        val json = JSONObject()
        try {
            json.put("shareType", shareType)

            if (!TextUtils.isEmpty(appId)) {
                json.put("app_id", appId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        map["content"] = json.toString()
        DataClient.postEvent("S_share_type", map)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a title and with a transparent window background, only the inflated layout is
        // drawn.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_share_bottom, container, false)
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    /**
     * 设置分享类型
     * @param shareType 分享类型
     * @param appId app ID
     */
    @JvmOverloads
    fun setShareType(shareType: String?, appId: String = "") {
        // appId defaults to "" so Java callers can omit it; an empty appId is left out of event
        // JSON.
        this.shareType = shareType
        this.appId = appId
    }

    /**
     * 分享的url
     */
    fun setShareUrl(shareUrl: String?) {
        this.shareUrl = shareUrl
    }

    /**
     * 复制链接
     */
    fun setCopyUrl(copyUrl: String?) {
        this.copyUrl = copyUrl
    }

    private fun setClickListener() {
        view!!.findViewById<ImageView>(R.id.ivShareClose).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tvShareWechat).setOnClickListener {
            share(SHARE_MEDIA.WEIXIN, it.id)
        }

        view!!.findViewById<TextView>(R.id.tvShareWechatMoments).setOnClickListener {
            share(SHARE_MEDIA.WEIXIN_CIRCLE, it.id)
        }

        view!!.findViewById<TextView>(R.id.tvShareQQ).setOnClickListener {
            share(SHARE_MEDIA.QQ, it.id)
        }
        view!!.findViewById<TextView>(R.id.tvShareCopyUrl).setOnClickListener {
            // With no preset copy url, share(null) sends the request through the presenter, and
            // the url in the response is copied.
            if (TextUtils.isEmpty(copyUrl)) {
                share(null, it.id)
            } else {
                copyUrl(copyUrl)
            }
        }
    }

    private fun share(platformName: SHARE_MEDIA?, viewId: Int) {
        // Repeated taps on the same view id within the debounce window are ignored.
        if (VerificationUtils.isFastDoubleClick(viewId)) {
            return
        }

        // If either storage permission is denied on M or later, both are requested and this tap
        // ends; the user must tap again after granting. Below M, sharing continues regardless.
        if (context?.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            } == true
            || context?.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            } == true) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                val reqPermissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                ActivityCompat.requestPermissions(activity!!, reqPermissions, 123)
                return
            }
        }

        // Kept so the asynchronous presenter response knows which platform was chosen.
        this.platformType = platformName
        val map = HashMap<String, String>()
        val json = JSONObject()
        try {
            json.put("shareType", shareType)
            // For the copy path platformName is null, so the "platform" key is dropped from the
            // click event.
            json.put("platform", platformName)

            if (!TextUtils.isEmpty(appId)) {
                json.put("app_id", appId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        map["content"] = json.toString()

        // Without a preset share url, the presenter fetches share content for the platform string;
        // otherwise the url is shared as is.
        if (TextUtils.isEmpty(shareUrl)) {
            sharePresenter.getShareInfo(shareType, getPlatformType(platformType), appId)
        } else {
            ShareUtil(context).setOnShareSuccessListener(UMShareActionListener())
                .shareUM(platformName, shareUrl ?: "")
        }
        DataClient.postEvent("C_share_type", map)
    }

    /**
     * WEIXIN, WEIXIN_CIRCLE and QQ map to their strings; null or any other value maps to
     * "CopyUrl".
     */
    private fun getPlatformType(platform: SHARE_MEDIA?) = when (platform) {
        SHARE_MEDIA.WEIXIN -> {
            SHARE_PLATFORM_WECHAT
        }
        SHARE_MEDIA.WEIXIN_CIRCLE -> {
            SHARE_PLATFORM_WECHAT_MOMENTS
        }
        SHARE_MEDIA.QQ -> {
            SHARE_PLATFORM_QQ
        }
        else -> {
            SHARE_PLATFORM_COPY_URL
        }
    }

    /**
     * Type 1 shares only the url; type 2 shares a titled link with description and icon; any other
     * type, or a null share, does nothing.
     */
    override fun getShareIndexSuccess(shareRes: ShareResponse?) {
        val share = shareRes?.share
        if (platformType == null) {
            copyUrl(share?.url)
        } else {
            when (share?.type) {
                1 -> {
                    ShareUtil(context).setOnShareSuccessListener(umShareListener)
                        .shareUM(platformType, share.url)
                }
                2 -> {
                    // For WeChat Moments the description is used as the title.
                    val title =
                        if (platformType == SHARE_MEDIA.WEIXIN_CIRCLE) share.desc else share.title
                    ShareUtil(
                        context
                    ).setOnShareSuccessListener(umShareListener)
                        .shareUM(platformType, share.url, title, share.desc, share.icon)
                }
                else -> {
                }
            }
        }
        // Cleared after every response, so share must set it again before the next request.
        platformType = null
    }

    /**
     * 装配文字到粘贴板
     */
    private fun copyUrl(inviteUrl: String?) {
        // An empty url is ignored and the dialog stays open.
        if (TextUtils.isEmpty(inviteUrl)) return
        val cbManager =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        cbManager.setPrimaryClip(
            ClipData.newPlainText(
                context?.getString(R.string.app_name),
                inviteUrl
            )
        )
        ToastUtils.showLong(R.string.copy_success)
        // The dialog closes only after a successful copy.
        dismiss()
    }

    /**
     * A presenter failure shows its error text and leaves the dialog open.
     */
    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        ToastUtils.showShort(errorInfo)
    }

    /**
     * Each callback posts its toast to the host activity's UI thread, and nothing is posted when
     * the context is not an Activity; any Throwable is caught, for example from dismissing after
     * the fragment is gone.
     */
    inner class UMShareActionListener : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            (context as? Activity)?.runOnUiThread {
                try {
                    ToastUtils.showShort(R.string.share_success)
                    // Only a successful share closes the dialog.
                    dismiss()
                } catch (t: Throwable) {
                }
            }
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            // Cancel and error clear the static completion flag and leave the dialog open.
            ShareUtil.shareComplete = false
            (context as? Activity)?.runOnUiThread {
                try {
                    ToastUtils.showShort(R.string.share_cancel)
                } catch (t: Throwable) {
                }
            }
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ShareUtil.shareComplete = false
            (context as? Activity)?.runOnUiThread {
                try {
                    ToastUtils.showShort(R.string.share_fail)
                } catch (t: Throwable) {
                }
            }
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }
    }
}
