package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's back end (sign-in, billing, ads, messages, tracking collector), which
 * can't be had here. It serves HTTPS on this machine's loopback address, with the key the build
 * makes, keeps its state in memory and computes each answer from the request. What it serves is
 * added through the static calls of its route classes, by whoever runs it.
 */
public final class StandInServer {
    public static final int PORT = 18443;

    /** Each route class registers its endpoints and clears its state. */
    private static final Runnable[][] REGISTRARS = {
        {TrackRoutes::register, TrackRoutes::reset},
        {CoinRoutes::register, CoinRoutes::reset},
        {LoginRoutes::register, LoginRoutes::reset},
        {UserCenterRoutes::register, UserCenterRoutes::reset},
        {AdRoutes::register, AdRoutes::reset},
        {PayRoutes::register, PayRoutes::reset},
        {WalletRoutes::register, WalletRoutes::reset},
    };

    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static final Map<String, String[]> ACCOUNTS_BY_DEVICE = new HashMap<>();
    private static final Map<String, String> UID_BY_TOKEN = new HashMap<>();
    private static HttpsServer server;

    private StandInServer() {
    }

    public interface Route {
        Object handle(Exchange ex) throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("standin.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::dispatch);
        for (Runnable[] registrar : REGISTRARS) {
            registrar[0].run();
        }
        server.start();
    }

    public static synchronized void reset() {
        ACCOUNTS_BY_DEVICE.clear();
        UID_BY_TOKEN.clear();
        for (Runnable[] registrar : REGISTRARS) {
            registrar[1].run();
        }
    }

    public static synchronized void route(String method, String pathRegex, Route route) {
        ROUTES.add(new Object[]{method, Pattern.compile(pathRegex), route});
    }

    /** The account of a device, made on its first sign-in: {uid, token}. */
    public static synchronized String[] signUp(String deviceId) {
        String[] account = ACCOUNTS_BY_DEVICE.get(deviceId);
        if (account == null) {
            account = new String[]{String.valueOf(10000 + ACCOUNTS_BY_DEVICE.size()), UUID.randomUUID().toString()};
            ACCOUNTS_BY_DEVICE.put(deviceId, account);
            UID_BY_TOKEN.put(account[1], account[0]);
        }
        return account;
    }

    public static synchronized String uidOf(String token) {
        return token == null ? null : UID_BY_TOKEN.get(token);
    }

    public static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // The route for signed-in accounts only; any other request gets the sign-in answer.
    static Route signedIn(Route route) {
        return ex -> ex.uid() == null ? answer(1001, "请先登录") : route.handle(ex);
    }

    private static void dispatch(HttpExchange http) throws IOException {
        Object result;
        int status = 200;
        try {
            Exchange ex = new Exchange(http);
            result = null;
            synchronized (StandInServer.class) {
                for (Object[] route : ROUTES) {
                    Matcher matcher = ((Pattern) route[1]).matcher(ex.path);
                    if (route[0].equals(ex.method) && matcher.matches()) {
                        ex.matcher = matcher;
                        result = ((Route) route[2]).handle(ex);
                        break;
                    }
                }
            }
            if (result == null) {
                status = 404;
                result = answer(404, "not found");
            }
        } catch (Exception e) {
            status = 500;
            result = "error: " + e;
        }
        byte[] bytes = result instanceof byte[] ? (byte[]) result : String.valueOf(result).getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "image/png" : result instanceof JSONObject
                ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        http.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static final class Exchange {
        public final String method;
        public final String path;
        private final HttpExchange http;
        private final Map<String, String> query = new HashMap<>();
        private final JSONObject body;
        private Matcher matcher;

        Exchange(HttpExchange http) throws IOException, JSONException {
            this.http = http;
            method = http.getRequestMethod();
            path = http.getRequestURI().getPath();
            String raw = http.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = http.getRequestBody()) {
                in.transferTo(bytes);
            }
            String text = bytes.toString("UTF-8").trim();
            body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        }

        public String group(int i) {
            return matcher.group(i);
        }

        public String query(String name) {
            return query.get(name);
        }

        public JSONObject body() {
            return body;
        }

        public String header(String name) {
            return http.getRequestHeaders().getFirst(name);
        }

        public String uid() {
            String token = header("X-Login-Token");
            return uidOf(token != null ? token : header("LoginToken"));
        }
    }
}
