// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), written from the app's calls.
// Sharing goes through Android's share chooser here, which needs no platform keys: they are not kept.
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
