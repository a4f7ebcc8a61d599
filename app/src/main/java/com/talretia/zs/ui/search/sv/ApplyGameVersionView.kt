/*
 * Receives vote lists and vote confirmations from the version presenter.
 */
package com.talretia.zs.ui.search.sv

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.home.VoteBean

interface ApplyGameVersionView : BaseView {
    fun voteVersionSuccess()
    fun getVoteListSuccess(data: List<VoteBean>)

}
