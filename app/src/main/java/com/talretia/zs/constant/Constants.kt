/*
 * Holds app-wide constants: a result code and extra keys for image cropping, an image prefix key,
 * and flag values for opening content externally.
 */
package com.talretia.zs.constant

/**
 * 常量
 */
object Constants {

    //裁剪图片结果码
    const val CROP_IMAGE_RESULT = 205

    //裁剪图片返回路径
    const val CROP_IMAGE_PATH = "crop_image_path"

    const val IMAGE_PATH = "IMAGE_PATH"

    //裁剪入口
    const val CROP_TAG = "crop_tag"

    const val IMAGE_PREFIX = "image_prefix"

    const val VXP_PREFIX = ".hhvxqq"

    //外部打开微信
    const val WX_FLAG = "2"

    //外部打开微信 小程序
    const val VXP_FLAG = "3"

}
