package zalvotro.com.ellesyy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import zalvotro.com.ellesyy.bean.MsgListBean;
import zalvotro.com.ellesyy.utils.DataBaseHelp;
import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.MsgDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;

/** The local DB's click log and message cache, and requests signed by ParameterUtil as the stand-in reads them. */
public class ServerLocalDataTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void clicksStayInClicktableUntilPast100ThenGoToSaveclickAndAreCleared() {
        final String[] user = newUser(1, "北京", 30);
        signIn(user, 1);
        LogDao dao = new LogDao(app);
        for (int i = 0; i < 100; i++) {
            dao.add(user[0], "click_tabbar_home", String.valueOf(1000 + i));
        }
        dao.check();
        assertEquals(100, count("clicktable"));
        dao.add(user[0], "click_mine_recharge", "2000");
        dao.check();
        assertEquals(0, count("clicktable"));
        waitUntil(() -> received(user[0]).size() == 101);
        assertEquals(asList("click_mine_recharge", "2000"), received(user[0]).get(100));
    }

    @Test
    public void messageCacheIsReplacedByPageOneAndExtendedByLaterPages() {
        String[] me = newUser(0, "上海", 25), a = newUser(1, "上海", 30), b = newUser(1, "上海", 31);
        call("api/Home/sendmessage2/" + me[1], "token", a[0], "content", "你好");
        call("api/Home/sendmessage2/" + me[1], "token", b[0], "content", "在吗");
        MsgDao dao = new MsgDao(app);
        List<MsgListBean.DataBean> page1 = letters(me, 1), page2 = letters(me, 2);
        dao.deletelist();
        dao.addList(page1, 0, page1.size());
        dao.addList(page2, 0, page2.size());
        Map<String, MsgListBean.DataBean> cached = cache(dao);
        assertEquals(2, dao.selectall().size());
        assertEquals(page1.get(0).getLastTime(), cached.get(b[1]).getLastTime());
        assertEquals("你好", cached.get(a[1]).getLastContent());

        dao.deletelist();
        dao.addList(page1, 0, page1.size());
        List<MsgListBean.DataBean> rows = dao.selectall();
        assertEquals(1, rows.size());
        assertEquals(b[1], rows.get(0).getID());
    }

    @Test
    public void signedValuesArriveIntactAndTheDynamicsSecretStaysOutOfTheQuery() throws Exception {
        String[] me = newUser(0, "北京", 22), fan = newUser(1, "北京", 30);
        String nickname = "小红 & 朋友=+%";
        call("api/User/savebasics", "token", me[0], "nickname", nickname, "sex", 0, "age", 22, "city", "广州市");
        JSONObject mine = call("api/User/userInfo", "token", me[0]).getJSONObject("Data");
        assertEquals(asList(nickname, "广州市"), asList(mine.getString("Nickname"), mine.getString("City")));

        call("api/Home/like/" + me[1], "token", fan[0]);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appSecret", "YOUR_APP_SECRET");
        map.put("token", me[0]);
        for (String time : new String[]{"time", "liketime", "visitortime", "appointmenttime"}) {
            map.put(time, "0");
        }
        String sign = ParameterUtil.getUrlCnother(map);
        assertFalse(sign.contains("appSecret") || sign.contains("YOUR_APP_SECRET"));
        assertEquals(1, get("api/User/getdynamics?sign=" + sign).getJSONObject("Data").getInt("LikeCount"));
    }

    private int count(String table) {
        Cursor c = new DataBaseHelp(app).getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The rows the stand-in received from saveclick for a token, as [ClickBs, CreateTime]. */
    private static List<List<Object>> received(String token) {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Object o : server.clicks()) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (token.equals(m.get("Token"))) {
                rows.add(asList(m.get("ClickBs"), m.get("CreateTime")));
            }
        }
        return rows;
    }

    private static Map<String, MsgListBean.DataBean> cache(MsgDao dao) {
        Map<String, MsgListBean.DataBean> m = new HashMap<String, MsgListBean.DataBean>();
        for (MsgListBean.DataBean row : dao.selectall()) {
            m.put(row.getID(), row);
        }
        return m;
    }

    private static List<MsgListBean.DataBean> letters(String[] me, int page) {
        return new Gson().fromJson(call("api/Home/getletterlist", "token", me[0], "page", page, "size", 1,
                "time", System.currentTimeMillis() / 1000).toString(), MsgListBean.class).getData();
    }

    private static JSONObject get(String path) throws Exception {
        URL url = new URL(server.baseUrl() + "/" + path);
        try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
