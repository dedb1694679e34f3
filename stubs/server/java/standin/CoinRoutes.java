// Part of the stand-in for the SDK's back end: platform coins, coin orders, the pay retention offer and coupons.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinRoutes {
    private static final Map<String, Integer> BALANCES = new HashMap<>();
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static final List<JSONObject> COUPONS = new ArrayList<>();
    private static String retention;

    static void register() {
        // Both coin order forms: the pay password is checked, then the coins are taken when they suffice.
        StandInServer.route("POST", "/sdk/api/coin/orders", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            JSONObject wrong = UserCenterRoutes.checkPayPassword(uid, ex.body().optString("password"));
            if (wrong != null) {
                return wrong;
            }
            int coins = ex.body().optInt("coin_amount");
            boolean paid = coins > 0 && balanceOf(uid) >= coins;
            if (paid) {
                setBalance(uid, balanceOf(uid) - coins);
            }
            String orderId = "C" + (ORDERS.size() + 1);
            ORDERS.put(orderId, StandInServer.answer(0, paid ? "支付成功" : "平台币余额不足")
                    .put("data", new JSONObject().put("status", paid ? 4 : 3)));
            return StandInServer.answer(0, "ok").put("order_id", orderId)
                    .put("data", new JSONObject().put("order_id", orderId));
        }));
        StandInServer.route("GET", "/sdk/api/coin/orders/(\\w+)", ex -> {
            JSONObject order = ORDERS.get(ex.group(1));
            return order != null ? order : StandInServer.answer(1404, "订单不存在");
        });
        StandInServer.route("GET", "/sdk/api/pay/retention", ex -> StandInServer.answer(0, "ok")
                .put("need_retention", retention != null).put("content", retention));
        StandInServer.route("GET", "/sdk/api/coupons/for_order", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            int price = Integer.parseInt(ex.query("order_price"));
            JSONArray coupons = new JSONArray();
            JSONArray reasons = new JSONArray();
            JSONArray own = couponsOf(uid);
            for (int i = 0; i < own.length(); i++) {
                JSONObject coupon = new JSONObject(own.getJSONObject(i).toString());
                if (coupon.getInt("discount") > 0) {
                    // A discount coupon takes off what the discount leaves out of this price.
                    coupon.put("coupon_par", price - price * coupon.getInt("discount") / 100);
                }
                String reason = coupon.getLong("expired_time") < System.currentTimeMillis() / 1000 ? "已过期"
                        : price < coupon.getInt("min_charge") ? "未达到最低消费金额" : null;
                if (reason != null) {
                    reasons.put(new JSONObject().put("user_coupon_id", coupon.getString("user_coupon_id")).put("reason", reason));
                }
                coupons.put(coupon);
            }
            return StandInServer.answer(0, "ok").put("coupons", coupons).put("unusable_reasons", reasons);
        }));
    }

    static synchronized void reset() {
        BALANCES.clear();
        ORDERS.clear();
        COUPONS.clear();
        retention = null;
    }

    public static synchronized int balanceOf(String uid) {
        return BALANCES.getOrDefault(uid, 0);
    }

    public static synchronized void setBalance(String uid, int coins) {
        BALANCES.put(uid, coins);
    }

    /** The offer shown when the coin page is left; null for none. */
    public static synchronized void setRetention(String content) {
        retention = content;
    }

    public static JSONObject addCoupon(String uid, String name, int par, long expiredTime) throws JSONException {
        return addCoupon(uid, name, par, 0, 0, expiredTime);
    }

    /** A coupon of face value par (fen) or discount (85 = 8.5折), usable from minCharge (fen); its numeric id is in the answer. */
    public static synchronized JSONObject addCoupon(String uid, String name, int par, int discount, int minCharge,
                                                    long expiredTime) throws JSONException {
        JSONObject coupon = new JSONObject().put("uid", uid).put("user_coupon_id", String.valueOf(501 + COUPONS.size()))
                .put("coupon_name", name).put("coupon_par", par).put("discount", discount).put("min_charge", minCharge)
                .put("expired_time", expiredTime).put("usable_game", "全部游戏").put("mobile_only", false)
                .put("type_desc", minCharge > 0 ? "满" + minCharge / 100 + "元可用" : "无门槛");
        COUPONS.add(coupon);
        return coupon;
    }

    // A used coupon stays in the list, marked, so that later coupons keep their own ids.
    static synchronized boolean useCoupon(String uid, String couponId) throws JSONException {
        for (JSONObject coupon : COUPONS) {
            if (uid.equals(coupon.optString("uid")) && couponId.equals(coupon.optString("user_coupon_id"))
                    && !coupon.optBoolean("used")) {
                coupon.put("used", true);
                return true;
            }
        }
        return false;
    }

    public static synchronized JSONArray couponsOf(String uid) {
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : COUPONS) {
            if (uid.equals(coupon.optString("uid")) && !coupon.optBoolean("used")) {
                coupons.put(coupon);
            }
        }
        return coupons;
    }
}
