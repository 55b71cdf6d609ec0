// Stand-in for the remote servers the code calls (config hosts, analytics endpoints; not reachable
// here): one HTTPS server on port 443 of this machine. The build's target/hosts (-Djdk.net.hosts.file,
// made from stubs/hosts) maps the host names to a loopback address of this checkout, on which the
// server listens, and its certificate is the build's target/stubserver.p12, which is also the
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
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** One recorded POST and the status it was answered with. */
    public static final class Post {
        public final String host;
        public final String path;
        public final String body;
        public final int status;

        Post(Object[] record) {
            this.host = (String) record[0];
            this.path = (String) record[1];
            this.body = (String) record[2];
            this.status = (Integer) record[3];
        }
    }

    public static final Path FILES = Paths.get("stubs/server-files");

    /**
     * Robolectric loads this class once per sandbox, beside the test class loader's copy, so the
     * server's state is kept where every copy finds it: in the system properties, under this key, as
     * JDK types only ({posts as a List of {host, path, body, status}, the POST status}).
     */
    private static final String STATE = "stubserver.state";

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(STATE) != null) {
                return;
            }
            try {
                properties.put(STATE, serve());
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
    }

    private static Object[] serve() throws Exception {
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

        Object[] state = {new ArrayList<Object[]>(), new AtomicInteger(200)};
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> handle(exchange, state));
        // The dispatcher thread takes the daemon state of the thread that starts it, so that the
        // server never keeps the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return state;
    }

    /** The address of the first line of the JVM's hosts file: the one its host names map to. */
    private static String address() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : Files.readAllLines(Paths.get(hosts))) {
                String[] fields = line.replaceFirst("#.*", "").trim().split("\\s+");
                if (fields.length > 1) {
                    return fields[0];
                }
            }
        }
        return "127.0.0.1";
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> records() {
        return (List<Object[]>) state()[0];
    }

    private static Object[] state() {
        Object[] state = (Object[]) System.getProperties().get(STATE);
        if (state == null) {
            throw new IllegalStateException("StubServer.start() was not called");
        }
        return state;
    }

    /** Answers every later POST with this status: 200 accepts them, any other refuses them. */
    public static void setPostStatus(int status) {
        ((AtomicInteger) state()[1]).set(status);
    }

    /** The POSTs recorded so far, oldest first. */
    public static List<Post> posts() {
        List<Object[]> records = records();
        synchronized (records) {
            List<Post> posts = new ArrayList<>();
            for (Object[] record : records) {
                posts.add(new Post(record));
            }
            return posts;
        }
    }

    public static void clearPosts() {
        List<Object[]> records = records();
        synchronized (records) {
            records.clear();
        }
    }

    /** Waits until at least count POSTs are recorded or the time is up, and returns them. */
    public static List<Post> awaitPosts(int count, long timeoutMillis) throws InterruptedException {
        List<Object[]> records = records();
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (records) {
            for (long left = timeoutMillis; records.size() < count && left > 0; left = end - System.currentTimeMillis()) {
                records.wait(left);
            }
        }
        return posts();
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange, Object[] state) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("POST".equals(exchange.getRequestMethod())) {
                int status = ((AtomicInteger) state[1]).get();
                List<Object[]> records = (List<Object[]>) state[0];
                synchronized (records) {
                    records.add(new Object[] {host, path, new String(body, StandardCharsets.UTF_8), status});
                    records.notifyAll();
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
