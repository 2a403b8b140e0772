// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): not the real library; only the members this app calls.
// The base of requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
