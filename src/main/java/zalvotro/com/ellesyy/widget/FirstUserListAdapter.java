/*
 * Feeds a MyListView with one row per UserInfor in mItems, filling a new or recycled item_main_yy
 * view with nickname, city, photo count, gender and age, first label, introduction and VIP tier.
 * The avatar is passed to a MyLRUCache built in the constructor, together with the context, the
 * image key, the list and the target ImageView. The cache's budget and its sizeOf are both counted
 * in KB, so they compare in the same unit. mItems is public: setmItems replaces it and clear
 * empties it, and only clear triggers a redraw.
 */
package zalvotro.com.ellesyy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.utils.MyLRUCache;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.List;

public class FirstUserListAdapter extends BaseAdapter {
    private SharedPre sharedPre;
    zalvotro.com.ellesyy.utils.MyListView listView;
    public List<UserInfor> mItems = new ArrayList<UserInfor>();
    private int index;
    private Context mContext;
    private boolean flag;
    /**
     * 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会
     * 将最少最近使用的图片移除掉。
     */
    private MyLRUCache mMemoryCache;

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list without refreshing the view, so callers must call
     * notifyDataSetChanged themselves afterwards.
     */
    public void setmItems(List<UserInfor> mItems) {
        this.mItems = mItems;
    }

    public FirstUserListAdapter(Context context, zalvotro.com.ellesyy.utils.MyListView listView) {
        mContext = context;
        sharedPre = new SharedPre(mContext);
        this.listView = listView;
        // 获取应用程序最大可用内存（KB）
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        // A quarter of that becomes the budget, which is 65536 KB in the example above.
        int cacheSize = maxMemory / 4;
        // 设置图片缓存大小为程序最大可用内存的1/4
        mMemoryCache = new MyLRUCache(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in KB to match the budget. A 200×200 ARGB_8888 bitmap is
                // 160000 bytes and counts as 156, and integer division makes any bitmap under 1024
                // bytes weigh 0.
                return value.getByteCount() / 1024;
            }
        };
    }


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    public void setflag(boolean flag) {
        this.flag=flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the last item's text and visibility, which is why every field
        // below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_yy, null);
        }
        UserInfor item = (UserInfor) getItem(position);
        //昵称
        TextView tv_nkname = (TextView) convertView.findViewById(R.id.tv_nickname);
        tv_nkname.setText(item.Nickname);
        //  城市备注
        TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
        TextView tv_table = (TextView) convertView.findViewById(R.id.tv_table);
        // String concatenation turns a null CityCn into the visible text "null", and the same
        // happens with PublicAlbumCount below.
        tv_city.setText("" + item.CityCn);
        //  用户年龄姓别
        TextView tv_user_age = (TextView) convertView.findViewById(R.id.tv_sexandage);
        //  照片数
        TextView tv_PublicAlbumCount = (TextView) convertView.findViewById(R.id.tv_PublicAlbumCount);
        tv_PublicAlbumCount.setText("" + item.PublicAlbumCount);
        //  签名
        TextView tv_qianming = (TextView) convertView.findViewById(R.id.tv_qianming);

        // Label must be non-null.
        if (item.Label.size() > 0) {
            tv_qianming.setVisibility(View.VISIBLE);
            if (item.Sex == 1) {
                // Only the first label is shown, through its toString, and later labels are
                // ignored.
                tv_table.setText("我提供:" + item.Label.get(0).toString());
                tv_user_age.setText("♂" + " " + item.Age);
            } else {
                tv_table.setText("我需要:" + item.Label.get(0).toString());
                tv_user_age.setText("♀" + " " + item.Age);
            }
        } else {
            // With no labels the signature view is hidden and the label line is cleared.
            tv_qianming.setVisibility(View.GONE);
            tv_table.setText("");
            tv_user_age.setText((item.Sex == 1 ? "♂" : "♀") + " " + item.Age);
        }

        // A null or empty introduction clears the signature text.
        if (item.Introduction != null && !"".equals(item.Introduction)) {
            tv_qianming.setText(item.Introduction);
        } else {
            tv_qianming.setText("");
        }
        //头像
        ImageView iv_headimg = (ImageView) convertView.findViewById(R.id.iv_headimg);
        //vip等级设置
        TextView tv_level = (TextView) convertView.findViewById(R.id.tv_vip);
        // Vip must be non-null; "0" clears the text, and other values outside 1 to 3 set no text.
        if (!item.Vip.equals("0")) {
            if (item.Vip.equals("1"))
                tv_level.setText(" vip1 ");
            else if (item.Vip.equals("2"))
                tv_level.setText(" vip2 ");
            else if (item.Vip.equals("3"))
                tv_level.setText(" vip3 ");
        } else {
            tv_level.setText("");
        }
        String picPath = "";
        if (item.Headimg != null && item.Headimg.length() != 0) {
            picPath = mContext.getCacheDir().getPath() + "/Pic/" + item.Headimg + ".png";
            try {
                // Any exception from the avatar load is caught and dropped, so the row is still
                // returned.
                mMemoryCache.loadBitmap(mContext, item.Headimg, listView,iv_headimg);
            } catch (Exception e) {

            }
        } else {
            // "null" is the loader's name for the default avatar; it also replaces the row's old tag.
            mMemoryCache.loadBitmap(mContext, "null", listView, iv_headimg);
        }
        return convertView;
    }

}
