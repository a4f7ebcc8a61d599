/*
 * Guides the user to pick the continue-install option during installation, with a checkbox image
 * the user toggles and a confirm button that dismisses the dialog. The checked state lives in
 * isChecked, whose observer swaps the check drawable. When the fragment is destroyed with the box
 * checked, it stores false under IS_INSTALL_GUIDE_DIALOG and then tells the listener the dialog
 * has gone. Callers must call setFragmentManagers before showDialog.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talretia.zs.R
import com.talretia.zs.shared.AppSharedPreferences
import com.pro.framework.util.StringUtils
import com.pro.framework.widget.dialog.BaseDialogFragment

import kotlin.properties.Delegates

/**
 *
 * Describe : 安装引导
 */
class InstallGuideDialog : BaseDialogFragment() {

    private val TAG = "InstallGuideDialog"

    private var fragmentManagers: FragmentManager? = null
    /**
     * Starts as true, and the initial value does not run the observer, so the layout's own image
     * stays until the first tap. The observer calls requireView, so this value must only change
     * while the view exists.
     */
    private var isChecked: Boolean by Delegates.observable(true) { _, _, newValue ->
        if (newValue) {
            requireView().findViewById<ImageView>(R.id.mImageCheck)?.setImageResource(R.drawable.ic_check_true)
        } else {
            requireView().findViewById<ImageView>(R.id.mImageCheck)?.setImageResource(R.drawable.ic_check_false)
        }
    }
    private var mListener: OnConfirmClickListener? = null

    override fun isShowAnim(): Boolean {
        return true
    }

    override fun showDialog() {
        val fragmentManager =
            fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        fragmentManager.beginTransaction().run {
            add(this@InstallGuideDialog, TAG)
            commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_install_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.mHintTv)?.also {
            it.text = StringUtils.fromHtml("安装游戏时请选择<strong><font color=#000000>”继续安装“</font></strong>,请不要选择”官方推荐“或”软件商店安装“")
        }

        requireView().findViewById<TextView>(R.id.mTextConfirm).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.mImageCheck).setOnClickListener {
            // Each tap flips the value; for example, true becomes false, which shows
            // ic_check_false.
            isChecked = !isChecked
        }
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this@InstallGuideDialog.fragmentManagers = fragmentManager
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on any destruction, not only after confirm, so closing the dialog in any way with
        // the box checked writes the preference. The save happens before the listener is called.
        if (isChecked){
            AppSharedPreferences.saveBoolean("IS_INSTALL_GUIDE_DIALOG",false)
        }
        mListener?.onCancelClicked()
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    interface OnConfirmClickListener {
        /**
         * called when the dialog is destroyed
         */
        fun onCancelClicked()

    }

}
