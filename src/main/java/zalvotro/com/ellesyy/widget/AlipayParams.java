/*
 * Plain string fields that describe one payment order and its notify URL.
 */
package zalvotro.com.ellesyy.widget;

public class AlipayParams {
    public String subject;
    public String out_trade_no;//订单号
    public String total_fee;
    public String body;
    public String notify_url;
}
