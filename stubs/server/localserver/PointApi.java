/* Local stand-in for the app's server (test code): road events (points), comments, nearby users, navigation, traffic, shares. */
package localserver;

import static localserver.Json.fail;
import static localserver.Json.obj;
import static localserver.Json.ok;
import static localserver.UserApi.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** c=point, c=points, c=navigation, c=traffic, c=toolbox (parking), c=util (road state), c=location. */
final class PointApi {

    /** A second report of the same type this close (metres) and this soon (seconds) is refused (4094). */
    static final double SAME_PLACE = 30;
    static final long SAME_TIME = 30;

    private PointApi() {
    }

    static void register(Router r) {
        r.on("points", "get_near_user", PointApi::mapRange);
        r.on("points", "get_near_user_detail", PointApi::nearUserDetail);
        r.on("points", "get_event_detail", PointApi::eventDetail);
        r.on("point", "get_near_user", PointApi::nearUsers);
        r.on("point", "report", PointApi::report);
        r.on("point", "getinfo", PointApi::pointInfo);
        r.on("point", "newchat", PointApi::comment);
        r.on("point", "evaluate", PointApi::evaluate);
        r.on("point", "is_evaluate", PointApi::isEvaluated);
        r.on("point", "getmyadd", PointApi::events);
        r.on("point", "delmyadd", PointApi::deleteEvent);
        r.on("point", "share", PointApi::shareEvent);
        r.on("point", "broadcast", PointApi::broadcast);
        r.on("point", "getFriendCount", PointApi::friendCount);
        r.on("point", "getAroundCount", PointApi::aroundCount);
        r.on("point", "getFriendPoints", c -> eventList(c, true));
        r.on("point", "getAroundPoints", c -> eventList(c, false));
        r.on("point", "getpoints", c -> points(c, false));
        r.on("point", "getpoints_buff", c -> points(c, true));
        r.on("point", "getUserPoints", PointApi::userPoints);
        r.on("point", "support", PointApi::support);
        r.on("navigation", "path", PointApi::naviPath);
        r.on("navigation", "shutdown", PointApi::naviStop);
        r.on("navigation", "getpoints", c -> naviEvents(c, false));
        r.on("navigation", "getfriendpoints", c -> naviEvents(c, true));
        r.on("traffic", "getpoints", PointApi::trafficPoints);
        r.on("traffic", "getinfo", PointApi::trafficInfo);
        r.on("traffic", "board", PointApi::trafficBoard);
        r.on("toolbox", "getToolPoint", PointApi::parking);
        r.on("util", "circle", PointApi::roadCircle);
        r.on("util", "rect", PointApi::roadRect);
        r.on("location", "upload", PointApi::shareLocation);
        r.on("location", "drive", PointApi::driveShare);
        r.on("location", "drive_upload", PointApi::driveUpload);
        r.on("location", "cancel_drive", PointApi::driveCancel);
        r.on("friend", "getshareurl", c -> ok("logourl", "http://files.example/test/index.php?c=util&m=download&file=avatar_default.png"));
    }

    // ------------------------------------------------------------------ coordinates

    /** Degrees from a field sent in degrees or as an integer times scale. */
    static double deg(String s, double scale) {
        try {
            double v = Double.parseDouble(s.trim());
            return Math.abs(v) > 360 ? v / scale : v;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static String e6(double v) {
        return String.valueOf(Math.round(v * 1e6));
    }

    static String dstr(double v) {
        return String.valueOf(Math.round(v * 1e6) / 1e6);
    }

    static boolean inBox(double lat, double lng, double lat1, double lng1, double lat2, double lng2) {
        return lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2)
                && lng >= Math.min(lng1, lng2) && lng <= Math.max(lng1, lng2);
    }

    static String typeName(int type) {
        switch (type) {
            case 8: case 12: return "Traffic jam";
            case 5: case 22: case 23: case 24: return "Accident";
            case 9: case 28: return "Road works";
            case 13: case 14: return "Traffic control";
            case 10: return "Chat";
            case 20: case 30: case 35: case 36: case 37: case 38: case 39: return "Weather";
            case 21: return "Police";
            default: return type >= 1 && type <= 4 || type == 15 || (type >= 40 && type <= 42) ? "Camera" : "Road event";
        }
    }

    // ------------------------------------------------------------------ the map

    /** Users seen on the map and live points inside the box the map asks for. */
    private static Object mapRange(Call c) {
        double tlat = c.d("tlat", Double.NaN), tlng = c.d("tlng", Double.NaN), blat = c.d("blat", Double.NaN),
                blng = c.d("blng", Double.NaN);
        if (Double.isNaN(tlat) || Double.isNaN(tlng) || Double.isNaN(blat) || Double.isNaN(blng)) {
            return fail("400", "map range missing");
        }
        int limit = Math.max(1, c.i("limit", 100));
        State.User me = c.meOrNull();
        long now = State.now();
        List<Map<String, Object>> users = new ArrayList<>(), pts = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (u != me && u.hasLocation() && now - u.locTime < 24 * 3600 && inBox(u.lat, u.lng, tlat, tlng, blat, blng)
                    && users.size() < limit) {
                users.add(obj("user_id", u.uid, "openid", "", "coordinate", obj("lat", u.lat, "lng", u.lng),
                        "level", State.level(u.experience), "source", 0, "eventAngle", 0,
                        "c_date", UserApi.dayKey(u.locTime), "c_time", str(u.locTime), "hash_val", "", "hash_pix", "",
                        "car_id", u.carId));
            }
        }
        for (State.Point p : c.st.points.values()) {
            if (p.live(now) && inBox(p.lat, p.lng, tlat, tlng, blat, blng) && pts.size() < limit) {
                State.User o = c.st.users.get(p.uid);
                pts.add(obj("pid", p.pid, "p_type", p.type, "user_id", p.uid, "user_name", o == null ? "" : o.name(),
                        "portrait", o == null ? "" : o.portrait, "lFuC", "4", "lFu", "0", "lFo", "0", "openid", "", "source", 0,
                        "annex_type", annex(p), "voice", p.voice, "post", p.post,
                        "coordinate", obj("lat", p.lat, "lng", p.lng), "time", (int) p.time, "speed", p.speed,
                        "direction", p.dir, "neg", p.neg, "pos", p.pos, "pix", p.pic,
                        "task_id", parseInt(p.taskId), "task_type", parseInt(p.taskType)));
            }
        }
        return ok("near_user", users, "points", pts);
    }

