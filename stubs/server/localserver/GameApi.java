/* Local stand-in for the app's server (test code): cars and the shop, prizes, tasks and gold, ranks, mileage. */
package localserver;

import static localserver.Json.fail;
import static localserver.Json.obj;
import static localserver.Json.ok;
import static localserver.UserApi.str;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** c=car, c=task, c=ranking, c=trace, c=otherinterface. */
final class GameApi {

    private GameApi() {
    }

    /**
     * Each handler is bound to a controller name (the c parameter) and an action name, and it
     * returns an ok(...) or fail(code, message) result built from the Call.
     */
    static void register(Router r) {
        r.on("car", "me", GameApi::myCars);
        r.on("car", "intro", GameApi::shop);
        r.on("car", "buycar", GameApi::buyCar);
        r.on("car", "change", GameApi::changeCar);
        r.on("car", "detail", GameApi::detail);
        r.on("car", "buyentity", GameApi::buyPrize);
        r.on("task", "info", GameApi::taskInfo);
        r.on("task", "receive", GameApi::receive);
        r.on("task", "check", GameApi::check);
        r.on("task", "setTaskInfo", GameApi::taskActive);
        r.on("ranking", "getranking", GameApi::ranking);
        r.on("trace", "mileage", GameApi::mileage);
        r.on("trace", "getmileage", GameApi::getMileage);
        r.on("trace", "daily", GameApi::dailyTrace);
        r.on("otherinterface", "user_log", GameApi::userLog);
    }

    // ------------------------------------------------------------------ cars

    static Map<String, Object> car(State.Car car, State.User u) {
        // "choose" is "1" only for the car the user drives now (u.carId), and "0" when u is null;
        // "request" carries the price as a string.
        return obj("car_id", car.carId, "type", car.type, "pic_url", car.pic, "name", car.name, "sex", car.sex,
                "label", car.label, "time", car.time, "request", str(car.price), "des", car.des, "cost_type", car.costType,
                "car_lv", car.carLv, "choose", u != null && car.carId.equals(u.carId) ? "1" : "0");
    }

    /** Owned cars, catalogue cars changed after updtime (for download), and the locked ones. */
    private static Object myCars(Call c) {
        State.User me = c.me();
        long upd = PointApi.parseInt(c.s("updtime"));
        List<Map<String, Object>> mine = new ArrayList<>(), upds = new ArrayList<>(), lock = new ArrayList<>();
        for (State.Car car : c.st.cars.values()) {
            // Each catalogue car goes into exactly one of mycar and lock, and it may also appear
            // in updcar, so one car can be listed twice.
            if (me.cars.contains(car.carId)) {
                mine.add(car(car, me));
            } else {
                lock.add(car(car, me));
            }
            // Only cars whose updated stamp is strictly greater than the parsed updtime are listed
            // for download.
            if (car.updated > upd) {
                upds.add(car(car, me));
            }
        }
        return ok("mycar", mine, "updcar", upds, "lock", lock);
    }

    static Map<String, Object> prize(State.Prize p, State.User u) {
        // A degree of 0 forces status "0" whatever p.status holds. buyPrize only lowers a positive
        // degree, so a negative degree never reaches 0 and never shows as sold out.
        boolean out = p.degree == 0;
        return obj("eid", p.eid, "name", p.name, "des", p.des, "pic_url", p.pic, "bpic_url", p.bpic, "expire", p.expire,
                "type", p.type, "request", str(p.price), "status", out ? "0" : p.status, "time", str(p.time),
                "degree", str(p.degree), "total", p.total, "forbid", "0", "forbid_reason", "", "cost_type", p.costType,
                "question", p.questions);
    }

    /** type 1: cars for gold; type 2: prizes. */
    private static Object shop(Call c) {
        State.User me = c.me();
        List<Map<String, Object>> cars = new ArrayList<>(), prizes = new ArrayList<>();
        // The type field filters the lists: "1" gives cars only, "2" gives prizes only, and any
        // other value, even an empty one, gives both. Only cars flagged shop are offered.
        if (!"2".equals(c.s("type"))) {
            for (State.Car car : c.st.cars.values()) {
                if (car.shop) {
                    cars.add(car(car, me));
                }
            }
        }
        if (!"1".equals(c.s("type"))) {
            for (State.Prize p : c.st.prizes.values()) {
                prizes.add(prize(p, me));
            }
        }
        return ok("cash", me.cash, "gold", me.gold, "car", cars, "exchange", prizes);
    }

