/*
 * Stand-in for the app's server, which can't be had: a small working server on 127.0.0.1
 * (the JDK's HttpServer), one handler dispatching on the form field "action", state in memory
 * seeded from seed.json. Every reply is {"success": n, "msg": "...", "data": ...}, computed from
 * that state and the request; an action that carries user_id with an unknown id or a wrong token
 * answers success 2.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public interface Action {
        JsonObject run(Map<String, String> p);
    }

    /** The whole state, seeded from seed.json: users, stores, desks, ... */
    public final JsonObject state;
    private final Map<Integer, Action> actions = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            state = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The action codes, one table (1001 login, 2005 game share, 3002 mall goods, 3020 takeout orders,
        // 5001 system messages, 5002 message records, 6002 coupon list and 1002 home data are the stand-in's
        // own free codes).
        on(1001, this::login);
        on(1008, this::desks);

        // takeout and orders
        Takeout takeout = new Takeout(this);
        on(3004, takeout::goods);
        on(3006, takeout::cart);
        on(3008, takeout::stores);
        on(3012, takeout::submit);
        on(3013, takeout::saveCart);
        on(3018, takeout::finish);
        on(3019, takeout::cancel);
        on(4032, takeout::addresses);
        MyOrders myOrders = new MyOrders(this);
        on(3020, myOrders::takeout);
        on(4022, myOrders::buy);

        // prize wheel and scratch card
        Games games = new Games(this);
        on(2001, games::wheel);
        on(2002, games::spin);
        on(2003, games::card);
        on(2004, games::scratch);
        on(2005, games::share);

        // stored-value card
        Card card = new Card(this);
        on(1012, card::records);
        on(1028, card::balance);
        on(1037, card::plans);
        on(1038, card::order);

        // coupons and messages
        CouponsMessages coupons = new CouponsMessages(this);
        on(6001, coupons::forPayment);
        on(6002, coupons::list);
        on(5001, coupons::messages);
        on(5002, coupons::records);
        on(1016, coupons::reply);
        on(1017, coupons::delete);

        // points mall and pay password
        Mall mall = new Mall(this);
        on(3002, mall::list);
        on(3003, mall::exchange);
        on(4009, mall::payPassword);

        // start-up: config, home, sign-in, version
        Home home = new Home(this);
        on(1002, home::home);
        on(1003, home::signStatus);
        on(1004, home::signIn);
        on(1011, home::config);
        on(1027, home::share);
        on(4023, home::version);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    private void on(int action, Action handler) {
        actions.put(action, handler);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app posts to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    /** The address of one of the pages the config (1011) names. */
    public String pageUrl(String name) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/page/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/page/")) {
            String page = path.substring(6);
            send(exchange, "text/html", "<html><head><title>" + page + "</title></head><body>" + page + "</body></html>");
            return;
        }
        JsonObject reply;
        try {
            reply = dispatch(form(exchange.getRequestBody()));
        } catch (RuntimeException e) {
            reply = fail("服务器错误：" + e);
        }
        send(exchange, "application/json", new Gson().toJson(reply));
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public synchronized JsonObject dispatch(Map<String, String> p) {
        Action action = actions.get(Integer.parseInt(p.getOrDefault("action", "0")));
        if (action == null) {
            return fail("未知的请求");
        }
        if (p.containsKey("user_id")) {
            JsonObject user = find("users", p.get("user_id"));
            if (user == null || !str(user, "token").equals(p.get("token"))) {
                return reply(2, "请先登录", null);
            }
        }
        return action.run(p);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    // ---- helpers for the actions ----

    public static JsonObject reply(int success, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        return reply(1, "成功", data);
    }

    public static JsonObject fail(String msg) {
        return reply(0, msg, null);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The element of state[list] whose "id" is id, or null. */
    public JsonObject find(String list, String id) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page pageNo (from 1, five a page) of a list. */
    public static JsonArray page(JsonArray all, Map<String, String> p) {
        JsonArray page = new JsonArray();
        int from = (Integer.parseInt(p.get("pageNo")) - 1) * 5;
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + 5); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** Gives a user a coupon of type 1 (an exchange coupon for any store) worth money, as the mall and the games hand them out. */
    public void addCoupon(String userId, String title, String money) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", "m" + state.getAsJsonArray("coupons").size());
        coupon.addProperty("user_id", userId);
        coupon.addProperty("store_id", "");
        coupon.addProperty("type", "1");
        coupon.addProperty("title", title);
        coupon.addProperty("money", money);
        coupon.addProperty("trade_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        state.getAsJsonArray("coupons").add(coupon);
    }

    /** The elements of state[list] whose key equals value. */
    public JsonArray where(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- actions ----

    /** 1001 login: phone and password of a seeded user. */
    private JsonObject login(Map<String, String> p) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "phone").equals(p.get("phone")) && str(u, "password").equals(p.get("password"))) {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"id", "token", "nickname", "user_img"}) {
                    data.add(key, u.get(key));
                }
                return ok(data);
            }
        }
        return fail("手机号或密码错误");
    }

    /** 1008 the desks of a store. */
    private JsonObject desks(Map<String, String> p) {
        return ok(where("desks", "store_id", p.get("store_id")));
    }
}
