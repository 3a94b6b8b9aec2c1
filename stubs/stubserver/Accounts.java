/*
 * Stand-in: part of the replacement backend (see StubServer): the users it was told of, and the
 * session tokens it issued, kept in memory and shared by every area.
 */
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Accounts {

    public static final class User {
        public final String userId;
        public String account;
        public String password;
        public String mobile;
        public boolean visitor;
        public String token;
        /** when the token was issued (ms); a token older than TOKEN_LIFETIME_MS has expired */
        public long tokenIssuedAt;
        /** the real-name state the anti-addiction server holds: true once verified */
        public boolean realNameVerified;
        /** anti-addiction: birthday (epoch ms), state (NORMAL or a limit), online seconds, daily limit (0: none) */
        public String birthday;
        public String antiAddictState = "NORMAL";
        public long dayDuration, totalDuration, dailyLimit;
        /** the openids WeChat and QQ sign-in gave for this user */
        public String wechatOpenId, qqOpenId;

        User(String userId) {
            this.userId = userId;
        }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(100001);
    public static final Map<String, User> BY_ID = new ConcurrentHashMap<>();
    public static final Map<String, User> BY_TOKEN = new ConcurrentHashMap<>();
    /** the SMS code last sent to each mobile and not yet used */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    public static long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    private Accounts() {
    }

    public static User create() {
        User user = new User(String.valueOf(NEXT_ID.getAndIncrement()));
        BY_ID.put(user.userId, user);
        return user;
    }

    public static User byAccount(String account) {
        for (User u : BY_ID.values()) {
            if (account != null && account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    public static User byMobile(String mobile) {
        for (User u : BY_ID.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A new session token for the user; the one it had before stops working. */
    public static String issueToken(User user) {
        if (user.token != null) {
            BY_TOKEN.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.tokenIssuedAt = System.currentTimeMillis();
        BY_TOKEN.put(user.token, user);
        return user.token;
    }

    public static User byToken(String token) {
        return token == null ? null : BY_TOKEN.get(token);
    }
}
