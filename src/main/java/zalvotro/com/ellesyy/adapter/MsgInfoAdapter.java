/*
 * Builds the rows of a chat thread, where each message of type "To" or "From" uses its own layout
 * and holder class. Views passed back by the list are reused only when their holder matches the
 * message type; otherwise a new row of the right type is inflated. Avatars are loaded with Glide
 * from the image names held in dataBean, so that bean must be set, through the constructor or
 * setdata, before rows are drawn. Tapping the avatar on a "From" row opens PersonActivity for that
 * message's sender id.
 */
package zalvotro.com.ellesyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import zalvotro.com.ellesyy.PersonActivity;
import zalvotro.com.ellesyy.R;
import zalvotro.com.ellesyy.bean.MsgInfoBean;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.List;

public class MsgInfoAdapter extends MyBaseAdapter<MsgInfoBean.DataBean.InfoBean> {
    /**
     * Holds the two avatar image names shared by all rows, so one bean serves the whole thread
     * instead of each message carrying its own.
     */
    MsgInfoBean.DataBean dataBean;
    SharedPre sharedPre;
    private Context context;
    public MsgInfoAdapter(Context context,List<MsgInfoBean.DataBean.InfoBean> data,MsgInfoBean.DataBean dataBean) {
        super(data);
        this.context=context;
        this.sharedPre = new SharedPre(context);
        this.dataBean=dataBean;
    }
    /**
     * Replaces the avatar source only; rows pick it up the next time they are drawn.
     */
    public void setdata(MsgInfoBean.DataBean dataBean){
        this.dataBean=dataBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold1 viewHold1 = null;
        ViewHold2 viewHold2 = null;

        // A new view gets the holder type of its message, and the tag is what later tells a
        // recycled row which layout it has.
        if (convertView == null) {

            switch (data.get(position).getType()) {
                case "To":
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_info1, null);
                    viewHold1 = new ViewHold1(convertView);
                    convertView.setTag(viewHold1);
                    break;
                case "From":
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_info2, null);
                    viewHold2 = new ViewHold2(convertView);
                    convertView.setTag(viewHold2);
                    break;
            }
        } else {
            // A recycled row of the other type is replaced, since its holder lacks the views the
            // current type needs; for example, a "From" row handed back for a "To" message is
            // discarded and item_msg_info1 is inflated.
            switch (data.get(position).getType()) {
                case "To":
                    if (convertView.getTag() instanceof ViewHold2) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_info1, null);
                        viewHold1 = new ViewHold1(convertView);
                        convertView.setTag(viewHold1);
                    }
                    viewHold1 = (ViewHold1) convertView.getTag();
                    break;
                case "From":
                    if (convertView.getTag() instanceof ViewHold1) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_info2, null);
                        viewHold2 = new ViewHold2(convertView);
                        convertView.setTag(viewHold2);
                    }
                    viewHold2 = (ViewHold2) convertView.getTag();
                    break;
            }
        }

        // Binding repeats the type switch so each branch uses only the holder it filled above.
        switch (data.get(position).getType()) {
            case "To":
                try {
                    // Any exception while building the request is caught, so the message text
                    // below is still set even if the avatar cannot load.
                    Glide.with(context).load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}"
                            .replace("{token}", sharedPre.getToken())
                            .replace("{img}", dataBean.getToImg())).into(viewHold1.iv_headimg1);
                } catch (Exception e) {
                }

                viewHold1.tv_content1.setText(data.get(position).getContent());

                break;
            case "From":
                try {
                    // The placeholder depends on the user's own stored sex: "1" shows the girl
                    // avatar and any other value the boy avatar.
                    Glide.with(context).load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}"
                            .replace("{token}", sharedPre.getToken())
                            .replace("{img}", dataBean.getFromImg())).placeholder(sharedPre.getSex().equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2)
                            .into(viewHold2.iv_headimg2);
                } catch (Exception e) {
                }

                viewHold2.tv_content2.setText(data.get(position).getContent());
                // A fresh listener is set on each bind, so a recycled row always opens the sender
                // of the message it now shows.
                viewHold2.iv_headimg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PersonActivity.class);
                        intent.putExtra("id",data.get(position).getAId());
                        context.startActivity(intent);
                    }
                });
                break;
        }

        return convertView;
    }
    class ViewHold1{
        ImageView iv_headimg1;
        TextView tv_time1;
        TextView tv_content1;
        public ViewHold1(View convertView) {
            iv_headimg1 = (ImageView) convertView.findViewById(R.id.iv_headimg);
            tv_content1= (TextView) convertView.findViewById(R.id.tv_content);
            tv_time1 = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }
    class ViewHold2{
        ImageView iv_headimg2;
        TextView tv_time2;
        TextView tv_content2;
        public ViewHold2(View convertView) {
            iv_headimg2 = (ImageView) convertView.findViewById(R.id.iv_headimg);
            tv_content2= (TextView) convertView.findViewById(R.id.tv_content);
            tv_time2 = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }
}
