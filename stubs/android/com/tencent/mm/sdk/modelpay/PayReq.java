// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): not the real library; only the members this app calls.
// The order fields of a pay request; the stand-in never pays it.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}
