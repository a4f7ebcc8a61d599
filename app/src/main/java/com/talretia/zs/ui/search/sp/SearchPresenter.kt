/*
 * Runs paged keyword searches for games and maps results and failures onto view states.
 * getSearchData issues a GET with a fixed page size of ten; onLoadDataSuccess passes the list and
 * pagination on, and loadDataFail picks an empty-state kind from the error code and page number.
 */
package com.talretia.zs.ui.search.sp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.game.ListGameResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.search.sv.SearchView
import com.pro.framework.widget.emptyview.EmptyEnum

class SearchPresenter(view: SearchView) : BasePresenter<SearchView>(view) {

    fun getSearchData(key: String?, page: Int) {
        val map = hashMapOf<String, String>().apply {
            put("page", page.toString())
            put("keyword", key ?: "")
            put("pageSize", "10")
        }
        AppCompatRepository().doGetRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Search, ListGameResponse::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        // Without a ListGameResponse body the view shows the content-empty state; with one, a null
        // app_list passes null list and pagination through.
        val data = modelRes?.data as? ListGameResponse
        data?.let {
            getMvpView().getSearchResult(it.app_list?.list, it.app_list?.pagination)
        } ?:apply {
            getMvpView().loadDataFail("", EmptyEnum.ContentEmpty)
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: MutableMap<String, String>?, errorMsg: String?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Search -> {
                // Error code -1 shows the no-network state; otherwise a failure on page 1, read
                // back from the request params, shows the server-error state, and later pages go
                // to the base handler.
                if (errorCode == -1) {
                    //没网络
                    getMvpView().loadDataFail("", EmptyEnum.NetEmpty)
                } else if (params?.get("page") == "1") {
                    //第一页加载错误，提示重新加载
                    getMvpView().loadDataFail("", EmptyEnum.ServerErrorEmpty)
                } else
                    super.loadDataFail(apiTag, errorCode, params, errorMsg)
            }
            else -> {}
        }
    }
}
