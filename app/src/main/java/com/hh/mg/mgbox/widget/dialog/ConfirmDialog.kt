/*
 * A confirmation dialog fragment with a title, a hint, and confirm and cancel buttons. Callers
 * fill in its text, colors, listener and fragment manager through setters, then call showDialog,
 * which adds the fragment by tag. Once the layout is inflated, onViewCreated copies the stored
 * values into the views. Both buttons pass clicks to the single OnConfirmClickListener. All view
 * lookups go through a per-view cache that is emptied in onDestroyView.
 */
package com.hh.mg.mgbox.widget.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hh.mg.mgbox.R
import com.pro.framework.widget.dialog.BaseDialogFragment

class ConfirmDialog : BaseDialogFragment() {
    /**
     * Name under which showDialog adds this fragment to the fragment manager.
     */
    private val tag = "ConfirmDialog"

    private var titleContent: String = "提示"

    private var hintContent: String = ""

    private var confirmContent: String = ""


    /**
     * Holds a color resource id, not a color value; onViewCreated resolves it through
     * ContextCompat.getColor.
     */
    private var confirmTextColor: Int = R.color.text_color_2C2C2C

    private var cancelContent: String = ""

    private var cancelTextColor: Int = R.color.text_color_2C2C2C


    /**
     * While this is null, button clicks do nothing.
     */
    private var listener: OnConfirmClickListener? = null

    private var fragmentManager: FragmentManager? = null

    fun setHintText(hint: String) {
        this.hintContent = hint
    }

    fun setTitleText(title: String) {
        this.titleContent = title
    }

    /**
     * Throws unless setFragmentManagers was given a non-null manager first.
     * commitAllowingStateLoss lets the add go through even after the host has saved its state, at
     * the cost of the add being lost if that state is later restored.
     */
    override fun showDialog() {
        if (fragmentManager == null) {
            throw NullPointerException("must set dialog fragmentManager!")
        }
        val ft = fragmentManager!!.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun isShowAnim(): Boolean {
        return true;
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    /**
     * Runs once per view creation and only reads the stored fields, so setters called after this
     * have no visible effect until the view is rebuilt. Title and hint are parsed as HTML, so a
     * hint of "<b>5</b> left" shows a bold 5.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.mHintTv) as TextView?)?.text = Html.fromHtml(hintContent)
        (findCachedView(R.id.mTextTitle) as TextView?)?.text = Html.fromHtml(titleContent)
        // If the content is empty, the button keeps the text and color from the layout; a custom
        // color is applied only together with custom text.
        if (confirmContent.isNotEmpty() && context!=null) {
            (findCachedView(R.id.mTextConfirm) as TextView?)?.text = confirmContent
            (findCachedView(R.id.mTextConfirm) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, confirmTextColor))
        }
        if (cancelContent.isNotEmpty() && context!=null) {
            (findCachedView(R.id.mTextCancel) as TextView?)?.text = cancelContent
            (findCachedView(R.id.mTextCancel) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, cancelTextColor))
        }
        (findCachedView(R.id.mTextConfirm) as TextView?)?.setOnClickListener(ConfirmClickHandler(this))
        (findCachedView(R.id.mTextCancel) as TextView?)?.setOnClickListener(CancelClickHandler(this))
    }

    /**
     * The textColor argument must be a color resource id, since it is later passed to
     * ContextCompat.getColor.
     */
    fun setConfirmText(confirm: String, textColor: Int = R.color.text_color_2C2C2C) {
        this.confirmContent = confirm
        this.confirmTextColor = textColor
    }

    fun setCancelText(cancel: String, textColor: Int = R.color.text_color_2C2C2C) {
        this.cancelContent = cancel
        this.cancelTextColor = textColor
    }


    fun setOnClickListener(mListener: OnConfirmClickListener) {
        this.listener = mListener
    }

    /**
     * Reads dialog.listener at click time, so the current listener is used even if it was set
     * after the view was built.
     */
    private class ConfirmClickHandler(private val dialog: ConfirmDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.listener?.onConfirm()
        }
    }

    private class CancelClickHandler(private val dialog: ConfirmDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.listener?.onCancel()
        }
    }

    interface OnConfirmClickListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Must be called before showDialog.
     */
    fun setFragmentManagers(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Created on first lookup; maps a view id to the view found in the current hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it until the view is destroyed
    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing id is stored as null and reads back as null, so the search is repeated on
        // every call.
        var view = viewCache!!.get(i)
        if (view == null) {
            val v = getView()
            // Before onCreateView or after the view is destroyed there is nothing to search, and
            // nothing is cached.
            if (v == null) {
                view = null
            } else {
                view = v.findViewById<View>(i)
                viewCache!!.put(i, view)
            }
        }
        return view
    }

    /**
     * Clearing here stops views from a destroyed hierarchy from being returned once the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null)
            viewCache!!.clear()
    }
}
