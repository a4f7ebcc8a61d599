package com.talretia.data.base.mvp

/**
* desc : 基类View，所有View接口需要继承该类
*/
interface BaseView {

    /**
     * 加载数据失败时调用
     * @param errorInfo 错误信息
     */
    fun loadDataFail(errorInfo: String?, obj: Any? = null)
}
