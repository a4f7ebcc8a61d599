/*
 * Collects feedback text, a contact field and one optional picked image, and sends them through
 * FeedbackPresenter with the app_id extra from the launching intent. Submitting with a picked
 * image that has not been uploaded first calls uploadFile; onUploadFileSuccess stores the returned
 * URL and then sends the feedback, so one tap covers both steps. Success shows a notice and closes
 * the screen. Any failure only shows the message and leaves the fields as they are, so the next
 * tap retries from the step that failed.
 */
package com.talretia.zs.ui.app

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseLoadingActivity
import com.talretia.zs.ui.app.presenter.FeedbackPresenter
import com.talretia.zs.ui.app.view.FeedbackView
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.VerificationUtils
import com.pro.framework.widget.statusbar.StatusBarCompat
import com.scrat.app.selectorlibrary.ImageSelector
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseLoadingActivity(), FeedbackView {

    private val mPresenter: FeedbackPresenter by lazy {
        FeedbackPresenter(this)
    }

    // Stays empty until an upload succeeds. Once it is set, submitting again skips the upload,
    // until another image is picked.
    private var uploadImageUrl: String = ""

    // Local path of the last picked image; while it is empty, submit sends the feedback with an
    // empty image URL.
    private var imageFilePath: String = ""

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_feedback
    }

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))

        mLayoutToolbarBack?.setOnClickListener { closePage() }
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        tvCenterToolbarTitle?.text = getString(R.string.feedback)

        initView()
    }

    private fun initView() {

        mImageFeedback.setOnClickListener {
            // The request code here must match the one checked in onActivityResult.
            ImageSelector.show(this, 10086, 1)
        }

        mEditContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    // Shows the current length over 200; for example, 57 typed characters read
                    // 57/200.
                    val sizeText = it.toString().length.toString() + "/200"
                    mTextSize.text = sizeText
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        mTextSubmit.setOnClickListener {
            // Ignores a repeated tap on the same view within the guard's window, so one tap does
            // not start two uploads or submissions.
            if (VerificationUtils.isFastDoubleClick(it.id)) return@setOnClickListener

            // 有图片需要上传 并且没有上传成功
            if (imageFilePath.isNotEmpty() && uploadImageUrl.isEmpty()) {
                mPresenter.uploadFile(imageFilePath, "feedback")
            } else {
                mPresenter.feedback(mEditContent.text.toString(), uploadImageUrl, mEditContract.text.toString(), intent.getStringExtra("app_id"))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted. A null or empty path list keeps the image that was already
        // picked; a new one clears the earlier upload's URL, so it is uploaded on submit.
        if (requestCode == 10086) {
            val paths = ImageSelector.getImagePaths(data)
            if (paths != null && paths.isNotEmpty()) {
                ImageLoadUtils(this).commonRoundImage(paths[0], mImageFeedback, SizeUtils.dp2px(6f))
                imageFilePath = paths[0]
                uploadImageUrl = ""
            }
        }
    }

    override fun onFeedbackSuccess() {
        showNotice(getString(R.string.feedback_success))
        finish()
    }

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
        showNotice(errorInfo)
    }

    override fun onUploadFileSuccess(url: String) {
        // Saved before sending so that, if the feedback then fails, the next tap skips the upload
        // and reuses this URL.
        uploadImageUrl = url
        mPresenter.feedback(mEditContent.text.toString(), uploadImageUrl, mEditContract.text.toString(), intent.getStringExtra("app_id"))
    }

}
