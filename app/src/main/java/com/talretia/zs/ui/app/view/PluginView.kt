/*
 * View callbacks for library configuration: supplying a Context and reporting configuration
 * success.
 */
package com.talretia.zs.ui.app.view

import android.content.Context

import com.talretia.data.base.mvp.BaseView

/**
 * 加载类库配置
 */
interface PluginView : BaseView{
    fun providerContext() : Context
    fun configSuccess()
}
