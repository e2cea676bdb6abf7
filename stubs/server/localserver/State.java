/* Local stand-in for the app's server (test code): everything it stores, in memory. */
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data. Handlers run one at a time under this object's lock; tests may call the
 * public methods (all synchronized) to seed data or to read what the app stored.
 */
public final class State {

    // ------------------------------------------------------------------ entities

    public static final class User {
        public final String uid;
        public boolean guest;
        public String udid;
        public String phone, email, account, passHash, authtoken;
        public String nick = "", gender = "0", birthday = "", portrait = "";
        public String carCategoryId = "", carCategoryName = "", topicIds = "", topicContents = "";
        public String licensePlate = "", drivingLicense = "", dynamic = "", dynamicVoice = "", dynamicDuration = "";
        public int experience, gold, cash;
        public double mileage;
        public long regTime, lastLogin;
        public int logins;
        public double lat = Double.NaN, lng = Double.NaN;
        public long locTime;
        public String carId = "1";
        public final Set<String> cars = new LinkedHashSet<>();
        public final Map<String, SnsBind> sns = new LinkedHashMap<>();
        public final List<Map<String, Object>> favorites = new ArrayList<>();
        public final Set<String> friends = new LinkedHashSet<>();
        /** task key (task id + period) -> time received */
        public final Map<String, Long> received = new HashMap<>();
        public final List<Activity> activity = new ArrayList<>();
        public final Set<String> pushChannels = new LinkedHashSet<>();
        public final Set<String> pushTags = new LinkedHashSet<>();

        User(String uid) {
            this.uid = uid;
        }

        public boolean hasPassword() {
            return passHash != null;
        }

        public boolean hasLocation() {
            return !Double.isNaN(lat) && !Double.isNaN(lng);
        }

        public String name() {
            if (!nick.isEmpty()) {
                return nick;
            }
            return account != null ? account : phone != null ? phone : "Autopia" + uid;
        }
    }

    /** One thing a user did, for tasks, experience and ranks. */
    public static final class Activity {
        public final String kind;
        public final long time;
        public final double amount;

        Activity(String kind, long time, double amount) {
            this.kind = kind;
            this.time = time;
            this.amount = amount;
        }
    }

    public static final class SnsBind {
        public String platformId, openid, accessToken, refreshToken, expireTime, nick;
        public long time;
    }

    public static final class Session {
        public final String sid;
        public String uid;
        public String udid;
        public long time;

        Session(String sid) {
            this.sid = sid;
        }
    }

    public static final class Code {
        public final String key, code;
        public final long time;

        Code(String key, String code, long time) {
            this.key = key;
            this.code = code;
            this.time = time;
        }
    }

    public static final class Point {
        public final String pid;
        public String uid;
        public int type;
        public double lat, lng;
        public int dir, speed;
        public long time, expire;
        public String post = "", pic = "", voice = "", duration = "", location = "", mood = "";
        public String taskId = "", taskType = "", touid = "", isShare = "";
        public int pos, neg, shares, broadcasts;
        public boolean deleted;
        public final Set<String> liked = new LinkedHashSet<>(), disliked = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();

        Point(String pid) {
            this.pid = pid;
        }

        public boolean live(long now) {
            return !deleted && (expire <= 0 || expire > now);
        }
    }

    public static final class Comment {
        public String mid, pid, uid, message, cid, voice = "", pic = "";
        public long time;
    }

    public static final class ChatMsg {
        public String id, from, to, msg, voice = "", voiceLen = "";
        public int type;
        public long time;
    }

    public static final class FriendRequest {
        public String from, to;
        public long time;
        public boolean done;
    }

    public static final class Notice {
        public String id, uid, title = "", msg = "", url = "", addr = "", city = "", tel = "", sumy = "", img = "";
        public String notShare = "0";
        public int type = 1, lat, lng, informType, opened;
        public long time;
    }

