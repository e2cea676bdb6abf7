/* Local stand-in for the app's server (test code): accounts, sessions, profiles, SNS bindings, favourites, config. */
package localserver;

import static localserver.Json.fail;
import static localserver.Json.obj;
import static localserver.Json.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** c=user (handshake, login, register, codes, passwords, profile, SNS), topic, car models, config, favourites. */
final class UserApi {

    /** How long an SMS code stays good, and how soon another may be sent. */
    static final long CODE_LIFE = 30 * 60, CODE_GAP = 60;

    private UserApi() {
    }

    static void register(Router r) {
        r.on("user", "hs", UserApi::handshake);
        r.on("user", "login", UserApi::login);
        r.on("user", "register", UserApi::sendRegisterCode);
        r.on("user", "auth", UserApi::registerWithCode);
        r.on("user", "lost", UserApi::lostPassword);
        r.on("user", "userbind", UserApi::userBind);
        r.on("user", "setpassword", UserApi::setPassword);
        r.on("user", "logout", UserApi::logout);
        r.on("user", "getinfo", UserApi::getInfo);
        r.on("user", "getuserinfolist", UserApi::userList);
        r.on("user", "setextensioninfo", UserApi::setExtensionInfo);
        r.on("user", "setinfo", UserApi::setInfo);
        r.on("user", "randomnickname", c -> ok("nick_name", randomNick(c.st)));
        r.on("user", "randomallocateuserinfo", UserApi::randomProfile);
        r.on("user", "snsregister", UserApi::snsLogin);
        r.on("user", "snsbind", UserApi::snsBind);
        r.on("user", "getsnsbind", UserApi::snsBinds);
        r.on("user", "removesnsbind", UserApi::snsUnbind);
        r.on("user", "unbind", UserApi::unbindPhone);
        r.on("user", "bindshare", UserApi::bindShare);
        r.on("user", "wbshare", c -> snsPost(c, "wbshare"));
        r.on("user", "carshare", c -> snsPost(c, "carshare"));
        r.on("user", "asyngetinfo", UserApi::snsInfo);
        r.on("user", "activation_code", UserApi::activate);
        r.on("user", "tiroguide", UserApi::guideReward);
        r.on("topic", "gettopiclist", c -> ok("list", topics(null)));
        r.on("util", "get_car_model", c -> ok("list", carModels()));
        r.on("toolbox", "getUserDynamic", UserApi::userDynamic);
        r.on("config", "getDynamicConfig", UserApi::dynamicConfig);
        r.on("util", "getHomeMenuUri", UserApi::homeMenu);
        r.on("favorites", "getuserfavorites", c -> ok("Favorites", new ArrayList<>(c.me().favorites)));
        r.on("favorites", "updateuserfavorites", UserApi::updateFavorites);
    }

    // ------------------------------------------------------------------ sessions and accounts

    private static Object handshake(Call c) {
        State st = c.st;
        // a device without an id shares one anonymous user
        String udid = c.has("udid") ? c.s("udid") : "unknown-device";
        State.User u = st.users.get(c.s("uid"));
        boolean valid = u != null && !u.guest && u.authtoken != null && u.authtoken.equals(c.s("authtoken"));
        if (!valid) {
            u = null;
            for (State.User g : st.users.values()) {
                if (g.guest && udid.equals(g.udid)) {
                    u = g;
                }
            }
            if (u == null) {
                u = st.newUser(true);
                u.udid = udid;
                u.nick = "Autopia" + u.uid;
            }
        }
        State.Session s = st.newSession(u.uid, udid);
        c.session = s;
        c.setCookie = s.sid;
        if (!dayKey(u.lastLogin).equals(dayKey(State.now())) || u.lastLogin == 0) {
            st.record(u, "login", 1);
        }
        u.lastLogin = State.now();
        Map<String, Object> m = ok("uid", u.uid, "status", "1", "experience", str(u.experience), "gold", str(u.gold),
                "hs_status", valid ? "1" : "0", "uname", u.name(), "reg_time", str(u.regTime),
                "activation_code", u.guest ? "" : activationOf(st, u), "nick_name", u.nick,
                "userbind", userbind(u), "has_password", u.hasPassword() ? "1" : "0", "user_reward", "");
        m.put("orbit_cfg", obj("gps_interval", "5", "upload_interval", "60", "is_uid", u.guest ? "0" : "1"));
        if (st.splash != null) {
            m.put("splash", st.splash);
        }
        State.Version newest = st.newest;
        if (newest != null && !newest.ver.equals(c.s("ver"))) {
            m.put("upgrade", newest);
        }
        m.put("config", obj("bibi_display", "1", "bibi", "1", "chat_tipoff", "http://www.app.example/tipoff",
                "search", "0", "hotact", "0", "config_time", "1", "showexitcluster", "1"));
        return m;
    }

