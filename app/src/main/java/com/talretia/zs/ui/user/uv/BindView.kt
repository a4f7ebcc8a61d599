/*
 * Declares the single success callback for binding, carrying an optional result.
 */
package com.talretia.zs.ui.user.uv

import com.talretia.data.base.mvp.BaseView

//绑定视图
interface BindView: BaseView{
    fun requestSuccess(obj: Any? = null)
}
