/*
 * Hosts a new ApplyGameFragment in the activity_common container and sets a white status bar
 * during initEnv.
 */
package com.talretia.zs.ui.search

import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.pro.framework.widget.statusbar.StatusBarCompat

class ApplyGameActivity : BaseActivity() {

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_common
    }

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        // Reads no extras, because the fragment is created without arguments.
        loadRootFragment(R.id.fl_container, ApplyGameFragment.newInstance())
    }
}
