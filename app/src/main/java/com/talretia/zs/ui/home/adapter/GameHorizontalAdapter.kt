/*
 * Adds exactly one vlayout row to a page: a RecyclerView that scrolls the whole game list sideways
 * through HorizontalAdapter. Download notifications by app id go to that inner adapter. The inner
 * adapter exists only after the row has been bound once.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.down.DownloadDataNotifyListener

class GameHorizontalAdapter(private val context: Activity, private var gameList:List<GameBean>,private var itemType:Int) : DelegateAdapter.Adapter<HorizontalViewHolder>(),DownloadDataNotifyListener {
    /**
     * Replaced on every bind and null before the first, so notifyItemById does nothing until the
     * row is bound.
     */
    private var horizontalAdapter: HorizontalAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, parent, false)
        return HorizontalViewHolder(view)
    }

    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * Every position reports the itemType given to the constructor.
     */
    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    override fun onBindViewHolder(holder: HorizontalViewHolder, position: Int) {
        // The inner list is set up only when the inflated root view is itself a RecyclerView.
        if (holder.itemView is RecyclerView) {
            val recyclerView = holder.itemView as RecyclerView

            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager
            horizontalAdapter = HorizontalAdapter(context, gameList)
            recyclerView.adapter = horizontalAdapter
        }
    }

    /**
     * One row holds the entire list; its items scroll inside the nested RecyclerView.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Calls the inner deleteDownload, which refreshes the rows whose app_id matches.
     */
    override fun notifyItemById(notifyId: String?) {
        horizontalAdapter?.deleteDownload(notifyId)
    }

    override fun unregister() {

    }
}
