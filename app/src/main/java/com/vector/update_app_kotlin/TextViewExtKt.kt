/*
 * Extensions that give a TextView a filled or outlined drawable theme through DrawableUtil, with a
 * random color, stroke width 6 and corner radius 10 as defaults.
 */
package com.vector.update_app_kotlin

import android.widget.TextView

import com.vector.update_app.utils.ColorUtil
import com.vector.update_app.utils.DrawableUtil

fun TextView.setSolidTheme(color: Int = ColorUtil.getRandomColor(), strokeWidth:Int = 6, cornerRadius:Int = 10) {
    DrawableUtil.setTextSolidTheme(this, strokeWidth, cornerRadius, color)
}

fun TextView.setStrokeTheme(color: Int = ColorUtil.getRandomColor(), strokeWidth:Int = 6, cornerRadius:Int = 10) {
    DrawableUtil.setTextStrokeTheme(this, strokeWidth, cornerRadius, color)
}
