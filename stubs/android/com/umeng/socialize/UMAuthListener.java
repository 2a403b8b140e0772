// Stand-in for Umeng social's UMAuthListener (com.umeng.socialize): not the real library; only the members this app calls.
// How UMShareAPI reports a sign-in or profile request: completed, failed or cancelled.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
