/* Local stand-in for the app's server (test code): starts it and makes it the JVM's HTTP proxy. */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The local replacement for the app's servers and the outside HTTP APIs it calls.
 *
 * <p>{@link #start()} opens a proxy port on 127.0.0.1 and sets the JVM's {@code http.proxyHost} /
 * {@code http.proxyPort} (and {@code https.*} when TLS could be set up), so requests to the hosts
 * the code names (autopia.example, im.example, api.weixin.qq.com, ...) arrive here with their
 * absolute URIs. A small socket front end passes plain requests on to a JDK HttpServer and answers
 * {@code CONNECT host:443} by ending TLS itself, with a certificate made once by keytool and
 * trusted through the JVM's default SSL settings. Everything is answered from {@link State}.
 */
public final class LocalServer {

    static final String COOKIE = "CTBSESSID";

    private static final Object LOCK = new Object();
    private static volatile LocalServer running;

    private final State state = new State();
    private final Router router = new Router(state);
    private HttpServer http;
    private ServerSocket front;
    private SSLContext serverTls;
    private ExecutorService pool;

    private LocalServer() {
    }

    /** Starts the server once per JVM (class loader) and returns the proxy port. */
    public static int start() {
        synchronized (LOCK) {
            if (running == null) {
                LocalServer s = new LocalServer();
                try {
                    s.open();
                } catch (IOException e) {
                    throw new IllegalStateException("local server did not start", e);
                }
                running = s;
            }
            running.applyProxySettings();
            return running.front.getLocalPort();
        }
    }

    /** The proxy port, starting the server if needed. */
    public static int port() {
        return start();
    }

    /** The server's data: tests seed it and read what the app stored. */
    public static State state() {
        start();
        return running.state;
    }

    /**
     * Runs the server in the foreground: {@code java ... localserver.LocalServer [port]} (the port
     * of the proxy; a free one when left out).
     */
    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty("localserver.port", args[0]);
        }
        int port = start();
        System.out.println("local server: proxy 127.0.0.1:" + port
                + " (http" + (running.serverTls != null ? " and https" : "") + "); "
                + "direct: http://127.0.0.1:" + port + "/ctb_test/index.php?c=...&m=...");
        Thread.currentThread().join();
    }

    private void applyProxySettings() {
        String port = String.valueOf(front.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        if (serverTls != null) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
        }
    }

    private void open() throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        // The HttpServer's dispatcher thread takes its daemon flag from the thread that starts
        // it: start it from a daemon thread so that a JVM with the server running can end.
        Thread starter = new Thread(http::start, "localserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            serverTls = Tls.setUp();
        } catch (Exception e) {
            serverTls = null;
            System.err.println("local server: no https (" + e + ")");
        }
        front = new ServerSocket(Integer.getInteger("localserver.port", 0), 64, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "localserver-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---------------------------------------------------------------- the proxy front end

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> serveConnection(s));
            } catch (IOException e) {
                if (front.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Reads the first line: CONNECT gets a TLS tunnel ended here, anything else is passed on. */
    private void serveConnection(Socket client) {
        try {
            client.setTcpNoDelay(true);
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                head.write(b);
                if (b == '\n' || head.size() > 8192) {
                    break;
                }
            }
            String first = head.toString(StandardCharsets.ISO_8859_1);
            if (first.regionMatches(true, 0, "CONNECT ", 0, 8)) {
                while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")
                        && (b = in.read()) >= 0 && head.size() < 65536) {
                    head.write(b);
                }
                String target = first.substring(8).trim().split(" ")[0];
                OutputStream out = client.getOutputStream();
                if (serverTls == null) {
                    out.write("HTTP/1.1 502 No TLS here\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    client.close();
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
                SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(client, host, 443, true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                pipe(tls, tls.getInputStream(), new byte[0]);
            } else {
                pipe(client, in, head.toByteArray());
            }
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Joins the client to a fresh connection of the inner HttpServer, first sending what was read. */
    private void pipe(Socket client, InputStream clientIn, byte[] already) throws IOException {
        Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
        inner.setTcpNoDelay(true);
        OutputStream innerOut = inner.getOutputStream();
        innerOut.write(already);
        innerOut.flush();
        final OutputStream toInner = innerOut;
        pool.execute(() -> {
            copy(clientIn, toInner);
            try {
                inner.shutdownOutput();
            } catch (IOException ignored) {
            }
        });
        copy(inner.getInputStream(), client.getOutputStream());
        closeQuietly(inner);
        closeQuietly(client);
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[16384];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req req = new Req(ex);
            out = router.route(req);
        } catch (Exception e) {
            e.printStackTrace();
            out = Out.json(Json.fail("500", "local server: " + e));
        }
        if (out.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + out.setCookie + "; Path=/");
        }
        ex.getResponseHeaders().set("Content-Type", out.contentType);
        if (out.location != null) {
            ex.getResponseHeaders().set("Location", out.location);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(out.status, head ? -1 : (out.body.length == 0 ? -1 : out.body.length));
        if (!head && out.body.length > 0) {
            ex.getResponseBody().write(out.body);
        }
        ex.close();
    }

    /** One answer: status, type, bytes, and the session cookie to set. */
    public static final class Out {
        final int status;
        final String contentType;
        final byte[] body;
        String setCookie;
        String location;

        Out(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Out json(Object o) {
            return new Out(200, "application/json; charset=utf-8", Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Out text(int status, String type, String s) {
            return new Out(status, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- TLS

    /**
     * The certificate for the https hosts: its key store is made once with keytool and kept under
     * java.io.tmpdir; the trust store (the JDK's CAs plus this certificate) is written for each JVM.
     */
    static final class Tls {
        static final String PASS = "localserver";
        static final String[] HOSTS = {"api.weixin.qq.com", "maps.googleapis.com", "agreement.example",
                "*.example", "localhost"};

        static SSLContext setUp() throws Exception {
            File dir = new File(System.getProperty("java.io.tmpdir"), "localserver-tls-1");
            File keys = new File(dir, "server.p12");
            if (!keys.isFile()) {
                makeKeys(dir, keys);
            }
            KeyStore ks = load(keys);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);

            // Clients: the JVM's trust store now also trusts the local certificate.
            KeyStore ts = trustStore(ks.getCertificate("local"));
            File trust = File.createTempFile("localserver-trust", ".p12");
            trust.deleteOnExit();
            try (OutputStream o = new FileOutputStream(trust)) {
                ts.store(o, PASS.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            return server;
        }

        private static KeyStore load(File f) throws Exception {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(f)) {
                ks.load(in, PASS.toCharArray());
            }
            return ks;
        }

        /** Writes a new key store next to keys and moves it into place (the last writer wins). */
        private static void makeKeys(File dir, File keys) throws Exception {
            dir.mkdirs();
            File tmpKeys = File.createTempFile("server", ".p12", dir);
            tmpKeys.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (int i = 0; i < HOSTS.length; i++) {
                san.append(i > 0 ? "," : "").append("dns:").append(HOSTS[i]);
            }
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=local stand-in server",
                    "-ext", san.toString(), "-keystore", tmpKeys.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
            byte[] log = p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("keytool: " + new String(log, StandardCharsets.UTF_8));
            }
            if (!tmpKeys.renameTo(keys)) {
                throw new IOException("could not keep the certificate in " + dir);
            }
        }

        /** The JDK's trusted CAs and the local certificate. */
        private static KeyStore trustStore(Certificate local) throws Exception {
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                try (InputStream in = new FileInputStream(cacerts)) {
                    KeyStore ca = KeyStore.getInstance(KeyStore.getDefaultType());
                    ca.load(in, null);
                    for (String alias : java.util.Collections.list(ca.aliases())) {
                        if (ca.isCertificateEntry(alias)) {
                            ts.setCertificateEntry(alias, ca.getCertificate(alias));
                        }
                    }
                } catch (Exception ignored) {
                    // the local certificate alone is enough here
                }
            }
            ts.setCertificateEntry("localserver", local);
            return ts;
        }
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
