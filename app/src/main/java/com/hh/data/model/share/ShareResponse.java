/*
 * API response whose payload is a single ShareInfo held in the share field.
 */
package com.hh.data.model.share;

import com.hh.data.model.BaseApiResponse;

public class ShareResponse extends BaseApiResponse<ShareResponse> {
    private ShareInfo share;

    public ShareInfo getShare() {
        return share;
    }
}
