/*
 * Sends the SDK's HTTP requests and builds its page URLs. Each public request method fixes a path,
 * and for POST a JSON body built from a map, then calls post or get, which both end in send. send
 * adds the login token, parses the answer with BaseResponse.parse into the given response class
 * and delivers it to a RequestCallback. ResponseHandler callers get a small adapter, and the
 * captcha and phone-change calls go through okOnly. The URL methods only build strings and never
 * touch the network.
 */
package com.obbedex.services.external.hex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.obbedex.services.usercenter.coupon.CouponExchangeView;
import com.obbedex.services.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's API at https://{host}/sdk/api/...; answers come on the UI thread.
 */
public class ApiClient {
    /**
     * ApiClient has no instance fields and every helper is static, so this single instance only
     * gives callers a shared entry point.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Given with code -1 whenever an answer is empty or fails to parse.
     */
    private static final String NETWORK_ERROR = "网络异常，请稍后重试";

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * The host is read from SdkConfig on each call, so a changed host shows up in the next URL.
     */
    public String getAgreementUrl() {
        return url("/sdk/agreement");
    }

    public void guestLogin(String deviceId, RequestCallback<GuestLoginResponse> cb) {
        post("/sdk/api/login/guest", new JSONObject(Collections.singletonMap("device_id", deviceId)), GuestLoginResponse.class, cb);
    }

    /**
     * Both values are ints put straight into the query, so nothing needs encoding: 42 and 1 give
     * ?last_msg_id=42&flush=1.
     */
    public void fetchMessages(int lastMsgId, int flush, RequestCallback<MessageListResponse> cb) {
        get("/sdk/api/messages?last_msg_id=" + lastMsgId + "&flush=" + flush, MessageListResponse.class, cb);
    }

    public String getMessageUrl(int messageId) {
        return url("/sdk/api/messages/" + messageId);
    }

    public void sendCaptcha(String mobile, String scene, RequestCallback<SimpleResponse> cb) {
        Map<String, String> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("scene", scene);
        // Wrapped in okOnly, so a parsed answer with a nonzero code reaches cb.onError with that
        // code and msg.
        post("/sdk/api/captcha", new JSONObject(body), SimpleResponse.class, okOnly(cb));
    }

    public void changePhone(String mobile, String captcha, String verifyKey, RequestCallback<SimpleResponse> cb) {
        Map<String, String> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("captcha", captcha);
        body.put("verify_key", verifyKey);
        // Same okOnly wrapping as sendCaptcha; all three values travel as JSON strings.
        post("/sdk/api/user/mobile", new JSONObject(body), SimpleResponse.class, okOnly(cb));
    }

    public void fetchUserProfile(int type, RequestCallback<UserProfileResponse> cb) {
        get("/sdk/api/user/profile?type=" + type, UserProfileResponse.class, cb);
    }

    // The same request as MuMuApi.changePayPsw.
    public void verifyPayPassword(String password, String scene, RequestCallback<PayPswVerifyResult> cb) {
        MuMuApi.getInstance().changePayPsw(password, scene, cb);
    }

    public void getWalletConfig(RequestCallback<WalletConfigResponse> cb) {
        get("/sdk/api/wallet/config", WalletConfigResponse.class, cb);
    }

    /**
     * Through the ResponseHandler adapter of get, a failure reaches handler.onFailure with its
     * message only, and the code is dropped.
     */
    public void getCoinChoices(ResponseHandler<CoinChoicesResponse> handler) {
        get("/sdk/api/wallet/coin_choices", CoinChoicesResponse.class, handler);
    }

    // Recharge order for a coin level (price in yuan); the cashier then pays it.
    public void createCoinOrder(int price, int coins, int choiceId, RequestCallback<CoinOrderResponse> cb) {
        // An Object map keeps price, coins and choice_id as JSON numbers rather than strings.
        Map<String, Object> body = new HashMap<>();
        body.put("price", price);
        body.put("coins", coins);
        body.put("choice_id", choiceId);
        post("/sdk/api/wallet/recharge_orders", new JSONObject(body), CoinOrderResponse.class, cb);
    }

    public void getCoinRecords(RequestCallback<WalletBillFragment.BillResponse> cb) {
        get("/sdk/api/wallet/coin_records", WalletBillFragment.BillResponse.class, cb);
    }

    public void getCoupons(ResponseHandler<CouponModel> handler) {
        get("/sdk/api/wallet/coupons", CouponModel.class, handler);
    }

    public void exchangeCoupon(String code, RequestCallback<CouponExchangeView.ExchangeResponse> cb) {
        post("/sdk/api/wallet/coupon_exchange", new JSONObject(Collections.singletonMap("code", code)),
                CouponExchangeView.ExchangeResponse.class, cb);
    }

    public String getCoinIntroUrl() {
        return url("/sdk/pages/coin_intro");
    }

    public String getCouponFaqUrl() {
        return url("/sdk/pages/coupon_faq");
    }

    /**
     * Nothing is put between host and path, so each path has to begin with a slash.
     */
    static String url(String path) {
        return "https://" + SdkConfig.getInstance().getHost() + path;
    }

    static <T extends BaseResponse> void post(String path, JSONObject body, Class<T> type, RequestCallback<T> cb) {
        // The body goes out as the JSONObject's string form.
        send("POST", path, body, type, cb);
    }

    static <T extends BaseResponse> void get(String path, Class<T> type, RequestCallback<T> cb) {
        // A null body makes send skip setting one.
        send("GET", path, null, type, cb);
    }