    private static Object login(Call c) {
        State.User u = c.st.userByLogin(c.s("username"));
        if (u == null) {
            return fail("404", "account does not exist");
        }
        if (!u.hasPassword() || !u.passHash.equals(State.hash(c.s("password")))) {
            return fail("401", "wrong password");
        }
        return signedIn(c, u);
    }

    /** Logs u in on this session and answers the fields UserLogin / ThirdPlatformLogin read. */
    private static Map<String, Object> signedIn(Call c, State.User u) {
        boolean first = u.logins == 0;
        u.logins++;
        u.authtoken = c.st.token();
        long last = u.lastLogin;
        u.lastLogin = State.now();
        c.signIn(u);
        c.st.record(u, "login", 1);
        return ok("uid", u.uid, "uname", u.name(), "upic", u.portrait, "authtoken", u.authtoken, "gold", str(u.gold),
                "experience", str(u.experience), "isphone", u.phone != null ? "1" : "0", "firstlogin", first ? "1" : "0",
                "reg_time", str(u.regTime), "has_password", u.hasPassword() ? "1" : "0",
                "userbind", userbind(u), "bangyou", "", "last_login", str(last));
    }

    private static Object sendRegisterCode(Call c) {
        String phone = c.s("phone");
        if (!isPhone(phone)) {
            return fail("400", "not a mobile number");
        }
        if (c.st.userByLogin(phone) != null) {
            return fail("410", "this number is already registered");
        }
        return sendCode(c, phone);
    }

    /** Sends a code to a phone or address (into the outbox); 401 while the last one is fresh. */
    private static Map<String, Object> sendCode(Call c, String to) {
        State.Code old = c.st.codes.get(to);
        long now = State.now();
        if (old != null && now - old.time < CODE_GAP) {
            Map<String, Object> m = fail("401", "a code was sent less than a minute ago");
            m.put("time", str(CODE_GAP - (now - old.time)));
            return m;
        }
        String code = c.st.digits(6);
        c.st.codes.put(to, new State.Code(to, code, now));
        c.st.outbox.add(new String[] {to, "Your check code is " + code});
        return ok("code", code, "time", str(CODE_GAP));
    }

    private static boolean codeMatches(Call c, String to, String code) {
        State.Code sent = c.st.codes.get(to);
        return sent != null && !code.isEmpty() && sent.code.equals(code) && State.now() - sent.time <= CODE_LIFE;
    }

    private static Object registerWithCode(Call c) {
        String phone = c.s("phone");
        if (!codeMatches(c, phone, c.s("code"))) {
            return fail("401", "wrong or expired check code");
        }
        if (c.st.userByLogin(phone) != null) {
            return fail("410", "this number is already registered");
        }
        State.User u = c.st.newUser(false);
        u.phone = phone;
        u.nick = c.s("uname");
        if (!c.s("pass").isEmpty()) {
            u.passHash = State.hash(c.s("pass"));
        }
        c.st.codes.remove(phone);
        u.logins = 1;
        u.authtoken = c.st.token();
        u.lastLogin = State.now();
        c.signIn(u);
        c.st.record(u, "login", 1);
        return ok("authtoken", u.authtoken, "uid", u.uid, "has_password", u.hasPassword() ? "1" : "0");
    }

    private static Object lostPassword(Call c) {
        String name = c.s("username");
        State.User u = c.st.userByLogin(name);
        if (u == null) {
            return fail("404", "account does not exist");
        }
        return sendCode(c, name);
    }

