// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): not the real library; only the members this app calls.
// Sends requests and reads results back out of an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
