/*
 * Shows a pull-to-refresh list of appointment entries. onCreate wires the title-bar views and
 * attaches a YueHuiAdapter that starts empty. Tapping a row opens YueHuiInfo with that entry's ID,
 * the right-hand title text opens AddYuehuiActivity, and the back text finishes the activity.
 * loadData builds a signed query from the stored appId and token plus page and a size of 10, and
 * sends it on the app-wide Volley queue. When ErrorCode is 0 it appends the decoded entries to the
 * adapter; other codes and network errors show a toast.
 */
package zalvotro.com.ellesyy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MyyuehuiLtActivity extends BaseActivity {
    private PullToRefreshListView ptlistview;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_search;
    private ImageView   iv_search;
    private WebView yuehuipage;
    private ListView listView;
    private YueHuiAdapter adapter;
    private SharedPre sharedPre;
    /**
     * 1-based page number that loadData sends as the page parameter.
     */
    int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyuehuilt);
        sharedPre=new SharedPre(this);
        ptlistview=(PullToRefreshListView)findViewById(R.id.lv_yuehui) ;
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_search = (TextView)findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        // Mode.BOTH turns on both the pull-down and the pull-up gestures; each one calls the
        // matching method of the OnRefreshListener2 set below.
        ptlistview.setMode(PullToRefreshBase.Mode.BOTH);
        tv_title.setText("约会");

        iv_search.setVisibility(View.GONE);

        tv_back.setText("返回");
        tv_search.setText("发布");
        // The adapter starts with an empty list, so rows appear only after loadData appends them
        // with additem.
        adapter=new YueHuiAdapter(new ArrayList<>(), this);
        ptlistview.setAdapter(adapter);
        // Item clicks are listened for on the wrapped ListView that getRefreshableView returns,
        // not on the pull-to-refresh wrapper.
        listView=ptlistview.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position - 1 skips the pull-to-refresh header row
                intent.putExtra("id",((YueHuiBean.DataBean) adapter.getItem(position-1)).getID());
                intent.setClass(MyyuehuiLtActivity.this,YueHuiInfo.class);
                startActivity(intent);
            }
        });
        ptlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(MyyuehuiLtActivity.this, AddYuehuiActivity.class);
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
        // The URL carries only the sign value that ParameterUtil.getUrlCn builds from this map, so
        // every parameter reaches the server through sign rather than as its own query key.
        HashMap map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());

        map.put("token", sharedPre.getToken());

        map.put("page", page);
        map.put("size", 10);

        String url = ParameterUtil.BaseUrl + "api/Home/appointmentlist?sign=" + ParameterUtil.getUrlCn(map);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The spinner is stopped before parsing, so it closes even when the body reports
                // an error.
                ptlistview.onRefreshComplete();

                Gson  gson = new Gson();
                // The body must decode as a YueHuiBean, and an ErrorCode of 0 is the only value
                // treated as success.
                YueHuiBean bean=gson.fromJson(s, YueHuiBean.class);
                if(bean.getErrorCode()==0){
                    // additem appends, so entries from earlier replies stay in the list.
                    adapter.additem(bean.getData());
                }else{

                    Toast.makeText(MyyuehuiLtActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed request shows a fixed message instead of the server's Message text.
                Toast.makeText(MyyuehuiLtActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, which is why they can touch views directly.
        EllesApp.getThisApp().getRequestQueue().add(request);
    }
}
