/*
 * Builds each visitor list row from a VisitorBean.DataBean. A row view is inflated once and its
 * child views are cached in a ViewHold; every call then rebinds age, city, labels, nickname, the
 * contact and album badges, the VIP icon and the avatar. Badge and age styles follow the row's
 * Sex, where 1 selects the boy drawables. The default avatar instead follows the sex stored in
 * SharedPre. The avatar URL is built from the stored token and the row's headimg, then loaded
 * through Glide.
 */
package zalvotro.com.ellesyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.bean.VisitorBean;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.List;

public class VisitorAdapter extends MyBaseAdapter<VisitorBean.DataBean> {
    Context context;
    SharedPre sharedPre;
    /**
     * VIP levels index this array from one, so Vip 1 shows home_v1 and Vip 3 shows home_v3.
     */
    int[] vipIcons = {R.drawable.home_v1, R.drawable.home_v2, R.drawable.home_v3};

    public VisitorAdapter(List<VisitorBean.DataBean> data, Context context) {
        super(data);
        this.context = context;
        sharedPre = new SharedPre(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // inflated view.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visitor, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        VisitorBean.DataBean item = data.get(position);
        // Concatenating with an empty string turns the int age into text; passing a bare int to
        // setText would be read as a resource id.
        viewHold.tv_age.setText(item.getAge() + "");
        // Sex 1 gets the drawable background; any other value gets a solid colour.
        if (data.get(position).getSex() == 1)
            viewHold.tv_age.setBackgroundResource(R.drawable.home_label_man_age);
        else
            viewHold.tv_age.setBackgroundColor(0xFFEC407A);
        viewHold.tv_city.setText(item.getCity());
        // One label shows the first view, two or more show the first two, and none hides both.
        if (item.getLabel().size() == 0) {
            viewHold.tv_lable1.setVisibility(View.GONE);
            viewHold.tv_lable2.setVisibility(View.GONE);
        }
        if (item.getLabel().size() == 1) {
            viewHold.tv_lable1.setVisibility(View.VISIBLE);
            viewHold.tv_lable1.setText(item.getLabel().get(0));
            viewHold.tv_lable2.setVisibility(View.GONE);
        }
        if (item.getLabel().size() >= 2) {
            viewHold.tv_lable1.setVisibility(View.VISIBLE);
            viewHold.tv_lable1.setText(item.getLabel().get(0));
            viewHold.tv_lable2.setVisibility(View.VISIBLE);
            viewHold.tv_lable2.setText(item.getLabel().get(1));
        }
        viewHold.tv_nickname.setText(item.getNickname());
        // Rows are recycled, so each badge is set to VISIBLE or GONE on every call; without the
        // else branch, a previous row's state would keep showing.
        if (item.getMobile().equals("已填")) {
            viewHold.iv_phone.setVisibility(View.VISIBLE);
        } else {
            viewHold.iv_phone.setVisibility(View.GONE);
        }
        // The badge image is chosen by sex whether or not the badge is visible, so a hidden badge
        // still holds the matching drawable.
        if (data.get(position).getSex() == 1) {
            viewHold.iv_phone.setImageResource(R.drawable.home_label_phone_boy);
        } else {
            viewHold.iv_phone.setImageResource(R.drawable.home_label_phone_girl);
        }


        // Uses the same exact-equality test against the same literal as the phone badge.
        if (item.getQQ().equals("已填")) {
            viewHold.iv_labqq.setVisibility(View.VISIBLE);
        } else {
            viewHold.iv_labqq.setVisibility(View.GONE);
        }
        if (data.get(position).getSex() == 1) {
            viewHold.iv_labqq.setImageResource(R.drawable.home_label_qq_boy);
        } else {
            viewHold.iv_labqq.setImageResource(R.drawable.home_label_qq_girl);
        }


        if (item.getWechat().equals("已填")) {
            viewHold.iv_labwechat.setVisibility(View.VISIBLE);
        } else {
            viewHold.iv_labwechat.setVisibility(View.GONE);
        }
        if (data.get(position).getSex() == 1) {
            viewHold.iv_labwechat.setImageResource(R.drawable.home_label_wechat_boy);
        } else {
            viewHold.iv_labwechat.setImageResource(R.drawable.home_label_wechat_girl);
        }

        // The album badge depends on a count rather than a marker: any private album count above
        // zero shows it.
        if (item.getPrivateAlbumCount() > 0) {
            viewHold.iv_labphoto.setVisibility(View.VISIBLE);
        } else {
            viewHold.iv_labphoto.setVisibility(View.GONE);
        }
        if (data.get(position).getSex() == 1) {
            viewHold.iv_labphoto.setImageResource(R.drawable.home_label_photos_boy);
        } else {
            viewHold.iv_labphoto.setImageResource(R.drawable.home_label_photos_girl);
        }

        // The icon shows only when Vip is positive and Sex is below 4; for example, Vip 2 maps to
        // vipIcons[1].
        if ((item.getVip() > 0) & item.getSex() < 4) {
            viewHold.iv_vip.setImageResource(vipIcons[item.getVip() - 1]);
            viewHold.iv_vip.setVisibility(View.VISIBLE);
        } else {
            viewHold.iv_vip.setVisibility(View.GONE);
        }
        // The avatar loads only for a non-null, non-empty headimg; otherwise the row's old load is
        // cleared and the default avatar shown. The token and image name replace the two
        // placeholders in the URL template.
        if (item.getHeadimg() != null && !"".equals(item.getHeadimg()) && item.getHeadimg().length() != 0) {
            // For example, with token t and headimg a.jpg the request becomes BaseUrl followed by
            // api/BasicData/show?token=t&img=a.jpg.
            String url = ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}";
            url = url.replace("{token}", sharedPre.getToken()).replace("{img}", item.getHeadimg());
            // The placeholder shows while loading and depends on the stored sex: "1" picks
            // defaultavatar_girl, and anything else picks defaultavatar_boy2.
            Glide.with(context).load(url).placeholder(new SharedPre(context).getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2).into(viewHold.iv_headimg);
        } else {
            // Clearing cancels any load this recycled ImageView started for an earlier row, which
            // would otherwise finish after the default image is set.
            Glide.clear(viewHold.iv_headimg);
            viewHold.iv_headimg.setImageResource(new SharedPre(context).getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding skips repeated lookups; one is created per inflated
     * row and kept in that row's tag.
     */
    class ViewHold {
        ImageView iv_headimg, iv_vip, iv_labphoto, iv_labqq, iv_labwechat, iv_phone;
        TextView tv_nickname, tv_age, tv_lable1, tv_lable2, tv_city;

        public ViewHold(View convertView) {
            iv_headimg = (ImageView) convertView.findViewById(R.id.iv_headimg);
            iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            iv_labphoto = (ImageView) convertView.findViewById(R.id.iv_labphoto);
            iv_labqq = (ImageView) convertView.findViewById(R.id.iv_labqq);
            iv_labwechat = (ImageView) convertView.findViewById(R.id.iv_labwechat);
            iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            tv_lable1 = (TextView) convertView.findViewById(R.id.tv_lable1);
            tv_lable2 = (TextView) convertView.findViewById(R.id.tv_lable2);
            tv_city = (TextView) convertView.findViewById(R.id.tv_city);
        }
    }
}