    /**
     * Adapts a ResponseHandler to a RequestCallback: onSuccess passes the answer on, and onError
     * keeps only msg.
     */
    static <T extends BaseResponse> void get(String path, Class<T> type, final ResponseHandler<T> handler) {
        get(path, type, new RequestCallback<T>(null) {
            @Override
            public void onSuccess(T response) {
                handler.onResult(response);
            }

            @Override
            public void onError(int code, String msg) {
                handler.onFailure(msg);
            }
        });
    }

    /**
     * Uri.encode keeps an order id that contains slashes, spaces or other reserved characters
     * inside the one path segment.
     */
    public void queryOrderStatus(String orderId, RequestCallback<OrderStatusResponse> cb) {
        get("/sdk/api/coin/orders/" + Uri.encode(orderId), OrderStatusResponse.class, cb);
    }

    // Coin order of a purchase; the pay password was checked before.
    public void createCoinOrder(int orderAmount, int coinAmount, String paymentOrderId, String goodsId, String goodsName,
                                int goodsCount, float goodsPrice, String description, String extraInfo,
                                String callbackInfo, String ext, String password, RequestCallback<CoinOrderResponse> cb) {
        // coinOrder builds the fields shared with createSdkCoinOrder; order_amount is added only
        // here, on the fresh map it returns.
        Map<String, Object> body = coinOrder(coinAmount, password, paymentOrderId, goodsId, goodsName, goodsCount,
                goodsPrice, description, extraInfo, callbackInfo, ext);
        body.put("order_amount", orderAmount);
        post("/sdk/api/coin/orders", new JSONObject(body), CoinOrderResponse.class, cb);
    }

    // The same order, checking the pay password itself (code 2102 when wrong).
    public void createSdkCoinOrder(int coinAmount, String password, String paymentOrderId, String goodsId,
                                   String goodsName, int goodsCount, float goodsPrice, String description,
                                   String extraInfo, String callbackInfo, String ext, RequestCallback<SdkCoinOrderResponse> cb) {
        // Posts to the same path as the purchase createCoinOrder but without order_amount, and
        // parses the answer into SdkCoinOrderResponse.
        post("/sdk/api/coin/orders", new JSONObject(coinOrder(coinAmount, password, paymentOrderId, goodsId, goodsName,
                goodsCount, goodsPrice, description, extraInfo, callbackInfo, ext)), SdkCoinOrderResponse.class, cb);
    }

    private static Map<String, Object> coinOrder(int coinAmount, String password, String paymentOrderId, String goodsId,
                                                 String goodsName, int goodsCount, float goodsPrice, String description,
                                                 String extraInfo, String callbackInfo, String ext) {
        // A new map is made on each call, so a caller may add keys to it, as the purchase
        // createCoinOrder does, without affecting other orders.
        Map<String, Object> body = new HashMap<>();
        body.put("coin_amount", coinAmount);
        body.put("password", password);
        body.put("payment_order_id", paymentOrderId);
        body.put("goods_id", goodsId);
        body.put("goods_name", goodsName);
        body.put("goods_count", goodsCount);
        body.put("goods_price", goodsPrice);
        body.put("description", description);
        body.put("extra_info", extraInfo);
        body.put("callback_info", callbackInfo);
        body.put("ext", ext);
        return body;
    }

    private static <T extends BaseResponse> void send(String method, String path, JSONObject body,
                                                      final Class<T> type, final RequestCallback<T> cb) {
        HttpClient.HttpRequestBuilder builder = HttpClient.builder();
        builder.method = method;
        builder.url = url(path);
        builder.tag = path;
        // get passes null here, so GET requests carry no body.
        if (body != null) {
            builder.body(body.toString());
        }
        // UserSession.token is read at send time; with no token the request goes out without the
        // X-Login-Token header.
        if (!TextUtils.isEmpty(UserSession.token)) {
            builder.headers(Collections.singletonMap("X-Login-Token", UserSession.token));
        }
        builder.responseHandler = new HttpResponseHandler() {
            @Override
            public boolean onResponse(String response, String url) {
                T parsed = null;
                // An empty response skips parsing and leaves parsed null, which leads to the error
                // branch below.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        parsed = BaseResponse.parse(response, type);
                    } catch (JsonParseException e) {
                        SdkLog.w(url + " bad answer: " + e.getMessage());
                    }
                }
                // The anonymous Runnable can only capture a final local, hence this copy.
                final T result = parsed;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any parsed answer goes to onSuccess whatever its code, so callers must
                        // check code or data themselves; CustomCoinFragment checks data, and
                        // okOnly checks code.
                        if (result != null) {
                            cb.onSuccess(result);
                        } else {
                            cb.onError(-1, NETWORK_ERROR);
                        }
                    }
                });
                // Tells HttpClient whether an answer parsed; the callback has already been posted
                // either way.
                return result != null;
            }
        };
        HttpClient.forName("MuMuApi").execute(builder);
    }

    // The phone pages take only code 0 as done: any other answer comes to onError with its message.
    private static RequestCallback<SimpleResponse> okOnly(final RequestCallback<SimpleResponse> cb) {
        return new RequestCallback<SimpleResponse>(null) {
            @Override
            public void onSuccess(SimpleResponse response) {
                // For example, an answer with code 1001 and msg "bad captcha" becomes
                // cb.onError(1001, "bad captcha").
                if (response.getCode() == 0) {
                    cb.onSuccess(response);
                } else {
                    cb.onError(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Failures from send, such as -1 with the network message, pass through unchanged.
                cb.onError(code, msg);
            }
        };
    }
}
