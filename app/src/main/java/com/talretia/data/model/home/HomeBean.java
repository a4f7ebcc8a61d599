/*
 * Holds one list of GameBean entries; getApp_list returns that ArrayList itself, or null when none
 * is stored.
 */
package com.talretia.data.model.home;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.game.GameBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean extends BaseApiResponse<HomeBean> {

    private ArrayList<GameBean> app_list;

    public List<GameBean> getApp_list() {
        return app_list;
    }

}
