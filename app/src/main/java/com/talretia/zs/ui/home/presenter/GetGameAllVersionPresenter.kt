/*
 * Fetches every version of one game by app id and turns the reply into view callbacks. A non-empty
 * app_list goes to getGameAllVersionResult with one blank GameBean appended. A missing or empty
 * list reports ContentEmpty. Failures report NetEmpty for errorCode -1 and ServerErrorEmpty
 * otherwise.
 */
package com.talretia.zs.ui.home.presenter

import com.blankj.utilcode.util.ObjectUtils
import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.game.GameBean
import com.talretia.data.model.home.HomeBean
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig.HttpHelperTag
import com.talretia.zs.ui.home.view.GameAllVersionView
import com.pro.framework.widget.emptyview.EmptyEnum

class GetGameAllVersionPresenter(view: GameAllVersionView) : BasePresenter<GameAllVersionView>(view) {

    fun getGameAllVersionList(appID: String?) {
        val map = HashMap<String, String>()
        // A null id is sent as an empty string because the map holds only non-null values.
        map["app_id"] = appID ?: ""
        AppCompatRepository().doGetRequestData(map, HttpHelperTag.Http_Tag_All_Version, HomeBean::class.java, this)
    }

    /**
     * Left empty; replies are handled in the overload that also receives the request params.
     */
    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: MutableMap<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        val gameData = modelRes?.data as? HomeBean

        // 判断接口是否有返回，并且数据不为空
        if (gameData != null && !ObjectUtils.isEmpty(gameData.app_list)) {
            // Appends a default entry after the real ones, so the view gets one more item than the
            // server sent, e.g. 3 versions become 4 items.
            gameData.app_list.add(GameBean())
            mvpView.getGameAllVersionResult(gameData.app_list ?: ArrayList())
        } else {
            // 接口返回数据是空
            mvpView.loadDataFail("", EmptyEnum.ContentEmpty)
        }
    }

    override fun loadDataFail(apiTag: HttpHelperTag, errorCode: Int, params: MutableMap<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        // -1 is treated as a network failure; every other code counts as a server error.
        if (errorCode == -1) {
            mvpView.loadDataFail("", EmptyEnum.NetEmpty)
        } else {
            mvpView.loadDataFail("", EmptyEnum.ServerErrorEmpty)
        }
    }
}
