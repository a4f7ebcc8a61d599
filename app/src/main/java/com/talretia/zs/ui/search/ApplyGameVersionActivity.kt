/*
 * Opens ApplyGameVersionFragment for one game and hands the name and game id from the launch
 * intent to the fragment.
 */
package com.talretia.zs.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.pro.framework.widget.statusbar.StatusBarCompat

class ApplyGameVersionActivity : BaseActivity() {

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_common
    }

    companion object {
        /**
         * Both parameters are non-null, so both extras are always set when the activity is
         * launched this way.
         */
        fun showClass(activity: Activity, name: String, gameID:String) {
            val intent = Intent(activity, ApplyGameVersionActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("game_id", gameID)
            activity.startActivity(intent)
        }
    }

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        // Missing extras, as when the activity is started without showClass, fall back to empty
        // strings, so the fragment always gets non-null values.
        val name = intent.extras?.getString("name") ?: ""
        val gameId = intent.extras?.getString("game_id") ?: ""
        loadRootFragment(R.id.fl_container, ApplyGameVersionFragment.newInstance(name, gameId))
    }
}
