/*
 * Bottom dialog that lists the servers opening on one day. setFragmentManagers must be called
 * before showDialog, because it supplies the manager to add the dialog with, the list and the day
 * text. onViewCreated then fills the title and the list from those stored values, and the close
 * button dismisses the dialog.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.pro.framework.widget.dialog.BaseDialogFragment

/**
 * 开服列表: the servers opening on the chosen day.
 */
class OpenServerListBottomDialog : BaseDialogFragment(0.6f, Gravity.BOTTOM) {
    /**
     * Null until setFragmentManagers is called; showDialog throws in that case.
     */
    private var fragmentManagers: FragmentManager? = null
    private val TAG = "OpenServerListBottomDialog"
    /**
     * Held only in fields and not in the arguments bundle, so a fragment recreated by the system
     * starts from these empty defaults.
     */
    private var openServers: List<GameBean.OpenServerBean> = emptyList()
    private var selectDay: String? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?, openServers: List<GameBean.OpenServerBean>, selectDay: String?) {
        this.fragmentManagers = fragmentManager
        this.openServers = openServers
        this.selectDay = selectDay
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_open_server_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The day is put into the open_server_day string; a missing day leaves an empty slot.
        view.findViewById<TextView>(R.id.tvOsDialogTitle)?.text = getString(R.string.open_server_day, selectDay ?: "")
        view.findViewById<View>(R.id.ivOsDialogClose)?.setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.rvOpenServer)?.let {
            it.layoutManager = LinearLayoutManager(context)
            // The adapter takes the list as it stands at this moment.
            it.adapter = object : BaseQuickAdapter<GameBean.OpenServerBean, BaseViewHolder>(R.layout.item_open_server, openServers) {
                override fun convert(helper: BaseViewHolder, item: GameBean.OpenServerBean) {
                    // Null times or names are shown as empty text.
                    helper.setText(R.id.tvOsTime, item.app_open_time ?: "")
                    helper.setText(R.id.tvOsName, item.app_open_name ?: "")
                }
            }
        }
    }

    override fun isShowAnim(): Boolean {
        return true
    }

    override fun showDialog() {
        val fragmentManager = fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        // Avoids adding the same fragment a second time when it is already shown.
        if (isAdded) return
        fragmentManager.beginTransaction().apply {
            add(this@OpenServerListBottomDialog, TAG)
            // Commits even after the host has saved its state, so the dialog can show late without
            // a crash.
            commitAllowingStateLoss()
        }
    }
}
