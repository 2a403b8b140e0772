// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay): not the real library; only the members this app calls.
// A pay result (type 5); the EXTRA_ keys carry it in the Intent that opens <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final int TYPE = 5;
    public static final String EXTRA_TYPE = "wxstub_resp_type";
    public static final String EXTRA_ERR_CODE = "wxstub_err_code";

    @Override
    public int getType() {
        return TYPE;
    }
}
