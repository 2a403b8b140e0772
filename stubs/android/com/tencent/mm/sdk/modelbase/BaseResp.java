// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): not the real library; only the members this app calls.
// A result handed to IWXAPIEventHandler.onResp: errCode 0 ok, -1 failed, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
