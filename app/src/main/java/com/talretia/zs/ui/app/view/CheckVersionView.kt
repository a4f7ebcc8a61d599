package com.talretia.zs.ui.app.view

import com.talretia.data.base.mvp.BaseView

/**
 * Callbacks for the version check; hashNewVersion fires only when a newer version is found.
 */
interface CheckVersionView : BaseView{
    /**
     * 发现新版本
     */
    fun hashNewVersion()
}
