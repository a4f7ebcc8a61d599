/*
 * Shows a fragment dialog with a title, an HTML-formatted hint and a cancel button. Callers set
 * the texts, the listener and the fragment manager through the setters before calling showDialog.
 * showDialog adds the fragment under TAG. onViewCreated then copies the stored strings into the
 * inflated layout, so texts changed after the view exists are not shown. Tapping the cancel view
 * notifies the listener first and then dismisses.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talretia.zs.R
import com.pro.framework.util.StringUtils
import com.pro.framework.widget.dialog.BaseDialogFragment

/**
 * 带有标题、提示文字和取消按钮的对话框
 */
class WechatLoginInstallDialog : BaseDialogFragment() {
    private val TAG: String = "ConfirmDialog"
    private var fragmentManagers: FragmentManager? = null
    private var mListener: OnConfirmClickListener? = null

    private var mTitleContent: String = "提示"
    private var mHintContent: String = ""
    private var mCancelContent: String = ""

    override fun showDialog() {
        // setFragmentManagers must be called beforehand; without a manager this throws
        // NullPointerException instead of showing anything.
        if (fragmentManagers == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }

        val transaction = fragmentManagers!!.beginTransaction()
        transaction.add(this, TAG)
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // at the cost that the dialog may not come back when that state is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wechat_login_install, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         getView()!!.findViewById<TextView>(R.id.mHintTv)?.let {
            it.text =   StringUtils.fromHtml(mHintContent)
        }
         getView()!!.findViewById<TextView>(R.id.mTextTitle)?.let {
            it.text = StringUtils.fromHtml(mTitleContent)
        }

        // The layout's own cancel text stays unless mCancelContent is non-empty.
        if (mCancelContent.isNotEmpty() && context != null) {
             getView()!!.findViewById<TextView>(R.id.mTextCancel)?.let {
                it.text = mCancelContent
            }
        }

         // The listener runs before dismiss, while the dialog is still attached; with no listener
         // set, a tap only dismisses.
         getView()!!.findViewById<TextView>(R.id.mTextCancel)?.setOnClickListener {
            mListener?.onCancelClicked()
            dismiss()
        }
    }


    fun setHintText(hint: String) {
        mHintContent = hint
    }

    fun setTitleText(title: String) {
        mTitleContent = title
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    /**
     * 取消点击
     */
    interface OnConfirmClickListener {
        fun onCancelClicked()
    }

    override fun isShowAnim(): Boolean {
        return true
    }
}
