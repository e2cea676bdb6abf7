/* Local stand-in for the app's server (test code): city chat rooms, travel groups (im.example), red gifts (txhb.example), clusters. */
package localserver;

import static localserver.Json.fail;
import static localserver.Json.obj;
import static localserver.Json.ok;
import static localserver.UserApi.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** c=chat (rooms), c=im (groups), the lottery, c=cluster. */
final class RoomApi {

    private RoomApi() {
    }

    static void register(Router r) {
        r.on("chat", "getChatRoom", RoomApi::room);
        r.on("chat", "getChatList", RoomApi::recordList);
        r.on("chat", "sendChat", RoomApi::sendRecord);
        r.on("chat", "getAnchor", RoomApi::anchors);
        r.on("chat", "getUserAnchor", RoomApi::userComments);
        r.on("chat", "getUnreadNum", RoomApi::unread);
        r.on("im", "getGroupList", RoomApi::groupList);
        r.on("im", "joinGroup", RoomApi::joinGroup);
        r.on("im", "getGroupUserList", RoomApi::groupUsers);
        r.on("im", "doLoginForAPP", RoomApi::imSig);
        r.on("im", "updateGroupMember", RoomApi::updateMember);
        r.on("lottery", "lottery", RoomApi::lottery);
        r.on("cluster", "createCluster", RoomApi::createCluster);
        r.on("cluster", "joinCluster", RoomApi::joinCluster);
        r.on("cluster", "exitCluster", RoomApi::exitCluster);
        r.on("cluster", "kickCluster", RoomApi::kick);
        r.on("cluster", "getClusterDatum", RoomApi::datum);
        r.on("cluster", "getClusterMembers", RoomApi::members);
        r.on("cluster", "getMyCluste", c -> clusters(c, "my"));
        r.on("cluster", "getNearbyCluste", c -> clusters(c, "near"));
        r.on("cluster", "getHotCluste", c -> clusters(c, "hot"));
        r.on("cluster", "getRecommendCluste", c -> clusters(c, "recommend"));
        r.on("cluster", "getKeyWordCluste", c -> clusters(c, "keyword"));
        r.on("cluster", "createMsg", RoomApi::createMsg);
        r.on("cluster", "getMsgs", RoomApi::msgs);
        r.on("cluster", "deleteMsg", RoomApi::deleteMsg);
        r.on("cluster", "replyMsg", RoomApi::reply);
        r.on("cluster", "getReplyMsgs", RoomApi::replies);
    }

    // ------------------------------------------------------------------ city chat rooms

    private static State.City cityOf(Call c) {
        State.City city = c.has("cityname") ? c.st.cityByName(c.s("cityname")) : null;
        if (city == null && c.has("cityid")) {
            for (State.City x : c.st.cities) {
                if (x.id.equals(c.s("cityid"))) {
                    city = x;
                }
            }
        }
        if (city == null) {
            double lat = PointApi.deg(c.s("lat"), 1e5), lng = PointApi.deg(c.s("lng"), 1e5);
            if (Call.valid(lat, lng)) {
                c.locate(lat, lng);
                city = Outer.cityAt(c.st, lat, lng);
            }
        }
        return city;
    }

    private static Map<String, Object> record(State st, State.Record r) {
        State.User u = st.users.get(r.uid);
        return obj("uname", u == null ? "" : u.name(), "uid", r.uid, "chat_id", str(r.chatId), "duration", r.duration,
                "voice", r.voice, "voice_url", r.voice.isEmpty() ? "" : Outer.FILE_URL + r.voice, "ctime", str(r.ctime),
                "topic_index", r.themeId, "portrait", u == null ? "" : u.portrait);
    }

