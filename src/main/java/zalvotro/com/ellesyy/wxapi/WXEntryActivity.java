/*
 * Provides a WeChat callback screen; all behaviour comes from WXCallbackActivity.
 */
package zalvotro.com.ellesyy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
