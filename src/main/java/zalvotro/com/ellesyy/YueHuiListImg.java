/*
 * Shows the members signed up for one appointment as a list of avatars, names and VIP badges. The
 * appointment id arrives as the "list" intent extra and is put into a detail URL with the stored
 * appId and token. A Volley string request fetches that URL, Gson parses the reply into
 * yueHuiInfoBean, and its member list is appended to the adapter. Tapping a row opens that
 * member's profile only when the member's sex differs from the user's own. The request carries tag
 * "44" so onDestroy can cancel it.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;

public class YueHuiListImg extends Activity {

    private ListView listView;
    private TextView tv_title;
    private TextView tv_back;
    private ImageView iv_search;
    private TextView tv_search;

    /**
     * yueHuiInfoBean stays null until the response arrives; the click handler reads the member
     * list from it, which works because the adapter has no rows before then.
     */
    YuehuiListImgAdapter adapter;
    YueHuiInfoBean yueHuiInfoBean;
    private SharedPre sharedPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_hui_list_img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_title.setText("已报名");
        iv_search.setVisibility(View.GONE);
        tv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Used only to build the request URL.
        final String appointmentId = getIntent().getStringExtra("list");

        listView = (ListView) findViewById(R.id.lv_yuehuiimage);
        // Starts empty so the list shows nothing until the network reply appends the members.
        adapter = new YuehuiListImgAdapter(new ArrayList<YueHuiInfoBean.DataBean.MemmberListBean>(), YueHuiListImg.this);
        listView.setAdapter(adapter);

        sharedPre = new SharedPre(this);

        HashMap<String, String> mp = new HashMap();
        mp.put("appId", sharedPre.getAppId());
        mp.put("token", sharedPre.getToken());
        // The replace binds to the string literal alone, so only "{id}" in the path becomes the
        // appointment id, and the encoded parameters are appended after "sign=".
        String urlStr = ParameterUtil.BaseUrl + "api/Home/appointmentdetail/{id}?sign="
                .replace("{id}", appointmentId) + ParameterUtil.getUrlCn(mp);
        StringRequest request = new StringRequest(urlStr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The adapter rows and yueHuiInfoBean come from the same member list, so
                        // row position i in the click handler matches index i here.
                        yueHuiInfoBean = new Gson().fromJson(response, YueHuiInfoBean.class);
                        adapter.addAll(yueHuiInfoBean.getData().getMemmberList());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(YueHuiListImg.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        EllesApp.getThisApp().getRequestQueue().add(request);
        // The tag is checked when cancelAll runs, so setting it after the request is queued still
        // lets onDestroy find it.
        request.setTag("44");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // only members of the opposite sex may be opened
                boolean isOppositeSex = yueHuiInfoBean.getData().getMemmberList().get(i).getSex() != (sharedPre.getSex().equals("1") ? 1 : 0);
                if (isOppositeSex){
                    Intent intent = new Intent(YueHuiListImg.this,PersonActivity.class);
                    intent.putExtra("id", yueHuiInfoBean.getData().getMemmberList().get(i).getCustomerID());
                    startActivity(intent);
                }else {
                    Toast.makeText(YueHuiListImg.this, "只可查看异性", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending detail request so its listener does not add rows after the activity
        // is gone.
        EllesApp.getThisApp().getRequestQueue().cancelAll("44");
    }
}
