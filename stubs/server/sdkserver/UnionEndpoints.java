/*
 * Stand-in server endpoints for the Union server (see SdkServer), hosts:
 * h5.sdkhost.example (page URLs, third-party SDK status, exit notice, pay types, role update,
 * anti-addiction beats, third-SDK account map), oauth.sdkhost.example (accounts: login, sign-up,
 * quick sign-up, SMS codes, bind phone, password change), pay.sdkhost.example (orders, which stay
 * unpaid), union.sdkhost.example (order state) and log.sdkhost.example (game logs).
 * Signs are checked as the client makes them: the app's APP_SECRECT from the manifest, and the
 * account calls' literal salt, which is YOUR_JH_SIGN_SALT in UserAction and YOUR_JH_SIGN in the
 * login page's own calls (JavaInterface): a sign made with either is accepted.
 */
package sdkserver;

import static sdkserver.SdkServer.md5;
import static sdkserver.SdkServer.obj;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves fixed, in-memory answers for the SDK's network calls, so no real backend state is
 * involved. install must run before any request is routed. The ysdk-status routes exist only for
 * app keys already in SECRETS at that moment. Accounts, SMS codes, orders and anti-addiction
 * answers live in static maps that every handler shares. One counter gives out both user ids and
 * trade numbers. sendCode returns the code in its reply, and a successful bind or reset removes
 * that code. Tests drive what the client sees through markPaid, smsCode and setAntiAddiction.
 */
public class UnionEndpoints {
    static final String H5 = "h5.sdkhost.example";
    static final String OAUTH = "oauth.sdkhost.example";
    static final String PAY = "pay.sdkhost.example";
    static final String UNION = "union.sdkhost.example";
    static final String LOG = "log.sdkhost.example";
    /** YW_APPKEY -> APP_SECRECT, as in the manifest. */
    static final Map<String, String> SECRETS = new ConcurrentHashMap<>(Map.of("yw_appkey_3001", "yw_secret_3001"));
    /** The literal salt of the account calls (UserAction), which send jh_app_id 999. */
    static final String SALT = "YOUR_JH_SIGN_SALT";
    /** The literal salt of the login page's own calls through the "android" object (JavaInterface). */
    static final String PAGE_SALT = "YOUR_JH_SIGN";
    static final String ACCOUNT_APP_ID = "999";
    /** The app's Toutiao id that pay-type hands out. */
    static final int TT_AID = 1234;

    public static class Account {
        public final String uid;
        public volatile String password;
        public volatile String tel;

        Account(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }
    }

    public static class Order {
        public final String tradeNo;
        public final int totalFee;
        public volatile boolean paid;

        Order(String tradeNo, int totalFee) {
            this.tradeNo = tradeNo;
            this.totalFee = totalFee;
        }
    }

    /** user_name -> account. */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** tel_num -> the last SMS code sent to it. */
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** jh_trade_no -> order. */
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** user_id -> {result, message} of the anti-addiction beat; no entry: 0 (no limit). */
    static final Map<String, Object[]> ANTI_ADDICTION = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(100001);

    /** Only a test's own call marks an order paid. */
    public static void markPaid(String tradeNo) {
        ORDERS.get(tradeNo).paid = true;
    }

    /** unionui: the code the last SMS to a phone carried (what the player reads off the phone). */
    public static String smsCode(String tel) {
        return SMS_CODES.get(tel);
    }

    /** The anti-addiction answer for a user: 0 none, 2 warn, 3 stop playing. */
    public static void setAntiAddiction(String userId, int result, String message) {
        ANTI_ADDICTION.put(userId, new Object[] {result, message});
    }

