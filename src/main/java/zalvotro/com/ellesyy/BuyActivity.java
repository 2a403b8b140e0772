/*
 * Lists the server's purchasable offers and starts a WeChat payment for the one tapped. onCreate
 * fetches api/Pay/goodslist into the goods list behind a SimpleAdapter. onResume refreshes the
 * gold and VIP balance from api/User/userInfo. A tap sends the offer's ID to api/Pay/createorder,
 * whose Data fields fill a PayReq. All three requests go through get, and ok turns each reply into
 * its JSON or into null after toasting the server's message.
 */
package zalvotro.com.ellesyy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Recharge gold / buy VIP: the server's offers, paid through WeChat. Nothing is credited here; the
 * server credits a paid order and the me tab re-reads userInfo.
 */
public class BuyActivity extends BaseActivity {
    private TextView tv_wallet;
    private SharedPre sharedPre;
    /**
     * The adapter and the click listener share this list: a row position indexes straight into it,
     * so it holds one map per offer in server order. It is final so the adapter always points at
     * the same list.
     */
    private final List<Map<String, String>> goods = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        sharedPre = new SharedPre(this);
        topbar("充值");
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        ListView lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new SimpleAdapter(this, goods, R.layout.item_goods, new String[]{"Name", "Desc", "Price"}, new int[]{R.id.tv_name, R.id.tv_desc, R.id.tv_price});
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ID key is stored in each map but not bound to any row view, so the tap can
                // still order by it.
                createOrder(goods.get(position).get("ID"));
            }
        });
        // Dismissed in onFinished rather than onSuccess, so it closes whether the goods list
        // request succeeds or fails; goodsId is passed as null for this call.
        final SweetAlertDialog pDialog = loading(this);
        get("api/Pay/goodslist", null, new Cb() {
            @Override
            public void onSuccess(String s) {
                JSONObject jo = ok(s);
                JSONArray arr = jo == null ? null : jo.optJSONArray("Data");
                if (arr == null) return;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject g = arr.optJSONObject(i);
                    Map<String, String> m = new HashMap<>();
                    m.put("ID", g.optString("ID"));
                    m.put("Name", g.optString("Name"));
                    m.put("Price", g.optString("Price"));
                    // Desc joins only the positive parts. Gold 100 and VipDays 30 give "100金币
                    // VIP30天". Gold 0 and VipDays 7 give "VIP7天". Both zero give an empty
                    // description.
                    m.put("Desc", (g.optInt("Gold") > 0 ? g.optInt("Gold") + "金币 " : "") + (g.optInt("VipDays") > 0 ? "VIP" + g.optInt("VipDays") + "天" : ""));
                    goods.add(m);
                }
                // Rows are appended, never replaced; this load runs once per activity instance.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
                pDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        // The balance is re-read on every resume, so a change made while the user was in another
        // app or screen shows on return.
        super.onResume();
        get("api/User/userInfo", null, new Cb() {
            @Override
            public void onSuccess(String s) {
                JSONObject jo = ok(s);
                JSONObject d = jo == null ? null : jo.optJSONObject("Data");
                // A negative VipDays from the server is shown as 0 through Math.max.
                if (d != null) tv_wallet.setText("我的金币：" + d.optInt("Point") + "个    我的会员：" + Math.max(0, d.optInt("VipDays")) + "天");
            }
        });
    }

    private void createOrder(String goodsId) {
        get("api/Pay/createorder", goodsId, new Cb() {
            @Override
            public void onSuccess(String s) {
                JSONObject jo = ok(s);
                JSONObject d = jo == null ? null : jo.optJSONObject("Data");
                // On failure ok has already toasted the message; a missing Data simply stops here
                // without opening WeChat.
                if (d == null) return;
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = d.optString("PartnerId");
                req.prepayId = d.optString("PrepayId");
                req.nonceStr = d.optString("NonceStr");
                req.timeStamp = d.optString("TimeStamp");
                // The package value is fixed; every other signed field comes from the server's
                // order reply.
                req.packageValue = "Sign=WXPay";
                req.sign = d.optString("Sign");
                WXAPIFactory.createWXAPI(BuyActivity.this, "YOUR_WECHAT_APP_ID").sendReq(req);
            }
        });
    }

    /** The reply when ErrorCode is 0; otherwise toasts the server's Message and returns null. */
    private JSONObject ok(String s) {
        try {
            JSONObject jo = new JSONObject(s);
            if (jo.optInt("ErrorCode") == 0) return jo;
            Toast.makeText(this, jo.optString("Message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
        }
        // A reply that is not JSON falls through to null silently, with no toast.
        return null;
    }

    /**
     * Every request carries appId and token. goodsId is put into the map even when it is null, as
     * it is for the goods list and user info calls.
     */
    private void get(String path, String goodsId, Cb cb) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("goodsId", goodsId);
        x.http().get(new RequestParams(ParameterUtil.BaseUrl + path + "?sign=" + ParameterUtil.getUrl(map)), cb);
    }
}
