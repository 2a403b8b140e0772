// Stand-in for Umeng social's PlatformConfig (com.umeng.socialize): not the real library; only the members this app calls.
// Platform keys are accepted and not used: no platform is reached.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
