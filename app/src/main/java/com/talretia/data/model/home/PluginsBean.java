/*
 * Holds one page of plugin GameBean entries with its Pagination and a count. getApp_list and
 * setApp_list work on the field named list, and count is stored on its own, not taken from the
 * list size.
 */
package com.talretia.data.model.home;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.Pagination;
import com.talretia.data.model.game.GameBean;

import java.util.ArrayList;

public class PluginsBean extends BaseApiResponse<PluginsBean> {

    private ArrayList<GameBean> list;
    private int count;

    public ArrayList<GameBean> getApp_list() {
        return list;
    }

    public void setApp_list(ArrayList<GameBean> list) {
        this.list = list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    private Pagination pagination;

    public int getCount() {
        return count;
    }

}
