/*
 * Carries the withdrawal page data: bind status, account, cash earnings, amount options and the
 * points balance with its rate, from which a total is derived.
 */
package com.talretia.data.model.cash;

import com.talretia.data.model.BaseApiResponse;

import java.util.List;

/**
 * <p>项目描述：现金提现-支持提现目标</p>
 */
public class WDListResponse extends BaseApiResponse<WDListResponse> {

    private String alipay_status;//是否已绑定：100绑定，200未绑定
    private List<WDAmount> list;
    private String alipay_account;
    private double money;//现金收益
    private double coin_rate = 0d;//积分兑换比例 100分xx元
    private int user_coin = 0;//用户积分 用户积分 * 兑换比例 = xxx总额

    /**
     * 总额
     */
    public double getAmount() {
        // An int times a double gives a double, so 250 points at a rate of 0.01 returns 2.5, and
        // the default values return 0.0.
        return user_coin * coin_rate;
    }

    public int getUser_coin() {
        return user_coin;
    }


    public List<WDAmount> getList() {
        return list;
    }

    public void setList(List<WDAmount> list) {
        this.list = list;
    }

    public String getAlipay_status() {
        return alipay_status;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public double getMoney() {
        return money;
    }

}
