/*
 * Shows a paged list of strategy news for one app, with a single-choice tag row above it that
 * filters the list by news type. initEnv reads the app and type ids from the Intent that showClass
 * builds. refreshDataList asks StrategyPresenter for the current page, and the presenter answers
 * through onLoadStrategyListComplete, which passes the rows and pagination to the base class.
 * Tapping a tag swaps newsTypeId and calls onRefresh, so the next load uses the new filter.
 * Tapping a row logs an event and opens StrategyDetailsActivity with that row's news id and the
 * app id.
 */
package com.talretia.zs.ui.strategy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.strategy.StrategyListResponse
import com.talretia.data.model.strategy.StrategyNewsBean
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshActivity
import com.talretia.zs.data.DataClient
import com.talretia.zs.ui.strategy.sp.StrategyPresenter
import com.talretia.zs.ui.strategy.sv.StrategyView
import com.zhy.view.flowlayout.TagFlowLayout

class StrategyInformationActivity : BaseRefreshActivity<StrategyNewsBean, BaseViewHolder>(), StrategyView {

    private var appId: String? = null

    /**
     * Replaced by the tapped tag's news_type_id, which is null for the leading all tag.
     */
    private var newsTypeId: String? = null

    private val strategyPresenter by lazy { StrategyPresenter(this) }

    /**
     * Set on the first tag tap and never cleared, so later first-page results keep the existing
     * tag row instead of rebuilding it.
     */
    private var isTagSelect: Boolean = false

    override fun initEnv() {
        // Extras are read before super.initEnv() so both ids are already set if the base setup
        // triggers refreshDataList.
        appId = intent?.getStringExtra("app_id")
        newsTypeId = intent?.getStringExtra("news_type_id")
        super.initEnv()
        setCenterTitle(R.string.strategy_information)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_strategy_list
    }

    override fun refreshDataList() {
        strategyPresenter.getStrategyList(page, appId, newsTypeId)
    }

    override fun getRefreshAdapter(): BaseQuickAdapter<StrategyNewsBean, BaseViewHolder> {
        // The list needs a layout manager before rows can show, so it is attached to
        // can_content_view when the adapter is requested.
        findViewById<RecyclerView>(R.id.can_content_view)?.layoutManager = LinearLayoutManager(this)
        return object : BaseQuickAdapter<StrategyNewsBean, BaseViewHolder>(R.layout.item_strategy_desc) {
            override fun convert(helper: BaseViewHolder, item: StrategyNewsBean) {
                helper.setText(R.id.tvStrategyTitle, item.news_type_name)
                helper.setText(R.id.tvStrategyDesc, item.news_title)
            }
        }.apply {
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    DataClient.postEvent("E_id1_1_7")
                    // The as? cast gives null if the item is not a StrategyNewsBean, and then the
                    // details screen receives a null news id.
                    val bean: StrategyNewsBean? = adapter?.data?.get(position) as? StrategyNewsBean
                    StrategyDetailsActivity.showClass(bean?.news_id, appId)
                }
            }
        }
    }

    override fun onLoadStrategyListComplete(res: StrategyListResponse?) {
        // Only the first page clears old rows, and builds the tag row until a tag was chosen (so
        // the chosen tag stays highlighted). Later pages append to the list.
        if (page == 1) {
            if (!isTagSelect) setStrategyTags(res?.news_type)
            mAdapter?.data?.clear()
        }
        loadDataSuccess(res?.list, res?.pagination)
    }

    private fun setStrategyTags(tags: List<StrategyNewsBean>?) {
        if (tags.isNullOrEmpty()) return
        // Removes any earlier tag row so a rebuild does not stack a second TagFlowLayout in the
        // container.
        findViewById<FrameLayout?>(R.id.tflStrategyTags)?.removeAllViews()
        // A copy, so inserting the all entry leaves the response's list unchanged; for example,
        // three server types become four tags, with all at index 0.
        val tagList = ArrayList(tags)
        // Leading "all" entry with no type id
        val all = StrategyNewsBean().apply { news_type_name = getString(R.string.all_guide) }
        tagList.add(0, all)
        val padding = SizeUtils.dp2px(12f)
        val tagFlowLayout = TagFlowLayout(this)
        // Limits the row to one selected tag at a time.
        tagFlowLayout.setMaxSelectCount(1)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(padding, padding, padding, padding)
        tagFlowLayout.layoutParams = layoutParams
        val adapter = TagAdapter(this, tagList)
        tagFlowLayout.adapter = adapter
        // The position indexes tagList, so position 0 is the all entry and later positions are
        // offset by one from the server's list.
        tagFlowLayout.setOnTagClickListener { _, position, _ ->
            isTagSelect = true
            adapter.notifyDataChanged()
            val bean = tagList[position]
            newsTypeId = bean.news_type_id
            // Reloads with the new newsTypeId, and because isTagSelect is now true, the first-page
            // result leaves this tag row in place.
            onRefresh()
            return@setOnTagClickListener false
        }
        findViewById<FrameLayout?>(R.id.tflStrategyTags)?.addView(tagFlowLayout)
    }

    companion object {
        /**
         * newsTypeId defaults to null, which opens the screen without a type id.
         */
        fun showClass(context: Context, appId: String?, newsTypeId: String? = null) {
            Intent(context, StrategyInformationActivity::class.java)
                .apply {
                    putExtra("app_id", appId)
                    putExtra("news_type_id", newsTypeId)
                }
                .also {
                    context.startActivity(it)
                }
        }
    }


}
