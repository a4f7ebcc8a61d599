/*
 * Form screen where the user requests a new version name for a game. initEnv wires the toolbar,
 * colours the label, hooks up the add button and reads the game id from the arguments. submitInfo
 * checks the name and calls AddMyVersionPresenter, whose result arrives through
 * addMyVersionSuccess or loadDataFail. The host activity's loading indicator is shown on submit
 * and hidden on success, on failure and in onStop.
 */
package com.talretia.zs.ui.search

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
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
import com.talretia.zs.ui.search.sp.AddMyVersionPresenter
import com.talretia.zs.ui.search.sv.AddMyVersionView

class AddGameVersionFragment : BaseLoadingFragment(), AddMyVersionView {

    /**
     * Created on first use, which is the first accepted submit.
     */
    private val mPresenter by lazy { AddMyVersionPresenter(this) }

    private var mGameID :String? = null

    companion object {
        fun newInstance(gameID: String?): AddGameVersionFragment {
            val args = Bundle()
            val fragment = AddGameVersionFragment()
            args.putString("game_id",gameID)
            fragment.arguments = args
            return fragment
        }
    }
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_add_game_version
    }

    override fun initEnv(view: View) {
        val tvTitle = getView().findViewById<TextView>(R.id.tvCenterToolbarTitle)
        tvTitle.visibility = View.VISIBLE
        getView().findViewById<TextView>(R.id.tvCenterToolbarTitle).text = getString(R.string.apply_add_version)
        getView().findViewById<ImageView>(R.id.ivTitleBarBack).setOnClickListener {
            _mActivity.finish()
        }

        getView().findViewById<TextView>(R.id.tvVersion).text = setSpannableText(getView().findViewById<TextView>(R.id.tvVersion).text.toString())

        getView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            submitInfo()
        }

        // Read here, so submitInfo sends whatever id was passed to newInstance, which can be null.
        mGameID = arguments?.getString("game_id")
    }

    /**
     * Colours only the final character of the text, from lastIndex to lastIndex + 1. For example,
     * in "Version*" only the "*" at index 7 is coloured.
     */
    private fun setSpannableText(text: String): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(_mActivity, R.color.color_FF4B4B)),
            text.lastIndex,
            text.lastIndex + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    override fun onRefresh() {
    }

    private fun submitInfo() {
        val versionName = getView().findViewById<EditText>(R.id.etVersionName).text.toString().trim()
        // The input is trimmed first, so a name made only of spaces is rejected with a hint toast
        // and nothing is sent.
        if (TextUtils.isEmpty(versionName)) {
            ToastUtils.showShort(R.string.apply_input_hint)
            return
        }
        (_mActivity as? BaseActivity)?.showLoading()
        mPresenter.postMyVersion(mGameID, versionName)
    }


    override fun addMyVersionSuccess() {
        (_mActivity as? BaseActivity)?.dismissLoading()
        ToastUtils.showShort(R.string.submit_success)
        _mActivity.finish()
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        (_mActivity as? BaseActivity)?.dismissLoading()
        showNotice(errorInfo)
    }

    override fun onStop() {
        // Hides any loading indicator that is still showing when the fragment stops before a
        // result arrives.
        super.onStop()
        (_mActivity as? BaseActivity)?.dismissLoading()
    }
}