    private static List<State.Record> cityRecords(State st, String cityId, String type) {
        List<State.Record> out = new ArrayList<>();
        for (State.Record r : st.records) {
            if (r.cityId.equals(cityId) && r.type.equals(type)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Records of the room's host (topics of the city rooms, the live room's broadcasts). */
    static final String TOPIC = "topic", ANCHOR = "anchor", LIVE_CITY = "37";

    private static State.User host(State st) {
        for (State.User u : st.users.values()) {
            if ("room-host".equals(u.phone)) {
                return u;
            }
        }
        State.User u = st.newUser(false);
        u.phone = "room-host";
        u.nick = "Room host";
        u.portrait = "avatar_default.png";
        return u;
    }

    /** A short voice file of the host (AMR-NB: the header, then silent 20 ms frames). */
    private static String hostVoice(State st, int seconds) {
        String name = "host_" + seconds + "s.amr";
        if (!st.files.containsKey(name)) {
            byte[] data = new byte[6 + 32 * 50 * seconds];
            System.arraycopy("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, data, 0, 6);
            st.files.put(name, new State.StoredFile(name, "audio/amr", data, null, State.now()));
        }
        return name;
    }

    private static State.Record hostRecord(State st, String cityId, String type, String themeId, String text, int seconds) {
        State.Record r = new State.Record();
        r.chatId = Long.parseLong(st.nextId());
        r.cityId = cityId;
        r.uid = host(st).uid;
        r.type = type;
        r.themeId = themeId;
        r.contents = text;
        r.voice = hostVoice(st, seconds);
        r.duration = str(seconds);
        r.ctime = State.now();
        st.records.add(r);
        return r;
    }

    /** The city room's two topic recordings (topic_index 1 and 2), made on the first visit. */
    private static List<State.Record> topics(State st, State.City city) {
        List<State.Record> topics = cityRecords(st, city.id, TOPIC);
        for (int i = topics.size() + 1; i <= 2; i++) {
            topics.add(hostRecord(st, city.id, TOPIC, str(i), "", 4 + i));
        }
        return topics;
    }

    /** The room: its title and its two topic recordings; the members' records come from getChatList. */
    private static Object room(Call c) {
        State.City city = cityOf(c);
        if (city == null) {
            return fail("4093", "no position or city");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        long stime = 0; // the topics' time, the newest
        for (State.Record r : topics(c.st, city)) {
            list.add(record(c.st, r));
            stime = Math.max(stime, r.ctime);
        }
        return ok("cityid", city.id, "cityname", city.name, "title", city.name + " chat room", "stime", str(stime), "etime", "86400",
                "list", list);
    }

    /** type 0: up to number records after chatid; type 1: up to number records before it. Oldest first. */
    private static Object recordList(Call c) {
        String cityId = c.s("cityid");
        long chatId = PointApi.parseInt(c.s("chatid"));
        int number = Math.max(1, c.i("number", 10));
        List<State.Record> all = cityRecords(c.st, cityId, "0");
        List<State.Record> pick = new ArrayList<>();
        if ("1".equals(c.s("type"))) {
            for (State.Record r : all) {
                if (chatId == 0 || r.chatId < chatId) {
                    pick.add(r);
                }
            }
            pick = pick.subList(Math.max(0, pick.size() - number), pick.size());
        } else {
            for (State.Record r : all) {
                if (r.chatId > chatId) {
                    pick.add(r);
                }
            }
            if (chatId == 0) {
                pick = pick.subList(Math.max(0, pick.size() - number), pick.size());
            } else if (pick.size() > number) {
                pick = pick.subList(0, number);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Record r : pick) {
            list.add(record(c.st, r));
        }
        return ok("list", list);
    }

    private static Object sendRecord(Call c) {
        State.User me = c.me();
        String cityId = c.s("cityid");
        if (cityId.isEmpty()) {
            return fail("400", "city missing");
        }
        Req.FilePart voice = c.req.files.get("voice");
        if (voice == null && c.s("contents").isEmpty()) {
            return fail("400", "nothing to send");
        }
        State.Record r = new State.Record();
        r.chatId = Long.parseLong(c.st.nextId());
        r.cityId = cityId;
        r.uid = me.uid;
        r.type = c.has("type") ? c.s("type") : "0";
        r.themeId = c.s("theme_id");
        r.contents = c.s("contents");
        r.ctime = State.now();
        if (voice != null) {
            r.voice = c.st.storeFile(voice, me.uid).name;
            // AMR-NB at 12.2 kbit/s: a 6-byte header, then 32 bytes per 20 ms
            r.duration = str(Math.max(1, Math.round((voice.data.length - 6) / 1600.0)));
        }
        c.st.records.add(r);
        c.st.record(me, "chat", 1);
        return ok("voice", r.voice, "voice_url", r.voice.isEmpty() ? "" : Outer.FILE_URL + r.voice, "duration", r.duration,
                "uid", me.uid, "uname", me.name(), "portrait", me.portrait, "ctime", str(r.ctime), "chat_id", str(r.chatId),
                "theme_id", r.themeId, "contents", r.contents, "type", r.type);
    }

    /** The live room's broadcasts (the host's records): newer than time when type is 1, else older (time 0 = the latest). */
    private static Object anchors(Call c) {
        long time = PointApi.parseInt(c.s("time"));
        int limit = Math.max(1, c.i("limit", 10));
        boolean newer = "1".equals(c.s("type"));
        if (cityRecords(c.st, LIVE_CITY, ANCHOR).isEmpty()) {
            hostRecord(c.st, LIVE_CITY, ANCHOR, "1", "Welcome to the rally, the first cars are on the track", 6);
        }
        List<State.Record> pick = new ArrayList<>();
        for (State.Record r : c.st.records) {
            if (r.type.equals(ANCHOR) && (newer ? r.ctime > time : time == 0 || r.ctime < time)) {
                pick.add(r);
            }
        }
        pick = newer ? pick.subList(0, Math.min(limit, pick.size())) : pick.subList(Math.max(0, pick.size() - limit), pick.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Record r : pick) {
            State.User u = c.st.users.get(r.uid);
            list.add(obj("id", str(r.chatId), "headimgurl", u == null ? "" : u.portrait, "uname", u == null ? "" : u.name(),
                    "duration", r.duration, "datas", r.contents, "voice", r.voice, "ctime", str(r.ctime), "type", "1"));
        }
        String[] theme = c.st.themes.get("1");
        return ok("list", list, "theme_id", theme[0], "theme_title", theme[1], "back_img", theme[2], "overdue", "0");
    }

    private static Object userComments(Call c) {
        int limit = Math.max(1, c.i("limit", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        List<State.Record> all = new ArrayList<>();
        for (State.Record r : c.st.records) {
            if (!r.contents.isEmpty() && !ANCHOR.equals(r.type) && (c.s("theme_id").isEmpty() || c.s("theme_id").equals(r.themeId))
                    && (c.s("cityid").isEmpty() || c.s("cityid").equals(r.cityId))) {
                all.add(r);
            }
        }
        for (State.Record r : all.subList(Math.max(0, all.size() - limit), all.size())) {
            list.add(obj("contents", r.contents));
        }
        return ok("list", list);
    }

    private static Object unread(Call c) {
        State.City city = cityOf(c);
        long after = PointApi.parseInt(c.s("time"));
        int n = 0;
        if (city != null) {
            for (State.Record r : cityRecords(c.st, city.id, "0")) {
                n += r.ctime > after ? 1 : 0;
            }
        }
        return ok("num", str(n));
    }

    // ------------------------------------------------------------------ travel groups (im.example)

    private static Map<String, Object> group(State.Group g) {
        return obj("group_id", g.groupId, "tx_group_id", g.txGroupId, "start_place", g.startPlace, "end_place", g.endPlace,
                "start_city_code", g.startCode, "end_city_code", g.endCode, "member_total", str(g.members.size()),
                "place_abbreviation", g.abbreviation, "notes", g.notes, "group_name", g.name, "gpsActive", "1");
    }

    /** The route's own group (made on first ask) and the groups sharing its start or end city. */
    private static Object groupList(Call c) {
        String from = c.s("start_city_code"), to = c.s("end_city_code");
        if (from.isEmpty() || to.isEmpty()) {
            return fail("400", "start and end city missing");
        }
        State.Group match = null;
        List<Map<String, Object>> fuzzy = new ArrayList<>();
        for (State.Group g : c.st.groups) {
            if (g.startCode.equals(from) && g.endCode.equals(to)) {
                match = g;
            } else if (g.startCode.equals(from) || g.endCode.equals(to)) {
                fuzzy.add(group(g));
            }
        }
        if (match == null) {
            match = new State.Group();
            match.groupId = c.st.nextId();
            match.txGroupId = "tx" + match.groupId;
            match.startPlace = c.s("start_place");
            match.endPlace = c.s("end_place");
            match.startCode = from;
            match.endCode = to;
            match.name = match.startPlace + " - " + match.endPlace;
            match.abbreviation = first(match.startPlace) + first(match.endPlace);
            c.st.groups.add(match);
        }
        return ok("match", group(match), "fuzzy", fuzzy);
    }

    private static String first(String s) {
        return s == null || s.isEmpty() ? "" : s.substring(0, 1);
    }

    private static State.Group groupOf(Call c) {
        for (State.Group g : c.st.groups) {
            if (g.groupId.equals(c.s("group_id")) || (c.has("tx_group_id") && g.txGroupId.equals(c.s("tx_group_id")))) {
                return g;
            }
        }
        throw new Json.Fail("404", "no such group");
    }

    private static Object joinGroup(Call c) {
        State.User u = c.userFrom("uid");
        State.Group g = groupOf(c);
        // a member coming back to the group joins again
        g.members.put(u.uid, c.has("from") ? c.s("from") : "1");
        return ok();
    }

    private static Object groupUsers(Call c) {
        State.Group g = groupOf(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : g.members.entrySet()) {
            State.User u = c.st.users.get(e.getKey());
            if (u != null) {
                list.add(obj("user_id", u.uid, "nick_name", u.name(), "sex", u.gender, "age", UserApi.age(u.birthday),
                        "from", e.getValue(), "portrait", u.portrait));
            }
        }
        return ok("list", list, "total", str(list.size()));
    }

    private static Object imSig(Call c) {
        State.User u = c.userFrom("uid");
        String sig = c.st.imSigs.computeIfAbsent(u.uid, k -> c.st.token());
        return ok("sig", sig);
    }

    /** type 0 leaves the group, any other type joins (or stays). */
    private static Object updateMember(Call c) {
        State.User u = c.userFrom("uid");
        State.Group g = groupOf(c);
        if ("0".equals(c.s("type"))) {
            if (g.members.remove(u.uid) == null) {
                return fail("404", "not in the group");
            }
        } else {
            g.members.put(u.uid, c.has("from") ? c.s("from") : "1");
        }
        return ok();
    }

    /** One red gift per user, route and day; later draws answer 203 (no gift). */
    private static Object lottery(Call c) {
        State.User u = c.userFrom("uid");
        String key = u.uid + "|" + c.s("start_citycode") + "|" + c.s("end_citycode");
        String today = UserApi.dayKey(State.now());
        if (today.equals(c.st.lotteryDraws.get(key)) || c.st.lotteryPrizes.isEmpty()) {
            return fail("203", "no gift this time");
        }
        c.st.lotteryDraws.put(key, today);
        Map<String, Object> prize = new java.util.LinkedHashMap<>(
                c.st.lotteryPrizes.get(c.st.lotteryDraws.size() % c.st.lotteryPrizes.size()));
        prize.put("coupon_code", c.st.digits(10));
        return ok("data", prize);
    }

    // ------------------------------------------------------------------ clusters

    private static State.Cluster cluster(Call c) {
        State.Cluster cl = c.st.clusters.get(c.s("cid"));
        if (cl == null) {
            throw new Json.Fail("404", "no such group");
        }
        return cl;
    }

    private static Map<String, Object> clusterJson(Call c, State.Cluster cl, State.User viewer, double lat, double lng) {
        State.User owner = c.st.users.get(cl.uid);
        int msgs = 0;
        long last = cl.time;
        for (State.ClusterMsg m : c.st.clusterMsgs.values()) {
            if (m.cid.equals(cl.cid)) {
                msgs++;
                last = Math.max(last, lastTime(m));
            }
        }
        return obj("cid", cl.cid, "uid", cl.uid, "name", cl.name, "dec", cl.dec, "type", cl.type, "time", str(cl.time),
                "lasttime", str(last),
                "portrait", owner == null ? "" : owner.portrait, "nickname", owner == null ? "" : owner.name(),
                "cm", str(cl.members.size()), "cmb", str(cl.members.size()), "scmb", "500", "cp", str(msgs),
                "isin", viewer != null && cl.members.containsKey(viewer.uid) ? "1" : "0",
                "lat", PointApi.dstr(cl.lat), "lng", PointApi.dstr(cl.lng),
                "distance", Call.valid(lat, lng) ? str((long) State.distance(lat, lng, cl.lat, cl.lng)) : "");
    }

    private static Object createCluster(Call c) {
        State.User me = c.registered();
        String name = c.s("name");
        if (name.isEmpty()) {
            return fail("400", "name missing");
        }
        for (State.Cluster cl : c.st.clusters.values()) {
            if (cl.name.equals(name)) {
                return fail("409", "a group with this name exists");
            }
        }
        State.Cluster cl = new State.Cluster();
        cl.cid = c.st.nextId();
        cl.uid = me.uid;
        cl.name = name;
        cl.dec = c.s("dec");
        cl.type = c.has("type") ? c.s("type") : "1";
        cl.time = State.now();
        cl.lat = PointApi.deg(c.s("lat"), 1e5);
        cl.lng = PointApi.deg(c.s("lng"), 1e5);
        State.ClusterMember m = new State.ClusterMember();
        m.uid = me.uid;
        m.type = "99"; // the owner (the member list shows the badge for 99)
        m.lasttime = cl.time;
        cl.members.put(me.uid, m);
        c.st.clusters.put(cl.cid, cl);
        return ok("id", cl.cid);
    }

    private static Object joinCluster(Call c) {
        State.User me = c.registered();
        State.Cluster cl = cluster(c);
        if (cl.members.containsKey(me.uid)) {
            return fail("409", "already in the group");
        }
        State.ClusterMember m = new State.ClusterMember();
        m.uid = me.uid;
        m.type = "1"; // a member
        m.lasttime = State.now();
        cl.members.put(me.uid, m);
        return ok();
    }

    private static Object exitCluster(Call c) {
        State.User me = c.registered();
        State.Cluster cl = cluster(c);
        if (me.uid.equals(cl.uid)) {
            return fail("401", "the owner can't leave the group");
        }
        if (cl.members.remove(me.uid) == null) {
            return fail("404", "not in the group");
        }
        return ok();
    }

    private static Object kick(Call c) {
        State.User me = c.registered();
        State.Cluster cl = cluster(c);
        if (!me.uid.equals(cl.uid)) {
            return fail("401", "only the owner can do that");
        }
        if (c.s("kuid").equals(me.uid) || cl.members.remove(c.s("kuid")) == null) {
            return fail("404", "not in the group");
        }
        return ok();
    }

    private static Object datum(Call c) {
        State.Cluster cl = cluster(c);
        Map<String, Object> m = ok();
        m.putAll(clusterJson(c, cl, c.meOrNull(), Double.NaN, Double.NaN));
        return m;
    }

    private static Object members(Call c) {
        State.Cluster cl = cluster(c);
        List<Map<String, Object>> body = new ArrayList<>(), users = new ArrayList<>();
        for (State.ClusterMember m : cl.members.values()) {
            State.User u = c.st.users.get(m.uid);
            body.add(obj("uid", m.uid, "type", m.type, "online", u != null && SocialApi.online(u) ? "1" : "0",
                    "lasttime", str(m.lasttime)));
            if (u != null) {
                users.add(obj("uid", u.uid, "portrait", u.portrait, "nickname", u.name()));
            }
        }
        return ok("body", body, "user", users);
    }

    private static Object clusters(Call c, String which) {
        State.User me = c.meOrNull();
        double lat = PointApi.deg(c.s("lat"), 1e5), lng = PointApi.deg(c.s("lng"), 1e5);
        String uid = c.has("uid") ? c.s("uid") : me == null ? "" : me.uid;
        String key = c.s("keyword").toLowerCase(Locale.ROOT);
        List<State.Cluster> found = new ArrayList<>();
        for (State.Cluster cl : c.st.clusters.values()) {
            switch (which) {
                case "my":
                    if (cl.members.containsKey(uid)) {
                        found.add(cl);
                    }
                    break;
                case "near":
                    if (Call.valid(lat, lng) && Call.valid(cl.lat, cl.lng) && State.distance(lat, lng, cl.lat, cl.lng) < 50000) {
                        found.add(cl);
                    }
                    break;
                case "keyword":
                    if (!key.isEmpty() && (cl.name.toLowerCase(Locale.ROOT).contains(key) || cl.dec.toLowerCase(Locale.ROOT).contains(key))) {
                        found.add(cl);
                    }
                    break;
                case "recommend":
                    if (me == null || !cl.members.containsKey(me.uid)) {
                        found.add(cl);
                    }
                    break;
                default:
                    found.add(cl);
            }
        }
        if (which.equals("near") || which.equals("keyword")) {
            if (Call.valid(lat, lng)) {
                found.sort(Comparator.comparingDouble(cl -> Call.valid(cl.lat, cl.lng)
                        ? State.distance(lat, lng, cl.lat, cl.lng) : Double.MAX_VALUE));
            }
        } else if (!which.equals("my")) {
            found.sort(Comparator.comparingInt((State.Cluster cl) -> cl.members.size()).reversed());
        }
        int page = Math.max(1, c.i("page", 1)), size = 10;
        List<Map<String, Object>> body = new ArrayList<>();
        int from = which.equals("my") ? 0 : (page - 1) * size, to = which.equals("my") ? found.size() : page * size;
        for (int i = from; i < found.size() && i < to; i++) {
            body.add(clusterJson(c, found.get(i), me, lat, lng));
        }
        return ok("body", body);
    }

    private static void mustBeMember(State.Cluster cl, State.User me) {
        if (!cl.members.containsKey(me.uid)) {
            throw new Json.Fail("401", "join the group first");
        }
    }

    private static Object createMsg(Call c) {
        State.User me = c.registered();
        State.Cluster cl = cluster(c);
        mustBeMember(cl, me);
        if (c.s("msg").isEmpty()) {
            return fail("400", "empty message");
        }
        State.ClusterMsg m = new State.ClusterMsg();
        m.mid = c.st.nextId();
        m.cid = cl.cid;
        m.uid = me.uid;
        m.msg = c.s("msg");
        m.time = State.now();
        c.st.clusterMsgs.put(m.mid, m);
        cl.members.get(me.uid).lasttime = m.time;
        return ok("id", m.mid);
    }

    private static long lastTime(State.ClusterMsg m) {
        return m.replies.isEmpty() ? m.time : m.replies.get(m.replies.size() - 1).time;
    }

    /** Topics, latest activity first; lasttime (not 0) pages to the older ones. */
    private static Object msgs(Call c) {
        State.Cluster cl = cluster(c);
        long before = PointApi.parseInt(c.s("lasttime"));
        List<State.ClusterMsg> found = new ArrayList<>();
        for (State.ClusterMsg m : c.st.clusterMsgs.values()) {
            if (m.cid.equals(cl.cid) && (before == 0 || lastTime(m) < before)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong(RoomApi::lastTime).reversed());
        List<Map<String, Object>> msgs = new ArrayList<>(), finfo = new ArrayList<>(), rinfo = new ArrayList<>();
        for (State.ClusterMsg m : found.subList(0, Math.min(20, found.size()))) {
            String luid = m.replies.isEmpty() ? "" : m.replies.get(m.replies.size() - 1).uid;
            msgs.add(obj("mid", m.mid, "uid", m.uid, "luid", luid, "msg", m.msg, "lasttime", str(lastTime(m)),
                    "creply", str(m.replies.size())));
            addInfo(c.st, finfo, m.uid);
            if (!luid.isEmpty()) {
                addInfo(c.st, rinfo, luid);
            }
        }
        return ok("msgs", msgs, "finfo", finfo, "rinfo", rinfo);
    }

    private static void addInfo(State st, List<Map<String, Object>> into, String uid) {
        for (Map<String, Object> m : into) {
            if (uid.equals(m.get("uid"))) {
                return;
            }
        }
        State.User u = st.users.get(uid);
        if (u != null) {
            into.add(obj("uid", u.uid, "portrait", u.portrait, "nickname", u.name()));
        }
    }

    private static State.ClusterMsg clusterMsg(Call c) {
        State.ClusterMsg m = c.st.clusterMsgs.get(c.s("mid"));
        if (m == null) {
            throw new Json.Fail("404", "no such topic");
        }
        return m;
    }

    private static Object deleteMsg(Call c) {
        State.User me = c.registered();
        State.Cluster cl = cluster(c);
        State.ClusterMsg m = clusterMsg(c);
        if (!m.uid.equals(me.uid) && !cl.uid.equals(me.uid)) {
            return fail("401", "not your topic");
        }
        c.st.clusterMsgs.remove(m.mid);
        return ok();
    }

    private static Object reply(Call c) {
        State.User me = c.registered();
        State.Cluster cl = cluster(c);
        mustBeMember(cl, me);
        State.ClusterMsg m = clusterMsg(c);
        if (c.s("msg").isEmpty()) {
            return fail("400", "empty message");
        }
        State.ClusterReply r = new State.ClusterReply();
        r.id = c.st.nextId();
        r.uid = me.uid;
        r.msg = c.s("msg");
        r.time = State.now();
        m.replies.add(r);
        return ok("id", r.id);
    }

    private static Object replies(Call c) {
        State.ClusterMsg m = clusterMsg(c);
        long lastId = PointApi.parseInt(c.s("lastid"));
        List<Map<String, Object>> msgs = new ArrayList<>(), uinfo = new ArrayList<>();
        for (State.ClusterReply r : m.replies) {
            if (Long.parseLong(r.id) > lastId) {
                msgs.add(obj("id", r.id, "uid", r.uid, "msg", r.msg, "time", str(r.time)));
                addInfo(c.st, uinfo, r.uid);
            }
        }
        return ok("msgs", msgs, "uinfo", uinfo);
    }
}