    /** A version of the app, with what the handshake's upgrade tells of it; constraint 1 forces it. */
    public static final class Version {
        public String ver, constraint = "0", frequency = "1", size = "", url = "", des = "";
    }

    public static final class RedPacket {
        public String id, uid, amount = "", description = "", url = "", title = "", unit = "";
        public int stype, status, type, msgType;
        public long time;
    }

    /**
     * One push message for a user's channel: {@link #message} is the push service's message text
     * ({"title","description","custom_content":{msg_type, type, id, fromuid, nickname, ...}}), as
     * the app's push receiver reads it.
     */
    public static final class Push {
        public final String uid, channel, kind, message;
        public final long time;
        public boolean delivered;

        Push(String uid, String channel, String kind, String message, long time) {
            this.uid = uid;
            this.channel = channel;
            this.kind = kind;
            this.message = message;
            this.time = time;
        }
    }

    public static final class City {
        public final String id, name, province;
        public final double lat, lng;

        City(String id, String name, String province, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.province = province;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final class Record {
        public long chatId;
        public String cityId, uid, voice = "", duration = "0", contents = "", type = "0", themeId = "";
        public long ctime;
    }

    public static final class Group {
        public String groupId, txGroupId, startPlace, endPlace, startCode, endCode, name, notes = "", abbreviation = "";
        public final Map<String, String> members = new LinkedHashMap<>();
    }

    public static final class Cluster {
        public String cid, uid, name, dec = "", type = "1";
        public long time;
        public double lat, lng;
        /** uid -> member */
        public final Map<String, ClusterMember> members = new LinkedHashMap<>();
    }

    public static final class ClusterMember {
        public String uid, type;
        public long lasttime;
    }

    public static final class ClusterMsg {
        public String mid, cid, uid, msg;
        public long time;
        public final List<ClusterReply> replies = new ArrayList<>();
    }

    public static final class ClusterReply {
        public String id, uid, msg;
        public long time;
    }

    public static final class LocationShare {
        public String pid, uid, title, addr, lat, lng, tel, adcode, via, scheme;
        public long time;
    }

    public static final class DriveShare {
        public String id, uid, type, lat, lng, speed, destLat, destLng, arriveTime, range;
        public long time, expire;
        public int views;
        public boolean active = true;
        public final List<String> path = new ArrayList<>();
    }

    public static final class Car {
        public String carId, type = "0", pic, lpic, bpic, name, sex = "0", label = "", time = "0", des = "", carLv = "1";
        /** when the catalogue entry last changed (CarMe's updcar lists those changed after updtime) */
        public long updated = now();
        public int price, costType = 2;
        public boolean shop;
    }

    public static final class Prize {
        public String eid, name, des, pic, bpic, expire = "", type = "1", status = "1";
        public int price, degree = -1, costType;
        public String total = "0";
        public long time;
        public final List<Map<String, Object>> questions = new ArrayList<>();
        /** question id -> the right option value */
        public final Map<String, String> answers = new HashMap<>();
    }

    public static final class Order {
        public String eid, uid, phone, realname, address, answer;
        public long time;
    }

    public static final class Task {
        public final String taskId, period, name, kind;
        public final int target, gold, cash;
        public final String carId;

        public Task(String taskId, String period, String name, String kind, int target, int gold, int cash, String carId) {
            this.taskId = taskId;
            this.period = period;
            this.name = name;
            this.kind = kind;
            this.target = target;
            this.gold = gold;
            this.cash = cash;
            this.carId = carId;
        }
    }

    public static final class Poi {
        public String uid, name, address = "", tel = "", city = "", district = "";
        public double lat, lng;
    }

    public static final class Camera {
        public int pid, lat, lng, type, direction, speed;
    }

    public static final class StoredFile {
        public final String name, contentType;
        public final byte[] data;
        public final String owner;
        public final long time;

        StoredFile(String name, String contentType, byte[] data, String owner, long time) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
            this.owner = owner;
            this.time = time;
        }
    }

