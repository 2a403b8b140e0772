/*
 * Binds appointment rows for a list: an avatar and a cover image loaded with Glide from BaseUrl
 * endpoints, then nickname, city, sex and age, cost, VIP level and a sign-up button. Tapping the
 * cover opens YueHuiInfo with the row's ID; tapping sign-up sends a signed GET to
 * appointmentsignup. A result of 0 marks the row signed and redraws the list, and -2 offers a
 * dialog that opens BuyActivity. The list is held by reference and changed in place by clean and
 * additem, while flag, set through setflag, hides sign-up on every row when it is 1. The signing
 * map is built once in the constructor from buildver, appId and token.
 */
package zalvotro.com.ellesyy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 约会列表Adapter
 */

public class YueHuiAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference, so clean and additem also change the
     * caller's list.
     */
    List<YueHuiBean.DataBean> data;
    Context context;
    //0代表女，1代表男
    private String[] sexs = {"♀", "♂"};
    int[] index = {R.drawable.home_v1, R.drawable.home_v2, R.drawable.home_v3};
    private SharedPre sharedPre;
    /**
     * The token is read once at construction, so each sign-up request signs with that token.
     */
    HashMap<String, String> map;
    /**
     * 1 hides the sign-up control on every row; it defaults to 0.
     */
    private int flag;

    public YueHuiAdapter(List<YueHuiBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
        sharedPre = new SharedPre(context);
        map = new HashMap<>();
        map.put("buildver", "1");
        map.put("appId", sharedPre.getAppId());
        map.put("token", sharedPre.getToken());

    }
    public void setflag(int flag){
        this.flag = flag;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are positions, not appointment IDs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // A new row view is inflated once and its ViewHold is kept in the tag, so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_date_1_4, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            //已经不现实在屏幕上了。
            viewHold = (ViewHold) convertView.getTag();
        }

        //显示头像

        //异步获取不停滑动列表
        Glide.with(context)
                .load(ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", data.get(position).getUserInfo().getHeadimg()))
                .placeholder((data.get(position).getSex() + "").equals("1") ? R.drawable.defaultavatar_girl : R.drawable.defaultavatar_boy2)
                .into(viewHold.iv_yuhuihead);
        // The cover uses the first entry of getImgList, or an empty img value when the list is
        // empty; unlike the avatar, it has no placeholder.
        Glide.with(context)
                .load(ParameterUtil.BaseUrl + "api/BasicData/showoriginal?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", (data.get(position).getImgList().size() > 0) ? data.get(position).getImgList().get(0) : ""))
                .into(viewHold.iv_yuehuiback);
        // The listener is replaced on every bind, so a recycled view opens the appointment of its
        // current position.
        viewHold.iv_yuehuiback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到约会详细页进入下YueInfo,传值ID。
                Intent intent = new Intent();
                intent.putExtra("id", data.get(position).getID());
                intent.setClass(context, YueHuiInfo.class);
                context.startActivity(intent);
            }
        });
        viewHold.tv_yuehuititle.setText(data.get(position).getUserInfo().getNickname());
        viewHold.tv_yuehuicity.setText(data.get(position).getCityCn() + "");
        //0代表女，1代表男
        viewHold.tv_sexandage.setText(sexs[data.get(position).getUserInfo().getSex()] + " " + data.get(position).getUserInfo().getAge());
        viewHold.tv_cost.setText(data.get(position).getCostCn()+"");
        viewHold.tv_vip.setVisibility(View.GONE);

        //判断是否来自我发起的约会
        if (flag == 1||data.get(position).isIsMe()) {
            // Sign-up is hidden for every row when flag is 1, and for the user's own appointments.
            viewHold.rl_baoming.setVisibility(View.GONE);
        } else {
            viewHold.rl_baoming.setVisibility(View.VISIBLE);
        }
        // Unsigned rows are labelled by the stored sex: "0" reads free sign-up, any other value,
        // for example "1", reads the 20-coin label.
        if (data.get(position).isIsBoming()) {
            viewHold.tv_baoming.setText("已经报名");
        } else {
            //女免费  男是20
            viewHold.tv_baoming.setText(sharedPre.getSex().equals("0") ? "免费报名" : "20金币报名");
        }
        // A final copy lets the request callback mark this row's appointment as signed up.
        final YueHuiBean.DataBean finalBean = data.get(position);
        viewHold.rl_baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始报名，调用接口。
                String url = ParameterUtil.BaseUrl + "api/Home/appointmentsignup/{id}".replace("{id}", data.get(position).getID()) + "?sign=" + ParameterUtil.getUrlCn(map);
                RequestParams params = new RequestParams(url);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // The response is parsed with Gson into YueHuiInfoBean, and its ErrorCode
                        // picks the branch below.
                        YueHuiInfoBean yueHuiInfoBean = gson.fromJson(result, YueHuiInfoBean.class);
                        //0成功，已报名。-2失败，金币不足。
                        if (yueHuiInfoBean.getErrorCode() == 0) {
                            Toast.makeText(context, yueHuiInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                            // Marking the bean and calling notifyDataSetChanged rebinds the row,
                            // so its label becomes "已经报名".
                            finalBean.setIsBoming(true);
                            notifyDataSetChanged();
                        } else if (yueHuiInfoBean.getErrorCode() == -2) {
                            // On -2 the confirm button of this dialog opens BuyActivity.
                            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            pDialog.setTitleText("你的金币不足，无法报名");
                            pDialog.setConfirmText("前往充值");
                            pDialog.setCustomImage(R.drawable.hisdata_box_gold);
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    //金币不足跳到购买，去充值
                                    Intent intent = new Intent();
                                    intent.setClass(context, BuyActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                            pDialog.show();
                        } else {
                            Toast.makeText(context, yueHuiInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network failure is told; cancel and finish do nothing.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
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

        // Only levels 1 to 3 show a badge, for example 2 gives "vip2"; 0 and 4 or more stay
        // hidden.
        if (data.get(position).getUserInfo().getVip() > 0 && data.get(position).getUserInfo().getVip() < 4) {
            viewHold.tv_vip.setVisibility(View.VISIBLE);
            viewHold.tv_vip.setText("vip" + data.get(position).getUserInfo().getVip());
        }

        return convertView;
    }

    class ViewHold {
        //头像
        ImageView iv_yuhuihead;
        //约会背景
        ImageView iv_yuehuiback;
        //vip图片
        ImageView iv_vip;
        //约会背景的蒙版
        RelativeLayout rl_yuehuibackgroup;
        //昵称
        TextView tv_yuehuititle;
        TextView tv_publishcontent;
        TextView tv_yuehuiday;
        //城市
        TextView tv_yuehuicity;
        TextView tv_yuehuinum;
        //报名
        TextView tv_baoming;
        //性别和年龄
        TextView tv_sexandage;
        TextView tv_vip;
        //报名包裹容器
        RelativeLayout rl_baoming;
        //费用
        TextView tv_cost;

        /**
         * Looks up the views once per inflated row.
         */
        public ViewHold(View convertView) {
            this.iv_yuhuihead = (ImageView) convertView.findViewById(R.id.iv_headimg1);
            this.iv_yuehuiback = (ImageView) convertView.findViewById(R.id.iv_content);
            this.tv_yuehuititle = (TextView) convertView.findViewById(R.id.tv_nickname);
            this.tv_baoming = (TextView) convertView.findViewById(R.id.tv_baoming);
            this.tv_yuehuicity = (TextView) convertView.findViewById(R.id.tv_city);
            this.rl_baoming=(RelativeLayout)convertView.findViewById(R.id.rl_baoming);
            this.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            this.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
            this.tv_sexandage = (TextView) convertView.findViewById(R.id.tv_sexandage);
        }
    }

    //清楚数据
    public void clean() {
        // Empties the shared list in place and redraws.
        data.clear();
        notifyDataSetChanged();
    }

    //更新数据
    public void additem(List<YueHuiBean.DataBean> data) {
        // The parameter shadows the field: items from the incoming list are appended in order
        // unless List.contains, which uses DataBean.equals, finds them already present, and the
        // list is redrawn once after the loop.
        for (int i = 0; i < data.size(); i++) {
            if (!this.data.contains(data.get(i))) {
                this.data.add(data.get(i));
            }
        }
        notifyDataSetChanged();
    }
}
