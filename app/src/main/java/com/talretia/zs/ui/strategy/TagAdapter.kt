/*
 * Builds the pill-shaped TextViews for the strategy tag row and styles each one as chosen or not.
 * TagFlowLayout asks getView for each tag and calls onSelected or unSelected when the selection
 * changes. onSelected records the position, so views that are rebuilt later, for example after
 * notifyDataChanged, keep the orange selected look on that same tag.
 */
package com.talretia.zs.ui.strategy

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.strategy.StrategyNewsBean
import com.talretia.zs.R
import com.pro.framework.util.ViewUtil
import com.zhy.view.flowlayout.FlowLayout

class TagAdapter(private val context: Context, tagList: List<StrategyNewsBean>) : com.zhy.view.flowlayout.TagAdapter<StrategyNewsBean>(tagList) {

    /**
     * Starts at 0, the all entry that the activity puts first, so that tag looks selected until
     * another one is tapped.
     */
    private var selectPosition: Int = 0

    override fun getView(parent: FlowLayout, position: Int, strategyNewsBean: StrategyNewsBean?): View? {
        // A null item produces no view.
        if (strategyNewsBean == null) return null
        val padding = SizeUtils.dp2px(12f)
        val verticalPadding = SizeUtils.dp2px(8f)
        val textView = TextView(parent.context)
        // Styling follows selectPosition rather than the layout's own selection state, so a
        // rebuilt row matches the last onSelected call.
        if (position == selectPosition) onSelected(position, textView)
        else unSelected(position, textView)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginEnd = padding
        params.bottomMargin = padding
        textView.setPadding(padding, verticalPadding, padding, verticalPadding)
        ViewUtil.setTextSizeForDip(textView, 12F)
        val paint = textView.paint
        // Bold is faked through the paint, which applies to the view's default typeface.
        paint.isFakeBoldText = true
        textView.run {
            text = strategyNewsBean.news_type_name
            layoutParams = params
        }
        return textView
    }

    override fun onSelected(position: Int, view: View?) {
        if (view is TextView) {
            selectPosition = position
            view.setBackgroundResource(R.drawable.shape_ff9c20_90)
            val color = ContextCompat.getColor(context, R.color.white)
            view.setTextColor(color)
        }
    }

    /**
     * Leaves selectPosition alone, so only onSelected moves the remembered choice.
     */
    override fun unSelected(position: Int, view: View?) {
        if (view is TextView) {
            view.setBackgroundResource(R.drawable.shape_f4f4f4_90)
            val color = ContextCompat.getColor(context, R.color.text_color_5E5E5E)
            view.setTextColor(color)
        }
    }
}
