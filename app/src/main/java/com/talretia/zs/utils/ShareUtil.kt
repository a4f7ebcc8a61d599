/*
 * Shares a web link through ShareAction to one platform. The caller's listener is wrapped so that
 * a success also sets the static shareComplete flag, which other screens read. The context must be
 * an Activity; otherwise shareUM returns without sharing.
 */
package com.talretia.zs.utils

import android.app.Activity
import android.content.Context
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * 友盟分享: shares a link (with title and description when given) to the chosen platform.
 * [shareComplete] turns true when a share succeeds.
 */
class ShareUtil(private val context: Context?) {
    private var listener: UMShareListener? = null

    fun setOnShareSuccessListener(listener: UMShareListener): ShareUtil {
        // Returns this, so the listener can be set in a chain before shareUM.
        this.listener = listener
        return this
    }

    fun shareUM(media: SHARE_MEDIA?, url: String?) {
        // Short form with no title, description or icon.
        shareUM(media, url, null, null, null)
    }

    fun shareUM(media: SHARE_MEDIA?, url: String?, title: String?, desc: String?, icon: String?) {
        val activity = context as? Activity ?: return
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(desc)
        ShareAction(activity).setPlatform(media).withMedia(web).setCallback(object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) {
                listener?.onStart(media)
            }

            override fun onResult(media: SHARE_MEDIA?) {
                // Set before the caller's listener runs and never reset in this class, so readers
                // check and handle it themselves.
                shareComplete = true
                listener?.onResult(media)
            }

            override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                listener?.onError(media, throwable)
            }

            override fun onCancel(media: SHARE_MEDIA?) {
                listener?.onCancel(media)
            }
        }).share()
    }

    companion object {
        /**
         * JvmField exposes the flag to Java as the plain static field ShareUtil.shareComplete.
         */
        @JvmField
        var shareComplete = false
    }
}
