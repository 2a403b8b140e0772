/*
 * Shows the message list from a local MsgDao cache that is refreshed from the server in pages of
 * ten. When the view is built, it fetches from the network only if the cache is empty. onResume
 * rebuilds the adapter from the cache each time the fragment comes back to the foreground. A
 * successful first page replaces the cache and later pages are appended, so the cache and the
 * adapter grow together. Tapping a row opens ActivityMsg with that row's id and nickname.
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

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.adapter.MsgListAdapter;
import zalvotro.com.ellesyy.bean.MsgListBean;
import zalvotro.com.ellesyy.ui.ActivityMsg;
import zalvotro.com.ellesyy.utils.MsgDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentMsgList extends Fragment {

    private PullToRefreshListView ptrlv;
    private MsgListAdapter adapter;
    /**
     * Paging cursor shared by the refresh callbacks and loadData. It is reset to 1 on pull-down,
     * incremented on pull-up and decremented when a request fails.
     */
    private int page;
    private SharedPre sharedPre;
    private MsgDao msgDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msglist, null);
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.lv_msglist);
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        msgDao = new MsgDao(getActivity());
        adapter = new MsgListAdapter(getActivity(), new ArrayList<MsgListBean.DataBean>());
        sharedPre = new SharedPre(getActivity());
        ptrlv.setAdapter(adapter);
        page = 1;
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.clear();
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadData();
            }
        });
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityMsg.class);
                // position is offset by one for the header row the pull-to-refresh view places
                // before the adapter items.
                intent.putExtra("id", ((MsgListBean.DataBean) adapter.getItem(position - 1)).getID());
                intent.putExtra("nickname", ((MsgListBean.DataBean) adapter.getItem(position - 1)).getNickName());
                startActivity(intent);
            }
        });
        // Only a null or empty cache triggers a fetch here. When cached rows exist, onResume fills
        // the list and fresh data comes only from a pull gesture.
        if (msgDao.selectall() == null || msgDao.selectall().size() == 0) {
            loadData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        // Clearing first stops cached rows from appearing twice when the fragment resumes again. A
        // null or empty cache yields an empty list, so addItem never receives null.
        adapter.addItem(msgDao.selectall() == null || msgDao.selectall().size() == 0 ? new ArrayList<MsgListBean.DataBean>() : msgDao.selectall());
    }

    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());
        map.put("page", page);
        map.put("size", 10);
        // Besides paging, the request carries the stored message time from SharedPre.
        // ParameterUtil.getUrlCn turns all the entries into the sign value.
        map.put("time", sharedPre.getmsgtime());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/getletterlist?sign=" + ParameterUtil.getUrlCn(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    MsgListBean msgListBean = gson.fromJson(result, MsgListBean.class);
                    if (msgListBean.getErrorCode() == 0) {
                        ptrlv.onRefreshComplete();
                        List<MsgListBean.DataBean> data = msgListBean.getData();
                        // Page 1 replaces the cache so it matches the refreshed list. Later pages,
                        // such as page 2, are appended after the first ten rows.
                        if (page == 1) {
                            msgDao.deletelist();
                        }
                        // addList receives the whole page as the range 0 to data.size(). If data
                        // is null this line throws, the exception is swallowed below, and that
                        // page is neither cached nor shown.
                        msgDao.addList(data, 0, data.size());
                        adapter.addItem(data);
                    }else{
                        Toast.makeText(getActivity(),msgListBean.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the pull-up increment, so the next pull-up asks for the same page
                // again.
                page--;
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Stops the refresh indicator whatever the outcome.
                ptrlv.onRefreshComplete();
            }
        });
    }
}
