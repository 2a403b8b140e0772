/*
 * Edits the signed-in user's profile. It loads the current profile from the userInfo endpoint,
 * lets each row change one value through a wheel, a list dialog or another activity, and posts the
 * result to the saveother endpoint when the right-hand top-bar text is tapped. init must bind the
 * views before getbackdata writes restored text into them, and the profile reply fills only views
 * that are still empty, so restored edits are kept. The loaded profile in ui is what the save
 * compares against, and the four label id fields carry dialog picks to the save and across
 * recreation. A new head image goes from the gallery to a crop, then to a JPEG file, then to a
 * zipped upload in upHeadimg, and failures are reported to the savedebugmsg endpoint.
 */
package zalvotro.com.ellesyy;

import android.view.View.OnClickListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import zalvotro.com.ellesyy.linshi.Activity01;
import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.ui.ClipPictureActivity;
import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;
import zalvotro.com.ellesyy.utils.ZipUtil;
import zalvotro.com.ellesyy.widget.UserInfor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The activity is itself the click listener for every editable row, so onClick dispatches by view
 * id. Results from the pickers and editors it starts all come back through onActivityResult.
 */
public class MydataActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_headimg;
    private ImageView iv_showheadimg;
    /**
     * Same object as this. It is kept in a field so anonymous listeners and request callbacks can
     * pass the activity as a Context, where this would mean the listener.
     */
    private MydataActivity mContext;
    private RelativeLayout rl_nickname;
    private RelativeLayout rl_introduction;
    private TextView tv_nkname;
    /**
     * Records click events. The head-image row adds one with the token and the current time in
     * epoch seconds, then calls check.
     */
    private LogDao logDao;
    /**
     * Supplies the appId and token that every request here signs, plus the cached option lists
     * shown by the marital, cost and label dialogs.
     */
    private SharedPre sharedPre;
    private TextView tv_introduction;
    private TextView tv_age;
    private RelativeLayout rl_age;
    private RelativeLayout rl_city;
    private TextView tv_city;
    private RelativeLayout rl_heiht;
    private RelativeLayout rl_weiht;
    private TextView tv_heigh;
    private TextView tv_weigh;
    private RelativeLayout rl_hunyin;
    private RelativeLayout rl_money;
    private TextView tv_hunyin;
    private TextView tv_money;
    private RelativeLayout rl_tigong;
    private RelativeLayout rl_zaiyi;
    private RelativeLayout rl_xianzhuang;
    private RelativeLayout rl_taidu;
    /**
     * Placeholder images for the four label rows. Each is hidden once its matching tv_lable text
     * view gets content, either from the profile reply or from a dialog pick.
     */
    private ImageView iv_lable1;
    private ImageView iv_lable2;
    private ImageView iv_lable3;
    private ImageView iv_lable4;
    /**
     * These are EditText fields despite the tv_ prefix. Unlike the other rows they are typed into
     * directly, and the save compares their text with the loaded profile.
     */
    private EditText tv_user_qq;
    private EditText tv_user_webchat;
    private EditText tv_user_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydata);
        // Must be set before SharedPre, LogDao and the permission check, which all receive it.
        mContext = this;
        sharedPre = new SharedPre(this);
        logDao = new LogDao(mContext);
        // Storage permission is asked for up front because the head-image flow writes JPEG files,
        // a temp folder and a zip to external storage.
        YZConfig.verifyStoragePermissions(mContext);
        // Each row found here is wired to this activity's onClick below; a row left without a
        // listener would never open its editor.
        rl_headimg = (RelativeLayout) findViewById(R.id.rl_headimg);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_introduction = (RelativeLayout) findViewById(R.id.rl_introduction);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_heiht = (RelativeLayout) findViewById(R.id.rl_heiht);
        rl_weiht = (RelativeLayout) findViewById(R.id.rl_weiht);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        rl_hunyin = (RelativeLayout) findViewById(R.id.rl_hunyin);
        rl_tigong = (RelativeLayout) findViewById(R.id.rl_tigong);
        rl_zaiyi = (RelativeLayout) findViewById(R.id.rl_zaiyi);
        rl_xianzhuang = (RelativeLayout) findViewById(R.id.rl_xianzhuang);
        rl_taidu = (RelativeLayout) findViewById(R.id.rl_taidu);
        rl_headimg.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_introduction.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_heiht.setOnClickListener(this);
        rl_weiht.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_hunyin.setOnClickListener(this);
        rl_tigong.setOnClickListener(this);
        rl_zaiyi.setOnClickListener(this);
        rl_xianzhuang.setOnClickListener(this);
        rl_taidu.setOnClickListener(this);
        // The head image view is bound before init, because the profile reply binds the downloaded
        // image into it.
        iv_showheadimg = (ImageView) findViewById(R.id.iv_showheadimg);
        // Must run before getbackdata. It binds tv_nkname, the label views and the contact fields
        // that getbackdata writes into, and starts the asynchronous profile request.
        init();
        getbackdata(savedInstanceState);
        // The top bar is set up last; its save handler reads views bound by init and the ui field
        // filled by the profile reply.
        topbar();
    }

    /**
     * Puts back what onSaveInstanceState stored. Each key is read only when present, since
     * onSaveInstanceState skips empty views and null ids. The key taiduid feeds the field
     * xingtaiduid.
     */
    private void getbackdata(Bundle savedInstanceState){
        if (savedInstanceState != null){
            if (savedInstanceState.getString("nickname") != null){
                tv_nkname.setText(savedInstanceState.getString("nickname"));
            }
            if (savedInstanceState.getString("heigh") != null){
                tv_heigh.setText(savedInstanceState.getString("heigh"));
            }
            if (savedInstanceState.getString("weigh") != null){
                tv_weigh.setText(savedInstanceState.getString("weigh"));
            }
            if (savedInstanceState.getString("hunyin") != null){
                tv_hunyin.setText(savedInstanceState.getString("hunyin"));
            }
            if (savedInstanceState.getString("money") != null){
                tv_money.setText(savedInstanceState.getString("money"));
            }
            // Label texts are restored into the text views only; the placeholder images keep the
            // visibility the layout gives them until the profile reply or a pick changes it.
            if (savedInstanceState.getString("tigong") != null){
                tv_lable1.setText(savedInstanceState.getString("tigong"));
            }
            if (savedInstanceState.getString("zaiyi") != null){
                tv_lable2.setText(savedInstanceState.getString("zaiyi"));
            }
            if (savedInstanceState.getString("xianzhuang") != null){
                tv_lable3.setText(savedInstanceState.getString("xianzhuang"));
            }
            if (savedInstanceState.getString("taidu") != null){
                tv_lable4.setText(savedInstanceState.getString("taidu"));
            }
            // Restoring the ids keeps a label picked before recreation in the next save, because
            // the save reads these fields and never the label text.
            if (savedInstanceState.getString("tigongid") != null){
                tigongid = savedInstanceState.getString("tigongid");
            }
            if (savedInstanceState.getString("zaiyiid") != null){
                zaiyiid = savedInstanceState.getString("zaiyiid");
            }
            if (savedInstanceState.getString("xianzhuangid") != null){
                xianzhuangid = savedInstanceState.getString("xianzhuangid");
            }
            if (savedInstanceState.getString("taiduid") != null){
                xingtaiduid = savedInstanceState.getString("taiduid");
            }



            // Contact values only come back if they passed the length limits in
            // onSaveInstanceState. Otherwise the field stays empty and the profile reply fills it
            // from ui.
            if (savedInstanceState.getString("qq") != null){
                tv_user_qq.setText(savedInstanceState.getString("qq"));
            }
            if (savedInstanceState.getString("webchat") != null){
                tv_user_webchat.setText(savedInstanceState.getString("webchat"));
            }
            if (savedInstanceState.getString("phone") != null){
                tv_user_phone.setText(savedInstanceState.getString("phone"));
            }



        }
    }
    /**
     * Views of the shared top bar, bound in topbar.
     */
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_search;
    private ImageView iv_search;


    /**
     * Turns the shared title bar into a cancel, title and save bar. The left text finishes without
     * posting anything, the right text builds and posts the save, and the search icon is hidden.
     */
    private void topbar(){
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_back.setText("取消");
        tv_title.setText("编辑资料");
        tv_search.setText("保存");

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);

        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen with no request, so any unsaved edits are dropped.
                finish();
            }
        });


        tv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The body holds only fields that are set. Nickname and introduction go only when
                // they differ from the loaded profile. Height, weight, age and city go whenever
                // they are non-empty. Until the profile has loaded there is nothing to compare with.
                if (ui == null) {
                    Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();
                    return;
                }
                // Collects only the fields that apply into one JSON object; the server receives
                // the whole object as a single body value.
                JSONObject jo = new JSONObject();
                try {
                    if (tv_nkname !=null && tv_nkname.getText().length() != 0 && !ui.Nickname.equals(tv_nkname.getText())){
                        jo.put("NickName",tv_nkname.getText());
                    }


                    // Height is shown with a unit suffix, as produced by the wheel or by the
                    // profile fill. For "172cm" the value sent is the string "172".
                    if (tv_heigh.getText().length() !=0){
                        jo.put("Height",tv_heigh.getText().toString().replace("cm",""));
                    }

                    // Weight works the same way: "65kg" is sent as the string "65".
                    if (tv_weigh.getText().length() !=0){
                        jo.put("Weight",tv_weigh.getText().toString().replace("kg",""));
                    }


                    if (tv_introduction.getText().length() !=0 && !ui.Introduction.equals(tv_introduction.getText())){
                        jo.put("Introduction",tv_introduction.getText().toString());
                    }

                    // Age text is sent unchanged, for example "25" picked from the wheel of 18 to
                    // 60.
                    if (tv_age.getText().length() !=0){
                        jo.put("Age",tv_age.getText().toString());
                    }
                    // City text is sent as shown, whether it came from the profile or from the
                    // city picker result.
                    if (tv_city.getText().length() !=0){
                        jo.put("City",tv_city.getText().toString());
                    }




                    // Only text containing a comma is sent: the part before the first comma is
                    // parsed as the number. A dialog pick such as "2,abc" sends 2, while profile
                    // text without a comma sends nothing. A non-numeric first part throws
                    // NumberFormatException, which the JSONException catch here does not handle.
                    if (tv_hunyin.getText().length() !=0){
                        String[] parts = tv_hunyin.getText().toString().split(",");
                        if (parts.length > 1){
                            jo.put("MaritalStatus",Integer.parseInt(parts[0]));
                        }
                    }


                    // The cost dialog rewrites commas to the full-width closing parenthesis, so
                    // "3,abc" shows as "3）abc" and sends 3. Text without that character, such as
                    // the profile fill, gives one part and is skipped.
                    if (tv_money.getText().length() !=0){
                        String[] parts = tv_money.getText().toString().split("）");
                        if (parts.length > 1){
                            jo.put("MonthlyCost",Integer.parseInt(parts[0]));
                        }
                    }
                    // Contact fields go only when they differ from the profile. A field holding
                    // the literal text "null" is cleared first, so the server receives an empty
                    // string instead of that text.
                    if (!ui.QQ.equals(tv_user_qq.getText().toString())){
                        if ("null".equals(tv_user_qq.getText().toString())){
                            tv_user_qq.setText("");
                        }
                        jo.put("QQ", tv_user_qq.getText().toString());
                    }
                    if (!ui.Mobile.equals(tv_user_phone.getText().toString())){
                        if ("null".equals(tv_user_phone.getText().toString())){
                            tv_user_phone.setText("");
                        }
                        jo.put("Mobile", tv_user_phone.getText().toString());
                    }
                    if (!ui.Wechat.equals(tv_user_webchat.getText().toString())){
                        if ("null".equals(tv_user_webchat.getText().toString())){
                            tv_user_webchat.setText("");
                        }
                        jo.put("Wechat", tv_user_webchat.getText().toString());
                    }
                    // Each picked label id is sent as a one-element array of objects, for example
                    // Expectation: [{ExpectationID: "5"}]. The ids are set only by dialog picks or
                    // restored state, so labels taken from the profile are not resent.
                    if (!TextUtils.isEmpty(tigongid)){
                        JSONObject  subjo = new JSONObject();
                        subjo.put("ExpectationID",tigongid);
                        JSONArray ja = new JSONArray();
                        ja.put(subjo);
                        jo.put("Expectation",ja);
                    }
                    if (!TextUtils.isEmpty(zaiyiid)){
                        JSONObject  subjo = new JSONObject();
                        subjo.put("CareAboutID",zaiyiid);
                        JSONArray ja = new JSONArray();
                        ja.put(subjo);
                        jo.put("CareAbout",ja);
                    }

                    if (!TextUtils.isEmpty(xianzhuangid)){
                        JSONObject  subjo = new JSONObject();
                        subjo.put("SituationID",xianzhuangid);
                        JSONArray ja = new JSONArray();
                        ja.put(subjo);
                        jo.put("Situation",ja);
                    }
                    if (!TextUtils.isEmpty(xingtaiduid)){
                        JSONObject  subjo = new JSONObject();
                        subjo.put("SexAttitudeID",xingtaiduid);
                        JSONArray ja = new JSONArray();
                        ja.put(subjo);
                        jo.put("SexAttitude",ja);
                    }


                    LogUtil.d(jo.toString());

                    // The sign query parameter is built by ParameterUtil.getUrl from appId and
                    // token, the same pair every request in this class uses.
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("appId",sharedPre.getAppId());
                    map.put("token",sharedPre.getToken());

                    RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/saveother?sign="+ParameterUtil.getUrl(map));
                    // The JSON text goes as one body parameter with an empty name.
                    params.addBodyParameter("",jo.toString());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.d(result);
                            JSONObject jo  = null;
                            try {
                                // A reply that is not JSON is only printed; the user sees nothing
                                // and the screen stays open.
                                jo = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            // optInt gives 0 when ErrorCode is missing, so such a reply counts as
                            // success. On success the server message is shown and the screen
                            // closes; otherwise the message is shown and the edits stay for
                            // another try.
                            int errorCode = jo.optInt("ErrorCode");
                            if (errorCode == 0){
                                Toast.makeText(mContext,jo.optString("Message"),Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                Toast.makeText(mContext,jo.optString("Message"),Toast.LENGTH_LONG).show();
                            }
                        }

                        // Network failure or cancel gives no feedback and leaves the screen open
                        // with its edits.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ids chosen in the four label dialogs. Each is null until a pick or a restore, is read by the
     * save and is written by onSaveInstanceState.
     */
    private String tigongid;
    private String zaiyiid;
    private String xianzhuangid;
    private String xingtaiduid;

    /**
     * Text views for the four labels, filled from the profile or a dialog pick. Their text is kept
     * across recreation, but the save uses only the id fields.
     */
    private  TextView tv_lable1;
    private  TextView tv_lable2;
    private  TextView tv_lable3;
    private  TextView tv_lable4;


    /**
     * Binds the fields not bound in onCreate, then fetches the profile. The reply is handled
     * later, so ui stays null until it arrives and parses.
     */
    private void init() {

        tv_nkname = (TextView) findViewById(R.id.tv_nickname);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_heigh = (TextView) findViewById(R.id.tv_heigh);
        tv_weigh = (TextView) findViewById(R.id.tv_weigh);
        tv_hunyin = (TextView) findViewById(R.id.tv_hunyin);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_user_qq = (EditText) findViewById(R.id.et_person_qq);
        tv_user_webchat = (EditText) findViewById(R.id.et_person_wechat);
        tv_user_phone = (EditText) findViewById(R.id.et_person_phone);


        tv_lable1 = (TextView) findViewById(R.id.tv_lable1);
        tv_lable2 = (TextView) findViewById(R.id.tv_lable2);
        tv_lable3 = (TextView) findViewById(R.id.tv_lable3);
        tv_lable4 = (TextView) findViewById(R.id.tv_lable4);
        iv_lable1 = (ImageView) findViewById(R.id.iv_lable1);
        iv_lable2 = (ImageView) findViewById(R.id.iv_lable2);
        iv_lable3 = (ImageView) findViewById(R.id.iv_lable3);
        iv_lable4 = (ImageView) findViewById(R.id.iv_lable4);

        //个人资料请求
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("appId", sharedPre.getAppId());
        map.put("token",sharedPre.getToken());
        // The sign value comes from appId and token; the request is a GET with no body.
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/userInfo?sign="+ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("ErrorCode");
                    // Only ErrorCode 0 with a Data object builds ui. Any other reply leaves ui
                    // null, and then the save shows the failure toast and the nickname and
                    // introduction rows throw inside onClick, which swallows it.
                    if (errorCode == 0){
                        JSONObject data = jsonObject.optJSONObject("Data");
                        if (data!=null){

                            // ui is replaced as a whole here; the save compares nickname,
                            // introduction and the three contact fields against this copy.
                            ui = new UserInfor();

                            ui.no=1;
                            ui.Nickname = data.optString("Nickname");
                            ui.Headimg = data.optString("Headimg");
                            ui.Sex = data.optInt("Sex");
                            ui.Mobile = data.optString("Mobile");
                            ui.QQ = data.optString("QQ");
                            ui.Wechat = data.optString("Wechat");
                            ui.Introduction = data.optString("Introduction");

                            // Numeric fields come from optInt, so a missing value becomes 0.
                            ui.Age = data.optInt("Age");
                            ui.CityCn = data.optString("City");//本人城市
                            ui.Height = data.optInt("Height");//本人身高
                            ui.Weight = data.optInt("Weight");

                            // Vip is stored as text; a value of 1 becomes "1".
                            ui.Vip = "" + data.optInt("Vip");
                            ui.Point = data.optInt("Point");

                            ui.MaritalStatus = data.optInt("MaritalStatus");
                            ui.MaritalStatusCn = data.optString("MaritalStatusCn");
                            ui.MonthlyCost = data.optInt("MonthlyCost");
                            ui.MonthlyCostCn = data.optString("MonthlyCostCn");
                            ui.VipDays = data.optInt("VipDays");

                            ui.Education = data.optInt("Education");
                            ui.EducationCn = data.optString("EducationCn");
                            ui.BloodType = data.optInt("BloodType");
                            ui.BloodTypeCn = data.optString("BloodTypeCn");
                            ui.Occupation = data.optInt("Occupation");
                            ui.OccupationCn = data.optString("OccupationCn");

                            ui.SexType = data.optInt("SexType");
                            ui.SexTypeCn = data.optString("SexTypeCn");

                            // Label always gets a list, empty when the reply has no Label array.
                            ui.Label = new ArrayList<String>();
                            JSONArray tmparr = data.optJSONArray("Label");
                            if (tmparr != null){
                                for (int j=0;j<tmparr.length(); j++){
                                    ui.Label.add(tmparr.optString(j));
                                }
                            }
                            // For these four arrays only the last element's Content is kept: with
                            // entries A then B, ui.Expectation ends as B. An element that is not
                            // an object gives null from optJSONObject, and the optString call then
                            // throws NullPointerException, which the JSONException catch does not
                            // handle.
                            tmparr = data.optJSONArray("Expectation");
                            if (tmparr != null){
                                for (int j=0;j<tmparr.length(); j++){
                                    JSONObject subjo = tmparr.optJSONObject(j);
                                    ui.Expectation = subjo.optString("Content");

                                }
                            }
                            tmparr = data.optJSONArray("Situation");
                            if (tmparr != null){
                                for (int j=0;j<tmparr.length(); j++){
                                    JSONObject subjo = tmparr.optJSONObject(j);
                                    ui.Situation = subjo.optString("Content");

                                }
                            }
                            tmparr = data.optJSONArray("SexAttitude");
                            if (tmparr != null){
                                for (int j=0;j<tmparr.length(); j++){
                                    JSONObject subjo = tmparr.optJSONObject(j);
                                    ui.SexAttitude = subjo.optString("Content");

                                }
                            }
                            tmparr = data.optJSONArray("CareAbout");
                            if (tmparr != null){
                                for (int j=0;j<tmparr.length(); j++){
                                    JSONObject subjo = tmparr.optJSONObject(j);
                                    ui.CareAbout = subjo.optString("Content");
                                }
                            }


                            // Each view is filled only when empty, so text restored by
                            // getbackdata, or edited before the reply arrived, wins over the
                            // server value.
                            if (tv_nkname.getText().length() == 0)
                                tv_nkname.setText(ui.Nickname);

                            if (tv_introduction.getText().length() == 0)
                                tv_introduction.setText(ui.Introduction);


                            // A missing Age shows as "0", which a save then sends.
                            if (tv_age.getText().length() == 0)
                                tv_age.setText("" +ui.Age);

                            if (tv_city.getText().length() == 0)
                                tv_city.setText(""+ui.CityCn);

                            // Units are appended to match the wheel format that the save strips:
                            // Height 170 shows as "170cm". A missing Height shows "0cm", and a
                            // save then sends "0".
                            if (tv_heigh.getText().length() == 0)
                                tv_heigh.setText(ui.Height+"cm");

                            if (tv_weigh.getText().length() == 0)
                                tv_weigh.setText(ui.Weight+"kg");

                            // Marital and cost text is also replaced when it equals the fixed
                            // placeholder string. The profile text is the server's display string,
                            // which the save sends only when it holds the separator the save
                            // splits on.
                            if (tv_hunyin.getText().length() == 0 || tv_hunyin.getText().equals("未知"))
                                tv_hunyin.setText(ui.MaritalStatusCn);

                            if (tv_money.getText().length() == 0 || tv_money.getText().equals("未知"))
                                tv_money.setText(ui.MonthlyCostCn);

                            // Contact fields too are filled only when empty, keeping values restored
                            // from saved state.
                            if (tv_user_qq.getText().length() == 0)
                                tv_user_qq.setText(ui.QQ);
                            if (tv_user_webchat.getText().length() == 0)
                                tv_user_webchat.setText(ui.Wechat);
                            if (tv_user_phone.getText().length() == 0)
                                tv_user_phone.setText(ui.Mobile);

                            //标签
                            if (!TextUtils.isEmpty(ui.Expectation)){
                                tv_lable1.setText(ui.Expectation);
                                tv_lable1.setVisibility(View.VISIBLE);
                                iv_lable1.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(ui.CareAbout)){
                                tv_lable2.setText(ui.CareAbout);
                                tv_lable2.setVisibility(View.VISIBLE);
                                iv_lable2.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(ui.Situation)){
                                tv_lable3.setText(ui.Situation);
                                tv_lable3.setVisibility(View.VISIBLE);
                                iv_lable3.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(ui.SexAttitude)){
                                tv_lable4.setText(ui.SexAttitude);
                                tv_lable4.setVisibility(View.VISIBLE);
                                iv_lable4.setVisibility(View.GONE);
                            }



                            // The token and image name are substituted into the endpoint template;
                            // with token T and Headimg a.jpg the URL ends in
                            // show?token=T&img=a.jpg.
                            if (ui.Headimg != null && ui.Headimg.length() != 0){
                                x.image().bind(iv_showheadimg,ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}",sharedPre.getToken()).replace("{img}",ui.Headimg));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            // Failures here are silent. The views keep what getbackdata restored, and ui stays
            // null.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shows the chosen file in iv at once, then uploads it. The file and a smaller copy are placed
     * in a fresh temp folder, the folder is zipped, and the zip is posted as a multipart part
     * named after the photo file. Each outcome of the upload is reported to the debug endpoint.
     */
    private void upHeadimg(final File photoFile, final ImageView iv) {
        // The preview is loaded from the local file and is shown before the upload starts,
        // whatever its outcome.
        Picasso.with(mContext).load(photoFile).fit().centerCrop().into(iv);
        String imgfolder = ZipUtil.getPhotoFileName();
        // Folder and zip share the name from getPhotoFileName. For a name X they are X/ and X.zip
        // under TmpFolder.
        File folder = new File(YZConfig.TmpFolder+imgfolder+"/");
        if (!folder.exists()){
            folder.mkdirs();
        }
        // Both copies must be in the folder before zipping, since the zip is built from the
        // folder's contents.
        ZipUtil.CopySdcardFile(photoFile,imgfolder);
        ZipUtil.CopySdcardFileToSmall(photoFile,imgfolder);
        try {
            // If zipping fails, the error is reported in the background and the upload below still
            // runs with the zip path it expects.
            ZipUtil.ZipFolder(YZConfig.TmpFolder + imgfolder+ "/", YZConfig.TmpFolder + imgfolder + ".zip");
        } catch (final Exception e) {
            e.printStackTrace();

            // Runs on a new thread because HttpURLConnection may not be used on Android's main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        HashMap<String, String> map = new HashMap<>();
                        map.put("appId", sharedPre.getAppId());
                        map.put("token",sharedPre.getToken());
                        map.put("dtype","1");
                        // The message and device info go into the map given to getUrlCn, whose
                        // output follows sign= in the URL; no body is sent.
                        map.put("msg","异常类型：Exception 压缩错误，行号：" + "详细" + e.toString()+ YZConfig.PhoneInfo);
                        URL getUrl = new URL(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                        HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                        connection.connect();
                        connection.getResponseCode();
                        // Now read the response
                        if(connection.getResponseCode() == 200){
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            System.out.println("=============================");
                            System.out.println("Contents of get request");
                            System.out.println("=============================");
                            String lines;
                            // The response body is only echoed to standard output, and only on
                            // HTTP 200.
                            while((lines = reader.readLine()) != null){
                                System.out.println(lines);
                            }
                            reader.close();
                            connection.disconnect();
                            System.out.println("=============================");
                            System.out.println("Contents of get request ends");
                            System.out.println("=============================");
                        }
                    }
                    catch (MalformedURLException ee) {
                        ee.printStackTrace();
                    }
                    catch (IOException eee)
                    {
                        eee.printStackTrace();
                    }
                }
            }).start();
        }
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("appId",sharedPre.getAppId());
        map.put("token",sharedPre.getToken());

        RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/upheadimg?sign="+ParameterUtil.getUrl(map));
        // Multipart is turned on so the zip file is sent as a file part.
        params.setMultipart(true);
        // The part name is the original photo's file name, while the content is the zip built
        // above.
        params.addBodyParameter(photoFile.getName(),new File(YZConfig.TmpFolder + imgfolder + ".zip"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.d(result);
                // The stored head image value is overwritten on every reply, before ErrorCode is
                // checked.
                sharedPre.setHeadimg("asdasdasd");
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    // A non-zero ErrorCode is reported with dtype 2 as a GET, with the message
                    // inside the signed map. The user sees no toast in this case.
                    if (errorCode != 0){
                        HashMap<String, String> map = new HashMap<>();
                        map.put("appId", sharedPre.getAppId());
                        map.put("token", sharedPre.getToken());
                        map.put("dtype","2");
                        map.put("msg", "请求返回结果非0:" + errorCode+ YZConfig.PhoneInfo);
                        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                        x.http().get(params, new Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On error the user gets a toast, and this report puts its message in the POST body
            // rather than in the signed map.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();


                HashMap<String,String> map = new HashMap<String,String>();
                map.put("appId", sharedPre.getAppId());
                map.put("token", sharedPre.getToken());
                map.put("dtype","2");
                RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                params.addBodyParameter("msg", "网络请求错误 onError" + YZConfig.PhoneInfo);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

            // Cancellation gets the same kind of report as an error, without a toast.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

                HashMap<String, String> map = new HashMap<>();
                map.put("appId", sharedPre.getAppId());
                map.put("token", sharedPre.getToken());
                map.put("dtype","2");
                RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                params.addBodyParameter("msg", "网络请求取消 onCancelled"+ YZConfig.PhoneInfo);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

            // Sends one more report when the upload request ends, separate from any success, error
            // or cancel report.
            @Override
            public void onFinished() {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("appId", sharedPre.getAppId());
                map.put("token", sharedPre.getToken());
                map.put("dtype","2");
                RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                params.addBodyParameter("msg", "网络请求结束  onFinished"+ YZConfig.PhoneInfo);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
    }

    /**
     * Profile as loaded by init. Within this class it is set only by the profile reply, and the
     * save compares nickname, introduction and contact fields against it.
     */
    public UserInfor ui;
    /**
     * Saves only non-empty view texts and non-null ids, so getbackdata can treat a missing key as
     * nothing to restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("onSaveInstanceState");
        if (tv_nkname.getText().length() !=0){
            outState.putString("nickname",tv_nkname.getText().toString());
        }
        if (tv_heigh.getText().length() !=0){
            outState.putString("heigh",tv_heigh.getText().toString());
        }

        if (tv_weigh.getText().length() !=0){
            outState.putString("weigh",tv_weigh.getText().toString());
        }
        if (tv_hunyin.getText().length() !=0){
            outState.putString("hunyin",tv_hunyin.getText().toString());
        }
        if (tv_money.getText().length() !=0){
            outState.putString("money",tv_money.getText().toString());
        }
        // Label texts are saved whether they came from the profile or from a pick; the picked ids
        // are saved separately below.
        if (tv_lable1.getText().length() !=0){
            outState.putString("tigong",tv_lable1.getText().toString());
        }
        if (tv_lable2.getText().length() !=0){
            outState.putString("zaiyi",tv_lable2.getText().toString());
        }
        if (tv_lable3.getText().length() !=0){
            outState.putString("xianzhuang",tv_lable3.getText().toString());
        }
        if (tv_lable4.getText().length() !=0){
            outState.putString("taidu",tv_lable4.getText().toString());
        }

        if (tigongid!=null){
            outState.putString("tigongid",tigongid);
        }
        if (zaiyiid!=null){
            outState.putString("zaiyiid",zaiyiid);
        }
        if (xianzhuangid!=null){
            outState.putString("xianzhuangid",xianzhuangid);
        }
        if (xingtaiduid!=null){
            outState.putString("taiduid",xingtaiduid);
        }



        // Contact values are saved only within length limits: QQ of 6 to 11 characters, webchat of
        // 6 to 20, phone of exactly 11. A 5-character QQ is not saved, and after recreation the
        // field refills from the profile.
        if (tv_user_qq.getText().length() !=0  && tv_user_qq.getText().length() > 5 && tv_user_qq.getText().length() < 12){
            outState.putString("qq",tv_user_qq.getText().toString());
        }
        if (tv_user_webchat.getText().length() !=0 && tv_user_webchat.getText().length() > 5 && tv_user_webchat.getText().length() < 21){
            outState.putString("webchat",tv_user_webchat.getText().toString());
        }
        if (tv_user_phone.getText().length() !=0   && tv_user_phone.getText().length() == 11 ){
            outState.putString("phone",tv_user_phone.getText().toString());
        }
    }

    /**
     * Dispatches first on requestCode 2, then on fixed resultCode values, and hands everything
     * else to EasyImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission is checked again because the branches below write image files to external
        // storage.
        YZConfig.verifyStoragePermissions(mContext);
        // A cancelled result returns here, before any branch, including the gallery handling.
        if (resultCode == RESULT_CANCELED)
            return;
        // Request 2 is the crop intent started in onImagePicked with return-data set, so the
        // cropped bitmap arrives in the extras under "data".
        if(requestCode == 2 ){
            Bundle extras = data.getExtras();
            if (extras != null) {
                // step counter, reported as the "line number" in the debug message
                int step = 1;
                Bitmap photo = extras.getParcelable("data");
                step++;
                // A new file named by the current time in milliseconds is made in the external
                // storage root, so each crop gets its own file.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
                step++;
                LogUtil.d(path);
                try {
                    step++;
                    File file = new File(path);
                    step++;
                    BufferedOutputStream fos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    step++;
                    // Written as JPEG at quality 100; the stream is flushed and closed before the
                    // upload reads the file.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    step++;
                    fos.flush();
                    step++;
                    fos.close();
                    step++;
                    upHeadimg(file,iv_showheadimg);
                } catch (final FileNotFoundException e) {
                    // step is copied into a final local because the Runnable can only capture
                    // effectively final values. FileNotFoundException comes from opening the
                    // output stream, by which point step has gone from 1 to 5, so 5 is reported.
                    final int failedStep = step;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                HashMap<String, String> map = new HashMap<>();
                                map.put("appId", sharedPre.getAppId());
                                map.put("token",sharedPre.getToken());
                                map.put("dtype","1");
                                map.put("msg","异常类型：FileNotFoundException，行号：" + failedStep +  "详细" + e.toString()+ YZConfig.PhoneInfo);
                                URL getUrl = new URL(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                                HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                                connection.connect();
                                connection.getResponseCode();
                                // Now read the response
                                if(connection.getResponseCode() == 200){
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                    System.out.println("=============================");
                                    System.out.println("Contents of get request");
                                    System.out.println("=============================");
                                    String lines;
                                    while((lines = reader.readLine()) != null){
                                        System.out.println(lines);
                                    }
                                    reader.close();
                                    connection.disconnect();
                                    System.out.println("=============================");
                                    System.out.println("Contents of get request ends");
                                    System.out.println("=============================");
                                }
                            }
                            catch (MalformedURLException ee) {
                                ee.printStackTrace();
                            }
                            catch (IOException eee)
                            {
                                eee.printStackTrace();
                            }
                        }
                    }).start();
                } catch (final IOException e) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                HashMap<String, String> map = new HashMap<>();
                                map.put("appId", sharedPre.getAppId());
                                map.put("token",sharedPre.getToken());
                                map.put("dtype","1");
                                map.put("msg","异常类型：IOException，行号：" + "详细" + e.toString()+ YZConfig.PhoneInfo);
                                URL getUrl = new URL(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                                HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                                connection.connect();
                                connection.getResponseCode();
                                // Now read the response
                                if(connection.getResponseCode() == 200){
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                    System.out.println("=============================");
                                    System.out.println("Contents of get request");
                                    System.out.println("=============================");
                                    String lines;
                                    while((lines = reader.readLine()) != null){
                                        System.out.println(lines);
                                    }
                                    reader.close();
                                    connection.disconnect();
                                    System.out.println("=============================");
                                    System.out.println("Contents of get request ends");
                                    System.out.println("=============================");
                                }
                            }
                            catch (MalformedURLException ee) {
                                ee.printStackTrace();
                            }
                            catch (IOException eee)
                            {
                                eee.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        }
        else if (resultCode == 10){
            try {
                // resultCode 10 carries image bytes under "bitmap". They are written to a new .jpg
                // and uploaded like a cropped photo. Any exception here is reported through
                // debugSubmit.
                upHeadimg(createFileWithByte(data.getByteArrayExtra("bitmap")),iv_showheadimg);
            } catch (Exception e) {
                debugSubmit("异常类型：IOException，行号：" + "详细" + e.toString()+ YZConfig.PhoneInfo + "版本1.0.0",e);
            }
        }else if (resultCode == 8){
            tv_city.setText(data.getStringExtra("city"));
        }else if (resultCode == 79){
            tv_introduction.setText(data.getStringExtra("introduction"));
        }else if (resultCode == 80){
            tv_nkname.setText(data.getStringExtra("nickname"));
        }else if (resultCode == 81){
            tv_heigh.setText(data.getStringExtra("nickname"));
        }else if (resultCode == 82){
            tv_weigh.setText(data.getStringExtra("nickname"));
        }else {
            // Remaining results go to EasyImage, which handles the gallery opened by the
            // head-image row. Picker errors are ignored.
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    LogUtil.d("openimg:type:" + type);
                    LogUtil.d("upHeadimg");
                    // Build.VERSION.SDK is the API level as a string. Above level 22 the system
                    // crop action is used with a 1:1 aspect and 340 by 340 output; otherwise the
                    // image path is looked up and passed to ClipPictureActivity with request 181.
                    if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        // The crop input is the gallery result's own Uri, not imageFile.
                        intent.setDataAndType(data.getData(), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 340);
                        intent.putExtra("outputY", 340);
                        intent.putExtra("return-data", true);
                        // The cropped bitmap returns to this method under request 2.
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent(mContext, ClipPictureActivity.class);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Uri originalUri = data.getData();
                        // The MediaStore DATA column gives a file path for the Uri, which
                        // ClipPictureActivity receives as "path".
                        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                        // If the query gives no cursor or no row, nothing is started and the picked
                        // image is dropped.
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String path = cursor.getString(column_index);
                            intent.putExtra("path", path);
                            startActivityForResult(intent, 181);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            });
        }


    }

    @Override
    public void onClick(View view) {
        // Every case runs inside this try with an empty catch, so any exception in a handler, such
        // as reading ui before the profile loads, makes the tap do nothing.
        try{


        switch (view.getId()){
            case R.id.rl_headimg:
                // The event time is in whole seconds, the milliseconds divided by 1000.
                logDao.add(sharedPre.getToken(),"click_mine_editprofile_avavotr",(System.currentTimeMillis() / 1000L) + "");
                logDao.check();
                EasyImage.openGallery(mContext,1);
                break;
            // The nickname editor gets the loaded nickname; its result comes back as resultCode
            // 80.
            case R.id.rl_nickname:
                Intent intent = new Intent();
                intent.setClass(mContext,ModifyNicknameActivity.class);
                intent.putExtra("nickname",ui.Nickname);
                startActivityForResult(intent,80);
                break;
            // The same editor activity is opened with an "introduction" extra instead of
            // "nickname".
            case R.id.rl_introduction:
                Intent intent1 = new Intent();
                intent1.setClass(mContext,ModifyNicknameActivity.class);
                intent1.putExtra("introduction",ui.Introduction);
                startActivityForResult(intent1,81);
                break;
            // The city picker is started with request 7; the city is read when a result arrives
            // with resultCode 8.
            case R.id.rl_city:
                intent = new Intent();
                intent.setClass(mContext, Activity01.class);
                startActivityForResult(intent, 7);
                break;
            // Age, height and weight share the item_age layout: only the main wheel is used and
            // the sub wheel is hidden. Selection 2 is the third entry, so age starts at "20".
            case R.id.rl_age:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_age, null);
                final WheelView wheelView2 = (WheelView) view2.findViewById(R.id.wheelview_age);
                WheelView subwheelView2 = (WheelView) view2.findViewById(R.id.wheelview_subage);
                wheelView2.setWheelAdapter(new ArrayWheelAdapter(mContext));
                wheelView2.setWheelData(getAge());
                wheelView2.setSelection(2);
                WheelView.WheelViewStyle style2 = new WheelView.WheelViewStyle();
                style2.backgroundColor = Color.WHITE;
                style2.textColor = getResources().getColor(R.color.appGray);
                style2.selectedTextColor = getResources().getColor(R.color.colorPrimary);
                wheelView2.setStyle(style2);
                subwheelView2.setVisibility(View.GONE);
                AlertDialog.Builder builderAge = new AlertDialog.Builder(mContext);
                builderAge.
                        setView(view2).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("wheel:quedign");
                                LogUtil.d(wheelView2.getSelectionItem().toString());
                                // The selected text is written as is; for age that is the bare
                                // number the save sends.
                                tv_age.setText(wheelView2.getSelectionItem().toString());
                            }
                        }).create().show();
                break;
            case R.id.rl_heiht:
                View view0 = LayoutInflater.from(mContext).inflate(R.layout.item_age, null);
                final WheelView wheelView = (WheelView) view0.findViewById(R.id.wheelview_age);
                WheelView subwheelView = (WheelView) view0.findViewById(R.id.wheelview_subage);
                wheelView.setWheelAdapter(new ArrayWheelAdapter(mContext));
                // Preselects "152cm"; the chosen text keeps its unit, which the save strips.
                wheelView.setWheelData(getHeight());
                wheelView.setSelection(2);
                WheelView.WheelViewStyle style0 = new WheelView.WheelViewStyle();
                style0.backgroundColor = Color.WHITE;
                style0.textColor = getResources().getColor(R.color.appGray);
                style0.selectedTextColor = getResources().getColor(R.color.colorPrimary);
                wheelView.setStyle(style0);
                subwheelView.setVisibility(View.GONE);
                AlertDialog.Builder builder0 = new AlertDialog.Builder(mContext);
                builder0.
                        setView(view0).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("wheel:quedign");
                                LogUtil.d(wheelView.getSelectionItem().toString());
                                tv_heigh.setText(wheelView.getSelectionItem().toString());
                            }
                        }).create().show();
                break;
            case R.id.rl_weiht:
                view0 = LayoutInflater.from(mContext).inflate(R.layout.item_age, null);
                final WheelView wheelView1 = (WheelView) view0.findViewById(R.id.wheelview_age);
                WheelView subwheelView1 = (WheelView) view0.findViewById(R.id.wheelview_subage);
                wheelView1.setWheelAdapter(new ArrayWheelAdapter(mContext));
                // Preselects "32kg"; the chosen text keeps its unit, which the save strips.
                wheelView1.setWheelData(getWeight());
                wheelView1.setSelection(2);
                WheelView.WheelViewStyle style1 = new WheelView.WheelViewStyle();
                style1.backgroundColor = Color.WHITE;
                style1.textColor = getResources().getColor(R.color.appGray);
                style1.selectedTextColor = getResources().getColor(R.color.colorPrimary);
                wheelView1.setStyle(style1);
                subwheelView1.setVisibility(View.GONE);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.
                        setView(view0).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.d("wheel:quedign");
                                LogUtil.d(wheelView1.getSelectionItem().toString());
                                tv_weigh.setText(wheelView1.getSelectionItem().toString());
                            }
                        }).create().show();
                break;
            // Options come from a Set without order and are sorted as strings, so "10,x" comes
            // before "2,x". The picked text is stored whole; the save sends the number before its
            // first comma.
            case R.id.rl_hunyin:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final Set<String> set = sharedPre.gethunyin();
                final String[] hunyinOptions = set.toArray(new String[set.size()]);
                Arrays.sort(hunyinOptions);
                builder.setItems(hunyinOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            tv_hunyin.setText(hunyinOptions[which]);
                        }
                });
                builder.create().show();
                break;
            case R.id.rl_money:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                // Every comma in the shown options becomes the full-width closing parenthesis, the
                // separator the save splits on, so "3,abc" is shown as "3）abc".
                Set<String> set2 = sharedPre.gethuafei();
                final String[] huafeiOptions = set2.toArray(new String[set2.size()]);
                Arrays.sort(huafeiOptions);
                for (int i=0;i<huafeiOptions.length;i++){
                    huafeiOptions[i] = huafeiOptions[i].replace(",","）");
                }
                builder2.setItems(huafeiOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            tv_money.setText(huafeiOptions[which].replace(",","）"));
                        }
                });
                builder2.create().show();
                break;
            // Content and ExpectationID are read into two lists in the same order, so the dialog's
            // index picks the label text and its id together.
            case R.id.rl_tigong:
                JSONArray ja = sharedPre.getExpectation();
                final ArrayList<String> al = new ArrayList<String>();
                final List<String> idal = new ArrayList<>();
                for (int i=0;i<ja.length(); i++){
                    JSONObject jo = ja.optJSONObject(i);
                    al.add(jo.optString("Content"));
                    idal.add(jo.optString("ExpectationID"));
                }
                AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
                builder3.setItems(al.toArray(new String[al.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_lable1.setText(al.get(which));
                        tv_lable1.setVisibility(View.VISIBLE);
                        iv_lable1.setVisibility(View.GONE);

                        // Only the id is sent on save; the text is for display and for saved
                        // state.
                        tigongid = idal.get(which);
                    }
                });
                builder3.create().show();
                break;
            case R.id.rl_zaiyi:
                // Same pattern with CareAboutID; a pick sets zaiyiid and shows the second label.
                JSONArray ja1 = sharedPre.getCareAboutJo();
                final ArrayList<String> al1 = new ArrayList<String>();
                final List<String> idal1 = new ArrayList<>();
                for (int i=0;i<ja1.length(); i++){
                    JSONObject jo = ja1.optJSONObject(i);
                    al1.add(jo.optString("Content"));
                    idal1.add(jo.optString("CareAboutID"));
                }
                AlertDialog.Builder builder4 = new AlertDialog.Builder(mContext);
                builder4.setItems(al1.toArray(new String[al1.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_lable2.setText(al1.get(which));
                        tv_lable2.setVisibility(View.VISIBLE);
                        iv_lable2.setVisibility(View.GONE);

                        zaiyiid = idal1.get(which);
                    }
                });
                builder4.create().show();
                break;
            case R.id.rl_xianzhuang:
                // Same pattern with SituationID; a pick sets xianzhuangid and shows the third
                // label.
                JSONArray ja2 = sharedPre.getSituation();
                final ArrayList<String> al2 = new ArrayList<String>();
                final List<String> idal2 = new ArrayList<>();
                for (int i=0;i<ja2.length(); i++){
                    JSONObject jo = ja2.optJSONObject(i);
                    al2.add(jo.optString("Content"));
                    idal2.add(jo.optString("SituationID"));
                }
                AlertDialog.Builder builder5 = new AlertDialog.Builder(mContext);
                builder5.setItems(al2.toArray(new String[al2.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_lable3.setText(al2.get(which));
                        tv_lable3.setVisibility(View.VISIBLE);
                        iv_lable3.setVisibility(View.GONE);

                        xianzhuangid = idal2.get(which);
                    }
                });
                builder5.create().show();
                break;
            case R.id.rl_taidu:
                // Same pattern with SexAttitudeID; a pick sets xingtaiduid, which is saved under
                // the key taiduid.
                JSONArray ja3 = sharedPre.getSexAttitude();
                final ArrayList<String> al3 = new ArrayList<String>();
                final List<String> idal3 = new ArrayList<>();
                for (int i=0;i<ja3.length(); i++){
                    JSONObject jo = ja3.optJSONObject(i);
                    al3.add(jo.optString("Content"));
                    idal3.add(jo.optString("SexAttitudeID"));
                }
                AlertDialog.Builder builder6 = new AlertDialog.Builder(mContext);
                builder6.setItems(al3.toArray(new String[al3.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_lable4.setText(al3.get(which));
                        tv_lable4.setVisibility(View.VISIBLE);
                        iv_lable4.setVisibility(View.GONE);

                        xingtaiduid = idal3.get(which);
                    }
                });
                builder6.create().show();
                break;
        }
        }catch (Exception e){

        }
    }
    /**
     * Ages 18 to 60 inclusive, 43 entries, as plain numbers.
     */
    private List<String> getAge() {
        ArrayList<String> values = new ArrayList<>();
        for (int i=18; i <=60; i++){
            values.add(""+i);
        }
        return values;
    }
    /**
     * Weights 30 to 100 inclusive, 71 entries, each with the kg suffix.
     */
    private List<String> getWeight() {
        ArrayList<String> values = new ArrayList<>();
        for (int i=30; i <=100; i++){
            values.add(i+"kg");
        }
        return values;
    }
    /**
     * Heights 150 to 190 inclusive, 41 entries, each with the cm suffix.
     */
    private List<String> getHeight() {
        ArrayList<String> values = new ArrayList<>();
        for (int i=150; i <=190; i++){
            values.add(i+"cm");
        }
        return values;
    }
    /**
     * Writes bytes to a new timestamped .jpg in the external storage root and returns it. Errors
     * are only printed, so the File comes back even when it is empty or was never created; null
     * bytes, for instance, make write throw and leave an empty file.
     */
    private File createFileWithByte(byte[] bytes) {
        /**
         * 创建File对象，其中包含文件所在的目录以及文件的命名
         */
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                "/"+System.currentTimeMillis()+ ".jpg");
        // 创建FileOutputStream对象
        FileOutputStream outputStream = null;
        // 创建BufferedOutputStream对象
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // 如果文件存在则删除
            if (file.exists()) {
                // A file with the same millisecond name is replaced rather than appended to.
                file.delete();
            }
            // 在文件系统中根据路径创建一个新的空文件
            file.createNewFile();
            // 获取FileOutputStream对象
            outputStream = new FileOutputStream(file);
            // 获取BufferedOutputStream对象
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            // 往文件所在的缓冲输出流中写byte数据
            bufferedOutputStream.write(bytes);
            // 刷出缓冲输出流，该步很关键，要是不执行flush()方法，那么文件的内容是空的。
            bufferedOutputStream.flush();
        } catch (Exception e) {
            // 打印异常信息
            e.printStackTrace();
        } finally {
            // 关闭创建的流对象
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // 返回File对象
        return file;
    }


    /**
     * Sends message to the debug endpoint on a new thread with dtype 1, the type the exception
     * reports here use, while the upload callbacks use 2. Nothing is returned and failures are
     * only printed.
     */
    public void debugSubmit(final String message, Exception e) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String, String> map = new HashMap<>();
                    map.put("appId", sharedPre.getAppId());
                    map.put("token",sharedPre.getToken());
                    map.put("dtype","1");
                    map.put("msg",message);
                    // As in the other reports, the message travels inside the map given to
                    // getUrlCn, after sign= in the URL.
                    URL getUrl = new URL(ParameterUtil.BaseUrl + "api/User/savedebugmsg?sign=" + ParameterUtil.getUrlCn(map));
                    HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                    connection.connect();
                    connection.getResponseCode();
                    // Now read the response
                    if(connection.getResponseCode() == 200){
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        System.out.println("=============================");
                        System.out.println("Contents of get request");
                        System.out.println("=============================");
                        String lines;
                        while((lines = reader.readLine()) != null){
                            System.out.println(lines);
                        }
                        reader.close();
                        connection.disconnect();
                        System.out.println("=============================");
                        System.out.println("Contents of get request ends");
                        System.out.println("=============================");
                    }
                }
                catch (MalformedURLException ee) {
                    ee.printStackTrace();
                }
                catch (IOException eee)
                {
                    eee.printStackTrace();
                }
            }
        }).start();
    }
}
