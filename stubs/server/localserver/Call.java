/* Local stand-in for the app's server (test code): one CTB API call with its caller's session. */
package localserver;

/**
 * The request fields and the caller. The caller is found by the session cookie the server set
 * at handshake or login; without a cookie, by a URL token equal to a user's authtoken; without
 * either, by the last session opened (one app talks to this server). An unknown cookie means the
 * session is gone: calls that need a caller answer 403, and the app then handshakes again.
 */
final class Call {

    final Req req;
    final State st;
    State.Session session;
    final boolean staleCookie;
    String setCookie;

    Call(Req req, State st) {
        this.req = req;
        this.st = st;
        State.Session s = req.cookieSid == null ? null : st.sessions.get(req.cookieSid);
        boolean stale = req.cookieSid != null && s == null;
        if (s == null) {
            String token = req.query.get("token");
            if (token != null && !token.isEmpty()) {
                for (State.User u : st.users.values()) {
                    if (token.equals(u.authtoken)) {
                        s = st.newSession(u.uid, null);
                        setCookie = s.sid;
                        stale = false;
                        break;
                    }
                }
            }
        }
        if (s == null && !stale) {
            s = st.lastSession;
        }
        this.session = s;
        this.staleCookie = stale;
    }

    /** A field as sent, or null. */
    String f(String name) {
        return req.field(name);
    }

    /** A field as sent, "" when absent. */
    String s(String name) {
        String v = req.field(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return !s(name).isEmpty() && !"null".equals(s(name));
    }

    int i(String name, int def) {
        try {
            return (int) Double.parseDouble(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String name, double def) {
        try {
            double v = Double.parseDouble(s(name));
            return Double.isNaN(v) ? def : v;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The caller, or 403 (re-handshake) when there is no live session. */
    State.User me() {
        State.User u = meOrNull();
        if (u == null) {
            throw new Json.Fail("403", "session expired, please handshake again");
        }
        return u;
    }

    State.User meOrNull() {
        return session == null ? null : st.users.get(session.uid);
    }

    /** The caller, who must have logged in (not the anonymous user of the handshake). */
    State.User registered() {
        State.User u = me();
        if (u.guest) {
            throw new Json.Fail("401", "please log in first");
        }
        return u;
    }

    /** Binds the caller's session to this user (a new session when there is none). */
    void signIn(State.User u) {
        if (session == null || staleCookie || req.cookieSid == null) {
            session = st.newSession(u.uid, session == null ? null : session.udid);
        } else {
            session.uid = u.uid;
            st.lastSession = session;
        }
        setCookie = session.sid;
    }

    /** A user named by a request field, or 404. */
    State.User userFrom(String field) {
        State.User u = st.users.get(s(field));
        if (u == null) {
            throw new Json.Fail("404", "no such user");
        }
        return u;
    }

    /** Keeps the caller's last known position (for the nearby lists). */
    void locate(double lat, double lng) {
        State.User u = meOrNull();
        if (u != null && valid(lat, lng)) {
            u.lat = lat;
            u.lng = lng;
            u.locTime = State.now();
        }
    }

    static boolean valid(double lat, double lng) {
        return !Double.isNaN(lat) && !Double.isNaN(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180
                && !(lat == 0 && lng == 0);
    }
}