    private static Object userBind(Call c) {
        String type = c.s("type"), name = c.s("username");
        State.User me = c.me();
        switch (type) {
            case "3": {
                if (!isPhone(name)) {
                    return fail("400", "not a mobile number");
                }
                State.User owner = c.st.userByLogin(name);
                if (owner != null && owner != me) {
                    return fail("410", "this number is bound to another account");
                }
                if (c.s("code").isEmpty()) {
                    return sendCode(c, name);
                }
                if (!codeMatches(c, name, c.s("code"))) {
                    return fail("401", "wrong or expired check code");
                }
                me.phone = name;
                me.guest = false;
                c.st.codes.remove(name);
                return ok("code", c.s("code"));
            }
            case "4": {
                if (me.guest) {
                    return fail("401", "please log in first");
                }
                if (name.isEmpty() || !name.matches("[A-Za-z0-9_]{4,20}")) {
                    return fail("400", "an Autopia number has 4 to 20 letters or digits");
                }
                State.User owner = c.st.userByLogin(name);
                if (owner != null && owner != me) {
                    return fail("410", "this Autopia number is taken");
                }
                if (me.account != null && !me.account.equals(name)) {
                    return fail("409", "you already have an Autopia number");
                }
                me.account = name;
                if (!c.s("password").isEmpty()) {
                    me.passHash = State.hash(c.s("password"));
                }
                return ok("code", "");
            }
            default: {
                if (!name.contains("@")) {
                    return fail("400", "not an e-mail address");
                }
                State.User owner = c.st.userByLogin(name);
                if (owner != null && owner != me) {
                    return fail("410", "this address is bound to another account");
                }
                me.email = name;
                if (!c.s("password").isEmpty()) {
                    me.passHash = State.hash(c.s("password"));
                }
                return ok("code", "");
            }
        }
    }

    private static Object setPassword(Call c) {
        String newPass = c.s("newpassword");
        if (newPass.isEmpty()) {
            return fail("400", "new password missing");
        }
        if ("2".equals(c.s("type"))) {
            String phone = c.s("phone");
            State.User u = c.st.userByLogin(phone);
            if (u == null) {
                return fail("404", "account does not exist");
            }
            if (!codeMatches(c, phone, c.s("password_token"))) {
                return fail("401", "wrong or expired check code");
            }
            u.passHash = State.hash(newPass);
            c.st.codes.remove(phone);
            return ok();
        }
        State.User me = c.registered();
        if (me.hasPassword() && !me.passHash.equals(State.hash(c.s("password")))) {
            return fail("401", "wrong password");
        }
        me.passHash = State.hash(newPass);
        return ok();
    }

    private static Object logout(Call c) {
        State.User me = c.me();
        me.authtoken = null;
        String udid = c.session.udid;
        State.User guest = null;
        for (State.User g : c.st.users.values()) {
            if (g.guest && udid != null && udid.equals(g.udid)) {
                guest = g;
            }
        }
        if (guest == null) {
            guest = c.st.newUser(true);
            guest.udid = udid;
            guest.nick = "Autopia" + guest.uid;
        }
        c.signIn(guest);
        return ok("new_user_id", guest.uid);
    }

    // ------------------------------------------------------------------ profiles

    private static Object getInfo(Call c) {
        State.User me = c.meOrNull();
        State.User u = c.has("uid") ? c.st.users.get(c.s("uid")) : me;
        if (u == null) {
            if (!c.has("uid")) {
                c.me();
            }
            return fail("404", "no such user");
        }
        return info(c.st, u, me);
    }

