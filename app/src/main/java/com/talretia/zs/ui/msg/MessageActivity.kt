/*
 * Shows the message center as a paged, refreshable list, asking MessagePresenter for each page and
 * handing results back to the base class through loadDataSuccess. The presenter marks messages
 * whose ids were saved as opened, and the adapter greys those rows. Tapping a row logs an
 * analytics event, navigates through the banner jump logic using the message's goto type and URL,
 * and asks the presenter to save the id. Each finished load also posts an intent on EventBus with
 * msgTip false.
 */
package com.talretia.zs.ui.msg

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talretia.data.model.banner.BannerBean
import com.talretia.data.model.msg.MessageBean
import com.talretia.data.model.msg.MessageListResponse
import com.talretia.zs.R
import com.talretia.zs.base.component.BaseRefreshActivity
import com.talretia.zs.base.listener.BannerClickImpl
import com.talretia.zs.data.DataClient
import com.talretia.zs.ui.msg.gp.MessagePresenter
import com.talretia.zs.ui.msg.gv.MessageView
import org.greenrobot.eventbus.EventBus

/**
 * 消息中心页面
 */
class MessageActivity : BaseRefreshActivity<MessageBean, BaseViewHolder>(), MessageView {

    /**
     * Created on first use and shared by page loading and the row click handler, so both use one
     * presenter bound to this view.
     */
    private val msgPresenter by lazy { MessagePresenter(this) }


    override fun initEnv() {
        setCenterTitle(R.string.msg_center)
        super.initEnv()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so messages opened by a tap are re-marked from the
        // saved ids when the user comes back, and a page already loaded is not appended again.
        onRefresh()
    }

    /**
     * page comes from the base refresh class, so the presenter requests whatever page that class
     * is currently on.
     */
    override fun refreshDataList() {
        msgPresenter.getMessageList(page)
    }

    override fun getRefreshAdapter(): BaseQuickAdapter<MessageBean, BaseViewHolder> {
        // The layout manager is set only if the base layout holds a can_content_view RecyclerView;
        // otherwise the call is skipped.
        findViewById<RecyclerView>(R.id.can_content_view)?.layoutManager = LinearLayoutManager(this)

        return object : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {
            override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
                val tvMsgDesc = helper?.getView(R.id.tvMsgDesc) as? TextView
                // isOpen is only set by the presenter from saved ids, so the light grey colour
                // means the id was saved before this page loaded.
                val textColor = if (item?.isOpen == true)
                    ContextCompat.getColor(this@MessageActivity, R.color.text_color_C9C9C9)
                else
                    ContextCompat.getColor(this@MessageActivity, R.color.text_color_2C2C2C)
                tvMsgDesc?.setTextColor(textColor)
                tvMsgDesc?.text = item?.msg_content

                helper?.setText(R.id.tvMsgTime, item?.msg_add_time)
                helper?.itemView?.setOnClickListener {
                    val clickMap = HashMap<String, String>().apply {
                        // A null id is sent as an empty string, and the same empty string is what
                        // gets saved as opened below.
                        put("content", item?.msg_id ?: "")
                    }
                    DataClient.postEvent("P_id1_2", clickMap)
                    BannerClickImpl.bannerJump(
                        BannerBean(
                            item?.msg_goto_type,
                            item?.msg_goto_url
                        )
                    )
                    // Saving runs in the background and does not change item.isOpen, so this row
                    // keeps its dark text until the list reloads, such as on the next resume.
                    msgPresenter.saveOpenMsg(item?.msg_id ?: "")
                }

                // Hides the divider on the last row only: with 3 items, positions 0 and 1 show it
                // and position 2 does not.
                helper?.setVisible(
                    R.id.ivMsgLine,
                    helper.adapterPosition < data.size - 1
                )
            }
        }
    }

    /**
     * A null response passes a null list and pagination to the base class, and the message tip is
     * still cleared.
     */
    override fun onLoadMsgListComplete(msgRes: MessageListResponse?) {
        loadDataSuccess(msgRes?.list, msgRes?.pagination)
        val intent = Intent("ACTION_MSG_TIP")
        intent.putExtra("msgTip", false)
        EventBus.getDefault().post(intent)
    }

    override fun isLazyPage(): Boolean {
        return true
    }

}
