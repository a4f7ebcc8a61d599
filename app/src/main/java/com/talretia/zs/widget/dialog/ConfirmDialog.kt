/*
 * Confirmation dialog fragment whose title, hint, button texts, colours, cancel visibility and
 * listener are stored in fields by setters and only applied in onViewCreated. Setters must
 * therefore run before the view is created. Callers must also pass a FragmentManager before
 * showDialog, which adds the fragment in a transaction. Confirm dismisses and then notifies the
 * listener, while cancel notifies first and then dismisses. Destroying the fragment resets the
 * shared Constant.showWifiDialog flag.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talretia.data.Constant
import com.talretia.zs.R
import com.pro.framework.util.StringUtils
import com.pro.framework.widget.dialog.BaseDialogFragment

class ConfirmDialog : BaseDialogFragment() {
    /**
     * Used as the fragment tag when the dialog is added in showDialog.
     */
    private val TAG = "ConfirmDialog"
    private var fragmentManagers: FragmentManager? = null
    private var mTitleContent = "提示"
    private var mHintContent = ""
    interface OnConfirmClickListener {
        fun onConfirmClicked()
        fun onCancelClicked()
    }
    /**
     * An empty button text leaves the layout's own text and colour untouched.
     */
    private var mConfirmContent = ""
    private var mConfirmTextColor= R.color.text_color_2C2C2C
    private var mCancelContent = ""
    private var mCancelTextColor = R.color.text_color_2C2C2C
    private var mShowCancelButton = true
    private var mListener: OnConfirmClickListener? = null

    /**
     * Throws if setFragmentManagers was never called or got null. commitAllowingStateLoss lets the
     * dialog be added even after the host saved its state, where a plain commit would throw.
     */
    override fun showDialog() {
        if (fragmentManagers == null) {
            throw  NullPointerException("must set dialog fragmentManager!")
        }
        var ft: FragmentTransaction? = null
        if (fragmentManagers != null){
            ft = fragmentManagers!!.beginTransaction()
        }
        ft?.add(this, TAG)
        ft?.commitAllowingStateLoss()
    }

    override fun isShowAnim(): Boolean {
        return true
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mHintTv = this.view!!.findViewById<TextView>(R.id.mHintTv)
        // Hint and title are parsed as HTML, so markup in them is rendered rather than shown
        // literally.
        mHintTv?.text = StringUtils.fromHtml(mHintContent)
        val mTextTitle = this.view!!.findViewById<TextView>(R.id.mTextTitle)
        mTextTitle?.text = StringUtils.fromHtml(mTitleContent)
        // A button colour is applied only together with non-empty text, so a colour passed with
        // empty text has no effect.
        if (mConfirmContent.isNotEmpty()&&context!=null) {
            this.view!!.findViewById<TextView>(R.id.mTextConfirm)?.text = mConfirmContent
            this.view!!.findViewById<TextView>(R.id.mTextConfirm)?.setTextColor(ContextCompat.getColor(context!!,mConfirmTextColor))
        }
        if (mCancelContent.isNotEmpty()&&context!=null) {
            this.view!!.findViewById<TextView>(R.id.mTextCancel)?.text = mCancelContent
            this.view!!.findViewById<TextView>(R.id.mTextCancel)?.setTextColor(ContextCompat.getColor(context!!,mCancelTextColor))
        }
        // With no listener set, either button just dismisses the dialog.
        this.view!!.findViewById<TextView>(R.id.mTextConfirm)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss();
                mListener?.onConfirmClicked()
            }
        })
        this.view!!.findViewById<TextView>(R.id.mTextCancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onCancelClicked()
                dismiss();

            }
        })
        this.view!!.findViewById<TextView>(R.id.mTextCancel)?.visibility=if (mShowCancelButton)View.VISIBLE else View.GONE
    }

    /**
     * The flag is reset however the dialog goes away, whether through a button or any other
     * dismissal.
     */
    override fun onDestroy() {
        super.onDestroy()
        Constant.showWifiDialog = false
    }

    fun setHintText(hint: String) {
        mHintContent = hint
    }

    fun setTitleText(title: String) {
        mTitleContent = title
    }

    /**
     * The cancel-button visibility is set here, so calling this with the default argument shows
     * the cancel button again.
     */
    fun setConfirmText(confirm: String,@ColorRes textColor: Int= R.color.text_color_2C2C2C,showCancelButton:Boolean =true) {
        mConfirmContent = confirm
        mConfirmTextColor = textColor
        mShowCancelButton = showCancelButton
    }

    fun setCancelText(cancel: String,@ColorRes textColor: Int= R.color.text_color_2C2C2C) {
        mCancelContent = cancel
        mCancelTextColor = textColor
    }

    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.mListener = mListener
    }

    /**
     * Must be called with a non-null manager before showDialog.
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }
}
