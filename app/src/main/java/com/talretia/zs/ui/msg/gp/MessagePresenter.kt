/*
 * Loads message center pages through AppCompatRepository, with this presenter as the callback.
 * Before each page reaches the view, ids of opened messages are read from a JSON list in
 * preferences and the matching items are flagged as opened. When a message is tapped, its id is
 * added to that stored list on a thread pool. The msgOpenTag key is the only state the read and
 * write paths share.
 */
package com.talretia.zs.ui.msg.gp

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.convert.Convert
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.msg.MessageBean
import com.talretia.data.model.msg.MessageListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.msg.gv.MessageView
import com.pro.framework.thread.ThreadPool
import com.pro.framework.util.PreferencesUtils

/**
 * 消息中心的presenter
 */
class MessagePresenter(mView: MessageView) : BasePresenter<MessageView>(mView) {

    /**
     * 获取消息列表
     */
    fun getMessageList(page: Int) {
        val params =
            HashMap<String, String>().apply {
                put("page", page.toString())
            }
        // The presenter is passed as the callback, so the response comes back through
        // onLoadDataSuccess tagged with Http_Tag_MsgIndex.
        AppCompatRepository().doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_MsgIndex,
            MessageListResponse::class.java,
            this
        )
    }

    /**
     * Only the message index tag is handled; responses for any other tag are ignored.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_MsgIndex -> {
                // If the response is not a MessageListResponse, msgRes is null and the view
                // receives null.
                val msgRes = (modelRes as? MessageListResponse)?.data
                // A null list becomes an empty list here, so the view only gets a null list when
                // msgRes itself is null.
                msgRes?.list = setMsgList(msgRes?.list)
                mvpView.onLoadMsgListComplete(msgRes)
            }
            else -> {
            }
        }
    }

    /**
     * Changes the items in place and returns the same list; each id is looked up with a linear
     * contains over the saved ids.
     */
    private fun setMsgList(list: List<MessageBean>?) : List<MessageBean> {
        if (null == list) return ArrayList<MessageBean>(0)

        val saveList = getSaveMsgList()
        list.forEach {
            if (saveList.contains(it.msg_id)) {
                it.isOpen = true
            }
        }
        return list
    }

    /**
     * Returns an empty list when nothing is stored or the stored text fails to parse as a JSON
     * string array.
     */
    private fun getSaveMsgList(): ArrayList<String> {
        val savedIds: ArrayList<String> = ArrayList()
        val listStr = PreferencesUtils.getStringPreferences(msgOpenTag, "")
        if (listStr != null && !TextUtils.isEmpty(listStr)) {

            try {
                // A stored value such as ["12","15"] yields two ids, which are copied into
                // savedIds.
                val list: ArrayList<String> = Gson().fromJson(listStr, object : TypeToken<List<String>>() {}.type)
                val size = list.size
                for (i in 0 until size) {
                    savedIds.add(list[i])
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
        return savedIds
    }

    /**
     * Reads, adds and rewrites the whole list, skipping ids already present, so tapping the same
     * message twice stores it once.
     */
    fun saveOpenMsg(msgId : String) {
        ThreadPool.execute {
            val list = getSaveMsgList()
            if (!list.contains(msgId)) {
                list.add(msgId)
            }
            PreferencesUtils.setStringPreferences(msgOpenTag, Convert.formatJson(list).toString())
        }
    }

    private val msgOpenTag = "msgOpenTag"

}
