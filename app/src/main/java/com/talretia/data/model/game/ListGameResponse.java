/*
 * Holds a page of game search results with its pagination, plus a nested app_list of the same
 * type, so results may sit at either level. No getter here replaces null.
 */
package com.talretia.data.model.game;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.Pagination;

import java.util.ArrayList;

/**
 * 搜索-游戏列表
 */
public class ListGameResponse extends BaseApiResponse<ListGameResponse> {
    private Pagination pagination;
    private ArrayList<GameBean> list;
    private ListGameResponse app_list;

    public ListGameResponse getApp_list() {
        return app_list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public ArrayList<GameBean> getList() {
        return list;
    }
}
