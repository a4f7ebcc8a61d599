/*
 * Holds one tip string, returned as is and possibly null.
 */
package com.talretia.data.model.msg;

import com.talretia.data.model.BaseApiResponse;

public class MessageTipResponse extends BaseApiResponse<MessageTipResponse> {

    private String tip;

    public String getTip() {
        return tip;
    }
}
