/*
 * One row of withdrawal history, with amount, points, order id, time and status all held as
 * strings.
 */
package com.talretia.data.model.cash;

import java.io.Serializable;

/**
 * <p>项目描述：提现记录</p>
 */
public class WDRecordBean implements Serializable {


    /**
     * Compare these against getStatus() with equals; a status matching neither code counts as
     * neither success nor failure.
     */
    public static final String WD_STATUS_SUCCESS = "200";//成功
    public static final String WD_STATUS_FAIL = "300";//失败

    private String money;
    private String user_coin;
    private String order_id;
    private String create_time;
    private String status;

    public String getMoney() {
        return money;
    }

    public String getUserCoin() {
        return user_coin;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getCreateTime() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }
}
