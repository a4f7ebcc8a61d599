/*
 * Shows a dialog with an HTML-formatted title and hint and a single button through a
 * FragmentManager that the caller supplies. The setters only store strings, and onViewCreated
 * reads them once when the view is built, so set them before showDialog. Pressing the button calls
 * the optional OnConfirmClickListener and then dismisses the dialog.
 */
package com.hh.mg.mgbox.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hh.mg.mgbox.R
import com.pro.framework.widget.dialog.BaseDialogFragment

class WechatLoginInstallDialog : BaseDialogFragment() {

    private var fragmentManager: FragmentManager? = null
    private val TAG = "ConfirmDialog"
    private var titleContent = "提示"
    private var hintContent = ""
    /**
     * While this is empty, mTextCancel keeps the label defined in the layout.
     */
    private var cancelContent = ""
    override fun showDialog() {
        if (fragmentManager != null) {
            // Unlike the gender sheet, nothing is removed first; the fragment is added directly
            // under TAG.
            fragmentManager?.beginTransaction()?.add(this, TAG)?.commitAllowingStateLoss()
        } else {
            throw NullPointerException("must set dialog fragmentManager!")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_wechat_login_install, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Html.fromHtml interprets markup in the stored strings, so tags in the hint or title show
        // as formatting.
        view.findViewById<TextView>(R.id.mHintTv)?.text = Html.fromHtml(hintContent)
        view.findViewById<TextView>(R.id.mTextTitle)?.text = Html.fromHtml(titleContent)
        if (cancelContent.isNotEmpty()) {
            context?.let {
                view.findViewById<TextView>(R.id.mTextCancel)?.text = cancelContent
            }
        }
        // Although the view is named mTextCancel, it is the button that fires onConfirmClick; with
        // no listener set, it only dismisses.
        view.findViewById<TextView>(R.id.mTextCancel)?.setOnClickListener {
            listener?.onConfirmClick()
            dismiss()
        }
    }
    private var listener: OnConfirmClickListener? = null

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.listener = mListener
    }
    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    override fun isShowAnim(): Boolean = true
    fun setHintText(hint: String) {
        hintContent = hint
    }
    fun setTitleText(title: String) {
        titleContent = title
    }
}
