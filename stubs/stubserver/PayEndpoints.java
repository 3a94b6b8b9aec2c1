/*
 * Stand-in: part of the replacement backend (see StubServer), the pay server: pre-orders with the
 * real-name check (when init asks for it) and the minors' pay limits, the H5 pay page of each
 * order, order queries, the list of paid orders for the ads report, and the states of PC
 * scan-to-pay codes. Money is in fen.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayEndpoints {

    /** An order; its state as the client reads it: 1 unpaid, 2 paid (set by /charge/pay/h5/pay). */
    public static final class Order {
        public final int id;
        public final String orderId;
        public final String userId;
        public final int money;
        public final JSONObject params;
        public int state = 1;
        public long paidAt;
        public boolean adReported;

        Order(int id, String userId, int money, JSONObject params) {
            this.id = id;
            this.orderId = "PO" + (100000 + id);
            this.userId = userId;
            this.money = money;
            this.params = params;
        }
    }

    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** PC scan-to-pay codes: uuid -> {"state":..,"orderId":..,"userId":..} as last reported */
    public static final Map<String, JSONObject> PC_PAY_CODES = new ConcurrentHashMap<>();
    /** the game's pay switched off on the server: pre-orders are refused with 5021 */
    public static volatile boolean chargeOff;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final String[] REQUIRED = {"goodName", "goodId", "cpOrderId", "roleId", "serverId"};

    private PayEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/charge/pay/payInit", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            if (chargeOff) {
                return StubServer.Reply.fail(5021, "pay is closed for this game");
            }
            JSONObject p = call.json().optJSONObject("preOrderParam");
            if (p == null || p.optInt("money") <= 0 || !user.userId.equals(String.valueOf(p.optLong("userId")))) {
                return StubServer.Reply.fail(4001, "incomplete order: money or user missing");
            }
            for (String key : REQUIRED) {
                if (p.optString(key).isEmpty()) {
                    return StubServer.Reply.fail(4001, "incomplete order: " + key + " missing");
                }
            }
            if (InitEndpoints.CONFIG.get("realNameConfig").optBoolean("needLoginAuth") && !user.realNameVerified) {
                return StubServer.Reply.fail(5030, "verify your real name before paying");
            }
            int money = p.getInt("money");
            int monthMoney = monthMoney(user.userId);
            int limit = limitCode(age(user.birthday), money, monthMoney);
            if (limit != 0) {
                JSONObject info = new JSONObject().put("monthMoney", String.valueOf(monthMoney / 100));
                return StubServer.Reply.result(limit, "pay limited", new JSONObject().put("antiAddictInfo", info));
            }
            Order order = new Order(NEXT_ID.getAndIncrement(), user.userId, money, p);
            ORDERS.put(order.orderId, order);
            String base = "http://" + call.host;
            return StubServer.Reply.ok(new JSONObject().put("orderId", order.orderId)
                    .put("h5Url", base + "/charge/pay/h5?orderId=" + order.orderId).put("domainUrl", base));
        });
        // the order's page: no payment is taken here; its button tells the app the order's state
        server.route("/charge/pay/h5", call -> {
            Order order = ORDERS.get(String.valueOf(call.query.get("orderId")));
            if (order == null) {
                return StubServer.Reply.plain(404, "text/html; charset=utf-8", "<p>No such order</p>");
            }
            String js = "function done(){var a=JSON.stringify({state:'" + order.state + "',orderId:'" + order.orderId + "',money:'"
                    + order.money + "'});window._dsbridge.call('zfFinishNotify',JSON.stringify({data:a}));}";
            return StubServer.Reply.plain(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<script>" + js + "</script></head><body><h3>" + order.params.optString("goodName") + "</h3><p>"
                    + order.orderId + ": " + order.money / 100.0 + " yuan</p><button onclick=\"done()\">Back</button></body></html>");
        });
        // marks the order paid: a test's own call (nothing here takes a payment)
        server.route("/charge/pay/h5/pay", call -> {
            Order order = ORDERS.get(String.valueOf(call.query.get("orderId")));
            if (order == null) {
                return StubServer.Reply.fail(4004, "no such order");
            }
            if (order.state != 2) {
                order.state = 2;
                order.paidAt = System.currentTimeMillis();
            }
            return StubServer.Reply.ok(order.state);
        });
        server.route("/charge/pay/queryResult", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            Order order = ORDERS.get(call.json().optString("orderId"));
            return StubServer.Reply.ok(order == null || !order.userId.equals(user.userId) ? -1 : order.state);
        });
        server.route("/charge/reportAd/query", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            JSONArray list = new JSONArray();
            for (Order o : ORDERS.values()) {
                if (o.userId.equals(user.userId) && o.state == 2 && !o.adReported) {
                    list.put(new JSONObject().put("id", o.id).put("orderId", o.orderId).put("money", o.money));
                }
            }
            return StubServer.Reply.ok(list);
        });
        server.route("/charge/reportAd/finish", call -> {
            Accounts.User user = Accounts.byToken(call.token());
            if (user == null) {
                return StubServer.Reply.fail(1101, "token invalid");
            }
            JSONArray list = call.json().optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                int id = list.getJSONObject(i).optInt("id");
                for (Order o : ORDERS.values()) {
                    if (o.id == id && o.userId.equals(user.userId)) {
                        o.adReported = true;
                    }
                }
            }
            return StubServer.Reply.ok(null);
        });
        server.route("/charge/pay/pc/scanCode/preOrder", call -> PageEndpoints.pcCode(call, PC_PAY_CODES, "pcScanCodePayParamStatus"));
    }

    /** the user's paid money this calendar month */
    private static int monthMoney(String userId) {
        Calendar start = Calendar.getInstance();
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1, 0, 0, 0);
        int sum = 0;
        for (Order o : ORDERS.values()) {
            if (o.userId.equals(userId) && o.state == 2 && o.paidAt >= start.getTimeInMillis()) {
                sum += o.money;
            }
        }
        return sum;
    }

    /** whole years since the birthday (epoch ms); -1 when unknown */
    private static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(Long.parseLong(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    /**
     * The minors' pay limits: under 8 no pay (5031); 8 to 15 at most 50 yuan an order (5032) and
     * 200 a month (5034); 16 and 17 at most 100 an order (5033) and 400 a month (5035).
     */
    private static int limitCode(int age, int money, int monthMoney) {
        if (age < 0 || age >= 18) {
            return 0;
        }
        if (age < 8) {
            return 5031;
        }
        boolean young = age < 16;
        if (money > (young ? 5000 : 10000)) {
            return young ? 5032 : 5033;
        }
        return monthMoney + money > (young ? 20000 : 40000) ? (young ? 5034 : 5035) : 0;
    }
}
