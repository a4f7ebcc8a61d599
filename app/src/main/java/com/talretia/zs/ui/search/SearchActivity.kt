/*
 * Hosts the search screen. It sets a white status bar, loads SearchFragment into the container,
 * and checks every touch so the soft keyboard can be hidden.
 */
package com.talretia.zs.ui.search

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.pro.framework.util.DisplayUtils
import com.pro.framework.widget.statusbar.StatusBarCompat

class SearchActivity:BaseActivity() {

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        loadRootFragment(R.id.fl_container,SearchFragment.newInstance())
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs before super, so the keyboard check sees each touch even when a child view consumes
        // it.
        DisplayUtils.hideInputWhenTouchOtherView(this,ev,null)
        return super.dispatchTouchEvent(ev)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_search
    }

}