    public static final class WeChatUser {
        public String openid, unionid, nickname, headimgurl, accessToken;
        public int sex;
    }

    // ------------------------------------------------------------------ the data

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    Session lastSession;
    /** phone or e-mail -> the last code sent there */
    public final Map<String, Code> codes = new HashMap<>();
    /** every SMS / mail the server "sent": {to, text} */
    public final List<String[]> outbox = new ArrayList<>();
    public final Map<String, Point> points = new LinkedHashMap<>();
    public final List<ChatMsg> chats = new ArrayList<>();
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<RedPacket> redPackets = new ArrayList<>();
    public final List<Push> pushes = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    public final Map<String, String[]> themes = new HashMap<>();
    public final List<Group> groups = new ArrayList<>();
    /** uid + route -> day of the last red-gift draw */
    public final Map<String, String> lotteryDraws = new HashMap<>();
    public final List<Map<String, Object>> lotteryPrizes = new ArrayList<>();
    public final Map<String, Cluster> clusters = new LinkedHashMap<>();
    public final Map<String, ClusterMsg> clusterMsgs = new LinkedHashMap<>();
    public final Map<String, LocationShare> locationShares = new LinkedHashMap<>();
    public final Map<String, DriveShare> driveShares = new LinkedHashMap<>();
    public final Map<String, Car> cars = new LinkedHashMap<>();
    public final Map<String, Prize> prizes = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<Poi> pois = new ArrayList<>();
    public final List<Camera> cameras = new ArrayList<>();
    /** the sound themes of the first version's alerts (names) */
    public final List<String> soundThemes = new ArrayList<>();
    /** traffic pictures: {city name, file name} */
    public final List<String[]> trafficImages = new ArrayList<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** The promotion splash the handshake hands out (HandShake.Splash fields), or null for none. */
    public volatile Map<String, Object> splash;
    /**
     * The newest version of the app, which the handshake offers to an app of another version, or
     * null for none; a test sets it, or the start option -Dlocalserver.newest=VERSION.
     */
    public volatile Version newest = startNewest();
    /**
     * The dynamic configuration's settings (DynamicConfig android fields, e.g. homeScreenActive,
     * displayRequest, activeConfig, lalisai) over its defaults: none set, no promotion, rating,
     * campaign or live room.
     */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** {from uid, reported uid, time} */
    public final List<String[]> tipoffs = new ArrayList<>();
    /** uid|platform|invited id */
    public final Set<String> invites = new LinkedHashSet<>();
    public final Map<String, WeChatUser> wechatByCode = new HashMap<>();
    public final Map<String, WeChatUser> wechatByToken = new HashMap<>();
    /** uploaded logs and traces: {uid, what, text} */
    public final List<String[]> uploads = new ArrayList<>();
    /** uid -> the activation code used; stays empty, since the stand-in refuses every code */
    public final Map<String, String> activated = new HashMap<>();
    /** uid -> the route being navigated ({lat, lng} points) */
    public final Map<String, List<double[]>> navigating = new HashMap<>();
    /** uid -> kilometres of routes driven since the last mileage upload */
    public final Map<String, Double> pendingKm = new HashMap<>();
    public final Map<String, String> imSigs = new HashMap<>();
    final Set<String> usedCodes = new LinkedHashSet<>();
    final Map<String, Integer> pageTokens = new HashMap<>();

    private long seq = 100000;
    private final SecureRandom random = new SecureRandom();

    State() {
        Seed.fill(this);
    }

    // ------------------------------------------------------------------ for tests

