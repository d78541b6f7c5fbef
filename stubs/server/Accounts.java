// Stand-in account book: the cloud's accounts by phone (the start's own, plus those /v1/app/register creates), which of them have WeChat bound, and the device group's members besides its admin. Used by StandInServer.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import server.StandInServer.Fail;
import server.StandInServer.Req;

import static server.StandInServer.obj;
import static server.StandInServer.plainPhone;

public class Accounts {

    /** An account that /v1/app/register created. */
    public static class Account {
        public final String uid;
        public volatile String phone;
        public volatile String password;
        public volatile String nickname;

        public Account(String uid, String phone, String password, String nickname) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.nickname = nickname;
        }
    }

    public final StandInServer srv;
    /** Registered accounts by plain phone number (the start's account stays in StandInServer). */
    public final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    /** The group's members other than the admin: uid and joining time (ms), in joining order. */
    public final Map<String, Long> members = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The uids of the accounts with WeChat bound. */
    public final Set<String> wechat = ConcurrentHashMap.newKeySet();
    public final AtomicLong nextUid = new AtomicLong(10002);

    public Accounts(StandInServer srv) {
        this.srv = srv;
    }

    /** The uid of the account with this phone, or null. */
    public String uidOf(String phone) {
        if (srv.isAccountPhone(phone)) return srv.uid;
        Account a = byPhone.get(plainPhone(phone));
        return a == null ? null : a.uid;
    }

    public Account byUid(String uid) {
        for (Account a : byPhone.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    /** A signed-in session for the account, in the login answer's fields. */
    public Map<String, Object> session(String uid) {
        Account a = byUid(uid);
        if (a == null) return srv.newSession();
        String token = "u-" + Long.toHexString(srv.random.nextLong()) + Long.toHexString(srv.random.nextLong());
        srv.userTokens.put(token, a.uid);
        return reply(a.uid, token);
    }

    /** The login answer's fields for the account with this uid and one of its tokens. */
    public Map<String, Object> reply(String uid, String token) {
        return obj("uid", uid, "token", token, "nickname", nicknameOf(uid), "telephone", phoneOf(uid),
                "head_img_url", "", "expires", 7200,
                "wechat", wechat.contains(uid) ? obj("nickname", nicknameOf(uid), "head_img_url", "") : null);
    }

    /** The row of the users query (/v1/app/users) for the account with this uid. */
    public Map<String, Object> row(String uid) {
        return obj("uid", uid, "id", uid, "nickname", nicknameOf(uid), "telephone", phoneOf(uid), "head_img_url", "");
    }

    public String passwordOf(String uid) {
        Account a = byUid(uid);
        return a == null ? srv.password : a.password;
    }

    /** Sets the nickname and password (null: kept) of the account with this uid. */
    public void change(String uid, String nickname, String password) {
        Account a = byUid(uid);
        if (nickname != null) {
            if (a == null) srv.nickname = nickname; else a.nickname = nickname;
        }
        if (password != null) {
            if (a == null) srv.password = password; else a.password = password;
        }
    }

    /** The nickname of the account with this uid ("" for an account not kept here). */
    public String nicknameOf(String uid) {
        Account a = byUid(uid);
        return a != null ? a.nickname : srv.uid.equals(uid) ? srv.nickname : "";
    }

    public String phoneOf(String uid) {
        Account a = byUid(uid);
        return a != null ? a.phone : srv.uid.equals(uid) ? srv.phone : "";
    }

    /** POST /v1/app/register: phone, the SMS code it was sent (auth), password and nickname. */
    public Map<String, Object> register(Req r) throws Fail {
        String to = r.str("telephone", r.str("phone", r.str("username")));
        if (plainPhone(to).isEmpty()) throw new Fail(1103, "bad phone number");
        if (uidOf(to) != null) throw new Fail(1506, "phone already registered");
        String want = srv.smsCodes.get(plainPhone(to));
        if (want == null || !want.equals(r.str("auth"))) throw new Fail(1503, "wrong or expired code");
        String pw = r.str("password", "");
        if (pw.isEmpty()) throw new Fail(400, "no password");
        srv.smsCodes.remove(plainPhone(to));
        Account a = new Account(String.valueOf(nextUid.getAndIncrement()), to, pw, r.str("nickname", to));
        byPhone.put(plainPhone(to), a);
        return session(a.uid);
    }

    /**
     * POST /v1/app/user/phone with a signed-in token: the new phone (telephone) and the SMS code it
     * was sent (auth). Moves the token's account to that phone; answers its session with the same token.
     */
    public Map<String, Object> changePhone(Req r, String uid) throws Fail {
        String to = r.str("telephone", r.str("phone"));
        if (plainPhone(to).isEmpty()) throw new Fail(400, "no phone number");
        // the older change-phone screen reads 1103 as "phone used"
        if (uidOf(to) != null) throw new Fail(1103, "phone already has an account");
        String want = srv.smsCodes.get(plainPhone(to));
        if (want == null || !want.equals(r.str("auth"))) throw new Fail(1506, "wrong or expired code");
        srv.smsCodes.remove(plainPhone(to));
        Account a = byUid(uid);
        if (a == null) {
            srv.phone = to;
        } else {
            byPhone.remove(plainPhone(a.phone));
            a.phone = to;
            byPhone.put(plainPhone(to), a);
        }
        return reply(uid, r.bearer());
    }

    /** Password login for a registered account. */
    public Map<String, Object> login(String name, String password) throws Fail {
        Account a = byPhone.get(plainPhone(name));
        if (a == null) throw new Fail(1104, "no account for this user");
        if (!a.password.equals(password)) throw new Fail(1102, "wrong password");
        return session(a.uid);
    }

    /** POST /v1/app/group/add: the admin adds the account with this telephone to the group. */
    public Map<String, Object> add(Req r) throws Fail {
        String u = srv.member(r, r.str("did"));
        if (!u.equals(srv.adminUid)) throw new Fail(1201, "only the admin can add members");
        String to = uidOf(r.str("telephone"));
        if (to == null) throw new Fail(1102, "no account for this phone");
        if (!to.equals(srv.adminUid)) members.putIfAbsent(to, System.currentTimeMillis());
        return srv.group();
    }

    /** The members' rows of the group's users list. */
    public List<Object> memberRows() {
        List<Object> out = new ArrayList<>();
        synchronized (members) {
            for (Map.Entry<String, Long> m : members.entrySet()) {
                out.add(obj("uid", m.getKey(), "nickname", nicknameOf(m.getKey()), "role", "member",
                        "telephone", phoneOf(m.getKey()), "join", m.getValue(),
                        "last", System.currentTimeMillis() / 1000, "head_img_url", ""));
            }
        }
        return out;
    }
}
