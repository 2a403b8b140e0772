/*
 * Shows a paged list that is fetched from a signed GET request into a pull-to-refresh list, and
 * opens PersonActivity for a tapped row. Pulling down empties the adapter and reloads page 1.
 * Pulling up asks for the next page and appends it. The page field is shared between the two
 * refresh callbacks and loadData, and the error callback moves it back one step. onFinished stops
 * the refresh indicator after every request.
 */
package zalvotro.com.ellesyy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zalvotro.com.ellesyy.PersonActivity;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.adapter.VisitorAdapter;
import zalvotro.com.ellesyy.bean.VisitorBean;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityContarts extends BaseActivity{

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_search;
	private ImageView iv_search;
	private PullToRefreshListView ptrlv;
	private SharedPre sharedPre;
	private VisitorBean visitorBean;
	private VisitorAdapter adapter;
	/**
	 * 1-based page number sent with each request; it goes up before a load-more and back down when
	 * that request fails.
	 */
	private int page;
	/**
	 * url is appended to ParameterUtil.BaseUrl in loadData; title is written into the top bar by
	 * topbar().
	 */
	protected String url="api/User/getviewcontact",title="联系人";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contarts);
		topbar(); 
		// Set before the first loadData so the opening request asks for page 1.
		page=1;
		sharedPre=new SharedPre(this);
		ptrlv=(PullToRefreshListView)findViewById(R.id.lv_contarts);
		adapter=new VisitorAdapter(new ArrayList<VisitorBean.DataBean>(),this);
		ptrlv.setAdapter(adapter);
		// BOTH turns on the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		// The first request starts here; its result arrives asynchronously through the callbacks
		// in loadData.
		loadData();
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptied before page 1 is requested again, so the reloaded rows replace the old
				// ones instead of being appended after them.
				adapter.clean();
				page=1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-up asks for the following page, and addData appends it below the rows
				// already shown.
				page++;
				loadData();
			}
		});

		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ActivityContarts.this, PersonActivity.class);
				// Positions from the list run one ahead of the adapter's indices, so tapping
				// position 1 opens the adapter's item 0.
				intent.putExtra("id",adapter.getItem(position-1).getID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the request for the current page, sends it, and feeds the parsed rows to the adapter.
	 */
	private void loadData() {
		HashMap<String,Object> params=new HashMap<>();
		params.put("appId",sharedPre.getAppId());
		params.put("token",sharedPre.getToken());
		params.put("page",page);
		// Fixed page size: page 3 asks the server for rows 21 to 30.
		params.put("size",10);
		// The parameter map goes into the URL only as the sign value produced by getUrlCn; no
		// other query parameters are added.
		RequestParams p=new RequestParams(ParameterUtil.BaseUrl+url+"?sign="+ ParameterUtil.getUrlCn(params));
		x.http().get(p, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try{
					visitorBean=new Gson().fromJson(s,VisitorBean.class);
					// Code 0 appends the rows, -3 shows the server's own message, and any other
					// code shows a generic toast. A parse exception is caught and leaves the list
					// as it was.
					if (visitorBean.getErrorCode()==0){
						ptrlv.onRefreshComplete();
						adapter.addData(visitorBean.getData());
					}else if (visitorBean.getErrorCode()==-3){
						Toast.makeText(ActivityContarts.this,visitorBean.getMessage(),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ActivityContarts.this,"网络请求异失败",Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){

				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Undoes the increment from a failed pull-up. If page 3 fails, page goes back to
				// 2, so the next pull-up asks for 3 again.
				page--;
				Toast.makeText(ActivityContarts.this,"网络请求异失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				// Runs after success, error and cancel alike, so the refresh indicator stops in
				// every case.
				ptrlv.onRefreshComplete();
			}
		});
	}

	/**
	 * Sets the title, hides both search controls and makes the back text close the screen.
	 */
	private void topbar() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_search=(TextView)findViewById(R.id.tv_search);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		tv_title.setText(title);
		iv_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
