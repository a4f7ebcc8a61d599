/*
 * Styles a TextView in place as an outlined tag and returns it for chaining.
 */
package com.talretia.zs.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils

fun TextView.toTagView(title: String, color: String): TextView {
    // Only strings starting with "#" are parsed, such as "#FF5722"; empty or other strings, like
    // "red", fall back to #F9F9F9.
    val colorValue = if (color.isNotEmpty()) {
        if (color.startsWith("#")) {
            Color.parseColor(color)
        } else {
            Color.parseColor("#F9F9F9")
        }
    } else {
        Color.parseColor("#F9F9F9")
    }

    val bgColorValue = Color.parseColor("#00000000")
    // Transparent fill with a 1.2dp outline, in the same colour as the text.
    val gd = GradientDrawable()
    gd.setColor(bgColorValue)
    gd.setStroke(SizeUtils.dp2px(1.2f), colorValue)
    gd.cornerRadius = SizeUtils.dp2px(6f).toFloat()
    background = gd
    setPadding(
        SizeUtils.dp2px(5f),
        SizeUtils.dp2px(2f),
        SizeUtils.dp2px(5f),
        SizeUtils.dp2px(2f)
    )
    setTextColor(colorValue)
    textSize = 10f
    text = title

    // These are LinearLayout params, so the view is expected to sit in a LinearLayout; the 6dp
    // right margin spaces adjacent tags.
    layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        setMargins(0, 0, SizeUtils.dp2px(6f), 0)
    }
    return this
}
