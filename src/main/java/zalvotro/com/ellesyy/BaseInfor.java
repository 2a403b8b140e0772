/*
 * Fetches reference data from the server with xUtils GET requests and caches it in SharedPre for
 * other screens to read. Each request carries the stored app id in the sign query built by
 * ParameterUtil.getUrl, and the basic-data request also carries sex. Replies are handled later, in
 * onSuccess. Only ErrorCode 0 with a non-null Data updates the cache, so a failed or rejected call
 * leaves the earlier values in place. getBaseInfor needs an app id and, when there is none, only
 * saves one.
 */
package zalvotro.com.ellesyy;

import android.content.Context;

import zalvotro.com.ellesyy.utils.ParameterUtil;
import zalvotro.com.ellesyy.utils.SharedPre;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseInfor {
    /**
     * sex is sent to the server unchanged as the "sex" parameter and is not stored here.
     */
    public void getBaseInfor(Context context,int sex) {
        final SharedPre sharedPre = new SharedPre(context);
       /* 没有APPID时先保存APPID*/
        if (sharedPre.getAppId() == null) {
            ParameterUtil parameterUtil = new ParameterUtil();
            parameterUtil.SaveAppId(context);
        } else {

            HashMap map = new HashMap<>();
            map.put("appId", sharedPre.getAppId());
            map.put("sex", sex);
            RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/BasicData/basic?sign=" + ParameterUtil.getUrl(map));
            // The callback runs after this method has returned, which is why sharedPre is final
            // and captured by the anonymous class.
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {

                        JSONObject jo = new JSONObject(result);
                        // optInt returns 0 when ErrorCode is missing, so a reply without that key
                        // is treated as success.
                        int errorCode = jo.optInt("ErrorCode");
                        if (errorCode == 0) {
                        JSONObject data = jo.optJSONObject("Data");
                        if (data != null) {
                            JSONArray careArray = data.optJSONArray("CareAbout");
                            // CareAbout, Expectation, SexAttitude and Situation are stored as raw
                            // JSON array text, so readers must parse them again.
                            sharedPre.setCareAboutJo(careArray.toString());

                            JSONArray expectArray = data.optJSONArray("Expectation");
                            sharedPre.setExpectation(expectArray.toString());
                            JSONArray sexArray = data.optJSONArray("SexAttitude");
                            sharedPre.setSexAttitude(sexArray.toString());
                            JSONArray situationArray = data.optJSONArray("Situation");
                            sharedPre.setSituation(situationArray.toString());
                            JSONArray hunyinArray = data.optJSONArray("MaritalStatus");
                            // Marital status and monthly cost are flattened into "ID,Content"
                            // strings, e.g. ID 3 with Content "abc" becomes "3,abc". A HashSet
                            // keeps no order and merges identical entries, so readers should split
                            // on the first comma and sort by ID if order matters.
                            Set<String> hunyinSet = new HashSet<String>();
                            for (int i = 0; i < hunyinArray.length(); i++) {
                                JSONObject hunyin = hunyinArray.optJSONObject(i);
                                hunyinSet.add(hunyin.optInt("ID") + "," + hunyin.optString("Content"));
                            }

                            // The stored set is replaced as a whole by the one built from this
                            // reply.
                            sharedPre.sethunyin(hunyinSet);

                            JSONArray huafeiArray = data.optJSONArray("MonthlyCost");
                            Set<String> huafeiSet = new HashSet<String>();
                            for (int i = 0; i < huafeiArray.length(); i++) {
                                JSONObject huafei = huafeiArray.optJSONObject(i);
                                huafeiSet.add(huafei.optInt("ID") + "," + huafei.optString("Content"));
                            }
                            sharedPre.sethuafei(huafeiSet);
                        }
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


    }

    /*约会类型*/
    public void getYuehuiBaseInfor(Context context) {
        // Unlike getBaseInfor, this sends whatever getAppId returns, without first checking for a
        // missing app id.
        final SharedPre sharedPre = new SharedPre(context);
        HashMap map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/BasicData/termtype?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == 0) {
                        JSONObject data = jo.optJSONObject("Data");
                        if (data != null) {
                            // Only the TermType array is cached, as JSON text, and any other keys
                            // in Data are ignored.
                            JSONArray yuehui = data.optJSONArray("TermType");
                            sharedPre.setTermTypeJo(yuehui.toString());
                        }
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

    /*获取广告url*/
    public void getBannerUrl(Context context) {
        final SharedPre sharedPre = new SharedPre(context);
        HashMap map = new HashMap<>();
        map.put("appId", sharedPre.getAppId());
        RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/Home/bannerlist?sign=" + ParameterUtil.getUrl(map));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = jo.optInt("ErrorCode");
                    if (errorCode == 0) {
                        // Here Data is itself the array of banners, not an object holding arrays
                        // as in the other two requests.
                        JSONArray bannerArray = jo.optJSONArray("Data");
                        if (bannerArray != null) {
                            Set<String> bannerUrls = new HashSet<String>();
                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject subjo = bannerArray.optJSONObject(i);
                                // Each Url is taken as relative to BaseUrl, so a Url of
                                // "img/b1.jpg" is stored as BaseUrl followed by "img/b1.jpg".
                                bannerUrls.add( ParameterUtil.BaseUrl + subjo.optString("Url"));
                            }
                            // Because the urls are stored as a Set, the server's banner order is
                            // lost and a duplicate url is kept only once.
                            sharedPre.setBannerListUrl(bannerUrls);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Network errors, cancellations and non-zero ErrorCode values all leave the cached
            // data unchanged and report nothing to the user.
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