    static void install(SdkServer server) {
        server.route(H5 + "/oauth/game-client-url", UnionEndpoints::gameClientUrl);
        for (String appKey : SECRETS.keySet()) {
            server.route(H5 + "/oauth/ysdk-status/" + appKey, req -> obj("ret", 1, "content",
                    obj("os", "android", "use_ysdk_day_status", false, "ysdk_day_status", 1,
                            "ysdk_status", 1, "screen_bangs", 0)));
        }
        server.route(H5 + "/user/exitNotice", UnionEndpoints::exitNotice);
        server.route(H5 + "/static/exit_notice.png", req -> EXIT_IMAGE);
        server.route(H5 + "/pay/pay-type", req -> secret(req.get("jh_app_id")) == null ? fail("应用不存在")
                : obj("ret", 1, "content", obj("thirdLibs", Collections.singletonList(obj("libs", 1,
                "price_scope", "{\"0-6\":\"0.5\"}", "sdk_unique_id", TT_AID, "bundle_name", "com.wzcq.drtlzf")))));
        server.route(H5 + "/user/roleUpdate", UnionEndpoints::roleUpdate);
        server.route(H5 + "/antiIndulged/beats", UnionEndpoints::beats);
        server.route(H5 + "/oauth/thirdSdkMapUser", UnionEndpoints::thirdSdkMapUser);

        server.route(OAUTH + "/oauth/authorize", UnionEndpoints::authorize);
        server.route(OAUTH + "/user/userRegV3", UnionEndpoints::register);
        server.route(OAUTH + "/user/quickRegV3", UnionEndpoints::quickRegister);
        server.route(OAUTH + "/user/sendCode", UnionEndpoints::sendCode);
        server.route(OAUTH + "/user/checkCode", UnionEndpoints::checkCode);
        server.route(OAUTH + "/user/changeUserInfo", UnionEndpoints::changeUserInfo);
        server.route(OAUTH + "/user/bindTel", UnionEndpoints::bindTel);
        server.route(OAUTH + "/user/checkBindTel", UnionEndpoints::checkBindTel);

        for (int type : new int[] {2, 3, 4, 5, 6, 10, 12, 20, 21}) {
            server.route(PAY + "/api/request/" + type, req -> requestOrder(type, req));
        }
        server.route(UNION + "/api/backState", UnionEndpoints::backState);
        // unionui: the bulletin page's address, fetched once init is done (ui.BulletinFragment)
        server.route(UNION + "/api/getConfig", req -> secret(req.get("appkey")) == null ? fail("应用不存在")
                : obj("ret", 1, "content", obj("bulletin_url",
                "https://" + H5 + "/h5sdk/bulletin?appkey=" + enc(req.get("appkey")))));

        for (String path : new String[] {"roleCreate", "roleCreateSuccess", "enterGame", "serverPage",
                "loginPageComplete", "exception"}) {
            server.route(LOG + "/Appdata/" + path, req -> secret(req.get("appkey")) == null ? fail("应用不存在")
                    : obj("ret", 1, "msg", "ok"));
        }
    }

    private static Object fail(String msg) {
        return obj("ret", 0, "msg", msg);
    }

