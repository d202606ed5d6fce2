/*
 * Stand-in server endpoints for the LW server (see SdkServer), host pub.sdk-host.example:
 * oauth/token turns a channel's authorize code into an LW user, oauth/user takes the user info
 * report, pay/pay places an order (it stays unpaid), user/roleCreate, enterGame and roleUpdate
 * take the role reports. Signs are checked with the game's secret, the manifest's XX_GAME_SECRET.
 */
package sdkserver;

import static sdkserver.SdkServer.md5;
import static sdkserver.SdkServer.obj;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LwEndpoints {
    static final String HOST = "pub.sdk-host.example";
    /** xx_game_id -> xx_game_secret, as in the manifest. */
    static final Map<String, String> SECRETS = new ConcurrentHashMap<>(Map.of("2001", "lw_secret_2001"));
    /** authorize_code -> LW user id ("<channel>_<number>"). */
    public static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** app_order_id -> the order's params; orders stay unpaid. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_USER = new AtomicInteger(10001);

    static void install(SdkServer server) {
        server.route(HOST + "/oauth/token", LwEndpoints::token);
        server.route(HOST + "/oauth/user", LwEndpoints::user);
        server.route(HOST + "/pay/pay", LwEndpoints::pay);
        for (String path : new String[] {"user/roleCreate", "user/enterGame", "user/roleUpdate"}) {
            server.route(HOST + "/" + path, req -> role(path, req));
        }
    }

    private static Object fail(String msg) {
        return obj("ret", 0, "msg", msg);
    }

    /** The game secret for xx_game_id, or null for an unknown game. */
    private static String secret(SdkServer.Req req) {
        return SECRETS.get(String.valueOf(req.get("xx_game_id")));
    }

    /** The LW user for a channel's authorize code, made on first sight (as the game server would ask). */
    public static String userFor(String authorizeCode, String channel) {
        return USERS.computeIfAbsent(authorizeCode, c -> channel + "_" + NEXT_USER.getAndIncrement());
    }

    private static Object token(SdkServer.Req req) {
        String secret = secret(req);
        if (secret == null) {
            return fail("游戏不存在");
        }
        String code = req.get("authorize_code");
        String base = "authorize_code=" + code + "&channel=" + req.get("channel") + "&ext_info=" + req.get("ext_info")
                + "&ip=" + req.get("ip") + "&time=" + req.get("time") + "&xx_game_id=" + req.get("xx_game_id")
                + "&xx_game_secret=" + secret;
        if (!md5(base).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        if (code == null || code.isEmpty()) {
            return fail("授权码无效");
        }
        String userId = userFor(code, req.get("channel"));
        return obj("ret", 1, "content", obj("user_id", userId, "user_name", "lw" + userId.substring(userId.indexOf('_') + 1),
                "access_token", md5(userId + code + secret)));
    }

    private static Object user(SdkServer.Req req) {
        String secret = secret(req);
        if (secret == null) {
            return fail("游戏不存在");
        }
        StringBuilder base = new StringBuilder("channel=" + req.get("channel") + "&");
        for (String key : new String[] {"device_id", "user_id"}) {
            String value = req.get(key);
            if (value != null && !value.isEmpty()) {
                base.append(key).append('=').append(value).append('&');
            }
        }
        base.append("xx_game_id=").append(req.get("xx_game_id")).append("&xx_game_secret=").append(secret);
        if (!md5(base.toString()).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        return obj("ret", 1, "msg", "ok");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Object pay(SdkServer.Req req) {
        String secret = secret(req);
        if (secret == null) {
            return fail("游戏不存在");
        }
        String order = req.get("app_order_id");
        String fee = req.get("total_fee");
        if (empty(req.get("user_id")) || empty(order) || fee == null || !fee.matches("[1-9][0-9]*")) {
            return fail("订单参数有误");
        }
        ORDERS.put(order, req.params);
        String notifyUrl = "https://" + HOST + "/pay/notify/" + req.get("channel_id");
        String nonce = md5(order + System.nanoTime()).substring(0, 16);
        String sign = md5("app_order_id=" + order + "&nonce_str=" + nonce + "&total_fee=" + fee
                + "&xx_game_secret=" + secret);
        return obj("ret", 1, "content", obj("notify_url", notifyUrl, "nonce_str", nonce, "sign", sign));
    }

    private static Object role(String path, SdkServer.Req req) {
        String secret = secret(req);
        if (secret == null) {
            return fail("游戏不存在");
        }
        if (empty(req.get("user_id")) || empty(req.get("role_id")) || empty(req.get("server_id"))) {
            return fail("角色参数有误");
        }
        if (!"user/roleCreate".equals(path) || !"12".equals(req.get("channel_id"))) {
            return obj("ret", 1);
        }
        // channel 12: the server's signed role record, which the client hands on to the channel.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = md5(req.get("role_id") + time).substring(0, 16);
        Map<String, Object> content = obj("role_id", req.get("role_id"), "user_id", req.get("user_id"),
                "role_name", req.get("role_name"), "op_ip", "127.0.0.1", "cur_channel", req.get("ext_info"),
                "game_server", req.get("server_id"), "attach", "", "op_time", time, "game_id", req.get("xx_game_id"),
                "nonce_str", nonce);
        content.put("sign", md5("game_id=" + req.get("xx_game_id") + "&nonce_str=" + nonce + "&op_time=" + time
                + "&role_id=" + req.get("role_id") + "&user_id=" + req.get("user_id") + "&xx_game_secret=" + secret));
        return obj("ret", 1, "content", content);
    }
}
