/*
 * Base Activity for screens that implement BaseView, with a default empty-state kind and an empty
 * failure handler.
 */
package com.talretia.zs.base.component

import com.talretia.data.base.mvp.BaseView
import com.pro.framework.widget.emptyview.EmptyEnum

abstract class BaseLoadingActivity: BaseActivity(), BaseView {
    var emptyEnum = EmptyEnum.ContentEmpty

    override fun loadDataFail(errorInfo: String?, obj: Any?) {
    }
}
