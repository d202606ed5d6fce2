/*
 * Stand-in server endpoints for the JY account server (see SdkServer), host sdk.jyhost.example
 * (com.galmeren.jysdklib.config.HttpUrlConstants). Form posts carry the common params and a
 * sign: MD5 of the sorted non-empty params "k=v&...&key=<game key>" (the client's ParamHelper);
 * a bad sign is refused with state 0. Answers are {"state":1|0,"message":..,"data":{..}}.
 * Accounts, tokens and SMS codes live in memory. The point report is a JSON body without sign.
 */
package sdkserver;

import static sdkserver.SdkServer.md5;
import static sdkserver.SdkServer.obj;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class JyEndpoints {
    static final String HOST = "sdk.jyhost.example";
    /** game_id -> game key, as in assets/jy_public_config.json. */
    static final Map<String, String> KEYS = new ConcurrentHashMap<>(Map.of("1001", "jy_test_game_key"));

    /** One account; userType "5" is a guest. */
    public static class Account {
        public String uid;
        public String username;
        /** lower-case MD5 of the password, as the client sends it. */
        public String password;
        public String phone = "";
        public String userType = "1";
        public String sdkToken;
        public String token;
    }

    /** username -> account. */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** device -> guest account. */
    static final Map<String, Account> GUESTS = new ConcurrentHashMap<>();
    /** phone -> the last SMS code sent. */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** role reports received (the LOG endpoint's params). */
    public static final List<Map<String, String>> LOGS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10001);

    static void install(SdkServer server) {
        route(server, "sdk/init", JyEndpoints::init);
        route(server, "sdk/guest_bind_msg", req -> obj("state", 1, "message", "ok",
                "data", obj("is_open", 1, "msg", "为了您的账号安全，请绑定手机")));
        route(server, "sdk/login", JyEndpoints::login);
        route(server, "sdk/token_login", JyEndpoints::tokenLogin);
        route(server, "sdk/guest_login", JyEndpoints::guestLogin);
        route(server, "sdk/phone_login", JyEndpoints::phoneLogin);
        route(server, "sdk/check_user", req -> ACCOUNTS.containsKey(req.get("username"))
                ? fail("账号已存在") : obj("state", 1, "message", "账号可用"));
        route(server, "sdk/send_code", JyEndpoints::sendCode);
        route(server, "sdk/register", JyEndpoints::register);
        route(server, "sdk/random_account", req -> obj("state", 1, "message", "ok", "data",
                obj("username", "jy" + NEXT_UID.get() + ThreadLocalRandom.current().nextInt(1000, 10000),
                        "password", UUID.randomUUID().toString().substring(0, 8))));
        route(server, "sdk/log", req -> {
            LOGS.add(req.params);
            return obj("state", 1, "message", "ok");
        });
        server.route(HOST + "/sdk/point_report", req -> obj("state", 1, "message", "ok"));
        // jyui: the screens' endpoints (phone register, password reset, bind, H5 pay order)
        route(server, "sdk/phone_register", JyEndpoints::phoneRegister);
        route(server, "sdk/edit_pwd", JyEndpoints::editPwd);
        route(server, "sdk/bind_phone", JyEndpoints::bindPhone);
        route(server, "sdk/guest_bind_phone_v4", JyEndpoints::guestBindPhone);
        route(server, "sdk/pay_order", JyEndpoints::payOrder);
    }

    /** Routes a signed form endpoint: a bad sign is refused before the handler runs. */
    private static void route(SdkServer server, String path, SdkServer.Handler handler) {
        server.route(HOST + "/" + path, req -> signOk(req) ? handler.handle(req) : fail("签名错误"));
    }

    static boolean signOk(SdkServer.Req req) {
        String key = KEYS.get(req.get("game_id"));
        if (key == null) {
            return false;
        }
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                base.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(base + "key=" + key).equals(req.get("sign"));
    }

    static Map<String, Object> fail(String message) {
        return obj("state", 0, "message", message);
    }

    /** Makes an account (a test's setup); the password is the plain one. */
    public static Account account(String username, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(NEXT_UID.getAndIncrement());
        a.username = username;
        a.password = md5(password);
        a.phone = phone;
        a.sdkToken = md5("sdk" + a.uid + UUID.randomUUID());
        ACCOUNTS.put(username, a);
        return a;
    }

    /** The last SMS code sent to the phone, or null. */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    private static Object init(SdkServer.Req req) {
        return obj("state", 1, "message", "ok", "data", obj("is_float_win", 1, "partner_out", "0",
                "kf", "10000001", "h5_url", "https://" + HOST + "/h5/game?game_id=" + req.get("game_id")));
    }

    /** A login answer: a fresh game token each login; the sdk token stays until the next login. */
    private static Object loggedIn(Account a) {
        a.token = md5("token" + a.uid + UUID.randomUUID());
        return obj("state", 1, "message", "登录成功", "data", obj(
                "user_id", a.uid, "username", a.username, "nick_name", a.username,
                "token", a.token, "sdk_token", a.sdkToken, "id_check", "0", "open_id_check", "0",
                "bind_phone", a.phone == null || a.phone.isEmpty() ? "0" : "1", "phone", a.phone,
                "user_type", a.userType, "close_float", "0"));
    }

    /** A password login names the account, or the phone bound to it. */
    private static Object login(SdkServer.Req req) {
        Account a = ACCOUNTS.get(req.get("username"));
        if (a == null) {
            a = byPhone(req.get("username"));
        }
        if (a == null || !a.password.equals(req.get("password"))) {
            return fail("账号或密码错误");
        }
        return loggedIn(a);
    }

    private static Object tokenLogin(SdkServer.Req req) {
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(req.get("user_id"))) {
                return a.sdkToken.equals(req.get("sdk_token")) ? loggedIn(a) : fail("登录已失效，请重新登录");
            }
        }
        return fail("用户不存在");
    }

    private static Object guestLogin(SdkServer.Req req) {
        String device = req.get("device");
        if (device == null || device.isEmpty()) {
            return fail("缺少设备号");
        }
        Account a = GUESTS.computeIfAbsent(device, d -> {
            Account g = account("guest" + NEXT_UID.get(), UUID.randomUUID().toString(), "");
            g.userType = "5";
            return g;
        });
        return loggedIn(a);
    }

    private static Object phoneLogin(SdkServer.Req req) {
        String phone = req.get("phone");
        if (phone == null || !String.valueOf(SMS.get(phone)).equals(req.get("code"))) {
            return fail("验证码错误");
        }
        SMS.remove(phone);
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) {
                return loggedIn(a);
            }
        }
        return loggedIn(account(phone, UUID.randomUUID().toString(), phone));
    }

    private static Object sendCode(SdkServer.Req req) {
        String phone = req.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        SMS.put(phone, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
        return obj("state", 1, "message", "验证码已发送");
    }

    private static Object register(SdkServer.Req req) {
        String username = req.get("username");
        String password = req.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return fail("账号或密码为空");
        }
        if (ACCOUNTS.containsKey(username)) {
            return fail("账号已存在");
        }
        Account a = account(username, "", "");
        a.password = password;
        return loggedIn(a);
    }

    // jyui: the screens' endpoints

    /** Unpaid H5 orders: order id -> the order's params. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();

    /** The SMS code sent to the request's phone matches its code (used up when it does). */
    private static boolean smsOk(SdkServer.Req req) {
        String phone = req.get("phone");
        return phone != null && SMS.get(phone) != null && SMS.get(phone).equals(req.get("code"))
                && SMS.remove(phone) != null;
    }

    private static Account byPhone(String phone) {
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static Object phoneRegister(SdkServer.Req req) {
        if (!smsOk(req)) {
            return fail("验证码错误");
        }
        if (byPhone(req.get("phone")) != null || ACCOUNTS.containsKey(req.get("phone"))) {
            return fail("手机号已注册");
        }
        Account a = account(req.get("phone"), "", req.get("phone"));
        a.password = req.get("password");
        return loggedIn(a);
    }

    private static Object editPwd(SdkServer.Req req) {
        if (!smsOk(req)) {
            return fail("验证码错误");
        }
        Account a = byPhone(req.get("phone"));
        if (a == null) {
            return fail("手机号未注册");
        }
        a.password = req.get("password");
        return obj("state", 1, "message", "修改密码成功");
    }

    private static Object bindPhone(SdkServer.Req req) {
        if (!smsOk(req)) {
            return fail("验证码错误");
        }
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(req.get("user_id")) && a.sdkToken.equals(req.get("sdk_token"))) {
                a.phone = req.get("phone");
                return loggedIn(a);
            }
        }
        return fail("登录已失效，请重新登录");
    }

    /** A guest (by device) binds a phone and sets a password: a formal account from then on. */
    private static Object guestBindPhone(SdkServer.Req req) {
        if (!smsOk(req)) {
            return fail("验证码错误");
        }
        Account a = GUESTS.remove(String.valueOf(req.get("device")));
        if (a == null) {
            return fail("游客账号不存在");
        }
        a.phone = req.get("phone");
        a.password = req.get("password");
        a.userType = "1";
        return loggedIn(a);
    }

    private static Object payOrder(SdkServer.Req req) {
        boolean known = false;
        for (Account a : ACCOUNTS.values()) {
            known |= a.uid.equals(req.get("user_id"));
        }
        if (!known) {
            return fail("用户不存在");
        }
        String orderId = "JY" + System.nanoTime();
        ORDERS.put(orderId, req.params);
        return obj("state", 1, "message", "ok", "data", obj("orderId", orderId, "payChannelImp",
                java.util.Arrays.asList(obj("pay", "alipay", "name", "支付宝"), obj("pay", "wxpay", "name", "微信支付"))));
    }
}
