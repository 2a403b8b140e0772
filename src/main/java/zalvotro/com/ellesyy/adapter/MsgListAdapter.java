/*
 * Adapter for the conversation list over a caller-owned list of MsgListBean.DataBean. getView
 * reuses row views through ViewHold and fills the avatar, last message, nickname and unread count.
 * It then requests the partner's profile with the signed map built once in the constructor. The
 * VIP image view is tagged with that request, so a reply that arrives after the row was recycled
 * for another position is dropped. addItem and clear change the shared list and notify the view.
 */
package zalvotro.com.ellesyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import zalvotro.com.ellesyy.PersonInfoBean;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.bean.MsgListBean;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Conversation list. Each bind also fetches the partner's profile just to show the VIP badge.
 */
public class MsgListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Not copied: addItem and clear modify the caller's list directly.
     */
    private List<MsgListBean.DataBean> data;
    private SharedPre sharedPre;
    HashMap map;
    /**
     * Indexed by VIP level minus one.
     */
    int[] vipIcons;
    public MsgListAdapter(Context context,List<MsgListBean.DataBean> data){
        this.context=context;
        this.data=data;
        sharedPre=new SharedPre(context);
        // appId and token are captured once here. Later changes to either are not seen by the
        // profile requests.
        map = new HashMap();
        map.put("appId",sharedPre.getAppId());
        map.put("token",sharedPre.getToken());
        vipIcons = new int[]{R.drawable.home_v1, R.drawable.home_v2, R.drawable.home_v3};
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * An out-of-range index returns a bare Object instead of throwing.
     */
    @Override
    public Object getItem(int i) {
        Object dataBean;
        try{
            dataBean=data.get(i);

        }catch (Exception e){
            dataBean=new Object();

        }
        return dataBean;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item ID.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHold viewhold=null;
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.item_msg_list,null);
            viewhold=new ViewHold(view);
            view.setTag(viewhold);
        }else{
            viewhold= (ViewHold) view.getTag();
        }

        try {
            // Only a null headimg is replaced: stored sex "1" gives "woman", anything else "man".
            // An empty string is sent as is.
            String url=ParameterUtil.BaseUrl+"api/BasicData/show?token={token}&img={img}".replace("{token}",sharedPre.getToken()).replace("{img}",data.get(position).getHeadimg() == null ? sharedPre.getSex().equals("1") ? "woman" : "man" : data.get(position).getHeadimg());

            // The placeholder follows the same stored sex: "1" gives the girl avatar and anything
            // else the boy one; a fresh SharedPre is read here.
            Glide.with(context).load(url).centerCrop().fitCenter().placeholder(new SharedPre(context).getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2).into(viewhold.iv_msg_list_headimg);
            // "" + null yields the text "null" when the field is missing.
            viewhold.tv_msg_list_content.setText(""+data.get(position).getLastContent());
            viewhold.tv_msg_lsit_nikename.setText(""+data.get(position).getNickName());
            // A count of 3 shows " 3 " with padding spaces. Zero or less hides the badge, which a
            // recycled row needs since it may still show an earlier row's count.
            if (data.get(position).getCount() > 0) {
                viewhold.tv_msg_lsit_count.setVisibility(View.VISIBLE);
                viewhold.tv_msg_lsit_count.setText(" " + data.get(position).getCount() + " ");
            } else {
                viewhold.tv_msg_lsit_count.setVisibility(View.GONE);
            }
        }catch (Exception e) {

        }

        // Fires on every bind, so scrolling back to a row repeats its request. Nothing cancels it.
        viewhold.iv_msg_list_vip.setImageDrawable(null);
        // The partner's ID goes into the path, and the same shared map is signed for every row.
        RequestParams requestParams = new RequestParams(ParameterUtil.BaseUrl+("api/Home/view/{id}?sign=").replace("{id}",data.get(position).getID())+ParameterUtil.getUrl(map));
        ViewHold finalViewhold = viewhold;
        // Tagging with this exact RequestParams object lets the callback compare by identity. A
        // later bind of the same view replaces the tag, so an older reply no longer matches.
        viewhold.iv_msg_list_vip.setTag(requestParams);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    PersonInfoBean personInfoBean = new Gson().fromJson(s, PersonInfoBean.class);
                    // VIP levels 1 to 3 map to home_v1 to home_v3. An out-of-range level throws,
                    // and the catch below absorbs it.
                    if (personInfoBean.getData().getVip() > 0 && finalViewhold.iv_msg_list_vip.getTag() == requestParams) {
                        // For example, level 2 picks vipIcons[1], which is home_v2.
                        finalViewhold.iv_msg_list_vip.setImageResource(vipIcons[personInfoBean.getData().getVip() - 1]);
                    }
                } catch (Exception e) {

                }
            }

            // A failed request leaves the VIP icon cleared, as it was set before the request.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        return view;
    }

    /**
     * Appends rather than replaces; call clear first for a full reload.
     */
    public void addItem(List<MsgListBean.DataBean> datas) {
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's own list, since the adapter holds the same object.
        this.data.clear();
        this.notifyDataSetChanged();
    }


    class ViewHold{
        private ImageView iv_msg_list_headimg;
        private ImageView iv_msg_list_vip;
        private TextView tv_msg_list_content;
        private TextView tv_msg_lsit_nikename;
        private TextView tv_msg_list_time;
        private TextView tv_msg_lsit_count;

        public ViewHold(View convertView) {
            this.iv_msg_list_headimg = (ImageView) convertView.findViewById(R.id.iv_msg_list_headimg);
            this.iv_msg_list_vip = (ImageView) convertView.findViewById(R.id.iv_msg_list_vip);
            this.tv_msg_list_content = (TextView) convertView.findViewById(R.id.tv_msg_list_content);
            this.tv_msg_list_time = (TextView) convertView.findViewById(R.id.tv_msg_list_time);
            this.tv_msg_lsit_nikename = (TextView) convertView.findViewById(R.id.tv_msg_lsit_nikename);
            this.tv_msg_lsit_count = (TextView) convertView.findViewById(R.id.tv_msg_lsit_count);

        }
    }
}
