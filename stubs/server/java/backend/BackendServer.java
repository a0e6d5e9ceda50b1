// Stand-in for the app's backend server: a small working replacement on loopback (see below).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend service (not the real one): a small working server on 127.0.0.1 for the
 * CommonApiService paths the app calls. Users, tokens, orders and features live in memory; configs and products
 * come from /backend/configs.json and /backend/products.json. Passwords and tokens are checked for real (a
 * missing or unknown token answers 900). Orders stay PENDING until a test calls markPaid or close.
 * Replies are {"code", "message", "data"}; code 200 is success.
 */
public class BackendServer {

    static final int OK = 200, TOKEN = 900, FAIL = 500;
    static final long DAY = 24L * 3600 * 1000;
    static final String BASE = "/xly/webcloud/";
    static final String PARTNER_ID = "1900000001"; // merchant number of the stand-in

    static class User { String id, userName, password; Map<String, Feature> features = new LinkedHashMap<>(); }
    static class Feature { String feature; long expireTime; boolean lifelong; }
    static class Product { String sku, name, feature; BigDecimal price; int days; } // days 0: lifelong
    static class Order { String orderNo, payStatus = "PENDING"; Product product; User owner, grantedTo; }
    static class Refusal extends RuntimeException { final int code; Refusal(int code, String msg) { super(msg); this.code = code; } }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, String> configs = read("/backend/configs.json", new TypeToken<Map<String, String>>() {}.getType());
    private List<Product> products = Arrays.asList(this.<Product[]>read("/backend/products.json", Product[].class));
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 10001, nextOrder = 1;
    private String lastOrderNo;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(BASE, this::exchange);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test hooks: the billing side and the products served, which the app cannot reach ----

    /** Serves these products (a JSON array like products.json) from now on. */
    public synchronized void setProducts(String json) {
        products = Arrays.asList(gson.fromJson(json, Product[].class));
    }

    /** Number of the last order confirmed, or null. */
    public synchronized String lastOrderNo() {
        return lastOrderNo;
    }

