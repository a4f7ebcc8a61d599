package com.talretia.zs.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet

/**
 * 可展开的文本: shows the first lines of the text, a tap shows all of it and a second tap folds it again.
 */
class ExpandableTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var expanded = false

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = FOLDED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else FOLDED_LINES
        }
    }

    fun setFullString(fullString: String?) {
        expanded = false
        maxLines = FOLDED_LINES
        text = fullString ?: ""
    }

    companion object {
        private const val FOLDED_LINES = 4
    }
}
