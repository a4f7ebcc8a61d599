/*
 * Loads game lists for a GameListView from two sources: a paged container list, fetched by page
 * number and container code, and a plugin list, requested by posting the package names of
 * installed non-system apps. Both requests pass the presenter itself as the repository callback.
 * Results therefore come back through onLoadDataSuccess and loadDataFail, which tell the two
 * sources apart by HttpHelperTag and forward to the view.
 */
package com.talretia.zs.ui.gl.glp

import android.content.pm.ApplicationInfo
import com.talretia.data.base.mvp.BasePresenter
import com.talretia.data.model.BaseApiResponse
import com.talretia.data.model.game.ListGameResponse
import com.talretia.data.model.home.PluginsBean
import com.talretia.data.repository.AppCompatRepository
import com.talretia.data.repository.InterfaceConfig
import com.talretia.zs.MGApplication
import com.talretia.zs.ui.gl.glv.GameListView
import com.pro.framework.thread.ThreadPool
import com.pro.framework.widget.emptyview.EmptyEnum

/**
 * @title : 通用游戏列表
 */
class GameListPresenter(mView: GameListView) : BasePresenter<GameListView>(mView) {

    /**
     * 分类游戏信息
     * @param page Int
     * @param onlyCode String
     */
    fun getGameList(page: Int, onlyCode: String) {
        // The page is sent as text, so loadDataFail later compares the page param against the
        // string "1" to detect a first-page failure.
        val map = HashMap<String, String>().apply {
            this["page"] = page.toString()
            this["container_only_code"] = onlyCode
        }
        AppCompatRepository().doGetRequestData(
                map, InterfaceConfig.HttpHelperTag.Http_Tag_ContainerList, ListGameResponse::class.java, this
        )
    }

    /**
     * 获取本地插件对应的游戏列表
     */
    fun getPlugGameList() {
        // The installed-package scan runs on a ThreadPool worker, and the request is also started
        // from that worker.
        ThreadPool.execute {
            val context = MGApplication.getInstance()
            val packageManager = context.packageManager
            val packages = packageManager.getInstalledPackages(0)
            val builder = StringBuilder()
            val list = ArrayList<String>()
            packages.forEach {
                // Keeps only apps whose FLAG_SYSTEM bit is clear. A comma follows each kept name,
                // so two apps a and b give "a,b," with a trailing comma.
                if (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0) {
                    list.add(it.packageName)
                    builder.append(it.packageName)
                    builder.append(",")
                }
            }
            val map = HashMap<String, String>().apply {
                this["packageName"] = builder.toString()
            }
            AppCompatRepository().doPostRequestData(
                    map, InterfaceConfig.HttpHelperTag.Http_Tag_PlugList, PluginsBean::class.java, this@GameListPresenter
            )
        }
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when(apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_ContainerList -> {
                // A missing or mistyped body yields an empty list here, while the plugin branch
                // below passes app_list through even when it is null.
                val baseBean = modelRes?.data as? ListGameResponse
                mvpView.onLoadGamesSuccess(baseBean?.list?: arrayListOf(), baseBean?.pagination)
            }
            InterfaceConfig.HttpHelperTag.Http_Tag_PlugList -> {
                val baseBean = modelRes?.data as? PluginsBean
                mvpView.onLoadGamesSuccess(baseBean?.app_list, baseBean?.pagination)
            }
            else -> {}
        }
    }

    override fun loadDataFail(
            apiTag: InterfaceConfig.HttpHelperTag,
            errorCode: Int,
            params: Map<String, String>?,
            errorMsg: String?
    ) {
        when(apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_ContainerList,
            InterfaceConfig.HttpHelperTag.Http_Tag_PlugList -> {
                // errorCode -1 shows the network empty state for either source.
                if (errorCode == -1) {
                    mvpView.loadDataFail("", EmptyEnum.NetEmpty)
                } else {
                    // Only the container request carries a page parameter. A plugin-list failure
                    // with any code other than -1 therefore always falls through to the base
                    // handling.
                    if (params?.get("page") == "1") {
                        mvpView.loadDataFail("", EmptyEnum.ServerErrorEmpty)
                    } else {
                        super.loadDataFail(apiTag, errorCode, params, errorMsg)
                    }
                }
            }
            else -> {}
        }
    }
}