    static Map<String, Object> info(State st, State.User u, State.User viewer) {
        int events = 0, ups = 0;
        for (State.Point p : st.points.values()) {
            if (u.uid.equals(p.uid) && !p.deleted) {
                events++;
                ups += p.pos;
            }
        }
        int rank = 1;
        for (State.User o : st.users.values()) {
            if (!o.guest && o.experience > u.experience) {
                rank++;
            }
        }
        Map<String, Object> m = ok("uid", u.uid, "type", u.guest ? "0" : "1", "nick_name", u.name(),
                "experience", str(u.experience), "upic", u.portrait, "gender", u.gender,
                "user_level", str(State.level(u.experience)), "gold", str(u.gold),
                "bangyou_name", u.account == null ? "" : u.account,
                "rank", str(rank), "asset", str(u.cars.size()), "ctask", str(GameApi.tasksToReceive(st, u)),
                "last_login", str(u.lastLogin), "reg_time", str(u.regTime), "car_id", u.carId,
                "is_friend", viewer != null && viewer.friends.contains(u.uid) ? "1" : "0",
                "mileage", str((long) u.mileage), "support", str(ups), "speed", "0", "cash", str(u.cash));
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("1", str(events));
        point.put("2", str(ups));
        m.put("point", point);
        m.put("ext", obj("birthday", u.birthday, "age", age(u.birthday), "car_category_id", u.carCategoryId,
                "car_category_name", u.carCategoryName, "driving_license", u.drivingLicense,
                "license_plate", u.licensePlate, "topic_ids", u.topicIds, "topic_contents", u.topicContents,
                "dynamic", u.dynamic, "portrait_status", "1", "driving_license_status", u.drivingLicense.isEmpty() ? "0" : "1",
                "nick_name_status", "1", "user_status", "1", "create_time", str(u.regTime), "update_time", str(State.now())));
        return m;
    }

    private static Object userList(Call c) {
        List<Map<String, Object>> list = new ArrayList<>(), openids = new ArrayList<>();
        for (String id : c.s("uid").split(",")) {
            State.User u = c.st.users.get(id.trim());
            if (u != null) {
                list.add(obj("uid", u.uid, "uname", u.name()));
            }
        }
        for (String id : c.s("openid").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            for (State.User u : c.st.users.values()) {
                for (State.SnsBind b : u.sns.values()) {
                    if (id.trim().equals(b.openid)) {
                        openids.add(obj("openid", b.openid, "uname", u.name()));
                    }
                }
            }
        }
        return ok("list", list, "openid_list", openids);
    }

    private static Object setExtensionInfo(Call c) {
        State.User me = c.me();
        String nick = c.s("uname");
        if (!nick.isEmpty()) {
            for (State.User o : c.st.users.values()) {
                if (o != me && nick.equals(o.nick)) {
                    return fail("409", "this nickname is taken");
                }
            }
            me.nick = nick;
        }
        if (c.has("gender")) {
            me.gender = c.s("gender");
        }
        if (c.has("birthday")) {
            me.birthday = c.s("birthday");
        }
        if (c.has("car_category_id")) {
            me.carCategoryId = c.s("car_category_id");
            me.carCategoryName = c.s("car_category_name");
        }
        if ("1".equals(c.s("modify_topic"))) {
            me.topicIds = c.s("topic_ids");
            me.topicContents = c.s("topic_contents");
        }
        if (c.has("license_plate")) {
            me.licensePlate = c.s("license_plate");
        }
        if (c.f("dynamic") != null && c.has("dynamic")) {
            me.dynamic = c.s("dynamic");
        }
        Req.FilePart pic = c.req.files.get("pic");
        if (pic != null) {
            me.portrait = c.st.storeFile(pic, me.uid).name;
        }
        Req.FilePart lic = c.req.files.get("driving_license");
        String licGuid = null;
        if (lic != null) {
            me.drivingLicense = c.st.storeFile(lic, me.uid).name;
            licGuid = me.drivingLicense;
        }
        if (!me.nick.isEmpty() && !me.gender.isEmpty() && !me.carCategoryId.isEmpty()
                && !me.topicIds.isEmpty()) {
            boolean done = false;
            for (State.Activity a : me.activity) {
                done |= a.kind.equals("profile");
            }
            if (!done) {
                c.st.record(me, "profile", 1);
            }
        }
        return ok("portrait_status", "1", "driving_license_status", me.drivingLicense.isEmpty() ? "0" : "1",
                "nick_name_status", "1", "driving_license_guid", licGuid, "user_id", me.uid, "nick_name", me.name(),
                "age", age(me.birthday), "portrait", me.portrait, "gender", me.gender, "birthday", me.birthday,
                "car_category_id", me.carCategoryId, "car_category_name", me.carCategoryName, "topic_ids", me.topicIds,
                "topic_contents", me.topicContents, "license_plate", me.licensePlate);
    }

