/*
 * Stand-in: part of the replacement backend (see StubServer), the SDK's H5 pages: a plain user
 * center whose buttons make the page's bridge calls, plain customer-service and agreement pages,
 * and the states of PC scan-to-login codes.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageEndpoints {

    public static final String USER_CENTER = "/page/userCenter";
    public static final String CUSTOMER_SERVICE = "/page/customerService";
    public static final String USER_AGREEMENT = "/page/userAgreement";
    public static final String PRIVACY_AGREEMENT = "/page/privacyAgreement";
    public static final String FLOAT_ICON = "/page/floatIcon.png";
    /** PC scan-to-login codes: uuid -> {"state":..,"userId":..} as last reported */
    public static final Map<String, JSONObject> PC_LOGIN_CODES = new ConcurrentHashMap<>();

    private static final String[][] USER_CENTER_BUTTONS = {{"bindPhone", "Bind phone"},
            {"gotoAuthRealNameAuth", "Real-name verification"}, {"switchAccount", "Switch account"},
            {"refreshWebView", "Refresh"}};

    private PageEndpoints() {
    }

    static void register(StubServer server) {
        server.route(USER_CENTER, call -> {
            StringBuilder body = new StringBuilder("<h3>User center</h3>");
            for (String[] b : USER_CENTER_BUTTONS) {
                body.append("<p><button onclick=\"window._dsbridge.call('").append(b[0]).append("','{}')\">")
                        .append(b[1]).append("</button></p>");
            }
            return page("User center", body.toString());
        });
        server.route(CUSTOMER_SERVICE, call -> page("Customer service",
                "<h3>Customer service</h3><p>Write to us from the game's support menu; we answer within a day.</p>"));
        server.route(USER_AGREEMENT, call -> page("User agreement",
                "<h3>User agreement</h3><p>The account is yours alone; keep its password to yourself.</p>"));
        server.route(PRIVACY_AGREEMENT, call -> page("Privacy policy",
                "<h3>Privacy policy</h3><p>We keep your account, device ids and play time to run the game's services.</p>"));
        // the float ball's icon: the app's own placeholder image
        server.route(FLOAT_ICON, call -> {
            StubServer.Reply reply = StubServer.Reply.plain(200, "image/png", "");
            reply.plain = Files.readAllBytes(Paths.get("src/main/res/drawable/float_ball.png"));
            return reply;
        });
        server.route("/login/pc/scanCode/login", call -> pcCode(call, PC_LOGIN_CODES, "pcScanCodeLoginStatus"));
    }

    /** A PC code's state as the session's user reported it (and the order paid for it, if told). */
    static StubServer.Reply pcCode(StubServer.Call call, Map<String, JSONObject> codes, String stateKey) throws JSONException {
        Accounts.User user = Accounts.byToken(call.token());
        if (user == null) {
            return StubServer.Reply.fail(1101, "token invalid");
        }
        JSONObject body = call.json();
        String uuid = body.optString("uuid");
        if (uuid.isEmpty()) {
            return StubServer.Reply.fail(4001, "uuid missing");
        }
        codes.put(uuid, new JSONObject().put("state", body.optString(stateKey))
                .putOpt("orderId", body.opt("orderId")).put("userId", user.userId));
        return StubServer.Reply.ok(null);
    }

    private static StubServer.Reply page(String title, String body) {
        return StubServer.Reply.plain(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>" + body + "</body></html>");
    }
}
