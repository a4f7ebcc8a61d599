/*
 * Callbacks a rank list screen implements: it receives a page of games with optional pagination,
 * and it supplies a Context.
 */
package com.talretia.zs.ui.rank.rv

import android.content.Context

import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.Pagination
import com.talretia.data.model.game.GameBean

import java.util.ArrayList

interface RankListView : BaseView {

    fun onLoadRankGamesSuccess(items: ArrayList<GameBean>, pagination: Pagination? = null)

    fun providerContext(): Context
}
