/*
 * Stand-in for the app's HTTP backend (the MoMo/Api1_82 PHP server named by the service classes),
 * which can't be had. It serves <base>/Api<ver>/<file>.class.php?act=<act> with the envelope
 * {"ret": code, "data": ...} that utils/JsonUtil reads, keeps all state in memory, reads what the
 * app can't create (schools, training agencies and courses, campaigns, versions) from seed.json
 * next to this file, and serves uploaded images and /MoMo/static/*.html.
 * Start alone: mvn -q compile exec:java -Dexec.mainClass=server.CampusServer -Dexec.args=<port>;
 * the app reads the system property campus.server = http://127.0.0.1:<port>/MoMo/.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CampusServer {
    /** Rows per page of every paged list; pages count from 1. */
    static final int PAGE = 10;
    private static final Pattern API = Pattern.compile("/MoMo/Api[^/]*/(\\w+)\\.class\\.php");

    interface Act { Object run(Req q) throws Exception; }

    /** A reply with an explicit code (a handler's plain return value means 201, or 200 when empty). */
    static final class Ret {
        final int ret; final Object data; final Map<String, Object> top = new LinkedHashMap<>();
        Ret(int ret, Object data) { this.ret = ret; this.data = data; }
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super("ret " + code); this.code = code; }
    }

    /** One request's parameters (query string, form body or multipart text parts) and files. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String host;
        String s(String k) { String v = p.get(k); return v == null || v.equals("null") ? "" : v; }
        int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
        double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
    }

    final Gson gson = new Gson();
    final Map<String, Act> acts = new HashMap<>();
    final JsonObject seed;
    final File dir;
    /** Accounts by id; the row keys are the User bean's fields. */
    final Map<Integer, Map<String, Object>> users = new TreeMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final People people;
    final Posts posts;
    final Catalog catalog;
    private HttpServer http;
    private int ids = 1;

    public CampusServer() {
        dir = new File(System.getProperty("campus.seed", "stubs/server"));
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(dir, "seed.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found in " + dir.getAbsolutePath(), e);
        }
        people = new People(this);
        posts = new Posts(this);
        catalog = new Catalog(this);
    }

    public static void main(String[] args) throws IOException {
        CampusServer s = new CampusServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("campus server on http://127.0.0.1:" + port + "/MoMo/");
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/MoMo/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last SMS code sent to a phone (null if none), as a test reads it. */
    public String smsCode(String phone) {
        synchronized (this) { return people.smsCode(phone); }
    }

    /** The reports received (user_center act=report), oldest first, as a test reads them. */
    public List<Map<String, Object>> reports() {
        synchronized (this) { return new ArrayList<>(people.reports); }
    }

    void on(String file, String act, Act a) { acts.put(file + "/" + act, a); }

    /** A new id, skipping the ids of existing accounts (e.g. the customer service account). */
    int nextId() {
        while (users.containsKey(ids)) ids++;
        return ids++;
    }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static int num(Object o) { return o instanceof Number ? ((Number) o).intValue() : 0; }

    static double dbl(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : 0; }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** A seed list as plain rows (whole numbers as ints). */
    List<Map<String, Object>> seed(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    double d = v.getAsDouble();
                    m.put(f.getKey(), d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : d);
                } else m.put(f.getKey(), v.isJsonPrimitive() ? v.getAsString() : v);
            }
            out.add(m);
        }
        return out;
    }

    Map<String, Object> user(int id) { return users.get(id); }

    Map<String, Object> needUser(int id) {
        Map<String, Object> u = users.get(id);
        if (u == null) throw new Fail(418);
        return u;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            Matcher m = API.matcher(path);
            if (m.matches()) {
                Req q = new Req();
                q.host = ex.getRequestHeaders().getFirst("Host");
                form(ex.getRequestURI().getRawQuery(), q.p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) multipart(body, type, q);
                else form(new String(body, StandardCharsets.UTF_8), q.p);
                send(ex, 200, "application/json; charset=utf-8", reply(m.group(1) + "/" + q.s("act"), q));
            } else if (path.startsWith("/MoMo/upload/") && uploads.containsKey(path.substring(13))) {
                send(ex, 200, "image/jpeg", uploads.get(path.substring(13)));
            } else if (path.matches("/MoMo/static/[\\w.]+\\.html") && new File(dir, path.substring(6)).isFile()) {
                send(ex, 200, "text/html; charset=utf-8", read(new FileInputStream(new File(dir, path.substring(6)))));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized byte[] reply(String key, Req q) {
        Act a = acts.get(key);
        int ret;
        Object data;
        Map<String, Object> top = null;
        try {
            if (a == null) throw new Fail(500);
            Object out = a.run(q);
            if (out instanceof Ret) { ret = ((Ret) out).ret; data = ((Ret) out).data; top = ((Ret) out).top; }
            else if (out == null) { ret = 200; data = ""; }
            else if (out instanceof Collection && ((Collection<?>) out).isEmpty()) { ret = 200; data = out; }
            else { ret = 201; data = out; }
        } catch (Fail f) {
            ret = f.code; data = "";
        } catch (Exception e) {
            e.printStackTrace();
            ret = 419; data = "";
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.add("data", gson.toJsonTree(data));
        if (top != null) for (Map.Entry<String, Object> e : top.entrySet()) o.add(e.getKey(), gson.toJsonTree(e.getValue()));
        System.out.println("[campus-server] " + key + " -> " + ret);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) o.write(buf, 0, n);
            return o.toByteArray();
        }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) into.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String type, Req q) {
        byte[] sep = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int next = indexOf(body, sep, at + sep.length);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(body, at, head - at, StandardCharsets.UTF_8);
            byte[] part = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h);
            if (n.find()) {
                if (h.contains("filename=")) q.files.put(n.group(1), part);
                else q.p.put(n.group(1), new String(part, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
