/*
 * Fetches one page of the home rank game list and turns the outcome into RankListView callbacks.
 * getHomeRankList sends the page number through AppCompatRepository with the Http_Tag_HomeRank tag
 * and passes this presenter as the receiver. The outcome comes back through onLoadDataSuccess or
 * loadDataFail, which act only on that tag.
 */
package com.talretia.zs.ui.rank.rp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.game.ListGameResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.rank.rv.RankListView
import com.pro.framework.widget.emptyview.EmptyEnum

import java.util.ArrayList
import java.util.HashMap

class RankPresenter(mView: RankListView) : BasePresenter<RankListView>(mView) {

    /**
     * 分页获取排行游戏列表数据
     * @param page
     */
    fun getHomeRankList(page: Int) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        AppCompatRepository().doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_HomeRank,
            ListGameResponse::class.java,
            this
        )
    }


    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_HomeRank -> {
                val response = modelRes?.data as? ListGameResponse
                // A missing response or a missing app_list is shown as empty content. An app_list
                // with a null list is passed on as an empty ArrayList, so the view never receives
                // a null list.
                if (response != null && response.app_list != null) {
                    mvpView.onLoadRankGamesSuccess(response.app_list.list ?: ArrayList(), response.app_list.pagination)
                } else
                    mvpView.loadDataFail("", EmptyEnum.ContentEmpty)
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_HomeRank -> {
                // Code -1 maps to the network-empty state and every other error code maps to the
                // server-error state, both with an empty message.
                if (errorCode == -1)
                    mvpView.loadDataFail("", EmptyEnum.NetEmpty)
                else
                    mvpView.loadDataFail("", EmptyEnum.ServerErrorEmpty)
            }
        }
    }
}
