// Stand-in for the app's backend server, which can't be had: every endpoint the app calls, doing the work
// on the in-memory Store. Envelope {ErrorCode, Message, Data}: 0 ok, -3 bad token, -2 too little gold, 1 refused.
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Api {
    record Req(String path, String key, String id, Map<String, String> p, Object json, List<byte[]> files) {
        String s(String k) { return p.getOrDefault(k, "").trim(); }

        int i(String k, int def) { return num(p.get(k), def); }
    }

    record Reply(int status, String type, byte[] body) { }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final BackendServer server;
    private final Store s = new Store();
    private final SecureRandom random = new SecureRandom();

    Api(BackendServer server) { this.server = server; }

    synchronized String smsCode(String mobile) { return s.codes.get(mobile); }

    private int appBuild = 1, forceUpdate;
    private final List<Object> addedNotes = new ArrayList<>();

    synchronized void update(int build, int force) {
        appBuild = build;
        forceUpdate = force;
    }

    synchronized int addNote(int type, int sex, String linkUrl, String para) {
        int id = 3 + addedNotes.size();
        addedNotes.add(Json.obj("Id", id, "Type", type, "Sex", sex, "Url", "static/note1.png", "LinkUrl", linkUrl, "Para", para));
        return id;
    }

    synchronized List<Object> devices() { return new ArrayList<>(s.devices); }

    synchronized List<String> orderNos() { return new ArrayList<>(s.orders.keySet()); }

    synchronized List<Object> clicks() { return new ArrayList<>(s.clicks); }

    synchronized void markPaid(String no) {
        Store.Order o = s.orders.get(no);
        if (o == null) throw new IllegalArgumentException("no order " + no);
        if (o.paid()[0]) return;
        o.paid()[0] = true;
        Store.User u = s.users.get(o.user());
        u.gold += (Integer) o.goods()[3];
        int days = (Integer) o.goods()[4];
        if (days > 0) u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + days * 86_400_000L;
        s.notice(u.id, "充值成功", "订单 " + no + "（" + o.goods()[1] + "）已支付成功。");
    }

    static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    /** A route returns its Data, a {Message, Data} pair, a bare Message (Data {}) or a whole Reply. */
    synchronized Reply handle(Req r) {
        try {
            Object data = route(r);
            if (data instanceof Reply rep) return rep;
            if (data instanceof String m) data = new Object[]{m, Json.obj()};
            if (data instanceof Object[] m) return json(200, Json.obj("ErrorCode", 0, "Message", m[0], "Data", m[1]));
            return json(200, Json.obj("ErrorCode", 0, "Message", "成功", "Data", data));
        } catch (Fail f) {
            return json(200, Json.obj("ErrorCode", f.code, "Message", f.getMessage(), "Data", null));
        }
    }

    private Object route(Req r) {
        switch (r.key()) {
            case "html/xieyi.html": return html("用户协议", "欢迎使用本应用。注册即表示你同意遵守法律法规，尊重他人，不发布违法或骚扰信息。");
            case "html/kefu.html": return html("联系我们", "如有问题，请在应用内留言，我们会尽快回复。");
            case "basicdata/mainurl": return Json.obj("Androidurl", server.baseUrl());
            case "basicdata/devinfor": s.devices.add(new LinkedHashMap<>(r.p())); return Json.obj();
            case "basicdata/newvering": return Json.obj("AppBuild", appBuild, "IsForceUpdate", forceUpdate,
                    "ReleaseNote", appBuild > 1 ? "新版本 " + appBuild : "", "DownloadUrl", appBuild > 1 ? server.baseUrl() + "/download/ellesyy.apk" : "");
            case "basicdata/basic": return basic(r.i("sex", 0) == 1 ? 1 : 0);
            case "basicdata/termtype": return Json.obj("TermType", list(Store.TERMS));
            case "basicdata/show": return image(r, false);
            case "basicdata/showoriginal": return image(r, true);
            case "home/bannerlist": return banners();
            case "home/noteslist": return notes();
            case "user/savedebugmsg": System.out.println("debugmsg: " + r.s("msg")); return Json.obj();
            case "user/saveclick": if (r.json() instanceof List<?> l) s.clicks.addAll(l); return Json.obj();
            case "user/otherlogin": return otherLogin(r);
            case "user/login": return login(r);
            case "user/reg": return reg(r);
            case "user/regphone": return regPhone(r);
            case "user/sendcode": return sendCode(r);
            case "user/reset": return reset(r);
            default: return r.path().regionMatches(true, 0, "api/", 0, 4) ? authed(r, auth(r)) : staticFile(r.path());
        }
    }

    private Object authed(Req r, Store.User me) {
        switch (r.key()) {
            case "user/bandphone": return bandPhone(r, me);
            case "user/savebasics": return saveBasics(r, me);
            case "user/recommentpic": return recommend(r);
            case "user/saveregcontact": return saveRegContact(r, me);
            case "user/userinfo": return mine(me);
            case "user/saveother": return saveOther(r, me);
            case "user/upheadimg": me.headimg = upload(r, me, false); return new Object[]{"上传成功", Json.obj("Img", me.headimg)};
            case "user/getalbum": return Json.obj("Public", imgs(me.pub), "Private", imgs(me.priv));
            case "user/uppublic": return addPhoto(r, me, me.pub, false);
            case "user/upprivate": return addPhoto(r, me, me.priv, true);
            case "user/changepublic": return changePhoto(r, me, me.pub, false);
            case "user/changeprivate": return changePhoto(r, me, me.priv, true);
            case "user/delpublic": return delPhoto(r, me.pub);
            case "user/delprivate": return delPhoto(r, me.priv);
            case "user/getdynamics": return dynamics(r, me);
            case "user/getlikeme": return rows(r, me, s.likes, true);
            case "user/getmylike": return rows(r, me, s.likes, false);
            case "user/getvisitor": return rows(r, me, s.visits, true);
            case "user/getviewcontact": return rows(r, reversed(me.contacts.keySet()));
            case "user/blacklist": return rows(r, reversed(me.blocked));
            case "user/getsystemmsg": return page(r, reversed(s.sysmsgs.stream().filter(m -> m.to().equals(me.id)).toList()), 10).stream()
                    .map(m -> Json.obj("ID", m.id(), "Title", m.title(), "Content", m.content(), "CreateTimeStr", Store.time(m.time()))).toList();
            case "home/index": return index(r, me);
            case "home/view": return view(r, me);
            case "home/like": return like(r, me);
            case "home/black": return block(r, me, true);
            case "home/unblack": return block(r, me, false);
            case "home/viewcontact": return viewContact(r, me);
            case "home/viewprivate": return viewPrivate(r, me);
            case "home/appointmentlist": return appts(r, me, 5, a -> !a.expired() && (r.s("city").isEmpty() || a.city.equals(r.s("city"))));
            case "home/appointmenttuijianlist": return appts(r, me, 10, a -> !a.expired() && a.sex == me.sex && !a.owner.equals(me.id));
            case "home/appointmentmyrelease": return appts(r, me, 10, a -> a.owner.equals(me.id));
            case "home/appointmentdetail": return appt(appt(r), me, true);
            case "home/appointmentsignup": return signUp(appt(r), me);
            case "home/sendappointmentcheck": termCost(r, me); return "可以发布";
            case "home/sendappointment": return sendAppt(r, me);
            case "home/getletterlist": return letterList(r, me);
            case "home/getletterinfo": return letterInfo(r, me);
            case "home/sendmessage2": return sendLetter(r, me);
            case "pay/goodslist": return goods();
            case "pay/createorder": return createOrder(r, me);
            default: throw new Fail(1, "接口不存在");
        }
    }

    // ---- static content, base data, images

    private Object html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object basic(int sex) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String c : Store.CATS) d.put(c, s.tags(c, sex));
        d.put("MaritalStatus", list(Store.MARITAL));
        d.put("MonthlyCost", list(Store.MONTHLY));
        return d;
    }

    private static List<Object> list(String[] items) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < items.length; i++) l.add(Json.obj("ID", i + 1, "Content", items[i]));
        return l;
    }

    /** Private photos come blurred unless the viewer owns them, is VIP or unlocked them (viewprivate). */
    private Object image(Req r, boolean original) {
        Store.Photo ph = s.photos.get(r.s("img"));
        if (ph == null) return png(s.avatars.getOrDefault(r.s("img"), s.avatars.get("")));
        byte[] b = original ? ph.orig() : ph.thumb();
        Store.User v = s.byToken(r.s("token"));
        boolean clear = !ph.priv() || v != null && (v.id.equals(ph.owner()) || v.vip() > 0 || v.unlockedPhotos.contains(r.s("img")));
        return clear ? new Reply(200, Images.type(b), b) : png(Images.blur(b));
    }

    private static Reply png(byte[] b) { return new Reply(200, "image/png", b); }

    private Object staticFile(String path) {
        byte[] b = s.statics.get(path);
        if (b == null) return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        return png(b);
    }

    private Object banners() {
        return List.of(Json.obj("Url", "static/banner1.png", "Type", 1, "LinkUrl", "recharge", "platform", 1),
                Json.obj("Url", "static/banner2.png", "Type", 1, "LinkUrl", "changeinfo", "platform", 1),
                Json.obj("Url", "static/banner3.png", "Type", 2, "LinkUrl", server.baseUrl() + "/html/kefu.html", "platform", 1));
    }

    private Object notes() {
        List<Object> l = new ArrayList<>(List.of(Json.obj("Id", 1, "Type", 1, "Sex", 2, "Url", "static/note1.png", "LinkUrl", "changeinfo", "Para", ""),
                Json.obj("Id", 2, "Type", 2, "Sex", 0, "Url", "static/note2.png", "LinkUrl", server.baseUrl() + "/html/kefu.html", "Para", "")));
        l.addAll(addedNotes);
        return l;
    }

    private Object recommend(Req r) {
        List<Object> l = new ArrayList<>();
        for (String[] e : Store.EXPECT)
            if (e[0].equalsIgnoreCase(r.s("ExpectationId")))
                for (int i = 1; i <= 3; i++) l.add(Json.obj("Url", "static/rec/" + e[0] + "/" + i + ".png"));
        return l;
    }

    // ---- accounts

    private Store.User auth(Req r) {
        Store.User u = s.byToken(r.s("token"));
        if (u == null) throw new Fail(-3, "登录已过期，请重新登录");
        return u;
    }

    private Object session(Store.User u) {
        return Json.obj("Token", s.token(u), "CustomerId", u.id, "Flag", u.basics);
    }

    private Object otherLogin(Req r) {
        if (r.s("type").isEmpty() || r.s("openId").isEmpty()) throw new Fail(1, "授权信息不完整");
        for (Store.User u : s.users.values())
            if (u.type.equals(r.s("type")) && u.openId.equals(r.s("openId"))) return session(u);
        Store.User u = s.newUser();
        u.type = r.s("type");
        u.openId = r.s("openId");
        return session(u);
    }

    private Object login(Req r) {
        String a = r.s("account");
        for (Store.User u : s.users.values())
            if (!a.isEmpty() && (a.equals(u.account) || a.equals(u.bound)) && !u.password.isEmpty() && u.password.equals(r.s("password")))
                return new Object[]{"登录成功", session(u)};
        throw new Fail(1, "账号或密码错误");
    }

    private Object reg(Req r) {
        if (r.s("account").isEmpty() || r.s("password").isEmpty()) throw new Fail(1, "账号和密码不能为空");
        for (Store.User u : s.users.values()) if (r.s("account").equals(u.account)) throw new Fail(1, "账号已存在");
        Store.User u = s.newUser();
        u.account = r.s("account");
        u.password = r.s("password");
        return new Object[]{"注册成功", session(u)};
    }

    private Object regPhone(Req r) {
        if (r.s("password").isEmpty()) throw new Fail(1, "密码不能为空");
        if (byMobile(r.s("mobile")) != null) throw new Fail(1, "该手机号已注册");
        checkCode(r);
        Store.User u = s.newUser();
        u.bound = u.mobile = r.s("mobile");
        u.password = r.s("password");
        return new Object[]{"注册成功", session(u)};
    }

    private Object sendCode(Req r) {
        String m = r.s("mobile");
        if (!m.matches("\\d{11}")) throw new Fail(1, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        s.codes.put(m, code);
        System.out.println("SMS code for " + m + ": " + code);
        return "验证码已发送";
    }

    /** A code is good for one successful use. */
    private void checkCode(Req r) {
        String m = r.s("mobile");
        if (m.isEmpty() || !r.s("captcha").equals(s.codes.get(m))) throw new Fail(1, "验证码错误");
        s.codes.remove(m);
    }

    private Store.User byMobile(String m) {
        for (Store.User u : s.users.values()) if (!m.isEmpty() && m.equals(u.bound)) return u;
        return null;
    }

    private Object reset(Req r) {
        Store.User u = byMobile(r.s("mobile"));
        if (u == null) throw new Fail(1, "该手机号未注册");
        if (r.s("password").isEmpty()) throw new Fail(1, "密码不能为空");
        checkCode(r);
        u.password = r.s("password");
        return "密码重置成功";
    }

    private Object bandPhone(Req r, Store.User me) {
        Store.User other = byMobile(r.s("mobile"));
        if (other != null && other != me) throw new Fail(1, "该手机号已被绑定");
        checkCode(r);
        me.bound = me.mobile = r.s("mobile");
        return "绑定成功";
    }

    private Object saveBasics(Req r, Store.User me) {
        String sex = r.s("sex");
        if (r.s("nickname").isEmpty() || r.s("city").isEmpty() || r.i("age", 0) <= 0 || !sex.matches("[01]"))
            throw new Fail(1, "资料不完整");
        me.nickname = r.s("nickname");
        me.sex = Integer.parseInt(sex);
        me.age = r.i("age", 0);
        me.city = r.s("city");
        me.basics = true;
        return "保存成功";
    }

    private Object saveRegContact(Req r, Store.User me) {
        if (r.s("qq").isEmpty() && r.s("weixin").isEmpty() && r.s("mobile").isEmpty()) throw new Fail(1, "请至少填写一种联系方式");
        me.qq = r.s("qq");
        me.wechat = r.s("weixin");
        me.mobile = r.s("mobile");
        return "保存成功";
    }

    private Object saveOther(Req r, Store.User me) {
        if (!(r.json() instanceof Map<?, ?> j)) throw new Fail(1, "资料格式错误");
        for (Map.Entry<?, ?> e : j.entrySet()) {
            String k = String.valueOf(e.getKey()), v = str(e.getValue()).trim();
            switch (k) {
                case "NickName" -> { if (!v.isEmpty()) me.nickname = v; }
                case "Height" -> me.height = num(v, me.height);
                case "Weight" -> me.weight = num(v, me.weight);
                case "Age" -> me.age = num(v, me.age);
                case "City" -> { if (!v.isEmpty()) me.city = v; }
                case "Introduction" -> me.intro = v;
                case "MaritalStatus" -> me.marital = Math.max(0, Math.min(Store.MARITAL.length, num(v, me.marital)));
                case "MonthlyCost" -> me.monthly = Math.max(0, Math.min(Store.MONTHLY.length, num(v, me.monthly)));
                case "QQ" -> me.qq = v;
                case "Mobile" -> me.mobile = v;
                case "Wechat" -> me.wechat = v;
                default -> {
                    if (e.getValue() instanceof List<?> l && List.of(Store.CATS).contains(k)) {
                        List<Store.Tag> tags = new ArrayList<>();
                        for (Object o : l) {
                            Store.Tag t = o instanceof Map<?, ?> m ? s.tag(k, str(m.get(k + "ID")), me.sex) : null;
                            if (t != null) tags.add(t);
                        }
                        me.tags.put(k, tags);
                    }
                }
            }
        }
        return "保存成功";
    }

    // ---- profiles and lists of users

    private Store.User other(String id) {
        Store.User u = id == null ? null : s.users.get(id);
        if (u == null) throw new Fail(1, "用户不存在");
        return u;
    }

    private static String filled(String v) { return v.isEmpty() ? "未填" : "已填"; }

    private static String cn(String[] names, int i) { return i >= 1 && i <= names.length ? names[i - 1] : "未填"; }

    private Map<String, Object> base(Store.User u) {
        return Json.obj("ID", u.id, "Nickname", u.nickname, "Headimg", u.headimg, "Sex", u.sex, "Age", u.age, "City", u.city,
                "CityCn", u.city, "Height", u.height, "Weight", u.weight, "Vip", u.vip(), "Introduction", u.intro,
                "PrivateAlbumCount", u.priv.size(), "PublicAlbumCount", u.pub.size(), "Label", u.labels());
    }

    /** A user in a list: contact details only say whether they are filled in. */
    private Map<String, Object> row(Store.User u) {
        Map<String, Object> m = base(u);
        m.putAll(Json.obj("Mobile", filled(u.mobile), "QQ", filled(u.qq), "Wechat", filled(u.wechat), "UserType", 0));
        return m;
    }

    private Map<String, Object> details(Store.User u, Map<String, Object> m) {
        m.putAll(Json.obj("VipDays", u.vipDays(), "MaritalStatus", u.marital, "MaritalStatusCn", cn(Store.MARITAL, u.marital),
                "MonthlyCost", u.monthly, "MonthlyCostCn", cn(Store.MONTHLY, u.monthly)));
        for (String c : Store.CATS) m.put(c, u.tags.getOrDefault(c, List.of()).stream().map(Store.Tag::json).toList());
        return m;
    }

    private Object mine(Store.User u) {
        Map<String, Object> m = details(u, base(u));
        m.putAll(Json.obj("Mobile", u.mobile, "QQ", u.qq, "Wechat", u.wechat, "Email", "", "ViewCount", String.valueOf(u.contacts.size()),
                "Point", u.gold, "HasBind", !u.bound.isEmpty(), "Education", 0, "EducationCn", "未填", "BloodType", 0, "BloodTypeCn", "未填",
                "Occupation", 0, "OccupationCn", "未填", "SexType", 0, "SexTypeCn", "未填"));
        return m;
    }

    private Object view(Req r, Store.User me) {
        Store.User u = other(r.id());
        if (u != me) s.visits.add(new Store.Ev(me.id, u.id, now()));
        boolean open = u == me || me.contacts.containsKey(u.id), free = u == me || me.vip() > 0;
        Map<String, Object> m = details(u, base(u));
        String[][] contacts = {{"QQ", u.qq}, {"Wechat", u.wechat}, {"Mobile", u.mobile}, {"Email", ""}};
        for (String[] c : contacts) {
            m.put(c[0], open ? c[1] : filled(c[1]));
            m.put(c[0] + "ButtonText", open ? "已解锁" : c[1].isEmpty() ? "未填写" : "查看");
        }
        m.put("SendButtonText", "发消息");
        m.put("Like", likes(me.id, u.id));
        m.put("PublicAlbum", u.pub.stream().map(i -> Json.obj("Img", i, "Blur", false)).toList());
        m.put("PrivateAlbum", u.priv.stream().map(i -> free || me.unlockedPhotos.contains(i)
                ? Json.obj("Img", s.original(i), "Blur", false) : Json.obj("Img", i, "Blur", true)).toList());
        return m;
    }

    private boolean likes(String from, String to) {
        return s.likes.stream().anyMatch(e -> e.from().equals(from) && e.to().equals(to));
    }

    private Object index(Req r, Store.User me) {
        String city = r.s("city").equals("不限") ? "" : r.s("city");
        int min = r.i("ageMin", 0), max = r.i("ageMax", 0), img = r.i("img", 0);
        List<String> l = new ArrayList<>();
        for (Store.User u : reversed(s.users.values()))
            if (u != me && u.basics && u.sex != me.sex && !me.blocked.contains(u.id) && !u.blocked.contains(me.id)
                    && (city.isEmpty() || city.equals(u.city)) && (min == 0 || u.age >= min) && (max == 0 || u.age <= max)
                    && (img != 1 || !u.pub.isEmpty()) && (img != 2 || !u.priv.isEmpty()) && (!r.s("vip").equals("1") || u.vip() > 0))
                l.add(u.id);
        return rows(r, l);
    }

    private Object like(Req r, Store.User me) {
        Store.User u = other(r.id());
        if (u == me) throw new Fail(1, "不能喜欢自己");
        boolean was = likes(me.id, u.id);
        s.likes.removeIf(e -> e.from().equals(me.id) && e.to().equals(u.id));
        if (!was) s.likes.add(new Store.Ev(me.id, u.id, now()));
        return new Object[]{was ? "已取消喜欢" : "已喜欢", Json.obj("Like", !was)};
    }

    private Object block(Req r, Store.User me, boolean add) {
        Store.User u = other(r.id());
        if (u == me) throw new Fail(1, "不能拉黑自己");
        if (add) me.blocked.add(u.id);
        else me.blocked.remove(u.id);
        return add ? "已加入黑名单" : "已移出黑名单";
    }

    private Object viewContact(Req r, Store.User me) {
        Store.User u = other(r.id());
        if (u != me && !me.contacts.containsKey(u.id)) {
            if (me.vip() == 0) pay(me, 10);
            me.contacts.put(u.id, now());
        }
        return new Object[]{"已解锁", Json.obj("QQ", u.qq, "Wechat", u.wechat, "Mobile", u.mobile, "Email", "")};
    }

    private Object viewPrivate(Req r, Store.User me) {
        String img = r.s("img");
        Store.Photo ph = s.photos.get(img);
        if (ph == null || !ph.priv() || !ph.owner().equals(r.id())) throw new Fail(1, "照片不存在");
        if (!me.id.equals(ph.owner()) && me.vip() == 0 && !me.unlockedPhotos.contains(img)) pay(me, 3);
        me.unlockedPhotos.add(img);
        me.unlockedPhotos.add(s.original(img));
        return new Object[]{"解锁成功", Json.obj("Img", s.original(img))};
    }

    private static void pay(Store.User me, int gold) {
        if (me.gold < gold) throw new Fail(-2, "你的金币不足，请充值");
        me.gold -= gold;
    }

    /** Users from (from|to) events where the other end is me, newest first, each once. */
    private Object rows(Req r, Store.User me, List<Store.Ev> evs, boolean toMe) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (Store.Ev e : reversed(evs))
            if ((toMe ? e.to() : e.from()).equals(me.id)) ids.add(toMe ? e.from() : e.to());
        return rows(r, new ArrayList<>(ids));
    }

    /** One page (10 by default) of user rows for these user ids. */
    private Object rows(Req r, List<String> ids) {
        return page(r, ids, 10).stream().map(id -> row(s.users.get(id))).toList();
    }

    private Object dynamics(Req r, Store.User me) {
        long t = r.i("time", 0), lt = r.i("liketime", 0), vt = r.i("visitortime", 0), at = r.i("appointmenttime", 0);
        long msgs = s.letters.stream().filter(l -> l.to().equals(me.id) && l.time() > t).count();
        long likes = s.likes.stream().filter(e -> e.to().equals(me.id) && e.time() > lt).count();
        long views = s.visits.stream().filter(e -> e.to().equals(me.id) && e.time() > vt).count();
        long signs = s.appts.values().stream().filter(a -> a.owner.equals(me.id))
                .flatMap(a -> a.members.values().stream()).filter(x -> x > at).count();
        return Json.obj("MessageCount", msgs, "LikeCount", likes, "ViewCount", views, "AppointmentCount", signs);
    }

    // ---- photos

    private String upload(Req r, Store.User me, boolean priv) {
        List<byte[][]> p = r.files().isEmpty() ? List.of() : Images.photos(r.files().get(0), true);
        if (p.isEmpty()) throw new Fail(1, "请选择照片");
        return s.photo(me.id, priv, p.get(0));
    }

    private static List<Object> imgs(List<String> names) {
        return names.stream().map(n -> (Object) Json.obj("Img", n)).toList();
    }

    private Object addPhoto(Req r, Store.User me, List<String> album, boolean priv) {
        if (album.size() >= 4) throw new Fail(1, "最多上传4张照片");
        String name = upload(r, me, priv);
        album.add(name);
        return new Object[]{"上传成功", Json.obj("Img", name)};
    }

    private Object changePhoto(Req r, Store.User me, List<String> album, boolean priv) {
        int at = album.indexOf(r.s("img"));
        if (at < 0 && r.i("sequence", -1) >= 0 && r.i("sequence", -1) < album.size()) at = r.i("sequence", -1);
        if (at < 0) throw new Fail(1, "照片不存在");
        String name = upload(r, me, priv);
        s.photos.remove(album.set(at, name));
        return new Object[]{"更换成功", Json.obj("Img", name)};
    }

    private Object delPhoto(Req r, List<String> album) {
        if (!album.remove(r.s("img"))) throw new Fail(1, "照片不存在");
        s.photos.remove(r.s("img"));
        return "删除成功";
    }

    // ---- appointments

    private Store.Appt appt(Req r) {
        Store.Appt a = r.id() == null ? null : s.appts.get(r.id());
        if (a == null) throw new Fail(1, "约会不存在");
        return a;
    }

    private Object appts(Req r, Store.User me, int size, Predicate<Store.Appt> keep) {
        List<Store.Appt> l = reversed(s.appts.values()).stream()
                .filter(a -> keep.test(a) && !me.blocked.contains(a.owner)).toList();
        return page(r, l, size).stream().map(a -> appt(a, me, false)).toList();
    }

    /** Lists carry MemmberList as member ids (the list bean reads strings); the detail carries objects. */
    private Object appt(Store.Appt a, Store.User me, boolean detail) {
        Store.User o = s.users.get(a.owner);
        List<Object> members = new ArrayList<>();
        for (String id : a.members.keySet()) {
            Store.User m = s.users.get(id);
            members.add(detail ? Json.obj("CustomerID", m.id, "Nickname", m.nickname, "Headimg", m.headimg, "Sex", m.sex, "Vip", m.vip()) : id);
        }
        String sexCn = a.sex == 1 ? "男" : "女";
        return Json.obj("ID", a.id, "CustomerID", a.owner, "Content", a.content, "Cost", a.cost, "CostCn", a.cost, "Num", a.num,
                "Term", a.term, "TermCn", Store.TERMS[a.term - 1], "Sex", a.sex, "SexCn", sexCn, "AgeStart", a.ageStart,
                "AgeEnd", a.ageEnd, "City", a.city, "CityCn", a.city, "District", a.district, "DistrictCn", a.district,
                "CreateTime", a.created, "StartTime", a.created, "MemmberCount", a.members.size(), "guoqi", a.expired() ? "1" : "0",
                "IsMe", a.owner.equals(me.id), "IsBoming", a.members.containsKey(me.id), "ImgList", a.imgs,
                "MemmberList", members, "UserInfo", row(o));
    }

    /** Sign-ups cost men 20 gold; women sign up free. */
    private Object signUp(Store.Appt a, Store.User me) {
        if (a.owner.equals(me.id)) throw new Fail(1, "不能报名自己发布的约会");
        if (a.members.containsKey(me.id)) throw new Fail(1, "你已经报名了");
        if (a.expired()) throw new Fail(1, "约会已过期");
        if (a.members.size() >= a.num) throw new Fail(1, "报名人数已满");
        if (me.sex == 1) pay(me, 20);
        a.members.put(me.id, now());
        s.notice(a.owner, "约会报名", me.nickname + " 报名了你的约会");
        return "报名成功";
    }

    private int termCost(Req r, Store.User me) {
        int term = r.i("term", 0);
        if (term < 1 || term > Store.TERMS.length) throw new Fail(1, "请选择时效");
        if (me.gold < Store.TERM_COST[term - 1]) throw new Fail(-2, "你的金币不足，请充值");
        return term;
    }

    private Object sendAppt(Req r, Store.User me) {
        int term = termCost(r, me);
        if (r.s("content").isEmpty()) throw new Fail(1, "请输入约会描述");
        me.gold -= Store.TERM_COST[term - 1];
        Store.Appt a = new Store.Appt(String.valueOf(s.next()), me.id);
        a.term = term;
        a.sex = r.i("sex", me.sex == 1 ? 0 : 1) == 1 ? 1 : 0;
        a.ageStart = r.i("ageStart", 18);
        a.ageEnd = r.i("ageEnd", 60);
        a.content = r.s("content");
        a.cost = r.s("cost");
        a.city = r.s("city");
        a.district = r.s("district").isEmpty() ? a.city : r.s("district");
        for (byte[] f : r.files()) for (byte[][] p : Images.photos(f, false)) a.imgs.add(s.photo(me.id, false, p));
        s.appts.put(a.id, a);
        return new Object[]{"发布成功", Json.obj("ID", a.id)};
    }

    // ---- letters

    private String avatar(Store.User u) { return u.headimg.isEmpty() ? u.sex == 1 ? "man" : "woman" : u.headimg; }

    /** One row per partner, newest first; the time parameter does not filter. */
    private Object letterList(Req r, Store.User me) {
        Map<String, Store.Letter> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Store.Letter l : reversed(s.letters)) {
            if (!l.from().equals(me.id) && !l.to().equals(me.id)) continue;
            String p = l.from().equals(me.id) ? l.to() : l.from();
            last.putIfAbsent(p, l);
            unread.merge(p, l.to().equals(me.id) && !l.read()[0] ? 1 : 0, Integer::sum);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Store.Letter> e : last.entrySet()) {
            Store.User p = s.users.get(e.getKey());
            Store.Letter l = e.getValue();
            rows.add(Json.obj("ID", p.id, "Headimg", avatar(p), "NickName", p.nickname, "LastContent", l.content(),
                    "LastTime", l.time(), "LastTimeStr", Store.time(l.time()), "Count", unread.get(p.id)));
        }
        return page(r, rows, 10);
    }

    private Object letterInfo(Req r, Store.User me) {
        Store.User p = other(r.id());
        long since = r.i("time", 0);
        List<Object> info = new ArrayList<>();
        for (Store.Letter l : s.letters) {
            boolean mine = l.from().equals(me.id) && l.to().equals(p.id);
            if (!mine && !(l.from().equals(p.id) && l.to().equals(me.id)) || l.time() <= since && since > 0) continue;
            if (!mine) l.read()[0] = true;
            info.add(Json.obj("AId", l.from(), "BCId", l.to(), "CreateTime", l.time(), "CreateTimeDtr", Store.time(l.time()),
                    "Content", l.content(), "Type", mine ? "To" : "From"));
        }
        return Json.obj("FromImg", avatar(p), "ToImg", avatar(me), "Info", info);
    }

    private Object sendLetter(Req r, Store.User me) {
        Store.User p = other(r.id());
        if (p == me) throw new Fail(1, "不能给自己发消息");
        if (r.s("content").isEmpty()) throw new Fail(1, "内容不能为空");
        if (p.blocked.contains(me.id)) throw new Fail(1, "对方已将你加入黑名单");
        s.letters.add(new Store.Letter(me.id, p.id, r.s("content"), now(), new boolean[1]));
        return "发送成功";
    }

    // ---- payment: orders stay unpaid until markPaid

    private Object goods() {
        List<Object> l = new ArrayList<>();
        for (Object[] g : Store.GOODS) l.add(Json.obj("ID", g[0], "Name", g[1], "Price", g[2], "Gold", g[3], "VipDays", g[4]));
        return l;
    }

    private Object createOrder(Req r, Store.User me) {
        Object[] g = null;
        for (Object[] x : Store.GOODS) if (x[0].equals(r.i("goodsId", 0))) g = x;
        if (g == null) throw new Fail(1, "商品不存在");
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.next() % 10000);
        s.orders.put(no, new Store.Order(me.id, g, new boolean[1]));
        s.notice(me.id, "订单已创建", "订单 " + no + "（" + g[1] + "，" + g[2] + "）等待支付。");
        String prepay = "wx" + Store.uuid(), nonce = Store.uuid(), ts = String.valueOf(now());
        return Json.obj("OrderNo", no, "PartnerId", "standin", "PrepayId", prepay, "NonceStr", nonce, "TimeStamp", ts,
                "Sign", md5("noncestr=" + nonce + "&prepayid=" + prepay + "&timestamp=" + ts));
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    private static long now() { return System.currentTimeMillis() / 1000; }

    static String str(Object v) {
        if (v instanceof Double d && d == Math.rint(d)) return String.valueOf(d.longValue());
        return v == null ? "" : v.toString();
    }

    /** Leading integer of a value such as "175", "175cm" or "25岁"; def when there is none. */
    static int num(String v, int def) {
        String d = v == null ? "" : v.trim().replaceAll("^(-?\\d+).*", "$1");
        try {
            return Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> List<T> reversed(java.util.Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    private static <T> List<T> page(Req r, List<T> l, int size) {
        int sz = Math.max(1, r.i("size", size)), from = (Math.max(1, r.i("page", 1)) - 1) * sz;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + sz));
    }
}
