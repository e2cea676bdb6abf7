/* Local stand-in for the app's server (test code): friends, one-to-one messages, notices, push channels. */
package localserver;

import static localserver.Json.fail;
import static localserver.Json.obj;
import static localserver.Json.ok;
import static localserver.UserApi.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** c=friend, c=msg (messages, counts, PushChat), c=chat (tip-off, push id, unread), c=recall. */
final class SocialApi {

    /** A user counts as online this long after the last request that named them. */
    static final long ONLINE = 30 * 60;

    private SocialApi() {
    }

    static void register(Router r) {
        r.on("friend", "addfollow", SocialApi::addFriend);
        r.on("friend", "apply", SocialApi::apply);
        r.on("friend", "delfollow", SocialApi::deleteFriend);
        r.on("friend", "following", SocialApi::friends);
        r.on("friend", "recommend", SocialApi::recommend);
        r.on("friend", "search", SocialApi::search);
        r.on("friend", "invite", SocialApi::invitedOnPlatform);
        r.on("friend", "snssearch", SocialApi::snsSearch);
        r.on("friend", "addInvite", SocialApi::invite);
        r.on("friend", "invitebatch", SocialApi::inviteBatch);
        r.on("friend", "addfriend", SocialApi::followOfficial);
        r.on("friend", "uploadcontacts", SocialApi::contacts);
        r.on("msg", "getmsg", SocialApi::messages);
        r.on("msg", "getcount", SocialApi::counts);
        r.on("msg", "setopencount", SocialApi::opened);
        r.on("msg", "pushchat", SocialApi::pushChat);
        r.on("msg", "sendticket", SocialApi::sendTicket);
        r.on("chat", "tipoff", SocialApi::tipOff);
        r.on("chat", "saveAndUpdatePush", SocialApi::pushId);
        r.on("recall", "friend_list", SocialApi::recallList);
        r.on("recall", "friend_send", SocialApi::recallSend);
    }

    // ------------------------------------------------------------------ friends

    static Map<String, Object> friend(State st, State.User u, State.User viewer) {
        return obj("fuid", u.uid, "uname", u.name(), "upic", u.portrait, "platform", "0", "is_new", "0",
                "pname", u.carCategoryName, "pinyin", u.name(), "online", online(u) ? "1" : "0", "openid", "",
                "invite_time", "", "is_invite", "0", "status", viewer != null && viewer.friends.contains(u.uid) ? "1" : "0",
                "location", u.hasLocation() ? PointApi.dstr(u.lat) + "," + PointApi.dstr(u.lng) : "");
    }

    static boolean online(State.User u) {
        return State.now() - Math.max(u.lastLogin, u.locTime) < ONLINE;
    }

    private static void befriend(State st, State.User a, State.User b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
        st.record(a, "friend", 1);
        st.record(b, "friend", 1);
        for (State.FriendRequest fr : st.friendRequests) {
            if ((fr.from.equals(a.uid) && fr.to.equals(b.uid)) || (fr.from.equals(b.uid) && fr.to.equals(a.uid))) {
                fr.done = true;
            }
        }
    }

    /** Accepts a request (or adds directly): both become friends. */
    private static Object addFriend(Call c) {
        State.User me = c.registered();
        State.User other = c.userFrom("fuid");
        if (other == me) {
            return fail("400", "that is you");
        }
        if (me.friends.contains(other.uid)) {
            return fail("409", "already friends");
        }
        befriend(c.st, me, other);
        c.st.push(other, "friend", 3, 8, me.uid, me, "New friend", me.name() + " is now your friend", null);
        return ok();
    }

