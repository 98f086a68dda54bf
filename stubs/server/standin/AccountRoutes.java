/*
 * Stand-in server routes for the welcome flow and the account screens (apego app/cfg, version, advertisement, customer/*;
 * city/gpsCity is in SylevexRoutes, tool/getValue in DalsaniaRoutes).
 * Users, SMS codes and sessions live in memory; passwords arrive RSA-encrypted with the public key
 * in RsaEncryptUtil, whose private key is account_rsa.p12 beside this file.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.crypto.Cipher;

public class AccountRoutes {

    /**
     * A customer: one that registered (log-in fields set), or one the back end knows only by the
     * id its requests carry. The rest is what the operator side keeps and changes (see the hooks).
     */
    static class User {
        int id;
        String username;
        String password;
        String recommendcode;
        long passwordSetAt = System.currentTimeMillis();
        String token;
        String name;
        double balance;
        int company;
        String department = "";
        int companyShareFlag;
        int departmentShareFlag;
        int isAuditorForDep;
        int iscanorder = 1;
        int messagesize;
    }

    /** A password older than this is due for a change (customer/ttlpwd). */
    static final long PASSWORD_TTL_MS = 90L * 24 * 3600 * 1000;

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** Every customer, sorted by id: the registered users and those known only by id. */
    static final Map<String, User> CUSTOMERS = new ConcurrentSkipListMap<>();
    /** The last SMS code sent, by phone and type ("1" register, "2" forgotten password, "3" login). */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** SESSION cookie value → user name. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** Ad image paths by city id and images type ("1" welcome, "2" home). */
    static final Map<String, List<String>> ADS = new ConcurrentHashMap<>();
    /** app/cfg/aks: whether apego ("ego") and car-hailing ("wyc") messages go through the crypto. */
    static String ego = "on";
    static String wyc = "on";
    /** The client the server offers; null: the one that asks is the newest. */
    public static String versionCode;
    public static String versionName;
    public static String isForced = "0";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static PrivateKey privateKey;

    /** The SMS code the server last sent to the phone for the type: what the user reads on the phone. */
    public static String smsCode(String phone, String type) {
        return SMS.get(phone + "/" + type);
    }

    /** The operator puts the customer (a registered phone, or a customer id) in a company's department. */
    public static void joinCompany(String who, int company, String department, boolean companyShare, boolean departmentShare) {
        User user = record(who);
        user.company = company;
        user.department = department;
        user.companyShareFlag = companyShare ? 1 : 0;
        user.departmentShareFlag = departmentShare ? 1 : 0;
    }

    /** The operator makes the customer an auditor of its department. */
    public static void makeAuditor(String who) {
        record(who).isAuditorForDep = 1;
    }

    /** The operator sends the customer a message. */
    public static void sendMessage(String who) {
        record(who).messagesize++;
    }

    /** Money paid into the customer's balance. */
    public static void topUp(String who, double amount) {
        User user = record(who);
        synchronized (user) {
            user.balance = Math.round((user.balance + amount) * 100) / 100.0;
        }
    }

    /** Takes the amount from the customer's balance; false, taking nothing, when the balance is short. */
    static boolean charge(String customerId, double amount) {
        User user = customer(customerId);
        synchronized (user) {
            if (user.balance < amount) {
                return false;
            }
            user.balance = Math.round((user.balance - amount) * 100) / 100.0;
            return true;
        }
    }

    /** The customer of the id, known from now on if it was not. */
    static User customer(String id) {
        return CUSTOMERS.computeIfAbsent(id, k -> new User());
    }

    /** The customer id of a registered phone; any other text is taken as a customer id. */
    static String id(String who) {
        User user = USERS.get(who);
        return user != null ? String.valueOf(user.id) : who;
    }

    static User record(String who) {
        return customer(id(who));
    }

    /** Who asks: the user of the request's session, else of its token header, else the customerId it sends ("" for none). */
    static String customerId(Server.Request req) {
        User user = sessionUser(req);
        for (User u : USERS.values()) {
            if (user == null && u.token != null && u.token.equals(req.headers.get("token"))) {
                user = u;
            }
        }
        return user != null ? String.valueOf(user.id) : req.param("customerId");
    }

    /** Puts an ad (a path below the image host) in a city's list. */
    public static void addAd(String cityId, String imagesType, String path) {
        ADS.computeIfAbsent(cityId + "/" + imagesType, k -> new ArrayList<>()).add(path);
    }

    static void register(Server server) {
        server.route("apego/app/cfg/aks", req -> Server.ok(Server.map("ego", ego, "wyc", wyc)));
        server.route("apego/version/channelClient", req -> {
            Map<String, Object> body = body(req);
            String code = versionCode != null ? versionCode : String.valueOf(body.getOrDefault("version", "1"));
            return Server.ok(Server.map("versionCode", code, "versionName", versionName != null ? versionName : code,
                    "isForced", isForced, "instruction", "", "clientDownUrl", "https://" + req.headers.get("host") + "/apego/client/" + code + ".apk",
                    "clientType", body.get("clientType")));
        });
        server.route("apego/advertisement/advertisementList", req -> {
            Map<String, Object> body = body(req);
            List<Object> list = new ArrayList<>();
            for (String path : ADS.getOrDefault(body.get("cityID") + "/" + body.get("imagesType"), new ArrayList<>())) {
                list.add(Server.map("androidImgUrl", path));
                // the image host (the same origin here) serves each ad it hands out
                server.route(path, Server::image);
            }
            return Server.ok(Server.map("list", list));
        });
        server.route("apego/customer/sendSignValidateCode", req -> sendCode(body(req), false));
        server.route("apego/customer/sendSignEncyptValidateCode", req -> sendCode(body(req), true));
        server.route("apego/customer/secureDoRegister", req -> {
            Map<String, Object> body = body(req);
            String phone = text(body.get("username"));
            if (USERS.containsKey(phone)) {
                return Server.fail("20004", "该手机号已注册");
            }
            if (!takeCode(phone, "1", body.get("zipCode"))) {
                return Server.fail("20003", "验证码错误");
            }
            User user = new User();
            user.id = 1000 + USERS.size() + 1;
            user.username = phone;
            user.password = text(body.get("password"));
            user.recommendcode = text(body.get("recommendcode"));
            user.name = phone;
            USERS.put(phone, user);
            CUSTOMERS.put(String.valueOf(user.id), user);
            return done("注册成功");
        });
        server.route("apego/customer/secureLogin", req -> login(req, body(req), false));
        server.route("appecm/customer/secureLogin", req -> login(req, body(req), false));
        server.route("apego/customer/dynamicLogin", req -> login(req, body(req), true));
        server.route("apego/customer/secureFindVerifyPassword", req -> {
            Map<String, Object> body = body(req);
            User user = USERS.get(text(body.get("userName")));
            if (user == null) {
                return Server.fail("20001", "用户不存在");
            }
            if (!takeCode(user.username, "2", body.get("zipCode"))) {
                return Server.fail("20003", "验证码错误");
            }
            setPassword(user, body.get("newPassword"));
            return done("密码重置成功");
        });
        server.route("apego/customer/secureModifyPassword", req -> {
            Map<String, Object> body = body(req);
            User user = USERS.get(text(body.get("userName")));
            if (user == null) {
                return Server.fail("20001", "用户不存在");
            }
            if (!user.password.equals(text(body.get("password")))) {
                return Server.fail("20002", "原密码错误");
            }
            setPassword(user, body.get("newPassword"));
            return done("修改密码成功");
        });
        server.route("apego/customer/findUser", req -> {
            User user = CUSTOMERS.get(text(body(req).get("id")));
            return user == null || user.username == null ? Server.fail("20001", "用户不存在") : Server.ok(userData(user));
        });
        server.route("apego/customer/ttlpwd", req -> {
            User user = sessionUser(req);
            if (user == null) {
                req.status = 401;
                return Server.fail("401", "登录已失效");
            }
            boolean due = System.currentTimeMillis() - user.passwordSetAt > PASSWORD_TTL_MS;
            return Server.ok(due ? "1" : "0");
        });
    }

    /** The user of the request's SESSION cookie (the first one the server knows), or null. */
    public static User sessionUser(Server.Request req) {
        for (String session : req.cookies("SESSION")) {
            String name = SESSIONS.get(session);
            if (name != null) {
                return USERS.get(name);
            }
        }
        return null;
    }

    private static Object sendCode(Map<String, Object> body, boolean withPassword) {
        String phone = text(body.get("phone"));
        String type = text(body.get("type"));
        if (!phone.matches("1\\d{10}")) {
            return Server.fail("20005", "手机号格式错误");
        }
        User user = USERS.get(phone);
        if ("1".equals(type) && user != null) {
            return Server.fail("20004", "该手机号已注册");
        }
        if (!"1".equals(type) && user == null) {
            return Server.fail("20001", "用户不存在");
        }
        if (withPassword && !user.password.equals(text(body.get("password")))) {
            return Server.fail("20002", "密码错误");
        }
        SMS.put(phone + "/" + type, String.format("%06d", RANDOM.nextInt(1000000)));
        return done("验证码发送成功");
    }

    private static boolean takeCode(String phone, String type, Object code) {
        String sent = SMS.get(phone + "/" + type);
        if (sent == null || !sent.equals(text(code))) {
            return false;
        }
        SMS.remove(phone + "/" + type);
        return true;
    }

    private static Object login(Server.Request req, Map<String, Object> body, boolean withSms) {
        User user = USERS.get(text(body.get("username")));
        if (user == null) {
            return Server.fail("20001", "用户不存在");
        }
        if (!user.password.equals(text(body.get("password")))) {
            return Server.fail("20002", "用户名或密码错误");
        }
        if (withSms && !takeCode(user.username, "3", body.get("smsCode"))) {
            return Server.fail("20003", "验证码错误");
        }
        String session = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        SESSIONS.put(session, user.username);
        user.token = Long.toHexString(RANDOM.nextLong());
        req.replyHeaders.put("Set-Cookie", "SESSION=" + session + "; Path=/; HttpOnly");
        return Server.ok(userData(user));
    }

    /** The user as LoginModel.DataBean and FindUserModel.DataBean read it. */
    private static Map<String, Object> userData(User user) {
        return Server.map("id", user.id, "username", user.username, "name", user.name, "mobile", user.username,
                "invitationcode", Integer.toString(user.id, 36).toUpperCase(), "token", user.token,
                "remainmoney", user.balance, "usableAmount", user.balance, "strMoney", String.format("%.2f", user.balance),
                "isCompany", user.company > 0 ? 1 : 0, "companyID", user.company, "companyShareFlag", user.companyShareFlag,
                "departmentShareFlag", user.departmentShareFlag, "iscanorder", user.iscanorder, "didiCanOrder", 1,
                "isOfficialCanOrder", 0, "isAuditorForDep", user.isAuditorForDep, "messagesize", user.messagesize,
                "couponsize", SelritoRoutes.coupons(String.valueOf(user.id)).size());
    }

    private static void setPassword(User user, Object password) {
        user.password = text(password);
        user.passwordSetAt = System.currentTimeMillis();
    }

    /** The request's JSON, decrypted first when it came RSA-encrypted (Base64, not JSON). */
    static Map<String, Object> body(Server.Request req) throws Exception {
        String text = req.body.trim();
        if (!text.isEmpty() && !text.startsWith("{")) {
            byte[] data = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 256) {
                plain.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
            }
            req.body = new String(plain.toByteArray(), StandardCharsets.UTF_8);
        }
        return req.json();
    }

    private static synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = AccountRoutes.class.getResourceAsStream("/standin/account_rsa.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            privateKey = (PrivateKey) ks.getKey("account", "changeit".toCharArray());
        }
        return privateKey;
    }

    /** Success with only a message, as HttpModel reads it. */
    private static Map<String, Object> done(String message) {
        return Server.map("code", "10000", "message", message);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
