/* Local stand-in for the app's server (test code): one HTTP request as the handlers see it. */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Host, path, query and body fields of one request. The body may be form-urlencoded or
 * multipart/form-data (file parts land in {@link #files}); a JSON or other body is kept raw.
 */
public final class Req {

    /** One uploaded file part. */
    public static final class FilePart {
        public final String field, fileName, contentType;
        public final byte[] data;

        FilePart(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    /** Lower-case host without port, e.g. "autopia.example". */
    public final String host;
    public final String path;
    /** Query parameters exactly as sent (token and code included). */
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Body fields (form or multipart text parts). */
    public final Map<String, String> body = new LinkedHashMap<>();
    public final Map<String, FilePart> files = new LinkedHashMap<>();
    public final byte[] raw;
    public final String cookieSid;

    Req(HttpExchange ex) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
        }
        if (h == null) {
            h = "";
        }
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            h = h.substring(0, colon);
        }
        this.host = h.toLowerCase(Locale.ROOT);
        this.path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
        parseForm(uri.getRawQuery(), query);
        this.raw = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(ct);
        } else if (raw.length > 0 && (ct == null || ct.toLowerCase(Locale.ROOT).contains("form-urlencoded"))) {
            parseForm(new String(raw, StandardCharsets.UTF_8), body);
        }
        String sid = null;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(LocalServer.COOKIE)) {
                        sid = kv[1].trim();
                    }
                }
            }
        }
        this.cookieSid = sid;
    }

    /**
     * A request field: the body first, then the query. The query's token and code belong to
     * the transport and are never read as fields of the CTB API (a body "code" is a real field).
     */
    public String field(String name) {
        String v = body.get(name);
        if (v == null && !name.equals("token") && !name.equals("code")) {
            v = query.get(name);
        }
        return v;
    }

    /** A query parameter, e.g. c, m, or any parameter of an outside API. */
    public String q(String name) {
        String v = query.get(name);
        return v == null ? body.get(name) : v;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k).trim(), decode(v));
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(start);
            int next = indexOf(raw, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && raw[end - 1] == '\n') {
                end -= 1;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < raw.length && raw[i] == '\r') {
            i++;
        }
        if (i < raw.length && raw[i] == '\n') {
            i++;
        }
        return i;
    }

    private void readPart(int start, int end) {
        int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int sep = 4;
        if (headEnd < 0 || headEnd > end) {
            headEnd = indexOf(raw, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            sep = 2;
        }
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null, fileName = null, type = "application/octet-stream";
        for (String line : head.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        int dataStart = headEnd + sep;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(raw, dataStart, data, 0, data.length);
        if (fileName != null) {
            files.put(name, new FilePart(name, fileName, type, data));
        } else {
            body.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
