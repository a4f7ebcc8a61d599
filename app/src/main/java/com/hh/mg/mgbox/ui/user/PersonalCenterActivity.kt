/*
 * Shows the user's profile and lets them change avatar, gender and nickname, or log out. An avatar
 * change follows one chain. A bottom dialog picks album or camera, PictureSelector returns an
 * image to onActivityResult, CropActivity is opened on its path, and the cropped path is uploaded
 * through FeedbackPresenter. FeedbackPresenter then reports back through onUploadFileSuccess,
 * which hands the URL to UserPresenter.updateUserInfo. The userInfo field, first read from the
 * launching intent in initEnv, is the single source for the views in setUserInfo and is replaced
 * whenever UserPresenter delivers fresh data. TakePhoto results arrive separately through
 * takeSuccess and go straight to the same upload.
 */
package com.hh.mg.mgbox.ui.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.V
import com.hh.data.model.user.UserInfo
import com.hh.data.model.user.UserResponse
import com.hh.data.util.UserOperationUtil
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.ui.app.presenter.FeedbackPresenter
import com.hh.mg.mgbox.ui.app.view.FeedbackView
import com.hh.mg.mgbox.ui.user.up.UserPresenter
import com.hh.mg.mgbox.ui.user.uv.UserView
import com.hh.mg.mgbox.widget.dialog.PicBottomDialog
import com.hh.mg.mgbox.widget.dialog.UserGanderBottomDialog
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.model.TResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.b_2
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.f_2
import com.pro.framework.util.DoubleClickUtil
import com.pro.framework.util.ImageLoader
import com.pro.framework.widget.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_personal_center.*

import java.io.File

/**
 * Implements both FeedbackView and UserView, so both presenters report their results back into
 * this screen.
 */
class PersonalCenterActivity : AbstractTakePhotoActivity(), FeedbackView, UserView {

    companion object {
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        const val CHOOSE_FROM_ALBUM = 1
        const val CHOOSE_FROM_CAMERA = 2

        /**
         * Request code for UserInfoUpdateActivity; it differs from 188, 20 and 21, so the nickname
         * branch in onActivityResult never matches an avatar result.
         */
        const val USER_NICK_REQUEST_CODE = 100
    }

    /**
     * Built lazily on first use, after the activity exists, and then reused for every avatar
     * upload.
     */
    private val filePresenter: FeedbackPresenter by lazy {
        FeedbackPresenter(this, this)
    }

    private val userPresenter: UserPresenter by lazy {
        UserPresenter(this, this)
    }

    /**
     * Request codes for the camera pick (20) and the CropActivity result (21), both matched in
     * onActivityResult.
     */
    private val cropRequestCode: Int = 20
    private val takePhotoRequestCode: Int = 21

    private var cropImagePath: String? = null
    private var selectedImages: List<LocalMedia>? = null
    private var takePhoto: TakePhoto? = null
    private var genderDialog: UserGanderBottomDialog? = null
    private var picDialog: PicBottomDialog? = null
    /**
     * Stays null until initEnv finds a UserInfo extra or getUserInfoSuccess sets it; setUserInfo
     * does nothing while it is null.
     */
    private var userInfo: UserInfo? = null
    private var imageUri: Uri? = null
    private var cameraSavePath: File? = null

    override fun loadData() {}

    override fun getRecyclerView(): RecyclerView? = null

