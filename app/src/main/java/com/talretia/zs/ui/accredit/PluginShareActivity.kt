/*
 * Runs a layout-less WeChat share of a URL passed in the intent extras, then hands the user token
 * to the accredit content provider. initEnv closes on a repeated timestamp, otherwise records it,
 * posts an analytics event and starts the share with this activity as listener. onStart builds the
 * sign, onRestart writes the token once the user returns, and onError closes everything.
 */
package com.talretia.zs.ui.accredit

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.data.DataClient
import com.talretia.zs.utils.ShareUtil
import com.pro.framework.util.MD5Utils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class PluginShareActivity : BaseLoadingActivity(), UMShareListener {

    private var shareUrl: String? = null
    private var sign: String? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return 0
    }

    override fun initEnv() {
        shareUrl = intent?.getStringExtra("shareUrl")
        val timestamp = intent?.getStringExtra("timestamp")

        if (!TextUtils.isEmpty(timestamp) && timestamp == Companion.timestamp) {
            closePage()
        } else {
            Companion.timestamp = timestamp
            DataClient.postEvent("O_id1_3")
            ShareUtil(this)
                .setOnShareSuccessListener(this)
                .shareUM(SHARE_MEDIA.WEIXIN, shareUrl)
        }
    }

    override fun onStart(media: SHARE_MEDIA?) {
        // timestamp resolves to the companion value; the sign is the MD5 of URL, timestamp and
        // token joined in that order.
        sign = MD5Utils.MD5("$shareUrl$timestamp${UserOperationUtil.getUserToken()}")
    }

    override fun onResult(media: SHARE_MEDIA?) {
    }

    override fun onError(
        media: SHARE_MEDIA?,
        throwable: Throwable?
    ) {
        finish()
        ActivityUtils.finishAllActivities()
    }

    override fun onCancel(media: SHARE_MEDIA?) {
    }

    private fun saveUserToken() {
        val userToken = UserOperationUtil.getUserToken()

        val uri =
            Uri.parse("content://com.talretia.zs.ui.accredit.AccreditContentProvider/hh_user")
        val contentValues = ContentValues()
        contentValues.clear()
        contentValues.put("_id", "")
        contentValues.put("user_token", userToken)
        contentValues.put("sign", sign)

        contentResolver.insert(uri, contentValues)

        // Clearing sign keeps a later onRestart from inserting the same token again.
        sign = null

        finish()
        ActivityUtils.finishAllActivities()
    }

    override fun onRestart() {
        super.onRestart()

        // The timestamp is read as epoch milliseconds; a missing or non-numeric one becomes 0, so
        // the time check passes. With timestamp 1000 and current time 2500 the gap is 1500 and
        // nothing is saved.
        val timestamp = Companion.timestamp?.toLongOrNull() ?: 0L
        val hasSign = !TextUtils.isEmpty(sign)
        if (hasSign && System.currentTimeMillis() - timestamp > 2000) {
            saveUserToken()
        }
    }

    companion object {
        var timestamp: String? = null
    }
}
