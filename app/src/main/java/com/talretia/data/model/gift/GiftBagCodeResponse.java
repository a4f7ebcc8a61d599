/*
 * Returns the code and gift id for a claimed gift pack. setGift_id lets the caller overwrite the
 * id, while the code is read-only.
 */
package com.talretia.data.model.gift;

import com.talretia.data.model.BaseApiResponse;

/**
 * <p>项目描述：礼包-领取礼包</p>
 */
public class GiftBagCodeResponse extends BaseApiResponse<GiftBagCodeResponse> {

    private String gift_code;
    private String gift_id;

    public String getGift_code() {
        return gift_code;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }
}
