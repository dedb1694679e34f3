// Part of the stand-in for the SDK's back end: the cashier's orders, WeChat matrix orders with their H5 pay page, and order deductions.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayRoutes {
    private static final Map<String, JSONObject> MATRIX_ORDERS = new LinkedHashMap<>();
    private static final List<JSONObject> DEDUCTIONS = new ArrayList<>();
    private static int lastId;

    private PayRoutes() {
    }

    static void register() {
        StandInServer.route("POST", "/sdk/api/pay/orders", PayRoutes::cashierOrder);
        StandInServer.route("POST", "/sdk/apps/[^/]+/users/([^/]+)/matrix_orders", PayRoutes::createMatrixOrder);
        StandInServer.route("GET", "/sdk/apps/[^/]+/orders/([^/]+)", PayRoutes::queryMatrixOrder);
        StandInServer.route("GET", "/sdk/h5pay/([^/]+)", ex -> "<html><body><a href=\"weixin://wap/pay?prepayid="
                + ex.group(1) + "\">打开微信支付</a></body></html>");
        // A coupon that went with a paid order is used up; one the account does not hold is refused.
        StandInServer.route("POST", "/sdk/api/pay/deductions", StandInServer.signedIn(ex -> {
            int couponId = ex.body().optInt("coupon_id");
            if (couponId != 0 && !CoinRoutes.useCoupon(ex.uid(), String.valueOf(couponId))) {
                return StandInServer.answer(1404, "优惠券不存在");
            }
            DEDUCTIONS.add(new JSONObject(ex.body().toString()).put("uid", ex.uid()));
            return StandInServer.answer(0, "ok");
        }));
    }

    static void reset() {
        MATRIX_ORDERS.clear();
        DEDUCTIONS.clear();
        lastId = 0;
    }

    /** Id of the matrix order made last, or null. */
    public static String lastMatrixOrder() {
        synchronized (StandInServer.class) {
            String last = null;
            for (String id : MATRIX_ORDERS.keySet()) {
                last = id;
            }
            return last;
        }
    }

    /** 4 marks the order paid, 3 failed; orders start unpaid (1). */
    public static void setStatus(String matrixOrderId, int status) throws JSONException {
        synchronized (StandInServer.class) {
            MATRIX_ORDERS.get(matrixOrderId).put("status", status);
        }
    }

    /** Whether a matrix order carrying this notify URL is paid (the wallet's recharges are told by it). */
    public static boolean isPaid(String notifyUrl) {
        synchronized (StandInServer.class) {
            for (JSONObject order : MATRIX_ORDERS.values()) {
                if (order.optInt("status") == 4 && notifyUrl.equals(order.optString("notify_url"))) {
                    return true;
                }
            }
            return false;
        }
    }

    public static String payUrl(String matrixOrderId) {
        return "https://127.0.0.1:" + StandInServer.PORT + "/sdk/h5pay/" + matrixOrderId;
    }

    /** The deductions received, each its request body plus "uid". */
    public static List<JSONObject> deductions() {
        synchronized (StandInServer.class) {
            return new ArrayList<>(DEDUCTIONS);
        }
    }

    private static JSONObject cashierOrder(StandInServer.Exchange ex) throws JSONException {
        JSONObject in = ex.body();
        int price;
        try {
            price = Integer.parseInt(in.optString("price"));
        } catch (NumberFormatException e) {
            return StandInServer.answer(1, "价格错误");
        }
        String id = String.valueOf(++lastId);
        String yuan = new BigDecimal(price).movePointLeft(2).stripTrailingZeros().toPlainString();
        JSONObject order = new JSONObject().put("order_id", "SDK" + id).put("order_no", "NO" + id)
                .put("payment_order_id", "PAY" + id).put("merchant_id", "standin").put("app_id", "standin")
                .put("amount", yuan).put("price", yuan).put("order_price", price).put("currency", "CNY")
                .put("channel_code", "weixin").put("subject", in.optString("goods_name"))
                .put("goods_id", in.optString("goods_id")).put("goods_name", in.optString("goods_name"))
                .put("description", in.optString("goods_name")).put("extra_info", in.optString("extra_info"))
                .put("callback_info", in.optString("callback_info")).put("coin_amount", (price + 9) / 10);
        // Coins at 10 a yuan, paid with the pay password in one request (pay state 1).
        return StandInServer.answer(0, "ok").put("data", new JSONObject().put("order", order).put("pay_state", 1));
    }

    private static JSONObject createMatrixOrder(StandInServer.Exchange ex) throws JSONException {
        String uid = ex.uid();
        if (uid == null || !uid.equals(ex.group(1))) {
            return StandInServer.answer(1001, "未登录");
        }
        JSONObject in = ex.body();
        String id = "M" + (++lastId);
        long now = System.currentTimeMillis() / 1000;
        JSONObject order = new JSONObject().put("orderid", id).put("app_orderid", in.optString("app_orderid"))
                .put("status", 1).put("create_time", now).put("order_price", in.optDouble("order_price"))
                .put("order_currency", in.optString("order_currency")).put("uid", uid)
                .put("notify_url", in.optString("notify_url"));
        MATRIX_ORDERS.put(id, order);
        return StandInServer.answer(1000, "ok").put("matrix_orderid", id).put("order_info", payUrl(id))
                .put("create_time", now).put("expired_time", now + 900)
                .put("order_price", in.optDouble("order_price")).put("order_currency", in.optString("order_currency"));
    }

    private static JSONObject queryMatrixOrder(StandInServer.Exchange ex) throws JSONException {
        JSONObject order = MATRIX_ORDERS.get(ex.group(1));
        JSONArray orders = new JSONArray();
        if (order != null && order.optString("uid").equals(ex.uid())) {
            orders.put(new JSONObject(order.toString()));
        }
        return StandInServer.answer(1000, "ok").put("orders", orders);
    }
}
