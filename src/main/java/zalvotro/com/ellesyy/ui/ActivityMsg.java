/*
 * Chat screen for one conversation, whose id and title nickname come from the launching intent's
 * extras. loadData fetches the whole conversation with a signed GET, replaces the adapter's
 * contents and scrolls to the end. Sending posts the typed text with a signed POST and then calls
 * loadData, so the new message shows up through a full reload. The send button is disabled while a
 * post is in flight. Leaving through the back text returns result code 17 to the caller.
 */
package zalvotro.com.ellesyy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.adapter.MsgInfoAdapter;
import zalvotro.com.ellesyy.bean.MsgInfoBean;
import zalvotro.com.ellesyy.utils.MsgDao;
import zalvotro.com.ellesyy.utils.MsgInfoDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extends Activity directly, unlike the other screens, which use BaseActivity.
 */
public class ActivityMsg extends Activity{

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_search;
	private ImageView iv_search;
	private MsgInfoBean msgInfoBean;
	private MsgInfoBean.DataBean selectall;
	private MsgDao msgDao;
	private MsgInfoDao msgInfoDao;
	MsgInfoAdapter adapter;
	LinearLayout ll_edit;
	EditText et_edit;
    SharedPre sharedPre;
    Button btn_send;
	ScrollView sv;
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lt_msg);
		msgDao=new MsgDao(ActivityMsg.this);
		msgInfoDao=new MsgInfoDao(ActivityMsg.this);
		listView=(ListView)findViewById(R.id.lv_msg);
		ll_edit=(LinearLayout)findViewById(R.id.ll_edit);
		btn_send=(Button)findViewById(R.id.btn_send);
		et_edit=(EditText)findViewById(R.id.et_edit);
		et_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
			}
		});
		topbar();
		tv_title.setText(getIntent().getStringExtra("nickname"));
		sharedPre=new SharedPre(this);
		// Built once and reused for every send: appId and token are read at creation, and only the
		// content key is overwritten on each click.
		final HashMap<String,Object> sendParams=new HashMap<>();
		sendParams.put("appId",sharedPre.getAppId());
		sendParams.put("token",sharedPre.getToken());
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty input sends nothing and leaves the button enabled.
				if (et_edit.getText().toString().length()>0){
					sendParams.put("content",et_edit.getText().toString());
					// The literal {id} in the path is replaced with the conversation id before the
					// sign is appended.
					RequestParams params=new RequestParams(ParameterUtil.BaseUrl+"api/Home/sendmessage2/{id}?sign=".replace("{id}",getIntent().getStringExtra("id"))+ParameterUtil.getUrlCn(sendParams));
					// Stops repeat taps while the post is pending; onFinished turns the button
					// back on whatever the outcome.
					btn_send.setClickable(false);
					x.http().post(params, new Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String s) {
							try{
								et_edit.setText("");
								// Clears the box and reloads the whole conversation so the sent
								// message appears.
								loadData(1);
								btn_send.setClickable(true);
							}catch (Exception e){
							}

						}

						@Override
						public void onError(Throwable throwable, boolean b) {
							btn_send.setClickable(true);
						}

						@Override
						public void onCancelled(CancelledException e) {
							btn_send.setClickable(true);
						}

						@Override
						public void onFinished() {
							btn_send.setClickable(true);
						}
					});
				}
			}
		});
		ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
    	// Starts with no messages and an empty DataBean; the first successful load replaces both
    	// through setdata and addData.
    	adapter=new MsgInfoAdapter(ActivityMsg.this,new ArrayList<MsgInfoBean.DataBean.InfoBean>(),new MsgInfoBean.DataBean());
		LinearLayout footer=new LinearLayout(this);
		// Adds 150 pixels of blank space after the last message.
		footer.setLayoutParams(new AbsListView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,150));
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		// Moves to the end of the list; it has no items yet, so the scroll that counts happens
		// after the load.
		listView.setSelection(adapter.getCount());
		HashMap<String,Object> initParams=new HashMap<>();
		initParams.put("appId",sharedPre.getAppId());
		initParams.put("token",sharedPre.getToken());
		initParams.put("time",0);
		loadData(0);
	}

	/**
	 * Each call fetches the full conversation and rebuilds the adapter from it.
	 */
	private void loadData(int flag) {
		HashMap<String,Object> loadParams=new HashMap<>();
		loadParams.put("appId",sharedPre.getAppId());
		loadParams.put("token",sharedPre.getToken());
		// time is always 0, so each request asks for the same full conversation.
		loadParams.put("time",0);
		RequestParams params=new RequestParams(ParameterUtil.BaseUrl+"api/Home/getletterinfo/{id}?sign=".replace("{id}",getIntent().getStringExtra("id"))+ParameterUtil.getUrlCn(loadParams));
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try{
					msgInfoBean=new Gson().fromJson(s,MsgInfoBean.class);
					if (msgInfoBean.getErrorCode()==0){
						// Cleared first so that a reload after sending does not duplicate earlier
						// messages.
						adapter.clean();
						adapter.setdata(msgInfoBean.getData());
						adapter.addData(msgInfoBean.getData().getInfo());
						// Selecting the position equal to the count scrolls the list to its newest
						// message.
						listView.setSelection(adapter.getCount());
						listView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
					}else if (msgInfoBean.getErrorCode()==-3){
						Toast.makeText(ActivityMsg.this,msgInfoBean.getMessage(),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ActivityMsg.this,"网络请求失败",Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(ActivityMsg.this,"网络请求失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void topbar() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_search=(TextView)findViewById(R.id.tv_search);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		  		  // Hands result code 17 with an empty intent to the activity that started this
		  		  // screen.
		  		  setResult(17,new Intent());
				  finish();
			}
		});
	}
}