    private static String secret(String appKey) {
        return appKey == null ? null : SECRETS.get(appKey);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- h5.sdkhost.example

    private static Object gameClientUrl(SdkServer.Req req) {
        String appKey = req.get("jh_app_id");
        String secret = secret(appKey);
        if (secret == null) {
            return fail("应用不存在");
        }
        if (!md5(secret + appKey + req.get("sdk_version") + req.get("time_stamp")).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        String base = "https://" + H5 + "/h5sdk/";
        return obj("ret", 1, "content", obj(
                "login_url", base + "apiYellowLogin/?jh_app_id=" + appKey,
                "payment_url", base + "charge",
                "gift_url", base + "apiYellowLogin/arrived",
                "new_game_url", base + "apiYellowLogin/newgames",
                "personal_url", base + "apiYellowLogin/personal",
                "customer_url", base + "suspend"));
    }

    private static final byte[] EXIT_IMAGE = png();

    private static byte[] png() {
        try {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    image.setRGB(x, y, new Color(0x3366CC).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object exitNotice(SdkServer.Req req) {
        if (secret(req.get("appkey")) == null) {
            return fail("应用不存在");
        }
        String userId = req.get("user_id");
        return obj("ret", 1, "content", obj(
                "exit_account", "客服QQ：800" + req.get("appkey"),
                "exit_explain", empty(userId) ? "欢迎下次再来" : "玩家" + userId + "，明天登录有礼",
                "exit_image", "https://" + H5 + "/static/exit_notice.png"));
    }

    private static Object roleUpdate(SdkServer.Req req) {
        if (secret(req.get("appkey")) == null) {
            return fail("应用不存在");
        }
        for (String key : new String[] {"user_id", "access_token", "server_id", "role_id"}) {
            if (empty(req.get(key)) || "null".equals(req.get(key))) {
                return fail("缺少参数 " + key);
            }
        }
        return obj("ret", 1, "msg", "ok", "content", obj("role_id", req.get("role_id"), "role_level", req.get("role_level")));
    }

    private static Object beats(SdkServer.Req req) {
        if (secret(req.get("appkey")) == null) {
            return fail("应用不存在");
        }
        if (empty(req.get("user_id")) || empty(req.get("access_token"))) {
            return fail("未登录");
        }
        Object[] rule = ANTI_ADDICTION.getOrDefault(req.get("user_id"), new Object[] {0, ""});
        return obj("ret", 1, "content", obj("result", rule[0], "message", rule[1]));
    }

    private static Object thirdSdkMapUser(SdkServer.Req req) throws Exception {
        String appKey = req.get("appkey");
        String secret = secret(appKey);
        if (secret == null) {
            return fail("应用不存在");
        }
        String u = req.get("unique_id") + req.get("sdk_id") + req.get("time") + appKey;
        if (!md5(u + md5(u + secret) + secret).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        String name = "third" + md5(req.get("sdk_id") + "_" + req.get("unique_id")).substring(0, 10);
        boolean register = !ACCOUNTS.containsKey(name);
        Account account = ACCOUNTS.computeIfAbsent(name,
                n -> new Account(String.valueOf(NEXT.getAndIncrement()), md5(n + secret).substring(0, 10)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(secret.substring(0, 8).getBytes("UTF-8"))));
        String vn = Base64.getEncoder().encodeToString(cipher.doFinal(account.password.getBytes("UTF-8")));
        return obj("ret", 1, "content", obj("a_n", name, "v_n", vn, "is_register", register));
    }

    // ---- oauth.sdkhost.example

    private static Object authorize(SdkServer.Req req) {
        if (secret(req.get("jh_app_id")) == null) {
            return fail("应用不存在");
        }
        String base = "jh_app_id=" + req.get("jh_app_id") + "&jh_channel=" + req.get("jh_channel")
                + "&password=" + req.get("password") + "&user_name=" + req.get("user_name") + "&time=" + req.get("time");
        if (!md5(base).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        Account account = ACCOUNTS.get(String.valueOf(req.get("user_name")));
        if (account == null || !account.password.equals(req.get("password"))) {
            return fail("账号或密码错误");
        }
        return obj("ret", 1, "content", md5(account.uid + req.get("time")));
    }

    private static Object register(SdkServer.Req req) throws Exception {
        if (secret(req.get("jh_app_id")) == null) {
            return fail("应用不存在");
        }
        String base = "extra_data=" + enc(req.get("extra_data")) + "&jh_app_id=" + enc(req.get("jh_app_id"))
                + "&jh_channel=" + enc(req.get("jh_channel")) + "&jh_sign=";
        if (!saltedSignOk(req, base, "&password=" + req.get("password") + "&time=" + enc(req.get("time"))
                + "&user_name=" + req.get("user_name"))) {
            return fail("签名错误");
        }
        String name = req.get("user_name");
        if (empty(name) || empty(req.get("password"))) {
            return fail("账号或密码不能为空");
        }
        Account account = new Account(String.valueOf(NEXT.getAndIncrement()), req.get("password"));
        if (ACCOUNTS.putIfAbsent(name, account) != null) {
            return fail("用户名已存在");
        }
        return obj("ret", 1, "msg", obj("user_id", account.uid));
    }

    private static Object quickRegister(SdkServer.Req req) throws Exception {
        if (secret(req.get("jh_app_id")) == null) {
            return fail("应用不存在");
        }
        String base = "extra_data=" + enc(req.get("extra_data")) + "&jh_app_id=" + enc(req.get("jh_app_id"))
                + "&jh_channel=" + enc(req.get("jh_channel")) + "&jh_sign=";
        if (!saltedSignOk(req, base, "&time=" + enc(req.get("time")))) {
            return fail("签名错误");
        }
        String uid = String.valueOf(NEXT.getAndIncrement());
        String name = "yw" + uid;
        String password = md5(name + req.get("time")).substring(0, 8);
        ACCOUNTS.put(name, new Account(uid, password));
        return obj("ret", 1, "content", name + "|" + password);
    }

    /** Whether the sign is the md5 of before + salt + after, with either literal salt. */
    private static boolean saltedSignOk(SdkServer.Req req, String before, String after) {
        String sign = req.get("sign");
        return md5(before + SALT + after).equals(sign) || md5(before + PAGE_SALT + after).equals(sign);
    }

    /** The account calls' sign: md5 of "k=v&..." in the client's order, salt before time. */
    private static boolean accountSignOk(SdkServer.Req req, String... keys) throws Exception {
        if (!ACCOUNT_APP_ID.equals(req.get("jh_app_id"))) {
            return false;
        }
        StringBuilder base = new StringBuilder();
        for (String key : keys) {
            base.append(key).append('=').append(req.get(key)).append('&');
        }
        base.append("jh_sign=");
        return saltedSignOk(req, base.toString(), "&time=" + enc(req.get("time")));
    }

    private static Account boundTo(String tel) {
        for (Account account : ACCOUNTS.values()) {
            if (tel != null && tel.equals(account.tel)) {
                return account;
            }
        }
        return null;
    }

    private static Object sendCode(SdkServer.Req req) throws Exception {
        if (!accountSignOk(req, "jh_app_id", "tel_num", "type")) {
            return fail("签名错误");
        }
        String tel = req.get("tel_num");
        if (empty(tel) || !tel.matches("1\\d{10}")) {
            return fail("手机号码有误");
        }
        if ("bind".equals(req.get("type")) && boundTo(tel) != null) {
            return fail("该手机号已绑定其他账号");
        }
        if ("reset".equals(req.get("type")) && boundTo(tel) == null) {
            return fail("该手机号未绑定账号");
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        SMS_CODES.put(tel, code);
        return obj("ret", 1, "content", code);
    }

    private static boolean codeOk(SdkServer.Req req) {
        String code = SMS_CODES.get(String.valueOf(req.get("tel_num")));
        return code != null && code.equals(req.get("code"));
    }

    private static Object checkCode(SdkServer.Req req) throws Exception {
        if (!accountSignOk(req, "code", "jh_app_id", "tel_num")) {
            return fail("签名错误");
        }
        return codeOk(req) ? obj("ret", 1, "msg", "验证成功") : fail("验证码错误");
    }

    private static Object changeUserInfo(SdkServer.Req req) throws Exception {
        if (req.get("cur_password") != null) {
            // change password with the current one
            if (!accountSignOk(req, "cur_password", "jh_app_id", "new_password", "user_name")) {
                return fail("签名错误");
            }
            Account account = ACCOUNTS.get(String.valueOf(req.get("user_name")));
            if (account == null || !account.password.equals(req.get("cur_password"))) {
                return fail("原密码错误");
            }
            if (empty(req.get("new_password"))) {
                return fail("新密码不能为空");
            }
            account.password = req.get("new_password");
            return obj("ret", 1, "msg", "修改密码成功");
        }
        // reset the password of the account bound to the phone, with an SMS code
        if (!accountSignOk(req, "code", "jh_app_id", "tel_num", "password")) {
            return fail("签名错误");
        }
        if (!codeOk(req)) {
            return fail("验证码错误");
        }
        Account account = boundTo(req.get("tel_num"));
        if (account == null) {
            return fail("该手机号未绑定账号");
        }
        if (empty(req.get("password"))) {
            return fail("新密码不能为空");
        }
        SMS_CODES.remove(req.get("tel_num"));
        account.password = req.get("password");
        return obj("ret", 1, "msg", "重置密码成功");
    }

    private static Object bindTel(SdkServer.Req req) throws Exception {
        if (!accountSignOk(req, "code", "jh_app_id", "tel_num", "user_name")) {
            return fail("签名错误");
        }
        Account account = ACCOUNTS.get(String.valueOf(req.get("user_name")));
        if (account == null) {
            return fail("账号不存在");
        }
        if (!codeOk(req)) {
            return fail("验证码错误");
        }
        Account bound = boundTo(req.get("tel_num"));
        if (bound != null && bound != account) {
            return fail("该手机号已绑定其他账号");
        }
        SMS_CODES.remove(req.get("tel_num"));
        account.tel = req.get("tel_num");
        return obj("ret", 1, "msg", "绑定成功");
    }

    private static Object checkBindTel(SdkServer.Req req) {
        Account account = ACCOUNTS.get(String.valueOf(req.get("user_name")));
        if (account == null) {
            return fail("账号不存在");
        }
        return obj("ret", 1, "msg", account.tel == null ? "账号未绑定但刚注册" : "账号已绑定");
    }

    // ---- pay.sdkhost.example, union.sdkhost.example

    private static Object requestOrder(int type, SdkServer.Req req) throws Exception {
        String appKey = req.get("jh_app_id");
        String secret = secret(appKey);
        if (secret == null) {
            return fail("应用不存在");
        }
        String base = "order_data=" + req.get("order_data") + "&extra_data=" + req.get("extra_data")
                + "&jh_app_id=" + appKey + "&jh_sign=" + secret + "&time=" + req.get("time");
        if (!md5(base).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        Map<?, ?> order = SdkServer.GSON.fromJson(req.get("order_data"), Map.class);
        int totalFee;
        try {
            totalFee = Integer.parseInt(URLDecoder.decode(String.valueOf(order.get("total_fee")), "UTF-8"));
        } catch (NumberFormatException e) {
            return fail("金额错误");
        }
        if (totalFee <= 0) {
            return fail("金额错误");
        }
        String tradeNo = "YW" + NEXT.getAndIncrement();
        ORDERS.put(tradeNo, new Order(tradeNo, totalFee));
        return obj("ret", 1, "jh_trade_no", tradeNo,
                "url", "https://" + PAY + "/api/cashier/" + type,
                "post_params", "jh_trade_no=" + tradeNo + "&total_fee=" + totalFee);
    }

    private static Object backState(SdkServer.Req req) {
        Order order = ORDERS.get(String.valueOf(req.get("order_sn")));
        if (order == null) {
            return obj("ret", 0, "content", "0", "msg", "订单不存在");
        }
        return obj("ret", 1, "content", order.paid ? "1" : "0");
    }
}
