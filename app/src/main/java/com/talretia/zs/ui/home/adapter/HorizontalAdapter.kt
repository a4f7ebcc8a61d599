/*
 * Shows a fixed list of games in a horizontal RecyclerView: icon, name, channel and download
 * button, with a tap that opens the detail screen. Item spacing is computed per position during
 * binding. deleteDownload refreshes rows by game id.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.ui.detail.GameDetailActivity
import com.pro.framework.util.ViewUtil

class HorizontalAdapter(private val context: Activity, private var mGameList: List<GameBean>) :
    RecyclerView.Adapter<GameHorizontalViewHolder>() {

    /**
     * The codes match GameListAdapter's defaults, but they cannot be replaced by the caller.
     */
    private val itemDataEvent by lazy {
        ItemDataEvent()
            .setcInDetails("E_id1_1")
            .setcPluInDetails("D_id1_1")
            .setcDownload("E_id1_2")
            .setcPluDownload("D_id1_2")
            .setcPause("E_id1_3")
            .setcPluPause("D_id1_3")
            .setcContinue("E_id1_4")
            .setcPluContinue("D_id1_4")
            .setcInstall("E_id1_5")
            .setcPluInstall("D_id1_5")
            .setcAllVersion("E_id1_6")
    }

    override fun getItemCount(): Int {
        return mGameList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameHorizontalViewHolder {
        // Inflating without a parent drops the layout's root params, which is why onBindViewHolder
        // sets WRAP_CONTENT params itself.
        val view = View.inflate(context, R.layout.item_horizontal_game, null)
        return GameHorizontalViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameHorizontalViewHolder, position: Int) {
        val item = mGameList[position]
        holder?.llItemView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The first item gets a 6dp start margin and the others 9dp; only the last item also gets
        // a 6dp end margin.
        ViewUtil.setMarginStart(holder?.llItemView, SizeUtils.dp2px(if (position == 0) 6f else 9f))
        if (position == mGameList.size - 1) {
            ViewUtil.setMarginEnd(holder?.llItemView, SizeUtils.dp2px(6f))
        }
        holder?.llItemView?.setOnClickListener {
            GameDetailActivity.showClass(context, item.app_id)
            if(item.app_btn_status == "2") {
                DataClient.postEvent(itemDataEvent.getcPluInDetails())
            }else if(item.app_btn_status == "1") {
                DataClient.postEvent(itemDataEvent.getcInDetails())
            }
        }
        setGameHorizontalItem(holder, item)
    }

    /**
     *  游戏Item
     */
    private fun setGameHorizontalItem(holder: GameHorizontalViewHolder?, item: GameBean?) {
        if (item == null || holder == null) return
        holder.ivItemGameIcon.setBackground(item.app_icon)
        holder.tvItemGameName.text = item.app_name
        // The second line shows the channel, not a description.
        holder.tvItemGameDec.text = item.app_channel
        holder.btItemDownload.bindGameBean(item, itemDataEvent)
    }

    /**
     * Each game whose app_id matches is re-notified with the bean as payload; an unknown id does
     * nothing.
     */
    fun deleteDownload(deleteId: String?) {
        val list = mGameList.filter { it.app_id == deleteId }.toList()
        list.forEach {
            notifyItemChanged(mGameList.indexOf(it),it)
        }
    }

    fun unregister() {
    }
}
