/*
 * Holds a list of GameBean.OpenServerBean entries; getList returns a new empty list on each call
 * when none is stored, otherwise the stored list itself.
 */
package com.talretia.data.model.strategy;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.game.GameBean;

import java.util.ArrayList;

public class StrategyOpenServerResponse extends BaseApiResponse<StrategyOpenServerResponse> {

    private ArrayList<GameBean.OpenServerBean> list;

    public ArrayList<GameBean.OpenServerBean> getList() {
        return list == null ? new ArrayList<>(0) : list;
    }
}
