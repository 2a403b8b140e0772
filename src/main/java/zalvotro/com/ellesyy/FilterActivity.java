/*
 * Lets the user pick search filters (age range, city, photo type and VIP) and returns them to the
 * caller as intent extras. Each choice is written to the app-wide map from
 * EllesApp.getThisApp().getmap() as it is made, and onCreate reads that map back, so selections
 * persist between openings of the screen. The city comes back from Activity01 through
 * onActivityResult, and the age comes from a two-wheel dialog filled by getSAge. The top-bar
 * confirm button turns the displayed texts into request values, sets result 101 and finishes.
 */
package zalvotro.com.ellesyy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class FilterActivity extends BaseActivity {
    /**
     * Kept so the anonymous listeners below can pass this activity as a Context without qualifying
     * FilterActivity.this.
     */
    private FilterActivity mContext;
    private RelativeLayout rl_aere, rl_age, rl_vip, rl_photo, rl_rsetfilter;
    private TextView tv_search, tv_title, tv_back, tv_age, tv_photo, tv_aera ;
    private ImageView iv_search ;
    private ToggleButton tb_selectvip ;
    private SharedPre sharedPre ;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 8){
            tv_aera.setText(data.getStringExtra("city"));
            EllesApp.getThisApp().getmap().put("city",data.getStringExtra("city")) ;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        mContext = this ;
        sharedPre = new SharedPre(mContext) ;
        rl_age = (RelativeLayout) findViewById(R.id.rl_age) ;
        rl_vip = (RelativeLayout) findViewById(R.id.rl_vip) ;
        rl_aere = (RelativeLayout) findViewById(R.id.rl_aere) ;
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo) ;
        rl_rsetfilter = (RelativeLayout) findViewById(R.id.rl_rsetfilter) ;

        tv_age = (TextView) findViewById(R.id.tv_age) ;
        tv_aera = (TextView) findViewById(R.id.tv_aera) ;
        tv_photo = (TextView) findViewById(R.id.tv_photo) ;
        tb_selectvip = (ToggleButton) findViewById(R.id.tb_selectvip) ;

        // Restores earlier choices from the shared map. A key that was never set yields null,
        // which a TextView shows as empty text.
        tv_age.setText(EllesApp.getThisApp().getmap().get("age"));
        tv_photo.setText(EllesApp.getThisApp().getmap().get("photo")) ;
        tv_aera.setText(EllesApp.getThisApp().getmap().get("city")) ;
        // Seeds "vip" with "0" so that the equals call on the next line never runs on null.
        if(EllesApp.getThisApp().getmap().get("vip") == null){
            EllesApp.getThisApp().getmap().put("vip","0");
        }
        tb_selectvip.setChecked(EllesApp.getThisApp().getmap().get("vip").equals("1"));

        // The VIP row is hidden when the stored sex is "1". The toggle keeps its restored state,
        // and confirm still sends it.
        if(sharedPre.getSex().equals("1")){
            rl_vip.setVisibility(View.GONE);
        }

        // Reset clears both the visible texts and the map entries. A confirm right after it sends
        // no city, age or photo extras, and sends vip "0".
        rl_rsetfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_age.setText("");
                EllesApp.getThisApp().getmap().put("age","");
                tv_aera.setText("") ;
                EllesApp.getThisApp().getmap().put("city","");
                tv_photo.setText("");
                EllesApp.getThisApp().getmap().put("photo","");
                tb_selectvip.setChecked(false);
                EllesApp.getThisApp().getmap().put("vip","0");
            }
        });

        tb_selectvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext) ;
                // The chosen label itself is stored, not its index. Confirm later maps the two
                // album labels to "1" and "2" and the first label to "0".
                final String[] photoChoices = {"不限", "公开相册", "私密相册"} ;
                builder.setItems(photoChoices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_photo.setText(photoChoices[which]);
                        EllesApp.getThisApp().getmap().put("photo",photoChoices[which]);
                    }
                }) ;
                builder.create().show();
            }
        });
        // Request code 7 opens Activity01. Its answer arrives in onActivityResult, which only
        // reacts to result code 8.
        rl_aere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent() ;
                intent.setClass(mContext, Activity01.class) ;
                startActivityForResult(intent,7);
            }
        });
        rl_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both wheels use the list from getSAge, so either end of the range may be "不限".
                // Selection index 2 starts each wheel on "19", because index 0 is "不限" and index 1
                // is "18".
                final WheelView wheelView ;
                final WheelView subwheelView ;
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_age, null) ;
                wheelView = (WheelView) view.findViewById(R.id.wheelview_age);
                subwheelView = (WheelView) view.findViewById(R.id.wheelview_subage);
                wheelView.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
                wheelView.setWheelData(getSAge());  // 数据集合
                wheelView.setSelection(2);
                subwheelView.setWheelAdapter(new ArrayWheelAdapter(mContext)); // 文本数据源
                subwheelView.setWheelData(getSAge());  // 数据集合
                subwheelView.setSelection(2);
                WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
                style.backgroundColor = Color.WHITE ;
                style.textColor = getResources().getColor(R.color.appGray);
                style.selectedTextColor = getResources().getColor(R.color.colorPrimary);
                wheelView.setStyle(style);
                subwheelView.setStyle(style);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext) ;

                builder.setView(view)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                LogUtil.d("wheel:quedign");
                                LogUtil.d(wheelView.getSelectionItem().toString());
                                // Joins the two picks with "-", so 25 and 30 give "25-30". Confirm
                                // splits on that same character, so this format must stay in step
                                // with it.
                                String ageRange = wheelView.getSelectionItem().toString() + "-" + subwheelView.getSelectionItem().toString() ;
                                tv_age.setText(ageRange);
                                EllesApp.getThisApp().getmap().put("age",ageRange);
                            }
                        }).create().show();



            }
        });
        topbar() ;
    }
    /**
     * Wires the shared top bar. Back finishes without setting a result, while the confirm text
     * builds the filter result.
     */
    private void topbar() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search) ;
        tv_title.setText("筛选");
        tv_search.setText("确定") ;
        iv_search.setVisibility(View.GONE);



        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the TextViews rather than the map, so what is sent is exactly what is
                // displayed.
                String city = tv_aera.getText().toString().trim() ;
                // An empty age text splits into a single empty element, so the length > 1 test
                // fails and no age extras are sent. "不限-30" becomes agemin "0" and agemax "30"
                // further down.
                String[] ageBounds = tv_age.getText().toString().trim().split("-") ;
                String ageMin = "" ;
                String ageMax = "" ;
                if(ageBounds != null && ageBounds.length > 1){
                    ageMin = ageBounds[0] ;
                    ageMax = ageBounds[1] ;
                }
                String img = tv_photo.getText().toString() ;
                Intent intent = new Intent() ;
                if(!TextUtils.isEmpty(city)){
                    // A city of "不限" is still sent, but as an empty string, whereas an empty city
                    // sends no extra at all.
                    if(city.equals("不限")) city = "" ;
                    intent.putExtra("city",city) ;
                }
                if(!TextUtils.isEmpty(ageMin)) {
                    if(ageMin.equals("不限")) ageMin = "0" ;
                    intent.putExtra("agemin", ageMin);
                }
                if(!TextUtils.isEmpty(ageMax)) {
                    if(ageMax.equals("不限")) ageMax = "0" ;
                    intent.putExtra("agemax", ageMax);
                }
                if(!TextUtils.isEmpty(img)) {
                    // Maps the album labels to "1" and "2", and the "不限" choice becomes "0". Once
                    // a photo choice has been made, img is therefore one of those three values.
                    img = img.replace("公开相册","1").replace("私密相册","2") ;
                    if(img.equals("不限")) img = "0" ;
                    intent.putExtra("img", img) ;
                }
                // Unlike the other filters, vip is always sent. The toggle's state reaches the
                // shared map only here, on confirm.
                if(tb_selectvip.isChecked()) {
                    intent.putExtra("vip","1");
                } else {
                    intent.putExtra("vip","0") ;
                }
                EllesApp.getThisApp().getmap().put("vip",tb_selectvip.isChecked() ? "1" : "0");

                // Result code 101 carries the extras to the caller. Leaving through the back
                // button sets no result.
                setResult(101,intent);
                finish();
            }
        });
    }
    /**
     * Builds the 44 wheel entries: "不限" first, then the strings "18" through "60" inclusive.
     */
    private List<String> getSAge() {
        ArrayList<String> ages = new ArrayList<>() ;
        ages.add("不限");
        for(int i=18;i<=60;i++){
            ages.add(i+"") ;
        }
        return ages ;
    }


}
