// Stand-in for the app's own server (www.cam-service.example and the other placeholder hosts the app
// names): a small HTTP server on 127.0.0.1 that does the work of each endpoint the app calls, in
// memory. Envelope as control/OwnServerHttpUtils reads it: {"code":0,"msg":..,"data":..}; code 15
// means "log in again". Codes sent by mail or SMS land in an outbox (lastCode). Orders are created
// unpaid; only test code marks one paid (orders()). Its accounts are also the sign-in service's:
// the OpenAccount and IoT account stand-ins check passwords, mail reset codes and delete accounts
// through hasAccount, checkPassword, sendResetCode, resetPassword and removeAccount.
package com.rdsmart.bitpark.ownserver;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.aep.sdk.login.AuthCodeRegistry;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OwnServer {

    public static final String SESSION_NAME = "sid";
    /** The app posts its "login expired" event on this code. */
    public static final int NOT_LOGGED_IN = 15;
    public static final int FAILED = 1;
    private static final int PAGE_SIZE = 10;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static String base;

    // user_name -> user fields as login answers them (without code)
    private static final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();   // user_name -> MD5 hex
    private static final Map<String, String> sessions = new HashMap<>();    // session id -> user_name or ""
    private static final Map<String, String> codes = new HashMap<>();       // purpose + " " + user_name -> code
    private static final Map<String, String> outbox = new HashMap<>();      // mail or phone -> last code
    private static final Map<String, String> forgetSessions = new HashMap<>();
    private static final Map<String, String> pendingMail = new HashMap<>();
    // user_name -> device_id -> bound device
    private static final Map<String, Map<String, Map<String, Object>>> bound = new HashMap<>();
    private static final Map<String, Map<String, Object>> deviceInfo = new HashMap<>();
    private static final Map<String, Map<String, Object>> simCards = new HashMap<>();
    private static final List<Map<String, Object>> banners = new ArrayList<>();
    private static final List<Map<String, Object>> commodities = new ArrayList<>();
    private static final List<Order> orders = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, String> fileTypes = new HashMap<>();
    private static int nextUserId;
    private static int nextOrderId;
    private static int nextFileId;

    private OwnServer() {
    }

    // ---------------------------------------------------------------- public API

    /**
     * Starts the server if it is not running and points the app at it (OwnServerHttpUtils.HOST and
     * the system property own.server.url). Returns the base URL, e.g. http://127.0.0.1:PORT.
     */
    public static synchronized String start() {
        if (server == null) {
            final HttpServer[] made = new HttpServer[1];
            final IOException[] error = new IOException[1];
            // Made on a daemon thread, so the server's own thread is a daemon too and never keeps
            // a run alive.
            Thread t = new Thread(() -> {
                try {
                    made[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    made[0].createContext("/", OwnServer::handle);
                    made[0].start();
                } catch (IOException e) {
                    error[0] = e;
                }
            }, "own-server-start");
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (made[0] == null) {
                throw new IllegalStateException("own server did not start", error[0]);
            }
            server = made[0];
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("own.server.url", base);
        OwnServerHttpUtils.HOST = base;
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            base = null;
        }
    }

    /** Forgets every account, session, code, device, seed, order and file; keeps running. */
    public static synchronized void reset() {
        accounts.clear();
        passwords.clear();
        sessions.clear();
        codes.clear();
        outbox.clear();
        forgetSessions.clear();
        pendingMail.clear();
        bound.clear();
        deviceInfo.clear();
        simCards.clear();
        banners.clear();
        commodities.clear();
        orders.clear();
        files.clear();
        fileTypes.clear();
        nextUserId = 0;
        nextOrderId = 0;
        nextFileId = 0;
    }

    /** The base URL, or null when not running. */
    public static synchronized String baseUrl() {
        return base;
    }

    /** The last code "sent" by mail or SMS to this address (an e-mail or phone number), or null. */
    public static synchronized String lastCode(String account) {
        return outbox.get(account == null ? null : account.trim());
    }

    /** The live orders, oldest first. Test code may set {@link Order#paid}; nothing else does. */
    public static List<Order> orders() {
        return Collections.unmodifiableList(orders);
    }

    // The sign-in service (OpenAccount and IoT account stand-ins) shares this account store.

    /** Whether the account exists and the plain-text password is its password. */
    public static synchronized boolean checkPassword(String userName, String password) {
        String known = passwords.get(userName == null ? null : userName.trim());
        return known != null && password != null && known.equalsIgnoreCase(md5(password));
    }

    public static synchronized boolean hasAccount(String userName) {
        return userName != null && accounts.containsKey(userName.trim());
    }

    /** Mails a reset code to a registered account (into the outbox). */
    public static synchronized void sendResetCode(String userName) {
        if (hasAccount(userName)) {
            sendCode("reset", userName.trim(), userName.trim());
        }
    }

    /** Sets the plain-text password when the code is the last one sendResetCode mailed. */
    public static synchronized boolean resetPassword(String userName, String code, String password) {
        String user = userName == null ? "" : userName.trim();
        if (password == null || password.isEmpty() || code == null || !useCode("reset", user, code.trim())) {
            return false;
        }
        passwords.put(user, md5(password));
        return true;
    }

    /** The account, its password, devices and sessions are gone. */
    public static synchronized void removeAccount(String userName) {
        accounts.remove(userName);
        passwords.remove(userName);
        bound.remove(userName);
        sessions.values().removeIf(userName::equals);
    }

    /** A banner of get-actives; the fields are answered as given. */
    public static synchronized void addBanner(Map<String, ?> fields) {
        banners.add(new LinkedHashMap<>(fields));
    }

    /**
     * A commodity for sale. Type 1 cloud storage, 2 4G data package (listed by
     * get-iot-card-commodity-list). Fields: c_id (required), description, advertisement, price,
     * life_cycle, service_cycle, card_type, currency (2 = CNY, else USD).
     */
    public static synchronized void addCommodity(int commodityType, Map<String, ?> fields) {
        if (fields.get("c_id") == null) {
            throw new IllegalArgumentException("c_id is required");
        }
        Map<String, Object> c = new LinkedHashMap<>(fields);
        c.put("commodity_type", commodityType);
        commodities.add(c);
    }

    /** What the server knows of a device: device_type, can_cloudstorage, product_key, need_verify. */
    public static synchronized void setDeviceInfo(String deviceId, Map<String, ?> fields) {
        deviceInfo.put(deviceId, new LinkedHashMap<>(fields));
    }

    /** The SIM card of a 4G device: flow_total, flow_total_usage, end_time, card_status, real_name_status. */
    public static synchronized void setSimCard(String deviceId, Map<String, ?> fields) {
        simCards.put(deviceId, new LinkedHashMap<>(fields));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            synchronized (OwnServer.class) {
                if ("GET".equals(ex.getRequestMethod())) {
                    reply = get(path, query(ex.getRequestURI().getRawQuery()));
                } else {
                    reply = json(post(path, ex.getRequestHeaders().getFirst("Cookie"),
                            ex.getRequestHeaders().getFirst("Content-Type"), body));
                }
            }
        } catch (RuntimeException e) {
            reply = json(fail(FAILED, "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
        ex.close();
    }

    private static Reply json(Map<String, Object> envelope) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok() {
        return ok(new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    // ---------------------------------------------------------------- POST endpoints

    private static Map<String, Object> post(String path, String cookie, String contentType, byte[] body) {
        if (path.equals("/common/image/upload-file")) {
            return upload(contentType, body);
        }
        JsonObject p = params(body);
        String sid = sessionOf(cookie);
        String user = sid == null ? null : sessions.get(sid);
        if (user != null && !accounts.containsKey(user)) {
            user = null;
        }
        switch (path) {
            case "/standard/account/get-cookie":
                sid = hex(16);
                sessions.put(sid, "");
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("session_name", SESSION_NAME);
                c.put("session_id", sid);
                return ok(c);
            case "/standard/account/login":
                return login(sid, str(p, "user_name"), str(p, "password"));
            case "/standard/account/google":
            case "/standard/account/wx-login":
                return fail(FAILED, "This sign-in token is not valid");
            case "/standard/account/get-register-code":
            case "/standard/account/get-register-code-by-phone":
                return sendRegisterCode(str(p, "user_name"));
            case "/standard/account/register":
                return register(str(p, "user_name"), str(p, "password"), str(p, "captcha"), str(p, "country"));
            case "/standard/account/send-forget-pwd-mail":
            case "/standard/account/send-forget-code-by-phone":
                return sendForgetCode(str(p, "user_name"));
            case "/standard/account/reset-pwd":
                return resetPassword(str(p, "user_name"), str(p, "password"), str(p, "session_id"), str(p, "code"));
            case "/common/agreement/privacy-policy":
                return ok(urlOf("/common/agreement/privacy-policy.html"));
            case "/api/order/get-actives":
                return ok(banners);
            case "/standard/order/get-iot-card-commodity-list":
            case "/standard/order/get-cloud-storage-commodity-list":
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("list", commoditiesOf(path.contains("cloud") ? 1 : 2));
                return ok(list);
            case "/common/usual/check-device-need-verify":
                Map<String, Object> v = new LinkedHashMap<>();
                Object need = info(str(p, "device_id")).get("need_verify");
                v.put("need_verify", need instanceof Number ? ((Number) need).intValue() : 0);
                return ok(v);
            case "/standard/device/get-device-flow-commodity":
                return ok(flow(str(p, "device_id")));
            default:
                break;
        }
        if (!KNOWN_USER_PATHS.contains(path)) {
            return fail(404, "Unknown path " + path);
        }
        if (user == null && path.startsWith("/api/device/") && !str(p, "identity_id").isEmpty()) {
            // Device requests carry the IoT identity of the signed-in user.
            user = str(p, "identity_id");
        }
        if (user == null && path.equals("/api/device/get-device-iot-id")) {
            // The device id alone names a bound device: the answer is its owner's binding.
            for (Map.Entry<String, Map<String, Map<String, Object>>> e : bound.entrySet()) {
                if (e.getValue().containsKey(str(p, "device_id"))) {
                    user = e.getKey();
                }
            }
        }
        if (user == null) {
            return fail(NOT_LOGGED_IN, "Please log in again");
        }
        return userPost(path, user, p);
    }

    private static final List<String> KNOWN_USER_PATHS = java.util.Arrays.asList(
            "/standard/user/set-user-country", "/standard/user/send-reset-password-code",
            "/standard/user/set-password", "/standard/user/send-cancle-account-code",
            "/standard/user/cancle-account", "/standard/user/send-bind-mail-code",
            "/standard/user/bind-mail", "/standard/user/bind-phone", "/standard/user/set-nick-name",
            "/api/device/bind-device", "/api/device/get-device-bind-address",
            "/api/device/get-device-iot-id", "/api/device/get-all-devices",
            "/standard/order/order-list", "/standard/order/use-iot-card-commodity-immediately",
            "/standard/order/pay-cloud-storage-order-by-we-chat", "/standard/order/check-we-chat-order",
            "/consumer/order/pay-order-by-ali", "/consumer/order/check-ali-pay");

    private static Map<String, Object> userPost(String path, String user, JsonObject p) {
        Map<String, Object> account = accounts.get(user);
        switch (path) {
            case "/standard/user/set-user-country":
                return setField(account, "country", str(p, "country"));
            case "/standard/user/set-nick-name":
                return setField(account, "nick_name", str(p, "nick_name"));
            case "/standard/user/send-reset-password-code":
                sendCode("password", user, user);
                return ok();
            case "/standard/user/set-password":
                if (str(p, "pwd").isEmpty() || !useCode("password", user, str(p, "code"))) {
                    return fail(FAILED, "Wrong verification code");
                }
                passwords.put(user, str(p, "pwd"));
                return ok();
            case "/standard/user/send-cancle-account-code":
                sendCode("cancel", user, user);
                return ok();
            case "/standard/user/cancle-account":
                if (!useCode("cancel", user, str(p, "code"))) {
                    return fail(FAILED, "Wrong verification code");
                }
                removeAccount(user);
                return ok();
            case "/standard/user/send-bind-mail-code":
                String mail = str(p, "mail");
                if (!mail.contains("@")) {
                    return fail(FAILED, "Not an e-mail address");
                }
                pendingMail.put(user, mail);
                sendCode("mail", user, mail);
                return ok();
            case "/standard/user/bind-mail":
                if (!pendingMail.containsKey(user) || !useCode("mail", user, str(p, "code"))) {
                    return fail(FAILED, "Wrong verification code");
                }
                account.put("mail", pendingMail.remove(user));
                return ok();
            case "/standard/user/bind-phone":
                // No endpoint sends a code to a new phone number, so no code can match.
                return fail(FAILED, "Wrong verification code");
            case "/api/device/bind-device":
            case "/api/device/get-device-bind-address":
                return bind(path, user, p);
            case "/api/device/get-device-iot-id":
                Map<String, Object> d = devicesOf(user).get(str(p, "device_id"));
                if (d == null) {
                    return fail(FAILED, "This device is not bound to your account");
                }
                Map<String, Object> id = new LinkedHashMap<>();
                id.put("iot_id", d.get("iot_id"));
                return ok(id);
            case "/api/device/get-all-devices":
                return allDevices(user, num(p, "page", 1));
            case "/standard/order/order-list":
                return orderList(user, p);
            case "/standard/order/use-iot-card-commodity-immediately":
                return useNow(user, str(p, "order_id"));
            case "/standard/order/pay-cloud-storage-order-by-we-chat":
                return weChatPay(user, p);
            case "/consumer/order/pay-order-by-ali":
                return aliPay(user, p);
            case "/standard/order/check-we-chat-order":
                return check(user, str(p, "order_id"), false);
            case "/consumer/order/check-ali-pay":
                return check(user, str(p, "out_trade_no"), true);
            default:
                return fail(404, "Unknown path " + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private static Map<String, Object> createAccount(String userName, String passwordMd5, String country) {
        Map<String, Object> a = new LinkedHashMap<>();
        boolean mail = userName.contains("@");
        a.put("user_id", String.valueOf(10000 + ++nextUserId));
        a.put("user_name", userName);
        a.put("nick_name", "");
        a.put("avatar_url", "");
        a.put("phone", mail ? "" : userName);
        a.put("mail", mail ? userName : "");
        a.put("country", country == null ? "" : country);
        accounts.put(userName, a);
        passwords.put(userName, passwordMd5);
        return a;
    }

    private static Map<String, Object> login(String sid, String userName, String password) {
        String known = passwords.get(userName);
        if (known == null || password.isEmpty() || !known.equalsIgnoreCase(password)) {
            return fail(FAILED, "Wrong account or password");
        }
        String authCode = hex(16);
        AuthCodeRegistry.issue(authCode, userName);
        if (sid != null) {
            sessions.put(sid, userName);
        }
        Map<String, Object> data = new LinkedHashMap<>(accounts.get(userName));
        data.put("code", authCode);
        data.put("check_imei", 0);
        return ok(data);
    }

    private static Map<String, Object> sendRegisterCode(String userName) {
        if (userName.isEmpty()) {
            return fail(FAILED, "Enter an e-mail address or phone number");
        }
        if (accounts.containsKey(userName)) {
            return fail(FAILED, "This account is already registered");
        }
        sendCode("register", userName, userName);
        return ok();
    }

    private static Map<String, Object> register(String userName, String password, String captcha, String country) {
        if (userName.isEmpty() || password.isEmpty()) {
            return fail(FAILED, "Enter an account and a password");
        }
        if (accounts.containsKey(userName)) {
            return fail(FAILED, "This account is already registered");
        }
        if (!useCode("register", userName, captcha)) {
            return fail(FAILED, "Wrong verification code");
        }
        createAccount(userName, password, country);
        return ok();
    }

    private static Map<String, Object> sendForgetCode(String userName) {
        if (!accounts.containsKey(userName)) {
            return fail(FAILED, "This account is not registered");
        }
        String session = hex(16);
        forgetSessions.put(userName, session);
        sendCode("forget", userName, userName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("session_id", session);
        return ok(data);
    }

    private static Map<String, Object> resetPassword(String userName, String password, String session, String code) {
        if (!accounts.containsKey(userName) || password.isEmpty()) {
            return fail(FAILED, "This account is not registered");
        }
        if (!session.equals(forgetSessions.get(userName)) || !useCode("forget", userName, code)) {
            return fail(FAILED, "Wrong verification code");
        }
        forgetSessions.remove(userName);
        passwords.put(userName, password);
        return ok();
    }

    private static Map<String, Object> setField(Map<String, Object> account, String key, String value) {
        if (value.isEmpty()) {
            return fail(FAILED, "Missing " + key);
        }
        account.put(key, value);
        return ok();
    }

    private static void sendCode(String purpose, String userName, String address) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(purpose + " " + userName, code);
        outbox.put(address, code);
    }

    private static boolean useCode(String purpose, String userName, String code) {
        String key = purpose + " " + userName;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    // ---------------------------------------------------------------- devices

    private static Map<String, Map<String, Object>> devicesOf(String user) {
        return bound.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> info(String deviceId) {
        Map<String, Object> i = deviceInfo.get(deviceId);
        return i == null ? Collections.<String, Object>emptyMap() : i;
    }

    private static Map<String, Object> bind(String path, String user, JsonObject p) {
        String deviceId = str(p, "device_id");
        String iotId = deviceId.isEmpty() ? null : IoTCloudStandIn.bindDevice(user, deviceId, str(p, "home_id"));
        if (iotId == null) {
            return fail(FAILED, "No such device");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("iot_id", iotId);
        d.put("device_id", deviceId);
        d.put("home_id", str(p, "home_id"));
        d.put("device_user", str(p, "device_user"));
        devicesOf(user).put(deviceId, d);
        Map<String, Object> data = new LinkedHashMap<>();
        if (path.endsWith("/bind-device")) {
            data.put("iot_id", iotId);
        } else {
            Object pk = info(deviceId).get("product_key");
            data.put("url", base + "/api/device/bind-address?pk=" + enc(pk == null ? "" : pk.toString())
                    + "&dn=" + enc(deviceId) + "&iot_id=" + enc(iotId));
        }
        return ok(data);
    }

    private static Map<String, Object> allDevices(String user, int page) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> d : devicesOf(user).values()) {
            Map<String, Object> row = new LinkedHashMap<>(d);
            row.remove("device_user");
            row.put("device_type", "");
            row.put("can_cloudstorage", false);
            row.putAll(info((String) d.get("device_id")));
            all.add(row);
        }
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return ok(from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static String iotIdOf(String deviceId) {
        for (Map<String, Map<String, Object>> devices : bound.values()) {
            Map<String, Object> d = devices.get(deviceId);
            if (d != null) {
                return (String) d.get("iot_id");
            }
        }
        return deviceId;
    }

    private static Map<String, Object> flow(String deviceId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("is_using_commdity", false);
        r.put("flow_total", 0);
        r.put("flow_total_usage", 0);
        r.put("end_time", 0);
        r.put("life_cycle", "");
        r.put("service_cycle", "");
        r.put("card_status", 0);
        r.put("real_name_status", 0);
        Map<String, Object> sim = simCards.get(deviceId);
        if (sim != null) {
            r.putAll(sim);
        }
        settle();
        Order using = inUse(iotIdOf(deviceId), 2);
        if (using == null) {
            using = inUse(deviceId, 2);
        }
        if (using != null) {
            r.put("is_using_commdity", true);
            r.put("life_cycle", using.lifeCycle);
            r.put("service_cycle", using.serviceCycle);
        }
        return r;
    }

    // ---------------------------------------------------------------- commodities and orders

    private static List<Map<String, Object>> commoditiesOf(int type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : commodities) {
            if (((Number) c.get("commodity_type")).intValue() == type) {
                out.add(c);
            }
        }
        return out;
    }

    private static Order inUse(String iotId, int type) {
        for (Order o : orders) {
            if (o.using == 1 && o.commodityType == type && o.iotId.equals(iotId)) {
                return o;
            }
        }
        return null;
    }

    /** A paid package waits in line until none of its kind is in use on its device. */
    private static void settle() {
        for (Order o : orders) {
            if (o.paid && !o.ended && o.using == 0 && inUse(o.iotId, o.commodityType) == null) {
                o.using = 1;
            }
        }
    }

    private static Map<String, Object> orderList(String user, JsonObject p) {
        settle();
        int type = num(p, "commodity_type", 0);
        int isEnd = num(p, "is_end", -1);
        int cursor = num(p, "order_id", 0);
        int limit = num(p, "limit", PAGE_SIZE);
        String iotId = str(p, "iot_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0 && list.size() < limit; i--) {
            Order o = orders.get(i);
            if (!o.account.equals(user) || !o.paid || (type != 0 && o.commodityType != type)
                    || (!iotId.isEmpty() && !o.iotId.equals(iotId))
                    || (isEnd != -1 && (isEnd == 1) != o.ended) || (cursor > 0 && o.id >= cursor)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_id", o.orderId);
            row.put("iot_id", o.iotId);
            row.put("card_type", o.cardType);
            row.put("add_time", o.addTime);
            row.put("order_description", o.description);
            row.put("price", o.price);
            row.put("life_cycle", o.lifeCycle);
            row.put("service_cycle", o.serviceCycle);
            row.put("is_using", o.using);
            row.put("priority", 0);
            row.put("currency", o.currency);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return ok(data);
    }

    private static Order find(String user, String id, boolean byTradeNo) {
        for (Order o : orders) {
            if ((user == null || o.account.equals(user)) && (byTradeNo ? o.outTradeNo : o.orderId).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> useNow(String user, String orderId) {
        Order o = find(user, orderId, false);
        if (o == null || !o.paid || o.ended) {
            return fail(FAILED, "This package cannot be used now");
        }
        settle();
        Order current = inUse(o.iotId, o.commodityType);
        if (current != null && current != o) {
            current.using = 0;
            current.ended = true;
        }
        o.using = 1;
        return ok();
    }

    private static Map<String, Object> commodity(String cId) {
        for (Map<String, Object> c : commodities) {
            if (String.valueOf(c.get("c_id")).equals(cId)) {
                return c;
            }
        }
        return null;
    }

    /** A new unpaid order, or null when the package or the device is unknown. */
    private static Order newOrder(String user, String iotId, String cId, boolean immediate, String payType) {
        Map<String, Object> c = commodity(cId);
        if (c == null || iotId.isEmpty()) {
            return null;
        }
        Order o = new Order(++nextOrderId, user, iotId, c, immediate, payType);
        orders.add(o);
        return o;
    }

    private static Map<String, Object> weChatPay(String user, JsonObject p) {
        Order o = newOrder(user, str(p, "iot_id"), str(p, "c_id"), bool(p, "immediate"), "wechat");
        if (o == null) {
            return fail(FAILED, "No such package or device");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", o.orderId);
        d.put("package", "Sign=WXPay");
        d.put("partner_id", "own-server");
        d.put("prepay_id", "prepay_" + o.orderId);
        d.put("nonce_str", hex(8));
        d.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("sign", md5("nonce_str=" + d.get("nonce_str") + "&order_id=" + o.orderId + "&prepay_id="
                + d.get("prepay_id") + "&timeStamp=" + d.get("timeStamp")).toUpperCase());
        return ok(d);
    }

    private static Map<String, Object> aliPay(String user, JsonObject p) {
        Order o = newOrder(user, str(p, "iot_id"), str(p, "c_id"), bool(p, "immediate"), "alipay");
        if (o == null) {
            return fail(FAILED, "No such package or device");
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Alipay</title></head><body>"
                + "<p>" + esc(o.description) + " " + esc(o.price) + "</p>"
                + "<form method=\"get\" action=\"" + base + "/consumer/order/ali-pay-page\">"
                + "<input type=\"hidden\" name=\"out_trade_no\" value=\"" + esc(o.outTradeNo) + "\">"
                + "<input type=\"submit\" value=\"Pay\"></form></body></html>";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("html", page);
        d.put("out_trade_no", o.outTradeNo);
        return ok(d);
    }

    private static Map<String, Object> check(String user, String id, boolean byTradeNo) {
        Order o = find(user, id, byTradeNo);
        if (o == null) {
            return fail(FAILED, "No such order");
        }
        if (!o.paid) {
            return fail(FAILED, "The order is not paid");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", o.orderId);
        d.put("out_trade_no", o.outTradeNo);
        d.put("paid", true);
        return ok(d);
    }

    // ---------------------------------------------------------------- files and pages

    private static Map<String, Object> upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fail(FAILED, "No file");
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (at >= 0) {
            int headStart = at + boundary.length() + 4;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"Filedata\"")) {
                String name = between(head, "filename=\"", "\"").replaceAll("[^A-Za-z0-9._-]", "_");
                String type = between(head.toLowerCase(), "content-type:", "\r\n").trim();
                String key = "files/" + ++nextFileId + "/" + (name.isEmpty() ? "file" : name);
                files.put(key, java.util.Arrays.copyOfRange(body, headEnd + 4, next));
                fileTypes.put(key, type.isEmpty() ? "application/octet-stream" : type);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("host", base + "/");
                d.put("url", key);
                return ok(d);
            }
            at = next + 2;
        }
        return fail(FAILED, "No file");
    }

    private static Reply get(String path, Map<String, String> q) {
        byte[] file = files.get(path.substring(1));
        if (file != null) {
            return new Reply(200, fileTypes.get(path.substring(1)), file);
        }
        switch (path) {
            case "/common/agreement/privacy-policy.html":
                return html(200, "Privacy policy", "<p>This server keeps accounts, devices, orders and"
                        + " uploaded files in memory only, and forgets them when it stops.</p>");
            case "/consumer/order/ali-pay-page": {
                Order o = find(null, q.getOrDefault("out_trade_no", ""), true);
                return o == null ? html(404, "Alipay", "<p>No such order.</p>")
                        : html(200, "Alipay", "<p>Order " + esc(o.orderId) + " is " + (o.paid ? "paid" : "unpaid")
                        + ". This server takes no payment.</p>");
            }
            case "/home/order/paypal":
                return payPal(q);
            default:
                return html(404, "Not found", "<p>" + esc(path) + "</p>");
        }
    }

    private static Reply payPal(Map<String, String> q) {
        String user = null;
        for (Map<String, Object> a : accounts.values()) {
            if (a.get("user_id").equals(q.get("user_id"))) {
                user = (String) a.get("user_name");
            }
        }
        Order o = user == null ? null : newOrder(user, q.getOrDefault("iot_id", ""), q.getOrDefault("c_id", ""), true, "paypal");
        if (o == null) {
            return html(404, "PayPal", "<p>No such user, package or device.</p>");
        }
        return html(200, "PayPal", "<p>Order " + esc(o.orderId) + ": " + esc(o.description) + " " + esc(o.price)
                + " is unpaid. This server takes no payment.</p>");
    }

    private static Map<String, Object> urlOf(String path) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", base + path);
        return d;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject params(byte[] body) {
        try {
            JsonElement env = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (env.isJsonObject() && env.getAsJsonObject().get("param") != null
                    && env.getAsJsonObject().get("param").isJsonObject()) {
                return env.getAsJsonObject().getAsJsonObject("param");
            }
        } catch (RuntimeException e) {
            // not JSON: no params
        }
        return new JsonObject();
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
    }

    private static int num(JsonObject p, String key, int def) {
        try {
            return str(p, key).isEmpty() ? def : Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean bool(JsonObject p, String key) {
        return "true".equalsIgnoreCase(str(p, key)) || "1".equals(str(p, key));
    }

    private static String sessionOf(String cookie) {
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_NAME) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException | IllegalArgumentException e) {
                    // skip a malformed pair
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String between(String s, String start, String end) {
        int a = s.indexOf(start);
        if (a < 0) {
            return "";
        }
        a += start.length();
        int b = s.indexOf(end, a);
        return b < 0 ? s.substring(a) : s.substring(a, b);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
