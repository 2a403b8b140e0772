// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): not the real library; only the members this app calls.
// No WeChat here: a pay request is never paid; it opens <package>.wxapi.WXPayEntryActivity with an unpaid result (errCode -1).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra(PayResp.EXTRA_TYPE, 0) != PayResp.TYPE) return false;
                BaseResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(PayResp.EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Every request, whatever its type or fields, is answered here as a failed
                // payment, and true is always returned; the WeChat SDK instead hands the request
                // to the WeChat app.
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(PayResp.EXTRA_TYPE, PayResp.TYPE).putExtra(PayResp.EXTRA_ERR_CODE, -1));
                return true;
            }
        };
    }
}
