/*
 * Holds one page of articles, the list of article types and their Pagination; both lists use
 * StrategyNewsBean.
 */
package com.talretia.data.model.strategy;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class StrategyListResponse extends BaseApiResponse<StrategyListResponse> {

    private List<StrategyNewsBean> list;
    private List<StrategyNewsBean> news_type;

    /**
     * Both list getters return a fresh empty list when the field is null, so additions to that
     * result are lost; getPagination has no such fallback.
     */
    public List<StrategyNewsBean> getNews_type() {
        return news_type == null ? new ArrayList<>(0) : news_type;
    }

    public List<StrategyNewsBean> getList() {
        return list == null ? new ArrayList<>(0) : list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    private Pagination pagination;

}
