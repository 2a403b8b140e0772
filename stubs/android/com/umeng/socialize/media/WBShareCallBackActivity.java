// Stand-in for Umeng social's WBShareCallBackActivity (com.umeng.socialize.media): not the real library; only the members this app calls.
// An empty Activity: no Weibo share callback ever arrives.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
