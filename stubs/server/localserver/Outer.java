/* Local stand-in for the app's server (test code): file downloads, the side servers, and the outside HTTP APIs the app calls. */
package localserver;

import static localserver.Json.obj;
import static localserver.Json.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Downloads (c=util&amp;m=download on any of the file hosts), traffic.example, points.example,
 * the VTD config, the old e-dog .jsp paths, feedback, and local answers in the formats of
 * api.weixin.qq.com (sns/oauth2/access_token, sns/userinfo), Baidu place search, Dianping and
 * Google Places. The place searches answer from {@link State#pois}.
 */
final class Outer {

    static final String FILE_URL = "http://files.example/ctb_test/index.php?c=util&m=download&file=";

    private static final Set<String> API_HOSTS = Set.of("autopia.example", "edog.example", "orbit.example", "api.example",
            "im.example", "txhb.example", "localhost", "127.0.0.1", "[::1]");

    private Outer() {
    }

    static boolean isApiHost(String host) {
        return API_HOSTS.contains(host);
    }

    static void register(Router r) {
        r.on("feedback", "submit", Outer::feedback);
    }

    static LocalServer.Out download(State st, Req r) {
        String name = r.q("file");
        State.StoredFile f = name == null ? null : st.files.get(name.trim());
        if (f == null) {
            return LocalServer.Out.text(404, "text/plain; charset=utf-8", "no such file");
        }
        return new LocalServer.Out(200, f.contentType == null || f.contentType.isEmpty() ? "application/octet-stream" : f.contentType,
                f.data);
    }

    private static Object feedback(Call c) {
        String content = c.has("content") ? c.s("content") : c.s("p1");
        if (content.isEmpty()) {
            return Json.fail("401", "feedback is empty");
        }
        State.User me = c.meOrNull();
        Map<String, String> f = new HashMap<>();
        f.put("uid", me == null ? "" : me.uid);
        f.put("content", content);
        f.put("email", c.has("email") ? c.s("email") : c.s("p2"));
        f.put("time", String.valueOf(State.now()));
        c.st.feedback.add(f);
        return ok();
    }

    /**
     * The first version's server paths under AppSettings.getServerUrl(), answered in plain text or
     * JSON. Its session is the cookie that sign-up and login set. ur.jsp signs up (p1 name, p2
     * password: "1" and signed in, "-1" the name is taken, "0" refused); ul.jsp logs in (p1, p2:
     * "1" and signed in, or "0"); np.jsp lists the sound themes; uap.jsp lists the signed-in user's
     * reported points since the day p1 (yyyyMMdd), deleted ones too; dup.jsp deletes one of them
     * (p1 its id: "1", or "0"); fb.jsp keeps feedback. Resource.irf there is missing (404): there is
     * no voice resource to activate with.
     */
    static LocalServer.Out oldEdog(State st, Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String p1 = r.field("p1") == null ? "" : r.field("p1").trim();
        String p2 = r.field("p2") == null ? "" : r.field("p2").trim();
        State.Session session = r.cookieSid == null ? null : st.sessions.get(r.cookieSid);
        State.User me = session == null ? null : st.user(session.uid);
        switch (name) {
            case "ur.jsp": {
                if (p1.isEmpty() || p2.isEmpty()) {
                    return oldText("0");
                }
                if (st.userByLogin(p1) != null) {
                    return oldText("-1");
                }
                State.User u = st.newUser(false);
                u.account = p1;
                u.nick = p1;
                u.passHash = State.hash(p2);
                return oldSignIn(st, u);
            }
            case "ul.jsp": {
                State.User u = st.userByLogin(p1);
                if (u == null || !u.hasPassword() || !u.passHash.equals(State.hash(p2))) {
                    return oldText("0");
                }
                return oldSignIn(st, u);
            }
            case "np.jsp": {
                List<Map<String, Object>> themes = new ArrayList<>();
                for (String theme : st.soundThemes) {
                    themes.add(obj("name", theme));
                }
                return LocalServer.Out.json(themes);
            }
            case "uap.jsp": {
                if (me == null) {
                    return oldText("0");
                }
                long since = 0;
                try {
                    since = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).parse(p1).getTime() / 1000;
                } catch (java.text.ParseException e) {
                    since = 0;
                }
                java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                List<Map<String, Object>> points = new ArrayList<>();
                for (State.Point p : st.points.values()) {
                    if (me.uid.equals(p.uid) && p.time >= since) {
                        points.add(obj("id", Integer.parseInt(p.pid), "lat", Math.round(p.lat * 1e5), "lng", Math.round(p.lng * 1e5),
                                "type", p.type, "dir", p.dir, "client", 3, "user", me.name(), "pos", p.pos, "neg", p.neg,
                                "rel", p.deleted ? 0 : 1, "speed", p.speed, "time", time.format(new java.util.Date(p.time * 1000))));
                    }
                }
                return LocalServer.Out.json(points);
            }
            case "dup.jsp": {
                State.Point p = st.points.get(p1);
                if (me == null || p == null || !me.uid.equals(p.uid) || p.deleted) {
                    return oldText("0");
                }
                p.deleted = true;
                return oldText("1");
            }
            case "fb.jsp": {
                String content = r.field("content") != null ? r.field("content") : r.field("p1");
                if (content == null || content.trim().isEmpty()) {
                    return oldText("0");
                }
                Map<String, String> f = new HashMap<>();
                f.put("uid", me == null ? "" : me.uid);
                f.put("content", content.trim());
                String email = r.field("email") != null ? r.field("email") : r.field("p2");
                f.put("email", email == null ? "" : email.trim());
                f.put("time", String.valueOf(State.now()));
                st.feedback.add(f);
                return oldText("1");
            }
            default:
                return LocalServer.Out.text(404, "text/plain; charset=utf-8", "not served");
        }
    }

    private static LocalServer.Out oldText(String s) {
        return LocalServer.Out.text(200, "text/plain; charset=utf-8", s);
    }

    /** "1", with the cookie of a new session of the user. */
    private static LocalServer.Out oldSignIn(State st, State.User u) {
        u.lastLogin = State.now();
        u.logins++;
        LocalServer.Out out = oldText("1");
        out.setCookie = st.newSession(u.uid, "").sid;
        return out;
    }

    // ------------------------------------------------------------------ side servers

    /**
     * push.example/messages?channel_id= (or user_id=): the push messages not fetched yet, oldest
     * first, as {"ret":"200","messages":["<message text>", ...]}, for a push service stand-in.
     */
    static LocalServer.Out pushPoll(State st, Req r) {
        String channel = r.q("channel_id"), user = r.q("user_id");
        if ((channel == null || channel.isEmpty()) && (user == null || user.isEmpty())) {
            return LocalServer.Out.json(Json.fail("400", "channel_id or user_id missing"));
        }
        String owner = user;
        if (channel != null && !channel.isEmpty()) {
            owner = null;
            for (State.User u : st.users.values()) {
                if (u.pushChannels.contains(channel)) {
                    owner = u.uid;
                }
            }
        }
        List<String> out = new ArrayList<>();
        for (State.Push p : st.pushes) {
            // a user's messages from before a channel was bound go to the first channel that asks
            boolean mine = (channel != null && channel.equals(p.channel)) || (p.channel.isEmpty() && p.uid.equals(owner));
            if (mine && !p.delivered) {
                p.delivered = true;
                out.add(p.message);
            }
        }
        return LocalServer.Out.json(ok("messages", out));
    }

    /** {time, speed, idx, status} around mc ("lng,lat"), from the jams reported within 5 km. */
    static LocalServer.Out trafficIndex(State st, Req r) {
        String[] mc = (r.q("mc") == null ? "" : r.q("mc")).split(",");
        if (mc.length != 2) {
            return LocalServer.Out.json(obj("time", r.q("time"), "error", "mc missing"));
        }
        double lng = PointApi.deg(mc[0], 1e6), lat = PointApi.deg(mc[1], 1e6);
        int jams = 0;
        for (State.Point p : st.livePoints()) {
            if ((p.type == 8 || p.type == 12) && State.distance(lat, lng, p.lat, p.lng) <= 5000) {
                jams++;
            }
        }
        double idx = Math.min(10.0, 1.0 + 1.5 * jams);
        String status = idx < 3 ? "1" : idx < 6 ? "2" : "3";
        return LocalServer.Out.json(obj("time", r.q("time") == null ? String.valueOf(State.now()) : r.q("time"),
                "speed", String.valueOf(Math.max(5, 45 - 5 * jams)), "idx", String.format(Locale.ROOT, "%.1f", idx),
                "status", status));
    }

    private static int intField(Req r, String name) {
        try {
            return (int) Double.parseDouble(r.field(name).trim());
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** Speed cameras in the box (ints in 1e-5 degrees): the known ones and the cameras users reported. */
    static LocalServer.Out edogPoints(State st, Req r) {
        int lat1 = intField(r, "ltlat"), lng1 = intField(r, "ltlng"), lat2 = intField(r, "rblat"), lng2 = intField(r, "rblng");
        if (lat1 == Integer.MIN_VALUE || lng1 == Integer.MIN_VALUE || lat2 == Integer.MIN_VALUE || lng2 == Integer.MIN_VALUE) {
            return LocalServer.Out.json(Json.fail("400", "box missing"));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (State.Camera c : st.cameras) {
            if (PointApi.inBox(c.lat, c.lng, lat1, lng1, lat2, lng2)) {
                data.add(obj("pid", c.pid, "lat", c.lat, "lng", c.lng, "type", c.type, "direction", c.direction, "speed", c.speed));
            }
        }
        for (State.Point p : st.livePoints()) {
            boolean camera = (p.type >= 1 && p.type <= 4) || p.type == 15 || (p.type >= 40 && p.type <= 42);
            int lat = (int) Math.round(p.lat * 1e5), lng = (int) Math.round(p.lng * 1e5);
            if (camera && PointApi.inBox(lat, lng, lat1, lng1, lat2, lng2)) {
                State.User u = st.user(p.uid);
                data.add(obj("pid", Integer.parseInt(p.pid), "lat", lat, "lng", lng, "type", p.type, "direction", p.dir,
                        "speed", p.speed, "uid", u == null ? 0 : Integer.parseInt(u.uid), "user", u == null ? "" : u.name(),
                        "upic", u == null ? "" : u.portrait, "time", String.valueOf(p.time), "pos", p.pos, "neg", p.neg,
                        "msg", p.comments.size()));
            }
        }
        return LocalServer.Out.json(ok("data", data));
    }

    /** The VTD engine's configuration for a business code. */
    static LocalServer.Out vtd(State st, Req r) {
        if (r.path.endsWith("/conf")) {
            String biz = r.q("bizCode");
            if (biz == null || biz.isEmpty()) {
                return LocalServer.Out.text(400, "text/plain", "bizCode missing");
            }
            List<Map<String, Object>> cities = new ArrayList<>();
            for (State.City c : st.cities) {
                cities.add(obj("id", c.id, "name", c.name));
            }
            return LocalServer.Out.json(obj("bizCode", biz, "enabled", 1, "version", "1", "cities", cities));
        }
        String name = r.q("name") == null ? r.q("roadName") : r.q("name");
        List<Map<String, Object>> roads = new ArrayList<>();
        for (State.Point p : st.livePoints()) {
            if (name != null && !name.isEmpty() && p.location.contains(name) && (p.type == 8 || p.type == 12 || p.type == 13)) {
                roads.add(obj("road", p.location, "status", p.type == 8 ? 3 : 2, "lat", p.lat, "lng", p.lng));
            }
        }
        return LocalServer.Out.json(obj("status", 0, "roads", roads));
    }

    // ------------------------------------------------------------------ WeChat

    static LocalServer.Out weixin(State st, Req r) {
        if (r.path.endsWith("/sns/oauth2/access_token")) {
            String code = r.q("code");
            // Any appid is accepted here and the secret and grant_type parameters are ignored,
            // unlike the WeChat API, which checks the app's credentials before it exchanges a
            // code.
            if (code == null || code.isEmpty() || r.q("appid") == null) {
                return LocalServer.Out.json(obj("errcode", 40029, "errmsg", "invalid code"));
            }
            State.WeChatUser u = st.wechatByCode.get(code);
            if (u != null && u.accessToken != null && st.usedCodes.contains(code)) {
                return LocalServer.Out.json(obj("errcode", 40163, "errmsg", "code been used"));
            }
            // A code that was never issued still gets a new user and token in this stub, whereas
            // WeChat answers an unknown code with an error.
            if (u == null) {
                u = new State.WeChatUser();
                u.openid = "o" + Integer.toHexString(code.hashCode()) + st.nextId();
                u.unionid = "u" + u.openid;
                u.nickname = "WeChat user " + u.openid.substring(1, 5);
                u.headimgurl = FILE_URL + "avatar_default.png";
                st.wechatByCode.put(code, u);
            }
            st.usedCodes.add(code);
            u.accessToken = st.token();
            st.wechatByToken.put(u.accessToken, u);
            return LocalServer.Out.json(obj("access_token", u.accessToken, "expires_in", 7200, "refresh_token", st.token(),
                    "openid", u.openid, "scope", "snsapi_userinfo", "unionid", u.unionid));
        }
        if (r.path.endsWith("/sns/userinfo")) {
            State.WeChatUser u = st.wechatByToken.get(r.q("access_token") == null ? "" : r.q("access_token"));
            if (u == null || !u.openid.equals(r.q("openid"))) {
                return LocalServer.Out.json(obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
            }
            // In this stub province and city are always empty and country is always "CN", while
            // WeChat returns the user's own profile fields.
            return LocalServer.Out.json(obj("openid", u.openid, "nickname", u.nickname, "sex", u.sex, "province", "",
                    "city", "", "country", "CN", "headimgurl", u.headimgurl, "privilege", List.of(), "unionid", u.unionid));
        }
        return LocalServer.Out.json(obj("errcode", 40066, "errmsg", "invalid url"));
    }

    // ------------------------------------------------------------------ place searches

    static boolean matches(State.Poi p, String q) {
        if (q == null || q.trim().isEmpty()) {
            return false;
        }
        q = q.trim().toLowerCase(Locale.ROOT);
        String name = p.name.toLowerCase(Locale.ROOT), addr = p.address.toLowerCase(Locale.ROOT);
        return name.contains(q) || addr.contains(q) || q.contains(name) || (p.city + p.name).toLowerCase(Locale.ROOT).contains(q);
    }

    static boolean inCity(State.Poi p, String city) {
        if (city == null || city.isEmpty() || city.equals("全国")) {
            return true;
        }
        String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return p.city.equals(c) || p.city.equals(city);
    }

    private static double[] latLng(String s) {
        if (s == null) {
            return null;
        }
        String[] ll = s.split(",");
        if (ll.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static List<State.Poi> search(State st, String query, String city, double[] center, double radius) {
        List<State.Poi> found = new ArrayList<>();
        for (State.Poi p : st.pois) {
            if (!matches(p, query)) {
                continue;
            }
            if (center != null ? State.distance(center[0], center[1], p.lat, p.lng) <= radius : inCity(p, city)) {
                found.add(p);
            }
        }
        if (center != null) {
            found.sort(Comparator.comparingDouble(p -> State.distance(center[0], center[1], p.lat, p.lng)));
        }
        return found;
    }

    /** api.map.baidu.com: place/v2/search, place/v2/suggestion, geocoder/v2. */
    static LocalServer.Out baidu(State st, Req r) {
        // This stub requires no ak key for any of the Baidu services it answers, while Baidu
        // refuses requests that lack one.
        if (r.path.endsWith("/place/v2/search")) {
            return baiduPlace(st, r);
        }
        if (r.path.endsWith("/place/v2/suggestion")) {
            // In this stub region may be left out, although Baidu's suggestion service requires
            // it.
            String q = r.q("query");
            if (q == null || q.isEmpty()) {
                return LocalServer.Out.json(obj("status", 2, "message", "Parameter Invalid"));
            }
            List<Map<String, Object>> result = new ArrayList<>();
            for (State.Poi p : search(st, q, r.q("region"), null, 0)) {
                if (result.size() < 10) {
                    result.add(obj("name", p.name, "city", cityName(st, p.city), "district", p.district,
                            "location", obj("lat", p.lat, "lng", p.lng), "uid", p.uid));
                }
            }
            return LocalServer.Out.json(obj("status", 0, "message", "ok", "result", result));
        }
        if (r.path.contains("/geocoder")) {
            return geocoder(st, r);
        }
        return LocalServer.Out.json(obj("status", 3, "message", "unknown service"));
    }

    private static String cityName(State st, String city) {
        return city == null || city.isEmpty() || city.endsWith("市") ? city : city + "市";
    }

    /**
     * The city that holds a point: the nearest centre of the cities the app ships (its
     * assets/cityall.json, when at hand), as the seed table knows it where it does; else the
     * nearest seed city.
     */
    static State.City cityAt(State st, double lat, double lng) {
        State.City best = null;
        double bestD = Double.MAX_VALUE;
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get("src/main/assets/cityall.json"))) {
            for (com.google.gson.JsonElement e : Json.GSON.fromJson(in, com.google.gson.JsonObject.class).getAsJsonArray("cityList")) {
                com.google.gson.JsonObject c = e.getAsJsonObject();
                double clat = c.get("lat").getAsDouble() / 1e6, clng = c.get("lon").getAsDouble() / 1e6;
                double d = State.distance(lat, lng, clat, clng);
                if (d < bestD) {
                    bestD = d;
                    best = new State.City(c.get("admin").getAsString(), c.get("name").getAsString(), "", clat, clng);
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            best = null;
        }
        if (best == null) {
            return st.nearestCity(lat, lng);
        }
        for (State.City c : st.cities) {
            if (c.name.equals(best.name)) {
                return c;
            }
        }
        st.cities.add(best);
        return best;
    }

    /** Reverse (location=lat,lng) or forward (address=...) geocoding from the cities and places held. */
    private static LocalServer.Out geocoder(State st, Req r) {
        double[] at = latLng(r.q("location"));
        if (at == null && r.q("address") != null) {
            List<State.Poi> found = search(st, r.q("address"), r.q("city"), null, 0);
            if (found.isEmpty()) {
                return LocalServer.Out.json(obj("status", 1, "msg", "no result"));
            }
            State.Poi p = found.get(0);
            return LocalServer.Out.json(obj("status", 0, "result", obj("location", obj("lat", p.lat, "lng", p.lng),
                    "precise", 1, "confidence", 80, "level", "poi")));
        }
        if (at == null) {
            return LocalServer.Out.json(obj("status", 2, "message", "Parameter Invalid"));
        }
        State.City city = cityAt(st, at[0], at[1]);
        State.Poi near = null;
        double best = 3000;
        for (State.Poi p : st.pois) {
            double d = State.distance(at[0], at[1], p.lat, p.lng);
            if (d < best) {
                best = d;
                near = p;
            }
        }
        String province = city == null ? "" : city.province, cityName = city == null ? "" : cityName(st, city.name);
        String district = near == null ? "" : near.district;
        String street = near == null ? "" : near.address.startsWith(district) ? near.address.substring(district.length()) : near.address;
        String formatted = (province.equals(cityName) ? "" : province) + cityName + district + street;
        return LocalServer.Out.json(obj("status", 0, "result", obj("location", obj("lat", at[0], "lng", at[1]),
                "formatted_address", formatted, "business", near == null ? "" : near.name,
                "addressComponent", obj("country", "中国", "province", province, "city", cityName, "district", district,
                        "street", street, "street_number", ""),
                "cityCode", city == null ? 0 : Integer.parseInt(city.id))));
    }

    /** restapi.amap.com/v3/place/text and /v3/place/around: {status, count, info, pois[{name, location "lng,lat", address, adname, tel}]}. */
    static LocalServer.Out amap(State st, Req r) {
        // Any key passes here, even an empty one, because only its presence is checked; AMap
        // checks the key and answers INVALID_USER_KEY for a wrong one.
        if (r.q("key") == null) {
            return LocalServer.Out.json(obj("status", "0", "info", "INVALID_USER_KEY", "infocode", "10001"));
        }
        boolean around = r.path.endsWith("/v3/place/around");
        if (!around && !r.path.endsWith("/v3/place/text")) {
            return LocalServer.Out.json(obj("status", "0", "info", "UNKNOWN_METHOD", "infocode", "20003"));
        }
        double[] center = null;
        if (around) {
            double[] lngLat = latLng(r.q("location"));
            if (lngLat == null) {
                return LocalServer.Out.json(obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000"));
            }
            center = new double[] {lngLat[1], lngLat[0]};
        }
        List<State.Poi> found = search(st, r.q("keywords"), r.q("city"), center, num(r.q("radius"), 3000));
        int size = Math.max(1, num(r.q("offset"), 20)), page = Math.max(1, num(r.q("page"), 1));
        List<Map<String, Object>> pois = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            State.Poi p = found.get(i);
            // AMap's address leaves out the district, which adname carries
            pois.add(obj("id", p.uid, "name", p.name, "location", p.lng + "," + p.lat,
                    "address", p.address.startsWith(p.district) ? p.address.substring(p.district.length()) : p.address,
                    "adname", p.district, "cityname", cityName(st, p.city), "tel", p.tel,
                    "distance", center == null ? "" : String.valueOf((long) State.distance(center[0], center[1], p.lat, p.lng))));
        }
        return LocalServer.Out.json(obj("status", "1", "count", String.valueOf(found.size()), "info", "OK", "infocode", "10000",
                "pois", pois));
    }

    /** api.map.baidu.com/place/v2/search: {status, message, total, results[{name, location, address, telephone, uid}]}. */
    static LocalServer.Out baiduPlace(State st, Req r) {
        if (r.q("query") == null) {
            return LocalServer.Out.json(obj("status", 2, "message", "Parameter Invalid"));
        }
        double[] center = latLng(r.q("location"));
        List<State.Poi> found = search(st, r.q("query"), r.q("region"), center, num(r.q("radius"), 2000));
        int size = Math.max(1, num(r.q("page_size"), 10)), page = Math.max(0, num(r.q("page_num"), 0));
        List<Map<String, Object>> results = new ArrayList<>();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            State.Poi p = found.get(i);
            results.add(obj("name", p.name, "location", obj("lat", p.lat, "lng", p.lng), "address", p.address,
                    "telephone", p.tel, "uid", p.uid));
        }
        return LocalServer.Out.json(obj("status", 0, "message", "ok", "total", found.size(), "results", results));
    }

    /** api.dianping.com/v1/business/find_businesses: {status, count, total_count, businesses[...]}. */
    static LocalServer.Out dianping(State st, Req r) {
        // Either appkey or sign alone is enough in this stub, while Dianping requires both.
        if (r.q("appkey") == null && r.q("sign") == null) {
            return LocalServer.Out.json(obj("status", "ERROR", "error", obj("errorCode", 10001, "errorMessage", "missing appkey")));
        }
        double[] center = null;
        if (r.q("latitude") != null && r.q("longitude") != null) {
            center = latLng(r.q("latitude") + "," + r.q("longitude"));
        }
        List<State.Poi> found = search(st, r.q("keyword"), r.q("city"), center, num(r.q("radius"), 1000));
        int limit = Math.max(1, num(r.q("limit"), 20)), page = Math.max(1, num(r.q("page"), 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
            State.Poi p = found.get(i);
            list.add(obj("business_id", p.uid, "name", p.name, "address", p.address, "latitude", p.lat, "longitude", p.lng,
                    "telephone", p.tel, "city", p.city));
        }
        return LocalServer.Out.json(obj("status", "OK", "count", list.size(), "total_count", found.size(), "businesses", list));
    }

    /** maps.googleapis.com/maps/api/place/{textsearch,nearbysearch}/json, 20 a page with next_page_token. */
    static LocalServer.Out google(State st, Req r) {
        // Any key value passes here; Google rejects an invalid key with REQUEST_DENIED.
        if (r.q("key") == null) {
            return LocalServer.Out.json(obj("status", "REQUEST_DENIED", "results", List.of()));
        }
        int offset = 0;
        String token = r.q("pagetoken");
        if (token != null && !token.isEmpty()) {
            Integer o = st.pageTokens.get(token);
            if (o == null) {
                return LocalServer.Out.json(obj("status", "INVALID_REQUEST", "results", List.of()));
            }
            offset = o;
        }
        String query = r.path.endsWith("/nearbysearch/json") ? r.q("keyword") : r.q("query");
        double[] center = latLng(r.q("location"));
        // For nearbysearch this stub ignores the radius argument and always uses 50000 m, unlike
        // Google, which applies the radius it is given, up to 50000 m.
        double radius = r.path.endsWith("/nearbysearch/json") ? 50000 : num(r.q("radius"), 50000);
        List<State.Poi> found = search(st, query, null, center, radius);
        List<Map<String, Object>> results = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + 20; i++) {
            State.Poi p = found.get(i);
            results.add(obj("place_id", p.uid, "name", p.name, "formatted_address", p.address, "vicinity", p.address,
                    "geometry", obj("location", obj("lat", p.lat, "lng", p.lng))));
        }
        Map<String, Object> m = obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
        if (offset + 20 < found.size()) {
            String next = st.token();
            // The token works at once in this stub, while Google's next_page_token only becomes
            // valid after a short delay.
            st.pageTokens.put(next, offset + 20);
            m.put("next_page_token", next);
        }
        return LocalServer.Out.json(m);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
