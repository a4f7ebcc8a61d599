/*
 * Shows a loading dialog, optionally with a line of text, that the user cannot dismiss by tapping
 * outside it. Callers set a FragmentManager and any message options before showDialog, because
 * onViewCreated reads those options only once, when the view is built.
 */
package com.hh.mg.mgbox.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hh.mg.mgbox.R
import com.pro.framework.widget.dialog.BaseDialogFragment

class LoadingDialog : BaseDialogFragment() {

    private val TAG = "LoadingDialog"

    private var fragmentManagers: FragmentManager? = null

    private var loadingMessage: String? = null

    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManagers = fragmentManager
    }

    fun setLoadingMessage(message: String) {
        this.loadingMessage = message
    }

    /**
     * Throws when no FragmentManager was set; otherwise adds the fragment by tag, and the commit
     * goes through even if the host already saved its state.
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
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // This is done in onStart because the dialog object exists by then; afterwards a tap
        // outside no longer closes it.
        dialog.setCanceledOnTouchOutside(false)
    }

    private var showMessage: Boolean = false

    fun setShowMessage(isShow: Boolean) {
        this.showMessage = isShow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tipTextView = view.findViewById<TextView>(R.id.tipTextView)
        if (showMessage) {
            tipTextView.visibility = View.VISIBLE
        } else {
            tipTextView.visibility = View.GONE
        }
        // A null or empty message keeps the layout's text; "Loading", for example, replaces it,
        // but the text stays hidden unless showMessage is true.
        if (!TextUtils.isEmpty(loadingMessage)) {
            tipTextView.text = loadingMessage
        }
    }
}
