// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): not the real library; only the members this app calls.
// The sign-in platforms; convertToEmun turns a stored toString() back into the platform (null if none).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, SINA, QQ;

    public static SHARE_MEDIA convertToEmun(String name) {
        for (SHARE_MEDIA m : values()) {
            if (m.toString().equals(name)) return m;
        }
        return null;
    }
}
