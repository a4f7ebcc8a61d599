/*
 * Shows an install hint dialog with a checkbox that starts ticked; if it is still ticked when the
 * fragment is destroyed, a shared-preference flag is set to false. Callers must call
 * setFragmentManagers before showDialog and may register an OnConfirmClickListener, which
 * onDestroy invokes after writing the flag.
 */
package com.hh.mg.mgbox.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.util.SharedPrefs
import com.pro.framework.widget.dialog.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_install_guide.*
import kotlin.properties.Delegates

class InstallGuideDialog : BaseDialogFragment() {

    private val TAG = "InstallGuideDialog"

    /**
     * Null until setFragmentManagers is called, and showDialog refuses to run without it.
     */
    private var fragmentManagers: FragmentManager? = null

    /**
     * Adds this fragment by tag; commitAllowingStateLoss lets the add go through after the host
     * saved its state, though the add may then be lost on restore.
     */
    override fun showDialog() {
        if (fragmentManagers == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft = fragmentManagers?.beginTransaction()
        ft?.add(this, TAG)
        ft?.commitAllowingStateLoss()
    }

    override fun isShowAnim(): Boolean {
        return true
    }

    private var confirmListener: OnConfirmClickListener? = null

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_install_guide, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The flag is written before the listener fires, so a listener that reads it already sees
     * false when the box stayed ticked.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isChecked) {
            SharedPrefs.putBoolean("IS_INSTALL_GUIDE_DIALOG", false)
        }
        if (null != confirmListener) {
            confirmListener?.onConfirmClick()
        }
    }

    // Updates the checkbox image whenever the checked state changes
    private var isChecked: Boolean by Delegates.observable(true) { _, _, newValue ->
        if (newValue) {
            // The observer does not run for the initial true value, so the first image comes from
            // the layout.
            mImageCheck.setImageResource(R.drawable.checkbox_copyright_on)
        } else {
            mImageCheck.setImageResource(R.drawable.checkbox_copyright_off)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHintTv.text = Html.fromHtml("安装游戏时请选择<strong><font color=#000000>”继续安装“</font></strong>,请不要选择”官方推荐“或”软件商店安装“")
        mTextConfirm.setOnClickListener(TextConfirmClickListener(this))
        mImageCheck.setOnClickListener(CheckImageClickListener(this))
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.confirmListener = mListener
    }

}
