/*
 * Shows the signed-in user's blacklist as a paged list of ten entries per page, and lets the user
 * remove an entry. firstpagedata loads one page from the server into userinforlist, and the
 * adapter displays that list. Pull to refresh asks for page 1, and load more asks for iCurrentPage
 * + 1. Tapping a row opens a one-item dialog, and choosing the item sends the unblack request,
 * then reloads page 1 when it succeeds. Every request carries the stored app id and token.
 */
package zalvotro.com.ellesyy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.utils.LogUtils;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.MyListView;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.widget.FirstUserListAdapter;
import zalvotro.com.ellesyy.widget.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BlackListActivity extends BaseActivity {
    /**
     * The activity itself, kept so the anonymous listeners and the dialog builder can use it as
     * their context.
     */
    private BlackListActivity mContext;
    private MyListView lv;
    private FirstUserListAdapter fpAdapter;
    private ArrayList<UserInfor> userinforlist;
    private XRefreshView refreshView;
    /**
     * The last page requested. It is set when a request is sent and stepped back when that page
     * comes back empty.
     */
    public int iCurrentPage = 1;//当前页
    /**
     * This field is static, so the last refresh time shown by the pull header outlives this
     * activity and is restored in the next instance's onCreate.
     */
    public static long lastRefreshTime;
    private SharedPre sharedPre;
    /*顶部标题栏*/
    private TextView tv_title;
    private TextView tv_search;
    private TextView tv_back;
    private ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        mContext = this;
        sharedPre = new SharedPre(this);
        lv = (MyListView) findViewById(R.id.lv);
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        fpAdapter = new FirstUserListAdapter(mContext, lv);
        userinforlist = new ArrayList<UserInfor>();
        // firstpagedata changes this list in place and then only calls notifyDataSetChanged, so
        // the list passed here must stay the one that is edited.
        fpAdapter.setmItems(userinforlist);
        lv.setAdapter(fpAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ui is final so that the dialog's click listener, which runs later, can read this
                // row's id.
                final UserInfor ui = (UserInfor) parent.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String[] items = new String[]{"取消黑名单"};
                // The dialog has a single item, so which is always 0 and is not checked.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        HashMap map = new HashMap<>();
                        map.put("appId", sharedPre.getAppId());
                        map.put("token", sharedPre.getToken());
                        // {id} is replaced in the path before the sign string is appended. For
                        // example, id 57 gives api/Home/unblack/57?sign= followed by getUrlCn's
                        // output.
                        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/unblack/{id}?sign=".replace("{id}", ui.id) + ParameterUtil.getUrlCn(map));
                        x.http().get(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    int errorCode = jo.optInt("ErrorCode");
                                    if (errorCode == 0) {
                                        // After a removal the list is rebuilt from page 1, so any
                                        // further pages loaded earlier are dropped.
                                        firstpagedata(null, 1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    }
                });
                builder.create().show();
            }
        });
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setAutoRefresh(false);
        // When the activity is recreated from saved state, no request is made here and the new
        // list starts empty until the user refreshes.
        if (savedInstanceState == null) {
            firstpagedata(null, 1);
        }


        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                firstpagedata(null, 1);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Load more asks for the page after iCurrentPage. If the previous load more came
                // back empty, iCurrentPage was stepped back, so the same page is requested again.
                firstpagedata(null, iCurrentPage + 1);
            }
        });
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.i("onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.i("onScroll");
            }
        });
        topbar();
    }

    /**
     * Sets up the shared title bar: it sets the title, hides both search views and makes the back
     * text close the activity.
     */
    private void topbar() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_title.setText("黑名单");
        iv_search.setVisibility(View.GONE);
        tv_search.setVisibility(View.GONE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /*翻页获取数据初始化*/
    private void firstpagedata(final HashMap queryMap, final int iPage) {
        // Requests page iPage with size 10, signed by getUrlCn, and appends the rows to
        // userinforlist when the reply arrives.
        HashMap map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("page", iPage);
        map.put("size", 10);
        // Page 1 starts a new list. Entries are dropped when the request is sent, not when the
        // reply arrives, and the adapter is notified at once.
        if (1 == iPage) {
            userinforlist.clear();
            fpAdapter.notifyDataSetChanged();
        }
        // iCurrentPage moves to iPage before the reply arrives. Of the outcomes below, only an
        // empty or missing Data array steps it back by one.
        iCurrentPage = iPage;
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/blacklist?sign=" + ParameterUtil.getUrlCn(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == 0) {
                        JSONArray userArray = jo.optJSONArray("Data");
                        // Example: with page 2 shown, load more sets iCurrentPage to 3. An empty
                        // reply sets it back to 2, so the next load more asks for page 3 again.
                        if (userArray == null || userArray.length() == 0) {
                            /*没有数据时回退页码*/
                            iCurrentPage -= 1;
                        }
                        for (int i = 0; userArray != null && i < userArray.length(); i++) {
                            JSONObject subJo = userArray.optJSONObject(i);
                            if (subJo != null) {
                                UserInfor ui = new UserInfor();
                                // no is the row's index within this page, so it restarts at 0 on
                                // every page and is not unique across the whole list.
                                ui.no = i;
                                ui.id = subJo.optString("ID");
                                ui.Nickname = subJo.optString("Nickname");
                                ui.Sex = subJo.optInt("Sex");
                                ui.Headimg = subJo.optString("Headimg");
                                // An empty Headimg is replaced by the marker "man" for Sex 1 and
                                // by "woman" for every other value, including 0 when Sex is
                                // missing.
                                if ("".equals(ui.Headimg)) {
                                    if (ui.Sex == 1) {
                                        ui.Headimg = "man";
                                    } else {
                                        ui.Headimg = "woman";
                                    }
                                }
                                ui.Mobile = subJo.optString("Mobile");
                                ui.QQ = subJo.optString("QQ");
                                ui.Wechat = subJo.optString("Wechat");
                                ui.Age = subJo.optInt("Age");
                                ui.City = subJo.optInt("City");
                                ui.CityCn = subJo.optString("CityCn");
                                ui.Height = subJo.optInt("Height");
                                ui.Weight = subJo.optInt("Weight");
                                ui.Vip = subJo.optString("Vip");
                                ui.PrivateAlbumCount = subJo.optInt("PrivateAlbumCount");
                                ui.PublicAlbumCount = subJo.optString("PublicAlbumCount");
                                // Label is always a new list, left empty when the reply has no
                                // Label array, so it is never null.
                                ui.Label = new ArrayList<String>();
                                JSONArray labelArray = subJo.optJSONArray("Label");
                                if (labelArray != null) {
                                    for (int j = 0; j < labelArray.length(); j++) {
                                        ui.Label.add(labelArray.optString(j));
                                    }
                                }
                                userinforlist.add(ui);
                            }
                        }
                    /*刷新适配器*/
                        fpAdapter.notifyDataSetChanged();
                        // A page 1 reply ends the pull-to-refresh header and records its time in
                        // the static field. Later pages end only the load-more footer.
                        if (iPage > 1) {
                            refreshView.stopLoadMore();
                        } else {
                            refreshView.stopRefresh();
                            lastRefreshTime = refreshView.getLastRefreshTime();
                        }
                    } else if (errorCode == -3) {
                        Toast.makeText(mContext, jo.optString("Message"), Toast.LENGTH_LONG).show();
                    }
                    // For any non-zero code the matching indicator is still stopped, so the header
                    // or footer does not keep spinning.
                    if (errorCode != 0 && iPage > 1) {
                        refreshView.stopLoadMore();
                    } else if (errorCode != 0) {
                        refreshView.stopRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves the list as it was, except that a page 1 request has
                // already emptied it before sending.
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                if (iPage > 1) {
                    refreshView.stopLoadMore();
                } else {
                    refreshView.stopRefresh();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
