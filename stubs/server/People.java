/*
 * Part of the stand-in for the app's HTTP backend (see CampusServer): accounts and SMS codes
 * (phone, sign), image upload, profiles, visits, like and black lists (user, friends), friend
 * requests and notices (friends), nearby people and schools (near), the user centre (user_center),
 * campus authentication (authen), feedback and versions (app, update).
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import server.CampusServer.Fail;
import server.CampusServer.Req;

import static server.CampusServer.dbl;
import static server.CampusServer.distance;
import static server.CampusServer.now;
import static server.CampusServer.num;
import static server.CampusServer.page;
import static server.CampusServer.row;
import static server.CampusServer.str;

class People {
    private static final long CODE_LIFE = 10 * 60 * 1000;
    /** The customer service account, which the app keeps in every user's conversation list. */
    static final int SERVICE = 221;
    private static final String[] PROFILE = {"nickname", "interest", "avatar", "m_avatar", "photos", "province", "city", "friendship", "major"};
    private final CampusServer s;
    private final Random random = new Random();
    private final Map<String, Integer> phones = new HashMap<>();
    /** phone -> {code, expiry millis} */
    private final Map<String, Object[]> codes = new HashMap<>();
    /** user -> (other -> time) */
    final Map<Integer, Map<Integer, Integer>> likes = new HashMap<>(), blacks = new HashMap<>(), visits = new HashMap<>();
    /** user -> (friend -> remark) */
    final Map<Integer, Map<Integer, String>> friends = new HashMap<>();
    /** friend requests: user_id asks friend_id */
    private final List<Map<String, Object>> asks = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    /** the user's authentication record (AuthUserInfo fields) */
    private final Map<Integer, Map<String, Object>> auth = new HashMap<>();
    private final Map<Integer, Integer> seenVisits = new HashMap<>();

    People(CampusServer s) {
        this.s = s;
        s.users.put(SERVICE, row("id", SERVICE, "phone", "", "nickname", "大学君客服", "sex", 0, "birth", 0, "avatar", "",
                "m_avatar", "", "photos", "", "province", "", "city", "", "interest", "", "friendship", "", "major", "",
                "mood", 0, "mood_say", "", "lat", 0.0, "lon", 0.0, "online", 0));
        s.on("phone", "getCode", q -> {
            String phone = q.s("phone");
            if (phone.length() != 11) throw new Fail(408);
            if (!phone.matches("1\\d{10}")) throw new Fail(409);
            if (q.s("met").equals("reg") && phones.containsKey(phone)) throw new Fail(406);
            if (q.s("met").equals("log") && !phones.containsKey(phone)) throw new Fail(401);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new Object[]{code, System.currentTimeMillis() + CODE_LIFE});
            System.out.println("[campus-server] SMS code for " + phone + ": " + code);
            return null;
        });
        s.on("phone", "check", q -> {
            Object[] c = codes.get(q.s("phone"));
            if (c == null || !c[0].equals(q.s("code"))) throw new Fail(403);
            if ((Long) c[1] < System.currentTimeMillis()) throw new Fail(404);
            codes.remove(q.s("phone"));
            return null;
        });
        s.on("sign", "register", q -> {
            if (phones.containsKey(q.s("phone"))) throw new Fail(406);
            int id = s.nextId();
            Map<String, Object> u = row("id", id, "phone", q.s("phone"), "nickname", q.s("nickname"), "sex", q.i("sex"),
                    "birth", q.i("birth"), "avatar", q.s("avatar"), "m_avatar", q.s("m_avatar"), "photos", "", "province", q.s("province"),
                    "city", q.s("city"), "interest", q.s("interest"), "friendship", "", "major", "", "mood", 0, "mood_say", "",
                    "lat", q.d("lat"), "lon", q.d("lon"), "online", now());
            s.users.put(id, u);
            phones.put(q.s("phone"), id);
            return null;
        });
        s.on("sign", "login", q -> {
            Integer id = phones.get(q.s("phone"));
            if (id == null) throw new Fail(401);
            s.user(id).put("online", now());
            return s.user(id);
        });
        s.on("image", "uploadImage", q -> {
            byte[] b = q.files.get("image");
            if (b == null || b.length == 0) throw new Fail(413);
            String name = s.nextId() + ".jpg", mini = "m" + name;
            s.uploads.put(name, b);
            s.uploads.put(mini, thumbnail(b));
            String base = "http://" + q.host + "/MoMo/upload/";
            return row("url", base + name, "miniUrl", base + mini);
        });

        s.on("user", "update", q -> {
            Map<String, Object> u = s.needUser(q.i("user_id"));
            for (String k : PROFILE) if (!q.s(k).isEmpty()) u.put(k, q.s(k));
            return null;
        });
        s.on("user", "otherInfo", q -> {
            int me = q.i("user_id"), other = q.i("other_id");
            s.needUser(other);
            if (me != other && s.user(me) != null) rel(visits, other).put(me, now());
            return otherUser(me, other);
        });
        s.on("user", "nums", q -> row("like_num", rel(likes, q.i("user_id")).size(),
                "visit_num", rel(visits, q.i("user_id")).size(), "black_num", rel(blacks, q.i("user_id")).size()));
        s.on("user", "likes", q -> page(list(q.i("user_id"), likes), q.i("page")));
        s.on("user", "blacks", q -> page(list(q.i("user_id"), blacks), q.i("page")));
        s.on("user", "visitors", q -> {
            seenVisits.put(q.i("user_id"), now());
            return page(list(q.i("user_id"), visits), q.i("page"));
        });
        s.on("user", "baseUsers", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : q.s("user_ids").split(";"))
                if (id.matches("\\d+") && s.user(Integer.parseInt(id)) != null) out.add(s.user(Integer.parseInt(id)));
            return new CampusServer.Ret(201, out);
        });

        s.on("friends", "addBlack", q -> mark(blacks, q, true, 420));
        s.on("friends", "removeBlack", q -> mark(blacks, q, false, 421));
        s.on("friends", "addLike", q -> mark(likes, q, true, 422));
        s.on("friends", "removeLike", q -> mark(likes, q, false, 423));
        s.on("friends", "AddFriend", q -> {
            int me = q.i("user_id"), other = q.i("other_id");
            if (me == other) throw new Fail(430);
            s.needUser(me);
            s.needUser(other);
            if (rel(friends, me).containsKey(other)) throw new Fail(427);
            Map<String, Object> a = ask(me, other);
            if (a == null) asks.add(a = row("user_id", me, "friend_id", other));
            a.put("message", q.s("message"));
            a.put("state", 0);
            a.put("time", now());
            return null;
        });
        s.on("friends", "HandleFriend", q -> {
            int asker = q.i("user_id"), me = q.i("other_id");
            Map<String, Object> a = ask(asker, me);
            if (a == null) throw new Fail(431);
            a.put("state", q.i("state") == 1 ? 1 : 2);
            if (q.i("state") == 1) {
                rel(friends, me).put(asker, q.s("remark"));
                if (!rel(friends, asker).containsKey(me)) rel(friends, asker).put(me, "");
            }
            return null;
        });
        s.on("friends", "FriendList", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, String> f : rel(friends, q.i("user_id")).entrySet()) {
                Map<String, Object> u = s.user(f.getKey());
                out.add(row("friend_id", f.getKey(), "nickname", u.get("nickname"), "remark", f.getValue(),
                        "avatar", u.get("avatar"), "m_avatar", u.get("m_avatar"), "sex", u.get("sex")));
            }
            return out;
        });
        s.on("friends", "FriendInfo", q -> {
            Map<String, Object> a = ask(q.i("user_id"), q.i("other_id"));
            if (a == null) return null;
            Map<String, Object> u = s.user(q.i("user_id"));
            return row("m_avatar", u.get("m_avatar"), "nickname", u.get("nickname"), "message", a.get("message"),
                    "friendship", u.get("friendship"), "school", school(q.i("user_id")));
        });
        s.on("friends", "NoticeList", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : asks)
                if (num(a.get("friend_id")) == q.i("user_id")) out.add(0, notice(a));
            return page(out, q.i("page"));
        });
        s.on("friends", "notice", q -> {
            Map<String, Object> last = null;
            int pending = 0;
            for (Map<String, Object> a : asks)
                if (num(a.get("friend_id")) == q.i("user_id")) {
                    last = a;
                    if (num(a.get("state")) == 0) pending++;
                }
            if (last == null) return null;
            Map<String, Object> n = notice(last);
            n.put("time", last.get("time"));
            n.put("num", pending);
            return n;
        });
        s.on("friends", "DelFriend", q -> {
            int me = q.i("user_id"), other = q.i("other_id");
            if (rel(friends, me).remove(other) == null) throw new Fail(431);
            rel(friends, other).remove(me);
            return null;
        });
        s.on("friends", "Delfriendask", q -> {
            asks.remove(ask(q.i("user_id"), q.i("other_id")));
            asks.remove(ask(q.i("other_id"), q.i("user_id")));
            return null;
        });
        s.on("friends", "ReviseRemark", q -> {
            Map<Integer, String> f = rel(friends, q.i("user_id"));
            if (!f.containsKey(q.i("other_id"))) throw new Fail(431);
            f.put(q.i("other_id"), q.s("remark"));
            return q.s("remark");
        });

        s.on("near", "getList", q -> {
            int me = q.i("user_id");
            Map<String, Object> mine = s.user(me);
            if (mine != null) {
                mine.put("lat", q.d("lat"));
                mine.put("lon", q.d("lon"));
                mine.put("online", now());
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : s.users.values()) {
                int id = num(u.get("id"));
                if (id == me || id == SERVICE || rel(blacks, me).containsKey(id) || rel(blacks, id).containsKey(me)) continue;
                if (q.i("o_sex") != 0 && num(u.get("sex")) != q.i("o_sex")) continue;
                if (!q.s("school").isEmpty() && !q.s("school").equals(school(id))) continue;
                if (!q.s("province").isEmpty() && !q.s("province").equals(u.get("province"))) continue;
                if (!q.s("city").isEmpty() && !q.s("city").equals(u.get("city"))) continue;
                out.add(likeUser(me, id, q.d("lat"), q.d("lon")));
            }
            out.sort(Comparator.comparingInt(u -> num(u.get("distance"))));
            return page(out, q.i("page"));
        });
        s.on("near", "NearSchool", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : nearSchools(q.d("lat"), q.d("lon"))) out.add(row("name", c.get("name")));
            return out;
        });
        s.on("near", "sign", q -> {
            Map<String, Object> u = s.needUser(q.i("user_id"));
            u.put("mood", q.i("mood"));
            u.put("mood_say", q.s("say"));
            if (!q.s("friendship").isEmpty()) u.put("friendship", q.s("friendship"));
            return null;
        });

        s.on("user_center", "user_center", q -> {
            int me = q.i("user_id");
            int seen = seenVisits.containsKey(me) ? seenVisits.get(me) : 0;
            boolean visited = false;
            for (int t : rel(visits, me).values()) visited |= t > seen;
            return row("ifvisit", visited ? 1 : 0, "circle_num", s.posts.unread(me), "photos", s.posts.photos(me));
        });
        s.on("user_center", "other_center", q -> {
            int other = q.i("other_id");
            Map<String, Object> o = otherUser(q.i("user_id"), other);
            Map<String, Object> u = s.needUser(other);
            o.put("degree", auth(other).get("degree"));
            o.put("province", u.get("province"));
            o.put("city", u.get("city"));
            o.put("circle_num", s.posts.count(other));
            o.put("photos", u.get("photos"));
            o.put("circle_photos", s.posts.photos(other));
            o.put("distance", distance(q.d("lat"), q.d("lon"), dbl(u.get("lat")), dbl(u.get("lon"))));
            return o;
        });
        s.on("user_center", "report", q -> {
            reports.add(row("user_id", q.i("user_id"), "report_type", q.i("report_type"), "report_id", q.i("report_id"),
                    "report_reason", q.s("report_reason"), "time", now()));
            return null;
        });

        s.on("authen", "authInfo", q -> {
            s.needUser(q.i("user_id"));
            return auth(q.i("user_id"));
        });
        // The map stand-in already gives points in the frame of the seed coordinates.
        s.on("authen", "exchangeLocation", q -> row("lat", q.d("lat"), "lon", q.d("lon")));
        s.on("authen", "schools", q -> {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> c : nearSchools(q.d("lat"), q.d("lon")))
                if (num(c.get("distance")) <= num(c.get("radius"))) out.add(str(c.get("name")));
            if (out.isEmpty()) throw new Fail(414);
            return out;
        });
        s.on("authen", "submitLoc", q -> verify(q, 1));
        s.on("authen", "submitPhoto", q -> verify(q, 4));
        s.on("authen", "reportSchool", q -> verify(q, 2));
        s.on("app", "feedback", q -> {
            feedback.add(row("user_id", q.i("user_id"), "content", q.s("content"), "contact", q.s("contact"), "time", now()));
            return null;
        });
        s.on("app", "version", q -> {
            for (Map<String, Object> v : s.seed("versions")) if (num(v.get("version_code")) == q.i("version_code")) return v;
            return null;
        });
        s.on("update", "Update", q -> {
            String min = s.seed.get("min_version").getAsString(), latest = s.seed.get("latest_version").getAsString();
            if (compare(q.s("version"), min) < 0) return new CampusServer.Ret(201, version(latest));
            return new CampusServer.Ret(compare(q.s("version"), latest) < 0 ? 200 : 202, "");
        });
    }

    String smsCode(String phone) {
        Object[] c = codes.get(phone);
        return c == null ? null : (String) c[0];
    }

    static <V> Map<Integer, V> rel(Map<Integer, Map<Integer, V>> m, int id) {
        return m.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    private Object mark(Map<Integer, Map<Integer, Integer>> m, Req q, boolean add, int err) {
        s.needUser(q.i("obj_id"));
        Map<Integer, Integer> r = rel(m, q.i("user_id"));
        if (r.containsKey(q.i("obj_id")) == add) throw new Fail(err);
        if (add) r.put(q.i("obj_id"), now());
        else r.remove(q.i("obj_id"));
        return null;
    }

    /** The users in a relation of this user, latest first, as LikeUser/VisitUser/BlackUser rows. */
    private List<Map<String, Object>> list(int me, Map<Integer, Map<Integer, Integer>> m) {
        Map<String, Object> mine = s.user(me);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : rel(m, me).entrySet()) {
            Map<String, Object> u = likeUser(me, e.getKey(), dbl(mine == null ? null : mine.get("lat")), dbl(mine == null ? null : mine.get("lon")));
            u.put("user_id", e.getKey());
            u.put("time", e.getValue());
            out.add(u);
        }
        out.sort((a, b) -> num(b.get("time")) - num(a.get("time")));
        return out;
    }

    /** LikeUser (and NearUser) fields of a user as the viewer sees them: distance from a point, interests in common (yf). */
    Map<String, Object> likeUser(int me, int id, double lat, double lon) {
        Map<String, Object> u = s.user(id), mine = s.user(me);
        int yf = 0;
        if (mine != null && me != id)
            for (String t : str(u.get("interest")).split(";")) if (!t.isEmpty() && (";" + mine.get("interest") + ";").contains(";" + t + ";")) yf++;
        return row("id", id, "nickname", u.get("nickname"), "avatar", u.get("avatar"), "m_avatar", u.get("m_avatar"),
                "sex", u.get("sex"), "birth", u.get("birth"), "distance", distance(lat, lon, dbl(u.get("lat")), dbl(u.get("lon"))),
                "online", u.get("online"), "yf", yf, "mood", u.get("mood"), "mood_say", u.get("mood_say"),
                "school", school(id), "major", u.get("major"), "friendship", u.get("friendship"));
    }

    private Map<String, Object> otherUser(int me, int other) {
        Map<String, Object> mine = s.user(me), u = s.needUser(other);
        Map<String, Object> o = likeUser(me, other, dbl(mine == null ? null : mine.get("lat")), dbl(mine == null ? null : mine.get("lon")));
        o.put("entry", auth(other).get("entry"));
        o.put("interest", u.get("interest"));
        o.put("visit", rel(visits, other).size());
        o.put("if_like", rel(likes, me).containsKey(other) ? 1 : 0);
        o.put("if_black", rel(blacks, me).containsKey(other) ? 1 : 0);
        o.put("if_friend", rel(friends, me).containsKey(other) ? 1 : 0);
        o.put("remark", rel(friends, me).containsKey(other) ? rel(friends, me).get(other) : "");
        return o;
    }

    private Map<String, Object> ask(int from, int to) {
        for (Map<String, Object> a : asks)
            if (num(a.get("user_id")) == from && num(a.get("friend_id")) == to) return a;
        return null;
    }

    private Map<String, Object> notice(Map<String, Object> a) {
        Map<String, Object> u = s.user(num(a.get("user_id")));
        return row("user_id", a.get("user_id"), "friend_id", a.get("friend_id"), "m_avatar", u.get("m_avatar"),
                "nickname", u.get("nickname"), "message", a.get("message"), "state", a.get("state"));
    }

    /** AuthUserInfo fields: the authentication record with the user's own major, province and city. */
    Map<String, Object> auth(int id) {
        Map<String, Object> a = row("auth_state", 0, "school", "", "entry", 0, "degree", 0), u = s.user(id);
        if (auth.containsKey(id)) a.putAll(auth.get(id));
        for (String k : new String[]{"major", "province", "city"}) a.put(k, u == null ? "" : u.get(k));
        return a;
    }

    /** Records an authentication request: state 1 located, 2 reported by hand, 4 student card under review. */
    private Object verify(Req q, int state) {
        int id = q.i("user_id");
        s.needUser(id);
        Map<String, Object> old = auth(id);
        if (q.s("school").equals(old.get("school")) && (num(old.get("auth_state")) == 1 || num(old.get("auth_state")) == 3)) throw new Fail(415);
        auth.put(id, row("auth_state", state, "school", q.s("school"), "entry", q.i("entry"), "degree", q.i("degree"),
                "photo", q.s("photo"), "lat", q.d("lat"), "lon", q.d("lon")));
        return null;
    }

    String school(int id) { return str(auth(id).get("school")); }


    /** Seed schools by distance from a point, within 50 km. */
    List<Map<String, Object>> nearSchools(double lat, double lon) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.seed("schools")) {
            c.put("distance", distance(lat, lon, dbl(c.get("lat")), dbl(c.get("lon"))));
            if (num(c.get("distance")) <= 50000) out.add(c);
        }
        out.sort(Comparator.comparingInt(c -> num(c.get("distance"))));
        return out;
    }

    private Map<String, Object> version(String name) {
        for (Map<String, Object> v : s.seed("versions")) if (name.equals(v.get("version_name"))) return v;
        return null;
    }

    /** Compares dotted version names part by part ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int r = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private static byte[] thumbnail(byte[] b) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            if (img == null) return b;
            double k = Math.min(1, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            BufferedImage t = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            t.createGraphics().drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(t, "jpg", o);
            return o.toByteArray();
        } catch (Exception e) {
            return b;
        }
    }
}
