// Stand-in for the remote servers the code calls (config hosts, analytics endpoints; not reachable
// here): one HTTPS server on port 443 of this machine. stubs/hosts maps the host names to 127.0.0.1
// (-Djdk.net.hosts.file), and its certificate is the build's target/stubserver.p12, which is also the
// JVM's trust store (-Djavax.net.ssl.trustStore). A GET is answered with the file
// stubs/server-files/<host>/<path> (404 when there is none); a POST is answered with the status a
// test sets (200 unless set) and recorded with its host, path, body and that status.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** One recorded POST and the status it was answered with. */
    public static final class Post {
        public final String host;
        public final String path;
        public final String body;
        public final int status;

        Post(String host, String path, String body, int status) {
            this.host = host;
            this.path = path;
            this.body = body;
            this.status = status;
        }
    }

    public static final Path FILES = Paths.get("stubs/server-files");

    private static HttpsServer server;
    private static final List<Post> posts = new ArrayList<>();
    private static volatile int postStatus = 200;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            String store = System.getProperty("javax.net.ssl.trustStore", "target/stubserver.p12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubServer::handle);
            // The dispatcher thread takes the daemon state of the thread that starts it, so that
            // the server never keeps the JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Answers every later POST with this status: 200 accepts them, any other refuses them. */
    public static void setPostStatus(int status) {
        postStatus = status;
    }

    /** The POSTs recorded so far, oldest first. */
    public static List<Post> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    public static void clearPosts() {
        synchronized (posts) {
            posts.clear();
        }
    }

    /** Waits until at least count POSTs are recorded or the time is up, and returns them. */
    public static List<Post> awaitPosts(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (posts) {
            for (long left = timeoutMillis; posts.size() < count && left > 0; left = end - System.currentTimeMillis()) {
                posts.wait(left);
            }
            return new ArrayList<>(posts);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("POST".equals(exchange.getRequestMethod())) {
                int status = postStatus;
                synchronized (posts) {
                    posts.add(new Post(host, path, new String(body, StandardCharsets.UTF_8), status));
                    posts.notifyAll();
                }
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            Path file = FILES.resolve(host + path);
            if (!"GET".equals(exchange.getRequestMethod()) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] data = Files.readAllBytes(file);
            String type = file.toString().endsWith(".json") ? "application/json"
                : URLConnection.guessContentTypeFromName(file.toString());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        } finally {
            exchange.close();
        }
    }
}