    private static Object setInfo(Call c) {
        State.User me = c.me();
        if (c.has("uname")) {
            me.nick = c.s("uname");
        }
        if (c.has("gender")) {
            me.gender = c.s("gender");
        }
        Req.FilePart pic = c.req.files.get("pic");
        if (pic != null) {
            me.portrait = c.st.storeFile(pic, me.uid).name;
        }
        return ok("portrait", me.portrait);
    }

    static String randomNick(State st) {
        for (int tries = 0; tries < 100; tries++) {
            String n = Seed.NICK_PARTS_A[Integer.parseInt(st.digits(1)) % Seed.NICK_PARTS_A.length]
                    + Seed.NICK_PARTS_B[Integer.parseInt(st.digits(1)) % Seed.NICK_PARTS_B.length] + st.digits(3);
            boolean used = false;
            for (State.User u : st.users.values()) {
                used |= n.equals(u.nick);
            }
            if (!used) {
                return n;
            }
        }
        return "Driver" + st.nextId();
    }

    private static Object randomProfile(Call c) {
        State st = c.st;
        int gender = Integer.parseInt(st.digits(1)) % 2;
        int year = 1970 + Integer.parseInt(st.digits(2)) % 30;
        String[] model = Seed.CAR_MODELS[Integer.parseInt(st.digits(1)) % Seed.CAR_MODELS.length];
        String[] topic = Seed.TOPICS[Integer.parseInt(st.digits(1)) % Seed.TOPICS.length];
        return ok("nick_name", randomNick(st), "gender", gender, "birthday", str(year), "age", age(str(year)),
                "car_category_id", model[3], "car_category_name", model[1] + " " + model[4],
                "topic", List.of(obj("id", topic[0], "content", topic[1], "isCheck", true, "type", topic[2])));
    }

    private static Object userDynamic(Call c) {
        State.User u = c.userFrom("user_id");
        return ok("dynamic", u.dynamic, "dynamic_voice", u.dynamicVoice, "duration", u.dynamicDuration);
    }

    // ------------------------------------------------------------------ SNS

    private static Object snsLogin(Call c) {
        String platform = c.s("platformid"), openid = c.s("platform_openid");
        if (platform.isEmpty() || openid.isEmpty()) {
            return fail("400", "platform or openid missing");
        }
        State.User u = null;
        for (State.User o : c.st.users.values()) {
            State.SnsBind b = o.sns.get(platform);
            if (b != null && openid.equals(b.openid)) {
                u = o;
            }
        }
        if (u == null) {
            u = c.st.newUser(false);
            u.nick = c.s("platform_loginname");
            u.portrait = c.s("portrait");
            // the app sends 1 male, 2 female, 3 unknown (ShareSDK m/f, WeChat 男/女);
            // it reads a profile's 0 as female, 1 as male
            u.gender = c.s("gender").equals("女") || c.s("gender").equals("2") || c.s("gender").equals("f") ? "0" : "1";
            u.sns.put(platform, bind(c, platform, openid));
        } else {
            State.SnsBind b = u.sns.get(platform);
            b.accessToken = c.s("access_token");
            b.expireTime = c.s("expire_time");
        }
        return signedIn(c, u);
    }

    /** The bindings as the app reads them: "platform:openid" parts, the phone as "8:phone". */
    private static String userbind(State.User u) {
        List<String> parts = new ArrayList<>();
        for (State.SnsBind b : u.sns.values()) {
            parts.add(b.platformId + ":" + b.openid);
        }
        if (u.phone != null) {
            parts.add("8:" + u.phone);
        }
        return String.join(",", parts);
    }

    private static State.SnsBind bind(Call c, String platform, String openid) {
        State.SnsBind b = new State.SnsBind();
        b.platformId = platform;
        b.openid = openid;
        b.accessToken = c.s("access_token");
        b.refreshToken = c.s("refresh_token");
        b.expireTime = c.s("expire_time");
        b.nick = c.s("platform_loginname");
        b.time = State.now();
        return b;
    }

