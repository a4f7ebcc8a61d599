/*
 * Small string helpers: compact number display, HTML-to-Spanned conversion that picks the API by
 * Android version, and truncation with an ellipsis; each accepts null input.
 */
package com.pro.framework.util

import android.os.Build
import android.text.Html
import android.text.Spanned

import java.text.DecimalFormat

object StringUtils {

    /**
     * 数字格式化
     */
    fun numberFormat(num: Double?): String {
        val number = num ?: 0.0
        // Example: 1234567.0 becomes 123.5w, while exactly 1000000 falls to the last branch and
        // prints 1000000.
        return if (number > 1000000) {
            // 超过一百万时以"万"(w)为单位显示
            val format = DecimalFormat(".0")
            format.format(number / 10000) + "w"
        } else if (number <= 0) {
            "0"
        } else {
            // Fractions are dropped, so 0.5 prints 0.
            number.toInt().toString()
        }
    }

    fun fromHtml(source: String?): Spanned {
        var txt = source
        if (txt == null) txt = ""

        // From Android N the overload with flags is used, and older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY)
        } else {
            return Html.fromHtml(txt)
        }
    }

    /**
     * 字符串 超过显示长度的，使用...代替
     *
     * @param text String
     * @param maxLen Int
     * @return String
     */
    fun replaceOmit(text: String?, maxLen:Int):String {
        if (text == null || text.isEmpty())return ""
        // Cuts to maxLen characters and then adds three dots, so "abcdefg" with 5 gives
        // "abcde...".
        return if (text.length>maxLen) {
            text.substring(0, maxLen) + "..."
        } else {
            text
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // Prints an empty line, since null input returns an empty string.
        println(replaceOmit(null, 5))
    }
}
