/*
 * Response model whose body carries a single token string, read through getToken.
 */
package com.talretia.data.model.user;

import com.talretia.data.model.BaseApiResponse;

public class TokenResponse extends BaseApiResponse<TokenResponse> {
    private String token;

    public String getToken() {
        return token;
    }
}
