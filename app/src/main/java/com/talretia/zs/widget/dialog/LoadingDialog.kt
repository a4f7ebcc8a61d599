/*
 * Loading indicator dialog shown without animation that cannot be dismissed by touching outside
 * it. setLoadingMessage and setShowMessage must be called before the view is created, because
 * onViewCreated applies them only once. setFragmentManagers must be called before showDialog.
 */
package com.talretia.zs.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talretia.zs.R
import com.pro.framework.widget.dialog.BaseDialogFragment

class LoadingDialog : BaseDialogFragment() {

    private val TAG = "LoadingDialog"
    private var mLoadingMsg: String? = null
    /**
     * False by default, so the tip text stays hidden unless setShowMessage(true) is called.
     */
    private var mIsShowMsg = false

    private var fragmentManagers: FragmentManager? = null

    override fun isShowAnim(): Boolean {
        return false
    }

    override fun showDialog() {
        val fragmentManager =
            fragmentManagers ?: throw NullPointerException("must set dialog fragmentManager!")
        fragmentManager.beginTransaction().run {
            add(this@LoadingDialog, TAG)
            commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart, so touches outside the dialog no longer close it.
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this@LoadingDialog.fragmentManagers = fragmentManager
    }

    fun setLoadingMessage(message: String) {
        this.mLoadingMsg = message
    }

    fun setShowMessage(isShow: Boolean) {
        this.mIsShowMsg = isShow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tipTextView = view.findViewById<TextView>(R.id.tipTextView)

        // 是否显示内容
        if (mIsShowMsg) tipTextView.visibility = View.VISIBLE else tipTextView.visibility = View.GONE
        // A null or empty message keeps the layout's existing text rather than blanking it.
        if (!TextUtils.isEmpty(mLoadingMsg)) tipTextView.text = mLoadingMsg
    }

}
