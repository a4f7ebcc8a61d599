/*
 * Highlights every occurrence of a keyword in a string: the keyword is escaped so regex characters
 * match literally, then compiled as a pattern, and each match in the original text gets a color
 * span.
 */
package com.talretia.zs.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

/**
 * 关键字匹配并显示不同颜色工具类
 */
object KeyWordUtil {
    /**
     * 对字串里面的关键字高亮显示并返回SpannableString
     * color   需要显示的高亮颜色
     * text_   原始字串
     * keyword 需要匹配的关键字，如果遇到特殊字符，会自动转义
     *
     */
    fun matcherSearchTitle(color: Int, text_: String?, keyword_: String?): SpannableString {
        val spannableString = SpannableString(text_)
        var text = text_ //原始文本
        val keyword = escapeExprSpecialWord(keyword_) //需要高亮的关键字 (转义特殊字符)
        text = escapeExprSpecialWord(text)
        // The check runs on the escaped forms of both strings, e.g. keyword "a.b" becomes "a\.b",
        // which is found inside the escaped text "xa\.by".
        if (!TextUtils.isEmpty(keyword) && text != null && text.contains(keyword!!)) {
            try {
                val p = Pattern.compile(keyword)
                // Matching runs on the unescaped text, so the escaped pattern finds the literal
                // keyword.
                val m = p.matcher(spannableString)
                while (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    spannableString.setSpan(ForegroundColorSpan(color), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } catch (pex: Exception) {
                pex.printStackTrace()
            }
        }
        return spannableString
    }

    /**
     * 转义正则表达式中的特殊字符
     *
     * @param keyword_
     * @return
     */
    private fun escapeExprSpecialWord(keyword_: String?): String? {
        var keyword = keyword_
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash comes first so that backslashes added for later characters are not
            // escaped again.
            val specialChars = arrayOf("\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|")
            for (key in specialChars) {
                if (keyword!!.contains(key)) {
                    keyword = keyword.replace(key, "\\$key")
                }
            }
        }
        return keyword
    }
}
