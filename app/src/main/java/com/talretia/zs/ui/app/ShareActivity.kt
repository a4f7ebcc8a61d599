/*
 * Fills the share screen from the share section of the remote config: a QR code image, a
 * description and a bottom line of text.
 */
package com.talretia.zs.ui.app

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.talretia.data.repository.http.DefaultValue
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.utils.ConfigUtils
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.widget.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity() {

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_share
    }

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_009CFF))

        mLayoutToolbarBack?.setOnClickListener { closePage() }
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        tvCenterToolbarTitle?.text = getString(R.string.share)

        // Each field falls back on its own when the config, its share section or the field itself
        // is null; the image then gets an empty address, with DefaultValue.BACKGROUND passed
        // alongside it.
        val codeImg = ConfigUtils.getConfig()?.share?.code_img ?: ""
        ImageLoadUtils(this).commonDisplayImage(codeImg, mImageQRCode, DefaultValue.BACKGROUND)

        // Unlike the other two fields, the description falls back to fixed Chinese text rather
        // than an empty string.
        val titleDesc = ConfigUtils.getConfig()?.share?.title_desc ?: "让游戏更简单"
        mTextDesc.text = titleDesc

        val bottom = ConfigUtils.getConfig()?.share?.bottom ?: ""
        mTextWeb.text = bottom
    }

}
