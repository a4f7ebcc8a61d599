// Stand-in for the ishumei anti-fraud SDK's SmAntiFraud (com.ishumei.smantifraud), written from the app's calls.
// No network: the device id is a random id made once and kept in SharedPreferences "smantifraud".
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.UUID;

public final class SmAntiFraud {
    private SmAntiFraud() {
    }

    /** This device's id, the same across calls and restarts (until the app's data is cleared). */
    public static synchronized String getDeviceId() {
        SharedPreferences prefs = Utils.getApp().getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
