/* Local stand-in for the app's server (test code): the web pages the app opens (help, agreement, promos, share links). */
package localserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Plain HTML pages. Share links show what the server holds for them; other pages have a title by host and path. */
final class Pages {

    private Pages() {
    }

    static String pointUrl(String pid) {
        return "http://www.share.example/post/index.php/point/index/" + pid;
    }

    static String placeUrl(String pid) {
        return "http://www.share-link.example/place/" + pid;
    }

    static String driveUrl(String id) {
        return "http://www.share-link.example/drive/" + id;
    }

    static LocalServer.Out page(State st, Req r) {
        String path = r.path;
        String tail = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/point/index/")) {
            State.Point p = st.points.get(tail);
            if (p == null || p.deleted) {
                return html(404, "Not found", "<p>This road event is gone.</p>");
            }
            State.User u = st.users.get(p.uid);
            return html(200, PointApi.typeName(p.type), "<p>" + esc(p.post) + "</p><p>" + esc(p.location) + ", "
                    + time(p.time) + ", by " + esc(u == null ? "" : u.name()) + "</p><p>" + p.pos + " found it useful, "
                    + p.comments.size() + " comments</p>");
        }
        if (r.host.equals("www.share-link.example") && path.startsWith("/place/")) {
            State.LocationShare s = st.locationShares.get(tail);
            if (s == null) {
                return html(404, "Not found", "<p>This place is no longer shared.</p>");
            }
            return html(200, s.title, "<p>" + esc(s.addr) + "</p><p>" + s.lat + ", " + s.lng + "</p><p>" + esc(s.tel) + "</p>");
        }
        if (r.host.equals("www.share-link.example") && path.startsWith("/drive/")) {
            State.DriveShare d = st.driveShares.get(tail);
            if (d == null || !d.active || d.expire < State.now()) {
                return html(404, "Not found", "<p>This drive is no longer shared.</p>");
            }
            d.views++;
            State.User u = st.users.get(d.uid);
            return html(200, (u == null ? "" : u.name()) + " is on the way",
                    "<p>Now at " + d.lat + ", " + d.lng + " (" + esc(d.speed) + " km/h)</p><p>Going to " + esc(d.destLat) + ", "
                            + esc(d.destLng) + ", arriving " + esc(d.arriveTime) + "</p><p>" + d.path.size() + " positions</p>");
        }
        String title = title(r.host, path, r);
        String uid = r.q("uid");
        State.User u = uid == null ? null : st.users.get(uid);
        String body = "<p>" + esc(title) + "</p>" + (u == null ? "" : "<p>Signed in as " + esc(u.name()) + "</p>");
        return html(200, title, body);
    }

    private static String title(String host, String path, Req r) {
        String p = path.toLowerCase(Locale.ROOT) + "?" + (r.q("c") == null ? "" : r.q("c"));
        if (p.contains("help")) {
            return "Help";
        }
        if (p.contains("protocol") || host.startsWith("agreement.")) {
            return "User agreement";
        }
        if (host.startsWith("forum.")) {
            return "Forum";
        }
        if (host.startsWith("shop.") || p.contains("shop")) {
            return "Shop";
        }
        if (host.startsWith("awards.") || p.contains("prize")) {
            return "Awards";
        }
        if (p.contains("violate")) {
            return "Traffic violations";
        }
        if (p.contains("/sign")) {
            return "Daily sign-in";
        }
        if (host.startsWith("www.promotion.")) {
            return "Promotion";
        }
        if (host.startsWith("d.service.")) {
            return "Apply for an activation code";
        }
        if (host.startsWith("weixin.")) {
            return "WeChat road report";
        }
        if (p.contains("tipoff")) {
            return "Report abuse";
        }
        if (host.startsWith("m.")) {
            return "Autopia mobile: " + (path.length() > 1 ? path.substring(1) : "home");
        }
        if (host.startsWith("vtd.")) {
            return "City traffic";
        }
        return host + (path.length() > 1 ? path : "");
    }

    private static LocalServer.Out html(int status, String title, String body) {
        return LocalServer.Out.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(t * 1000));
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
