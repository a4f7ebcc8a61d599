/*
 * Receives search results and pagination, either of which may be null, and supplies a Context.
 */
package com.talretia.zs.ui.search.sv

import android.content.Context
import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.Pagination
import com.talretia.data.model.game.GameBean

interface SearchView : BaseView {
    fun providerContext(): Context
    fun getSearchResult(data: List<GameBean>?, pagination: Pagination?)
}
