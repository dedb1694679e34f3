/*
 * Singleton facade over ApiClient. Each method builds a path or a JSON body for one SDK endpoint
 * and passes it, with the response class and the caller's RequestCallback, to ApiClient.get or
 * ApiClient.post. No state is kept between calls.
 */
package com.obbedex.services.external.hex;

import android.net.Uri;

import com.obbedex.services.util.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's second API face; it sends through ApiClient's requests.
 */
public class MuMuApi {
    private static final MuMuApi INSTANCE = new MuMuApi();

    public static MuMuApi getInstance() {
        return INSTANCE;
    }

    public void getCouponList(int orderPrice, String selectedCouponId, RequestCallback<CouponListResponse> cb) {
        // A null coupon id is sent as an empty user_coupon_id. The id is URL-encoded, and the int
        // price is appended as digits.
        ApiClient.get("/sdk/api/coupons/for_order?order_price=" + orderPrice + "&user_coupon_id="
                + Uri.encode(selectedCouponId == null ? "" : selectedCouponId), CouponListResponse.class, cb);
    }

    /** Checks the pay password; code 2102 = wrong, with error_count and remain_chance; else a ticket. */
    public void changePayPsw(String password, String scene, RequestCallback<PayPswVerifyResult> cb) {
        Map<String, String> body = new HashMap<>();
        body.put("password", password);
        body.put("scene", scene);
        // The map becomes a flat JSON object. The ticket that a passed check returns is what
        // modifyPayPsw takes.
        ApiClient.post("/sdk/api/pay_password/verify", new JSONObject(body), PayPswVerifyResult.class, cb);
    }

    /** Sets a new pay password with the ticket of a passed check. */
    public void modifyPayPsw(String ticket, String password, RequestCallback<SimpleResponse> cb) {
        Map<String, String> body = new HashMap<>();
        body.put("ticket", ticket);
        body.put("password", password);
        ApiClient.post("/sdk/api/pay_password", new JSONObject(body), SimpleResponse.class, cb);
    }

    public void submitOrderDeduction(int vipLevel, String orderId, int orderAmount, int couponId, JSONArray giftCardList,
                                     RequestCallback<BaseResponse> cb) {
        JSONObject body = new JSONObject();
        // If a put fails, the error is only logged, and the body is still posted with the keys
        // added before the failure.
        try {
            // Under org.json rules, a null giftCardList passed to put(String, Object) removes the
            // gift_cards key instead of storing null.
            body.put("vip_level", vipLevel).put("order_id", orderId).put("order_amount", orderAmount)
                    .put("coupon_id", couponId).put("gift_cards", giftCardList);
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        ApiClient.post("/sdk/api/pay/deductions", body, BaseResponse.class, cb);
    }

    public void requestQuitAds(RequestCallback<AdInfoResponse> cb) {
        ApiClient.get("/sdk/api/quit_ads", AdInfoResponse.class, cb);
    }
}
