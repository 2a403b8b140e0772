/*
 * Builds the rows for the signed-up member list: each row shows the member's nickname, a VIP badge
 * chosen by level and an avatar loaded with Picasso. The list given to the constructor is held,
 * not copied, and addAll appends to it and refreshes the view. Avatar URLs use the token read from
 * SharedPre.
 */
package zalvotro.com.ellesyy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.List;

public class YuehuiListImgAdapter extends BaseAdapter {
    List<YueHuiInfoBean.DataBean.MemmberListBean> list;
    Context context;
    /**
     * Indexed by VIP level minus one, so level 1 maps to home_v1 and level 3 to home_v3.
     */
    int[] vipIcons = new int[]{R.drawable.home_v1, R.drawable.home_v2, R.drawable.home_v3};
    private SharedPre sharedPre;

    public YuehuiListImgAdapter(List<YueHuiInfoBean.DataBean.MemmberListBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.sharedPre = new SharedPre(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public YueHuiInfoBean.DataBean.MemmberListBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        // a fresh row is always inflated, recycled views are not reused
        if (true) {
            view = LayoutInflater.from(context).inflate(R.layout.item_yuehui_list_img, null);
            viewHold = new ViewHold(view);
            view.setTag(viewHold);
        }else {
            viewHold= (ViewHold) view.getTag();
        }
        viewHold.tv_name.setText(list.get(i).getNickname());
        // A level of 0 or below leaves the badge as the inflated layout shows it.
        if (list.get(i).getVip()>0){
            viewHold.iv_vip.setImageResource(vipIcons[list.get(i).getVip()-1]);
        }
        // When headimg is null or empty the image name falls back to "man" for sex 1 and "woman"
        // otherwise; the placeholder follows the same sex rule while the image loads.
        Picasso.with(context).load(
                ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}"
                                .replace("{token}", sharedPre.getToken())
                                .replace("{img}", list.get(i).getHeadimg() != null && !"".equals(list.get(i).getHeadimg()) ? list.get(i).getHeadimg() : list.get(i).getSex() ==1 ? "man" : "woman"))
                .fit().centerInside()
                .placeholder(list.get(i).getSex() == 1 ? R.drawable.defaultavatar_boy2 : R.drawable.defaultavatar_girl)
                .into(viewHold.iv_headimg);

        return view;
    }

    /**
     * Appends rather than replaces, so calling it twice shows both batches.
     */
    public void addAll(List<YueHuiInfoBean.DataBean.MemmberListBean> memmberList) {
        list.addAll(memmberList);
        notifyDataSetChanged();
    }

    class ViewHold {
        TextView tv_name;
        ImageView iv_headimg;
        ImageView iv_vip;

        ViewHold(View convertView){
            this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            this.iv_headimg = (ImageView) convertView.findViewById(R.id.iv_headimg);
            this.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
        }
    }
}