    private static Object buyCar(Call c) {
        // registered() rejects the handshake's guest user with 401 before anything else is
        // checked.
        State.User me = c.registered();
        State.Car car = c.st.cars.get(c.s("car_id"));
        // The checks run in this order: for sale (204), already owned (401), enough gold (402).
        // Gold is taken only after all three pass, so 500 gold buying a 300 car leaves 200.
        if (car == null || !car.shop) {
            return fail("204", "this car is not for sale");
        }
        if (me.cars.contains(car.carId)) {
            return fail("401", "you have this car already");
        }
        if (me.gold < car.price) {
            return fail("402", "not enough gold");
        }
        me.gold -= car.price;
        me.cars.add(car.carId);
        return ok("cash", me.cash, "gold", me.gold);
    }

    private static Object changeCar(Call c) {
        State.User me = c.me();
        // Only a car the user owns can be chosen, and carId takes the field as sent, after
        // trimming.
        if (!me.cars.contains(c.s("car_id"))) {
            return fail("401", "you don't have this car");
        }
        me.carId = c.s("car_id");
        return ok();
    }

    private static Object detail(Call c) {
        // meOrNull lets a caller with no session see details, and "my" is then "0".
        State.User me = c.meOrNull();
        // When eid is present and not "null", the prize branch answers, even if car_id is sent
        // too.
        if (c.has("eid")) {
            State.Prize p = c.st.prizes.get(c.s("eid"));
            if (p == null) {
                return fail("404", "no such prize");
            }
            return ok("eid", p.eid, "type", p.type, "name", p.name, "degree", str(p.degree), "total", p.total,
                    "time", str(p.time), "des", p.des, "request", str(p.price), "pic_url", p.pic, "bpic_url", p.bpic);
        }
        State.Car car = c.st.cars.get(c.s("car_id"));
        if (car == null) {
            return fail("404", "no such car");
        }
        return ok("car_id", car.carId, "type", car.type, "name", car.name, "car_lv", car.carLv,
                "my", me != null && me.cars.contains(car.carId) ? "1" : "0", "des", car.des, "request", str(car.price),
                "pic_url", car.pic, "lpic_url", car.lpic, "bpic_url", car.bpic);
    }

    /** Exchanges gold, or cash (cost type 1), for a prize: 204 gone, 402 not enough, 401 wrong quiz answer. */
    private static Object buyPrize(Call c) {
        State.User me = c.registered();
        State.Prize p = c.st.prizes.get(c.s("eid"));
        // The checks run in this order: gone (204), balance (402), contact fields (400), quiz
        // (401). Nothing changes until all of them pass. A prize needs "1" as its status to be
        // available.
        if (p == null || p.degree == 0 || !"1".equals(p.status)) {
            return fail("204", "this prize is gone");
        }
        if ((p.costType == 1 ? me.cash : me.gold) < p.price) {
            return fail("402", p.costType == 1 ? "not enough cash" : "not enough gold");
        }
        // An address is required only for prizes of type "1".
        if (c.s("phone").isEmpty() || c.s("realname").isEmpty() || ("1".equals(p.type) && c.s("address").isEmpty())) {
            return fail("400", "name, phone and address are needed");
        }
        // The single answer field must equal key_value for every entry in answers, so it passes
        // only when it matches each one. A prize with no entries has no quiz.
        for (Map.Entry<String, String> q : p.answers.entrySet()) {
            String expect = q.getKey() + "_" + q.getValue();
            if (!expect.equals(c.s("answer"))) {
                return fail("401", "the answer is not right");
            }
        }
        if (p.costType == 1) {
            me.cash -= p.price;
        } else {
            me.gold -= p.price;
        }
        // A negative degree is left as it is.
        if (p.degree > 0) {
            p.degree--;
        }
        // The order keeps the prize, the buyer, the contact details and the answer in st.orders.
        State.Order o = new State.Order();
        o.eid = p.eid;
        o.uid = me.uid;
        o.phone = c.s("phone");
        o.realname = c.s("realname");
        o.address = c.s("address");
        o.answer = c.s("answer");
        o.time = State.now();
        c.st.orders.add(o);
        return ok("cash", me.cash, "gold", me.gold);
    }

    // ------------------------------------------------------------------ tasks

