/*
 * Shows the signed-in user's profile screen and lets the user change the avatar, gender and
 * nickname, or log out. User data comes from the launching intent's "UserInfo" extra or from
 * userPresenter. setUserInfo draws that data and writes it back to the UserOperationUtil cache. A
 * new avatar goes from the picture dialog to the camera or album picker, then to CropActivity,
 * then to filePresenter.uploadFile, and onUploadFileSuccess passes the returned url to
 * userPresenter.editUserData. Gender changes come from a dialog callback, nickname changes come
 * back through onActivityResult, and logout is finished in logoutSuccess.
 */
package com.talretia.zs.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.talretia.data.model.user.UserInfo
import com.talretia.data.model.user.UserResponse
import com.talretia.data.repository.UserOperationUtil
import com.talretia.zs.R
import com.talretia.zs.constant.Constants
import com.talretia.zs.ui.app.presenter.FeedbackPresenter
import com.talretia.zs.ui.app.view.FeedbackView
import com.talretia.zs.ui.user.up.UserPresenter
import com.talretia.zs.ui.user.uv.UserView
import com.talretia.zs.utils.umeng.UMUtils
import com.talretia.zs.widget.dialog.ConfirmDialog
import com.talretia.zs.widget.dialog.PicBottomDialog
import com.talretia.zs.widget.dialog.UserGanderBottomDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.pro.framework.util.ImageLoadUtils
import com.pro.framework.util.VerificationUtils
import com.pro.framework.widget.statusbar.StatusBarCompat

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_personal_center.*

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.model.TResult

/**
 * description：个人信息
 */
class PersonalCenterActivity : AbstractTakePhotoActivity(), FeedbackView, UserView {

    /**
     * Both presenters are built on first use and report back through the FeedbackView and UserView
     * callbacks that this activity implements.
     */
    private val filePresenter: FeedbackPresenter by lazy { FeedbackPresenter(this) }
    private val userPresenter: UserPresenter by lazy { UserPresenter(this) }

    /**
     * PHOTOGRAPH and PHOTO_ALBUM are matched against the choice the picture dialog returns.
     * EDIT_NICKNAME is the request code for EditNickActivity.
     */
    companion object {
        const val PHOTOGRAPH = 1
        const val PHOTO_ALBUM = 2
        const val MAN = 1
        const val WOMAN = 2
        const val EDIT_NICKNAME = 100
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_personal_center
    }

    /**
     * Each dialog is created on its first tap and reused after that, with its listener set again
     * before every show.
     */
    private var picDialog: PicBottomDialog? = null
    /**
     * Holds the cropped image path read from CropActivity's result.
     */
    private var cropImagePath: String? = null
    private var genderDialog: UserGanderBottomDialog? = null

    private var mTakePhoto: TakePhoto? = null
    private var userInfo: UserInfo? = null

    /**
     * Holds the picker's result list, of which only the first entry is used.
     */
    private var selectedImages: List<LocalMedia>? = null

    /**
     * The camera returns under 20, crop under 21, the album under 188 and the nickname editor
     * under 100. onActivityResult tells the results apart by these codes alone, so they must stay
     * distinct.
     */
    private val TAKE_PHOTO_REQUEST_CODE = 20
    private val CROP_REQUEST_CODE = 21

    override fun initEnv() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        tvCenterToolbarTitle?.text = getString(R.string.personal_center)
        tvCenterToolbarTitle?.visibility = View.VISIBLE
        //头像
        rlHead.setOnClickListener {
            showPicDialog()
        }
        //性别
        flGender.setOnClickListener {
            showGenderDialog()
        }
        flNick.setOnClickListener {
            val userNick = tvUserNick.text.toString()
            // Passes the nickname currently shown, so the editor starts from it.
            EditNickActivity.showClass(this, EDIT_NICKNAME, userNick)
        }
        tvUserLogout.setOnClickListener {
            val dialog = ConfirmDialog()
            dialog.setFragmentManagers(supportFragmentManager)
            dialog.setHintText(getString(R.string.confirm_logout))
            dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    // Confirming only sends the request; clearing the cache and closing wait for
                    // logoutSuccess.
                    userPresenter.logout()
                }

