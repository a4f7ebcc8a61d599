/*
 * Wraps the withdrawal history rows; getList hands back the stored list as is, null included.
 */
package com.talretia.data.model.cash;

import com.talretia.data.model.BaseApiResponse;

import java.util.List;

/**
 * <p>项目描述：提现记录列表</p>
 */
public class WDRecordListResponse extends BaseApiResponse<WDRecordListResponse> {

    private List<WDRecordBean> list;

    public List<WDRecordBean> getList() {
        return list;
    }



}
