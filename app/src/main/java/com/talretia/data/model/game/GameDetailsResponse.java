package com.talretia.data.model.game;

import com.talretia.data.model.BaseApiResponse;

import java.io.Serializable;

/**
 * <p>项目描述：游戏-详情-返回实体</p>
 */
public class GameDetailsResponse extends BaseApiResponse<GameBean> implements Serializable {

}