    override fun initEnv() {
        userInfo = intent.getSerializableExtra("UserInfo") as? UserInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white))
        setContentView(R.layout.activity_personal_center)
        initViews()
        takePhoto = getTakePhoto()
    }

    override fun onResume() {
        super.onResume()
        // Only a logged-in user whose stored user_id is empty triggers a fetch; the reply lands in
        // getUserInfoSuccess, which refreshes the views.
        if (UserOperationUtil.isLogin()) {
            if (TextUtils.isEmpty(UserOperationUtil.getUserInfo().user_id)) {
                userPresenter.getUserInfo()
            }
        }
    }

    private fun initViews() {
        tvCenterToolbarTitle.text = getString(R.string.personal_center)
        tvCenterToolbarTitle.visibility = View.VISIBLE
        rlHead.setOnClickListener {
            showPicDialog()
        }
        flGender.setOnClickListener {
            showGenderDialog()
        }

        flNick.setOnClickListener {
            // Sends the current userInfo, which may be null, under "user_info"; the edited
            // nickname comes back as "userNick" with USER_NICK_REQUEST_CODE.
            ActivityCompat.startActivityForResult(this@PersonalCenterActivity,
                    Intent(this@PersonalCenterActivity, UserInfoUpdateActivity::class.java)
                            .putExtra("user_info", userInfo), USER_NICK_REQUEST_CODE, null)
        }
        tvUserLogout.setOnClickListener {
            userPresenter.logout()
        }

        setUserInfo()
    }

    private fun openAlbum() {
        // 188 is the album pick request code handled in onActivityResult
        PictureSelector.create(this)
                .b(b_2.c())
                .d(1)
                .c(4)
                .m(false)
                .h(1)
                .g(false)
                .b(188)
    }

    private fun openCamera() {
        val r = f_2(this)
        // The selector is opened only inside the lambda passed to a, after the camera permission
        // string is given to c; its pick returns with cropRequestCode.
        r.c("android.permission.CAMERA").a {
            PictureSelector.create(this)
                    .a(b_2.c())
                    .b(2)
                    .h(true)
                    .a(false)
                    .c(4)
                    .b(cropRequestCode)
        }
    }

    private fun setUserInfo() {
        // Returning early on null leaves both the views and the copy saved in UserOperationUtil
        // untouched.
        userInfo ?: return
        val loader = ImageLoader(this)
        // Because Kotlin's nullable plus turns null into "null", a missing user_avatar is loaded
        // as the text "null", with default_head as the placeholder.
        loader.loadImage(userInfo?.user_avatar + "", ivHeadPortrait, R.drawable.default_head)
        tvUserNick.text = userInfo?.user_nickname
        // Only user_sex 1 shows 男; any other value, including null, shows 女.
        tvUserGender.text = if (userInfo?.user_sex == 1) "男" else "女"
        tvUserId.text = userInfo?.user_id
        tvUserAccount.text = userInfo?.user_phone
        // Persists each shown profile, so UserOperationUtil.getUserInfo in onResume reads it.
        UserOperationUtil.saveUserInfo(userInfo)
    }

    private fun showGenderDialog() {
        // Rapid repeat taps are ignored, so the dialog is not opened twice.
        if (DoubleClickUtil.isFastClick()) return

        // The dialog is created once and reused, but its fragment manager and callback are set
        // again on every show.
        if (genderDialog == null) {
            genderDialog = UserGanderBottomDialog()
        }
        genderDialog?.setFragmentManager(supportFragmentManager)
        genderDialog?.setGender(userInfo?.user_sex) { sex ->
            userPresenter.updateUserInfo(sex = if (sex == 0) 1 else 0)
        }
        genderDialog?.showDialog()
    }

    private fun showPicDialog() {
        if (DoubleClickUtil.isFastClick()) return

        if (picDialog == null) {
            picDialog = PicBottomDialog()
        }
        picDialog?.setFragmentManager(supportFragmentManager)
        // Code 2 opens the camera and code 1 the album; any other code does nothing.
        picDialog?.setEditHeadListener {
            when (it) {
                CHOOSE_FROM_CAMERA -> openCamera()
                CHOOSE_FROM_ALBUM -> openAlbum()
            }
        }
        picDialog?.showDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album (188) and camera (cropRequestCode) picks share one path. The value of g() on the
        // first selected item, if non-empty, is sent to CropActivity with crop_tag 2, and that
        // result returns with takePhotoRequestCode.
        if (requestCode == 188 || requestCode == cropRequestCode) {
            // These branches check only that data is non-null; resultCode is not consulted.
            data ?: return
            selectedImages = PictureSelector.obtainMultipleResult(data)
            val filePath = selectedImages?.get(0)?.g()
            if (!filePath.isNullOrEmpty()) {
                val i = Intent(this@PersonalCenterActivity, CropActivity::class.java)
                i.putExtra("crop_tag", 2)
                i.putExtra("IMAGE_PATH", selectedImages?.get(0)?.g())
                startActivityForResult(i, takePhotoRequestCode)
            }
        } else if (requestCode == takePhotoRequestCode) {
            data ?: return
            // A missing extra becomes "", and the result of V.a on the path decides between
            // uploading and the failure toast.
            cropImagePath = data.getStringExtra("crop_image_path") ?: ""
            if (!V.a(cropImagePath)) {
                filePresenter.uploadFile(cropImagePath ?: "", "userAvatar")
            } else {
                showToast(R.string.change_head_failure)
            }
        }

        // Runs independently of the if-else above and needs RESULT_OK; a null "userNick" is passed
        // on as is.
        if (resultCode == Activity.RESULT_OK && requestCode == USER_NICK_REQUEST_CODE) {
            val userNick = data?.getStringExtra("userNick")
            userPresenter.updateUserInfo(nickname = userNick)
        }
    }

    /**
     * Second step of the avatar chain: the uploaded URL goes to updateUserInfo as its first
     * positional argument.
     */
    override fun onUploadFileSuccess(url: String) {
        userPresenter.updateUserInfo(url)
    }


    override fun getUserInfoSuccess(response: UserResponse?) {
        // A null response or null data clears userInfo, and setUserInfo then leaves the views as
        // they were.
        userInfo = response?.data
        setUserInfo()
    }

    override fun logoutSuccess(o: Any?) {
        // Clears both the stored copy and the field before the page closes.
        UserOperationUtil.clearUserInfo()
        userInfo = null
        closePage()
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        if (result == null) {
            showToast(R.string.change_head_failure)
            return
        }

        // Uses the compressed path when the image reports compression, otherwise the original
        // path; either way it feeds the same upload as the crop flow.
        val path = if (result.image.isCompressed) result.image.compressPath else result.image.originalPath
        if (!V.a(path)) {
            filePresenter.uploadFile(path, "userAvatar")
        } else {
            showToast(R.string.change_head_failure)
        }
    }
}
