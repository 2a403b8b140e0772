/*
 * Paged list of system notices. loadData signs page and size together with appId and token,
 * fetches one page and appends its rows to the list the SimpleAdapter shows. Pull-down clears the
 * rows and restarts at page 1, and pull-up asks for the next page; both go through loadData and
 * stop the spinner in onFinished.
 */
package zalvotro.com.ellesyy.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * System notices (api/User/getsystemmsg), 10 a page: pull down reloads, pull up appends.
 */
public class ActivitySystem extends BaseActivity {

	private PullToRefreshListView ptrlv;
	private SharedPre sharedPre;
	/**
	 * Final and handed to SimpleAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private final List<Map<String,String>> rows=new ArrayList<>();
	private SimpleAdapter adapter;
	/**
	 * 1-based page number sent to the server.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contarts);
		topbar("系统消息");
		page=1;
		sharedPre=new SharedPre(this);
		ptrlv=(PullToRefreshListView)findViewById(R.id.lv_contarts);
		adapter=new SimpleAdapter(this,rows,R.layout.item_system,new String[]{"Title","Content","CreateTimeStr"},new int[]{R.id.tv_systitle,R.id.tv_content,R.id.tv_time});
		ptrlv.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up paging together.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		// The first page loads at once, without waiting for a pull.
		loadData();
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are cleared before the request, so the list stays empty until page 1
				// returns.
				rows.clear();
				adapter.notifyDataSetChanged();
				page=1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-up moves one page on; for example, page 2 after the first load asks
				// for notices 11 to 20.
				page++;
				loadData();
			}
		});
	}

	private void loadData() {
		HashMap<String,Object> params=new HashMap<>();
		params.put("appId",sharedPre.getAppId());
		params.put("token",sharedPre.getToken());
		params.put("page",page);
		params.put("size",10);
		// The URL becomes BaseUrl plus
		// api/User/getsystemmsg?sign=<md5>&appId=..&page=..&size=10&token=.., with keys in sorted
		// order; a null token is left out.
		x.http().get(new RequestParams(ParameterUtil.BaseUrl+"api/User/getsystemmsg?sign="+ParameterUtil.getUrlCn(params)), new Cb() {
			@Override
			public void onSuccess(String s) {
				JSONObject jo;
				try{
					jo=new JSONObject(s);
				}catch(Exception e){
					// Unparseable text is dropped silently, and onFinished still stops the
					// spinner.
					return;
				}
				// A non-zero ErrorCode shows the server's Message and adds no rows.
				if (jo.optInt("ErrorCode")!=0){
					Toast.makeText(ActivitySystem.this,jo.optString("Message"),Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray arr=jo.optJSONArray("Data");
				// Each item becomes a map keyed like the adapter's from-array, so the three
				// strings land in tv_systitle, tv_content and tv_time; a missing key shows as
				// empty text.
				for (int i=0;i<arr.length();i++){
					JSONObject o=arr.optJSONObject(i);
					Map<String,String> m=new HashMap<>();
					m.put("Title",o.optString("Title"));
					m.put("Content",o.optString("Content"));
					m.put("CreateTimeStr",o.optString("CreateTimeStr"));
					rows.add(m);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(ActivitySystem.this,"网络请求失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				// Runs after success and error alike, so the pull indicator always resets.
				ptrlv.onRefreshComplete();
			}
		});
	}
}
