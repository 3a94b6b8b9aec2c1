/*
 * Stand-in: part of the replacement backend (see StubServer), the anti-addiction server: the texts
 * by version, each user's real-name and anti-addiction state (kept in Accounts) and online time.
 */
package stubserver;

import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AntiAddictionEndpoints {

    /** the anti-addiction texts by version: {"agreement":..,"tips":{"NoRealNameTips":..,...}} */
    public static final Map<String, JSONObject> TEXTS = new ConcurrentHashMap<>();

    private AntiAddictionEndpoints() {
    }

    /** the user's real-name info as the server holds it: the real-name query's reply, also sent with each login */
    static JSONObject realNameInfo(Accounts.User user) throws Exception {
        JSONObject info = new JSONObject()
                .put("realNameStatus", user.realNameVerified ? "NPPA_SUC" : "NPPA_NOT")
                .put("antiAddictState", user.antiAddictState)
                .put("birthday", user.birthday);
        if (user.realNameVerified) {
            info.put("realNameId", "RN" + user.userId);
        }
        if (user.birthday != null) {
            LocalDate born = Instant.ofEpochMilli(Long.parseLong(user.birthday)).atZone(ZoneId.systemDefault()).toLocalDate();
            info.put("age", Period.between(born, LocalDate.now()).getYears());
        }
        return info;
    }

    static void register(StubServer server) {
        server.route("/login/user/getTips", call -> {
            JSONObject texts = TEXTS.get(call.json().optString("version"));
            return texts == null ? StubServer.Reply.fail(4004, "no texts for this version") : StubServer.Reply.ok(texts);
        });
        server.route("/login/realName/query", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            return StubServer.Reply.ok(realNameInfo(user));
        });
        server.route("/login/user/online", call -> {
            JSONObject report = call.json();
            Accounts.User user = Accounts.BY_ID.get(report.optString("userId"));
            if (user == null) {
                return StubServer.Reply.fail(1004, "no such user");
            }
            user.dayDuration += report.optLong("intervalTs");
            user.totalDuration += report.optLong("intervalTs");
            return StubServer.Reply.ok(new JSONObject().put("curDayDuration", user.dayDuration).put("totalDuration", user.totalDuration));
        });
        // the reported durations against the user's daily limit: a verified user over it is a minor
        server.route("/login/antiAddict/report", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            long daily = call.json().optLong("dailyDuration");
            boolean over = user.dailyLimit > 0 && daily >= user.dailyLimit;
            user.antiAddictState = !over ? "NORMAL" : user.realNameVerified ? "MINOR_GAME_TIME_LIMIT" : "NO_AUTH_GAME_TIME_LIMIT";
            long remain = user.dailyLimit > 0 ? Math.max(0, user.dailyLimit - daily) : 0;
            return StubServer.Reply.ok(new JSONObject().put("antiAddictState", user.antiAddictState).put("remainTime", remain));
        });
    }
}
