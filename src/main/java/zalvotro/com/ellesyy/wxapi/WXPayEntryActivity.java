/*
 * Shows the outcome of a WeChat payment. An IWXAPI created in onCreate parses the launching intent
 * with handleIntent and calls back onReq or onResp on this activity. onResp writes a success,
 * failure or cancel message into tv_paresult. The header hides its search controls, and its back
 * text finishes the activity. onNewIntent repeats the same handling when a new intent reaches the
 * running instance.
 */
package zalvotro.com.ellesyy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zalvotro.com.ellesyy.R;

import org.xutils.common.util.LogUtil;

/**
 * 微信支付跳转页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private TextView tv_paresult,tv_back,tv_title,tv_search;
    private ImageView iv_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        // This is looked up before the intent is handed to the api, because onResp writes the
        // payment result into it.
        tv_paresult=(TextView)findViewById(R.id.tv_paresult);
        topbar();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }
    /*加载头部*/
    private void topbar() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search =(TextView) findViewById(R.id.tv_search);
        iv_search=(ImageView)findViewById(R.id.iv_search);
        tv_title.setText("支付结果");
        iv_search.setVisibility(View.GONE);
        tv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and that same intent is passed
        // on to the api.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d( "onPayFinish,errCode=" + baseResp.errCode);
        // 5: 微信支付回调
        if (baseResp.getType() == 5) {
            LogUtil.d( "onPayFinish,errCode=" + baseResp.errCode);
            // Code 0 shows success, -1 shows failure and -2 shows a user cancel. Any other code
            // leaves the earlier text unchanged.
            if (baseResp.errCode == 0) {
               tv_paresult.setText("支付成功");
            }else if(-1==baseResp.errCode){
                tv_paresult.setText("支付失败");
            }else {
                if(-2==baseResp.errCode){
                    tv_paresult.setText("你取消了支付");
                }
            }
        }
    }
}
