// Stand-in for Umeng social's WXCallbackActivity (com.umeng.socialize.weixin.view): not the real library; only the members this app calls.
// An empty Activity: no WeChat callback ever arrives.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
