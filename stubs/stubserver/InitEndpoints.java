/*
 * Stand-in: part of the replacement backend (see StubServer), the SDK's start: the privacy text,
 * init (the configuration the server is set up with, and a device id per device), the stored
 * privacy agreement, activation and role reports. The setup is kept in fields a run may change;
 * what the SDK reports is kept.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InitEndpoints {

    /** the init reply's sections by name (uiConfig, loginMethodConfig, realNameConfig, ...); a removed one is left out */
    public static final Map<String, JSONObject> CONFIG = new ConcurrentHashMap<>();
    /** the getTipsAgreement reply: the agreement text, its links, forceAgreementAlert */
    public static JSONObject privacy;
    /** device ids given out, by the device's own id (oaid, imei, androidId or uuid) */
    public static final Map<String, String> DEVICE_IDS = new ConcurrentHashMap<>();
    /** the privacy agreement state each user reported, by user id */
    public static final Map<String, Integer> AGREEMENTS = new ConcurrentHashMap<>();
    public static final List<JSONObject> ACTIVATIONS = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** each role report as sent, with "userId" of the session that sent it */
    public static final List<JSONObject> ROLES = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static String base;

    private InitEndpoints() {
    }

    /** The server's setup as it starts: account, phone and visitor login, no bind step, no debug panel. */
    public static void reset() {
        try {
            setUp();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setUp() throws Exception {
        CONFIG.clear();
        CONFIG.put("uiConfig", new JSONObject().put("showLogo", true).put("showBindMobile", false)
                .put("clickAgreement", false).put("forceAgreementAlert", false).put("showAgreement", true)
                .put("userCenterUrl", base + PageEndpoints.USER_CENTER)
                .put("serviceUrl", base + PageEndpoints.CUSTOMER_SERVICE).put("tipsTextVersion", "1")
                .put("userAgreementUrl", base + PageEndpoints.USER_AGREEMENT).put("privacyAgreementUrl", base + PageEndpoints.PRIVACY_AGREEMENT));
        CONFIG.put("loginMethodConfig", new JSONObject().put("mainLoginMethod", "CUSTOMER")
                .put("loginMethods", "CUSTOMER|MOBILE|VISITOR"));
        CONFIG.put("realNameConfig", new JSONObject().put("needLoginAuth", true).put("gameTimeLimit", true)
                .put("touristTipsShow", true).put("reportInterval", 60).put("authTipsTime", 300));
        CONFIG.put("thirdPartySdkConfig", new JSONObject().put("captchaAppId", "captcha-1"));
        CONFIG.put("serverEnvironmentConfig", new JSONObject().put("openDebugPanel", false));
        privacy = new JSONObject().put("forceAgreementAlert", true).put("showLogo", true)
                .put("agreement", "We keep your account, device ids and play time to run the game's services.");
        DEVICE_IDS.clear();
        AGREEMENTS.clear();
        ACTIVATIONS.clear();
        ROLES.clear();
    }

    static void register(StubServer server) {
        base = server.baseUrl();
        reset();
        server.route("/login/user/getTipsAgreement", call -> StubServer.Reply.ok(privacy));
        server.route("/login/user/init", call -> {
            JSONObject data = new JSONObject().put("deviceId", deviceId(call.json()));
            for (Map.Entry<String, JSONObject> section : CONFIG.entrySet()) {
                data.put(section.getKey(), section.getValue());
            }
            return StubServer.Reply.ok(data);
        });
        server.route("/login/user/agreement/save", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            AGREEMENTS.put(user.userId, call.json().optInt("agreeAgreement"));
            return StubServer.Reply.ok(null);
        });
        server.route("/login/user/activation/report", call -> {
            JSONObject device = call.json();
            ACTIVATIONS.add(device.put("deviceId", deviceId(device)));
            return StubServer.Reply.ok(null);
        });
        server.route("/login/game/role", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            JSONObject role = call.json();
            role.remove("common");
            ROLES.add(role.put("userId", user == null ? null : user.userId));
            server.say("role " + role);
            return StubServer.Reply.ok(null);
        });
    }

    /** The id this server gave the device, a new one the first time it is seen. */
    private static String deviceId(JSONObject device) {
        String key = "";
        for (String name : new String[]{"oaid", "imei", "androidId", "uuid"}) {
            if (key.isEmpty()) {
                key = device.optString(name);
            }
        }
        return key.isEmpty() ? UUID.randomUUID().toString() : DEVICE_IDS.computeIfAbsent(key, k -> UUID.randomUUID().toString());
    }
}
