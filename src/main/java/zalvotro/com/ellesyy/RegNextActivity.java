/*
 * Collects a new user's nickname, sex, age, city and, for women, a need, then sends them to the
 * savebasics endpoint and opens the next screen chosen by sex. Sex and need come from list
 * dialogs, age from a wheel of 18 to 60, and city from Activity01, which returns it through
 * onActivityResult. The show field remembers that the female option was picked, so onResume and
 * onRestart can show meiyong5 again. When a user type is stored, init asks the social platform for
 * the profile and fills only the fields that are still empty. On success the sex and a flag are
 * saved in SharedPre before the next screen starts.
 */
package zalvotro.com.ellesyy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.WomanRegActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegNextActivity extends Activity {

	private RegNextActivity mContext;
	private ImageView iv_back;
	private EditText et_nickname, et_sex, et_age, et_area, et_need;
	private Button btn_enter;
	private SharedPre sharedPre;
	private UMShareAPI umShareAPI;
	private SweetAlertDialog pDialog;
	private RelativeLayout meiyong5;
	/**
	 * Set true only when the first sex option is chosen; onResume and onRestart use it only to
	 * make meiyong5 visible, never to hide it.
	 */
	private boolean show;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("regnext");
		MobclickAgent.onResume(this);
		if (show) {
			meiyong5.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("regnext");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取城市信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code picks this branch, and the Intent is read with no null check, so a
		// screen returning 8 must supply a "city" extra.
		if (resultCode == 8) {
			et_area.setText(data.getStringExtra("city"));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (show) {
			meiyong5.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_next);
		mContext = this;
		sharedPre = new SharedPre(mContext);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_sex = (EditText) findViewById(R.id.et_sex);
		et_age = (EditText) findViewById(R.id.et_age);
		et_area = (EditText) findViewById(R.id.et_area);
		et_need = (EditText) findViewById(R.id.et_need);
		btn_enter = (Button) findViewById(R.id.btn_enter);
		meiyong5 = (RelativeLayout) findViewById(R.id.meiyong5);
		et_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final String[] sexes = {"女", "男"};
				builder.setItems(sexes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_sex.setText(sexes[which]);

						// Index 0 is "女": choosing it shows meiyong5 and sets show; choosing "男"
						// (index 1) hides it and clears show.
						if (which == 0) {
							meiyong5.setVisibility(View.VISIBLE);
							show = true;
						} else {
							meiyong5.setVisibility(View.INVISIBLE);
							show = false;
						}
					}
				});
				builder.create().show();
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Activity01.class);
				// Request code 7 starts the city picker; its reply is handled in onActivityResult
				// by result code 8, not by this request code.
				startActivityForResult(intent, 7);
			}
		});

		et_need.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final String[] needs = {"经济帮助", "人生指导", "恋爱婚姻", "情感补充", "温馨约会", "浪漫旅行"};
				builder.setItems(needs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_need.setText(needs[which]);
					}
				});
				builder.create().show();
			}
		});
		et_age.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.item_age, null);
				final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview_age);
				// The item_age layout holds two wheels; the second is hidden below, so one column
				// of ages is used.
				WheelView subwheelView = (WheelView) view.findViewById(R.id.wheelview_subage);

				wheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
				wheelView.setWheelData(getSAge());
				// getSAge yields "18" to "60", so selection 2 preselects "20".
				wheelView.setSelection(2);
				WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
				style.backgroundColor = Color.WHITE;
				style.textColor = getResources().getColor(R.color.appGray);
				style.selectedTextColor = getResources().getColor(R.color.colorPrimary);
				wheelView.setStyle(style);

				subwheelView.setVisibility(View.GONE);


				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LogUtil.d("wheel:quedign");
								LogUtil.d(wheelView.getSelectionItem().toString());
								// The selected wheel item, for example "20", is written as text;
								// the age is sent to the server as this string.
								et_age.setText(wheelView.getSelectionItem().toString());
							}
						})
						.create()
						.show();
			}
		});

		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled by the user, so every exit path dismisses it: the
				// validation return and each request callback.
				pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
				pDialog.setTitleText("Loading");
				pDialog.setCancelable(false);
				pDialog.show();
				btn_enter.setFocusable(false);

				String nickname = et_nickname.getText().toString().trim();
				String sex = et_sex.getText().toString().trim();
				String age = et_age.getText().toString().trim();
				String area = et_area.getText().toString().trim();
				String need = et_need.getText().toString().trim();

				// A need is required only when sex is "女"; for example "A", "男", "20", "X" with an
				// empty need passes and is sent.
				if ((nickname.length() == 0) || (sex.length() == 0) || (age.length() == 0) || (area.length() == 0) || ((sex.equals("女") && (need.length() == 0)))) {
					Toast.makeText(mContext, "所有項都未必填項", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
					return;
				}

				// Sex goes in as the Integer 1 for "男" and 0 for anything else; the need is not
				// part of the request.
				final HashMap map = new HashMap<>();
				map.put("appId", sharedPre.getAppId());
				map.put("token", sharedPre.getToken());
				map.put("nickname", nickname);
				map.put("sex", sex.equals("男") ? 1 : 0);
				map.put("age", age);
				map.put("city", area);
				//基本资料
				BaseInfor baseInfor = new BaseInfor();
				// These two calls run before the request is sent and whatever its outcome.
				baseInfor.getBaseInfor(mContext, sex.equals("男") ? 1 : 0);//0代表女
				baseInfor.getYuehuiBaseInfor(mContext);
				// The fields reach the server only through the sign value that getUrlCn builds
				// from the map; the URL has no other query parameter.
				RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/savebasics" + "?sign=" + ParameterUtil.getUrlCn(map));
				x.http().get(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtil.d(result);
						int errorCode = 0;
						try {
							JSONObject jo = new JSONObject(result);
							// optInt returns 0 when ErrorCode is absent, so a JSON object without
							// that key takes the success branch.
							errorCode = jo.optInt("ErrorCode");
							if (errorCode == 0) {//成功
								//注册成功我们要跳到主页面
								sharedPre.setSex(map.get("sex") + "");
								sharedPre.setFlag(true);
								Intent intent = new Intent();
								// Women go to WomanRegActivity with the chosen need as "type", or
								// "经济帮助", the first need option, when none was chosen; men go to
								// MActivity.
								if (et_sex.getText().toString().trim().equals("女")) {
									intent.setClass(mContext, WomanRegActivity.class);
									if (et_need.getText().toString().trim().length() != 0) {
										intent.putExtra("type", et_need.getText().toString().trim());
									} else {
										intent.putExtra("type", "经济帮助");
									}
								} else {
									intent.setClass(mContext, MActivity.class);
								}
								startActivity(intent);
								MobclickAgent.onEvent(mContext, "yyb_addinfo");
								pDialog.dismiss();
								finish();
							} else {
								// The server Message is shown and the screen stays open for
								// another attempt.
								Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_LONG).show();
								btn_enter.setEnabled(true);
								pDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
						pDialog.dismiss();
					}

					@Override
					public void onCancelled(CancelledException cex) {
						pDialog.dismiss();
					}

					@Override
					public void onFinished() {
						// onFinished follows success, error and cancel, so the dialog is dismissed
						// here even on a path that did not dismiss it.
						pDialog.dismiss();
					}
				});
			}
		});
		// Prefill runs only when a user type was stored.
		if (sharedPre.getUserType() != null) {
			init();
		}
	}

	/**
	 * Builds 43 strings, from "18" to "60" inclusive, in ascending order.
	 */
	private List<String> getSAge() {
		List<String> ages = new ArrayList<>();
		for (int i = 18; i <= 60; i++) {
			ages.add(i + "");
		}
		return ages;
	}

	private void init() {
		// The stored type string is converted to a platform, and getPlatformInfo delivers the
		// profile map to onComplete.
		SHARE_MEDIA platform = SHARE_MEDIA.convertToEmun(sharedPre.getUserType());
		umShareAPI = UMShareAPI.get(mContext);
		umShareAPI.getPlatformInfo(mContext, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				// Logs each returned key name.
				if (map != null) {
					Set<String> set = map.keySet();
					for (String str : set) {
						LogUtil.d("key;" + str);
					}
				}
				// Each platform uses its own keys: WEIXIN nickname, sex "1" for "男" and city; SINA
				// name and gender "m"; QQ screen_name, gender "男" and city. Any other sex value
				// becomes "女", and a field the user already filled is left unchanged.
				if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
					if (map != null) {
						if ((map.get("nickname") != null) && (et_nickname.getText().toString().length() == 0)) {
							et_nickname.setText(map.get("nickname"));
						}
						if ((map.get("sex") != null) && (et_sex.getText().toString().length() == 0)) {
							if (map.get("sex").equals("1")) {
								et_sex.setText("男");
							} else {
								et_sex.setText("女");
							}
						}
						if ((map.get("city") != null) && (et_area.getText().toString().length() == 0)) {
							et_area.setText(map.get("city"));
						}
					}
				} else if (share_media.equals(SHARE_MEDIA.SINA)) {
					if ((map.get("name") != null) && (et_nickname.getText().toString().length() == 0)) {
						et_nickname.setText(map.get("name"));
					}
					if ((map.get("gender") != null) && (et_sex.getText().toString().length() == 0)) {
						if (map.get("gender").equals("m")) {
							et_sex.setText("男");
						} else {
							et_sex.setText("女");
						}
					}
				} else if (share_media.equals(SHARE_MEDIA.QQ)) {
					if ((map.get("screen_name") != null) && (et_nickname.getText().toString().length() == 0)) {
						et_nickname.setText(map.get("screen_name"));
					}
					if ((map.get("gender") != null) && (et_sex.getText().toString().length() == 0)) {
						if (map.get("gender").equals("男")) {
							et_sex.setText("男");
						} else {
							et_sex.setText("女");
						}
					}
					if ((map.get("city") != null) && (et_area.getText().toString().length() == 0)) {
						et_area.setText(map.get("city"));
					}
				}
			}

			// Errors and cancellation are ignored, leaving the form for manual entry.
			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
			}
		});
	}
}
