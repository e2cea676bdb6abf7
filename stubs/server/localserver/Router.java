/* Local stand-in for the app's server (test code): sends each request to its host's handler. */
package localserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches on the host (and for the CTB API on the query's c and m; d, token and code are not
 * part of the route). Every request runs under the State lock.
 */
final class Router {

    interface Handler {
        Object handle(Call c);
    }

    private final State st;
    private final Map<String, Handler> api = new HashMap<>();

    Router(State st) {
        this.st = st;
        UserApi.register(this);
        PointApi.register(this);
        SocialApi.register(this);
        RoomApi.register(this);
        GameApi.register(this);
        Outer.register(this);
    }

    void on(String c, String m, Handler h) {
        api.put(c + "/" + m, h);
    }

    LocalServer.Out route(Req r) {
        synchronized (st) {
            String c = trim(r.q("c")), m = trim(r.q("m"));
            if ("util".equals(c) && "download".equals(m)) {
                return Outer.download(st, r);
            }
            switch (r.host) {
                case "im.example":
                case "txhb.example":
                    return ctb(r, r.host.equals("txhb.example") ? "lottery" : "im", m);
                case "traffic.example":
                    return Outer.trafficIndex(st, r);
                case "points.example":
                case "edog.example":
                    if ("getEdogPoint".equals(m)) {
                        return Outer.edogPoints(st, r);
                    }
                    break;
                case "vtd.traffic.example":
                case "vtd.example":
                case "vtd.roadhelper.example":
                    return Outer.vtd(st, r);
                case "api.weixin.qq.com":
                    return Outer.weixin(st, r);
                case "api.map.baidu.com":
                    return Outer.baidu(st, r);
                case "push.example":
                    return Outer.pushPoll(st, r);
                case "restapi.amap.com":
                    return Outer.amap(st, r);
                case "api.dianping.com":
                    return Outer.dianping(st, r);
                case "maps.googleapis.com":
                    return Outer.google(st, r);
                default:
                    break;
            }
            if (r.path.endsWith(".jsp") || r.host.equals("edog.example") && r.path.equals("/edog/Resource.irf")) {
                return Outer.oldEdog(st, r);
            }
            if (r.path.contains("index.php") && Outer.isApiHost(r.host)) {
                return c == null ? LocalServer.Out.json(Json.fail("400", "no method (c, m) in the URL")) : ctb(r, c, m);
            }
            return Pages.page(st, r);
        }
    }

    private LocalServer.Out ctb(Req r, String c, String m) {
        Call call = new Call(r, st);
        Object reply;
        if ("lottery".equals(c)) {
            m = "lottery";
        }
        Handler h = api.get(c + "/" + m);
        if (h == null) {
            reply = Json.fail("400", "no such method: c=" + c + "&m=" + m);
        } else {
            try {
                reply = h.handle(call);
            } catch (Json.Fail f) {
                reply = Json.fail(f.ret, f.getMessage());
            }
        }
        LocalServer.Out out = reply instanceof LocalServer.Out ? (LocalServer.Out) reply : LocalServer.Out.json(reply);
        out.setCookie = call.setCookie;
        return out;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
