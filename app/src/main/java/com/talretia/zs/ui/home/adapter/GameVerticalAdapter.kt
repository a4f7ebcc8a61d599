/*
 * Adds a vlayout section with one item_vertical_game row per entry in gameList. Binding opens the
 * game's detail page on click and posts an analytics event chosen by its button status. It then
 * fills in the icon, a shortened name, the channel and description, up to three tags and the
 * download button. notifyItemById refreshes rows by app id through RecyclerView change
 * notifications.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.blankj.utilcode.util.SizeUtils
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.down.DownloadDataNotifyListener
import com.talretia.zs.ui.detail.GameDetailActivity
import com.talretia.zs.widget.helper.GameItemHelper
import com.pro.framework.util.StringUtils
import com.pro.framework.util.ViewUtil

class GameVerticalAdapter(private var context: Activity, private var gameList:List<GameBean>, private var itemType:Int) : DelegateAdapter.Adapter<GameVerticalViewHolder>(),DownloadDataNotifyListener{

    /**
     * E ids go with the plain variants and D ids with the Plu ones; only this adapter also sets an
     * all-versions id.
     */
    private val itemDataEvent by lazy {
        ItemDataEvent().setcInDetails("E_id1_1")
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

    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    override fun onCreateLayoutHelper(): LinearLayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return gameList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameVerticalViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_vertical_game,parent,false)
        return GameVerticalViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameVerticalViewHolder, position: Int) {
        val item=gameList[position]
        // Opens the detail screen for item.app_id before posting the event; statuses other than
        // "1" or "2" post nothing.
        holder?.rlItemView?.setOnClickListener {
            GameDetailActivity.showClass(context,item.app_id)
            if (item.app_btn_status == "2") {
                DataClient.postEvent(itemDataEvent.getcPluInDetails())
            } else if (item.app_btn_status == "1") {
                DataClient.postEvent(itemDataEvent.getcInDetails())
            }
        }

        setGameVerticalItem(context,holder,item)
    }

    private fun setGameVerticalItem(context: Context?, holder: GameVerticalViewHolder?, item: GameBean?) {
        // Returns at once on null, leaving the row unfilled.
        if (item==null||holder ==null)return
        // This list hides the rank badge and the channel label each time, so recycled rows never
        // show them.
        holder.flGameRank.visibility = View.GONE
        ViewUtil.setMarginStart(holder.ivItemGameIcon, SizeUtils.dp2px(12f))
        holder.ivItemGameIcon.setBackground(item.app_icon)
        // A 15-character name shows its first 12 characters plus "..."; a name of 12 characters or
        // fewer shows in full.
        holder.tvItemGameName.text = if (item.app_name.length > 12) item.app_name.substring(0,12) + "..." else item.app_name
        holder.gtvGameChannel.visibility=View.GONE
        // Without a channel only the short description shows; otherwise the slash_and_empty_
        // string is formatted with channel and description and read as HTML.
        holder.tvItemGameDec.text = if (TextUtils.isEmpty(item.app_channel)) item.app_desc_small
        else StringUtils.fromHtml(context?.getString(R.string.slash_and_empty_, item.app_channel, item.app_desc_small))
        // Trims the bean's own tag list to its first three, so any later reader of the same
        // GameBean also sees at most three tags.
        if (item.app_tag.size > 3) item.app_tag = item.app_tag.subList(0, 3)
        GameItemHelper.get().setGameTags(item, holder.tvGameFun1, holder.tvGameFun2, holder.tvGameFun3)
        holder.btItemDownload.bindGameBean(item,itemDataEvent)
    }

    /**
     * Matches are collected first, then each is notified at the first position in gameList that
     * holds an equal bean, with the bean as payload.
     */
    override fun notifyItemById(notifyId: String?) {
        val matches : ArrayList<GameBean> = ArrayList<GameBean>()
        for (bean in gameList) {
            if (bean.app_id == notifyId) {
                matches.add(bean)
            }
        }
        for (gameBean in matches) {
            notifyItemChanged(gameList.indexOf(gameBean), gameBean)
        }
    }

    override fun unregister() {

    }
}
