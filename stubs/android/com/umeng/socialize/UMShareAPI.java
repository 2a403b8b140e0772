// Stand-in for Umeng social sign-in (com.umeng.socialize): not the real library; only the members this app calls.
// Every sign-in answers onCancel, except the next one after a test calls completeNextWith(uid).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static String nextUid;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the next sign-in call completes once with this uid instead of being cancelled. */
    public static void completeNextWith(String uid) {
        nextUid = uid;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    /**
     * This is empty here. In the Umeng SDK it forwards the platform sign-in screen's result to the
     * waiting listener, whereas this stub answers through the main-thread post in answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void answer(final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = nextUid;
        nextUid = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (uid == null) {
                listener.onCancel(platform, 0);
                return;
            }
            Map<String, String> data = new HashMap<>();
            for (String key : new String[]{"uid", "openid", "unionid", "name", "nickname", "screen_name"}) {
                data.put(key, key.endsWith("name") ? "user" + uid : uid);
            }
            listener.onComplete(platform, 0, data);
        });
    }
}
