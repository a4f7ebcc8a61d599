/*
 * Loads one game's details for a GameDetailView. getGameDetail sends the request through the
 * repository and passes this presenter as the callback. The repository replies through
 * onLoadDataSuccess or loadDataFail, keyed by request tag. Both map the reply to one view call:
 * either the parsed response or an empty-state kind.
 */
package com.talretia.zs.ui.detail.dp

import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.game.GameDetailsResponse
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.ui.detail.dv.GameDetailView
import com.pro.framework.widget.emptyview.EmptyEnum

class GameDetailPresenter(mView: GameDetailView)
    : BasePresenter<GameDetailView>(mView) {

    fun getGameDetail(id: String) {
        val params = hashMapOf<String, String>()
        params["app_id"] = id
        // A new repository object is made for each request.
        AppCompatRepository().doGetRequestData(
            params, InterfaceConfig.HttpHelperTag.Http_Tag_Home_Game_Detail, GameDetailsResponse::class.java, this
        )
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Home_Game_Detail -> {
                // takeIf gives null when the model is null or of another type. apply returns its
                // non-null receiver, so the run branch only covers those cases.
                modelRes.takeIf { it is GameDetailsResponse }?.apply {
                    mvpView.onLoadGameDetailComplete(this as GameDetailsResponse)
                } ?: kotlin.run {
                    // A success with an unusable body is shown as empty content, not as an error.
                    mvpView.loadDataFail("", EmptyEnum.ContentEmpty)
                }
            }
            else -> {}
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        // Tags other than the detail request are ignored here, after the base handling.
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Home_Game_Detail -> {
                // Error code -1 shows the network empty state; any other code shows the
                // server-error state.
                if (errorCode == -1) {
                    mvpView.loadDataFail("", EmptyEnum.NetEmpty)
                } else
                    mvpView.loadDataFail("", EmptyEnum.ServerErrorEmpty)

            }
            else -> {}
        }
    }

}
