package com.talretia.zs.ui.user

import android.content.Intent
import com.talretia.zs.base.component.BaseLoadingActivity
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.TResult

/**
 * Base of screens that take a picture from the camera or the album through [takePhoto]; the
 * picture comes back to [takeSuccess], [takeFail] or [takeCancel].
 */
abstract class AbstractTakePhotoActivity : BaseLoadingActivity(), TakePhoto.TakeResultListener {

    val takePhoto: TakePhoto by lazy { TakePhotoImpl(this, this) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        takePhoto.onActivityResult(requestCode, resultCode, data)
    }

    override fun takeSuccess(result: TResult?) {
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun takeCancel() {
    }
}