    static String annex(State.Point p) {
        return !p.pic.isEmpty() ? "1" : !p.voice.isEmpty() ? "2" : "0";
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Object nearUserDetail(Call c) {
        State.User u = c.userFrom("user_id");
        return ok("data", obj("openid", "", "user_id", u.uid, "user_name", u.name(), "portrait", u.portrait,
                "duration", "0", "mileage", str((long) u.mileage), "help_user", str(helped(c.st, u)),
                "reg_time", UserApi.dayKey(u.regTime), "speed", "0", "source", "0", "create_time", str(u.regTime)));
    }

    private static int helped(State st, State.User u) {
        int n = 0;
        for (State.Point p : st.points.values()) {
            if (u.uid.equals(p.uid)) {
                n += p.pos;
            }
        }
        return n;
    }

    private static State.Point point(Call c) {
        State.Point p = c.st.points.get(c.s("pid"));
        if (p == null || p.deleted) {
            throw new Json.Fail("404", "no such event");
        }
        return p;
    }

    private static Object eventDetail(Call c) {
        State.Point p = point(c);
        State.User o = c.st.users.get(p.uid);
        State.User me = c.meOrNull();
        return ok("pid", p.pid, "data", obj("user_id", p.uid, "coordinate", obj("lat", p.lat, "lng", p.lng),
                "portrait", o == null ? "" : o.portrait, "user_name", o == null ? "" : o.name(), "direction", str(p.dir),
                "speed", str(p.speed), "time", str(p.time), "location", p.location,
                "is_liked", me != null && p.liked.contains(me.uid) ? "1" : "0", "p_type", str(p.type),
                "annex_type", annex(p), "pix", p.pic, "voice", p.voice, "post", p.post, "share", str(p.shares),
                "digg", str(p.pos), "comm_cnt", str(p.comments.size())));
    }

    /** Drivers near a position, nearest first, with the filters of the friends screen. */
    private static Object nearUsers(Call c) {
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (!Call.valid(lat, lng)) {
            return fail("4093", "no position");
        }
        c.locate(lat, lng);
        State.User me = c.meOrNull();
        String gender = c.s("gender"), model = c.s("car_model_id"), topic = c.s("topic_id");
        List<State.User> found = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (u == me || !u.hasLocation() || u.guest) {
                continue;
            }
            if (!gender.isEmpty() && !gender.equals("-1") && !gender.equals("2") && !gender.equals(u.gender)) {
                continue;
            }
            if (!model.isEmpty() && !model.equals("0") && !model.equals(u.carCategoryId)) {
                continue;
            }
            if (!topic.isEmpty() && !topic.equals("0") && !List.of(u.topicIds.split(",")).contains(topic)) {
                continue;
            }
            found.add(u);
        }
        found.sort(Comparator.comparingDouble(u -> State.distance(lat, lng, u.lat, u.lng)));
        int num = Math.max(1, c.i("num", 20)), page = Math.max(1, c.i("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * num; i < found.size() && i < page * num; i++) {
            State.User u = found.get(i);
            list.add(obj("nick_name", u.name(), "portrait", u.portrait, "gender", parseInt(u.gender), "user_id", u.uid,
                    "id", u.uid, "dynamic", u.dynamic, "level", str(State.level(u.experience)),
                    "car_model_id", u.carCategoryId, "car_model_name", u.carCategoryName,
                    "topic", topicsOf(u), "distance", (int) State.distance(lat, lng, u.lat, u.lng),
                    "lat", dstr(u.lat), "lng", dstr(u.lng)));
        }
        return Json.listOr204("list", list);
    }

    static List<Map<String, Object>> topicsOf(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] ids = u.topicIds.split(","), names = u.topicContents.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (!ids[i].trim().isEmpty()) {
                out.add(obj("id", ids[i].trim(), "content", i < names.length ? names[i].trim() : "", "isCheck", true, "type", "1"));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ reporting and comments

    private static Object report(Call c) {
        State.User me = c.me();
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (!Call.valid(lat, lng)) {
            return fail("4093", "GPS position is missing or wrong");
        }
        c.locate(lat, lng);
        long now = State.now();
        String pid = c.s("pid");
        State.Point target = pid.isEmpty() ? null : c.st.points.get(pid);
        Req.FilePart pic = c.req.files.get("pic"), voice = c.req.files.get("voice");
        if (target != null && !target.deleted) {
            // a report naming an existing event adds to its thread
            State.Comment m = newComment(c.st, target, me, c.s("post"));
            if (pic != null) {
                m.pic = c.st.storeFile(pic, me.uid).name;
            }
            if (voice != null) {
                m.voice = c.st.storeFile(voice, me.uid).name;
            }
            return ok("pop_type", "0", "experience", str(me.experience), "addexp", "0",
                    "user_level", str(State.level(me.experience)), "address", target.location, "pid", target.pid);
        }
        int type = parseInt(c.s("type"));
        for (State.Point p : c.st.points.values()) {
            if (me.uid.equals(p.uid) && p.type == type && !p.deleted && now - p.time < SAME_TIME
                    && State.distance(lat, lng, p.lat, p.lng) < SAME_PLACE) {
                return fail("4094", "you reported this a moment ago");
            }
        }
        State.Point p = c.st.addPoint(me.uid, type, lat, lng, c.s("post"));
        p.dir = parseInt(c.s("dir"));
        p.speed = parseInt(c.s("speed"));
        long expire = parseInt(c.s("expire"));
        p.expire = expire > 0 ? (expire > 1_000_000_000L ? expire : now + expire * 60) : 0;
        p.mood = c.s("mood");
        p.touid = c.s("touid");
        p.isShare = c.s("is_share");
        p.taskId = c.s("task_id");
        p.taskType = c.s("task_type");
        if (pic != null) {
            p.pic = c.st.storeFile(pic, me.uid).name;
        }
        if (voice != null) {
            p.voice = c.st.storeFile(voice, me.uid).name;
            p.duration = c.s("duration");
        }
        State.City city = Outer.cityAt(c.st, lat, lng);
        p.location = city == null ? "" : city.name;
        c.st.record(me, "report", 1);
        int exp = type == 10 ? 1 : 5;
        c.st.addExperience(me, exp);
        for (String f : me.friends) {
            State.User friend = c.st.users.get(f);
            if (friend != null) {
                c.st.push(friend, "friendevent", 3, 4, p.pid, me, "Friend event", me.name() + ": " + typeName(p.type),
                        Json.obj("pid", p.pid, "lat", (int) Math.round(p.lat * 1e5), "lng", (int) Math.round(p.lng * 1e5),
                                "addr", p.location));
            }
        }
        // a report for a mission wins a ticket the first time (pop_type 1), none again (2)
        String popType = "0";
        if (!p.taskId.isEmpty() && !"-1".equals(p.taskId)) {
            popType = "1";
            for (State.Point o : c.st.points.values()) {
                if (o != p && me.uid.equals(o.uid) && p.taskId.equals(o.taskId)) {
                    popType = "2";
                }
            }
            if ("1".equals(popType)) {
                SocialApi.giveTicket(c.st, me, null, "A ticket for your report");
            }
        }
        return ok("pop_type", popType, "experience", str(me.experience), "addexp", str(exp),
                "user_level", str(State.level(me.experience)), "address", p.location, "pid", p.pid);
    }

    static State.Comment newComment(State st, State.Point p, State.User from, String text) {
        State.Comment m = new State.Comment();
        m.mid = st.nextId();
        m.pid = p.pid;
        m.uid = from.uid;
        m.message = text;
        m.cid = String.valueOf(System.currentTimeMillis());
        m.time = State.now();
        p.comments.add(m);
        State.User owner = st.users.get(p.uid);
        if (owner != null && owner != from) {
            st.push(owner, "dynamic", 1, 3, m.mid, from, "New comment", text,
                    Json.obj("pid", p.pid, "lat", (int) Math.round(p.lat * 1e5), "lng", (int) Math.round(p.lng * 1e5),
                            "addr", p.location));
        }
        return m;
    }

    private static Object pointInfo(Call c) {
        State.Point p = point(c);
        State st = c.st;
        State.User o = st.users.get(p.uid), me = c.meOrNull();
        List<Map<String, Object>> users = new ArrayList<>(), msgs = new ArrayList<>();
        Map<String, State.User> seen = new LinkedHashMap<>();
        if (o != null) {
            seen.put(o.uid, o);
        }
        if (!"0".equals(c.s("msgs"))) {
            for (int i = p.comments.size() - 1; i >= 0; i--) {
                State.Comment m = p.comments.get(i);
                msgs.add(obj("mid", m.mid, "uid", m.uid, "message", m.message, "time", str(m.time), "cid", m.cid));
                State.User u = st.users.get(m.uid);
                if (u != null) {
                    seen.put(u.uid, u);
                }
            }
        }
        for (State.User u : seen.values()) {
            users.add(obj("nick_name", u.name(), "gender", u.gender, "portrait", u.portrait, "user_id", u.uid, "bangyou_name", ""));
        }
        return ok("point", obj("pid", p.pid, "rel", "0", "time", str(p.time), "type", str(p.type), "dir", str(p.dir),
                "speed", str(p.speed), "msg", str(p.comments.size()), "neg", str(p.neg), "pos", str(p.pos),
                "lat", e6(p.lat), "lng", e6(p.lng), "expired", str(p.expire), "location", p.location,
                "user", users, "msgs", msgs, "uid", p.uid, "uname", o == null ? "" : o.name(),
                "upic", o == null ? "" : o.portrait, "pix", p.pic, "voice", p.voice, "shares", str(p.shares),
                "post", p.post, "is_liked", me != null && p.liked.contains(me.uid) ? "1" : "0"));
    }

    private static Object comment(Call c) {
        State.User me = c.me();
        State.Point p = point(c);
        if (c.s("msg").isEmpty()) {
            return fail("400", "empty message");
        }
        State.Comment m = newComment(c.st, p, me, c.s("msg"));
        return ok("mid", m.mid);
    }

    /** evl 1 = useful (like), anything else = not true; once per user and event (409). */
    private static Object evaluate(Call c) {
        State.User me = c.me();
        State.Point p = point(c);
        if (p.liked.contains(me.uid) || p.disliked.contains(me.uid)) {
            return fail("409", "already evaluated");
        }
        if ("1".equals(c.s("evl"))) {
            p.liked.add(me.uid);
            p.pos++;
            State.User owner = c.st.users.get(p.uid);
            if (owner != null && owner != me) {
                c.st.addExperience(owner, 1);
            }
        } else {
            p.disliked.add(me.uid);
            p.neg++;
        }
        return ok();
    }

    private static Object isEvaluated(Call c) {
        State.User me = c.me();
        State.Point p = point(c);
        return p.liked.contains(me.uid) || p.disliked.contains(me.uid) ? ok() : fail("404", "not evaluated");
    }

    /** One user's reports, newest first, paged from 1. */
    private static Object events(Call c) {
        State st = c.st;
        State.User me = c.meOrNull();
        String uid = c.has("uid") ? c.s("uid") : me == null ? "" : me.uid;
        State.User owner = st.users.get(uid);
        if (owner == null) {
            return fail("404", "no such user");
        }
        List<State.Point> mine = new ArrayList<>();
        for (State.Point p : st.points.values()) {
            if (uid.equals(p.uid) && !p.deleted && p.type != 10) {
                mine.add(0, p);
            }
        }
        int size = Math.max(1, c.i("size", 10)), page = Math.max(1, c.i("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            State.Point p = mine.get(i);
            List<Map<String, Object>> info = new ArrayList<>();
            for (int k = p.comments.size() - 1; k >= 0 && info.size() < 3; k--) {
                State.Comment m = p.comments.get(k);
                State.User u = st.users.get(m.uid);
                info.add(obj("portrait", u == null ? "" : u.portrait, "message", m.message, "uname", u == null ? "" : u.name()));
            }
            list.add(obj("pid", p.pid, "uid", p.uid, "user", owner.name(), "time", str(p.time), "type", p.type,
                    "neg", p.neg, "pos", p.pos, "lat", dstr(p.lat), "lng", dstr(p.lng), "upic", owner.portrait,
                    "msg", p.comments.size(), "speed", str(p.speed), "dir", str(p.dir), "shares", p.shares,
                    "location", p.location, "pix", p.pic, "voice", p.voice, "duration", p.duration, "post", p.post,
                    "rel", "0", "is_liked", me != null && p.liked.contains(me.uid) ? 1 : 0, "msg_info", info));
        }
        return Json.listOr204("list", list, "total", mine.size());
    }

    private static Object deleteEvent(Call c) {
        State.User me = c.me();
        State.Point p = point(c);
        if (!me.uid.equals(p.uid)) {
            return fail("401", "not your event");
        }
        p.deleted = true;
        return ok();
    }

    private static Object shareEvent(Call c) {
        c.me();
        State.Point p = point(c);
        p.shares++;
        return ok("url", Pages.pointUrl(p.pid));
    }

    private static Object broadcast(Call c) {
        point(c).broadcasts++;
        return ok();
    }

    private static Object friendCount(Call c) {
        State.User me = c.me();
        int n = 0;
        long since = State.now() - 24 * 3600;
        for (State.Point p : c.st.points.values()) {
            if (me.friends.contains(p.uid) && p.live(State.now()) && p.time >= since) {
                n++;
            }
        }
        return ok("counts", str(n));
    }

    /** Live events within 5 km, counted by type. */
    private static Object aroundCount(Call c) {
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (!Call.valid(lat, lng)) {
            return fail("4093", "no position");
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (State.Point p : c.st.livePoints()) {
            if (State.distance(lat, lng, p.lat, p.lng) <= 5000) {
                counts.merge(p.type, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("1", str(e.getValue()));
            m.put("14", str(e.getKey()));
            list.add(m);
        }
        return ok("list", list);
    }

    /** Friends' events, or events around a position of one type, nearest first. */
    private static Object eventList(Call c, boolean friends) {
        State.User me = friends ? c.me() : c.meOrNull();
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        String type = c.has("typeid") ? c.s("typeid") : c.s("type");
        List<State.Point> found = new ArrayList<>();
        for (State.Point p : c.st.livePoints()) {
            if (friends ? me.friends.contains(p.uid)
                    : Call.valid(lat, lng) && State.distance(lat, lng, p.lat, p.lng) <= 20000) {
                if (type.isEmpty() || type.equals("0") || type.equals(str(p.type))) {
                    found.add(p);
                }
            }
        }
        if (Call.valid(lat, lng)) {
            found.sort(Comparator.comparingDouble(p -> State.distance(lat, lng, p.lat, p.lng)));
        }
        int size = Math.max(1, c.i("size", 20)), page = Math.max(1, c.i("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            State.Point p = found.get(i);
            State.User o = c.st.users.get(p.uid);
            list.add(obj("pid", p.pid, "uid", p.uid, "uname", o == null ? "" : o.name(), "time", str(p.time),
                    "type", str(p.type), "neg", str(p.neg), "pos", str(p.pos), "speed", str(p.speed), "dir", str(p.dir),
                    "lat", dstr(p.lat), "lng", dstr(p.lng), "location", p.location, "msg", str(p.comments.size()),
                    "pix", p.pic, "voice", p.voice, "cluster_type", "", "cluster_name", "", "post", p.post));
        }
        return ok("list", list);
    }

    /** The old map query: tl = "lat,lng" of the top left, offset = "dlat,dlng" of the box. */
    private static Object points(Call c, boolean buff) {
        String[] tl = c.s("tl").split(",");
        String[] off = c.s("offset").split(",");
        if (tl.length < 2) {
            return fail("400", "tl missing");
        }
        double lat1 = deg(tl[0], 1e6), lng1 = deg(tl[1], 1e6);
        double dlat = off.length > 0 ? Math.abs(deg(off[0], 1e6)) : 0.05;
        double dlng = off.length > 1 ? Math.abs(deg(off[1], 1e6)) : dlat;
        if (Double.isNaN(dlat)) {
            dlat = 0.05;
        }
        if (Double.isNaN(dlng)) {
            dlng = dlat;
        }
        double lat2 = lat1 - dlat, lng2 = lng1 + dlng;
        State.User me = c.meOrNull();
        List<Map<String, Object>> pts = new ArrayList<>(), users = new ArrayList<>(), userPoints = new ArrayList<>();
        List<String> evaluated = new ArrayList<>();
        boolean withEvaluated = "1".equals(c.s("is_evaluate"));
        for (State.Point p : c.st.livePoints()) {
            if (!inBox(p.lat, p.lng, lat1, lng1, lat2, lng2)) {
                continue;
            }
            boolean mine = me != null && (p.liked.contains(me.uid) || p.disliked.contains(me.uid));
            if (mine) {
                evaluated.add(p.pid);
                if (!withEvaluated) {
                    continue;
                }
            }
            pts.add(obj("pid", p.pid, "uid", p.uid, "type", str(p.type), "pos", str(p.pos), "neg", str(p.neg),
                    "lat", e6(p.lat), "lng", e6(p.lng), "msg", str(p.comments.size()), "time", str(p.time),
                    "speed", str(p.speed), "dir", str(p.dir), "haspic", p.pic.isEmpty() ? "0" : "1",
                    "hasvoice", p.voice.isEmpty() ? "0" : "1", "hascomment", p.comments.isEmpty() ? "0" : "1",
                    "level", "0", "task_id", parseInt(p.taskId), "task_type", parseInt(p.taskType),
                    "lFu", 0, "lFo", 0, "lFuC", 4));
        }
        for (State.User u : c.st.users.values()) {
            if (u != me && u.hasLocation() && inBox(u.lat, u.lng, lat1, lng1, lat2, lng2)) {
                users.add(obj("uid", u.uid, "user", u.name(), "gender", u.gender));
                userPoints.add(obj("uid", u.uid, "mood", "", "lat", e6(u.lat), "lng", e6(u.lng), "speed", "0",
                        "time", str(u.locTime), "lFu", 0, "lFo", 0, "lFuC", 4));
            }
        }
        if (buff) {
            return ok("point_item", pts, "user_item", userPoints);
        }
        return ok("points", pts, "user", users, "user_points", userPoints, "user_evaluate", evaluated);
    }

    private static Object userPoints(Call c) {
        double lat1 = deg(c.s("tllat"), 1e6), lng1 = deg(c.s("tllng"), 1e6), lat2 = deg(c.s("brlat"), 1e6),
                lng2 = deg(c.s("brlng"), 1e6);
        State.User me = c.meOrNull();
        List<Map<String, Object>> users = new ArrayList<>(), userPoints = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (u != me && u.hasLocation() && inBox(u.lat, u.lng, lat1, lng1, lat2, lng2)) {
                users.add(obj("uid", u.uid, "user", u.name(), "gender", u.gender));
                userPoints.add(obj("uid", u.uid, "mood", "", "lat", e6(u.lat), "lng", e6(u.lng), "time", str(u.locTime)));
            }
        }
        return ok("user_points", userPoints, "user", users);
    }

    private static Object support(Call c) {
        State.User me = c.me();
        return ok("help", str(helped(c.st, me)));
    }

    // ------------------------------------------------------------------ navigation

    /** The route being driven: friends near it are answered, and it is kept for the friends. */
    private static Object naviPath(Call c) {
        State.User me = c.me();
        List<double[]> path = new ArrayList<>();
        for (String pair : c.s("path").split(";")) {
            String[] ll = pair.split(",");
            if (ll.length == 2) {
                double lng = deg(ll[0], 1e6), lat = deg(ll[1], 1e6);
                if (Call.valid(lat, lng)) {
                    path.add(new double[] {lat, lng});
                }
            }
        }
        if (path.isEmpty()) {
            return fail("400", "path missing");
        }
        c.st.navigating.put(me.uid, path);
        double km = 0;
        for (int i = 1; i < path.size(); i++) {
            km += State.distance(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]) / 1000;
        }
        c.st.pendingKm.merge(me.uid, km, Double::sum);
        List<Map<String, Object>> friends = new ArrayList<>();
        for (String f : me.friends) {
            State.User u = c.st.users.get(f);
            if (u == null || !u.hasLocation()) {
                continue;
            }
            for (double[] ll : path) {
                if (State.distance(ll[0], ll[1], u.lat, u.lng) < 2000) {
                    friends.add(obj("uid", u.uid, "uname", u.name(), "pic", u.portrait, "location", dstr(u.lng) + "," + dstr(u.lat)));
                    break;
                }
            }
        }
        return ok("friend", friends);
    }

    private static Object naviStop(Call c) {
        State.User me = c.me();
        c.st.navigating.remove(me.uid);
        return ok();
    }

    private static Object naviEvents(Call c, boolean friends) {
        State.User me = friends ? c.me() : c.meOrNull();
        double lat1 = deg(c.s("tllat"), 1e6), lng1 = deg(c.s("tllng"), 1e6), lat2 = deg(c.s("brlat"), 1e6),
                lng2 = deg(c.s("brlng"), 1e6);
        String type = c.s("type");
        List<Map<String, Object>> pts = new ArrayList<>();
        for (State.Point p : c.st.livePoints()) {
            if (!inBox(p.lat, p.lng, lat1, lng1, lat2, lng2) || (friends && !me.friends.contains(p.uid))) {
                continue;
            }
            if (!type.isEmpty() && !type.equals(str(p.type))) {
                continue;
            }
            State.User o = c.st.users.get(p.uid);
            pts.add(obj("pid", p.pid, "uid", p.uid, "user", o == null ? "" : o.name(), "time", str(p.time),
                    "type", str(p.type), "neg", str(p.neg), "pos", str(p.pos), "lat", e6(p.lat), "lng", e6(p.lng),
                    "msg", str(p.comments.size())));
        }
        return ok("points", pts);
    }

    // ------------------------------------------------------------------ traffic

    /** Live events within 20 km grouped into tabs (positions in 1e-5 degrees), and the city's traffic pictures. */
    private static Object trafficPoints(Call c) {
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (!Call.valid(lat, lng)) {
            return fail("4093", "no position");
        }
        Map<String, List<Map<String, Object>>> tabs = new LinkedHashMap<>();
        for (State.Point p : c.st.livePoints()) {
            if (p.type == 10 || State.distance(lat, lng, p.lat, p.lng) > 20000) {
                continue;
            }
            tabs.computeIfAbsent(typeName(p.type), k -> new ArrayList<>()).add(obj("pid", p.pid, "type", str(p.type),
                    "lng", String.valueOf(Math.round(p.lng * 1e5)), "lat", String.valueOf(Math.round(p.lat * 1e5)), "post", p.post, "time", str(p.time), "road", p.location));
        }
        List<Map<String, Object>> traffic = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : tabs.entrySet()) {
            traffic.add(obj("tab_name", e.getKey(), "points", e.getValue()));
        }
        State.City city = Outer.cityAt(c.st, lat, lng);
        List<Map<String, Object>> images = new ArrayList<>();
        for (String[] img : c.st.trafficImages) {
            if (city != null && city.name.equals(img[0])) {
                images.add(obj("url", Outer.FILE_URL + img[1]));
            }
        }
        return ok("traffic", traffic, "image", images);
    }

    private static Object trafficInfo(Call c) {
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (!Call.valid(lat, lng)) {
            return fail("4093", "no position");
        }
        List<Map<String, Object>> events = new ArrayList<>(), boards = new ArrayList<>();
        for (State.Point p : c.st.livePoints()) {
            if (p.type != 10 && State.distance(lat, lng, p.lat, p.lng) <= 20000) {
                State.User o = c.st.users.get(p.uid);
                events.add(obj("uid", p.uid, "uname", o == null ? "" : o.name(), "pid", p.pid, "neg", str(p.neg),
                        "pos", str(p.pos), "post", p.post, "type", str(p.type), "location", p.location, "lng", dstr(p.lng),
                        "lat", dstr(p.lat), "speed", str(p.speed), "dir", str(p.dir), "voice", p.voice, "time", str(p.time),
                        "msg", str(p.comments.size()), "pix", p.pic));
            }
        }
        State.City city = Outer.cityAt(c.st, lat, lng);
        for (String[] img : c.st.trafficImages) {
            if (city != null && city.name.equals(img[0])) {
                boards.add(obj("boardId", img[1], "is_city_board", "1", "cityId", city.id));
            }
        }
        return ok("traffic_info", events, "board_info", boards);
    }

    private static Object trafficBoard(Call c) {
        State.StoredFile f = c.st.files.get(c.s("bid"));
        if (f == null) {
            return LocalServer.Out.text(404, "text/plain", "no such board");
        }
        return new LocalServer.Out(200, f.contentType, f.data);
    }

    /** Parking places: reported parking events (type 7 = no parking) and car-park places near the point. */
    private static Object parking(Call c) {
        double lat = c.i("lat", 0) / 1e5, lng = c.i("lng", 0) / 1e5;
        if (!Call.valid(lat, lng)) {
            return fail("4093", "no position");
        }
        int radius = Math.max(100, c.i("radius", 2000)), num = Math.max(1, c.i("num", 20));
        List<Map<String, Object>> carParks = new ArrayList<>(), noPark = new ArrayList<>();
        for (State.Poi p : c.st.pois) {
            double d = State.distance(lat, lng, p.lat, p.lng);
            if (d <= radius && (p.name.contains("停车") || p.name.toLowerCase().contains("parking")) && carParks.size() < num) {
                carParks.add(obj("city_name", p.city, "address", p.address, "district", "", "lat", (int) Math.round(p.lat * 1e5),
                        "lng", (int) Math.round(p.lng * 1e5), "distance", (int) d, "type", 1, "name", p.name));
            }
        }
        for (State.Point p : c.st.livePoints()) {
            double d = State.distance(lat, lng, p.lat, p.lng);
            if (p.type == 7 && d <= radius && noPark.size() < num) {
                noPark.add(obj("city_name", p.location, "address", p.post, "district", "", "lat", (int) Math.round(p.lat * 1e5),
                        "lng", (int) Math.round(p.lng * 1e5), "distance", (int) d, "type", 7, "name", typeName(p.type)));
            }
        }
        return ok("data", obj("local_free_park", List.of(), "local_charge_park", List.of(), "baidu_car_park", carParks,
                "baidu_dmv", List.of(), "local_no_park", noPark));
    }

    /** The road state around a point from the jams reported there. */
    private static Object roadCircle(Call c) {
        double lng = deg(c.s("x"), 1e6), lat = deg(c.s("y"), 1e6);
        double radius = Math.max(100, c.d("radius", 2000));
        int jams = 0;
        for (State.Point p : c.st.livePoints()) {
            if ((p.type == 8 || p.type == 12) && State.distance(lat, lng, p.lat, p.lng) <= radius) {
                jams++;
            }
        }
        return ok("description", jams == 0 ? "Traffic is flowing." : jams + " jam report(s) ahead.");
    }

    private static Object roadRect(Call c) {
        double lng1 = deg(c.s("x1"), 1e6), lat1 = deg(c.s("y1"), 1e6), lng2 = deg(c.s("x2"), 1e6), lat2 = deg(c.s("y2"), 1e6);
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.Point p : c.st.livePoints()) {
            if ((p.type == 8 || p.type == 12 || p.type == 13) && inBox(p.lat, p.lng, lat1, lng1, lat2, lng2)) {
                items.add(obj("road", p.location, "speed", str(p.type == 8 ? 10 : 25), "heading", str(p.dir),
                        "status", p.type == 8 ? "3" : "2", "coors", dstr(p.lng) + "," + dstr(p.lat)));
            }
        }
        return ok("item", items);
    }

    // ------------------------------------------------------------------ shared places and drives

    private static Object shareLocation(Call c) {
        State.User me = c.me();
        double lat = deg(c.s("lat"), 1e6), lng = deg(c.s("lng"), 1e6);
        if (!Call.valid(lat, lng)) {
            return fail("400", "no position");
        }
        State.LocationShare s = new State.LocationShare();
        s.pid = c.st.nextId();
        s.uid = me.uid;
        s.title = c.s("title");
        s.addr = c.s("addr");
        s.lat = dstr(lat);
        s.lng = dstr(lng);
        s.tel = c.s("tel");
        s.adcode = c.s("adcode");
        s.via = c.s("via");
        s.scheme = c.s("scheme");
        s.time = State.now();
        c.st.locationShares.put(s.pid, s);
        // the link carries the place as the app reads a shared link (MapMainActivity.gotoSearchPoi)
        String query = "?name=" + java.net.URLEncoder.encode(java.util.Objects.toString(s.title, ""), java.nio.charset.StandardCharsets.UTF_8)
                + "&addr=" + java.net.URLEncoder.encode(java.util.Objects.toString(s.addr, ""), java.nio.charset.StandardCharsets.UTF_8)
                + "&lat=" + c.s("lat") + "&lng=" + c.s("lng");
        return ok("pid", s.pid, "url", Pages.placeUrl(s.pid) + query);
    }

    /** lat/lng (and dest_*) in degrees x 100000, expire in seconds (the old screens' drive share). */
    private static Object driveShare(Call c) {
        State.User me = c.me();
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (!Call.valid(lat, lng)) {
            return fail("4093", "no position");
        }
        for (State.DriveShare old : c.st.driveShares.values()) {
            if (old.uid.equals(me.uid)) {
                old.active = false;
            }
        }
        State.DriveShare d = new State.DriveShare();
        d.id = c.st.nextId();
        d.uid = me.uid;
        d.type = c.s("type");
        d.lat = dstr(lat);
        d.lng = dstr(lng);
        d.speed = c.s("speed");
        d.destLat = c.s("dest_lat");
        d.destLng = c.s("dest_lng");
        d.arriveTime = c.s("arrive_time");
        d.range = c.s("range");
        d.time = State.now();
        long expire = parseInt(c.s("expire"));
        d.expire = expire > 0 ? d.time + expire : d.time + 3600;
        d.path.add(d.lng + "," + d.lat);
        c.st.driveShares.put(d.id, d);
        return ok("url", Pages.driveUrl(d.id));
    }

    private static State.DriveShare activeDrive(Call c, State.User me) {
        for (State.DriveShare d : c.st.driveShares.values()) {
            if (d.uid.equals(me.uid) && d.active && d.expire > State.now()) {
                return d;
            }
        }
        return null;
    }

    private static Object driveUpload(Call c) {
        State.User me = c.me();
        State.DriveShare d = activeDrive(c, me);
        if (d == null) {
            return fail("404", "no drive is being shared");
        }
        double lat = deg(c.s("lat"), 1e5), lng = deg(c.s("lng"), 1e5);
        if (Call.valid(lat, lng)) {
            d.lat = dstr(lat);
            d.lng = dstr(lng);
            d.path.add(d.lng + "," + d.lat);
        }
        for (String pair : c.s("path").split(";")) {
            if (pair.contains(",")) {
                d.path.add(pair);
            }
        }
        d.speed = c.s("speed");
        d.arriveTime = c.s("arrive_time");
        return ok("num", str(d.views));
    }

    private static Object driveCancel(Call c) {
        State.User me = c.me();
        State.DriveShare d = activeDrive(c, me);
        if (d == null) {
            return fail("404", "no drive is being shared");
        }
        d.active = false;
        return ok();
    }
}
