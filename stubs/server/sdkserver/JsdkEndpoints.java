/*
 * Stand-in server endpoints for the JSDK server (see SdkServer): the JSDK pay endpoint the live
 * path posts to (UnionJSDK.onPay -> api.example pay/pay) and the demo channel endpoints
 * (AbilityModel -> h5.sdk-server.example). Accounts, codes and orders live in memory; orders stay
 * unpaid until a test calls markPaid.
 */
package sdkserver;

import static sdkserver.SdkServer.obj;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JsdkEndpoints {
    static final String API = "api.example";
    static final String DEMO = "h5.sdk-server.example";

    /** user name -> password as the client sends it (md5(p + md5(p))). */
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** login code -> user name. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** JSDK pay orders: app_order_id -> the fields sent. */
    public static final Map<String, Map<String, String>> PAY_ORDERS = new ConcurrentHashMap<>();
    /** demo orders: order_sn -> paid. */
    static final Map<String, Boolean> DEMO_ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    /** A test's own call: marks a demo order paid. */
    public static void markPaid(String orderSn) {
        DEMO_ORDERS.replace(orderSn, true);
    }

    static void install(SdkServer server) {
        server.route(API + "/pay/pay", JsdkEndpoints::pay);
        server.route(DEMO + "/oauth/authorize", JsdkEndpoints::authorize);
        server.route(DEMO + "/user/userRegV3", JsdkEndpoints::register);
        server.route(DEMO + "/pay/order", JsdkEndpoints::order);
        server.route(DEMO + "/pay/order/show", JsdkEndpoints::orderShow);
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("ret", 0, "msg", msg);
    }

    private static Object pay(SdkServer.Req req) {
        for (String key : new String[]{"user_id", "j_game_id", "app_order_id", "product_id", "j_channel_id"}) {
            if (blank(req.get(key))) {
                return fail("缺少参数 " + key);
            }
        }
        try {
            if (Integer.parseInt(req.get("total_fee")) <= 0) {
                return fail("金额有误");
            }
        } catch (NumberFormatException e) {
            return fail("金额有误");
        }
        PAY_ORDERS.put(req.get("app_order_id"), req.params);
        String notifyUrl = "https://" + API + "/pay/notify/" + req.get("j_channel_id") + "/" + req.get("app_order_id");
        return obj("ret", 1, "msg", "下单成功", "content", obj("notify_url", notifyUrl));
    }

    private static Object authorize(SdkServer.Req req) {
        String user = req.get("user_name");
        if (blank(user) || blank(req.get("password")) || blank(req.get("jh_app_id")) || blank(req.get("time"))) {
            return fail("参数有误");
        }
        String password = ACCOUNTS.get(user);
        if (password == null) {
            return fail("用户不存在");
        }
        if (!password.equals(req.get("password"))) {
            return fail("密码错误");
        }
        String code = SdkServer.md5(user + req.get("time") + SEQ.incrementAndGet());
        CODES.put(code, user);
        return obj("ret", 1, "msg", "登录成功", "content", obj("code", code));
    }

    private static Object register(SdkServer.Req req) {
        String user = req.get("user_name");
        if (blank(user) || blank(req.get("password")) || blank(req.get("jh_app_id"))) {
            return fail("参数有误");
        }
        try {
            SdkServer.GSON.fromJson(req.get("extra_data"), Map.class).size();
        } catch (Exception e) {
            return fail("设备信息有误");
        }
        if (ACCOUNTS.putIfAbsent(user, req.get("password")) != null) {
            return fail("用户名已存在");
        }
        return obj("ret", 1, "msg", "注册成功");
    }

    private static Object order(SdkServer.Req req) {
        if (blank(req.get("jh_app_id")) || blank(req.get("uid")) || blank(req.get("access_token"))) {
            return fail("参数有误");
        }
        try {
            Map<?, ?> order = SdkServer.GSON.fromJson(req.get("order_data"), Map.class);
            if (blank(String.valueOf(order.get("cp_trade_no")))
                    || Double.parseDouble(String.valueOf(order.get("total_fee"))) <= 0) {
                return fail("订单参数有误");
            }
        } catch (Exception e) {
            return fail("订单参数有误");
        }
        String orderSn = "JS" + SEQ.incrementAndGet();
        DEMO_ORDERS.put(orderSn, false);
        return obj("ret", 1, "msg", "下单成功", "content", obj("order_sn", orderSn));
    }

    private static Object orderShow(SdkServer.Req req) {
        Boolean paid = DEMO_ORDERS.get(String.valueOf(req.get("order_sn")));
        if (paid == null) {
            return fail("订单不存在");
        }
        return obj("ret", 1, "msg", "ok", "content", obj("order_sn", req.get("order_sn"), "pay_status", paid ? 1 : 0));
    }
}
