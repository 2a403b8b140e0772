/*
 * Thin typed wrapper over one preferences file: each getter reads one key with its own default,
 * and each setter writes it with apply. Every instance opens the same file, so values written
 * through one instance are seen by all others and by later launches.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * Local settings of the app, kept in one SharedPreferences file under the property names.
 */
public class SharedPre {
    private SharedPreferences sp;

    public SharedPre(Context context) {
        // Same file name and private mode for every instance, so creating many instances is cheap
        // and they all share data.
        sp = context.getSharedPreferences("ellesyy", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the write sees the new value.
        sp.edit().putString(key, value).apply();
    }

    /** The stored JSON array text, or an empty array when it is missing or invalid. */
    private JSONArray array(String key) {
        try {
            // A missing key reads as "[]", and text that is not a JSON array falls to the empty
            // array below, so callers never get null.
            return new JSONArray(sp.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Null until ParameterUtil.SaveAppId stores one.
     */
    public String getAppId() { return sp.getString("appId", null); }
    public void setAppId(String appId) { put("appId", appId); }

    public String getToken() { return sp.getString("token", null); }
    public void setToken(String token) { put("token", token); }

    /**
     * Defaults to "1", which MyLRUCache reads as the girl avatar.
     */
    public String getSex() { return sp.getString("sex", "1"); }
    public void setSex(String sex) { put("sex", sex); }

    public boolean getFlag() { return sp.getBoolean("flag", false); }
    public void setFlag(boolean flag) { sp.edit().putBoolean("flag", flag).apply(); }

    public String getMainUrl() { return sp.getString("mainUrl", null); }
    public void setMainUrl(String mainUrl) { put("mainUrl", mainUrl); }

    /**
     * The key strings here and below are spelled exactly as stored on disk; changing one loses the
     * values already saved under it.
     */
    public String getCustomerId() { return sp.getString("cutomerId", null); }
    public void setCustomerId(String customerId) { put("cutomerId", customerId); }

    public void setWeixinUid(String weixinUid) { put("weixinUid", weixinUid); }

    public String getUserType() { return sp.getString("userType", null); }
    public void setUserType(String userType) { put("userType", userType); }

    public void setHeadimg(String headimg) { put("headimg", headimg); }

    /**
     * The default "不限" matches the first entry of the city picker's list.
     */
    public String getFilite() { return sp.getString("filite", "不限"); }
    public void setFilite(String filite) { put("filite", filite); }

    public String getyuehuifilite() { return sp.getString("yuehuifilite", "不限"); }
    public void setyuehuifilite(String filite) { put("yuehuifilite", filite); }

    /**
     * True until set, so a fresh install reads as a first login.
     */
    public boolean getFirstLogin() { return sp.getBoolean("fisrtLogin", true); }
    public void setFirstLogin(boolean firstLogin) { sp.edit().putBoolean("fisrtLogin", firstLogin).apply(); }

    /**
     * 0 when nothing has been stored.
     */
    public int getlastid() { return sp.getInt("lastid", 0); }
    public void setlastid(int lastid) { sp.edit().putInt("lastid", lastid).apply(); }

    /**
     * Time values default to 0, meaning none has been stored yet.
     */
    public long getmsgtime() { return sp.getLong("msgtime", 0); }
    public void setmsgtime(long time) { sp.edit().putLong("msgtime", time).apply(); }

    public long getlikemsgtime() { return sp.getLong("likeemsgtime", 0); }
    public void setlikemsgtime(long time) { sp.edit().putLong("likeemsgtime", time).apply(); }

    public long getvisitormsgtime() { return sp.getLong("vistivmsgtime", 0); }
    public void setvisitormsgtime(long time) { sp.edit().putLong("vistivmsgtime", time).apply(); }

    public void setsystemmsgtime(long time) { sp.edit().putLong("systemmsgtime", time).apply(); }

    public long getcontactmsgtime() { return sp.getLong("contactmsgtime", 0); }
    public void setcontactmsgtime(long time) { sp.edit().putLong("contactmsgtime", time).apply(); }

    public JSONArray getCareAboutJo() { return array("careAbout"); }
    /**
     * Stored as text without checking; a bad string only shows up later, as an empty array from
     * the getter.
     */
    public void setCareAboutJo(String json) { put("careAbout", json); }

    public JSONArray getExpectation() { return array("expectation"); }
    public void setExpectation(String json) { put("expectation", json); }

    public JSONArray getSexAttitude() { return array("sexAttitude"); }
    public void setSexAttitude(String json) { put("sexAttitude", json); }

    public JSONArray getSituation() { return array("situation"); }
    public void setSituation(String json) { put("situation", json); }

    public JSONArray getTermTypeJo() { return array("termType"); }
    public void setTermTypeJo(String json) { put("termType", json); }

    /**
     * The returned set must not be modified in place: copy it, change the copy and pass that to
     * the setter.
     */
    public Set<String> gethunyin() { return sp.getStringSet("hunyin", new HashSet<String>()); }
    public void sethunyin(Set<String> set) { sp.edit().putStringSet("hunyin", set).apply(); }

    public Set<String> gethuafei() { return sp.getStringSet("huafei", new HashSet<String>()); }
    public void sethuafei(Set<String> set) { sp.edit().putStringSet("huafei", set).apply(); }

    /** Null until the banner list has been fetched once. */
    public Set<String> getBannerListUrl() { return sp.getStringSet("banerListUrl", null); }
    /**
     * The same copy-before-change rule as the other string sets applies.
     */
    public void setBannerListUrl(Set<String> set) { sp.edit().putStringSet("banerListUrl", set).apply(); }
}
