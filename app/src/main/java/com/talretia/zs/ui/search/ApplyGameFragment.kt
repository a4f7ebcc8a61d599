/*
 * Shows a form for requesting a game and sends it through ApplyGamePresenter, which reports back
 * through the ApplyGameView callbacks in this class. A tap on submit checks name, platform and
 * contact in that order, shows the host activity's loading indicator and posts all four values;
 * the download URL may be empty. On success the indicator is hidden, a toast is shown and the host
 * activity finishes. On failure the indicator is hidden and the error text is shown, and onStop
 * also hides it when the fragment leaves the screen.
 */
package com.talretia.zs.ui.search

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.base.component.BaseLoadingFragment
import com.talretia.zs.ui.search.sp.ApplyGamePresenter
import com.talretia.zs.ui.search.sv.ApplyGameView

class ApplyGameFragment : BaseLoadingFragment(), ApplyGameView {
    /**
     * Created on the first submit, with this fragment as the view that receives the result.
     */
    private val mPresenter by lazy { ApplyGamePresenter(this) }

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.fragment_apply_game

    override fun initEnv(view: View) {
        this.view!!.findViewById<TextView>(R.id.tvCenterToolbarTitle).visibility = View.VISIBLE
        this.view!!.findViewById<TextView>(R.id.tvCenterToolbarTitle).text =
            getString(R.string.apply_game)
        this.view!!.findViewById<ImageView>(R.id.ivTitleBarBack).setOnClickListener { _mActivity.finish() }
        // Each label is rebuilt from its own current text, so only its last character turns red.
        this.view!!.findViewById<TextView>(R.id.tvName).text = setSpannableText(this.view!!.findViewById<TextView>(R.id.tvName).text.toString())
        this.view!!.findViewById<TextView>(R.id.tvPlatform).text = setSpannableText(this.view!!.findViewById<TextView>(R.id.tvPlatform).text.toString())
        this.view!!.findViewById<TextView>(R.id.tvContact).text = setSpannableText(this.view!!.findViewById<TextView>(R.id.tvContact).text.toString())
        this.view!!.findViewById<TextView>(R.id.submit).setOnClickListener { submitInfo() }
    }

    /**
     * Colors the last character of the label (the required-field marker).
     */
    private fun setSpannableText(text: String): SpannableString {
        // The span runs from length - 1 to length, so a 5-character label colors index 4 only. The
        // label must not be empty, or the start index would be -1. Text appended at the end would
        // also take the color, because of SPAN_EXCLUSIVE_INCLUSIVE.
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.color_FF4B4B)), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    private fun submitInfo() {
        val name = view!!.findViewById<EditText>(R.id.etName).text.toString().trim()
        val platform = view!!.findViewById<EditText>(R.id.etPlatform).text.toString().trim()
        val shareUrl = view!!.findViewById<EditText>(R.id.etDownloadUrl).text.toString().trim()
        val contact = view!!.findViewById<EditText>(R.id.etContact).text.toString().trim()
        // The checks stop at the first empty field and show its hint, so each tap shows at most
        // one toast. The trimmed download URL is never checked.
        if(TextUtils.isEmpty(name)){
            ToastUtils.showShort(R.string.game_name_hint)
            return
        }
        if(TextUtils.isEmpty(platform)){
            ToastUtils.showShort(R.string.game_platform_hint)
            return
        }
        if(TextUtils.isEmpty(contact)){
            ToastUtils.showShort(R.string.user_contact_input_hint)
            return
        }
        (_mActivity as? BaseActivity)?.showLoading()
        mPresenter.postApplyGame(name, platform, shareUrl, contact)
    }

    override fun onRefresh() {
    }

    override fun postApplyGameSuccess() {
        (_mActivity as? BaseActivity)?.dismissLoading()
        ToastUtils.showShort(R.string.submit_success)
        _mActivity.finish()
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        (_mActivity as? BaseActivity)?.dismissLoading()
        showNotice(errorInfo)
    }

    override fun onStop() {
        super.onStop()
        (_mActivity as? BaseActivity)?.dismissLoading()
    }

    companion object {
        fun newInstance() = ApplyGameFragment().apply {
            arguments = Bundle()
        }
    }
}
