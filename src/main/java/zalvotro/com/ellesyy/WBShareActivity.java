package zalvotro.com.ellesyy;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博的微博分享后回调的Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