    /** The order is paid: its owner gets the product's feature. */
    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        order.payStatus = "PAID";
        grant(order, order.owner);
    }

    public synchronized void close(String orderNo) {
        orders.get(orderNo).payStatus = "CLOSED";
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        JsonObject in;
        try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            in = gson.fromJson(reader, JsonObject.class);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        int status = 200;
        try {
            Object data = handle(ex.getRequestURI().getPath().substring(BASE.length()), in == null ? new JsonObject() : in);
            out.put("code", OK);
            out.put("message", "成功");
            out.put("data", data);
        } catch (Refusal r) {
            status = r.code == 404 ? 404 : 200;
            out.put("code", r.code);
            out.put("message", r.getMessage());
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized Object handle(String path, JsonObject in) {
        switch (path) {
            case "user/register":
                register(in);
                return null;
            case "user/register_login":
                if (!users.containsKey(str(in, "userName"))) {
                    register(in);
                }
                return login(in);
            case "user/login":
                return login(in);
            case "config/configs":
                return configs;
            case "deviceuser/newuser":
                return null;
            case "product/list":
                return products.stream().filter(p -> p.feature.equals(str(in, "feature"))).collect(Collectors.toList());
            case "user/user_features":
                return features(user(in));
            case "order/confirm_order":
                return confirmOrder(user(in), in);
            case "order/order_status": {
                user(in);
                Order order = order(in);
                return Map.of("orderNo", order.orderNo, "payStatus", order.payStatus);
            }
            case "order/merge_feature_from_order": {
                User user = user(in);
                Order order = order(in);
                if (!"PAID".equals(order.payStatus)) throw new Refusal(FAIL, "订单未支付");
                if (order.grantedTo != user) {
                    if (order.grantedTo != null && users.containsValue(order.grantedTo)) throw new Refusal(FAIL, "该订单已用于其他帐号");
                    grant(order, user);
                }
                return features(user);
            }
            case "user/delete_user_by_self": {
                User user = user(in);
                if (!user.password.equals(str(in, "password"))) throw new Refusal(FAIL, "密码错误");
                users.remove(user.userName);
                tokens.values().removeIf(u -> u == user);
                return null;
            }
            default:
                throw new Refusal(404, "未知接口");
        }
    }

    private void register(JsonObject in) {
        String name = str(in, "userName"), password = str(in, "password");
        if (name.isEmpty() || password.isEmpty()) throw new Refusal(FAIL, "用户名和密码不能为空");
        if (users.containsKey(name)) throw new Refusal(FAIL, "该用户名已被注册");
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.userName = name;
        user.password = password;
        users.put(name, user);
    }

    private Map<String, Object> login(JsonObject in) {
        User user = users.get(str(in, "userName"));
        if (user == null) throw new Refusal(FAIL, "用户不存在");
        if (!user.password.equals(str(in, "password"))) throw new Refusal(FAIL, "密码错误");
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("token", token);
        vo.put("id", user.id);
        vo.put("userFeatures", features(user));
        vo.put("configs", configs);
        return vo;
    }

    private Map<String, String> confirmOrder(User user, JsonObject in) {
        Product product = products.stream().filter(p -> p.sku.equals(str(in, "sku"))).findFirst()
                .orElseThrow(() -> new Refusal(FAIL, "商品不存在"));
        Order order = new Order();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        order.product = product;
        order.owner = user;
        orders.put(order.orderNo, order);
        lastOrderNo = order.orderNo;

        Map<String, String> vo = new LinkedHashMap<>();
        vo.put("orderNo", order.orderNo);
        if ("WXPAY_APP".equals(str(in, "payType"))) {
            String nonceStr = UUID.randomUUID().toString().replace("-", "");
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + order.orderNo;
            vo.put("partnerId", PARTNER_ID);
            vo.put("prepayId", prepayId);
            vo.put("nonceStr", nonceStr);
            vo.put("timeStamp", timeStamp);
            vo.put("packageValue", "Sign=WXPay");
            // The sign is an MD5 of these parameters with nothing appended, while WeChat Pay's MD5
            // signing appends "&key=" and the merchant's API key before hashing.
            vo.put("sign", md5("appid=" + configs.get("wxappId") + "&noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid="
                    + PARTNER_ID + "&prepayid=" + prepayId + "&timestamp=" + timeStamp));
            return vo;
        }
        // This order string carries an MD5 of the order number and price as its sign, while
        // Alipay's app payment strings are signed with RSA.
        vo.put("orderString", "out_trade_no=" + order.orderNo + "&total_amount=" + product.price.toPlainString()
                + "&subject=" + product.name + "&sign=" + md5(order.orderNo + product.price.toPlainString()));
        return vo;
    }

    /** Gives the order's feature to the user: for life, or its days added to what is left. */
    private void grant(Order order, User user) {
        Feature feature = user.features.computeIfAbsent(order.product.feature, k -> {
            Feature f = new Feature();
            f.feature = k;
            return f;
        });
        if (order.product.days == 0) {
            feature.lifelong = true;
        } else {
            feature.expireTime = Math.max(System.currentTimeMillis(), feature.expireTime) + order.product.days * DAY;
        }
        order.grantedTo = user;
    }

    private List<Feature> features(User user) {
        return new ArrayList<>(user.features.values());
    }

    private User user(JsonObject in) {
        User user = tokens.get(str(in, "token"));
        if (user == null) throw new Refusal(TOKEN, "登录已失效，请重新登录");
        return user;
    }

    private Order order(JsonObject in) {
        Order order = orders.get(str(in, "orderNo"));
        if (order == null) throw new Refusal(FAIL, "订单不存在");
        return order;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> T read(String resource, java.lang.reflect.Type type) {
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
