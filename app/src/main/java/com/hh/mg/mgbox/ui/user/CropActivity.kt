/*
 * Shows a picture from a file path in a crop view and returns the cropped result as the path of a
 * JPEG file. onCreate reads the intent extras before initEnv, since initEnv needs both cropTag and
 * imagePath. initEnv reads the EXIF rotation, decodes a downsampled bitmap, turns it upright if
 * needed and hands it to cropImageView, finishing if decoding fails. When the finish button's
 * callback reports true, the crop is written to a new file in cacheDir and its path is returned
 * with RESULT_OK.
 */
package com.hh.mg.mgbox.ui.user

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.N
import com.hh.mg.mgbox.R
import com.hh.mg.mgbox.base.BaseEmptyActivity
import com.luck.picture.lib.permissions.RxPermissions
import com.pro.framework.widget.statusbar.StatusBarUtil
import kotlinx.android.synthetic.main.activity_crop.*
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI

class CropActivity : BaseEmptyActivity(), View.OnClickListener {

    /**
     * Holds the latest decoded or cropped image; both getBitmap and the finish handler write to
     * it.
     */
    private var bitmap: Bitmap? = null

    private var cropTag: Int = 0
    private var imagePath: String? = null

    // 通过路径创建bitmap
    private fun createBitmap(path: String?): Bitmap? {
        if (path == null) {
            return null
        }
        // Target width for downsampling: a 4000 px wide file gives inSampleSize 4000 / 1080 = 3 by
        // integer division, while a 2000 px one gives 1.
        val scaleWidth = 1080

        val options = BitmapFactory.Options()
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val w = options.outWidth
        if (w > scaleWidth) {
            options.inSampleSize = w / scaleWidth
        } else {
            options.inSampleSize = 1
        }

        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inDither = false
        options.inPurgeable = true
        var bitmap: Bitmap?
        var fis: FileInputStream? = null
        // Any IOException, including a missing file, yields null, and initEnv then finishes the
        // screen.
        try {
            fis = FileInputStream(path)
            bitmap = BitmapFactory.decodeFileDescriptor(fis!!.fd, null, options)
        } catch (e: IOException) {
            e.printStackTrace()
            bitmap = null
        } finally {
            // The stream is closed whether or not decoding succeeded; a failing close is only
            // logged.
            fis?.apply {
                try {
                    close()
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
            }
        }

        return bitmap
    }


    /**
     * 获取缩放后的图片
     *
     * @param path String
     * @return Bitmap
     */
    private fun getBitmap(path: String?): Bitmap? {
        val screenWidth = N.d()

        try {
            bitmap = BitmapFactory.decodeStream(FileInputStream(path))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // A path that does not open as a plain file path is retried as a URI; a second failure
            // is swallowed.
            try {
                bitmap = BitmapFactory.decodeStream(FileInputStream(File(URI.create(path))))
            } catch (e2: FileNotFoundException) {
            }

        }

        var scaleWidth = 1F
        var scaleHeight = 1F
        // Only a bitmap narrower than screenWidth is enlarged, with the same factor on both axes
        // to keep its shape: 540 px against 1080 gives 2.0. A wider one is copied at scale 1.
        if (bitmap!!.width < screenWidth) {
            scaleWidth = (screenWidth * 1.0 / bitmap!!.width).toFloat()
            scaleHeight = scaleWidth
        }
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // With filter set to true the scaled pixels are smoothed, and a new bitmap is returned.
        return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, ContextCompat.getColor(this, R.color.white))
        setContentView(R.layout.activity_crop)
        getData()
        initEnv()
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. An empty path, an unreadable file
     * or any other orientation value, mirrored ones included, gives 0.
     */
    private fun readBitmapDegree(path: String?): Int {
        if (TextUtils.isEmpty(path)) {
            return 0
        }
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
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

    fun getData() {
        cropTag = intent.getIntExtra("crop_tag", 0)
        // A missing path becomes an empty string, so imagePath is non-null after this call.
        imagePath = intent.getStringExtra("IMAGE_PATH") ?: ""
    }

    private fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {//旋转图片
        val m = Matrix()
        m.postRotate(angle.toFloat())
        // Builds a rotated copy without filtering; the source bitmap is not changed.
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height,
            m, false
        )
    }

    fun initEnv() {
        cropImageView.setFixedAspectRatio(true)
        // A cropTag of 1 fixes the ratio at 16:9; any other value leaves the view's own ratio
        // setting.
        if (1 == cropTag) {
            cropImageView.setAspectRatio(16, 9)
        }
        val degree = readBitmapDegree(imagePath)

        val bitmap = createBitmap(imagePath)

        if (bitmap != null) {
            // A rotated copy is made only when EXIF reports a rotation.
            if (degree == 0) {

                cropImageView.setImageBitmap(bitmap)
            } else {
                cropImageView.setImageBitmap(rotateBitmap(degree, bitmap))
            }
        } else {
            // A failed decode closes the screen. The click listeners below are still attached,
            // because finish does not return from this method.
            finish()
        }
        iv_crop_back.setOnClickListener(this)
        bt_crop_finish.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            com.talretia.zs.R.id.iv_crop_back -> finish()
            com.talretia.zs.R.id.bt_crop_finish ->
                RxPermissions(this)
                    .c(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .a { granted ->
                        if (granted) {
                            bitmap = cropImageView.getCroppedImage()
                            // The crop is saved to a file of its own, whose path goes back under
                            // the key PersonalCenterActivity reads.
                            val cropFile = File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg")
                            // JPEG at quality 100; use closes the stream even if compress throws.
                            FileOutputStream(cropFile).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                            val intent = Intent()
                            intent.putExtra("crop_image_path", cropFile.absolutePath)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
        }
    }
}
