// Stand-in for the app's backend server, which can't be had: the in-memory state, base data and seeds.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final String[] CATS = {"Expectation", "CareAbout", "Situation", "SexAttitude"};
    static final String[] TERMS = {"3天", "7天", "15天", "30天"};
    static final int[] TERM_DAYS = {3, 7, 15, 30}, TERM_COST = {0, 10, 20, 30};
    static final String[] MARITAL = {"未婚", "已婚", "离异", "丧偶"};
    static final String[] MONTHLY = {"1万以下", "1-3万", "3-5万", "5-10万", "10万以上"};
    static final Object[][] GOODS = {{1, "60金币", "6元", 60, 0}, {2, "300金币", "30元", 300, 0},
            {3, "VIP月卡", "30元", 0, 30}, {4, "VIP季卡", "88元", 0, 90}};
    static final String[][] EXPECT = {{"ACB59824-BCB2-4710-B999-F8E04985FFF1", "经济帮助"},
            {"02BDAB21-D95D-460E-A664-B152245FB80D", "人生指导"}, {"38B43D6B-39F6-4FA8-BD48-56952647639B", "恋爱婚姻"},
            {"C3010DAC-73FE-4450-8598-B15005E766EC", "情感补充"}, {"6DE73EFD-E821-4AE5-B018-205B062200B6", "温馨约会"},
            {"0A3765F0-BB14-4C0C-AD2F-B5E557D6B7F4", "浪漫旅行"}};

    record Tag(int id, String cat, String guid, int sex, String content) {
        Map<String, Object> json() { return Json.obj("ID", id, cat + "ID", guid, "Sex", sex, "Content", content); }
    }

    record Ev(String from, String to, long time) { }

    record Photo(String owner, boolean priv, byte[] orig, byte[] thumb) { }

    record Letter(String from, String to, String content, long time, boolean[] read) { }

    record SysMsg(int id, String to, String title, String content, long time) { }

    record Order(String user, Object[] goods, boolean[] paid) { }

    static final class User {
        final String id;
        String type = "", openId = "", account = "", password = "", bound = "";
        String nickname = "", headimg = "", intro = "", city = "", mobile = "", qq = "", wechat = "";
        int sex = 1, age, height, weight, marital, monthly, gold;
        boolean basics;
        long vipUntil;
        final Map<String, List<Tag>> tags = new HashMap<>();
        final List<String> pub = new ArrayList<>(), priv = new ArrayList<>();
        final Set<String> blocked = new LinkedHashSet<>(), unlockedPhotos = new LinkedHashSet<>();
        final Map<String, Long> contacts = new LinkedHashMap<>();

        User(String id) { this.id = id; }

        int vipDays() { return (int) Math.max(0, (vipUntil - System.currentTimeMillis() + 86_399_999L) / 86_400_000L); }

        int vip() { return vipDays() > 0 ? 1 : 0; }

        List<String> labels() {
            List<String> l = new ArrayList<>();
            for (String c : CATS) for (Tag t : tags.getOrDefault(c, List.of())) l.add(t.content());
            return l;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Photo> photos = new HashMap<>();
    final Map<String, Appt> appts = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    final List<Ev> likes = new ArrayList<>(), visits = new ArrayList<>();
    final List<SysMsg> sysmsgs = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Object> devices = new ArrayList<>(), clicks = new ArrayList<>();
    final List<Tag> tagList = new ArrayList<>();
    final Map<String, byte[]> statics = new HashMap<>(), avatars = new HashMap<>();
    private int userSeq = 10000, seq;

    static final class Appt {
        final String id, owner;
        final long created = System.currentTimeMillis() / 1000;
        String content, cost, city, district;
        int term, sex, ageStart, ageEnd, num = 10;
        final List<String> imgs = new ArrayList<>();
        final Map<String, Long> members = new LinkedHashMap<>();

        Appt(String id, String owner) { this.id = id; this.owner = owner; }

        boolean expired() { return System.currentTimeMillis() / 1000 > created + TERM_DAYS[term - 1] * 86400L; }
    }

    Store() {
        for (int sex = 0; sex <= 1; sex++) {
            for (String[] e : EXPECT) addTag("Expectation", e[0], sex, e[1]);
            for (String c : sex == 1 ? new String[]{"外貌", "身材", "性格", "学历"} : new String[]{"经济实力", "人品", "幽默", "成熟稳重"})
                addTag("CareAbout", null, sex, c);
            for (String c : sex == 1 ? new String[]{"企业主", "高管", "白领", "自由职业"} : new String[]{"学生", "白领", "模特", "自由职业"})
                addTag("Situation", null, sex, c);
            for (String c : new String[]{"保守", "开放", "看感觉"}) addTag("SexAttitude", null, sex, c);
        }
        int[] colours = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0xE53935};
        for (int i = 1; i <= 3; i++) statics.put("static/banner" + i + ".png", Images.png(320, 120, colours[i - 1], 0xFFFFFF));
        for (int i = 1; i <= 2; i++) statics.put("static/note" + i + ".png", Images.png(240, 320, colours[i + 2], 0xFFFFFF));
        for (int e = 0; e < EXPECT.length; e++)
            for (int i = 1; i <= 3; i++)
                statics.put("static/rec/" + EXPECT[e][0] + "/" + i + ".png", Images.png(160, 160, colours[e], 0x222222 * i));
        avatars.put("man", Images.png(64, 64, 0x90CAF9, 0x1565C0));
        avatars.put("woman", Images.png(64, 64, 0xF8BBD0, 0xC2185B));
        avatars.put("", Images.png(64, 64, 0xE0E0E0, 0x757575));
    }

    private void addTag(String cat, String guid, int sex, String content) {
        if (guid == null)
            guid = UUID.nameUUIDFromBytes((cat + sex + content).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
        tagList.add(new Tag(tagList.size() + 1, cat, guid, sex, content));
    }

    List<Map<String, Object>> tags(String cat, int sex) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Tag t : tagList) if (t.cat().equals(cat) && t.sex() == sex) l.add(t.json());
        return l;
    }

    /** The Expectation GUIDs are shared by both sexes: prefer the user's own sex's entry. */
    Tag tag(String cat, String guid, int sex) {
        Tag found = null;
        for (Tag t : tagList)
            if (t.cat().equals(cat) && t.guid().equalsIgnoreCase(guid) && (found == null || t.sex() == sex)) found = t;
        return found;
    }

    User newUser() {
        User u = new User(String.valueOf(++userSeq));
        users.put(u.id, u);
        notice(u.id, "欢迎加入", "欢迎注册！完善资料、上传照片，让更多人认识你。");
        return u;
    }

    String token(User u) {
        String t = uuid();
        tokens.put(t, u.id);
        return t;
    }

    User byToken(String t) {
        String id = t == null ? null : tokens.get(t);
        return id == null ? null : users.get(id);
    }

    String photo(String owner, boolean priv, byte[][] p) {
        String name = uuid();
        photos.put(name, new Photo(owner, priv, p[0], p[1]));
        return name;
    }

    /** The unlocked original of a private photo is served under a name of its own; the album name stays the blurred copy's. */
    String original(String img) {
        photos.putIfAbsent(img + "o", photos.get(img));
        return img + "o";
    }

    void notice(String to, String title, String content) {
        sysmsgs.add(new SysMsg(++seq, to, title, content, System.currentTimeMillis() / 1000));
    }

    int next() { return ++seq; }

    static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    static String time(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000)); }
}
