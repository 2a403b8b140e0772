/*
 * Shows two appointment lists in one pull-to-refresh view, switched by a radio group, with
 * listType choosing the endpoint inside loadData. A pull-down, a tab change or the load callback
 * handed to AddYuehuiActivity clears the adapter, resets page to 1 and reloads. A pull-up
 * increments page and fetches the next 10 entries. Every loadData cancels earlier requests tagged
 * "55" before queueing its own, and onDestroy cancels the same tag. On success the adapter gets
 * listType as its flag and then the new entries; on failure page steps back so the same page is
 * asked for again.
 */
package zalvotro.com.ellesyy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;

public class MyyuehuiLtActivity1 extends BaseActivity {
    private PullToRefreshListView ptlistview;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_search;
    private ImageView iv_search;
    private WebView yuehuipage;
    private ListView listView;
    private YueHuiAdapter adapter;
    private SharedPre sharedPre;
    private RadioGroup rg_yuhui;

    /**
     * 1-based page last requested; pull-up raises it before loading, and a failed load lowers it
     * again but never below 1.
     */
    int page = 1;
    // 0: recommended list, 1: my own appointments
    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyuehuilt);
        sharedPre = new SharedPre(this);
        ptlistview = (PullToRefreshListView) findViewById(R.id.lv_yuehui);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ptlistview.setMode(PullToRefreshBase.Mode.BOTH);

        rg_yuhui = (RadioGroup) findViewById(R.id.rg_yuhui);
        // listType must be set before refreshing starts, because loadData reads it to pick the
        // endpoint.
        rg_yuhui.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // A checked id matching neither button still reaches the reload below, with
                // listType left unchanged.
                switch (checkedId){
                    case  R.id.rb_tuijain:
                        listType=0;
                        ptlistview.setRefreshing(true);
                        break;
                    case  R.id.rb_wodeyuehui:
                        listType=1;
                        ptlistview.setRefreshing(true);
                        break;
                }
                // setRefreshing of PullToRefresh 2.1.1 only shows the spinner: reload as a pull-down does.
                adapter.clean();
                // Resetting page here makes the new tab start at its first page rather than at the
                // page where the other tab stopped.
                page = 1;
                loadData();
            }
        });
        tv_title.setText("约会");

        iv_search.setVisibility(View.GONE);

        tv_search.setText("发布");
        adapter = new YueHuiAdapter(new ArrayList<>(), this);
        ptlistview.setAdapter(adapter);
        listView = ptlistview.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position - 1 skips the pull-to-refresh header row
                intent.putExtra("id", ((YueHuiBean.DataBean) adapter.getItem(position - 1)).getID());
                intent.setClass(MyyuehuiLtActivity1.this, YueHuiInfo.class);
                startActivity(intent);
            }
        });
        ptlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request means the list stays empty until the reply arrives,
                // and it stays empty if that reply fails.
                adapter.clean();
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with page 2 showing, pull-up asks for page 3; if that request fails,
                // either handler sets page back to 2.
                page++;
                loadData();
            }
        });

        // First load uses listType's default of 0 and page 1, so the recommended list appears first.
        loadData();

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(MyyuehuiLtActivity1.this, AddYuehuiActivity.class);
                // The callback is handed over through a static setter before the activity starts;
                // its load() resets and reloads this list the same way pull-down does.
                AddYuehuiActivity.setCallBack(new AddYuehuiActivity.CallBack() {
                    @Override
                    public void load() {
                        adapter.clean();
                        page = 1;
                        loadData();
                    }
                });
                startActivity(intent);
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void loadData() {
        // A newer load replaces the one still in flight, so an old reply never lands in the
        // cleared list or under another tab's flag.
        EllesApp.getThisApp().getRequestQueue().cancelAll("55");
        HashMap map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());

        map.put("token", sharedPre.getToken());
        // buildver is signed together with the other parameters, so it changes the sign value.
        map.put("buildver", "1");


        map.put("page", page);
        map.put("size", 10);

        String url;
        // Any listType other than 0 selects the my-release endpoint.
        if(listType==0) {


             url= ParameterUtil.BaseUrl + "api/Home/appointmenttuijianlist?sign=" + ParameterUtil.getUrlCn(map);
        }else{
            url= ParameterUtil.BaseUrl + "api/Home/appointmentmyrelease?sign=" + ParameterUtil.getUrlCn(map);
        }


        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stopping the spinner first closes it for both success and error bodies.
                ptlistview.onRefreshComplete();

                Gson gson = new Gson();
                YueHuiBean bean = gson.fromJson(s, YueHuiBean.class);
                if (bean.getErrorCode() == 0) {
                    // The flag is set before additem, so it is already in place when the new rows
                    // reach the adapter.
                    adapter.setflag(listType);
                    adapter.additem(bean.getData());
                } else {
                    // The guard keeps page at 1 or above; a failure on page 1 leaves it at 1, so a
                    // pull-down repeats the same request.
                    if (page > 1) page--;
                    Toast.makeText(MyyuehuiLtActivity1.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both failure paths stop the spinner and undo the page step, so a later pull-up
                // asks for the failed page again.
                ptlistview.onRefreshComplete();
                if (page > 1) page--;
                Toast.makeText(MyyuehuiLtActivity1.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        EllesApp.getThisApp().getRequestQueue().add(request);
        // loadData and onDestroy cancel by this tag, so the "55" strings must stay equal.
        request.setTag("55");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver replies for cancelled requests, so no listener touches the views
        // of a destroyed activity.
        EllesApp.getThisApp().getRequestQueue().cancelAll("55");
    }
}
