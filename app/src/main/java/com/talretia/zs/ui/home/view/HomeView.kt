/*
 * Home screen view contract: supplies a Context and receives the loaded HomeGameResponse on
 * success.
 */
package com.talretia.zs.ui.home.view

import android.content.Context
import com.talretia.data.base.mvp.BaseView
import com.talretia.data.model.home.HomeGameResponse

/**
 * 首页
 */
interface HomeView : BaseView {

    fun providerContext(): Context

    fun onLoadHomeGamesSuccess(res: HomeGameResponse)


}
