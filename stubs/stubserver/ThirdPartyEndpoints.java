/*
 * Stand-in: part of the replacement backend (see StubServer): the gateway's one-key, WeChat and QQ
 * logins, and WeChat's web API (sns/oauth2/access_token, sns/userinfo) as part of WeChat's sign-in
 * service. WeChat's side keeps the apps registered with it (app id -> secret), the one-use codes
 * its phone app handed out when a user agreed (wechatConsent), and the access tokens issued for
 * them; the gateway keeps each user in Accounts under the number, WeChat or QQ openid they came
 * with, and makes a new user the first time.
 */
package stubserver;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class ThirdPartyEndpoints {

    static final int ONE_KEY_TOKEN_INVALID = 1301, WECHAT_NOT_SIGNED_IN = 1302, QQ_NO_OPENID = 1303;

    /** WeChat's registered apps: app id -> app secret. */
    public static final Map<String, String> WECHAT_APPS = new ConcurrentHashMap<>();
    /** code -> {app id, openid, unionid, nickname}, until exchanged */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    /** access token -> {app id, openid, unionid, nickname} */
    private static final Map<String, String[]> ACCESS_TOKENS = new ConcurrentHashMap<>();

    private ThirdPartyEndpoints() {
    }

    /**
     * WeChat's phone app: the user (known to WeChat by nickname) agrees to sign in to the app; the
     * code it hands back in SendAuth.Resp. The openid is the user's for that app alone.
     */
    public static String wechatConsent(String appId, String nickname) {
        String unionId = id("union:" + nickname);
        String code = id(UUID.randomUUID().toString());
        CODES.put(code, new String[]{appId, "o" + id(appId + ":" + nickname), unionId, nickname});
        return code;
    }

    static void register(StubServer server) {
        server.route("/sns/oauth2/access_token", call -> {
            String appId = call.query.get("appid");
            String secret = WECHAT_APPS.get(appId == null ? "" : appId);
            // grant_type is never checked here, unlike WeChat, whose access_token call expects
            // grant_type=authorization_code.
            if (secret == null || !secret.equals(call.query.get("secret"))) {
                return wechat(new JSONObject().put("errcode", 40125).put("errmsg", "invalid appid or appsecret"));
            }
            String code = call.query.get("code");
            String[] who = code == null ? null : CODES.remove(code);
            if (who == null || !who[0].equals(appId)) {
                return wechat(new JSONObject().put("errcode", 40029).put("errmsg", "invalid code"));
            }
            // A token here stays valid for good and no refresh_token is issued, although the reply
            // says expires_in 7200; WeChat's own tokens lapse after that many seconds and come
            // with a refresh_token.
            String token = id(UUID.randomUUID().toString());
            ACCESS_TOKENS.put(token, who);
            return wechat(new JSONObject().put("access_token", token).put("expires_in", 7200)
                    .put("openid", who[1]).put("unionid", who[2]).put("scope", "snsapi_userinfo"));
        });
        server.route("/sns/userinfo", call -> {
            String token = call.query.get("access_token");
            String[] who = token == null ? null : ACCESS_TOKENS.get(token);
            if (who == null || !who[1].equals(call.query.get("openid"))) {
                return wechat(new JSONObject().put("errcode", 40001).put("errmsg", "invalid access_token"));
            }
            // Only openid, unionid and nickname come back, where WeChat's sns/userinfo also gives
            // fields such as sex and headimgurl.
            return wechat(new JSONObject().put("openid", who[1]).put("unionid", who[2]).put("nickname", who[3]));
        });
        // the carrier tells the number its token was issued for
        server.route("/login/user/login/onekey", call -> {
            String mobile = PhoneNumberAuthHelper.numberForToken(LoginEndpoints.params(call).optString("token"));
            if (mobile == null) {
                return StubServer.Reply.fail(ONE_KEY_TOKEN_INVALID, "one-key token invalid");
            }
            Accounts.User user = Accounts.byMobile(mobile);
            if (user == null) {
                user = Accounts.create();
                user.mobile = mobile;
            }
            return LoginEndpoints.login(user);
        });
        // only an openid WeChat gave an access token for signs in
        server.route("/login/user/login/wechat", call -> {
            String openId = LoginEndpoints.params(call).optString("openId");
            if (!ACCESS_TOKENS.values().stream().anyMatch(who -> who[1].equals(openId))) {
                return StubServer.Reply.fail(WECHAT_NOT_SIGNED_IN, "not signed in with WeChat");
            }
            Accounts.User user = find(u -> openId.equals(u.wechatOpenId));
            if (user == null) {
                user = Accounts.create();
                user.wechatOpenId = openId;
            }
            return LoginEndpoints.login(user);
        });
        server.route("/login/user/login/qq", call -> {
            String openId = LoginEndpoints.params(call).optString("openId");
            if (openId.isEmpty()) {
                return StubServer.Reply.fail(QQ_NO_OPENID, "no QQ openid");
            }
            Accounts.User user = find(u -> openId.equals(u.qqOpenId));
            if (user == null) {
                user = Accounts.create();
                user.qqOpenId = openId;
            }
            return LoginEndpoints.login(user);
        });
    }

    /** WeChat's web API answers plain JSON, errors too (errcode, errmsg). */
    private static StubServer.Reply wechat(JSONObject body) {
        return StubServer.Reply.plain(200, "application/json", body.toString());
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static Accounts.User find(Predicate<Accounts.User> match) {
        for (Accounts.User u : Accounts.BY_ID.values()) {
            if (match.test(u)) {
                return u;
            }
        }
        return null;
    }
}
