/*
 * Part of the stand-in for the app's HTTP backend (see CampusServer): training agencies, courses,
 * comments and enrolments (train) and campaigns with their comments (campaign). Agencies, courses
 * and campaigns come from seed.json; comments, enrolments and views are kept in memory.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.CampusServer.Fail;
import server.CampusServer.Ret;

import static server.CampusServer.dbl;
import static server.CampusServer.distance;
import static server.CampusServer.now;
import static server.CampusServer.num;
import static server.CampusServer.page;
import static server.CampusServer.row;
import static server.CampusServer.str;

class Catalog {
    private final CampusServer s;
    private final List<Map<String, Object>> agencies, courses, campaigns;
    private final List<Map<String, Object>> trainComments = new ArrayList<>(), enrolments = new ArrayList<>(), campaignComments = new ArrayList<>();

    Catalog(CampusServer s) {
        this.s = s;
        agencies = s.seed("agencies");
        courses = s.seed("courses");
        campaigns = s.seed("campaigns");
        SimpleDateFormat day = new SimpleDateFormat("MM-dd HH:mm");
        for (Map<String, Object> c : campaigns)
            c.put("time", day.format(new Date(num(c.get("startime")) * 1000L)));

        s.on("train", "TrainList", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : agencies)
                if (q.s("ckind").isEmpty() || (";" + a.get("ckind") + ";").contains(";" + q.s("ckind") + ";"))
                    out.add(near(a, q.d("lat"), q.d("lon")));
            out.sort(Comparator.comparingInt(a -> num(a.get("distance"))));
            return page(out, q.i("page"));
        });
        s.on("train", "BusinessInfo", q -> agency(q.i("businessid")));
        s.on("train", "BList", q -> {
            agency(q.i("businessid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : courses) if (num(c.get("userid")) == q.i("businessid")) out.add(c);
            return out;
        });
        s.on("train", "TrainContent", q -> {
            for (Map<String, Object> c : courses) if (num(c.get("id")) == q.i("id")) return c;
            throw new Fail(436);
        });
        s.on("train", "CommentList", q -> {
            agency(q.i("businessid"));
            List<Map<String, Object>> out = new ArrayList<>();
            double sum = 0;
            int mine = 0;
            for (Map<String, Object> c : trainComments)
                if (num(c.get("businessid")) == q.i("businessid")) {
                    Map<String, Object> u = s.user(num(c.get("user_id")));
                    Map<String, Object> r = row("plid", c.get("plid"), "user_id", c.get("user_id"), "businessid", c.get("businessid"),
                            "saytext", c.get("saytext"), "score", c.get("score"), "saytime", c.get("saytime"), "sex", u.get("sex"),
                            "birth", u.get("birth"), "avatar", u.get("avatar"), "nickname", u.get("nickname"),
                            "u_school", s.people.school(num(c.get("user_id"))));
                    out.add(0, r);
                    sum += num(c.get("score"));
                    if (num(c.get("user_id")) == q.i("user_id")) mine = 1;
                }
            Ret r = new Ret(out.isEmpty() ? 200 : 201, out);
            r.top.put("scorenum", out.isEmpty() ? 0 : Math.round(sum / out.size() * 10) / 10.0);
            r.top.put("ifcomment", mine);
            r.top.put("rows", out.size());
            return r;
        });
        s.on("train", "comment", q -> {
            agency(q.i("businessid"));
            s.needUser(q.i("user_id"));
            for (Map<String, Object> c : trainComments)
                if (num(c.get("businessid")) == q.i("businessid") && num(c.get("user_id")) == q.i("user_id")) throw new Fail(434);
            trainComments.add(row("plid", s.nextId(), "user_id", q.i("user_id"), "businessid", q.i("businessid"),
                    "saytext", q.s("saytext"), "score", Math.round((float) q.d("score")), "saytime", now()));
            return null;
        });
        s.on("train", "Enroll", q -> {
            agency(q.i("businessid"));
            enrolments.add(row("user_id", q.i("user_id"), "businessid", q.i("businessid"), "id", q.i("id"), "name", q.s("name"),
                    "phone", q.s("phone"), "saytext", q.s("saytext"), "time", now()));
            return null;
        });

        s.on("campaign", "list", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : campaigns)
                if (q.i("style") == 0 || num(c.get("style")) == q.i("style")) out.add(near(c, q.d("lat"), q.d("lon")));
            out.sort(Comparator.comparingInt(c -> num(c.get("distance"))));
            return page(out, q.i("page"));
        });
        s.on("campaign", "search", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : campaigns)
                if ((str(c.get("title")) + " " + c.get("newstext")).contains(q.s("keyword")))
                    out.add(near(c, q.d("lat"), q.d("lon")));
            out.sort(Comparator.comparingInt(c -> num(c.get("distance"))));
            return out;
        });
        s.on("campaign", "detail", q -> {
            Map<String, Object> c = campaign(q.i("id"));
            c.put("onclick", num(c.get("onclick")) + 1);
            Map<String, Object> out = near(c, 0, 0);
            out.remove("distance");
            out.put("comment", comments(q.i("id")));
            return out;
        });
        s.on("campaign", "commentList", q -> {
            campaign(q.i("id"));
            return comments(q.i("id"));
        });
        s.on("campaign", "comment", q -> {
            campaign(q.i("id"));
            s.needUser(q.i("user_id"));
            campaignComments.add(row("plid", s.nextId(), "user_id", q.i("user_id"), "other_id", q.i("other_id"),
                    "fplid", q.i("fplid"), "id", q.i("id"), "saytext", q.s("saytext"), "saytime", now()));
            return null;
        });
    }

    private Map<String, Object> near(Map<String, Object> m, double lat, double lon) {
        Map<String, Object> out = row();
        out.putAll(m);
        out.put("distance", distance(lat, lon, dbl(m.get("lat")), dbl(m.get("lon"))));
        return out;
    }

    private Map<String, Object> agency(int id) {
        for (Map<String, Object> a : agencies) if (num(a.get("userid")) == id) return a;
        throw new Fail(436);
    }

    private Map<String, Object> campaign(int id) {
        for (Map<String, Object> c : campaigns) if (num(c.get("id")) == id) return c;
        throw new Fail(435);
    }

    /** A campaign's comments, oldest first, as CampaignComment rows. */
    private List<Map<String, Object>> comments(int id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : campaignComments)
            if (num(c.get("id")) == id) {
                Map<String, Object> u = s.user(num(c.get("user_id"))), o = s.user(num(c.get("other_id")));
                Map<String, Object> r = row();
                r.putAll(c);
                r.put("nickname", u.get("nickname"));
                r.put("othername", o == null ? "" : o.get("nickname"));
                r.put("u_school", s.people.school(num(c.get("user_id"))));
                r.put("avatar", u.get("avatar"));
                r.put("birth", u.get("birth"));
                r.put("sex", u.get("sex"));
                out.add(r);
            }
        return out;
    }
}
