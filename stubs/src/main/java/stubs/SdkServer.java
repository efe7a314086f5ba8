/*
 * Each request goes through handle, which logs its path, then serves an HTML page for the pay,
 * terms and center paths, 64 KiB of random bytes for the game download, a 404 for any other file
 * path, and otherwise the JSON that api builds; an exception from a page or api answer is turned
 * into a code 0 answer. The api handler and lastSmsCode lock the server object, so account, SMS,
 * token and order state change one request at a time. The init answer hands out every other
 * endpoint as a Base64 URL under a fixed key, login answers take their phone, real-name and
 * floating flags from the public policy fields, and start keeps a single instance per class loader
 * on the fixed port.
 */
package stubs;

/*
 * Stand-in for the game's account, pay and ad server, which can't be had here: a plain HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver), started in process by the example and the
 * tests. It answers every endpoint the SDK calls with the JSON shapes RespParser and the ad
 * JsonParser read, keeps accounts in memory, and its pay page never reports paid. SMS codes are
 * "sent" by keeping them where a test can read them (lastSmsCode).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {

    /** The port that example/assets/llsdk_config.xml's ll_init_u names. */
    public static final int PORT = 18931;

    private static SdkServer instance;

    /** Server policy: which checks a login answer asks for, the floating menu, and the init answer's crash upload. */
    public volatile boolean requirePhone;
    public volatile boolean requireRealName;
    public volatile boolean floating;
    public volatile boolean report;
    /** Order condition (0 none, 1 real name, 2 phone, 3 both) and whether orders are refused. */
    public volatile int orderCondition;
    public volatile boolean refuseOrders;
    public volatile boolean refuseInit;

    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();

    private final HttpServer server;
    private final String base;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> phoneBound = new ConcurrentHashMap<>();
    private final Map<String, Boolean> realNamed = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int quickCount;
    private int orderCount;

    /** Starts the server once per class loader; later calls give the same one. */
    public static synchronized SdkServer start() throws IOException {
        if (instance == null) {
            instance = new SdkServer(PORT);
        }
        return instance;
    }

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return base + path;
    }

    public synchronized String lastSmsCode(String key) {
        return smsCodes.get(key);
    }

    public boolean hasAccount(String account) {
        return passwords.containsKey(account);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (this) {
            requests.add(path);
        }
        String body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/pay/") || path.equals("/terms") || path.equals("/center")) {
                body = page(path);
                type = "text/html; charset=utf-8";
            } else if (path.equals("/files/game.apk")) {
                byte[] apk = new byte[64 * 1024];
                random.nextBytes(apk);
                send(exchange, "application/vnd.android.package-archive", apk);
                return;
            } else if (path.startsWith("/files/")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            } else {
                body = api(path, p).toString();
            }
        } catch (Exception e) {
            body = result(0, "bad request: " + e.getMessage()).toString();
        }
        send(exchange, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject api(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/init": {
                if (refuseInit) return result(3, "app not allowed");
                JSONObject data = new JSONObject();
                String[][] keys = {{"i101", "/api/register"}, {"i102", "/api/login"}, {"i103", "/api/phone/code"},
                        {"i104", "/api/phone/bind"}, {"i105", "/api/history"}, {"i106", "/api/realname"},
                        {"i107", "/api/pwd/code"}, {"i108", "/api/pwd/verify"}, {"i109", "/api/pwd/change"},
                        {"i110", "/api/quick"}, {"i201", "/api/order"}, {"i202", "/pay/h5"}, {"i301", "/terms"},
                        {"i302", "/api/report"}, {"i501", "/api/floating"}};
                for (String[] key : keys) {
                    data.put(key[0], b64(url(key[1])));
                }
                data.put("notice", "服务器维护通知：本服为测试服");
                data.put("report", report ? 1 : 0);
                data.put("h5url", b64(url("/center")));
                return result(1, "ok").put("data", data);
            }
            case "/api/register": {
                String account = p.get("account"), password = p.get("password");
                if (empty(account) || empty(password)) return result(0, "账号或密码为空");
                if (passwords.containsKey(account)) return result(2, "账号已存在");
                addAccount(account, password);
                return result(1, "注册成功");
            }
            case "/api/login": {
                Map<String, String> d = form(new String(Base64.getUrlDecoder().decode(p.get("data")), StandardCharsets.UTF_8));
                String account = d.get("a");
                if (empty(account) || !passwords.containsKey(account) || !passwords.get(account).equals(d.get("p"))) {
                    return result(4, "账号或密码错误");
                }
                return result(1, "登录成功").put("data", login(account));
            }
            case "/api/quick": {
                String account;
                do {
                    account = "g" + (100000 + random.nextInt(900000)) + (++quickCount);
                } while (passwords.containsKey(account));
                String origin = String.valueOf(10000000 + random.nextInt(90000000));
                String hash = md5(origin + "quavavia");
                addAccount(account, hash);
                JSONObject data = login(account).put("account", account).put("password", hash).put("origin", origin);
                return result(1, "注册成功").put("data", data);
            }
            case "/api/phone/code": {
                if (!uids.containsValue(p.get("uid")) || empty(p.get("tel"))) return result(0, "参数错误");
                smsCodes.put(p.get("tel"), code());
                smsCodes.put(p.get("uid"), smsCodes.get(p.get("tel")));
                return result(1, "验证码已发送");
            }
            case "/api/phone/bind": {
                if (empty(p.get("code")) || !p.get("code").equals(smsCodes.get(p.get("uid")))) return result(5, "验证码错误");
                phoneBound.put(p.get("uid"), true);
                return result(1, "绑定成功");
            }
            case "/api/realname": {
                if (!uids.containsValue(p.get("uid")) || empty(p.get("realname")) || empty(p.get("IDcard"))) {
                    return result(0, "实名信息有误");
                }
                realNamed.put(p.get("uid"), true);
                return result(1, "认证成功");
            }
            case "/api/pwd/code": {
                if (!passwords.containsKey(p.get("account"))) return result(6, "账号不存在");
                smsCodes.put(p.get("account"), code());
                return result(1, "验证码已发送");
            }
            case "/api/pwd/verify": {
                String account = p.get("account");
                if (empty(p.get("code")) || !p.get("code").equals(smsCodes.get(account))) return result(5, "验证码错误");
                String token = "reset-" + Long.toHexString(random.nextLong());
                resetTokens.put(token, account);
                return result(1, "验证成功").put("data", new JSONObject().put("token", token));
            }
            case "/api/pwd/change": {
                String account = resetTokens.remove(String.valueOf(p.get("token")));
                if (account == null || empty(p.get("password"))) return result(7, "修改失败");
                passwords.put(account, p.get("password"));
                return result(1, "修改成功");
            }
            case "/api/history": {
                return result(1, "ok").put("data", new JSONArray(passwords.keySet()));
            }
            case "/api/order": {
                if (refuseOrders || !uids.containsValue(String.valueOf(p.get("uid")))) return result(8, "订单创建失败");
                String orderId = "LL" + (++orderCount);
                JSONArray select = new JSONArray();
                select.put(new JSONObject().put("mode", 1).put("view", "微信").put("icon", url("/icon/wx.png"))
                        .put("url", b64(url("/pay/" + orderId + "?ch=wx"))));
                select.put(new JSONObject().put("mode", 2).put("view", "支付宝").put("icon", url("/icon/ali.png"))
                        .put("url", b64(url("/pay/" + orderId + "?ch=ali"))));
                JSONObject data = new JSONObject().put("mode", 1).put("order_id", orderId)
                        .put("condition", orderCondition).put("force", 0).put("select", select);
                return result(1, "ok").put("data", data);
            }
            case "/api/report": {
                reports.add(p);
                return result(1, "ok");
            }
            case "/api/floating": {
                JSONArray buttons = new JSONArray();
                buttons.put(new JSONObject().put("icon", url("/icon/realname.png")).put("url", "llgame://realname").put("desc", "实名"));
                buttons.put(new JSONObject().put("icon", url("/icon/phone.png")).put("url", "llgame://telephone").put("desc", "绑定手机"));
                buttons.put(new JSONObject().put("icon", url("/icon/center.png")).put("url", url("/center")).put("desc", "用户中心"));
                return result(1, "ok").put("data", new JSONObject().put("buttons", buttons));
            }
            case "/ad/api/init":
                if (refuseInit) return result(3, "app not allowed");
                return result(1, "ok").put("token", "ad-" + Long.toHexString(random.nextLong()));
            case "/ad/api/login_c1":
            case "/ad/api/register_c1":
                return result(empty(p.get("token")) ? 0 : 1, empty(p.get("token")) ? "no token" : "ok");
            default:
                return result(404, "no such endpoint");
        }
    }

    private JSONObject login(String account) throws Exception {
        String uid = uids.get(account);
        return new JSONObject().put("uid", uid).put("token", "tk-" + uid)
                .put("telephone", requirePhone && !phoneBound.containsKey(uid) ? 1 : 0)
                .put("IDcard", requireRealName && !realNamed.containsKey(uid) ? 1 : 0)
                .put("floating", floating ? 1 : 0)
                .put("channel_ext", b64("area=cn&vip=0"));
    }

    private String page(String path) {
        if (path.equals("/terms")) {
            return "<html><body><h3>用户协议</h3><p>测试服用户协议。</p></body></html>";
        }
        if (path.equals("/center")) {
            return "<html><body><h3>用户中心</h3><script>var download={progress:function(u,p,n,m,s){"
                    + "document.title=u+' '+n+'/'+m+' '+s;},goBack:function(){android.close();}};</script>"
                    + "<button onclick=\"android.download('" + url("/files/game.apk") + "','game.apk')\">下载</button>"
                    + "<button onclick=\"android.close()\">关闭</button></body></html>";
        }
        // A pay page that never reports paid: the player can only close it or order again.
        return "<html><body><h3>支付</h3><p>等待支付…</p>"
                + "<button onclick=\"android.reorder()\">重新下单</button>"
                + "<button onclick=\"android.close()\">关闭</button></body></html>";
    }

    private void addAccount(String account, String hash) {
        passwords.put(account, hash);
        uids.put(account, String.valueOf(10000 + uids.size()));
    }

    private String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static JSONObject result(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
