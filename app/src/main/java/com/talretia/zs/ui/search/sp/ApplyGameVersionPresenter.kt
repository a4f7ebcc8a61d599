/*
 * Fetches one game's list of versions to vote on and passes results to the view. getVoteList posts
 * the game id, and onLoadDataSuccess dispatches on the request tag, sending either the vote list
 * or a vote confirmation to the view; any other tag is ignored.
 */
package com.talretia.zs.ui.search.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.home.VoteListResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.search.sv.ApplyGameVersionView
import com.pro.framework.widget.emptyview.EmptyEnum

class ApplyGameVersionPresenter(view: ApplyGameVersionView) :
    BasePresenter<ApplyGameVersionView>(view) {

    fun getVoteList(
        gameId: String?
    ) {
        val map = hashMapOf<String, String>().apply {
            put("gameId", gameId ?: "")
        }
        AppCompatRepository().doPostRequestData(
            map, InterfaceConfig.HttpHelperTag.Http_Tag_Get_Vote_List, VoteListResponse::class.java, this
        )
    }

    override fun onLoadDataSuccess(
        apiTag: InterfaceConfig.HttpHelperTag?,
        modelRes: BaseApiResponse<*>?
    ) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Vote_Version -> {
                getMvpView().voteVersionSuccess()
            }

            InterfaceConfig.HttpHelperTag.Http_Tag_Get_Vote_List -> {
                // A missing body, or one that is not a VoteListResponse, falls to the apply branch
                // and shows the content-empty state; a valid body with a null list gives the view
                // an empty list instead.
                val data = modelRes?.data as? VoteListResponse
                data?.let {
                    getMvpView().getVoteListSuccess(data = it.list ?: arrayListOf())
                } ?: apply {
                    getMvpView().loadDataFail("", EmptyEnum.ContentEmpty)
                }
            }
            else -> {}
        }
    }

}