    static String periodKey(String period, long time) {
        // Two times fall in the same period when their keys are equal. Times are read in the
        // server's default zone, so day and week edges follow that zone.
        ZonedDateTime t = Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault());
        switch (period) {
            case "daily":
                return t.toLocalDate().toString();
            case "weekly":
                // The ISO week-based year and week number are used, so the first days of a
                // calendar year can belong to the last week of the year before. The week number is
                // not zero-padded.
                return t.get(IsoFields.WEEK_BASED_YEAR) + "W" + t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            default:
                // Any other period gives the constant "ever", so all of the user's activity counts
                // together.
                return "ever";
        }
    }

    static double progress(State.User u, State.Task t) {
        // Progress adds up the amounts of this task's activity kind that fall in the current
        // period only.
        String now = periodKey(t.period, State.now());
        double sum = 0;
        for (State.Activity a : u.activity) {
            if (a.kind.equals(t.kind) && periodKey(t.period, a.time).equals(now)) {
                sum += a.amount;
            }
        }
        return sum;
    }

    /** 1 = not done yet, 2 = done and waiting to be received, 3 = received. */
    static String status(State.User u, State.Task t) {
        // Receipts are keyed taskId@periodKey, so a daily task can be received again the next day,
        // while an "ever" task can be received only once.
        if (u.received.containsKey(t.taskId + "@" + periodKey(t.period, State.now()))) {
            return "3";
        }
        // The task is done when progress reaches the target: with target 5, amounts of 2 and 3
        // give "2".
        return progress(u, t) >= t.target ? "2" : "1";
    }

    static int tasksToReceive(State st, State.User u) {
        int n = 0;
        for (State.Task t : st.tasks) {
            n += "2".equals(status(u, t)) ? 1 : 0;
        }
        return n;
    }

    private static Object taskInfo(Call c) {
        State.User me = c.me();
        List<Map<String, Object>> daily = new ArrayList<>(), weekly = new ArrayList<>(), achieve = new ArrayList<>();
        for (State.Task t : c.st.tasks) {
            // aname caps progress at the target and drops any fraction, so progress 7 with target
            // 5 shows "5/5". rcarid is "0" when there is no car.
            Map<String, Object> m = obj("task_id", t.taskId, "rid", t.taskId, "rcarid", t.carId == null ? "0" : t.carId,
                    "rgold", str(t.gold), "rcash", str(t.cash), "type", status(me, t), "name", t.name,
                    "aname", (int) Math.min(progress(me, t), t.target) + "/" + t.target, "rtype", t.gold > 0 ? 1 : t.cash > 0 ? 2 : 3); // 1 gold, 2 cash, 3 a car
            (t.period.equals("daily") ? daily : t.period.equals("weekly") ? weekly : achieve).add(m);
        }
        // A login day is counted when its dayKey differs from the last counted day, so logins on
        // days A, A, B give 2, and a day that comes back later counts again.
        int logDays = 0;
        String last = "";
        for (State.Activity a : me.activity) {
            String day = UserApi.dayKey(a.time);
            if (a.kind.equals("login") && !day.equals(last)) {
                logDays++;
                last = day;
            }
        }
        return ok("log_nums", str(logDays), "daily", daily, "weekly", weekly, "achieve", achieve, "gold", me.gold, "cash", me.cash);
    }

    private static Object receive(Call c) {
        State.User me = c.me();
        State.Task task = null;
        // Without a break, a later task with the same id replaces an earlier one.
        for (State.Task t : c.st.tasks) {
            if (t.taskId.equals(c.s("task_id"))) {
                task = t;
            }
        }
        if (task == null) {
            return fail("404", "no such task");
        }
        String status = status(me, task);
        // A task already received answers 409 before the not-done check.
        if ("3".equals(status)) {
            return fail("409", "already received");
        }
        if (!"2".equals(status)) {
            return fail("401", "this task is not done yet");
        }
        // The receipt is stored under the current period key before the gold, cash and any car are
        // granted.
        me.received.put(task.taskId + "@" + periodKey(task.period, State.now()), State.now());
        me.gold += task.gold;
        me.cash += task.cash;
        if (task.carId != null) {
            me.cars.add(task.carId);
        }
        return ok("gold", me.gold, "cash", me.cash);
    }

    private static Object check(Call c) {
        State.User me = c.me();
        int n = tasksToReceive(c.st, me);
        return ok("receive", n > 0 ? "1" : "0", "num", n);
    }

    private static Object taskActive(Call c) {
        State.User me = c.me();
        if (c.s("tid").isEmpty()) {
            return fail("400", "task missing");
        }
        // Records an activity of kind "task:<tid>" with amount 1, which counts toward any task
        // whose kind is that same string.
        c.st.record(me, "task:" + c.s("tid"), 1);
        return ok();
    }

    // ------------------------------------------------------------------ ranks

    private static double score(State.User u, String type) {
        // Types 31 and 32 score by the "exp" activity of the current day or week. Every other type
        // scores by total experience.
        if (!"31".equals(type) && !"32".equals(type)) {
            return u.experience;
        }
        String period = "31".equals(type) ? "daily" : "weekly";
        String now = periodKey(period, State.now());
        double sum = 0;
        for (State.Activity a : u.activity) {
            if (a.kind.equals("exp") && periodKey(period, a.time).equals(now)) {
                sum += a.amount;
            }
        }
        return sum;
    }

    /** 10: me and my friends; 31: today; 32: this week; others: all time (by experience). */
    private static Object ranking(Call c) {
        State.User me = c.me();
        String type = c.s("type");
        List<State.User> ranked = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            // Guests are left out, and type 10 keeps only the caller and the caller's friends. The
            // caller is added back below even as a guest, so the caller always has a position.
            if (!u.guest && (!"10".equals(type) || u == me || me.friends.contains(u.uid))) {
                ranked.add(u);
            }
        }
        if (!ranked.contains(me)) {
            ranked.add(me);
        }
        // Sorted by score, highest first, with ties broken by ascending numeric uid, so each uid
        // must parse as a long.
        ranked.sort(Comparator.comparingDouble((State.User u) -> score(u, type)).reversed()
                .thenComparing(u -> Long.parseLong(u.uid)));
        // Size and page are at least 1. Page 2 with size 10 covers indices 10 to 19, which are
        // shown as rankings 11 to 20.
        int size = Math.max(1, c.i("size", 10)), page = Math.max(1, c.i("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < ranked.size() && i < page * size; i++) {
            State.User u = ranked.get(i);
            int level = State.level(u.experience);
            // level_name comes from total experience whatever the type, while level_value is the
            // type's score truncated to a whole number.
            list.add(obj("user_id", u.uid, "nick_name", u.name(), "portrait", u.portrait, "ranking", str(i + 1),
                    "level_name", "Lv." + level, "level_value", str((long) score(u, type))));
        }
        int mine = ranked.indexOf(me) + 1;
        int beaten = ranked.size() - mine;
        // percent is the share of the others ranked below the caller. With 5 ranked and the caller
        // 2nd, 3 are beaten and round(100*3/4) gives 75. A caller alone gets 100.
        int percent = ranked.size() <= 1 ? 100 : Math.round(100f * beaten / (ranked.size() - 1));
        return ok("count", str(ranked.size()), "percent", str(percent), "uname", me.name(), "uid", me.uid,
                "pic", me.portrait, "user_ranking", str(mine), "list", list);
    }

    // ------------------------------------------------------------------ mileage and traces

    /** Turns the distance driven since the last call (the routes driven) into experience, 1 per km. */
    private static Object mileage(Call c) {
        // When a uid field is sent, that user's mileage is settled instead of the caller's, and an
        // unknown uid gives 404.
        State.User me = c.has("uid") ? c.userFrom("uid") : c.me();
        double km = c.st.pendingKm.getOrDefault(me.uid, 0.0);
        // The pending distance is removed once it is read, so each kilometre is converted only
        // once.
        c.st.pendingKm.remove(me.uid);
        // 2.7 km gives 2 experience. The remaining 0.7 is added to mileage but is not carried over
        // into later experience.
        int exp = (int) Math.floor(km);
        me.mileage += km;
        // The activity is recorded even when km is 0.
        c.st.record(me, "mileage", km);
        if (exp > 0) {
            c.st.addExperience(me, exp);
        }
        return ok("uid", me.uid, "experience", str(me.experience), "user_level", str(State.level(me.experience)),
                "add_exp", str(exp));
    }

    private static Object getMileage(Call c) {
        State.User me = c.me();
        // mileage is rounded to a whole number, and time is the server's current time.
        return ok("uid", me.uid, "time", str(State.now()), "mileage", str(Math.round(me.mileage)));
    }

    private static Object dailyTrace(Call c) {
        State.User me = c.meOrNull();
        // The upload must be the multipart part named "file". With no session it is stored without
        // an owner and logged under an empty uid.
        Req.FilePart f = c.req.files.get("file");
        if (f == null) {
            return fail("400", "file missing");
        }
        State.StoredFile stored = c.st.storeFile(f, me == null ? null : me.uid);
        c.st.uploads.add(new String[] {me == null ? "" : me.uid, "trace", stored.name});
        return ok();
    }

    private static Object userLog(Call c) {
        State.User me = c.meOrNull();
        // Logs one row that joins appinfo, DeviceId and PhoneType with semicolons, followed by
        // lat,lon. No session is needed.
        c.st.uploads.add(new String[] {me == null ? "" : me.uid, "user_log",
                c.s("appinfo") + ";" + c.s("DeviceId") + ";" + c.s("PhoneType") + ";" + c.s("lat") + "," + c.s("lon")});
        return ok();
    }
}
