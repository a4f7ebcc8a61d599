/*
 * Login helpers built on UserHelper and the USER preferences, where being logged in means
 * UserHelper holds a non-empty token. saveUser stores the id and token through UserHelper and the
 * whole UserInfo as JSON under the key UserInfo. getUserInfo reads that JSON back only while
 * logged in. clearUserInfo removes the JSON and the token but leaves the stored user id.
 */
package com.talretia.data.repository;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talretia.data.model.user.UserInfo;
import com.pro.framework.util.PreferencesUtils;

public class UserOperationUtil {

    public static boolean whetherLogin() {
        return !TextUtils.isEmpty(UserHelper.sharedInstance().getToken());
    }

    /**
     * Saves a UserInfo that holds only this token, so the stored uid is also overwritten with
     * whatever id a fresh UserInfo carries.
     */
    public static void saveUserToken(String token) {
        UserInfo tempUser = new UserInfo();
        tempUser.setToken(token);
        saveUser(tempUser);
    }

    public static String getUserToken() {
        String token = UserHelper.sharedInstance().getToken();
        if (token == null) {
            token = getUserInfo().getToken();
        }
        return token == null ? "" : token;
    }

    public static String getUserID() {
        String uid = UserHelper.sharedInstance().getUid();
        if (uid == null) {
            uid = getUserInfo().getUser_id();
        }

        return uid == null ? "" : uid;
    }

    public static void saveUser(UserInfo userInfo) {
        if (null != userInfo) {
            // Keeps the current token when the incoming info has none, so saving a profile without
            // a token does not log the user out.
            if (TextUtils.isEmpty(userInfo.getToken())) userInfo.setToken(UserHelper.sharedInstance().getToken());
            UserHelper.sharedInstance().setUid(userInfo.getUser_id());
            UserHelper.sharedInstance().setToken(userInfo.getToken());
            PreferencesUtils.setStringPreferences(PreferencesUtils.PreferenceType.USER, "UserInfo", new Gson().toJson(userInfo));
        }
    }

    public static UserInfo getUserInfo() {
        UserInfo user = null;
        if (whetherLogin()) {
            String info = PreferencesUtils.getStringPreferences(PreferencesUtils.PreferenceType.USER, "UserInfo", "");
            if (!TextUtils.isEmpty(info)) {
                user = new Gson().fromJson(info, UserInfo.class);
            }
        }

        // When logged out or nothing is stored, returns a new UserInfo holding only the stored
        // uid, so callers never receive null.
        if (null == user) {
            user = new UserInfo();
            user.setUser_id(UserHelper.sharedInstance().getUid());
        }
        return user;
    }

    public static void clearUserInfo() {
        clearAll();
    }

    private static void clearAll() {
        final PreferencesUtils.PreferenceType type = PreferencesUtils.PreferenceType.USER;
        PreferencesUtils.remove(type, "UserInfo");
        UserHelper.sharedInstance().clearToken();
    }
}
