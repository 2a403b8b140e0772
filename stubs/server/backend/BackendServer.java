// Stand-in for the app's backend server, which can't be had: HTTP on the JDK's com.sun.net.httpserver,
// request parsing and the Java API tests use. Requests are served by path whatever the Host, so proxy-style
// requests for http://mainurl.example/... reach it too. State lives in memory (see Store and Api).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final HttpServer http;
    private final Api api = new Api(this);

    private BackendServer(HttpServer http) { this.http = http; }

    public static BackendServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            BackendServer b = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            b.http.createContext("/", b::serve);
            b.http.setExecutor(Executors.newCachedThreadPool());
            b.http.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public String smsCode(String mobile) { return api.smsCode(mobile); }

    public List<String> orderNos() { return api.orderNos(); }

    public void markPaid(String orderNo) { api.markPaid(orderNo); }

    /** The click rows saveclick has received so far. */
    public List<Object> clicks() { return api.clicks(); }

    /** Test hooks: the build newvering announces (1 = none newer), a note added to Noteslist (its id), devinfor reports. */
    public void update(int appBuild, int forceUpdate) { api.update(appBuild, forceUpdate); }

    public int addNote(int type, int sex, String linkUrl, String para) { return api.addNote(type, sex, linkUrl, para); }

    public List<Object> devices() { return api.devices(); }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on " + b.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        Api.Reply rep;
        try {
            rep = api.handle(request(ex));
        } catch (RuntimeException e) {
            e.printStackTrace();
            rep = Api.json(500, Json.obj("ErrorCode", 1, "Message", "服务器错误", "Data", null));
        }
        ex.getResponseHeaders().set("Content-Type", rep.type());
        ex.sendResponseHeaders(rep.status(), rep.body().length == 0 ? -1 : rep.body().length);
        ex.getResponseBody().write(rep.body());
        ex.close();
    }

    private static Api.Req request(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath().replaceAll("^/+", "");
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        form(p, uri.getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        List<byte[]> files = new ArrayList<>();
        String raw = null;
        if (ct.toLowerCase().startsWith("multipart/")) {
            raw = multipart(body, ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
        } else if (body.length > 0) {
            raw = new String(body, StandardCharsets.UTF_8).trim();
            if (!raw.startsWith("{") && !raw.startsWith("[")) {
                String dec = decode(raw).replaceFirst("^=", "");
                if (dec.startsWith("{") || dec.startsWith("[")) raw = dec;
                else form(p, raw);
            }
        }
        Object json = null;
        if (raw != null && (raw.startsWith("{") || raw.startsWith("["))) {
            try {
                json = Json.parse(raw);
            } catch (RuntimeException ignored) {
            }
        }
        if (json instanceof Map<?, ?> m)
            m.forEach((k, v) -> {
                if (!(v instanceof Map || v instanceof List)) p.putIfAbsent((String) k, Api.str(v));
            });
        String[] seg = path.split("/");
        boolean api = seg.length >= 3 && seg[0].equalsIgnoreCase("api");
        return new Api.Req(path, api ? (seg[1] + "/" + seg[2]).toLowerCase() : path, api && seg.length > 3 ? seg[3] : null, p, json, files);
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            p.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Text parts go into p, file parts into files; returns a nameless text part (a raw JSON body), if any. */
    private static String multipart(byte[] body, String boundary, Map<String, String> p, List<byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String nameless = null;
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length, next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = Math.max(next - 2, headEnd + 4);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.toLowerCase().contains("filename=")) files.add(content);
                else if (name.equals(head) || name.isEmpty()) nameless = new String(content, StandardCharsets.UTF_8).trim();
                else p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return nameless;
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
