/*
 * Shows a picture, whose path comes in the intent, for cropping and returns the saved crop to the
 * caller. initEnv reads the extras and decodes a downsampled bitmap with createBitmap. It turns
 * the bitmap upright using the EXIF angle from readBitmapDegree and rotateBitmap, and puts it in
 * cropImageView; a failed decode closes the screen. The finish button first asks for storage write
 * permission, then saves the crop, sets the result path and recycles the bitmaps before finishing.
 */
package com.talretia.zs.ui.user

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseActivity
import com.talretia.zs.constant.Constants
import com.talretia.zs.utils.SaveBitmapUtils
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_crop.*
import java.io.FileInputStream
import java.io.IOException

class CropActivity : BaseActivity(), View.OnClickListener {

    /**裁剪的图片路径 */
    private var imagePath: String = ""
    private var bitmap: Bitmap? = null

    /**标识：裁剪图片的类型 */
    private var cropTag = 0

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_crop
    }

    override fun initEnv() {
        // A cropTag of 1 locks the crop frame to 16:9; any other value keeps the view's existing
        // fixed ratio.
        cropTag = intent.getIntExtra(Constants.CROP_TAG, 0)
        imagePath = intent.getStringExtra(Constants.IMAGE_PATH) ?: ""

        cropImageView.setFixedAspectRatio(true)
        if (1 == cropTag) {
            cropImageView.setAspectRatio(16, 9)
        }
        // An empty path gives degree 0 and a null bitmap, so the screen closes at once.
        val degree = readBitmapDegree(imagePath)
        val bitmap = createBitmap(imagePath)
        // Kept in the field too, so the finish button recycles it after the crop is saved.
        this.bitmap = bitmap
        if (bitmap != null) {
            if (degree == 0) {
                cropImageView.setImageBitmap(bitmap)
            } else {
                cropImageView.setImageBitmap(rotateBitmap(degree, bitmap))
            }
        } else {
            // Nothing was decoded, for example because the file is missing or unreadable, so there
            // is nothing to crop.
            finish()
        }

        iv_crop_back.setOnClickListener(this)
        bt_crop_finish.setOnClickListener(this)
    }

    private fun createBitmap(path: String?): Bitmap? {
        if (path == null) {
            return null
        }
        // A first pass reads only the dimensions, so the sample size is chosen without loading any
        // pixels.
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        val srcWidth = opts.outWidth// 获取图片的原始宽度
        var sampleSize = 1
        // Only the width counts. A 2500-pixel-wide image gives 2500 / 1080 = 2 and decodes at
        // about 1250 wide, while 1080 or less keeps full size. If the bounds read fails, outWidth
        // is -1 and sampleSize stays 1.
        if (srcWidth > 1080) {
            sampleSize = srcWidth / 1080
        }
        opts.inSampleSize = sampleSize
        opts.inJustDecodeBounds = false
        opts.inPurgeable = true
        opts.inInputShareable = true
        opts.inDither = false
        var bitmap: Bitmap? = null
        var input: FileInputStream? = null
        try {
            input = FileInputStream(path)
            bitmap = BitmapFactory.decodeFileDescriptor(input.fd, null, opts)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (input != null) {
                    input.close()
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return bitmap
    }

    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    private fun readBitmapDegree(path: String): Int {
        var degree = 0
        if (TextUtils.isEmpty(path)) {
            return degree
        }
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Only the three pure rotations map to an angle. Mirrored or unknown orientations, and
            // an unreadable file, give 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /**
     * 旋转图片
     * @param angle 旋转的角度
     * @param bitmap 需要旋转的图片
     * @return Bitmap 旋转后的图片
     */
    private fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        //旋转图片 动作
        val matrix = Matrix()
        // createBitmap sizes the result to the rotated bounds, so a 4000x3000 image turned 90
        // degrees comes back as a new 3000x4000 bitmap.
        matrix.postRotate(angle.toFloat())
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_crop_back -> finish()

            // If permission is denied, nothing happens and the screen stays open.
            R.id.bt_crop_finish -> RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(granted: Boolean) {
                            if (granted) {
                                val intent = Intent()
                                // Saving has to come before the recycling below, because a
                                // recycled bitmap can no longer be compressed.
                                val path = SaveBitmapUtils.saveBitmapAndCompress(baseContext, cropImageView.croppedImage)
                                intent.putExtra(Constants.CROP_IMAGE_PATH, path)
                                // The caller gets the saved path under CROP_IMAGE_PATH, with
                                // result code CROP_IMAGE_RESULT rather than RESULT_OK.
                                setResult(Constants.CROP_IMAGE_RESULT, intent)
                                try {
                                    // Errors while recycling are only printed, so finish still
                                    // runs.
                                    val bitmap = cropImageView.croppedImage
                                    if (bitmap != null) {
                                        bitmap.recycle()
                                    }
                                } catch (th: Throwable) {
                                    th.printStackTrace()
                                }

                                try {
                                    // This bitmap is the activity field that holds the decoded
                                    // source, because the local from the block above is out of
                                    // scope here.
                                    if (bitmap != null) {
                                        bitmap!!.recycle()
                                    }
                                } catch (th: Throwable) {
                                    th.printStackTrace()
                                }

                                finish()
                            }
                        }

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
        }
    }
}
