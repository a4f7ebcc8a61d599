/*
 * Edits the user's nickname. start() launches the screen for a result, passing the current
 * nickname. initEnv puts that nickname in the field, sets the toolbar title and save button, opens
 * the soft keyboard and attaches the save, editor-action, clear and text-change listeners.
 */
package com.hh.mg.mgbox.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.BaseLoadActivity
import com.pro.framework.widget.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_edit_nick.*

class EditNickActivity : BaseLoadActivity() {


    private fun initEnv() {
        tvCenterToolbarTitle.text = getString(R.string.user_nick)
        tvCenterToolbarTitle.visibility = View.VISIBLE

        tvToolbarRight.text = getString(R.string.save)
        tvToolbarRight.visibility = View.VISIBLE
        tvToolbarRight.setOnClickListener(SaveClickListener(this))

        // 初次预设置
        val userNick = intent.getStringExtra(EXTRA_USER_NICK)
        etUserNick.setText(userNick)

        // The clear icon starts hidden when the prefilled nickname is empty, and visible
        // otherwise.
        if (TextUtils.isEmpty(etUserNick.editableText.toString())) {
            icClear.visibility = View.INVISIBLE
        } else {
            icClear.visibility = View.VISIBLE
        }

        openSoftInput(etUserNick)
        etUserNick.setOnEditorActionListener(EditorActionListener)
        icClear.setOnClickListener(ClearClickListener(this))
        etUserNick.addTextChangedListener(NickTextWatcher(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, ContextCompat.getColor(this, R.color.white))
        setContentView(R.layout.activity_edit_nick)
        initEnv()
    }

    override fun loadData() {
    }

    // This screen has no list, so the base class gets null.
    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    companion object {

        const val EXTRA_USER_NICK = "userNick"

        /**
         * requestCode comes back with the result to the caller's onActivityResult.
         */
        fun start(activity: Activity, requestCode: Int, userNick: String) {
            val intent = Intent(activity, EditNickActivity::class.java)
            intent.putExtra(EXTRA_USER_NICK, userNick)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