    /** Forgets everything and seeds the defaults again (sessions too: clients re-handshake). */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        lastSession = null;
        codes.clear();
        outbox.clear();
        points.clear();
        chats.clear();
        friendRequests.clear();
        notices.clear();
        redPackets.clear();
        pushes.clear();
        cities.clear();
        records.clear();
        themes.clear();
        groups.clear();
        lotteryDraws.clear();
        lotteryPrizes.clear();
        clusters.clear();
        clusterMsgs.clear();
        locationShares.clear();
        driveShares.clear();
        cars.clear();
        prizes.clear();
        orders.clear();
        tasks.clear();
        pois.clear();
        cameras.clear();
        soundThemes.clear();
        trafficImages.clear();
        files.clear();
        feedback.clear();
        splash = null;
        newest = startNewest();
        config.clear();
        tipoffs.clear();
        invites.clear();
        wechatByCode.clear();
        wechatByToken.clear();
        uploads.clear();
        activated.clear();
        navigating.clear();
        pendingKm.clear();
        imSigs.clear();
        usedCodes.clear();
        pageTokens.clear();
        Seed.fill(this);
    }

    private static Version startNewest() {
        String ver = System.getProperty("localserver.newest", "");
        if (ver.isEmpty()) {
            return null;
        }
        Version v = new Version();
        v.ver = ver;
        v.des = "Version " + ver + " is out";
        return v;
    }

