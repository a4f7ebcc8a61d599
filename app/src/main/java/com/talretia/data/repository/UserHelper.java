/*
 * Keeps the user id and login token in memory, backed by the USER preferences under the keys
 * UserId and UserToken. Setters write both the field and the preference. Getters read the
 * preference only when the field is empty, so a value saved by an earlier run is loaded on first
 * access. The fields are static, so one pair of values is shared across the process.
 */
package com.talretia.data.repository;

import android.text.TextUtils;

import com.pro.framework.util.PreferencesUtils;

public class UserHelper {

    private static String uid = "";
    private static String token = "";

    /**
     * Volatile so that the double-checked locking in sharedInstance never lets a thread outside
     * the lock see a partly built instance.
     */
    private static volatile UserHelper sharedInstance = null;

    public static UserHelper sharedInstance() {
        if (null == sharedInstance) {
            synchronized (UserHelper.class) {
                if (null == sharedInstance) {
                    sharedInstance = new UserHelper();
                }
            }
        }
        return sharedInstance;
    }

    public void setUid(String uid) {
        this.uid = uid;
        PreferencesUtils.setStringPreferences(PreferencesUtils.PreferenceType.USER, "UserId", uid);
    }

    public String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = PreferencesUtils.getStringPreferences(PreferencesUtils.PreferenceType.USER, "UserId", "");
        }
        return uid;
    }

    public void clearToken() {
        token = "";
        PreferencesUtils.remove(PreferencesUtils.PreferenceType.USER, "UserToken");
    }

    public void setToken(String token) {
        this.token = token;
        PreferencesUtils.setStringPreferences(PreferencesUtils.PreferenceType.USER, "UserToken", token);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferencesUtils.getStringPreferences(PreferencesUtils.PreferenceType.USER, "UserToken", "");
        }
        return token;
    }
}
