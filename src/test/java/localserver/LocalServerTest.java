/*
 * Drives LocalServer through real HttpURLConnection requests. Each test calls LocalServer.start()
 * first, then checks the JSON "ret" codes and the server state read through LocalServer.state().
 * Client turns key/value pairs into a form body, appends fixed token and code query parameters,
 * and replays the session cookie. A handshake therefore opens a session that later calls on the
 * same Client share. Phones, udids and latitudes are random so that tests and runs do not collide
 * in the one shared server.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The local server's own rules, over real HTTP through the JVM proxy setting it makes (the app's
 * tests reach it the same way). Run in the shared Robolectric sandbox so that there is one server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    /**
     * Base of every request. The c and m query parameters pick the handler; an unknown pair
     * answers ret 400.
     */
    private static final String API = "http://autopia.example/ctb_test/index.php?";

    /** One client: keeps the session cookie like the app's HTTP client. */
    private static final class Client {
        /**
         * Only the name=value part of the Set-Cookie header, sent back as the Cookie header. It
         * stays null until the server sets one.
         */
        String cookie;

        JsonObject post(String query, String... kv) throws Exception {
            StringBuilder body = new StringBuilder();
            // kv alternates names and values; the i + 1 < kv.length bound drops a trailing name
            // that has no value. Only the values are URL-encoded, e.g. ("post", "slow traffic")
            // becomes "post=slow+traffic".
            for (int i = 0; i + 1 < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            // The query string is appended as given, unencoded, and token=t&code=1 go onto every
            // call.
            HttpURLConnection c = (HttpURLConnection) new URL(API + query + "&token=t&code=1").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            // Writing the body sends the request, so the response headers can only be read after
            // this block.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A response without Set-Cookie keeps the old cookie, so one session lasts across
            // calls. For example, "CTBSESSID=abc; Path=/" keeps "CTBSESSID=abc".
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) {
                cookie = set.split(";")[0];
            }
            // The body must be one JSON object; anything else throws.
            return JsonParser.parseString(read(c)).getAsJsonObject();
        }

        /**
         * Opens a session as a new device (random udid) with platform 2, os 15 and version 1.0.
         * The reply carries ret and, as the favourites test uses it, the session's uid.
         */
        JsonObject handshake() throws Exception {
            return post("c=user&m=hs&d=passport", "udid", "udid-" + new Random().nextInt(1_000_000), "platform", "2",
                    "os", "15", "ver", "1.0");
        }
    }

    private static String read(HttpURLConnection c) throws Exception {
        // HttpURLConnection.getInputStream throws for a status of 400 or above, so error bodies
        // are read from getErrorStream instead.
        try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String newPhone() {
        // "139" plus eight zero-padded digits gives an 11-digit phone; e.g. 42 becomes
        // 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    @Test
    public void aRegisteredUserLogsInOnlyWithTheRightPassword() throws Exception {
        LocalServer.start();
        Client app = new Client();
        assertEquals("200", app.handshake().get("ret").getAsString());
        String phone = newPhone();
        // register issues a code for the phone. The same code is read back from the server state
        // and from the response, so both must agree.
        JsonObject sent = app.post("c=user&m=register&d=passport", "phone", phone);
        assertEquals("200", sent.get("ret").getAsString());
        String code = LocalServer.state().lastCode(phone);
        assertEquals(code, sent.get("code").getAsString());

        // A wrong code gets 401. The right code then registers the phone with pw1 and returns its
        // uid. Registering the same phone again answers 410.
        assertEquals("401", app.post("c=user&m=auth&d=passport", "phone", phone, "code", "000000x", "pass", "pw1", "uname", "")
                .get("ret").getAsString());
        JsonObject reg = app.post("c=user&m=auth&d=passport", "phone", phone, "code", code, "pass", "pw1", "uname", "");
        assertEquals("200", reg.get("ret").getAsString());
        assertEquals("410", app.post("c=user&m=register&d=passport", "phone", phone).get("ret").getAsString());
        app.post("c=user&m=logout&d=passport");

        // After logout, login checks the password set at auth: pw2 gets 401, and pw1 gets 200 with
        // the same uid. getinfo with an empty uid answers for the session's own user.
        assertEquals("401", app.post("c=user&m=login&d=passport", "username", phone, "password", "pw2").get("ret").getAsString());
        JsonObject in = app.post("c=user&m=login&d=passport", "username", phone, "password", "pw1");
        assertEquals("200", in.get("ret").getAsString());
        assertEquals(reg.get("uid").getAsString(), in.get("uid").getAsString());
        assertEquals(reg.get("uid").getAsString(),
                app.post("c=user&m=getinfo&d=passport", "uid", "").get("uid").getAsString());
    }

    @Test
    public void aSavedFavouriteComesBackToItsOwnerOnly() throws Exception {
        LocalServer.start();
        Client app = new Client();
        // The handshake's uid is the session owner that favourites are stored under.
        String uid = app.handshake().get("uid").getAsString();
        // favoritesJson is a whole JSON array sent as one form value.
        String favs = "[{\"Name\":\"Home\",\"Address\":\"Chang'an Avenue\",\"Type\":\"1\",\"Latitude\":\"39.9\",\"Longitude\":\"116.4\"}]";
        assertEquals("200", app.post("c=favorites&m=updateuserfavorites&d=favorites", "favoritesJson", favs).get("ret").getAsString());

        JsonArray back = app.post("c=favorites&m=getuserfavorites&d=favorites").getAsJsonArray("Favorites");
        assertEquals(1, back.size());
        assertEquals("Home", back.get(0).getAsJsonObject().get("Name").getAsString());
        // Each returned favourite carries its owner as user_id, and the server state holds the
        // same entry under that uid.
        assertEquals(uid, back.get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals("Home", LocalServer.state().favorites(uid).get(0).get("Name"));

        // A second Client, with its own handshake and cookie, sees none of the first one's
        // favourites.
        Client other = new Client();
        other.handshake();
        assertEquals(0, other.post("c=favorites&m=getuserfavorites&d=favorites").getAsJsonArray("Favorites").size());
    }

    @Test
    public void aReportedEventShowsUpOnlyInTheMapAroundIt() throws Exception {
        LocalServer.start();
        Client app = new Client();
        app.handshake();
        // A random latitude from 30.000 to 30.999, so repeated runs against one server report at
        // different places.
        double lat = 30 + new Random().nextInt(1000) / 1000.0;
        // report takes coordinates as integers of degrees times 1e5: 30.5 becomes 3050000, and
        // 11640000 is 116.4, which lies inside the query boxes below.
        JsonObject rep = app.post("c=point&m=report", "lat", String.valueOf((int) (lat * 1e5)), "lng", "11640000", "type", "8",
                "dir", "90", "speed", "12", "post", "slow traffic");
        assertEquals("200", rep.get("ret").getAsString());
        String pid = rep.get("pid").getAsString();
        // A second report of the same type at the same place, right after the first, answers ret
        // 4094 instead of 200.
        assertEquals("4094", app.post("c=point&m=report", "lat", String.valueOf((int) (lat * 1e5)), "lng", "11640000",
                "type", "8").get("ret").getAsString());

        // get_near_user takes a box from blat to tlat and from blng to tlng in decimal degrees.
        // Here it reaches 0.01 on each side of the point, so the point must be listed.
        JsonObject near = app.post("c=points&m=get_near_user", "tlat", String.valueOf(lat + 0.01), "tlng", "116.41",
                "blat", String.valueOf(lat - 0.01), "blng", "116.39", "limit", "100");
        boolean found = false;
        for (int i = 0; i < near.getAsJsonArray("points").size(); i++) {
            found |= pid.equals(near.getAsJsonArray("points").get(i).getAsJsonObject().get("pid").getAsString());
        }
        assertTrue(found);
        // A box from lat+1 to lat+1.01 lies a degree north of the point and must not list it.
        JsonObject far = app.post("c=points&m=get_near_user", "tlat", String.valueOf(lat + 1.01), "tlng", "116.41",
                "blat", String.valueOf(lat + 1), "blng", "116.39", "limit", "100");
        for (int i = 0; i < far.getAsJsonArray("points").size(); i++) {
            assertTrue(!pid.equals(far.getAsJsonArray("points").get(i).getAsJsonObject().get("pid").getAsString()));
        }
    }

    @Test
    public void unknownMethodsAndLostSessionsGetErrorRets() throws Exception {
        LocalServer.start();
        Client app = new Client();
        app.handshake();
        // An unknown c/m pair answers ret 400.
        assertEquals("400", app.post("c=nothing&m=here").get("ret").getAsString());
        // Swapping in an unknown session id makes a session-bound call answer 403.
        app.cookie = "CTBSESSID=gone";
        assertEquals("403", app.post("c=favorites&m=getuserfavorites&d=favorites").get("ret").getAsString());
    }

    @Test
    public void httpsHostsAnswerThroughTheProxyToo() throws Exception {
        LocalServer.start();
        // Seeds a WeChat user for the code wx-code-1. The token exchange for that code must then
        // give an access_token and openid, and userinfo with those must give the seeded nickname.
        LocalServer.state().addWeChatUser("wx-code-1", "Driver Li", 1);
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.weixin.qq.com/sns/oauth2/access_token"
                + "?appid=a&secret=s&code=wx-code-1&grant_type=authorization_code").openConnection();
        JsonObject token = JsonParser.parseString(read(c)).getAsJsonObject();
        assertNotNull(token.get("access_token"));
        c = (HttpURLConnection) new URL("https://api.weixin.qq.com/sns/userinfo?openid=" + token.get("openid").getAsString()
                + "&access_token=" + token.get("access_token").getAsString()).openConnection();
        assertEquals("Driver Li", JsonParser.parseString(read(c)).getAsJsonObject().get("nickname").getAsString());
    }
}
