/*
 * Wraps a home response holding a banner list and an app entry list, and its getters return the
 * stored lists themselves, which are null when never set.
 */
package com.hh.data.model.home;

import com.hh.data.model.BaseApiResponse;
import com.hh.data.model.banner.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean extends BaseApiResponse<HomeBean> {

    private ArrayList<BannerBean> banner;
    private ArrayList<GameItemBean> app_list;

    /**
     * The field is an ArrayList but is returned as List, so callers see the same object through
     * the wider type.
     */
    public List<GameItemBean> getApp_list() {
        return app_list;
    }

    public ArrayList<BannerBean> getBanner() {
        return banner;
    }

    public void setApp_list(ArrayList<GameItemBean> app_list) {
        this.app_list = app_list;
    }

    public void setBanner(ArrayList<BannerBean> banner) {
        this.banner = banner;
    }
}
