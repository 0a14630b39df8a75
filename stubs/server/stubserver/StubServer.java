// Stand-in for the app's backend (not available): a plain JDK HTTPS server answering the app's API on
// 127.0.0.1:8080 by path alone (host ignored), and its images on 127.0.0.1:8082, with the certificate that
// stubs/tls.sh makes. Endpoints are in Api.java, the in-memory state and seed data in State.java.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final int API_PORT = 8080, IMG_PORT = 8082, PAGE_SIZE = 10;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One endpoint: gets the form (and query) fields; returns the envelope's data (a byte[] is sent as a PNG), or throws fail(message). */
    public interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    /** A business error: answered with HTTP 200 and meta.status=false. */
    public static class Fail extends RuntimeException {
        final Object data;

        Fail(String message, Object data) {
            super(message);
            this.data = data;
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Stand-in only: paths whose next call is answered broken ("error": HTTP 500; "empty": HTTP 200, no body). */
    static final Map<String, String> BREAK_NEXT = new ConcurrentHashMap<>();
    private static boolean started;

    /** Adds an endpoint; path as after the port, without the leading slash, e.g. "user/getUserInfo.json". */
    public static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(true, "成功", data);
    }

    public static Fail fail(String message) {
        return new Fail(message, null);
    }

    /** A business error whose envelope carries data too (a code such as "1003"). */
    public static Fail fail(String message, Object data) {
        return new Fail(message, data);
    }

    private static Map<String, Object> envelope(boolean status, String message, Object data) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("status", status);
        meta.put("message", message);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("meta", meta);
        m.put("data", data);
        return m;
    }

    /** One page (1-based, PAGE_SIZE long) of a list: {total, pages, records}. */
    public static Map<String, Object> page(List<?> all, String pageParam) {
        int page = pageParam == null || pageParam.trim().isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageParam.trim()));
        int total = all.size(), from = Math.min(total, (page - 1) * PAGE_SIZE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", total);
        m.put("pages", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        m.put("records", new ArrayList<Object>(all.subList(from, Math.min(total, from + PAGE_SIZE))));
        return m;
    }

    /**
     * Starts the server once per test JVM, in a JVM of its own: the test host puts its own TLS provider first in
     * its JVM, under which the JDK's TLS server can't start. A port already answering is taken to be a running
     * instance; the server's JVM ends with the one that started it, and its log is target/stub-server.log.
     */
    public static synchronized void ensureStarted() throws Exception {
        if (started || answers(API_PORT)) return;
        started = true;
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                StubServer.class.getName()).redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (long end = System.currentTimeMillis() + 30000; !(answers(API_PORT) && answers(IMG_PORT)); Thread.sleep(100)) {
            if (!server.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("stand-in server did not start");
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Serves both ports until the JVM ends. */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        Api.register();
        AccountApi.register();
        ShopApi.register();
        DiscoverApi.register();
        CreditApi.register();
        OrderApi.register();
        MsgApi.register();
        ExecutorService exec = Executors.newSingleThreadExecutor();
        listen(API_PORT, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serveApi(ex);
            }
        }, exec);
        listen(IMG_PORT, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] b = State.images.get(ex.getRequestURI().getPath());
                if (b == null) b = png(plainImage(ex.getRequestURI().getPath()));
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
                send(ex, 200, type == null ? "image/png" : type, b);
            }
        }, exec);
        new CountDownLatch(1).await();
    }

    private static void listen(int port, HttpHandler handler, ExecutorService exec) {
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", handler);
            server.setExecutor(exec);
            server.start();
            System.out.println("[stub] listening on 127.0.0.1:" + port);
        } catch (BindException e) {
            System.out.println("[stub] port " + port + " in use: taking it for a running stand-in server");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The TLS context with the stand-in certificate (target/stub-tls.p12, made by stubs/tls.sh); the JDK's own
     * provider, whatever provider the test host puts first. */
    private static SSLContext tls() {
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        System.out.println("[stub] " + ex.getRequestMethod() + " /" + path + " " + p);
        String broken = BREAK_NEXT.remove(path);
        if (broken != null) {
            send(ex, "empty".equals(broken) ? 200 : 500, "text/plain;charset=UTF-8", new byte[0]);
            return;
        }
        Handler h = ROUTES.get(path);
        if (h == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no such path: /" + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object out;
        try {
            Object data = h.handle(p);
            if (data instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) data);
                return;
            }
            out = ok(data);
        } catch (Fail e) {
            out = envelope(false, e.getMessage(), e.data);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** A plain placeholder: one solid colour derived from the name. */
    static BufferedImage plainImage(String name) {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.4f, 0.85f)));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        return img;
    }

    /** The picture code: the text drawn plainly on a plain background. */
    static BufferedImage codeImage(String code) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 120, 44);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x333333));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(code, 18, 33);
        g.dispose();
        return img;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
