/*
 * Binds GameBean entries into vertical list rows: an optional rank badge, icon, name with channel
 * and description, up to three tags, a download button, and a tap that opens the detail screen and
 * posts a DataClient event. A keyword set through setKeyWord changes how setChannelAndDesc lays
 * out the text. It triggers no refresh, so it only shows on the next bind. One itemDataEvent
 * instance serves both the tap handling and every bound GameDownloadButton.
 */
package com.talretia.zs.ui.home.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.ui.detail.GameDetailActivity
import com.talretia.zs.utils.KeyWordUtil
import com.talretia.zs.widget.GameDownloadButton
import com.talretia.zs.widget.GameIconImageView
import com.talretia.zs.widget.helper.GameItemHelper
import com.pro.framework.util.StringUtils
import com.pro.framework.util.VerificationUtils
import com.pro.framework.util.ViewUtil

/**
 * showRankView is nullable and always compared with == true, so null behaves like false.
 */
class GameListAdapter(
    var context: Activity,
    private val showRankView: Boolean? = false,
    event: ItemDataEvent? = null
) : BaseQuickAdapter<GameBean, BaseViewHolder>(R.layout.item_vertical_game) {

    /**
     * A null or empty value means no highlighting and selects the merged channel/description
     * layout.
     */
    private var keyWord: String? = null
    /**
     * The elvis operator covers the whole builder chain. A caller-supplied event is used
     * unchanged, and the default codes are built only when none is given.
     */
    internal val itemDataEvent by lazy {
        event?: ItemDataEvent()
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

    fun setKeyWord(keyWord: String?) {
        this.keyWord = keyWord
    }

    override fun convert(helper: BaseViewHolder?, item: GameBean?) {
        item?.let {
            val tvRank = helper?.getView<TextView>(R.id.tvItemGameRank)
            if (showRankView == true) {
                setGameRank(tvRank, helper?.adapterPosition)
            }
            // Both the badge and its margin are set on every bind, because rows are recycled and
            // could otherwise keep a stale state.
            helper?.setGone(R.id.flGameRank,showRankView == true)

            helper?.getView<GameIconImageView>(R.id.ivItemGameIcon)?.run {
                setBackground(item.app_icon)
                ViewUtil.setMarginStart(this, SizeUtils.dp2px(if(showRankView == true) 0f else 12f))
            }
            setChannelAndDesc(helper, item)
            // This trims the bean itself, so the stored tag list stays cut after the bind; for
            // example, five tags become the first three.
            if (item.app_tag?.size ?: 0 > 3) {
                item.app_tag = item.app_tag?.subList(0, 3)
            }
            helper?.let {
                val rlItemView = helper.getView<RelativeLayout>(R.id.rlItemView)
                rlItemView?.setOnClickListener {
                    if (VerificationUtils.isFastDoubleClick())
                        return@setOnClickListener
                    GameDetailActivity.showClass(context, item.app_id)
                    // Status "2" posts the getcPluInDetails code and "1" posts getcInDetails; any
                    // other status posts nothing.
                    if(item.app_btn_status == "2") {
                        DataClient.postEvent(itemDataEvent.getcPluInDetails())
                    }else if(item.app_btn_status == "1") {
                        DataClient.postEvent(itemDataEvent.getcInDetails())
                    }
                }
            }
            GameItemHelper.get().setGameTags(
                item,
                helper?.getView<TextView>(R.id.tvGameFun1),
                helper?.getView<TextView>(R.id.tvGameFun2),
                helper?.getView<TextView>(R.id.tvGameFun3)
            )
            helper?.getView<GameDownloadButton>(R.id.btItemDownload)?.bindGameBean(item, itemDataEvent)
        }
    }

    private fun setChannelAndDesc(helper: BaseViewHolder?, item: GameBean?) {
        if (helper == null || item == null)
            return
        // filterMode is true when there is no keyword, and highlighting happens only when it is
        // false.
        val filterMode = TextUtils.isEmpty(keyWord)
        val emptyChannel = TextUtils.isEmpty(item.app_channel)
        // With both a keyword and a channel, the name is cut to 8 characters plus "..." before
        // KeyWordUtil highlights it; otherwise it is cut at 12. For example, a 15-character name
        // becomes 8+"..." or 12+"...".
        val gameName: CharSequence = if (!filterMode && !emptyChannel) {
            KeyWordUtil.matcherSearchTitle(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_FF9C20
                ),
                if (item.app_name.length > 8) "${item.app_name.substring(
                    0,
                    8
                )}..." else item.app_name, keyWord ?: ""
            )
        } else if (item.app_name.length > 12) {
            "${item.app_name.substring(0, 12)}..."
        } else {
            item.app_name
        }
        helper.setText(R.id.tvItemGameName, gameName)
        val gtvGameChannel = helper.getView<TextView>(R.id.gtvGameChannel)
        val tvItemGameDec = helper.getView<TextView>(R.id.tvItemGameDec)
        // The channel label is hidden explicitly because a recycled row may still show a channel
        // from an earlier bind.
        if ((filterMode || emptyChannel) && gtvGameChannel != null) {
            gtvGameChannel.visibility = View.GONE
        }
        // With a keyword and a channel, the label and the plain description show. With a channel
        // but no keyword, both merge into one HTML string from slash_and_empty_. With no channel,
        // only the description shows.
        if (!emptyChannel) {
            if (!filterMode) {
                gtvGameChannel?.visibility = View.VISIBLE
                gtvGameChannel?.text = item.app_channel
                tvItemGameDec.text = item.app_desc_small
            } else {
                tvItemGameDec.text = StringUtils.fromHtml(
                    context.getString(R.string.slash_and_empty_, item.app_channel, item.app_desc_small)
                )
            }
        } else {
            tvItemGameDec.text = item.app_desc_small
        }
    }

    /**
     * 排行榜逻辑
     */
    private fun setGameRank(tvRank: TextView?,rank: Int?) {
        if (tvRank == null || rank == null)
            return
        tvRank.text = ""
        // The size is reset on each call, since a recycled view may carry WRAP_CONTENT from a
        // lower rank.
        tvRank.layoutParams.width = SizeUtils.dp2px(24f)
        tvRank.layoutParams.height = SizeUtils.dp2px(24f)
        when (rank) {
            0 -> {
                tvRank.setBackgroundResource(R.drawable.game_rank_one)
            }
            1 -> {
                tvRank.setBackgroundResource(R.drawable.game_rank_two)
            }
            2 -> {
                tvRank.setBackgroundResource(R.drawable.game_rank_three)
            }
            else -> {
                // Beyond the top three there is no badge, and the text is the 1-based rank; for
                // example, position 4 shows "5".
                tvRank.layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                tvRank.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                tvRank.setBackgroundResource(R.color.transparent)
                tvRank.text = "${rank.plus(1)}"
            }
        }
    }

    /**
     * This matches app_id across the data list and notifies each match with its bean as payload;
     * no match means no notification.
     */
    fun notifyItemChanged(notifyId: String?) {
        val list = data.filter { it.app_id == notifyId }.toList()
        list.forEach {
            notifyItemChanged(data.indexOf(it), it)
        }
    }

    fun unregister() {
    }
}
