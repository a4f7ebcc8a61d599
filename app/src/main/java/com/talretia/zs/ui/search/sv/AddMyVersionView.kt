/*
 * Callback the add-version presenter calls once the server accepts a version.
 */
package com.talretia.zs.ui.search.sv

import com.talretia.data.base.mvp.BaseView

interface AddMyVersionView : BaseView {
    fun addMyVersionSuccess()
}
