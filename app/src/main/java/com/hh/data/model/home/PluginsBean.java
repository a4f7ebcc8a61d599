/*
 * Wraps a response whose only payload is a list of GameItemBean entries, returned and replaced as
 * the same list object.
 */
package com.hh.data.model.home;

import com.hh.data.model.BaseApiResponse;

import java.util.List;

public class PluginsBean extends BaseApiResponse<PluginsBean> {
    private List<GameItemBean> app_list;

    public List<GameItemBean> getApp_list() {
        return app_list;
    }

    public void setApp_list(List<GameItemBean> app_list) {
        this.app_list = app_list;
    }
}