    private static Object apply(Call c) {
        State.User me = c.registered();
        State.User other = c.userFrom("fuid");
        if (other == me) {
            return fail("400", "that is you");
        }
        if (me.friends.contains(other.uid)) {
            return fail("409", "already friends");
        }
        for (State.FriendRequest fr : c.st.friendRequests) {
            if (!fr.done && fr.from.equals(other.uid) && fr.to.equals(me.uid)) {
                befriend(c.st, me, other);
                c.st.push(other, "friend", 3, 8, me.uid, me, "New friend", me.name() + " is now your friend", null);
                return ok();
            }
            if (!fr.done && fr.from.equals(me.uid) && fr.to.equals(other.uid)) {
                return fail("409", "request already sent");
            }
        }
        State.FriendRequest fr = new State.FriendRequest();
        fr.from = me.uid;
        fr.to = other.uid;
        fr.time = State.now();
        c.st.friendRequests.add(fr);
        c.st.push(other, "addfriend", 3, 7, me.uid, me, "Friend request", me.name() + " wants to be your friend", null);
        return ok();
    }

    private static Object deleteFriend(Call c) {
        State.User me = c.registered();
        State.User other = c.userFrom("fuid");
        if (!me.friends.remove(other.uid)) {
            return fail("404", "not friends");
        }
        other.friends.remove(me.uid);
        return ok();
    }

    private static Object friends(Call c) {
        State.User me = c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        int online = 0;
        for (String f : me.friends) {
            State.User u = c.st.users.get(f);
            if (u != null) {
                list.add(friend(c.st, u, me));
                online += online(u) ? 1 : 0;
            }
        }
        return Json.listOr204("friends", list, "total", str(list.size()), "onlines", str(online));
    }

    private static Object recommend(Call c) {
        State.User me = c.me();
        double lat = PointApi.deg(c.s("lat"), 1e5), lng = PointApi.deg(c.s("lng"), 1e5);
        c.locate(lat, lng);
        List<State.User> found = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (u != me && !u.guest && !me.friends.contains(u.uid)) {
                found.add(u);
            }
        }
        if (Call.valid(lat, lng)) {
            found.sort(Comparator.comparingDouble(u -> u.hasLocation() ? State.distance(lat, lng, u.lat, u.lng) : Double.MAX_VALUE));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int online = 0;
        for (State.User u : found.subList(0, Math.min(20, found.size()))) {
            list.add(friend(c.st, u, me));
            online += online(u) ? 1 : 0;
        }
        return ok("friends", list, "total", str(list.size()), "onlines", str(online));
    }

