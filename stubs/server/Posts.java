/*
 * Part of the stand-in for the app's HTTP backend (see CampusServer): posts of the circle
 * (circle.class.php, community 0) and of the six boards (community.class.php, 1 temperament,
 * 2 love footprint, 3 find lover, 4 business, 5 senior help, 6 second-hand goods), with their
 * comments and replies, praises, scores, visits and the "about me" events they raise.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.CampusServer.Fail;
import server.CampusServer.Req;

import static server.CampusServer.dbl;
import static server.CampusServer.distance;
import static server.CampusServer.now;
import static server.CampusServer.num;
import static server.CampusServer.page;
import static server.CampusServer.row;
import static server.CampusServer.str;

class Posts {
    /** Release fields each board keeps besides user_id, community_id, lat and lon. */
    private static final List<String> FIELDS = Arrays.asList("content", "text", "photos", "location_text", "tag", "style", "name",
            "nature", "field", "call", "role", "skill", "follow", "phone", "price", "price_interval", "sex", "height", "age", "star", "school");
    private static final List<String> INTS = Arrays.asList("style", "nature", "sex", "age", "star");
    private final CampusServer s;
    private final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<>();
    /** comments (type 1) and replies (type 2); plid is the comment a reply belongs to */
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<Integer, Map<Integer, Integer>> praises = new HashMap<>(), scores = new HashMap<>(), visits = new HashMap<>();
    /** about-me events: type 1 praise, 2 comment, 3 reply, for user "to" */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<Integer, Integer> seen = new HashMap<>();

    Posts(CampusServer s) {
        this.s = s;
        s.on("circle", "dynamic", q -> publish(q, q.i("community")));
        s.on("community", "Release", q -> publish(q, board(q.i("community_id"))));
        s.on("circle", "getNeardy", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : posts.values())
                if ((q.i("community") == 0 || num(p.get("community")) == q.i("community")) && !hidden(q.i("user_id"), p))
                    out.add(view(p, q.i("user_id"), q.d("lat"), q.d("lon")));
            out.sort(Comparator.comparingInt(p -> num(p.get("distance"))));
            return page(out, q.i("page"));
        });
        s.on("community", "Communitylist", q -> list(q, board(q.i("community_id")), 0, q.i("user_id")));
        s.on("circle", "mydynamic", q -> list(q, -1, q.i("user_id"), q.i("user_id")));
        s.on("circle", "other_dynamic", q -> list(q, -1, q.i("user_id"), q.i("mId")));
        s.on("circle", "Dynamic_data", q -> {
            Map<String, Object> p = post(q.i("circle_id"));
            if (q.i("user_id") != num(p.get("user_id")) && s.user(q.i("user_id")) != null)
                People.rel(visits, num(p.get("id"))).put(q.i("user_id"), now());
            return view(p, q.i("user_id"), q.d("lat"), q.d("lon"));
        });
        s.on("circle", "Dynamic_view", q -> replies(post(q.i("circle_id"))));
        s.on("circle", "visited", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> v : People.rel(visits, num(post(q.i("circle_id")).get("id"))).entrySet()) {
                Map<String, Object> u = s.people.likeUser(0, v.getKey(), 0, 0);
                u.remove("distance");
                u.put("user_id", v.getKey());
                u.put("time", v.getValue());
                out.add(0, u);
            }
            return out;
        });
        s.on("circle", "comments", q -> comment(post(q.i("circle_id")), q.i("user_id"), q.s("text")));
        s.on("community", "Comment", q -> comment(post(q.i("circle_id")), q.i("user_id"), q.s("content")));
        s.on("circle", "reply", q -> reply(q.i("pl_id"), q.i("type"), q.i("user_id"), q.i("other_id"), q.s("text")));
        s.on("community", "Reply", q -> reply(q.i("comment_id"), q.i("type"), q.i("user_id"), q.i("other_id"), q.s("content")));
        s.on("circle", "praise", q -> {
            Map<String, Object> p = post(q.i("circle_id"), q.i("community_id"));
            s.needUser(q.i("user_id"));
            Map<Integer, Integer> r = People.rel(praises, num(p.get("id")));
            if (r.containsKey(q.i("user_id"))) throw new Fail(428);
            r.put(q.i("user_id"), now());
            event(1, p, q.i("user_id"), num(p.get("user_id")), "", "");
            return null;
        });
        s.on("circle", "Cancel_praise", q -> {
            People.rel(praises, num(post(q.i("circle_id"), q.i("community_id")).get("id"))).remove(q.i("user_id"));
            return null;
        });
        s.on("community", "score", q -> {
            Map<String, Object> p = post(q.i("circle_id"));
            s.needUser(q.i("user_id"));
            Map<Integer, Integer> r = People.rel(scores, num(p.get("id")));
            if (r.containsKey(q.i("user_id"))) throw new Fail(434);
            r.put(q.i("user_id"), (int) Math.round(q.d("score")));
            return null;
        });
        s.on("circle", "praise_list", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : People.rel(praises, num(post(q.i("circle_id")).get("id"))).entrySet()) {
                Map<String, Object> u = s.user(e.getKey());
                out.add(row("user_id", e.getKey(), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "sex", u.get("sex"),
                        "birth", u.get("birth"), "time", e.getValue()));
            }
            return out;
        });
        s.on("circle", "del_dynamic", q -> {
            Map<String, Object> p = post(q.i("id"));
            if (num(p.get("user_id")) != q.i("user_id")) throw new Fail(437);
            posts.remove(q.i("id"));
            comments.removeIf(c -> num(c.get("circle_id")) == q.i("id"));
            return null;
        });
        s.on("circle", "del_comment", q -> delete(q, 1));
        s.on("circle", "del_reply", q -> delete(q, 2));
        s.on("circle", "Related", q -> {
            int me = q.i("user_id");
            seen.put(me, now());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : mine(me)) {
                Map<String, Object> p = posts.get(num(e.get("circle_id")));
                Map<String, Object> u = s.user(num(e.get("from")));
                Map<String, Object> d = row("circle_id", p.get("id"), "avatar", u.get("avatar"), "nickname", u.get("nickname"),
                        "time", e.get("time"), "circle_photos", p.get("photos"), "circle_text", text(p), "text", e.get("text"),
                        "content", e.get("text"), "comment_text", e.get("comment_text"));
                out.add(0, row("type", e.get("type"), "community", p.get("community"),
                        new String[]{"", "praises", "comments", "replys"}[num(e.get("type"))], d));
            }
            return page(out, q.i("page"));
        });
        s.on("circle", "message", q -> {
            List<Map<String, Object>> mine = mine(q.i("user_id"));
            if (mine.isEmpty()) return null;
            Map<String, Object> last = mine.get(mine.size() - 1);
            return row("type", last.get("type"), "nickname", s.user(num(last.get("from"))).get("nickname"),
                    "time", last.get("time"), "num", unread(q.i("user_id")));
        });
    }

    private static int board(int id) {
        if (id < 1 || id > 6) throw new Fail(433);
        return id;
    }

    private Object publish(Req q, int community) {
        s.needUser(q.i("user_id"));
        int id = s.nextId();
        Map<String, Object> p = row("id", id, "community", community, "user_id", q.i("user_id"), "lat", q.d("lat"), "lon", q.d("lon"), "time", now());
        for (String f : FIELDS) if (q.p.containsKey(f)) p.put(f, INTS.contains(f) ? (Object) q.i(f) : q.s(f));
        posts.put(id, p);
        return null;
    }

    private Map<String, Object> post(int id) {
        Map<String, Object> p = posts.get(id);
        if (p == null) throw new Fail(425);
        return p;
    }

    /** A post named with its community (praise sends it): another community has no such post. */
    private Map<String, Object> post(int id, int community) {
        Map<String, Object> p = post(id);
        if (num(p.get("community")) != community) throw new Fail(425);
        return p;
    }

    private static String text(Map<String, Object> p) { return str(p.containsKey("content") ? p.get("content") : p.get("text")); }

    private boolean hidden(int me, Map<String, Object> p) {
        int author = num(p.get("user_id"));
        return People.rel(s.people.blacks, me).containsKey(author) || People.rel(s.people.blacks, author).containsKey(me);
    }

    /** Posts of a board (community >= 0, all users) or of one author (community -1), newest first. */
    private List<Map<String, Object>> list(Req q, int community, int author, int viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts.values())
            if (community >= 0 ? num(p.get("community")) == community && !hidden(viewer, p) : num(p.get("user_id")) == author)
                out.add(0, view(p, viewer, q.d("lat"), q.d("lon")));
        return page(out, q.i("page"));
    }

    /** A post with its author and counts as the viewer at lat/lon sees it; the fields of CircleInfo and every board bean. */
    private Map<String, Object> view(Map<String, Object> p, int viewer, double lat, double lon) {
        int id = num(p.get("id")), author = num(p.get("user_id"));
        Map<String, Object> u = s.user(author), v = row();
        v.putAll(p);
        v.remove("lat");
        v.remove("lon");
        v.put("community_id", p.get("community"));
        v.put("text", text(p));
        v.put("content", text(p));
        v.put("nickname", u.get("nickname"));
        v.put("avatar", u.get("avatar"));
        v.put("u_school", s.people.school(author));
        if (!p.containsKey("school")) v.put("school", s.people.school(author));
        v.put("u_sex", u.get("sex"));
        if (!p.containsKey("sex")) v.put("sex", u.get("sex"));
        v.put("birth", u.get("birth"));
        v.put("distance", distance(lat, lon, dbl(p.get("lat")), dbl(p.get("lon"))));
        v.put("visit", People.rel(visits, id).size());
        List<Map<String, Object>> r = replies(p);
        v.put("comment", r.size());
        v.put("comments", r);
        v.put("praise", People.rel(praises, id).size());
        v.put("ifpraise", People.rel(praises, id).containsKey(viewer) ? 1 : 0);
        Map<Integer, Integer> sc = People.rel(scores, id);
        int sum = 0;
        for (int x : sc.values()) sum += x;
        v.put("score", sum); // the total of all scores, which the app adds a new score to
        v.put("ifscore", sc.containsKey(viewer) ? 1 : 0);
        return v;
    }

    /** A post's comments, oldest first, each followed by its replies, as CircleReply rows. */
    private List<Map<String, Object>> replies(Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments)
            if (num(c.get("circle_id")) == num(p.get("id")) && num(c.get("type")) == 1) {
                out.add(reply(c, p));
                for (Map<String, Object> r : comments)
                    if (num(r.get("type")) == 2 && num(r.get("plid")) == num(c.get("id"))) out.add(reply(r, p));
            }
        return out;
    }

    private Map<String, Object> reply(Map<String, Object> c, Map<String, Object> p) {
        Map<String, Object> u = s.user(num(c.get("user_id"))), o = s.user(num(c.get("other_id")));
        Integer stars = People.rel(scores, num(p.get("id"))).get(num(c.get("user_id")));
        return row("id", c.get("id"), "type", c.get("type"), "user_id", c.get("user_id"), "other_id", c.get("other_id"),
                "plid", c.get("plid"), "nickname", u.get("nickname"), "othernickname", o == null ? "" : o.get("nickname"),
                "avatar", u.get("avatar"), "u_school", s.people.school(num(c.get("user_id"))), "time", c.get("time"),
                "stars", stars == null ? 0 : stars, "community_id", p.get("community"), "text", c.get("text"), "content", c.get("text"));
    }

    private Object comment(Map<String, Object> p, int user, String text) {
        s.needUser(user);
        int id = s.nextId();
        comments.add(row("id", id, "type", 1, "circle_id", p.get("id"), "user_id", user, "other_id", p.get("user_id"),
                "plid", id, "text", text, "time", now()));
        event(2, p, user, num(p.get("user_id")), text, "");
        return null;
    }

    /** A reply to comment (type 1) or reply (type 2) "to"; it joins the comment's thread. */
    private Object reply(int to, int type, int user, int other, String text) {
        s.needUser(user);
        Map<String, Object> target = null;
        for (Map<String, Object> c : comments) if (num(c.get("id")) == to && num(c.get("type")) == (type == 2 ? 2 : 1)) target = c;
        if (target == null) throw new Fail(426);
        Map<String, Object> p = post(num(target.get("circle_id")));
        comments.add(row("id", s.nextId(), "type", 2, "circle_id", p.get("id"), "user_id", user, "other_id", other,
                "plid", target.get("plid"), "text", text, "time", now()));
        event(3, p, user, other, text, str(target.get("text")));
        return null;
    }

    /** Deletes a comment (with its replies) or a reply; its writer or the post's author may. */
    private Object delete(Req q, int type) {
        for (Map<String, Object> c : comments)
            if (num(c.get("id")) == q.i("id") && num(c.get("type")) == type) {
                if (q.i("user_id") != num(c.get("user_id")) && q.i("user_id") != num(post(num(c.get("circle_id"))).get("user_id")))
                    throw new Fail(437);
                comments.removeIf(r -> r == c || (type == 1 && num(r.get("plid")) == q.i("id")));
                return null;
            }
        throw new Fail(426);
    }

    private void event(int type, Map<String, Object> p, int from, int to, String text, String commentText) {
        if (from != to)
            events.add(row("type", type, "circle_id", p.get("id"), "from", from, "to", to, "text", text, "comment_text", commentText, "time", now()));
    }

    /** The events for a user whose post still stands, oldest first. */
    private List<Map<String, Object>> mine(int me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : events) if (num(e.get("to")) == me && posts.containsKey(num(e.get("circle_id")))) out.add(e);
        return out;
    }

    /** Events since the user last opened the about-me list. */
    int unread(int me) {
        int n = 0;
        for (Map<String, Object> e : mine(me)) if (num(e.get("time")) > (seen.containsKey(me) ? seen.get(me) : 0)) n++;
        return n;
    }

    int count(int author) {
        int n = 0;
        for (Map<String, Object> p : posts.values()) if (num(p.get("user_id")) == author) n++;
        return n;
    }

    /** Photos of the author's latest posts, ";"-joined, at most four. */
    String photos(int author) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> p : posts.values())
            if (num(p.get("user_id")) == author)
                for (String ph : str(p.get("photos")).split(";")) if (!ph.isEmpty()) out.add(0, ph);
        return String.join(";", out.subList(0, Math.min(4, out.size())));
    }
}
