/*
 * Binds game entries into grid cells that are each a quarter of the screen wide, measured from the
 * activity given to setActivity. An entry with an empty app_id becomes a "request version"
 * placeholder with no download button. Any other entry shows its icon, channel text and a download
 * button that carries the shared itemDataEvent. A click on a cell runs the constructor callback
 * and may post an analytics event. The two refresh methods find rows by app_id and notify them
 * with the bean as payload.
 */
package com.talretia.zs.ui.home.adapter

import android.support.v4.app.SupportActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.game.GameBean
import com.talretia.zs.R
import com.talretia.zs.data.DataClient
import com.talretia.zs.data.ItemDataEvent
import com.talretia.zs.widget.GameDownloadButton
import com.talretia.zs.widget.GameIconImageView
import com.luck.picture.lib.tools.ScreenUtils

class GameAllVersionAdapter(
        val onGameClickListener: (game: GameBean) -> Unit = {}
):BaseQuickAdapter<GameBean,BaseViewHolder>(R.layout.item_glid_game){
    // Used only to measure the screen width for the cell size.
    private var mBaseLoadActivity: SupportActivity? = null

    // Built once and shared by every row and its download button; pairs plain and "Plu" event ids
    // for details, download, pause, continue and install.
    private val itemDataEvent by lazy {
        ItemDataEvent()
                .setcInDetails("M_id1_1")
                .setcPluInDetails("M_id1_6")
                .setcDownload("M_id1_2")
                .setcPluDownload("M_id1_7")
                .setcPause("M_id1_3")
                .setcPluPause("M_id1_8")
                .setcContinue("M_id1_4")
                .setcPluContinue("M_id1_9")
                .setcInstall("M_id1_5")
                .setcPluInstall("M_id1_10")
    }

    fun setActivity( baseLoadActivity: SupportActivity?) {
        this.mBaseLoadActivity = baseLoadActivity
    }

    override fun convert(helper: BaseViewHolder, item: GameBean) {
        val view=helper.getView<LinearLayout>(R.id.llItemView)
        // Each item takes a quarter of the screen width
        view?.layoutParams?.width = ScreenUtils.getScreenWidth(mBaseLoadActivity) / 4
        // A new listener is set on every bind, so it always captures the item now shown in the
        // recycled view.
        view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onGameClickListener.invoke(item)
                // Status "2" posts the Plu details id and "1" posts the plain one; any other
                // status posts nothing, though the callback has already run.
                if (item.app_btn_status == "2") {
                    DataClient.postEvent(itemDataEvent.getcPluInDetails())
                } else if (item.app_btn_status == "1") {
                    DataClient.postEvent(itemDataEvent.getcInDetails())
                }
            }
        })
        // Null or empty app_id both count as the placeholder case.
        if (TextUtils.isEmpty(item.app_id)) {
            helper.setImageResource(R.id.ivItemGameIcon, R.drawable.request_virsion)
               .setText(R.id.tvItemGameName, R.string.request_version)
               .setTextColor(R.id.tvItemGameName, ContextCompat.getColor(mContext, R.color.text_color_5E5E5E))
            // Hidden here and shown again in the other branch, because a recycled holder may keep
            // the button state of its last item.
            helper.setVisible(R.id.btItemDownload, false)
        } else {
            helper.getView<GameIconImageView>(R.id.ivItemGameIcon)?.setBackground(item.app_icon, SizeUtils.dp2px(12f))
            helper.setText(R.id.tvItemGameName, item.app_channel)
               .setTextColor(R.id.tvItemGameName, ContextCompat.getColor(mContext, R.color.text_color_2C2C2C))
            helper.setVisible(R.id.btItemDownload, true)
            helper.getView<GameDownloadButton>(R.id.btItemDownload)?.bindGameBean(item, itemDataEvent)
        }
    }

    // Gathers matches first, then notifies each at the first position where data holds an equal
    // bean.
    fun deleteDownload(deleteId: String?) {
        val matches: ArrayList<GameBean> = ArrayList<GameBean>()
        for (bean in data) {
            if (bean.app_id== deleteId) {
                matches.add(bean)
            }
        }
        for (gameBean in matches) {
            notifyItemChanged(data.indexOf(gameBean), gameBean)
        }
    }

    // Same lookup as deleteDownload, reached by app_id.
    fun notifyItemChanged(notifyId: String?) {
        val matches: ArrayList<GameBean> = ArrayList<GameBean>()
        for (bean in data) {
            if (bean.app_id == notifyId) {
                matches.add(bean)
            }
        }
        for (gameBean in matches) {
            notifyItemChanged(data.indexOf(gameBean), gameBean)
        }
    }


    fun unregister() {
    }
}
