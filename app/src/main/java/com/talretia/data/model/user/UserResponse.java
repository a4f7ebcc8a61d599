package com.talretia.data.model.user;

import com.talretia.data.model.BaseApiResponse;

/**
 * @Description: 返回用户信息实例
 */
public class UserResponse extends BaseApiResponse<UserInfo> {
}
