/*
 * Shows a home-screen row of newly listed games, read from a JSON list cached in shared
 * preferences and laid out in a horizontal RecyclerView. The constructor inflates the layout,
 * parses the cache once, then binds the title, the "more" link and the adapter. If the cache
 * yields no bean or no apps, the view hides itself. showContentView later re-derives visibility
 * from that same parsed bean, which is never reloaded.
 */
package com.talretia.zs.widget.helper

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.talretia.data.model.home.HomeGameResponse
import com.talretia.zs.R
import com.talretia.zs.common.listener.BaseClickListener
import com.talretia.zs.ui.gl.GameListActivity
import com.talretia.zs.ui.home.adapter.HorizontalAdapter
import com.pro.framework.storage.SpUtils
import kotlinx.android.synthetic.main.view_new_game_list_layout.view.*

/**
 * 首页-新上游戏列表
 */
class WidgetNewGameListLayout @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    //数据源
    private var mDataBean: HomeGameResponse.HomeGameListBean? = null
    // Stays null when setup hid the view, so the list then has no adapter.
    private var horizontalAdapter: HorizontalAdapter? = null

    // The layout must be added before setView runs, since setView reads its child views.
    init {
        addView(LayoutInflater.from(context).inflate(R.layout.view_new_game_list_layout, null, false))
        loadDataBean()
        setView()
    }

    //获取缓存的列表数据
    private fun loadDataBean() {
        // Reads the cached JSON under the key home_new_game_list; a null result is treated by
        // setView as no data.
        mDataBean = GsonUtils.fromJson(SpUtils.getString("home_new_game_list", ""), HomeGameResponse.HomeGameListBean::class.java)
    }

    //布局
    private fun setView() {
        if (mDataBean == null || ObjectUtils.isEmpty(mDataBean!!.container_app_list)) {
            visibility = View.GONE
            return
        }
        val containerTitle = mDataBean!!.container_title ?: ""
        tvItemMoreTitle.text = containerTitle
        val totalNum = mDataBean!!.pagination?.totalNum ?: 0
        // The link shows only above 10 games, e.g. totalNum 11 shows it, while 10 or a missing
        // pagination (0) hides it.
        if (totalNum > 10) {
            tvItemGameMore.visibility = View.VISIBLE
        } else {
            tvItemGameMore.visibility = View.GONE
        }
        // Opens the full game list by container code and title, passing empty strings for null
        // values.
        tvItemGameMore.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                //游戏列表
                GameListActivity.showClass(mDataBean?.container_only_code ?: "", mDataBean?.container_title ?: "")
            }
        })

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL//水平RecyclerView
        fl_root_view.layoutManager = linearLayoutManager
        if (context != null) {
            // The app list was already checked non-null and non-empty above.
            horizontalAdapter = HorizontalAdapter(context as Activity, mDataBean?.container_app_list!!)
        }
        fl_root_view.adapter = horizontalAdapter
    }

    //显示或隐藏
    fun showContentView() {
        // Uses the same empty check as setView, so this never shows a row that was left unbound.
        if (mDataBean == null || ObjectUtils.isEmpty(mDataBean!!.container_app_list)) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }
}