                override fun onCancelClicked() {
                    dialog.dismiss()
                }
            })
            dialog.showDialog()
        }
        //初始化用户信息
        this.userInfo = intent.getSerializableExtra("UserInfo") as? UserInfo
        setUserInfo()
        mTakePhoto = takePhoto
    }

    override fun onResume() {
        super.onResume()
        if(UserOperationUtil.whetherLogin()){
            val userInfo = UserOperationUtil.getUserInfo()
            // The server is queried for a logged-in user when the screen has no user info yet or
            // the cached id is empty. The reply re-renders the views and refreshes the cache
            // through getUserInfoSuccess.
            if (this.userInfo == null || TextUtils.isEmpty(userInfo.user_id)) {
                userPresenter.getUserInfo()
            }
        }
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo() {
        // With no user there is nothing to draw and the cache is left unchanged.
        if (userInfo == null)
            return
        val loadUtils = ImageLoadUtils(this)
        loadUtils.commonCircleImage("${userInfo?.user_avatar}", ivHeadPortrait, R.drawable.default_head)
        tvUserNick.text = userInfo?.user_nickname

        // A user_sex of 1 shows the first label; 2, null or any other value shows the second.
        tvUserGender.text = if (userInfo?.user_sex == 1) "男" else "女"
        tvUserId.text = userInfo?.user_id
        tvUserAccount.text = userInfo?.user_phone

        //刷新用户缓存信息
        UserOperationUtil.saveUser(userInfo)
    }


    /**
     * 选择性别
     */
    private fun showGenderDialog() {
        // Ignores rapid repeat taps, so a second dialog is not stacked on the first.
        if (VerificationUtils.isFastDoubleClick())
            return
        if (genderDialog == null) {
            genderDialog = UserGanderBottomDialog()
        }
        genderDialog?.setFragmentManagers(supportFragmentManager)
        // The dialog starts from the current sex. The picked value goes in editUserData's second
        // argument, with avatar and nickname left null.
        genderDialog?.setUserGender(userInfo?.user_sex) {
            userPresenter.editUserData(null, it, null)
        }
        genderDialog?.showDialog()
    }

    /**
     * 选择上传的图片选项框
     */
    private fun showPicDialog() {
        if (VerificationUtils.isFastDoubleClick())
            return
        if (picDialog == null) {
            picDialog = PicBottomDialog()
        }
        picDialog?.setFragmentManagers(supportFragmentManager)
        // A choice of 1 opens the camera and 2 opens the album; any other value does nothing.
        picDialog?.setEditHeadListener {
            if (it == PHOTOGRAPH) {
                openCamera()
            } else if (it == PHOTO_ALBUM) {
                openAlbum()
            }
        }
        picDialog?.showDialog()
    }

    private fun openCamera() {
        val rxPermissions = RxPermissions(this)
        // Asks for the camera permission first. When it is granted, onNext opens the camera; when
        // it is refused, finish closes this screen.
        rxPermissions.request(android.Manifest.permission.CAMERA).subscribe(object : Observer<Boolean> {
            override fun onNext(granted: Boolean) {
                if (granted) {
                    // Takes one uncompressed image, and the result arrives in onActivityResult
                    // under TAKE_PHOTO_REQUEST_CODE.
                    PictureSelector.create(this@PersonalCenterActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .compress(false)
                        .isCamera(false)
                        .glideOverride(120, 120)
                        .imageSpanCount(5)
                        .maxSelectNum(1)
                        .isZoomAnim(true)
                        .synOrAsy(true)
                        .minimumCompressSize(100)
                        .forResult(TAKE_PHOTO_REQUEST_CODE)
                } else {
                    finish()
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onSubscribe(d: Disposable) {
            }

        })
    }

    private fun openAlbum() {
        // Single-image selection whose result arrives under 188; from there it takes the same crop
        // path as a camera shot.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageSpanCount(4)
            .previewImage(false)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(false)
            .forResult(188)
    }

    /**
     * Uses the compressed path when the image was compressed, otherwise the original path. It
     * uploads under the same "userAvatar" tag as a cropped image, and shows the failure notice on
     * a null result or an empty path.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        if (null == result) {
            showNotice(R.string.change_head_failure)
            return
        }
        val compressPath: String
        if (result.image.isCompressed) {
            compressPath = result.image.compressPath
        } else {
            compressPath = result.image.originalPath
        }
        if (!StringUtils.isEmpty(compressPath)) {
            filePresenter.uploadFile(compressPath, "userAvatar")
        } else {
            showNotice(R.string.change_head_failure)
        }
    }

    override fun getUserInfoSuccess(userRes: UserResponse?) {
        // A null response sets userInfo to null, so setUserInfo returns without drawing.
        this.userInfo = userRes?.data
        setUserInfo()
    }

    override fun onUploadFileSuccess(url: String) {
        // The url goes in the avatar slot, leaving sex and nickname unchanged.
        userPresenter.editUserData(url)
    }

    override fun logoutSuccess(obj: Any?) {
        // The alias is built from userInfo before userInfo is cleared; for id "42" it is
        // "user_42". Clearing userInfo first would turn it into "user_null".
        UserOperationUtil.clearUserInfo()
        UMUtils.deleteAlias(this@PersonalCenterActivity, "user_${userInfo?.user_id}")
        userInfo = null
        closePage()
    }

    override fun onFeedbackSuccess() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Takes only the first picked image's path and sends it to CropActivity. Null data or an
        // empty path ends the flow silently.
        if (requestCode == 188 || requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (data == null) return
            selectedImages = PictureSelector.obtainMultipleResult(data)
            val selectPath = selectedImages?.get(0)?.path
            if (!TextUtils.isEmpty(selectPath)) {
                val intent = Intent(this@PersonalCenterActivity, CropActivity::class.java)
                intent.putExtra(Constants.CROP_TAG, 2)
                intent.putExtra(Constants.IMAGE_PATH, selectedImages?.get(0)?.path)
                startActivityForResult(intent, CROP_REQUEST_CODE)
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            if (data == null) return
            //裁剪完成后上传头像
            cropImagePath = data.getStringExtra(Constants.CROP_IMAGE_PATH)
            // A missing extra becomes "", so the next check shows the failure notice instead of
            // uploading.
            if (cropImagePath == null) {
                cropImagePath = ""
            }
            if (!StringUtils.isEmpty(cropImagePath)) {
                filePresenter.uploadFile(cropImagePath ?: "", "userAvatar")
            } else {
                showNotice(R.string.change_head_failure)
            }
        }

        // This check stands apart from the branches above and acts only on RESULT_OK. The new
        // nickname goes in editUserData's third argument.
        if(resultCode == Activity.RESULT_OK && requestCode == EDIT_NICKNAME){
            val userNick = data?.getStringExtra(EditNickActivity.USER_NICK)
            userPresenter.editUserData(null, null, userNick)
        }
    }
}
