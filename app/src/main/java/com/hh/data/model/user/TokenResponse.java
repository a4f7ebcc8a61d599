/*
 * API response that carries only a token string.
 */
package com.hh.data.model.user;

import com.hh.data.model.BaseApiResponse;

public class TokenResponse extends BaseApiResponse<TokenResponse> {
    private String token;

    public String getToken() {
        return token;
    }
}
