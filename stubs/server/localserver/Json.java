/* Local stand-in for the app's server (test code): JSON replies of the CTB protocol. */
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Builds the flat reply objects: {"ret":"200","message":"", fields...}; null values are left out. */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** An ordered object of key, value pairs; pairs whose value is null are dropped. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", "200");
        m.put("message", "");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String ret, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", ret);
        m.put("message", message);
        return m;
    }

    /** ret 204 when the list is empty, else ok with the list under key (plus the extra pairs). */
    static Map<String, Object> listOr204(String key, List<?> list, Object... extra) {
        if (list.isEmpty()) {
            return fail("204", "no data");
        }
        Map<String, Object> m = ok(extra);
        m.put(key, list);
        return m;
    }

    static <T> List<T> list() {
        return new ArrayList<>();
    }

    /** A handler's refusal: becomes {"ret":ret,"message":message}. */
    static final class Fail extends RuntimeException {
        final String ret;

        Fail(String ret, String message) {
            super(message, null, false, false);
            this.ret = ret;
        }
    }
}
