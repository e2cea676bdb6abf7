/*
 * Tests NetManager against an in-process HttpServer set as the JVM's HTTP proxy, so requests sent
 * through the proxy settings reach its handler. The handler records every request in seen and
 * picks a reply from the m= method in the query. Login sets a session cookie unless the body
 * contains "wrong", logout fails once with 403 and then succeeds, following gets non-JSON, and
 * anything else gets a 401. startServer and stopServer save and restore the proxy properties
 * around each test. sendByTask pumps the main looper until one of the callbacks fires.
 */
package com.velnovex.net.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.chatroom.UploadRecord;
import com.velnovex.net.protocal.model.friend.FriendsList;
import com.velnovex.net.protocal.model.user.UserLogin;
import com.velnovex.net.protocal.model.user.UserLogout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How NetManager/NetTask send a model and sort its reply (the rules every server call rests on),
 * against a small HTTP server that stands as the JVM's proxy and answers per method name.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    /** One request as the server saw it. */
    static class Seen {
        /**
         * Raw request URI, first Cookie and Content-Type headers, and the body decoded as UTF-8.
         */
        String uri, cookie, contentType, body;
    }

    private HttpServer server;
    /**
     * Written from the server's handler threads and read by the test, so adds are synchronized on
     * the list.
     */
    private final List<Seen> seen = new ArrayList<Seen>();
    /**
     * Counts logout requests; only the first one gets the 403.
     */
    private int logouts;
    private String oldHost, oldPort;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the proxy
        // property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Seen s = new Seen();
            s.uri = exchange.getRequestURI().toString();
            s.cookie = exchange.getRequestHeaders().getFirst("Cookie");
            s.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            // Reads the request body until read stops returning data.
            for (int n; (n = in.read(buf)) > 0;) {
                bo.write(buf, 0, n);
            }
            s.body = bo.toString("UTF-8");
            synchronized (seen) {
                seen.add(s);
            }
            String q = exchange.getRequestURI().getRawQuery();
            String reply;
            // Login is checked first, so a login whose body contains "wrong" falls through to the
            // final 401 branch.
            if (q.contains("m=login") && !s.body.contains("wrong")) {
                exchange.getResponseHeaders().add("Set-Cookie", "CTBSESSID=s1; Path=/");
                reply = "{\"ret\":\"200\",\"message\":\"\",\"uid\":\"42\",\"uname\":\"bob\",\"authtoken\":\"tk\"}";
            } else if (q.contains("m=sendChat")) {
                reply = "{\"ret\":\"200\",\"voice\":\"v1.amr\",\"chat_id\":\"7\"}";
            } else if (q.contains("m=hs")) {
                reply = "{\"ret\":\"200\",\"hs_status\":\"1\"}";
            } else if (q.contains("m=logout") && logouts++ == 0) {
                reply = "{\"ret\":\"403\",\"message\":\"hand shake first\"}";
            } else if (q.contains("m=logout")) {
                reply = "{\"ret\":\"200\",\"new_user_id\":\"43\"}";
            } else if (q.contains("m=following")) {
                reply = "<html>not json";
            } else {
                reply = "{\"ret\":\"401\",\"message\":\"wrong password\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // HTTP status is always 200; success or failure is carried by ret inside the JSON.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // Earlier values are kept so stopServer can put them back.
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        // A null saved value means the property was absent, so it is cleared instead of being set
        // to null.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Sends the model through requestByTask and returns which callback got what. */
    private static String[] sendByTask(BaseData request) throws InterruptedException {
        // outcome[0] names the callback that fired; outcome[1] holds ret, or "ret:message" on
        // failure.
        final String[] outcome = new String[2];
        NetManager.getInstance().requestByTask(request, new RespListener() {
            public void onSuccess(BaseData data) {
                outcome[0] = "success";
                outcome[1] = data.getRet();
            }

            public boolean onFailed(BaseData data) {
                outcome[0] = "failed";
                outcome[1] = data.getRet() + ":" + data.getMessage();
                return false;
            }

            public void onNetError(BaseData data) {
                outcome[0] = "netError";
            }
        });
        // Polls up to 3000 times at 10 ms, about 30 s, idling the main looper so posted callbacks
        // run; on timeout the array stays null.
        for (int i = 0; i < 3000 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    @Test
    public void postsTheFieldsToTheModelsAddressAndParsesTheReplyIntoItsClass() {
        UserLogin request = new UserLogin("13800000000", "secret1");
        // A value set on _key is expected back on the reply object.
        request._key = "tag";

        UserLogin reply = NetManager.getInstance().requestSync(request);

        assertNotNull(reply);
        assertEquals("200", reply.getRet());
        assertEquals("42", reply.uid);
        assertEquals("tk", reply.authtoken);
        assertEquals("tag", reply._key);
        Seen s = seen.get(0);
        assertTrue(s.uri, s.uri.startsWith("http://autopia.example/ctb_test/index.php?c=user&m=login&d=passport&code="));
        // The URL must end in a token of 32 lowercase hex characters.
        assertTrue(s.uri, s.uri.matches(".*&token=[0-9a-f]{32}$"));
        // The form body lists the fields in key order, url-encoded.
        assertEquals("password=secret1&username=13800000000", s.body);
        assertTrue(s.contentType, s.contentType.startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void keepsTheSessionCookieForLaterRequests() {
        NetManager.getInstance().requestSync(new UserLogin("13800000000", "secret1"));
        NetManager.getInstance().requestSync(new UserLogin("13800000000", "secret1"));

        // The second request carries the session cookie set by the first login reply.
        assertEquals("CTBSESSID=s1", seen.get(1).cookie);
    }

    @Test
    public void sendsAFileItemAsAMultipartFilePart() throws Exception {
        File voice = File.createTempFile("voice", ".amr");
        FileOutputStream fo = new FileOutputStream(voice);
        // Known file content so the test can find it again in the multipart body.
        fo.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        fo.close();
        UploadRecord request = new UploadRecord("110", new FileItem("voice_1.amr", voice.getPath(), "audio/amr"), "0", "hi");

        UploadRecord reply = NetManager.getInstance().requestSync(request);

        assertEquals("v1.amr", reply._voice);
        Seen s = seen.get(0);
        assertTrue(s.contentType, s.contentType.startsWith("multipart/form-data"));
        // The file goes as a part named voice carrying the FileItem's name, and plain fields such
        // as cityid go as their own parts.
        assertTrue(s.body, s.body.contains("name=\"voice\"; filename=\"voice_1.amr\""));
        assertTrue(s.body, s.body.contains("#!AMR"));
        assertTrue(s.body, s.body.contains("name=\"cityid\""));
    }

    @Test
    public void sortsRepliesIntoSuccessFailureAndNetError() throws Exception {
        assertEquals("success", sendByTask(new UserLogin("1", "2"))[0]);

        String[] failed = sendByTask(new UserLogin("1", "wrong"));
        assertEquals("failed", failed[0]);
        assertEquals("401:wrong password", failed[1]);

        // This request is expected to end in onNetError rather than either JSON outcome.
        assertEquals("netError", sendByTask(new FriendsList())[0]);

        // With the server stopped, requestSync returns null instead of a reply.
        server.stop(0);
        assertNull(NetManager.getInstance().requestSync(new UserLogin("1", "2")));
    }

    @Test
    public void aStaleSessionHandShakesAsTheCurrentUserAndSendsAgain() throws Exception {
        NetManager.getInstance().initHandShake(RuntimeEnvironment.getApplication(), null, null);
        CurrentUserData.getInstance().uid = "42";
        CurrentUserData.getInstance().authtoken = "tk";

        // The first logout gets 403, so the client hand-shakes with m=hs posting the current uid
        // and authtoken, then resends logout: three requests in that order.
        String[] outcome = sendByTask(new UserLogout());

        assertEquals("success", outcome[0]);
        assertEquals(3, seen.size());
        assertTrue(seen.get(1).uri, seen.get(1).uri.contains("m=hs"));
        assertTrue(seen.get(1).body, seen.get(1).body.contains("uid=42"));
        assertTrue(seen.get(1).body, seen.get(1).body.contains("authtoken=tk"));
        assertTrue(seen.get(2).uri, seen.get(2).uri.contains("m=logout"));
    }
}
