/*
 * STAND-IN for the game platform's server, which cannot be had here. A plain HTTP server on
 * 127.0.0.1 at a port the caller picks (0: any free one), state in memory, every answer computed
 * from the request. It speaks the SDK's protocol: signed form posts to api.php?ac=..., JSON replies
 * {status, msg, data} with status 1 for success and 0 for a refusal. Codes "sent by SMS" are kept
 * here for the caller to read (codeFor); orders stay unpaid unless the caller marks one paid.
 */
package platformstub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class PlatformServer {

    /** A user account. */
    static class User {
        String uid, name, password, telphone = "", realName = "", idCard = "", age = "";
    }

    /** A sub-account of a user. */
    static class Sub {
        String id, name, status = "no";
    }

    /** A posted order. */
    static class Order {
        Map<String, String> fields;
        boolean paid;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final String signKey;
    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<Sub>> subs = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUid = 10001;
    private int nextSub = 1;
    private int nextQuickName = 1;

    public PlatformServer(int port, String signKey) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL the game's BASE_HOST_NAME points at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code "sent" to phone for purpose (reg, lostPasswd, code). */
    public synchronized String codeFor(String phone, String purpose) {
        return codes.get(purpose + ":" + phone);
    }

    public synchronized void markPaid(String cpOrderId) {
        orders.get(cpOrderId).paid = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(read(exchange.getRequestBody()));
        String ac = query.getOrDefault("ac", "");
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            if (path.startsWith("/page/")) {
                html(exchange, page(path.substring("/page/".length()), base));
            } else if (path.equals("/index.php") && ac.equals("play")) {
                html(exchange, "<html><body><h1>Game " + escape(query.get("id")) + "</h1></body></html>");
            } else if (path.equals("/api.php") && ac.equals("pay")) {
                html(exchange, pay(form));
            } else if (path.equals("/api.php")) {
                json(exchange, api(ac, form, base));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject api(String ac, Map<String, String> p, String base) {
        if (!signed(p)) {
            return refuse("签名错误");
        }
        switch (ac) {
            case "version":
                return ok("ok", config(base));
            case "captcha":
                return captcha(p);
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "forget":
                return forget(p);
            case "user":
                return bindPhone(p);
            case "idcard":
                return idCard(p);
            case "account":
                return account(p);
            case "role":
                return users.containsKey(p.get("uid"))
                        ? ok("角色已上传：" + p.get("roleName") + " Lv." + p.get("roleLevel"), null)
                        : refuse("请先登录");
            default:
                return refuse("未知接口：" + ac);
        }
    }

    private JsonObject config(String base) {
        Map<String, Object> floatBall = new LinkedHashMap<>();
        floatBall.put("status", "yes");
        floatBall.put("kefuUrl", base + "page/kefu");
        floatBall.put("personalUrl", base + "page/personal");
        floatBall.put("newsUrl", base + "page/news");
        floatBall.put("giftUrl", base + "page/gift");
        floatBall.put("payLogUrl", base + "page/paylog");
        Map<String, Object> baseInfo = new LinkedHashMap<>();
        baseInfo.put("floatBallInfo", floatBall);
        baseInfo.put("quickReg", "yes");
        baseInfo.put("autoPass", "yes");
        baseInfo.put("notice", "yes");
        baseInfo.put("noticeUrl", base + "page/notice");
        baseInfo.put("bindPhone", "tips");
        baseInfo.put("bindAuthentication", "tips");
        baseInfo.put("quickName", String.format("yk%06d", nextQuickName++));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("baseInfo", baseInfo);
        config.put("mobileAreas", new Object[]{map("code", "86", "name", "中国", "orderBy", "1"), map("code", "852", "name", "中国香港", "orderBy", "2")});
        List<Object> loginTypes = new ArrayList<>();
        for (String type : new String[]{"account", "phone", "try", "weixin", "qq"}) {
            loginTypes.add(map("type", type));
        }
        config.put("loginTypes", loginTypes);
        config.put("shareTypes", new Object[0]);
        config.put("payTypes", new Object[0]);
        config.put("agreement", base + "page/agreement");
        return gson.toJsonTree(config).getAsJsonObject();
    }

    /** An ordered map of key, value, key, value... */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            map.put(keysAndValues[k], keysAndValues[k + 1]);
        }
        return map;
    }

    private JsonObject captcha(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("type", "");
        if (!phone.matches("\\d{5,15}")) {
            return refuse("手机号格式不正确");
        }
        if (type.equals("reg") && userByName(phone) != null) {
            return refuse("该手机号已注册");
        }
        if (type.equals("lostPasswd") && userByPhone(phone) == null) {
            return refuse("该手机号未注册");
        }
        codes.put(type + ":" + phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    private boolean codeMatches(String purpose, Map<String, String> p) {
        String code = codes.get(purpose + ":" + p.get("phone"));
        return code != null && code.equals(p.get("code"));
    }

    private JsonObject register(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String name = p.getOrDefault("account", "");
        if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return refuse("账号和密码不能为空");
        }
        if (userByName(name) != null) {
            return refuse("账号已存在");
        }
        if (type.equals("phone")) {
            p.put("phone", name);
            if (!codeMatches("reg", p)) {
                return refuse("验证码错误");
            }
        } else if (!type.equals("account") && !type.equals("try")) {
            return refuse("不支持的注册方式");
        }
        User user = newUser(name, p.get("password"));
        if (type.equals("phone")) {
            user.telphone = name;
        }
        return ok("注册成功", map("uid", user.uid, "userName", user.name));
    }

    private JsonObject login(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String name = p.getOrDefault("account", "");
        User user = userByName(name);
        boolean thirdParty = (type.equalsIgnoreCase("weixin") && name.startsWith("wx_"))
                || (type.equalsIgnoreCase("qq") && name.startsWith("qq_"));
        if (user == null && thirdParty && !p.getOrDefault("uid", "").isEmpty()) {
            user = newUser(name, p.get("password"));
        }
        if (user == null || !user.password.equals(p.get("password"))) {
            return refuse("账号或密码错误");
        }
        List<Map<String, String>> cookies = new ArrayList<>();
        cookies.add(map("name", "auth", "value", UUID.randomUUID().toString().replace("-", "")));
        cookies.add(map("name", "uid", "value", user.uid));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cookies", cookies);
        data.put("userInfo", map("uid", user.uid, "realName", user.realName, "idCard", user.idCard, "age", user.age,
                "telphone", user.telphone));
        return ok("登录成功", data);
    }

    private JsonObject forget(Map<String, String> p) {
        User user = userByPhone(p.getOrDefault("phone", ""));
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (!codeMatches("lostPasswd", p)) {
            return refuse("验证码错误");
        }
        user.password = p.get("newPwd");
        return ok("密码已重置", null);
    }

    private JsonObject bindPhone(Map<String, String> p) {
        User user = users.get(p.get("uid"));
        if (user == null) {
            return refuse("用户不存在");
        }
        if (!codeMatches("code", p)) {
            return refuse("验证码错误");
        }
        user.telphone = p.get("phone");
        return ok("绑定成功", null);
    }

    private JsonObject idCard(Map<String, String> p) {
        User user = users.get(p.get("uid"));
        if (user == null) {
            return refuse("用户不存在");
        }
        String idCard = p.getOrDefault("idCard", "").toUpperCase();
        LocalDate birth;
        try {
            if (!idCard.matches("\\d{17}[\\dX]")) {
                throw new IllegalArgumentException(idCard);
            }
            birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return refuse("身份证号格式不正确");
        }
        user.realName = p.getOrDefault("realName", "");
        user.idCard = idCard;
        user.age = String.valueOf(Period.between(birth, LocalDate.now()).getYears());
        return ok("认证成功", map("realName", user.realName, "idCard", user.idCard, "age", user.age));
    }

    private JsonObject account(Map<String, String> p) {
        if (!users.containsKey(p.get("uid"))) {
            return refuse("用户不存在");
        }
        List<Sub> list = subs.computeIfAbsent(p.get("uid"), k -> new ArrayList<>());
        String op = p.getOrDefault("op", "");
        if (op.equals("add")) {
            Sub sub = new Sub();
            sub.id = String.valueOf(nextSub++);
            sub.name = p.getOrDefault("name", "");
            list.add(sub);
        } else if (op.equals("edit")) {
            Sub sub = list.stream().filter(s -> s.id.equals(p.get("id"))).findFirst().orElse(null);
            if (sub == null) {
                return refuse("小号不存在");
            }
            sub.name = p.getOrDefault("name", "");
        } else if (!op.equals("list")) {
            return refuse("未知操作：" + op);
        }
        return ok("ok", list);
    }

    private String pay(Map<String, String> p) {
        if (!signed(p)) {
            return "<html><body><p>签名错误</p></body></html>";
        }
        Order order;
        synchronized (this) {
            order = orders.computeIfAbsent(p.getOrDefault("cpOrderId", ""), k -> new Order());
            order.fields = p;
        }
        return "<html><body><h1>" + escape(p.get("goodsName")) + "</h1><p>金额：" + escape(p.get("money"))
                + "</p><p>订单：" + escape(p.get("cpOrderId")) + "</p><p>" + (order.paid ? "已支付" : "未支付")
                + "</p><a href=\"weixin://wap/pay?order=" + escape(p.get("cpOrderId")) + "\">微信支付</a></body></html>";
    }

    private static String page(String name, String base) {
        String body;
        switch (name) {
            case "notice":
                body = "<h1>公告</h1><a href=\"" + base + "page/notice?ac=dismiss\">知道了</a>";
                break;
            case "personal":
                body = "<h1>个人中心</h1><a href=\"" + base + "page/personal?op=logout\">注销</a>";
                break;
            default:
                body = "<h1>" + escape(name) + "</h1>";
        }
        return "<html><body>" + body + "</body></html>";
    }

    private User newUser(String name, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.name = name;
        user.password = password;
        users.put(user.uid, user);
        return user;
    }

    private User userByName(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    private User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.telphone.equals(phone)).findFirst().orElse(null);
    }

    /** The SDK's sign: md5 of the sorted "key=value&" pairs (sign left out) followed by the key. */
    private boolean signed(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(text + signKey).equals(p.get("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject ok(String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        return reply;
    }

    private static JsonObject refuse(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void json(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void html(HttpExchange exchange, String page) throws IOException {
        send(exchange, "text/html; charset=utf-8", page);
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
