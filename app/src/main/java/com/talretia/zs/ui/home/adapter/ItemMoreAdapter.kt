/*
 * Supplies one header row for a vlayout DelegateAdapter section, with a title, an optional
 * subtitle, an optional divider and an optional "more" button. The constructor arguments fix every
 * display choice, and onBindViewHolder applies them to the section's single MoreTitleHolder. When
 * showMoreBtn is true, tapping the row opens GameListActivity for onlyCode with moreTitle.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.talretia.zs.R
import com.talretia.zs.base.listener.OnPreventDoubleClickListener
import com.talretia.zs.ui.gl.GameListActivity
import com.pro.framework.util.StringUtils

/**
 * showMoreBtn is nullable, and only an explicit true counts: null behaves like the default false
 * for both the button's visibility and the click.
 */
class ItemMoreAdapter(
    context: Activity,
    private val moreTitle: String,
    private val moreSubtitle: String? = null,
    private val onlyCode: String,
    private val itemType: Int,
    private var isHideLine: Boolean,
    private var showMoreBtn: Boolean? = false
) : DelegateAdapter.Adapter<ItemMoreAdapter.MoreTitleHolder>() {

    private var mContext: Activity = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreTitleHolder {

        val view = View.inflate(mContext, R.layout.item_head_more, null)
        return MoreTitleHolder(view)
    }

    override fun getItemViewType(position: Int): Int {

        // Every position reports the caller's itemType. onCreateViewHolder ignores viewType and
        // always inflates the same header layout.
        return itemType
    }

    override fun onBindViewHolder(holder: MoreTitleHolder, position: Int) {

        // Only the GameListActivity.PLUGINS code wraps the title in the plugin_count_title HTML format
        // string. Every other code shows moreTitle as plain text.
        holder?.tvItemMoreTitle?.text =
            if (onlyCode == GameListActivity.PLUGINS) StringUtils.fromHtml(
                mContext.getString(
                    R.string.plugin_count_title,
                    moreTitle
                )
            ) else moreTitle

        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle view.
        holder?.tvItemMoreSubtitle?.visibility =
            if (TextUtils.isEmpty(moreSubtitle)) View.GONE else View.VISIBLE

        holder?.tvItemMoreSubtitle?.text = moreSubtitle

        holder?.ivItemLine?.visibility = if (isHideLine) View.GONE else View.VISIBLE

        // INVISIBLE rather than GONE keeps the button's space in the layout, so the title row has
        // the same shape with or without it.
        holder?.tvItemGameMore?.visibility = if (showMoreBtn == true) View.VISIBLE else View.INVISIBLE

        // The listener is attached to the whole row, but it only navigates when showMoreBtn is
        // true, so a row without the button ignores taps.
        holder?.rlItemMore?.setOnClickListener(object :OnPreventDoubleClickListener(){
            override fun onPreventDoubleClick(v: View?) {
                if (showMoreBtn == true){
                    GameListActivity.showClass(onlyCode,moreTitle)
                }
            }
        })
    }

    override fun onCreateLayoutHelper(): LayoutHelper {

        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        // Each adapter has exactly one row, so each instance is one header section in the
        // DelegateAdapter.
        return 1
    }

    class MoreTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvItemMoreTitle: TextView = itemView.findViewById(R.id.tvItemMoreTitle)
        val tvItemMoreSubtitle: TextView = itemView.findViewById(R.id.tvItemMoreSubtitle)
        val ivItemLine: ImageView = itemView.findViewById(R.id.ivItemLine)
        val rlItemMore: RelativeLayout = itemView.findViewById(R.id.rlItemMore)
        val tvItemGameMore: TextView = itemView.findViewById(R.id.tvItemGameMore)

    }

}
