/*
 * Shows the about screen: a white status bar, the app version prefixed with V, a back button, a
 * centered title and a contact entry that opens QQ through InstallUtils.
 */
package com.talretia.zs.ui.about

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.utils.InstallUtils
import com.pro.framework.widget.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {
    override fun initEnv() {
        //沉浸式状态栏
        StatusBarCompat.setStatusBarColor(this ,ContextCompat.getColor(this, R.color.white))

        // For a version name of 2.3.1 this yields V2.3.1.
        var version = String.format("V%s",AppUtils.getAppVersionName())
        tvAppVersion.text = version

        // Safe calls skip these toolbar views when they are null.
        mLayoutToolbarBack?.setOnClickListener { this@AboutUsActivity.closePage() }
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        tvCenterToolbarTitle?.text = getString(R.string.about_huohou)

        tvContactWayQQ.setOnClickListener {
            InstallUtils.openQQClient(this)
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_about_us
    }
}
