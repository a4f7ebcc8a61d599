/*
 * Declares the tag view's success callback, which may receive an optional result.
 */
package com.talretia.zs.ui.user.uv

import com.talretia.data.base.mvp.BaseView

//标签视图
interface TagView: BaseView{
    fun requestSuccess(obj: Any? = null)
}
