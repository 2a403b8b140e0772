package zalvotro.com.ellesyy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The backend stand-in's rules the jobs rest on, through requests signed and sent as the app sends them. */
public class ServerRulesTest extends AppTestBase {

    @Test
    public void homeIndexFiltersAndPagesOppositeSexUnblockedUsers() {
        String city = "城" + System.nanoTime();
        String[] viewer = newUser(0, city, 30);
        String[] young = newUser(1, city, 25), mid = newUser(1, city, 35), old = newUser(1, city, 45);
        String[] blocked = newUser(1, city, 28);
        String[] woman = newUser(0, city, 26);
        upload(young, "api/User/uppublic");
        upload(mid, "api/User/upprivate");
        pay(old, 3);
        call("api/Home/black/" + blocked[1], "token", viewer[0]);

        assertEquals(asList(old[1], mid[1], young[1]), ids(viewer, 1, 10, city, "0", "0", "0", "0"));
        assertEquals(asList(mid[1]), ids(viewer, 1, 10, city, "30", "40", "0", "0"));
        assertEquals(asList(young[1]), ids(viewer, 1, 10, city, "0", "0", "1", "0"));
        assertEquals(asList(mid[1]), ids(viewer, 1, 10, city, "0", "0", "2", "0"));
        assertEquals(asList(old[1]), ids(viewer, 1, 10, city, "0", "0", "0", "1"));
        assertEquals(asList(old[1], mid[1]), ids(viewer, 1, 2, city, "0", "0", "0", "0"));
        assertEquals(asList(young[1]), ids(viewer, 2, 2, city, "0", "0", "0", "0"));
        assertEquals(asList(), ids(viewer, 3, 2, city, "0", "0", "0", "0"));
        assertEquals(asList(woman[1], viewer[1]), ids(young, 1, 10, city, "0", "0", "0", "0"));
        assertEquals(-3, call("api/Home/index", "token", "expired", "page", 1, "size", 10).optInt("ErrorCode"));
    }

    @Test
    public void appointmentGoldIsChargedOnceAndShortGoldAnswersMinusTwoUntilAnOrderIsPaid() throws Exception {
        String[] man = newUser(1, "成都", 30), woman = newUser(0, "成都", 25);
        assertEquals(0, code("api/Home/sendappointmentcheck", woman, "term", 1));
        assertEquals(-2, code("api/Home/sendappointmentcheck", woman, "term", 2));
        assertEquals(-2, publish(woman, 2, 1).optInt("ErrorCode"));
        String hers = publish(woman, 1, 1).getJSONObject("Data").getString("ID");
        assertEquals(-2, code("api/Home/appointmentsignup/" + hers, man));

        String order = call("api/Pay/createorder", "token", man[0], "goodsId", 1).getJSONObject("Data").getString("OrderNo");
        assertEquals(0, gold(man));
        server.markPaid(order);
        server.markPaid(order);
        assertEquals(60, gold(man));

        assertEquals(0, code("api/Home/appointmentsignup/" + hers, man));
        assertEquals(1, code("api/Home/appointmentsignup/" + hers, man));
        assertEquals(40, gold(man));
        String his = publish(man, 2, 0).getJSONObject("Data").getString("ID");
        assertEquals(30, gold(man));
        assertEquals(0, code("api/Home/appointmentsignup/" + his, woman));
        assertEquals(0, gold(woman));
    }

    @Test
    public void privatePhotoShowsBlurredUntilUnlockedForThreeGoldOnceOrFreeForVip() throws Exception {
        String[] owner = newUser(0, "杭州", 24), man = newUser(1, "杭州", 30), poor = newUser(1, "杭州", 31);
        String[] vip = newUser(1, "杭州", 32);
        String img = upload(owner, "api/User/upprivate");
        byte[] png = Files.readAllBytes(Paths.get(PNG));
        for (String show : new String[]{"show", "showoriginal"}) {
            assertArrayEquals(png, image(show, owner, img));
            assertFalse(java.util.Arrays.equals(png, image(show, man, img)));
        }
        assertTrue(blur(man, owner));

        assertEquals(-2, code("api/Home/viewprivate/" + owner[1], poor, "img", img));
        pay(man, 1);
        assertEquals(0, code("api/Home/viewprivate/" + owner[1], man, "img", img));
        assertEquals(0, code("api/Home/viewprivate/" + owner[1], man, "img", img));
        assertEquals(57, gold(man));
        assertArrayEquals(png, image("showoriginal", man, img));
        assertFalse(blur(man, owner));
        assertTrue(blur(poor, owner));

        pay(vip, 3);
        assertFalse(blur(vip, owner));
        assertEquals(0, code("api/Home/viewprivate/" + owner[1], vip, "img", img));
        assertEquals(0, gold(vip));
    }

    private static List<String> ids(String[] me, int page, int size, String city, String min, String max, String img, String vip) {
        JSONArray a = call("api/Home/index", "token", me[0], "page", page, "size", size, "city", city,
                "ageMin", min, "ageMax", max, "img", img, "vip", vip).optJSONArray("Data");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < a.length(); i++) {
            ids.add(a.optJSONObject(i).optString("ID"));
        }
        return ids;
    }

    private static int code(String path, String[] user, Object... more) {
        Object[] kv = new Object[more.length + 2];
        kv[0] = "token";
        kv[1] = user[0];
        System.arraycopy(more, 0, kv, 2, more.length);
        return call(path, kv).optInt("ErrorCode");
    }

    private static JSONObject publish(String[] user, int term, int sex) {
        return call("api/Home/sendappointment", "token", user[0], "term", term, "sex", sex, "ageStart", 20, "ageEnd", 36,
                "content", "周末一起看电影", "cost", "AA", "city", "成都", "district", "成都");
    }

    private static boolean blur(String[] viewer, String[] owner) throws Exception {
        return call("api/Home/view/" + owner[1], "token", viewer[0]).getJSONObject("Data")
                .getJSONArray("PrivateAlbum").getJSONObject(0).getBoolean("Blur");
    }

    private static byte[] image(String show, String[] viewer, String img) throws Exception {
        URL url = new URL(server.baseUrl() + "/api/BasicData/" + show + "?token=" + viewer[0] + "&img=" + img);
        try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
            return in.readAllBytes();
        }
    }
}
