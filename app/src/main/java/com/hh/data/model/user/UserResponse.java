/*
 * API response parameterised on UserInfo, adding no fields of its own.
 */
package com.hh.data.model.user;

import com.hh.data.model.BaseApiResponse;

public class UserResponse extends BaseApiResponse<UserInfo> {
}
