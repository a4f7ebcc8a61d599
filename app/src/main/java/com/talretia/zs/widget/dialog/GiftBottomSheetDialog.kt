/*
 * Bottom sheet that shows a game's name and rounded icon above a vertically scrolling
 * RecyclerView. Callers pass the icon and name through the setters and a manager through
 * setFragmentManagers, then call showDialog. onViewCreated reads mIcon and mGameName only once, so
 * setters called afterwards do not update the sheet.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.talretia.zs.R
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.widget.sheetdialog.BaseFullBottomSheetFragment

/**
 *
 * Describe : 礼包 底部弹框
 */
class GiftBottomSheetDialog : BaseFullBottomSheetFragment() {

    private val TAG = "GiftBottomSheetDialog"
    private var fragmentManagers: FragmentManager? = null
    /**
     * These default to empty strings, so onViewCreated can bind them without null checks when a
     * setter was skipped.
     */
    private var mIcon = ""
    private var mGameName = ""
    private var isFinish = false

    /**
     * Throws NullPointerException when no manager was set. commitAllowingStateLoss lets the add go
     * through even after the host has saved its state.
     */
    fun showDialog() {
        val fragmentManager = fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        fragmentManager.beginTransaction().run {
            add(this@GiftBottomSheetDialog, TAG)
            commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_gift_bottom_sheet, container, false)
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this@GiftBottomSheetDialog.fragmentManagers = fragmentManager
    }

    fun setIcon(mIcon: String) {
        this.mIcon = mIcon
    }

    fun isFinish(isFinish: Boolean) {
        this.isFinish = isFinish
    }

    fun setGameName(mGameName: String) {
        this.mGameName = mGameName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        val mIconTv = view.findViewById<ImageView>(R.id.mIconTv)
        val mGameNameTv = view.findViewById<TextView>(R.id.mGameNameTv)
        mGameNameTv.text = mGameName
        // The 7 dp corner radius is converted to pixels for the current screen density before the
        // icon is loaded.
        ImageLoadUtils(context).commonRoundImage(mIcon, mIconTv, SizeUtils.dp2px(7f))
    }

}
