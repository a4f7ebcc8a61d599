/*
 * Hosts AddGameVersionFragment in the shared activity_common container and passes on the game id
 * the activity was started with.
 */
package com.talretia.zs.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.pro.framework.widget.statusbar.StatusBarCompat

class AddGameVersionActivity : BaseActivity() {


    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        // The status bar colour is set here, before the layout id is returned, rather than in
        // initEnv.
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        return R.layout.activity_common
    }

    companion object {
        fun showClass(activity: Activity, gameID: String?) {
            val intent = Intent(activity, AddGameVersionActivity::class.java)
            // A null id is stored as an empty string, so when started through showClass the
            // fragment receives "" rather than null.
            intent.putExtra("game_id", gameID ?: "")
            activity.startActivity(intent)
        }
    }

    override fun initEnv() {
        val gameId = intent?.getStringExtra("game_id")
        loadRootFragment(R.id.fl_container, AddGameVersionFragment.newInstance(gameId))
    }
}
