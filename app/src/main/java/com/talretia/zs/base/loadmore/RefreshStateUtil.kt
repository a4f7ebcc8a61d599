/*
 * Maps a page-load result to a list state. Nothing loaded with no pagination is a failure, and
 * zero rows with pageTotal 0 is empty. Otherwise pageTotal is compared with page: pageTotal 3 at
 * page 2 gives LOAD_MORE, and at page 3 it gives LOAD_COMPLETE.
 */
package com.talretia.zs.base.loadmore

import com.talretia.data.model.Pagination
import com.pro.framework.widget.canrefresh.LoadDataState

class RefreshStateUtil {

    fun getLoadState(pagination: Pagination?, page: Int, dataSize: Int): LoadDataState = when {
        dataSize <= 0 && pagination == null -> LoadDataState.LOAD_FAIL
        dataSize == 0 && pagination != null && pagination.pageTotal == 0 -> LoadDataState.EMPTY
        // Rows arrived but without pagination, so whether more pages exist is unknown.
        pagination == null -> LoadDataState.LOAD_MORE_FAIL
        else -> if (pagination.pageTotal > page) LoadDataState.LOAD_MORE else LoadDataState.LOAD_COMPLETE
    }
}
