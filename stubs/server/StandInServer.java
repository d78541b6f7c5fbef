/*
 * Stand-in for the two services the app talks to over REST: the account cloud (login, token
 * refresh, groups, shares, the app upgrade check, the P2P key) and the user's storage device (files
 * kept under one folder on disk, albums, recycle bin, tasks, device status). It also starts the
 * device's P2P transfer port (P2pPort) and its LAN search answer (LanResponder). Binds 127.0.0.1
 * only (the LAN answer: any address). The start's account and those registered (Accounts), one device.
 *
 * Replies use the envelope the app parses: {"status":200,"message":"ok","data":...}; a refused
 * call keeps HTTP 200 and carries its own status (401 for a missing or stale token, 1102 for a
 * wrong password ...).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A refused call: its status and message go into the envelope. */
    public static class Fail extends Exception {
        public final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: path, query, JSON body and headers. */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public JsonElement rawBody;
        public Map<String, String> headers = new HashMap<>();

        /** A value from the query or the body, or null. */
        public String str(String name) {
            String v = query.get(name);
            if (v != null) return v;
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String str(String name, String def) {
            String v = str(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public long num(String name, long def) {
            String v = str(name);
            try {
                return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public boolean flag(String name) {
            String v = str(name);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        /** A list of strings from a JSON array in the body (or one value). */
        public List<String> list(String name) {
            List<String> out = new ArrayList<>();
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) {
                if (query.get(name) != null) out.add(query.get(name));
            } else if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
                }
            } else {
                out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            return out;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bearer() {
            String a = header("Authorization");
            if (a == null) return null;
            return a.startsWith("Bearer ") ? a.substring(7).trim() : a.trim();
        }
    }

    public interface Route {
        Object handle(Req r) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- the account ----
    /** The start's account's phone (changed by /v1/app/user/phone). */
    public volatile String phone;
    public volatile String password;
    public final String uid = "10001";
    public volatile String nickname;
    public final Map<String, String> userTokens = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final SecureRandom random = new SecureRandom();

    // ---- the device and its group ----
    public final String did = "JLDT-000001-STUB";
    public final String initString = "stand-in-init";
    public volatile String deviceName = "Stand-in device";
    /** uid of the admin the device is bound to, or null while unbound. */
    public volatile String adminUid;
    public volatile long groupCreate;
    public final Map<String, Long> deviceTokens = new ConcurrentHashMap<>();
    /** The account each device token was given to. */
    public final Map<String, String> deviceTokenUids = new ConcurrentHashMap<>();
    /** Accounts by phone besides the start's, and the group's other members. */
    public final Accounts accounts = new Accounts(this);
    /** Set by power off; the device is offline until the stand-in is started again. */
    public volatile boolean poweredOff;

    public final DeviceStore store;
    public final AppPackage appPackage = new AppPackage(this);
    public final Map<String, Route> routes = new HashMap<>();
    public HttpServer http;
    public P2pPort p2p;
    public LanResponder lan;

    /**
     * @param rootDir the folder whose files the device serves
     */
    public StandInServer(String phone, String password, File rootDir) {
        this.phone = phone;
        this.password = password;
        this.nickname = phone;
        this.adminUid = uid;
        this.groupCreate = System.currentTimeMillis();
        this.store = new DeviceStore(this, rootDir);
        cloudRoutes();
        store.routes(routes);
    }

    /** Starts REST on httpPort, P2P on p2pPort and the LAN answer on udpPort (0 = any free port; -1 = off). */
    public synchronized StandInServer start(int httpPort, int p2pPort, int udpPort) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        poweredOff = false;
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (p2pPort >= 0) p2p = new P2pPort(this, p2pPort).start();
        if (udpPort >= 0) lan = new LanResponder(this, udpPort).start();
        return this;
    }

    public StandInServer start(int httpPort) throws IOException {
        return start(httpPort, 0, -1);
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (p2p != null) p2p.stop();
        if (lan != null) lan.stop();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getP2pPort() {
        return p2p == null ? -1 : p2p.getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last SMS code "sent" to a phone (there is no SMS here; it is also printed). */
    public String getLastSmsCode(String toPhone) {
        return smsCodes.get(plainPhone(toPhone));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    public void serve(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            if (r.path.startsWith("/" + did + "/")) {
                // the older calls name the device in front of the path: "{did}/v1/..."
                r.path = r.path.substring(did.length() + 1);
                r.headers.putIfAbsent("domain-name", did);
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                if (text.startsWith("{") || text.startsWith("[")) {
                    r.rawBody = JsonParser.parseString(text);
                    if (r.rawBody.isJsonObject()) r.body = r.rawBody.getAsJsonObject();
                } else {
                    Map<String, String> form = new HashMap<>();
                    parseQuery(text, form);
                    form.forEach(r.body::addProperty);
                }
            }
            Route route = routes.get(r.method + " " + r.path);
            if (route == null && FileServer.serve(this, ex)) return;
            if (route == null) {
                reply = obj("status", 404, "message", "no such call: " + r.method + " " + r.path);
            } else {
                Object data = route.handle(r);
                reply = obj("status", 200, "message", "ok", "data", data);
            }
        } catch (Fail f) {
            reply = obj("status", f.status, "message", f.getMessage());
        } catch (Exception e) {
            reply = obj("status", 500, "message", String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    public static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- account

    public static String plainPhone(String p) {
        if (p == null) return "";
        String d = p.replaceAll("[^0-9]", "");
        return d.startsWith("86") && d.length() == 13 ? d.substring(2) : d;
    }

    public boolean isAccountPhone(String p) {
        return !plainPhone(p).isEmpty() && plainPhone(p).equals(plainPhone(phone));
    }

    /** The signed-in uid for the request's bearer token. */
    public String user(Req r) throws Fail {
        String t = r.bearer();
        String u = t == null ? null : userTokens.get(t);
        if (u == null) throw new Fail(401, "token invalid or expired");
        return u;
    }

    public Map<String, Object> loginReply(String token) {
        return accounts.reply(uid, token);
    }

    public Map<String, Object> newSession() {
        String token = "u-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        userTokens.put(token, uid);
        return loginReply(token);
    }

    public Map<String, Object> checkCode(String toPhone, String code) throws Fail {
        String u = accounts.uidOf(toPhone);
        if (u == null) throw new Fail(1104, "no account for this phone");
        String want = smsCodes.get(plainPhone(toPhone));
        if (want == null || !want.equals(code)) throw new Fail(1506, "wrong or expired code");
        smsCodes.remove(plainPhone(toPhone));
        return accounts.session(u);
    }

    public void cloudRoutes() {
        routes.put("POST /v1/login", r -> {
            String name = r.str("username", r.str("telephone", r.str("phone")));
            if (!isAccountPhone(name)) return accounts.login(name, r.str("password"));
            if (!password.equals(r.str("password"))) throw new Fail(1102, "wrong password");
            return newSession();
        });
        routes.put("GET /v1/refresh", r -> {
            String old = r.bearer();
            String u = user(r);
            userTokens.remove(old);
            return accounts.session(u);
        });
        routes.put("GET /v1/logout", r -> {
            user(r);
            userTokens.remove(r.bearer());
            return null;
        });
        // SMS code: GET sends one to a phone, POST checks it.
        routes.put("GET /v1/app/auth", r -> {
            String to = r.str("phone");
            if (plainPhone(to).length() < 5) throw new Fail(1501, "bad phone number");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(plainPhone(to), code);
            System.out.println("[stand-in] SMS code for " + to + ": " + code);
            return null;
        });
        routes.put("POST /v1/app/auth", r -> {
            String to = r.str("phone", r.str("telephone"));
            String want = smsCodes.get(plainPhone(to));
            if (want == null || !want.equals(r.str("auth"))) throw new Fail(1506, "wrong or expired code");
            return null;
        });
        // With a signed-in token: move its account to a new phone checked by its SMS code; without one: sign in with an SMS code.
        routes.put("POST /v1/app/user/phone", r -> {
            String u = r.bearer() == null ? null : userTokens.get(r.bearer());
            if (u != null) return accounts.changePhone(r, u);
            return checkCode(r.str("telephone", r.str("phone")), r.str("auth"));
        });
        routes.put("POST /v1/app/register", accounts::register);
        routes.put("POST /v1/app/password", r -> {
            String to = r.str("telephone", r.str("phone", phone));
            String code = r.str("auth");
            String newPw = r.str("password", r.str("newPassword"));
            String u;
            if (code != null) {
                checkCode(to, code);
                u = accounts.uidOf(to);
            } else {
                u = user(r);
                String oldPw = r.str("oldPassword");
                if (oldPw != null && !accounts.passwordOf(u).equals(oldPw)) throw new Fail(1102, "wrong password");
            }
            if (newPw == null || newPw.isEmpty()) throw new Fail(400, "no new password");
            accounts.change(u, null, newPw);
            userTokens.values().removeIf(u::equals);
            return accounts.session(u);
        });
        routes.put("POST /v1/app/user", r -> {
            String u = user(r);
            accounts.change(u, r.str("nickname"), r.str("password"));
            return accounts.reply(u, r.bearer());
        });
        routes.put("POST /v1/app/users", r -> {
            user(r);
            // the app asks by uid (users); by phone (phones, list, telephone) too
            List<String> asked = new ArrayList<>(r.list("users"));
            for (String p : r.list("phones").isEmpty() ? r.list("list") : r.list("phones")) asked.add(accounts.uidOf(p));
            if (asked.isEmpty()) asked.add(accounts.uidOf(r.str("telephone", r.str("phone"))));
            List<Object> users = new ArrayList<>();
            for (String u : asked) {
                if (u != null && !accounts.phoneOf(u).isEmpty()) users.add(accounts.row(u));
            }
            return obj("users", users);
        });
        routes.put("POST /v1/app/unsubscribe", r -> {
            user(r);
            userTokens.clear();
            return "ok";
        });
        routes.put("GET /v1/app/user/social/status", r -> accounts.reply(user(r), r.bearer()));
        // WeChat: nothing can reach WeChat here, so no account is ever linked by a code.
        Route wxLogin = r -> {
            throw new Fail(1805, "no account bound to this WeChat code");
        };
        routes.put("POST /v1/app/user/social/wechat/login", wxLogin);
        // Quick login: phone and SMS code (the app's SMS login).
        routes.put("POST /v1/app/user/social/wechat/quick/login", r -> checkCode(r.str("telephone", r.str("phone")), r.str("auth")));
        routes.put("POST /v1/app/user/social/wechat/register", wxLogin);
        routes.put("POST /v1/app/user/social/wechat/bind", r -> {
            String u = user(r);
            if (r.str("code", "").isEmpty()) throw new Fail(400, "no WeChat code");
            accounts.wechat.add(u);
            return accounts.reply(u, r.bearer());
        });
        routes.put("POST /v1/app/user/social/wechat/off", r -> {
            String u = user(r);
            accounts.wechat.remove(u);
            return accounts.reply(u, r.bearer());
        });
        routes.put("GET /v1/qrcode/app/scan", r -> {
            user(r);
            if (r.str("qrKey", "").isEmpty()) throw new Fail(400, "no qrKey");
            return null;
        });
        routes.put("POST /v1/bury/point/upgrade/info", r -> null);
        routes.put("POST /v1/update/firmware", appPackage::offer);
        routes.put("GET /v1/ip", r -> obj("ip", "127.0.0.1"));
        routes.put("GET /v1/sy/key", r -> {
            user(r);
            String d = r.str("did");
            if (!did.equals(d) && !isDeviceKey(d)) throw new Fail(404, "unknown device");
            return obj("did", did, "initString", initString, "mac", mac(), "port", getP2pPort());
        });

        // ---- groups (a group = a device and its users) ----
        routes.put("GET /v1/app/groups", r -> {
            String u = user(r);
            List<Object> out = new ArrayList<>();
            if (isMember(u)) out.add(group());
            return out;
        });
        routes.put("GET /v1/app/group", r -> {
            member(r, r.str("did"));
            return group();
        });
        Route build = r -> {
            String u = user(r);
            String d = r.str("did", r.str("mac"));
            if (!did.equals(d) && !isDeviceKey(d)) throw new Fail(404, "unknown device");
            if (adminUid != null && !adminUid.equals(u)) throw new Fail(1201, "device is bound to another account");
            if (adminUid == null) {
                adminUid = u;
                groupCreate = System.currentTimeMillis();
            }
            return group();
        };
        routes.put("GET /v1/app/group/build", build);
        routes.put("GET /v1/app/group/scan/build", build);
        routes.put("POST /v1/app/group/add", accounts::add);
        routes.put("GET /v1/app/group/dismiss", r -> {
            String u = member(r, r.str("did"));
            if (!u.equals(adminUid)) throw new Fail(403, "only the admin can unbind");
            adminUid = null;
            accounts.members.clear();
            deviceTokens.clear();
            return obj();
        });
        routes.put("GET /v1/app/group/quit", r -> {
            String u = member(r, r.str("did"));
            if (u.equals(adminUid)) adminUid = null;
            accounts.members.remove(u);
            deviceTokens.clear();
            return obj();
        });
        routes.put("POST /v1/app/group/modify", r -> {
            member(r, r.str("did"));
            if (r.body.has("users")) accounts.members.keySet().retainAll(r.list("users"));
            return group();
        });
        routes.put("POST /v1/app/group/nickname", r -> {
            member(r, r.str("did"));
            String n = r.str("nickname", r.str("name"));
            if (n != null) deviceName = n;
            return group();
        });
        routes.put("POST /v1/app/group/invite", r -> {
            String u = member(r, r.str("did"));
            String to = r.str("telephone", r.str("phone"));
            if (to != null && accounts.uidOf(to) == null) throw new Fail(1104, "no account for this phone");
            return obj("link", getBaseUrl() + "/invite?did=" + did, "device_name", deviceName,
                    "expiration", System.currentTimeMillis() / 1000 + 7 * 24 * 3600,
                    "owner", obj("uid", u, "nickname", accounts.nicknameOf(u), "head_img_url", ""));
        });

        // ---- shares, as the cloud lists them ----
        routes.put("GET /v1/share/admin/list", r -> {
            String u = user(r);
            return obj("items", store.shareList(u, true, r.str("type")));
        });
        routes.put("GET /v1/share/visitor/list", r -> {
            String u = user(r);
            return obj("items", store.shareList(u, false, r.str("type")));
        });
        routes.put("GET /v1/share/info", r -> store.shareView(store.share(r.str("sid")), true));
        Route access = r -> {
            // a copied share text (str) names the share by its link
            DeviceStore.Share s = store.share(r.str("sid", r.str("shareId", r.str("key", ShareText.sid(r.str("str"))))));
            if (s.pw != null && !s.pw.isEmpty() && !s.pw.equals(r.str("pw"))) throw new Fail(2031, "wrong share password");
            if (s.expiration != -1 && s.expiration <= System.currentTimeMillis()) throw new Fail(2032, "share expired");
            return store.shareView(s, true);
        };
        routes.put("GET /v1/share/access", access);
        routes.put("GET /v1/share/accessByClipBoard", access);
        routes.put("GET /v1/share/quit", r -> {
            String u = user(r);
            store.share(r.str("sid")).members.remove(u);
            return null;
        });
        routes.put("POST /v1/share/update/rules", r -> {
            user(r);
            DeviceStore.Share s = store.share(r.str("sid"));
            if (r.body.has("list")) s.members = r.list("list");
            if (r.str("rule") != null) s.rule = r.str("rule");
            if (r.str("forbiden") != null) s.forbiden = r.str("forbiden");
            return store.shareView(s, true);
        });
        routes.put("POST /v1/share/update/expiration", r -> {
            user(r);
            DeviceStore.Share s = store.share(r.str("sid"));
            s.expiration = DeviceStore.expiry(r.num("expiration", -1));
            return store.shareView(s, true);
        });
    }

    /** The newest app version code this service offers (0: none newer than what the app has). */
    public volatile long latestAppVersion;

    public String mac() {
        return "02:00:00:00:00:01";
    }

    public boolean isDeviceKey(String key) {
        return key != null && (key.equalsIgnoreCase(mac()) || key.replace(":", "").equalsIgnoreCase(mac().replace(":", "")));
    }

    public boolean isMember(String u) {
        return u != null && (u.equals(adminUid) || accounts.members.containsKey(u));
    }

    /** The caller's uid, when it is a member of the device's group. */
    public String member(Req r, String d) throws Fail {
        String u = user(r);
        if (d != null && !did.equals(d) && !isDeviceKey(d)) throw new Fail(404, "unknown device");
        if (!isMember(u)) throw new Fail(403, "not a member of this device's group");
        return u;
    }

    public Map<String, Object> deviceBean() {
        return obj("id", did, "online", !poweredOff, "hostname", getBaseUrl(), "product_id", "stand-in",
                "nickname", deviceName, "model", "stand-in", "sn", "SN0001", "mac", mac(),
                "capability", RemoteDownloads.CAPABILITY);
    }

    public Map<String, Object> group() {
        List<Object> users = new ArrayList<>();
        if (adminUid != null) {
            users.add(obj("uid", adminUid, "nickname", accounts.nicknameOf(adminUid), "role", "admin", "telephone", accounts.phoneOf(adminUid),
                    "join", groupCreate, "last", System.currentTimeMillis() / 1000, "head_img_url", ""));
            users.addAll(accounts.memberRows());
        }
        return obj("did", did, "device", deviceBean(),
                "admin", adminUid == null ? null : obj("id", adminUid, "nickname", accounts.nicknameOf(adminUid), "telephone", accounts.phoneOf(adminUid), "head_img_url", ""),
                "users", users, "create", groupCreate / 1000);
    }

    // ---------------------------------------------------------------- device access

    /**
     * For device calls: the caller must hold a device token from /v2/auth, and a Domain-Name
     * header, when sent, must name this device.
     */
    public String device(Req r) throws Fail {
        String dn = r.header("Domain-Name");
        if (dn != null && !dn.isEmpty() && !did.equals(dn) && !isDeviceKey(dn)) throw new Fail(404, "unknown device");
        String t = r.bearer();
        Long until = t == null ? null : deviceTokens.get(t);
        if (until == null || until < System.currentTimeMillis()) throw new Fail(401, "device token invalid or expired");
        if (poweredOff) throw new Fail(503, "device is powered off");
        return adminUid;
    }

    /** For device calls that tell accounts apart: checked as device(r); the account its device token was given to. */
    public String caller(Req r) throws Fail {
        device(r);
        return deviceTokenUids.get(r.bearer());
    }

    public Map<String, Object> authorize(Req r) throws Fail {
        String d = r.str("did", r.header("Domain-Name"));
        if (d != null && !did.equals(d) && !isDeviceKey(d)) throw new Fail(404, "unknown device");
        String u = r.str("uid");
        String t = r.bearer();
        if ((u == null || u.isEmpty()) && t != null) u = userTokens.get(t);
        if (!isMember(u)) throw new Fail(403, "not a member of this device's group");
        String token = "d-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        deviceTokens.put(token, System.currentTimeMillis() + 7200_000L);
        deviceTokenUids.put(token, u);
        return obj("token", token, "expires", 7200);
    }

    // ---------------------------------------------------------------- start from the command line

    /**
     * Usage: StandInServer [httpPort [p2pPort [udpPort [rootDir [phone [password]]]]]]
     * (defaults 8080 8828 9999 ./stand-in-root 13800000000 123456).
     */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int p2pPort = args.length > 1 ? Integer.parseInt(args[1]) : 8828;
        int udpPort = args.length > 2 ? Integer.parseInt(args[2]) : 9999;
        File root = new File(args.length > 3 ? args[3] : "stand-in-root");
        String ph = args.length > 4 ? args[4] : "13800000000";
        String pw = args.length > 5 ? args[5] : "12345678";
        root.mkdirs();
        StandInServer s = new StandInServer(ph, pw, root).start(httpPort, p2pPort, udpPort);
        System.out.println("[stand-in] REST " + s.getBaseUrl() + "  P2P 127.0.0.1:" + s.getP2pPort()
                + "  LAN search udp *:" + (s.lan == null ? -1 : s.lan.getPort())
                + "  root " + root.getAbsolutePath() + "  account " + ph + " device " + s.did);
    }
}
