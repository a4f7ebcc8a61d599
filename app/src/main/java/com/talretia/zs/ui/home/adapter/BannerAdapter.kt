/*
 * Supplies one vlayout section that holds the home page banner carousel. Its single row inflates
 * the header layout. Binding fills the row's CrystalCycleView with bannerList pages drawn by
 * NetworkImageHolderView and sets the indicator. It then starts or stops automatic paging
 * according to how many banners there are. A tap on a page sends that banner through
 * BannerClickImpl and posts an event.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.talretia.data.model.banner.BannerBean
import com.talretia.zs.R
import com.talretia.zs.base.listener.BannerClickImpl
import com.talretia.zs.data.DataClient
import com.talretia.zs.utils.NetworkImageHolderView
import com.pro.framework.widget.cycleview.CrystalCycleView
import com.pro.framework.widget.cycleview.adapter.CrystalViewHolderCreator
import com.pro.framework.widget.cycleview.listener.OnItemClickListener

/**
 * 首页banner
 */
class BannerAdapter(private val context: Activity, private var bannerList: ArrayList<BannerBean>, private val itemType: Int) : DelegateAdapter.Adapter<BannerAdapter.BannerHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
        // Inflated with no parent, so the layout's own root layout params are not applied.
        val headerView = View.inflate(context, R.layout.header_home_layout, null)
        return BannerHolder(headerView)
    }

    override fun getItemViewType(position: Int): Int {
        // Every row reports the constructor's itemType, which lets the delegate adapter tell this
        // section's views apart from those of other sections.
        return itemType
    }

    /**
     * Bind 数据
     */
    override fun onBindViewHolder(holder: BannerHolder, position: Int) {
        holder?.crystalCycleView?.visibility = View.VISIBLE
        holder?.crystalCycleView?.setPageIndicatorAlign(CrystalCycleView.PageIndicatorAlign.ALIGN_PARENT_RIGHT)//指示器显示的位置
        holder?.crystalCycleView?.setPageIndicator(intArrayOf(R.drawable.shape_circle_e8, R.drawable.shape_circle_9f))//指示器图标 颜色
                ?.setPageTransformer(CrystalCycleView.Transformer.DefaultTransformer)//指示器动画效果
        holder?.crystalCycleView?.setPages(object : CrystalViewHolderCreator<Any> {
            override fun createHolder(): NetworkImageHolderView {
                return NetworkImageHolderView()
            }
        }, bannerList)

        // With zero or one banner there is nothing to cycle, so paging is stopped; two or more
        // pages turn every 5000 ms.
        if (bannerList.size <= 1) {
            holder?.crystalCycleView?.stopTurning()
        } else {
            //开始滚动,传入时间5秒
            holder?.crystalCycleView?.startTurning(5000)
        }

        holder?.crystalCycleView?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The click position indexes bannerList directly, the same list that was handed to
                // setPages.
                BannerClickImpl.bannerJump(bannerList[position])
                DataClient.postEvent("F")
            }
        })
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * 获取UI展示的条目
     */
    override fun getItemCount(): Int {
        // Always one row, because the whole carousel lives in that single header.
        return 1
    }

    /**
     * ViewHolder 内部类
     */
    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val crystalCycleView: CrystalCycleView<BannerBean> = itemView.findViewById(R.id.mCrystalCycleView)
    }
}
