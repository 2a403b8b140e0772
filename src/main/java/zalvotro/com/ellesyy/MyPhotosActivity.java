/*
 * Shows the user's album as four image slots under a public tab and a private tab, and lets each
 * slot be filled, replaced or deleted on the server. init fetches the album, refills the static
 * lists EllesApp.pubphotos and EllesApp.priphotos, and calls showimg to bind server images for the
 * tab chosen by EllesApp.isPublicPhoto (1 public, 2 private). A slot click opens the gallery or a
 * change/delete choice, tagging the pick with a request type. onActivityResult routes the picked
 * file by type to onPhotoReturned or onChangePhotoReturned. These zip the photo and post it, and
 * on success call init again to refresh.
 */
package zalvotro.com.ellesyy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import zalvotro.com.ellesyy.ui.BaseActivity;
import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;
import zalvotro.com.ellesyy.utils.YZConfig;
import zalvotro.com.ellesyy.utils.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
 * Registers itself as the listener for all four slot views, so a single onClick tells them apart
 * by view id.
 */
public class MyPhotosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity for the anonymous callbacks, which pass it to EasyImage.openGallery,
     * AlertDialog.Builder, Picasso and Toast.
     */
    private MyPhotosActivity mContext;
    private TextView tv_back, tv_title, tv_search;
    private ImageView iv_search;
    private Button btn_prophotos, btn_publicphotos;
    /**
     * The four slots are shared by both tabs: slot n shows element n-1 of whichever list the
     * current tab selects, and its view id decides the zero-based index in onClick.
     */
    private ImageView iv_pub1, iv_pub2, iv_pub3, iv_pub4;
    private View dialogchoseview;

    private SharedPre sharedPre;
    /**
     * Local paths of files picked in this session, keyed "pub1".."pub4" or "pri1".."pri4" by tab
     * and slot; a second pick for the same slot and tab overwrites the key, and the tab buttons
     * decode these paths to redraw picks.
     */
    private Map<String,String> map;
    /**
     * Spinner shown in onImagePicked and hidden by the upload callbacks, created once and reused
     * for every pick.
     */
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);
        mContext = this;
        // Must exist before init runs, because init reads appId and token from it to sign the
        // album request.
        sharedPre = new SharedPre(this);
        map = new HashMap<String,String>();
        // EllesApp.pubphotos is read through the class, so it may still hold a list from an
        // earlier screen until init's response clears and refills it.
        LogUtil.d("pubphotossize:"+ EllesApp.pubphotos.size());

        btn_publicphotos = (Button) findViewById(R.id.btn_publicphotos);
        btn_prophotos = (Button) findViewById(R.id.btn_prophotos);
        // init needs the slot views it finds itself, and sharedPre above; topbar only wires the
        // title bar.
        init();
        topbar();

        dialogchoseview = LayoutInflater.from(this).inflate(R.layout.dialog_chose, null, false);

        // hide() rather than dismiss() is used by the callbacks, so this same instance can be
        // shown again on the next pick.
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请稍等。。。");
        dialog.setIndeterminate(false);
        // Not cancellable: the user cannot dismiss the spinner while an upload runs. It is hidden
        // by the upload's onSuccess or onError.
        dialog.setCancelable(false);

        // Switches to the private tab: resets all slots to the placeholder, sets isPublicPhoto to
        // 2, draws locally picked private files, then starts loading each server private image
        // into its slot.
        btn_prophotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_prophotos.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn_publicphotos.setTextColor(getResources().getColor(R.color.appGray));

                iv_pub1.setImageResource(R.drawable.me_myphotos_upload);
                iv_pub2.setImageResource(R.drawable.me_myphotos_upload);
                iv_pub3.setImageResource(R.drawable.me_myphotos_upload);
                iv_pub4.setImageResource(R.drawable.me_myphotos_upload);
                // Every later read of isPublicPhoto (showimg, checkdialog, the delete branch and
                // both upload methods) now chooses the private list and private endpoints.
                EllesApp.isPublicPhoto = 2;

                // Only "pri" keys have a case, so entries picked under the public tab are passed
                // over here.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    switch (entry.getKey()) {
                        case "pri1":
                            iv_pub1.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                        case "pri2":
                            iv_pub2.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                        case "pri3":
                            iv_pub3.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                        case "pri4":
                            iv_pub4.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                    }
                }
                // The loop walks the whole list but only indexes 0 to 3 have a case; with six
                // private photos, the fifth and sixth are not shown.
                for (int i = 0; i < EllesApp.priphotos.size(); i++) {
                    String img = EllesApp.priphotos.get(i);
                    switch (i) {
                        case 0:
                            // Method calls bind tighter than +, so replace acts on the literal
                            // path only and BaseUrl is prepended afterwards; token "abc" and img
                            // "x.jpg" give BaseUrl + "api/BasicData/show?token=abc&img=x.jpg".
                            x.image().bind(iv_pub1, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                        case 1:
                            x.image().bind(iv_pub2, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                        case 2:
                            x.image().bind(iv_pub3, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                        case 3:
                            x.image().bind(iv_pub4, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                    }
                }
            }
        });
        // Mirror of the private handler for the public tab: "pub" keys, EllesApp.pubphotos and
        // isPublicPhoto set to 1.
        btn_publicphotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_publicphotos.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn_prophotos.setTextColor(getResources().getColor(R.color.appGray));

                iv_pub1.setImageResource(R.drawable.me_myphotos_upload);
                iv_pub2.setImageResource(R.drawable.me_myphotos_upload);
                iv_pub3.setImageResource(R.drawable.me_myphotos_upload);
                iv_pub4.setImageResource(R.drawable.me_myphotos_upload);
                EllesApp.isPublicPhoto = 1;

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    switch (entry.getKey()) {
                        case "pub1":
                            iv_pub1.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                        case "pub2":
                            iv_pub2.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                        case "pub3":
                            iv_pub3.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                        case "pub4":
                            iv_pub4.setImageBitmap(BitmapFactory.decodeFile(entry.getValue()));
                            break;
                    }
                }
                for (int i = 0; i < EllesApp.pubphotos.size(); i++) {
                    String img = EllesApp.pubphotos.get(i);
                    switch (i) {
                        case 0:
                            x.image().bind(iv_pub1, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                        case 1:
                            x.image().bind(iv_pub2, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                        case 2:
                            x.image().bind(iv_pub3, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                        case 3:
                            x.image().bind(iv_pub4, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                            break;
                    }
                }
            }
        });

    }

    /**
     * Runs from onCreate and again after every successful upload, change or delete, so each call
     * finds the slot views again, re-registers this listener and sends a new album request.
     */
    private void init() {
        iv_pub1 = (ImageView) findViewById(R.id.iv_pub1);
        iv_pub2 = (ImageView) findViewById(R.id.iv_pub2);
        iv_pub3 = (ImageView) findViewById(R.id.iv_pub3);
        iv_pub4 = (ImageView) findViewById(R.id.iv_pub4);
        iv_pub1.setOnClickListener(this);
        iv_pub2.setOnClickListener(this);
        iv_pub3.setOnClickListener(this);
        iv_pub4.setOnClickListener(this);

        // This local map hides the field of picked paths; it holds only appId and token, and the
        // field is left untouched.
        Map<String,String> map = new HashMap<>();
        map.put("appId",sharedPre.getAppId());
        map.put("token",sharedPre.getToken());
        // A GET whose only query parameter is sign, the value ParameterUtil.getUrl returns for the
        // appId/token map.
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/getalbum?sign="+ ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                // Both lists are cleared before parsing. If the body is not valid JSON or
                // ErrorCode is nonzero, they stay empty while the slots keep their old images, so
                // checkdialog then reports every slot as empty.
                EllesApp.pubphotos.clear();
                EllesApp.priphotos.clear();
                try {
                    JSONObject jo = new JSONObject(result);
                    // optInt yields 0 when ErrorCode is absent, so a response without that key is
                    // handled as success.
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == 0){
                        JSONObject data = jo.optJSONObject("Data");
                        if (data != null) {
                            // optJSONArray returns null when the key is missing or not an array,
                            // which the null checks below cover.
                            JSONArray publicArray = data.optJSONArray("Public");
                            JSONArray privateArray = data.optJSONArray("Private");
                            if(publicArray != null && publicArray.length() > 0){
                                for (int i=0;i<publicArray.length();i++){
                                    // getJSONObject throws when an element is not an object,
                                    // ending the parse with only the earlier entries added and
                                    // skipping showimg. Empty Img values are skipped, so Img
                                    // values "a", "", "b" give the list [a, b] and b lands in slot
                                    // 2.
                                    String img = publicArray.getJSONObject(i).optString("Img");
                                    if(img != null && img.length() > 0){
                                        EllesApp.pubphotos.add(img);
                                    }
                                }
                            }
                            if(privateArray != null && privateArray.length() > 0){
                                for (int i=0;i<privateArray.length();i++){
                                    String img = privateArray.getJSONObject(i).optString("Img");
                                    if(img != null && img.length() > 0){
                                        EllesApp.priphotos.add(img);
                                    }
                                }
                            }
                        }
                        // Only when ErrorCode is 0 are the slots reset to the upload placeholder and
                        // bound by showimg. On any other code they keep whatever they showed before.
                        iv_pub1.setImageResource(R.drawable.me_myphotos_upload);
                        iv_pub2.setImageResource(R.drawable.me_myphotos_upload);
                        iv_pub3.setImageResource(R.drawable.me_myphotos_upload);
                        iv_pub4.setImageResource(R.drawable.me_myphotos_upload);
                        // Binds from whichever list matches the tab current when the response
                        // arrives, not when the request was sent.
                        showimg();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
    /**
     * Both the confirm label and back only close the screen; nothing is saved here, since uploads
     * are sent as soon as a photo is picked.
     */
    private void topbar() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        tv_title.setText("我的相册");

        // The search icon is hidden and the search text view is reused as the confirm action.
        iv_search.setVisibility(View.GONE);
        tv_search.setText("确定");
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any isPublicPhoto other than 1 falls to the private list here, while checkdialog treats
     * values other than 1 and 2 as having no photos.
     */
    private void showimg(){
        if (1 == EllesApp.isPublicPhoto){
            for (int i = 0; i < EllesApp.pubphotos.size(); i++) {
                String img = EllesApp.pubphotos.get(i);
                switch (i) {
                    case 0:
                        x.image().bind(iv_pub1, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                    case 1:
                        x.image().bind(iv_pub2, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                    case 2:
                        x.image().bind(iv_pub3, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                    case 3:
                        x.image().bind(iv_pub4, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                }
            }
        }else{
            for (int i = 0; i < EllesApp.priphotos.size(); i++) {
                String img = EllesApp.priphotos.get(i);
                switch (i) {
                    case 0:
                        x.image().bind(iv_pub1, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                    case 1:
                        x.image().bind(iv_pub2, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                    case 2:
                        x.image().bind(iv_pub3, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                    case 3:
                        x.image().bind(iv_pub4, ParameterUtil.BaseUrl + "api/BasicData/show?token={token}&img={img}".replace("{token}", sharedPre.getToken()).replace("{img}", img));
                        break;
                }
            }
        }
    }


    /**
     * type is a zero-based slot index; the result is true when the current tab's list has an
     * element there. With pubphotos of size 2 on the public tab, indexes 0 and 1 give true and 2
     * and 3 give false.
     */
    private boolean checkdialog( int type) {
        boolean isdisplay = false;
        if(EllesApp.isPublicPhoto == 1){
            if(EllesApp.pubphotos.size() > type){
                isdisplay = true;
            }
        }else if(2 == EllesApp.isPublicPhoto){
            if(EllesApp.priphotos.size() > type){
                isdisplay = true;
            }
        }
        return isdisplay;
    }


    /**
     * A slot that already holds a server photo gets a change/delete choice; an empty one opens the
     * gallery directly. Request types 1 to 4 mean new upload and 11 to 14 mean change, and
     * EasyImage returns them as type in onImagePicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pub1:
                if (checkdialog(0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // which follows item order: 0 is change, 1 is delete.
                    builder.setItems(new String[]{"更换照片", "删除照片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                // Type 11 is routed to onChangePhotoReturned, which turns it into
                                // list index 11-11 = 0 for slot 1.
                                EasyImage.openGallery( mContext, 11);
                            }else{
                                // The delete request carries appId, token and the image name, all
                                // inside the signed map, and the tab picks delpublic or
                                // delprivate.
                                Map<String,String> map = new HashMap<>();
                                map.put("appId",sharedPre.getAppId());
                                map.put("token",sharedPre.getToken());
                                RequestParams params;
                                if(1 == EllesApp.isPublicPhoto){
                                    // Read when the user picks delete, from the list as it stands
                                    // at that moment.
                                    map.put("img",EllesApp.pubphotos.get(0));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delpublic?sign="+ ParameterUtil.getUrl(map));
                                }else{
                                    map.put("img",EllesApp.priphotos.get(0));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delprivate?sign="+ ParameterUtil.getUrl(map));
                                }
                                // The response body is not checked; any successful HTTP result
                                // resets the slot. No spinner is shown, and errors are ignored.
                                x.http().get(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // The clicked slot goes back to the placeholder, and init
                                        // refetches so showimg rebinds the rest; until that
                                        // returns, checkdialog still uses the old list.
                                        LogUtil.d(result);
                                        ((ImageView)v).setImageResource(R.drawable.me_myphotos_upload);
                                        init();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    // Empty slot: type 1 means a new upload for slot 1.
                    EasyImage.openGallery( mContext, 1);
                }
                break;
            // Same flow as slot 1 with list index 1, change type 12 and new-upload type 2.
            case R.id.iv_pub2:
                if (checkdialog(1)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(new String[]{"更换照片", "删除照片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                EasyImage.openGallery( mContext, 12);
                            }else{
                                Map<String,String> map = new HashMap<>();
                                map.put("appId",sharedPre.getAppId());
                                map.put("token",sharedPre.getToken());
                                RequestParams params;

                                if(1 == EllesApp.isPublicPhoto){
                                    map.put("img",EllesApp.pubphotos.get(1));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delpublic?sign="+ ParameterUtil.getUrl(map));
                                }else{
                                    map.put("img",EllesApp.priphotos.get(1));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delprivate?sign="+ ParameterUtil.getUrl(map));
                                }
                                x.http().get(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.d(result);
                                        ((ImageView)v).setImageResource(R.drawable.me_myphotos_upload);
                                        init();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    EasyImage.openGallery( mContext, 2);
                }
                break;
            // Same flow as slot 1 with list index 2, change type 13 and new-upload type 3.
            case R.id.iv_pub3:
                if (checkdialog(2)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(new String[]{"更换照片", "删除照片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                EasyImage.openGallery( mContext, 13);
                            }else{
                                Map<String,String> map = new HashMap<>();
                                map.put("appId",sharedPre.getAppId());
                                map.put("token",sharedPre.getToken());
                                RequestParams params;
                                if(1 == EllesApp.isPublicPhoto){
                                    map.put("img",EllesApp.pubphotos.get(2));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delpublic?sign="+ ParameterUtil.getUrl(map));
                                }else{
                                    map.put("img",EllesApp.priphotos.get(2));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delprivate?sign="+ ParameterUtil.getUrl(map));
                                }
                                x.http().get(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.d(result);
                                        ((ImageView)v).setImageResource(R.drawable.me_myphotos_upload);
                                        init();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        }
                    });
                    builder.create().show();
                } else {

                    EasyImage.openGallery( mContext, 3);
                }
                break;
            // Same flow as slot 1 with list index 3, change type 14 and new-upload type 4.
            case R.id.iv_pub4:
                if (checkdialog(3)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(new String[]{"更换照片", "删除照片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                EasyImage.openGallery( mContext, 14);
                            }else{
                                Map<String,String> map = new HashMap<>();
                                map.put("appId",sharedPre.getAppId());
                                map.put("token",sharedPre.getToken());
                                RequestParams params;
                                if(1 == EllesApp.isPublicPhoto){
                                    map.put("img",EllesApp.pubphotos.get(3));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delpublic?sign="+ ParameterUtil.getUrl(map));
                                }else{
                                    map.put("img",EllesApp.priphotos.get(3));
                                    params = new RequestParams(ParameterUtil.BaseUrl+"api/User/delprivate?sign="+ ParameterUtil.getUrl(map));
                                }
                                x.http().get(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.d(result);
                                        ((ImageView)v).setImageResource(R.drawable.me_myphotos_upload);
                                        init();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {

                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    EasyImage.openGallery( mContext, 4);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker errors are dropped silently, with no message and no spinner.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Shown before dispatch and hidden only by the upload callbacks; the copying and
                // zipping inside the handlers below run on this thread before the request is
                // posted.
                dialog.show();
                LogUtil.d("openimg:type:"+type);
                // 1 to 4 are new uploads and 11 to 14 are changes, both recorded under the tab
                // current when the result arrives. 21 to 24 always record "pri" keys and 31 to 34
                // "pub" keys. This class itself requests only 1 to 4 and 11 to 14.
                switch (type) {
                    case 1:
                        onPhotoReturned(imageFile, iv_pub1, type);
                        // The key is chosen by the tab at return time, so switching tabs later
                        // redraws this file from map under that tab only.
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub1", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri1", imageFile.getAbsolutePath());
                        }
                        break;
                    case 2:
                        onPhotoReturned(imageFile, iv_pub2, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub2", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri2", imageFile.getAbsolutePath());
                        }
                        break;
                    case 3:
                        onPhotoReturned(imageFile, iv_pub3, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub3", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri3", imageFile.getAbsolutePath());
                        }
                        break;
                    case 4:
                        onPhotoReturned(imageFile, iv_pub4, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub4", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri4", imageFile.getAbsolutePath());
                        }
                        break;
                    case 11:
                        onChangePhotoReturned(imageFile, iv_pub1, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub1", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri1", imageFile.getAbsolutePath());
                        }
                        break;
                    case 12:
                        onChangePhotoReturned(imageFile, iv_pub2, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub2", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri2", imageFile.getAbsolutePath());
                        }
                        break;
                    case 13:
                        onChangePhotoReturned(imageFile, iv_pub3, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub3", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri3", imageFile.getAbsolutePath());
                        }
                        break;
                    case 14:
                        onChangePhotoReturned(imageFile, iv_pub4, type);
                        if (EllesApp.isPublicPhoto == 1) {
                            map.put("pub4", imageFile.getAbsolutePath());
                        }else{
                            map.put("pri4", imageFile.getAbsolutePath());
                        }
                        break;
                    // onChangePhotoReturned derives its list index and sequence as type-11, so
                    // type 21 gives 10 and type 31 gives 20.
                    case 21:
                        onChangePhotoReturned(imageFile, iv_pub1, type);
                        map.put("pri1", imageFile.getAbsolutePath());
                        break;
                    case 22:
                        onChangePhotoReturned(imageFile, iv_pub2, type);
                        map.put("pri2", imageFile.getAbsolutePath());
                        break;
                    case 23:
                        onChangePhotoReturned(imageFile, iv_pub3, type);
                        map.put("pri3", imageFile.getAbsolutePath());
                        break;
                    case 24:
                        onChangePhotoReturned(imageFile, iv_pub4, type);
                        map.put("pri4", imageFile.getAbsolutePath());
                        break;
                    case 31:
                        onChangePhotoReturned(imageFile, iv_pub1, type);
                        map.put("pub1", imageFile.getAbsolutePath());
                        break;
                    case 32:
                        onChangePhotoReturned(imageFile, iv_pub2, type);
                        map.put("pub2", imageFile.getAbsolutePath());
                        break;
                    case 33:
                        onChangePhotoReturned(imageFile, iv_pub3, type);
                        map.put("pub3", imageFile.getAbsolutePath());
                        break;
                    case 34:
                        onChangePhotoReturned(imageFile, iv_pub4, type);
                        map.put("pub4", imageFile.getAbsolutePath());
                        break;
                }
            }
        });
    }

    /**
     * Previews the file in the slot, then builds a fresh temp folder, copies the photo and a small
     * version into it, zips the folder and posts the zip to uppublic or upprivate depending on the
     * tab.
     */
    private void onPhotoReturned(File photoFile, ImageView iv, int type) {
        Picasso.with(mContext)
                .load(photoFile)
                .fit()
                .centerCrop()
                .into(iv);
        // One generated name serves as both the folder TmpFolder+name+"/" and the archive
        // TmpFolder+name+".zip".
        String imgfolder = ZipUtil.getPhotoFileName();
        File tmpdir = new File(YZConfig.TmpFolder+imgfolder+"/");
        // mkdirs creates any missing parent folders under TmpFolder as well.
        if(!tmpdir.exists()){
            tmpdir.mkdirs();
        }
        // Both copies must be in the folder before ZipFolder reads it; these calls run one after
        // another on the calling thread.
        ZipUtil.CopySdcardFile(photoFile,imgfolder);
        ZipUtil.CopySdcardFileToSmall(photoFile,imgfolder);
        try {
            // A zip failure is only printed, and the upload below is still attempted with that zip
            // path.
            ZipUtil.ZipFolder(YZConfig.TmpFolder+imgfolder+"/",YZConfig.TmpFolder+imgfolder+".zip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only appId and token are signed; the photo travels as the multipart body and is not part
        // of sign.
        Map<String,String> map = new HashMap<>();
        map.put("appId",sharedPre.getAppId());
        map.put("token",sharedPre.getToken());
        if(EllesApp.isPublicPhoto == 1){
            RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/uppublic?sign="+ ParameterUtil.getUrl(map));
            params.setMultipart(true);
            // The part name is the picked file's own name, and its content is the zip, not the raw
            // photo.
            params.addBodyParameter(photoFile.getName(),new File(YZConfig.TmpFolder+imgfolder+".zip"));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(result);
                    // After hiding the spinner, init refetches so the new photo enters the list
                    // and checkdialog offers change/delete for this slot.
                    dialog.hide();
                    Toast.makeText(mContext,"上传成功",Toast.LENGTH_LONG).show();
                    init();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.hide();
                    Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else{
            // Mirror of the public branch, posting the same zip to upprivate.
            RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/upprivate?sign="+ ParameterUtil.getUrl(map));
            params.setMultipart(true);
            params.addBodyParameter(photoFile.getName(),new File(YZConfig.TmpFolder+imgfolder+".zip"));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(result);
                    dialog.hide();
                    Toast.makeText(mContext,"上传成功",Toast.LENGTH_LONG).show();
                    init();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.hide();
                    Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }
    /**
     * Packages the photo exactly as onPhotoReturned does, but also signs the slot's sequence and
     * the image being replaced, and posts to changepublic or changeprivate.
     */
    private void onChangePhotoReturned(File photoFile, ImageView iv, int type) {
        Picasso.with(mContext)
                .load(photoFile)
                .fit()
                .centerCrop()
                .into(iv);
        String imgfolder = ZipUtil.getPhotoFileName();
        File tmpdir = new File(YZConfig.TmpFolder+imgfolder+"/");
        if(!tmpdir.exists()){
            tmpdir.mkdirs();
        }
        ZipUtil.CopySdcardFile(photoFile,imgfolder);
        ZipUtil.CopySdcardFileToSmall(photoFile,imgfolder);
        try {
            ZipUtil.ZipFolder(YZConfig.TmpFolder+imgfolder+"/",YZConfig.TmpFolder+imgfolder+".zip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // holds both strings and the integer sequence
        HashMap map = new HashMap<>();
        map.put("appId",sharedPre.getAppId());
        map.put("token",sharedPre.getToken());
        // Types 11 to 14 give sequence 0 to 3, the same zero-based index used to read the replaced
        // image below.
        map.put("sequence",type-11);
        if(EllesApp.isPublicPhoto == 1){
            // The change option is only offered when checkdialog found an element at this index,
            // but the list is read now, after any refresh by init since then.
            map.put("img",EllesApp.pubphotos.get(type-11));
            RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/changepublic?sign="+ ParameterUtil.getUrl(map));
            params.setMultipart(true);
            params.addBodyParameter(photoFile.getName(),new File(YZConfig.TmpFolder+imgfolder+".zip"));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(result);
                    dialog.hide();
                    Toast.makeText(mContext,"更换上传成功",Toast.LENGTH_LONG).show();
                    // The refetch replaces the lists so the slot binds the server copy of the new
                    // photo.
                    init();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.hide();
                    Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else{
            // Mirror of the public branch, using the private list and changeprivate.
            map.put("img",EllesApp.priphotos.get(type-11));
            RequestParams params = new RequestParams(ParameterUtil.BaseUrl+"api/User/changeprivate?sign="+ ParameterUtil.getUrl(map));
            params.setMultipart(true);
            params.addBodyParameter(photoFile.getName(),new File(YZConfig.TmpFolder+imgfolder+".zip"));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(result);
                    dialog.hide();
                    Toast.makeText(mContext,"更换上传成功",Toast.LENGTH_LONG).show();
                    init();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.hide();
                    Toast.makeText(mContext,"网络请求失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
