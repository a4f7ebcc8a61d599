/*
 * Wraps one ShareInfo; getShare returns null when none is present.
 */
package com.talretia.data.model.share;

import com.talretia.data.model.BaseApiResponse;

public class ShareResponse extends BaseApiResponse<ShareResponse> {

    private ShareInfo share;

    public ShareInfo getShare() {
        return share;
    }


}
