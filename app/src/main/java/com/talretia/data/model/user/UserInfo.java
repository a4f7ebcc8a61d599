/*
 * Serializable holder of a user's profile fields and token. It has one getter and one setter per
 * field and no logic of its own.
 */
package com.talretia.data.model.user;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String user_id;
    /**
     * Stored in the same object as the profile, so serializing a UserInfo also writes out the
     * token.
     */
    private String token;
    private String user_avatar;
    private String user_nickname;
    private String user_phone;
    /**
     * Kept as a String like the other text fields, so any arithmetic on it needs parsing first.
     */
    private String user_coin;
    /**
     * The only numeric field. Nothing in this class gives meaning to its values.
     */
    private int user_sex;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_coin() {
        return user_coin;
    }

    public void setUser_coin(String user_coin) {
        this.user_coin = user_coin;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }
}
