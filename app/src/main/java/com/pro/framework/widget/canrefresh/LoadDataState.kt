package com.pro.framework.widget.canrefresh

/**
 * description:  定义页面数据的多种状态
 */
enum class LoadDataState {
    EMPTY, //空数据
    NO_ENOUGH_PAGE, //不够一页
    LOAD_COMPLETE,//完成全部加载
    LOAD_MORE,//滑动继续加载更多
    /**
     * Kept apart from LOAD_MORE_FAIL so the two failure cases stay distinct.
     */
    LOAD_FAIL,
    LOAD_SUCCESS,
    LOAD_MORE_FAIL //加载更多失败
}
