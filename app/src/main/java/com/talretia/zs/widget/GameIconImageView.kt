/*
 * Image view whose setBackground hands the url and a corner radius, 12 dp in pixels by default, to
 * ImageLoadUtils, which loads the image with rounded corners.
 */
package com.talretia.zs.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.pro.framework.util.ImageLoadUtils

/**
 * 游戏图标: loads the icon url with rounded corners.
 */
class GameIconImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setBackground(url: String?, radius: Int = SizeUtils.dp2px(12f)) {
        ImageLoadUtils(this).commonRoundImage(url, this, radius)
    }
}
