/*
 * Lists users in one of two like relations, fetched from the server ten at a time into a list that
 * supports pull-down refresh and pull-up paging. setType picks the endpoint and must be called
 * before the view is created, because loadData reads it on every request. The page field is the
 * shared cursor: pull-down resets it to 1 and clears the adapter, pull-up increments it, and a
 * failed request decrements it. Tapping a row opens PersonActivity with that row's id.
 */
package zalvotro.com.ellesyy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class FragmentLike extends Fragment {
    /**
     * false selects api/User/getmylike and true selects api/User/getlikeme. It stays false if
     * setType is never called.
     */
    private boolean likesMe;
    private PullToRefreshListView ptrlv;
    VisitorAdapter adapter;
    private VisitorBean likeBean;
    private int page;
    private SharedPre sharedPre;
    private RequestParams params;

    /**
     * Returns this so the call can be chained straight after construction.
     */
    public FragmentLike setType(boolean likesMe) {
        this.likesMe = likesMe;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reset on every view creation, so a recreated view starts again from the first page.
        page = 1;
        View view = inflater.inflate(R.layout.fragmentlike, container, false);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.lv_like);
        adapter = new VisitorAdapter(new ArrayList<VisitorBean.DataBean>(), getActivity());
        ptrlv.setAdapter(adapter);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        loadData();
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PersonActivity.class);
                // List positions include the header row that the pull-to-refresh view puts before
                // the adapter items, so list position 1 maps to adapter item 0.
                intent.putExtra("id", adapter.getItem(position - 1).getID());
                startActivity(intent);

            }
        });
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.clean();
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadData();

            }
        });
        return view;
    }

    private void loadData() {
        // appId, token, page and a fixed size of 10 go through ParameterUtil.getUrlCn, and its
        // result is sent as the sign query value.
        sharedPre = new SharedPre(getActivity());
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("page", page);
        map.put("size", 10);
        if (!likesMe) {
            params = new RequestParams(ParameterUtil.BaseUrl + "api/User/getmylike?sign=" + ParameterUtil.getUrlCn(map));
        } else {
            params = new RequestParams(ParameterUtil.BaseUrl + "api/User/getlikeme?sign=" + ParameterUtil.getUrlCn(map));
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    likeBean = gson.fromJson(result, VisitorBean.class);
                    // Code 0 appends the page to the adapter, so pages build up until a pull-down
                    // clears them. Code -3 shows the server's own message, and any other code
                    // shows the generic failure toast. Exceptions from parsing are swallowed, and
                    // onFinished still stops the refresh indicator.
                    if (likeBean.getErrorCode() == 0) {
                        adapter.addData(likeBean.getData());
                        ptrlv.onRefreshComplete();
                    } else if (likeBean.getErrorCode() == -3) {
                        Toast.makeText(getActivity(), likeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the pull-up increment, so the next pull-up asks for the same page again.
                page--;
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the refresh indicator always stops.
                ptrlv.onRefreshComplete();
            }
        });
    }
}
