// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk), written from the app's calls.
// Nothing is sent anywhere: init is recorded in the log (tag "UMConfigure").
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    /** The stand-ins always record to the log; the SDK's own debug output has no counterpart here. */
    public static void setLogEnabled(boolean enabled) {
    }
}
