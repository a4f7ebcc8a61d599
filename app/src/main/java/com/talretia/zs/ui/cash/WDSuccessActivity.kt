/*
 * Shows the screen after a successful withdrawal, with two buttons that each open another screen
 * and then close this one. The record button forwards the "wdType" extra this page was started
 * with to WDRecordActivity.showClass, while the confirm button opens MainActivity.
 */
package com.talretia.zs.ui.cash

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.ui.app.MainActivity
import com.pro.framework.widget.statusbar.StatusBarCompat

/**
 * 提现成功页面
 */
class WDSuccessActivity : BaseLoadingActivity(){

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        tvCenterToolbarTitle?.text =  getString(R.string.withdraw_deposit)
        findViewById<TextView>(R.id.tvWDRecord)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The type is passed on unchanged, including null if showClass was given null.
                WDRecordActivity.showClass(intent?.getStringExtra("wdType"))
                closePage()
            }
        })

        findViewById<TextView>(R.id.tvWDConfirm)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                ActivityUtils.startActivity(MainActivity::class.java)
                closePage()
            }
        })

    }

    /**
     * Errors are passed to showNotice with no other handling.
     */
    override fun loadDataFail(errorInfo: String?, errorTag: Any?) {
        showNotice(errorInfo)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_wd_success


    companion object {
        /**
         * Stores wdType under the same "wdType" key that the record button reads back.
         */
        fun showClass(wdType : String?) {
            val bundle = Bundle()
            bundle.putString("wdType", wdType)
            ActivityUtils.startActivity(bundle, WDSuccessActivity::class.java)
        }
    }
}