    /** A registered user who can log in with phone (or uid) and password. */
    public synchronized User addUser(String phone, String password, String nick) {
        User u = newUser(false);
        u.phone = phone;
        u.passHash = password == null ? null : hash(password);
        u.nick = nick == null ? "" : nick;
        return u;
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized User userByLogin(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.guest && (name.equals(u.phone) || name.equalsIgnoreCase(u.email == null ? "" : u.email)
                    || name.equals(u.account) || name.equals(u.uid))) {
                return u;
            }
        }
        return null;
    }

    /** The last code the server sent to this phone or address, or null. */
    public synchronized String lastCode(String to) {
        Code c = codes.get(to);
        return c == null ? null : c.code;
    }

    /** The favourites stored for a user (as the Favorite fields the app sent). */
    public synchronized List<Map<String, Object>> favorites(String uid) {
        User u = users.get(uid);
        return u == null ? List.of() : new ArrayList<>(u.favorites);
    }

    /** Live points, newest last. */
    public synchronized List<Point> livePoints() {
        long now = now();
        List<Point> out = new ArrayList<>();
        for (Point p : points.values()) {
            if (p.live(now)) {
                out.add(p);
            }
        }
        return out;
    }

    public synchronized Point addPoint(String uid, int type, double lat, double lng, String text) {
        Point p = new Point(nextId());
        p.uid = uid;
        p.type = type;
        p.lat = lat;
        p.lng = lng;
        p.post = text == null ? "" : text;
        p.time = now();
        points.put(p.pid, p);
        return p;
    }

    /** A place for the search stand-ins (Baidu place/suggestion/geocoder, AMap, Dianping, Google). */
    public synchronized Poi addPoi(String name, String address, String city, double lat, double lng, String tel) {
        return addPoi(name, address, city, "", lat, lng, tel);
    }

    public synchronized Poi addPoi(String name, String address, String city, String district, double lat, double lng,
            String tel) {
        Poi p = new Poi();
        p.district = district == null ? "" : district;
        p.uid = "poi" + nextId();
        p.name = name;
        p.address = address == null ? "" : address;
        p.city = city == null ? "" : city;
        p.lat = lat;
        p.lng = lng;
        p.tel = tel == null ? "" : tel;
        pois.add(p);
        return p;
    }

    public synchronized Notice addNotice(String uid, String title, String msg, String url) {
        Notice n = new Notice();
        n.id = nextId();
        n.uid = uid;
        n.title = title;
        n.msg = msg;
        n.url = url == null ? "" : url;
        n.time = now();
        notices.add(n);
        return n;
    }

    /** Places a registered or guest user on the map (for the nearby lists). */
    public synchronized void placeUser(String uid, double lat, double lng) {
        User u = users.get(uid);
        if (u != null) {
            u.lat = lat;
            u.lng = lng;
            u.locTime = now();
        }
    }

    public synchronized List<ChatMsg> chatsTo(String uid) {
        List<ChatMsg> out = new ArrayList<>();
        for (ChatMsg m : chats) {
            if (m.to.equals(uid)) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized List<Push> pushesTo(String uid) {
        List<Push> out = new ArrayList<>();
        for (Push p : pushes) {
            if (p.uid.equals(uid)) {
                out.add(p);
            }
        }
        return out;
    }

    /** A WeChat account that the WeChat stand-in's auth code stands for (sns/oauth2 and sns/userinfo). */
    public synchronized WeChatUser addWeChatUser(String code, String nickname, int sex) {
        WeChatUser u = new WeChatUser();
        u.openid = "o" + nextId();
        u.unionid = "u" + u.openid;
        u.nickname = nickname;
        u.sex = sex;
        u.headimgurl = "";
        wechatByCode.put(code, u);
        return u;
    }

    /** A file the server hands out at c=util&m=download&file=name (pictures, voices). */
    public synchronized StoredFile addFile(String name, String contentType, byte[] data) {
        StoredFile f = new StoredFile(name, contentType, data, "", now());
        files.put(name, f);
        return f;
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    // ------------------------------------------------------------------ helpers for the handlers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    synchronized User newUser(boolean guest) {
        User u = new User(nextId());
        u.guest = guest;
        u.regTime = now();
        u.cars.add("1");
        u.carId = "1";
        users.put(u.uid, u);
        return u;
    }

    synchronized Session newSession(String uid, String udid) {
        Session s = new Session(token());
        s.uid = uid;
        s.udid = udid;
        s.time = now();
        sessions.put(s.sid, s);
        lastSession = s;
        return s;
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("ls:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void record(User u, String kind, double amount) {
        u.activity.add(new Activity(kind, now(), amount));
    }

    /** Adds experience (and the log entry the ranks read). */
    void addExperience(User u, int exp) {
        u.experience += exp;
        record(u, "exp", exp);
    }

    static int level(int experience) {
        int n = 1;
        while (50 * (n + 1) * n <= experience) {
            n++;
        }
        return n;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    City nearestCity(double lat, double lng) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities) {
            double d = distance(lat, lng, c.lat, c.lng);
            if (!Double.isNaN(d) && d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    City cityByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String n = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        for (City c : cities) {
            if (c.name.equals(n) || c.name.equals(name) || c.id.equals(name)) {
                return c;
            }
        }
        City c = new City(String.valueOf(cities.size() + 1), n, "", Double.NaN, Double.NaN);
        cities.add(c);
        return c;
    }

    StoredFile storeFile(Req.FilePart part, String owner) {
        String ext = "";
        int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = part.fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        String name = "f" + nextId() + ext;
        StoredFile f = new StoredFile(name, part.contentType, part.data, owner, now());
        files.put(name, f);
        return f;
    }

    /**
     * Queues a push message for every channel of the user (or for the user alone when no channel
     * is bound yet). msgType/type follow the app's receiver: 1/1-2 chat, 1/3 dynamic, 2 red packet,
     * 3 notices (type 4 friend event, 7 friend request, 8 friend added).
     */
    void push(User to, String kind, int msgType, int type, String id, User from, String title, String text,
            Map<String, Object> extra) {
        Map<String, Object> content = Json.obj("msg_type", msgType, "type", type, "id", id,
                "fromuid", from == null ? null : from.uid, "nickname", from == null ? null : from.name(),
                "portrait", from == null ? null : from.portrait, "time", now());
        if (extra != null) {
            content.putAll(extra);
        }
        String message = Json.GSON.toJson(Json.obj("title", title, "description", text, "custom_content", content));
        if (to.pushChannels.isEmpty()) {
            pushes.add(new Push(to.uid, "", kind, message, now()));
        }
        for (String ch : to.pushChannels) {
            pushes.add(new Push(to.uid, ch, kind, message, now()));
        }
    }
}
