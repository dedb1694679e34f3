// Part of the stand-in for the SDK's back end: the wallet (tabs, coin levels, recharges, coin records, coupon codes).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletRoutes {
    static final int CUSTOM_CHOICE_ID = 100;

    private static final Map<String, JSONObject> TABS = new HashMap<>();
    private static final List<JSONObject> LEVELS = new ArrayList<>();
    private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> RECORDS = new HashMap<>();
    private static final Map<String, Object[]> CODES = new HashMap<>();
    private static final int RATE = 10;

    private WalletRoutes() {
    }

    static void register() {
        StandInServer.route("GET", "/sdk/api/wallet/config", StandInServer.signedIn(ex -> StandInServer.answer(0, "ok")
                .put("data", new JSONObject().put("coin", TABS.get("coin")).put("coupon", TABS.get("coupon")))));
        StandInServer.route("GET", "/sdk/api/wallet/coin_choices", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            settle(uid);
            return StandInServer.answer(0, "ok").put("data", new JSONObject().put("rate", RATE)
                    .put("custom_choice_id", CUSTOM_CHOICE_ID).put("balance", CoinRoutes.balanceOf(uid))
                    .put("choices", new JSONArray(LEVELS)));
        }));
        StandInServer.route("POST", "/sdk/api/wallet/recharge_orders", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            int price = ex.body().optInt("price");
            int coins = ex.body().optInt("coins");
            int choiceId = ex.body().optInt("choice_id");
            if (price <= 0 || !(choiceId == CUSTOM_CHOICE_ID ? coins == price * RATE : isLevel(choiceId, price, coins))) {
                return StandInServer.answer(1002, "充值档位无效");
            }
            String orderId = "R" + (ORDERS.size() + 1);
            // Billing tells a paid order by this URL, which names the recharge.
            String notifyUrl = "https://" + ex.header("Host") + "/sdk/api/wallet/notify?order_id=" + orderId;
            ORDERS.put(orderId, new JSONObject().put("uid", uid).put("coins", coins).put("notify_url", notifyUrl).put("credited", false));
            return StandInServer.answer(0, "ok").put("data", new JSONObject().put("order_id", orderId)
                    .put("product_id", choiceId).put("product_name", coins + "平台币")
                    .put("product_price", price * 100).put("notify_url", notifyUrl));
        }));
        StandInServer.route("GET", "/sdk/api/wallet/coin_records", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            settle(uid);
            return StandInServer.answer(0, "ok").put("records", new JSONArray(RECORDS.getOrDefault(uid, new ArrayList<>())));
        }));
        StandInServer.route("GET", "/sdk/api/wallet/coupons", StandInServer.signedIn(ex -> StandInServer.answer(0, "ok")
                .put("coupons", CoinRoutes.couponsOf(ex.uid()))));
        StandInServer.route("POST", "/sdk/api/wallet/coupon_exchange", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            Object[] coupon = CODES.get(ex.body().optString("code"));
            if (coupon == null) {
                return StandInServer.answer(1003, "兑换码无效");
            }
            if (coupon[3] != null) {
                return StandInServer.answer(1004, "兑换码已被使用");
            }
            coupon[3] = uid;
            return StandInServer.answer(0, "兑换成功").put("coupon",
                    CoinRoutes.addCoupon(uid, (String) coupon[0], (Integer) coupon[1], (Long) coupon[2]));
        }));
        StandInServer.route("GET", "/sdk/pages/coin_intro", ex -> "<html><body><h3>平台币说明</h3><p>1元可兑换" + RATE + "平台币，可用于游戏内支付。</p></body></html>");
        StandInServer.route("GET", "/sdk/pages/coupon_faq", ex -> "<html><body><h3>优惠券常见问题</h3><p>优惠券在有效期内支付时可抵扣。</p></body></html>");
    }

    static void reset() {
        TABS.clear();
        LEVELS.clear();
        ORDERS.clear();
        RECORDS.clear();
        CODES.clear();
        setTab("coin", true, true, 0);
        setTab("coupon", true, false, 0);
    }

    /** Tab "coin" or "coupon" of the wallet config. */
    public static void setTab(String tab, boolean enabled, boolean selected, int unread) {
        synchronized (StandInServer.class) {
            TABS.put(tab, new JSONObject(Map.of("enabled", enabled, "is_selected", selected, "unread_count", unread)));
        }
    }

    /** A recharge level: price in yuan, the coins it buys. */
    public static void addLevel(int price, int coins) {
        synchronized (StandInServer.class) {
            LEVELS.add(new JSONObject(Map.of("choice_id", LEVELS.size() + 1, "price", price, "coins", coins)));
        }
    }

    /** An exchange code for one coupon of the given face value (fen), good once. */
    public static void addCode(String code, String name, int par, long expiredTime) {
        synchronized (StandInServer.class) {
            CODES.put(code, new Object[]{name, par, expiredTime, null});
        }
    }

    private static boolean isLevel(int choiceId, int price, int coins) {
        for (JSONObject level : LEVELS) {
            if (level.optInt("choice_id") == choiceId) {
                return level.optInt("price") == price && level.optInt("coins") == coins;
            }
        }
        return false;
    }

    // A recharge the cashier's billing has marked paid adds its coins to the balance, once.
    private static void settle(String uid) throws Exception {
        for (JSONObject order : ORDERS.values()) {
            if (uid.equals(order.getString("uid")) && !order.getBoolean("credited") && PayRoutes.isPaid(order.getString("notify_url"))) {
                order.put("credited", true);
                CoinRoutes.setBalance(uid, CoinRoutes.balanceOf(uid) + order.getInt("coins"));
                RECORDS.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, new JSONObject().put("title", "充值").put("coins", order.getInt("coins"))
                        .put("time", System.currentTimeMillis() / 1000));
            }
        }
    }
}
