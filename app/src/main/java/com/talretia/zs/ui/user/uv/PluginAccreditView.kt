/*
 * Declares the plugin accredit view's success callback, whose result object is optional.
 */
package com.talretia.zs.ui.user.uv

import com.talretia.data.base.mvp.BaseView

//插件授权视图
interface PluginAccreditView: BaseView{
    fun requestSuccess(obj: Any? = null)
}
