/*
 * Describes one game gift pack: the user's code, id, title, description, game, channel, expiry,
 * app id, status and add time, all as strings. Only the user code can be changed after creation,
 * through setUser_gift_code.
 */
package com.talretia.data.model.gift;

import java.io.Serializable;

/**
 * <p>项目描述：游戏礼包实体</p>
 */
public class GiftBagBean implements Serializable {

    private String user_gift_code;
    private String gift_id;
    private String gift_title;
    private String gift_desc;
    private String gift_game;
    private String gift_channel;
    private String gift_expire_time;
    private String app_id;
    /**
     * Compare as text, for example "200".equals(getGift_status()); any other value matches none of
     * the three states.
     */
    private String gift_status;//100 未领取，200 已领取，300 已完成
    private String gift_add_time;


    public String getGift_title() {
        return gift_title;
    }

    public String getGift_desc() {
        return gift_desc;
    }

    public String getUser_gift_code() {
        return user_gift_code;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_game() {
        return gift_game;
    }

    public String getGift_expire_time() {
        return gift_expire_time;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getGift_status() {
        return gift_status;
    }

    public String getGift_add_time() {
        return gift_add_time;
    }

    public void setUser_gift_code(String user_gift_code) {
        this.user_gift_code = user_gift_code;
    }
}
