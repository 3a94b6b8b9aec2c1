/*
 * Stand-in: part of the replacement backend (see StubServer), the gateway's account endpoints:
 * quick account, registration, account/password, visitor, SMS code, phone and token login, and
 * phone binding. Users, passwords, tokens, codes and bindings are kept in Accounts; an SMS code
 * goes to the server's log, where a person would read a text message.
 */
package stubserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;

final class LoginEndpoints {

    static final int ACCOUNT_TAKEN = 1001, NO_ACCOUNT = 1002, WRONG_PASSWORD = 1003;
    static final int TOKEN_INVALID = 1101, TOKEN_EXPIRED = 1102;
    static final int WRONG_CODE = 1201, MOBILE_TAKEN = 1202, BAD_MOBILE = 1203;

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/login/user/quick/make", call -> {
            String account;
            do {
                account = "g" + (10000000 + RANDOM.nextInt(90000000));
            } while (Accounts.byAccount(account) != null);
            return StubServer.Reply.ok(new JSONObject().put("account", account).put("pwd", "p" + (10000000 + RANDOM.nextInt(90000000))));
        });
        server.route("/login/user/register/customer", call -> {
            JSONObject p = params(call);
            String account = p.optString("account");
            if (Accounts.byAccount(account) != null) {
                return StubServer.Reply.fail(ACCOUNT_TAKEN, "account already exists");
            }
            Accounts.User user = Accounts.create();
            user.account = account;
            user.password = p.optString("password");
            return StubServer.Reply.ok(user.userId);
        });
        server.route("/login/user/login/customer", call -> {
            JSONObject p = params(call);
            Accounts.User user = Accounts.byAccount(p.optString("account"));
            if (user == null) {
                return StubServer.Reply.fail(NO_ACCOUNT, "no such account");
            }
            if (!user.password.equals(p.optString("password"))) {
                return StubServer.Reply.fail(WRONG_PASSWORD, "wrong password");
            }
            return login(user);
        });
        // a known visitor id logs that visitor in again, no id makes a new visitor
        server.route("/login/user/login/visitor", call -> {
            Accounts.User user = Accounts.BY_ID.get(params(call).optString("flyId"));
            if (user == null || !user.visitor) {
                user = Accounts.create();
                user.visitor = true;
            }
            return login(user);
        });
        server.route("/login/verifyCode/send", call -> {
            JSONObject p = params(call);
            String mobile = p.optString("mobile");
            String type = p.optString("type");
            if (!mobile.matches("\\d{11}")) {
                return StubServer.Reply.fail(BAD_MOBILE, "not a mobile number");
            }
            if ("BIND".equals(type) && Accounts.byMobile(mobile) != null) {
                return StubServer.Reply.fail(MOBILE_TAKEN, "mobile already bound");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            Accounts.SMS_CODES.put(mobile, code);
            server.say("SMS to " + mobile + ": your " + type + " code is " + code);
            return StubServer.Reply.ok(null);
        });
        // the first login of a new number makes its account
        server.route("/login/user/login/mobile", call -> {
            JSONObject p = params(call);
            String mobile = p.optString("mobile");
            if (!useCode(mobile, p.optString("code"))) {
                return StubServer.Reply.fail(WRONG_CODE, "wrong verification code");
            }
            Accounts.User user = Accounts.byMobile(mobile);
            if (user == null) {
                user = Accounts.create();
                user.mobile = mobile;
            }
            return login(user);
        });
        server.route("/login/token/login", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(TOKEN_INVALID, "token invalid");
            }
            if (System.currentTimeMillis() - user.tokenIssuedAt > Accounts.TOKEN_LIFETIME_MS) {
                return StubServer.Reply.fail(TOKEN_EXPIRED, "token expired");
            }
            return login(user);
        });
        // binds the mobile to the session's user if it has none; a visitor becomes a phone account
        server.route("/login/user/bind/mobile", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(TOKEN_INVALID, "token invalid");
            }
            JSONObject p = params(call);
            String mobile = p.optString("mobile");
            if (user.mobile != null || Accounts.byMobile(mobile) != null) {
                return StubServer.Reply.fail(MOBILE_TAKEN, "mobile already bound");
            }
            if (!useCode(mobile, p.optString("code"))) {
                return StubServer.Reply.fail(WRONG_CODE, "wrong verification code");
            }
            user.mobile = mobile;
            user.visitor = false;
            return StubServer.Reply.ok(new JSONObject().put("userId", Long.parseLong(user.userId)).put("mobile", mobile));
        });
    }

    /** The body's parameter object (the one nested beside "common"), or the body itself. */
    static JSONObject params(StubServer.Call call) throws Exception {
        JSONObject body = call.json();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"common".equals(key) && body.optJSONObject(key) != null) {
                return body.getJSONObject(key);
            }
        }
        return body;
    }

    /**
     * A code works once, for the number it was last sent to, whatever it was sent for: the code
     * page's resend asks for a LOGIN code while binding too.
     */
    private static boolean useCode(String mobile, String code) {
        return !code.isEmpty() && Accounts.SMS_CODES.remove(mobile, code);
    }

    /** A new session for the user: the login reply the client saves. */
    static StubServer.Reply login(Accounts.User user) throws Exception {
        boolean firstLogin = user.token == null;
        String token = Accounts.issueToken(user);
        long time = user.tokenIssuedAt;
        String sign = new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((user.userId + "|" + time + "|" + token).getBytes(StandardCharsets.UTF_8))).toString(16);
        return StubServer.Reply.ok(new JSONObject()
                .put("userId", Long.parseLong(user.userId))
                .put("userToken", token)
                .put("loginTime", time)
                .put("sign", sign)
                .put("mobile", user.mobile == null ? "" : user.mobile)
                .put("newProductUser", firstLogin)
                .put("realNameInfo", AntiAddictionEndpoints.realNameInfo(user)));
    }
}
