/*
 * Holds one page of gift packs with pagination. getList turns a null list into a new empty list
 * that is not stored, while getPagination may return null.
 */
package com.talretia.data.model.gift;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.Pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>项目描述：礼包列表</p>
 */
public class GiftBagListResponse extends BaseApiResponse<GiftBagListResponse> {

    private Pagination pagination;
    private List<GiftBagBean> list;

    public List<GiftBagBean> getList() {
        return list == null ? new ArrayList<>(0) : list;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