    private static Object snsBind(Call c) {
        State.User me = c.registered();
        String platform = c.s("platform_id"), openid = c.s("platform_openid");
        if (platform.isEmpty() || openid.isEmpty()) {
            return fail("400", "platform or openid missing");
        }
        for (State.User o : c.st.users.values()) {
            State.SnsBind b = o.sns.get(platform);
            if (o != me && b != null && openid.equals(b.openid)) {
                return fail("410", "this account is bound to another user");
            }
        }
        me.sns.put(platform, bind(c, platform, openid));
        return ok("user_id", me.uid, "uname", me.name(), "userbind", "1");
    }

    private static Object snsBinds(Call c) {
        State.User me = c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.SnsBind b : me.sns.values()) {
            list.add(obj("platform_id", b.platformId, "nick_name", b.nick, "user_id", me.uid, "access_token", b.accessToken,
                    "refresh_token", b.refreshToken, "expire_time", b.expireTime, "platform_openid", b.openid));
        }
        return ok("bind", list);
    }

    private static Object snsUnbind(Call c) {
        State.User me = c.registered();
        if (me.sns.remove(c.s("platform_id")) == null) {
            return fail("404", "not bound");
        }
        return ok();
    }

    private static Object unbindPhone(Call c) {
        State.User me = c.registered();
        if (me.phone == null || !me.phone.equals(c.s("phone"))) {
            return fail("404", "this number is not bound");
        }
        if (me.sns.isEmpty() && me.account == null && me.email == null) {
            return fail("401", "the phone is this account's only login");
        }
        me.phone = null;
        return ok();
    }

    private static Object bindShare(Call c) {
        State.User me = c.registered();
        if (!me.sns.containsKey(c.s("platform_id"))) {
            return fail("404", "not bound");
        }
        c.st.uploads.add(new String[] {me.uid, "bindshare:" + c.s("platform_id"), "bound to Autopia"});
        return ok();
    }

    private static Object snsPost(Call c, String what) {
        State.User me = c.registered();
        String platform = c.s("share_paltform_id");
        if (me.sns.isEmpty()) {
            return fail("404", "no bound account to post to");
        }
        // the app sends the checked platforms joined by ':' (e.g. "2:4")
        for (String one : platform.split(":")) {
            if (!one.isEmpty() && !me.sns.containsKey(one)) {
                return fail("404", "no bound account to post to");
            }
        }
        String text = c.s("title") + " " + c.s("content") + " " + c.s("tarurl");
        c.st.uploads.add(new String[] {me.uid, what + ":" + (platform.isEmpty() ? String.join(",", me.sns.keySet()) : platform),
                text.trim()});
        return ok();
    }

    private static Object snsInfo(Call c) {
        State.User me = c.me();
        String name = me.name();
        for (State.SnsBind b : me.sns.values()) {
            if (b.nick != null && !b.nick.isEmpty()) {
                name = b.nick;
            }
        }
        return ok("uname", name, "upic", me.portrait);
    }

    private static String activationOf(State st, State.User u) {
        String code = st.activated.get(u.uid);
        return code == null ? "" : code;
    }

    /** Beta activation is a licence check: the stand-in refuses every code. */
    private static Object activate(Call c) {
        c.me();
        return fail("401", "invalid activation code");
    }

    private static Object guideReward(Call c) {
        State.User me = c.me();
        String key = "guide:" + c.s("stage");
        if (me.received.containsKey(key)) {
            return fail("409", "already rewarded");
        }
        me.received.put(key, State.now());
        me.gold += 10;
        return ok();
    }

    // ------------------------------------------------------------------ catalogues and config

    static List<Map<String, Object>> topics(String checkedIds) {
        Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        List<String> checked = checkedIds == null ? List.of() : List.of(checkedIds.split(","));
        for (String[] t : Seed.TOPICS) {
            byType.computeIfAbsent(t[2], k -> new ArrayList<>())
                    .add(obj("id", t[0], "content", t[1], "isCheck", checked.contains(t[0]), "type", t[2]));
        }
        String[] names = {"", "Driving", "Car life", "News"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byType.entrySet()) {
            int n = Integer.parseInt(e.getKey());
            out.add(obj("id", "g" + n, "content", n < names.length ? names[n] : "Topics", "isCheck", false,
                    "type", e.getKey(), "sub", e.getValue()));
        }
        return out;
    }

    static List<Map<String, Object>> carModels() {
        Map<String, Map<String, Object>> brands = new LinkedHashMap<>();
        for (String[] m : Seed.CAR_MODELS) {
            Map<String, Object> b = brands.computeIfAbsent(m[0], k -> obj("id", m[0], "name", m[1], "code", m[2],
                    "logo", "", "pic", "", "sub", new ArrayList<Map<String, Object>>()));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> sub = (List<Map<String, Object>>) b.get("sub");
            sub.add(obj("id", m[3], "name", m[4], "code", m[2], "logo", "", "pic", ""));
        }
        return new ArrayList<>(brands.values());
    }

    private static Object dynamicConfig(Call c) {
        Map<String, Object> android = obj(
                "displayRequest", obj("rateRequest", "0", "appVer", "1.0", "reteStrategy", "0"),
                "gpsTrace", obj("recordFrequency", "5", "uploadFrequency", "60"),
                "newYearActive", 0,
                "homeActive", obj("isDisplay", "0", "activeUrl", "http://www.promotion.example/index.php?c=util&m=shunfengche",
                        "startDate", "", "endDate", ""),
                "homeScreenActive", obj("reteStrategy", "0", "activeUrl", "", "startDate", "", "endDate", "", "id", "", "activePic", ""),
                "chatRoomSwitch", true,
                "dianzigou_Introduction", obj("artic_url", "http://www.app.example/edog", "active", false, "active_img", ""),
                "lalisai", false);
        android.putAll(c.st.config);
        return ok("config", obj("configVer", "1", "android", android));
    }

    private static Object homeMenu(Call c) {
        String uid = c.s("uid");
        return ok("msite", obj("girl", "http://m.roadhelper.example/girl?uid=" + uid, "car", "http://m.roadhelper.example/car?uid=" + uid,
                "shopping", "http://shop.carapp.example/web_shop/index.php?c=shop_list&m=index&uid=" + uid,
                "news", "http://m.roadhelper.example/news?uid=" + uid, "home", "http://m.roadhelper.example/?uid=" + uid),
                "diantai", obj("home", "http://m.roadhelper.example/radio?uid=" + uid));
    }

    // ------------------------------------------------------------------ favourites

    /** The app sends its whole list (a JSON array of Favorite); it replaces the stored one. */
    private static Object updateFavorites(Call c) {
        State.User me = c.me();
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(c.s("favoritesJson"));
        } catch (RuntimeException e) {
            return fail("400", "favoritesJson is not JSON");
        }
        JsonArray arr = parsed.isJsonArray() ? parsed.getAsJsonArray()
                : parsed.isJsonObject() && parsed.getAsJsonObject().has("Favorites")
                        ? parsed.getAsJsonObject().getAsJsonArray("Favorites") : null;
        if (arr == null) {
            return fail("400", "favoritesJson is not a list");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int order = 0;
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> f = new LinkedHashMap<>();
            for (String k : new String[] {"Id", "Address", "NickName", "Name", "Order", "Type", "last_changed_time",
                    "create_time", "Latest", "Latitude", "Longitude"}) {
                if (o.has(k) && !o.get(k).isJsonNull()) {
                    f.put(k, o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
                }
            }
            f.put("user_id", me.uid);
            f.putIfAbsent("Id", c.st.nextId());
            f.putIfAbsent("Order", String.valueOf(order));
            f.putIfAbsent("create_time", str(State.now()));
            order++;
            list.add(f);
        }
        me.favorites.clear();
        me.favorites.addAll(list);
        return ok();
    }

    // ------------------------------------------------------------------ small helpers

    static String str(long v) {
        return String.valueOf(v);
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static String dayKey(long time) {
        return java.time.Instant.ofEpochSecond(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
    }

    static String age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return "";
        }
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            return String.valueOf(java.time.LocalDate.now().getYear() - year);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