    private static Object search(Call c) {
        State.User me = c.meOrNull();
        String key = c.s("key").toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return fail("400", "search text missing");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (u == me || u.guest) {
                continue;
            }
            if (u.uid.equals(key) || key.equals(u.phone) || key.equalsIgnoreCase(u.account == null ? "" : u.account)
                    || u.name().toLowerCase(Locale.ROOT).contains(key)) {
                list.add(friend(c.st, u, me));
            }
        }
        return Json.listOr204("friends", list);
    }

    /** Users of the app who bound the same platform: the friends one can find there. */
    private static Object invitedOnPlatform(Call c) {
        State.User me = c.registered();
        String platform = c.s("platformid");
        List<Map<String, Object>> all = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            State.SnsBind b = u.sns.get(platform);
            if (u != me && b != null) {
                Map<String, Object> f = friend(c.st, u, me);
                f.put("platform", platform);
                f.put("openid", b.openid);
                // the app invites a platform friend by the friend's openid (InviteFriend's fuid)
                f.put("is_invite", c.st.invites.contains(me.uid + "|" + platform + "|" + u.uid)
                        || c.st.invites.contains(me.uid + "|" + platform + "|" + b.openid) ? "1" : "0");
                all.add(f);
            }
        }
        int size = Math.max(1, c.i("size", 20)), page = Math.max(1, c.i("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        return ok("total", str(all.size()), "page_count", str((all.size() + size - 1) / size), "friends", list);
    }

    private static Object snsSearch(Call c) {
        State.User me = c.registered();
        String platform = c.s("platformid"), key = c.s("key").toLowerCase(Locale.ROOT);
        int size = Math.max(1, c.i("size", 50));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            State.SnsBind b = u.sns.get(platform);
            if (u == me || b == null || list.size() >= size) {
                continue;
            }
            String nick = b.nick == null ? "" : b.nick.toLowerCase(Locale.ROOT);
            if (key.isEmpty() || nick.contains(key) || key.equals(b.openid) || u.name().toLowerCase(Locale.ROOT).contains(key)) {
                Map<String, Object> f = friend(c.st, u, me);
                f.put("platform", platform);
                f.put("openid", b.openid);
                list.add(f);
            }
        }
        return ok("friends", list);
    }

    private static Object invite(Call c) {
        State.User me = c.registered();
        String key = me.uid + "|" + c.s("platformid") + "|" + c.s("fuid");
        if (c.s("fuid").isEmpty()) {
            return fail("400", "whom to invite?");
        }
        if (!c.st.invites.add(key)) {
            return fail("409", "already invited");
        }
        return ok();
    }

    private static Object inviteBatch(Call c) {
        State.User me = c.registered();
        int n = 0;
        for (String f : c.s("fuids").split(":")) {
            if (!f.trim().isEmpty()) {
                n += c.st.invites.add(me.uid + "|" + c.s("platformid") + "|" + f.trim()) ? 1 : 0;
            }
        }
        return n == 0 ? fail("409", "already invited") : ok();
    }

    private static Object followOfficial(Call c) {
        State.User me = c.registered();
        State.SnsBind b = me.sns.get(c.s("platformid"));
        if (b == null) {
            return fail("404", "not bound");
        }
        c.st.uploads.add(new String[] {me.uid, "follow:" + b.platformId, "official account"});
        return ok("info", obj("uid", "1000000000", "isverified", "1", "nickname", "Autopia", "fanscount", "1",
                "friendcount", "0", "weibocount", "0", "profileimg", "", "profilesmallimg", ""));
    }

    private static Object contacts(Call c) {
        State.User me = c.me();
        c.st.uploads.add(new String[] {me.uid, "contacts", c.s("contact_list")});
        return ok();
    }

    // ------------------------------------------------------------------ messages

    /**
     * type 0: everything new for me (chats after cltime, friend requests, notices after nltime,
     * red packets); 1: chats from fromuid after cltime; 2: dynamics (comments on my events and on
     * events I commented); 7: one friend event (id = its pid), in the map's short form.
     */
    private static Object messages(Call c) {
        State.User me = c.me();
        String type = c.s("type");
        long cl = c.i("cltime", 0), nl = c.i("nltime", 0);
        if ("7".equals(type)) {
            return friendEvent(c, me);
        }
        Map<String, Object> m = ok();
        if ("0".equals(type) || "1".equals(type)) {
            m.put("msgs", chatsFor(c.st, me, "1".equals(type) ? c.s("fromuid") : null, cl));
        }
        if ("0".equals(type)) {
            List<Map<String, Object>> requests = new ArrayList<>();
            for (State.FriendRequest fr : c.st.friendRequests) {
                State.User from = c.st.users.get(fr.from);
                if (!fr.done && fr.to.equals(me.uid) && from != null) {
                    requests.add(obj("time", fr.time, "fromuid", from.uid, "nickname", from.name(), "portrait", from.portrait));
                }
            }
            m.put("addfriend", requests);
            List<Map<String, Object>> notices = new ArrayList<>();
            for (State.Notice n : c.st.notices) {
                if ((n.uid == null || n.uid.equals(me.uid)) && n.time > nl) {
                    notices.add(obj("id", n.id, "type", n.type, "title", n.title, "msg", n.msg, "time", n.time, "url", n.url,
                            "lat", n.lat, "lng", n.lng, "addr", n.addr, "city", n.city, "tel", n.tel, "sumy", n.sumy,
                            "img", n.img, "not_share", n.notShare, "inform_type", n.informType));
                }
            }
            m.put("notice", notices);
            List<Map<String, Object>> packets = new ArrayList<>();
            for (State.RedPacket p : c.st.redPackets) {
                if (me.uid.equals(p.uid)) {
                    packets.add(obj("id", p.id, "amount", p.amount, "description", p.description, "stype", p.stype,
                            "url", p.url, "status", p.status, "uid", p.uid, "time", p.time, "title", p.title, "type", p.type,
                            "isread", 0, "unit", p.unit, "msg_type", p.msgType));
                }
            }
            m.put("taskmsg", packets);
        }
        if ("2".equals(type) || "0".equals(type)) {
            m.put("dynamic", dynamics(c.st, me, Math.max(cl, nl)));
        }
        return m;
    }

    private static List<Map<String, Object>> chatsFor(State st, State.User me, String from, long after) {
        Map<String, List<State.ChatMsg>> bySender = new LinkedHashMap<>();
        for (State.ChatMsg msg : st.chats) {
            if (msg.to.equals(me.uid) && msg.time > after && (from == null || from.equals(msg.from))) {
                bySender.computeIfAbsent(msg.from, k -> new ArrayList<>()).add(msg);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<State.ChatMsg>> e : bySender.entrySet()) {
            State.User sender = st.users.get(e.getKey());
            List<Map<String, Object>> msgs = new ArrayList<>();
            State.ChatMsg last = null;
            for (State.ChatMsg msg : e.getValue()) {
                msgs.add(obj("fromUid", msg.from, "type", msg.type, "id", msg.id, "msg", msg.msg, "time", msg.time,
                        "isread", 0, "issend", 0, "voice_url", msg.voice, "voice_len", msg.voiceLen));
                last = msg;
            }
            out.add(obj("nickname", sender == null ? "" : sender.name(), "portrait", sender == null ? "" : sender.portrait,
                    "fromuid", e.getKey(), "countUnRead", msgs.size(), "lastmsg", last.msg, "lasttime", last.time, "msgs", msgs));
        }
        return out;
    }

    private static List<Map<String, Object>> dynamics(State st, State.User me, long after) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Point p : st.points.values()) {
            if (p.deleted) {
                continue;
            }
            boolean mineOrJoined = me.uid.equals(p.uid);
            State.Comment latest = null;
            int unread = 0;
            for (State.Comment m : p.comments) {
                mineOrJoined |= me.uid.equals(m.uid);
                if (!me.uid.equals(m.uid)) {
                    latest = m;
                    unread += m.time > after ? 1 : 0;
                }
            }
            if (mineOrJoined && latest != null && latest.time > after) {
                State.User u = st.users.get(latest.uid);
                out.add(obj("pid", p.pid, "uid", latest.uid, "nickname", u == null ? "" : u.name(),
                        "portrait", u == null ? "" : u.portrait, "msg", latest.message, "poi", p.location, "type", p.type,
                        "time", latest.time, "unread", unread, "cmsg", p.comments.size()));
            }
        }
        return out;
    }

    private static Object friendEvent(Call c, State.User me) {
        State.Point p = c.st.points.get(c.s("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (p != null && !p.deleted) {
            State.User o = c.st.users.get(p.uid);
            list.add(obj("pt", str(p.time), "un", o == null ? "" : o.name(), "t", str(p.type), "lat", str(Math.round(p.lat * 1e5)),
                    "lon", str(Math.round(p.lng * 1e5)), "p", p.pid, "pic", o == null ? "" : o.portrait, "u", List.of(p.uid)));
        }
        if (list.isEmpty()) {
            return fail("404", "no such event");
        }
        return ok("t", str(State.now()), "tm", "0", "p", list);
    }

    private static Object counts(Call c) {
        State.User me = c.me();
        long cl = c.i("cltime", 0), dl = c.i("dltime", 0), nl = c.i("nltime", 0);
        int chats = 0, notices = 0;
        for (State.ChatMsg m : c.st.chats) {
            chats += m.to.equals(me.uid) && m.time > cl ? 1 : 0;
        }
        for (State.Notice n : c.st.notices) {
            notices += (n.uid == null || n.uid.equals(me.uid)) && n.time > nl ? 1 : 0;
        }
        return ok("c", str(chats), "n", str(notices), "d", str(dynamics(c.st, me, dl).size()));
    }

    private static Object opened(Call c) {
        c.me();
        for (State.Notice n : c.st.notices) {
            if (n.id.equals(c.s("msg_id"))) {
                n.opened++;
                return ok();
            }
        }
        return fail("404", "no such message");
    }

    /** One chat message (text, voice, or type 2 "didi") to touid; it reaches them in GetMessage and by push. */
    private static Object pushChat(Call c) {
        State.User me = c.me();
        State.User to = c.userFrom("touid");
        if (to == me) {
            return fail("400", "that is you");
        }
        Req.FilePart voice = c.req.files.get("voice");
        int type = PointApi.parseInt(c.s("type"));
        if (voice == null && c.s("msg").isEmpty() && type != 2) {
            return fail("400", "empty message");
        }
        State.ChatMsg m = new State.ChatMsg();
        m.id = c.st.nextId();
        m.from = me.uid;
        m.to = to.uid;
        m.type = type;
        m.msg = c.s("msg");
        m.time = State.now();
        if (voice != null) {
            m.voice = c.st.storeFile(voice, me.uid).name;
            m.voiceLen = c.s("voice_len");
        }
        c.st.chats.add(m);
        c.st.push(to, type == 2 ? "bibi" : "chat", 1, type == 2 ? 2 : 1, m.id, me, me.name(), m.msg,
                Json.obj("voice_url", m.voice, "voice_len", m.voiceLen));
        return ok("voice_url", m.voice, "id", m.id);
    }

    private static Object sendTicket(Call c) {
        State.User me = c.me();
        giveTicket(c.st, c.has("uid") ? c.userFrom("uid") : me, me, "A ticket from " + me.name());
        return ok();
    }

    /** A won ticket (status 1), kept among the user's packets and pushed (from: null for the server's). */
    static void giveTicket(State st, State.User to, State.User from, String description) {
        State.RedPacket p = new State.RedPacket();
        p.id = st.nextId();
        p.uid = to.uid;
        p.title = "Ticket";
        p.description = description;
        p.amount = "1";
        p.unit = "ticket";
        p.time = State.now();
        p.type = 8; // listed with the red packets, not the system notices
        p.status = 1;
        st.redPackets.add(p);
        st.push(to, "ticket", 2, p.type, p.id, from, p.title, p.description, Json.obj("amount", p.amount, "status", p.status));
    }

    private static Object tipOff(Call c) {
        State.User me = c.me();
        State.User other = c.userFrom("fromuid");
        for (String[] t : c.st.tipoffs) {
            if (t[0].equals(me.uid) && t[1].equals(other.uid)) {
                return fail("409", "already reported");
            }
        }
        c.st.tipoffs.add(new String[] {me.uid, other.uid, str(State.now())});
        return ok();
    }

    private static Object pushId(Call c) {
        State.User u = c.has("user_id") ? c.st.users.get(c.s("user_id")) : c.meOrNull();
        if (u == null) {
            u = c.me();
        }
        if (c.s("channel_id").isEmpty()) {
            return fail("400", "channel missing");
        }
        for (State.User o : c.st.users.values()) {
            o.pushChannels.remove(c.s("channel_id"));
        }
        u.pushChannels.add(c.s("channel_id"));
        return ok("id", u.uid);
    }

    /** Friends who have not opened the app for a week. */
    private static List<State.User> idleFriends(Call c, State.User me) {
        List<State.User> out = new ArrayList<>();
        for (String f : me.friends) {
            State.User u = c.st.users.get(f);
            if (u != null && State.now() - u.lastLogin > 7 * 24 * 3600) {
                out.add(u);
            }
        }
        return out;
    }

    private static Object recallList(Call c) {
        State.User me = c.has("uid") ? c.userFrom("uid") : c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : idleFriends(c, me)) {
            list.add(obj("user_id", u.uid, "des", "last seen " + UserApi.dayKey(u.lastLogin), "mobile_no",
                    u.phone == null ? "" : u.phone, "nick_name", u.name(), "os_type", "android"));
        }
        return ok("msg", list);
    }

    private static Object recallSend(Call c) {
        State.User me = c.has("uid") ? c.userFrom("uid") : c.me();
        int n = 0;
        for (State.User u : idleFriends(c, me)) {
            if (u.phone != null) {
                c.st.outbox.add(new String[] {u.phone, me.name() + " misses you on the road."});
                n++;
            }
        }
        return n == 0 ? fail("204", "nobody to remind") : ok();
    }
}
