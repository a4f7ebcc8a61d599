/*
 * Writes bitmaps as JPEG files at quality 80 and returns their absolute paths. Both methods use
 * the fixed sdcard directory when external storage is mounted and otherwise a folder under the
 * app's files directory. Each file is named by the current time in milliseconds.
 */
package com.talretia.zs.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

object SaveBitmapUtils {
    private var SD_PATH = "/sdcard/draw_frames_temporary/image/"
    private var IN_PATH = "/draw_frames_temporary/image/"
    private val proportion = 1

    private fun generateFileName(): String {
        return UUID.randomUUID().toString()
    }

    //保存为JPEG文件并返回文件路径
    fun saveBitmapAndCompress(context: Context?, bitmap: Bitmap?): String? {
        // Null input returns an empty string, while an IOException returns null, so callers can
        // get two different non-path results.
        if (context == null || bitmap == null) return ""
        var path: String
        path = if (Environment
                        .getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            SD_PATH
        } else {
            context.applicationContext.filesDir.absolutePath + IN_PATH
        }
        val file = File(path + System.currentTimeMillis() + ".jpg")
        try {
            if (!file.exists()) {
                // Creates the directory tree first, because createNewFile fails if the parent
                // directory is missing.
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                        fileOutputStream)
                fileOutputStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return file.absolutePath
    }

    //压尺寸
    fun compress(context: Context, proportion: Int, bitmap: Bitmap): String {
        var picPath: String
        picPath = if (Environment
                        .getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            SD_PATH
        } else {
            context.applicationContext.filesDir.absolutePath + IN_PATH
        }
        // Integer division shrinks each side; for example, 1080x1920 with proportion 2 gives
        // 540x960. Proportion must be at least 1, since zero throws.
        val scaledBitmap = Bitmap.createBitmap(bitmap.width / proportion, bitmap.height / proportion, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(scaledBitmap)
        canvas.drawBitmap(bitmap, null, RectF(0f, 0f, (bitmap.width / proportion).toFloat(), (bitmap.height / proportion).toFloat()), null)
        val baos = ByteArrayOutputStream()
        val file = File(picPath, System.currentTimeMillis()
                .toString() + "sizeCompress.jpg")
        // The JPEG is encoded into memory first, then written to the file in one piece.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
        try {
            file.parentFile.mkdirs()
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Write errors are only printed, and the path is returned either way.
        return file.absolutePath
    }
}
