// Stand-in for Umeng push's PushAgent (com.umeng.message), written from the app's calls.
// No push server: the device token, tags and aliases are kept on the device (SharedPreferences "umeng_push"),
// callbacks answer before the call returns, and a message is delivered with deliverClick.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context app;
    private final SharedPreferences prefs;
    private final TagManager tagManager;
    private int displayNotificationNumber;
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    /** Answer to addAlias/deleteAlias. */
    public interface AliasCallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private PushAgent(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        tagManager = new TagManager(prefs);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void onAppStart() {
        Log.i(TAG, "app start");
    }

    /** Answers onSuccess with this device's token (made once and kept). */
    public synchronized void register(IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    /** How many of the app's push notifications may stay in the notification bar. */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Delivers a clicked push message to the registered click handler (on the caller's thread). */
    public void deliverClick(UMessage message) {
        notificationClickHandler.handleMessage(app, message);
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** Sets this device's alias of {@code type} (one per type). */
    public void addAlias(String alias, String type, AliasCallBack callBack) {
        boolean ok = prefs.edit().putString("alias_" + type, alias).commit();
        callBack.onMessage(ok, type + "=" + alias);
    }

    /** Removes the alias of {@code type} if it is {@code alias}. */
    public void deleteAlias(String alias, String type, AliasCallBack callBack) {
        boolean ok = alias.equals(prefs.getString("alias_" + type, null))
                && prefs.edit().remove("alias_" + type).commit();
        callBack.onMessage(ok, ok ? type + " removed" : "no alias " + alias + " of " + type);
    }
}
