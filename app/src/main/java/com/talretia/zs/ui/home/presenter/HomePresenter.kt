/*
 * Loads the home screen games from the Home15 endpoint and passes the result to HomeView. Data
 * that casts to HomeGameResponse goes to onLoadHomeGamesSuccess, and anything else reports
 * ContentEmpty. Failures for this tag report NetEmpty when errorCode is -1 and ServerErrorEmpty
 * otherwise. Failures for any other tag are passed to the base presenter.
 */
package com.talretia.zs.ui.home.presenter

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.home.HomeGameResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig.HttpHelperTag
import com.talretia.zs.ui.home.view.HomeView
import com.pro.framework.widget.emptyview.EmptyEnum

class HomePresenter(mView: HomeView) : BasePresenter<HomeView>(mView) {

    fun getHomeData15() {
        // No request params are sent for this endpoint.
        AppCompatRepository().doGetRequestData(null, HttpHelperTag.Http_Tag_Home15,
                HomeGameResponse::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        // Replies for other tags are ignored here.
        when (apiTag) {
            HttpHelperTag.Http_Tag_Home15 -> {
                val data = modelRes?.data as? HomeGameResponse
                // The fallback runs when data is null or is not a HomeGameResponse, and it reports
                // an empty page.
                data?.let {
                    mvpView.onLoadHomeGamesSuccess(data)
                } ?: let { mvpView.loadDataFail("", EmptyEnum.ContentEmpty) }
            }
        }
    }

    override fun loadDataFail(apiTag: HttpHelperTag, errorCode: Int, params: MutableMap<String, String>?, errorMsg: String?) {
        when (apiTag) {
            HttpHelperTag.Http_Tag_Home15 -> {
                if (errorCode == -1) {
                    mvpView.loadDataFail("", EmptyEnum.NetEmpty)
                } else {
                    mvpView.loadDataFail("", EmptyEnum.ServerErrorEmpty)
                }
            }
            else -> super.loadDataFail(apiTag, errorCode, params, errorMsg)
        }
    }

}
