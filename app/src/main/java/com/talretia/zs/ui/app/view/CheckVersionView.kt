package com.talretia.zs.ui.app.view

import com.talretia.data.base.mvp.BaseView

/**
 * Callbacks for the version check; hasNewVersion fires only when a newer version is found.
 */
interface CheckVersionView : BaseView{
    /**
     * 发现新版本
     */
    fun hasNewVersion()
}
