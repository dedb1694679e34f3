/*
 * Creates and tracks payment orders against a remote order service, leaving the concrete payment
 * flows to subclasses. initConfig must run first: it stores the config and builds the create and
 * query URLs. createMatrixOrder and queryMatrixOrder read those URLs, sign each request with an
 * HMAC header and send it through HttpClient. A created order goes to an OrderCreateCallback. A
 * subclass can then show a QR dialog that polls, or call startQueryStatus without a dialog, to
 * query the order every five seconds until its status is final. Results reach the caller's
 * PayCallback as integer codes on the UI thread.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPayManager implements PaymentService {

    /**
     * Set only by initConfig. Order creation and querying read its host, app id and secret, so
     * both need initConfig to have run.
     */
    protected SdkConfig config;
    /**
     * Holds the literal {userid} placeholder, which is filled from UserSession.userId on each
     * create request.
     */
    private String createOrderUrl;
    /**
     * Ends with a slash, and queryMatrixOrder appends the matrix order id to it.
     */
    private String queryOrderUrl;

    /**
     * Maps the four supported pay types to the service's pay_mode code. Any other type yields
     * null, and org.json's put with a null value drops the pay_mode key from the request body.
     */
    private String getPayModeCode(PayType payType) {
        switch (payType) {
            case WEIXINQRPAY:
                return "qrcode";
            case WEIXINH5PAY:
                return "h5";
            case ALIAPPPAY:
                return "app";
            case ALISUPERQRPAY:
                return "superqr_new";
            default:
                return null;
        }
    }

    /**
     * Runs one polling round for a shown QR dialog. It waits, queries the order, and then either
     * reports a final result and dismisses the dialog or schedules the next round.
     */
    private void startPolling(final QrPayDialog dialog, final Context context, final PayOrder order, final PayCallback callback) {
        // Checked once at the start of each round, so a dialog that is no longer active stops
        // further rounds from starting.
        if (dialog.isActive()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits five seconds before each query. An interrupt is only logged and
                        // the query still runs.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        LogUtil.logException(e);
                    }
                    queryMatrixOrder(order, new OrderQueryListener() {
                        @Override
                        public void onOrdersQueried(List<MatrixOrderInfo> orders) {
                            SdkLog.i("orderResEntityList size :" + orders.size());
                            if (!orders.isEmpty()) {
                                for (MatrixOrderInfo orderResEntity : orders) {
                                    // Both ids must match. The first matching entry decides the
                                    // outcome, and the return below ends the loop.
                                    if (order.matrixOrderId.equals(orderResEntity.matrixOrderId) &&
                                            order.appOrderId.equals(orderResEntity.appOrderId)) {
                                        int status = orderResEntity.status;
                                        // Status 4 gives code 1, statuses 3 and 2 give code 0, and
                                        // status -1 gives code 2. Each of these dismisses the
                                        // dialog and ends polling.
                                        if (4 == status) {
                                            dialog.dismiss();
                                            notifyPayResultWithMessage(context, 1, "支付成功", "", callback);
                                        } else if (3 == status) {
                                            dialog.dismiss();
                                            notifyPayResultWithMessage(context, 0, "支付失败", "", callback);
                                        } else if (2 == status) {
                                            dialog.dismiss();
                                            notifyPayResultWithMessage(context, 0, "支付超时", "", callback);
                                        } else if (-1 == status) {
                                            dialog.dismiss();
                                            notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                                        } else {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                // Any other status schedules a new round from the UI
                                                // thread, which starts another thread and sleeps
                                                // again. This includes 0, which is what an entry
                                                // without a status field yields.
                                                @Override
                                                public void run() {
                                                    //继续轮询
                                                    startPolling(dialog, context, order, callback);
                                                }
                                            });
                                        }
                                        // Returning here skips the fallback below, so a matched
                                        // order never also reports unknown.
                                        return;
                                    }
                                }
                            }
                            // Reached with an empty list or with no matching entry.
                            // queryMatrixOrder also delivers an empty list after a failed request,
                            // so a failed query ends polling with code 2.
                            dialog.dismiss();
                            notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Same as notifyPayResultWithMessage with an empty extra.
     */
    public void notifyPayResult(Context context, final int code, final String message, final PayCallback callback) {
        notifyPayResultWithMessage(context, code, message, "", callback);
    }

    /**
     * Callback codes used in this class: 1 success, 0 failure, 2 unknown, 3 cancelled. The callback
     * always runs on the UI thread, even when called from a polling thread: through the Activity's
     * runOnUiThread, or the main looper for a context that is not an Activity.
     */
    public void notifyPayResultWithMessage(Context context, final int code, final String message, final String extra, final PayCallback callback) {
        // With no callback the result is only logged and nothing is delivered.
        if (callback != null) {
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    SdkLog.i("pay callback, code:" + code + ",msg:" + message);
                    callback.onPayResult(code, message, extra);
                }
            };
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(deliver);
            } else {
                new Handler(Looper.getMainLooper()).post(deliver);
            }
        } else {
            SdkLog.w("please set SDKPayCallBack...");
        }
    }

    /**
     * Casts the context to Activity to reach the UI thread, so callers pass an Activity. With no
     * callback the result is only logged.
     */
    public void notifyInitResult(Context context, final int code, final String message, final PayType[] payTypes, final InitCallback callback) {
        if (callback != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.i("init callback, code:" + code + ",msg:" + message);
                    callback.initCallBack(code, message, payTypes);
                }
            });
        } else {
            SdkLog.w("please set SDKInitCallBack...");
        }
    }

    /**
     * Shows the QR code bitmap in a QrPayDialog on the UI thread, then starts the status polling
     * tied to that dialog.
     */
    protected void showQrDialog(final Context context, final Bitmap bitmap, final PayOrder order, final PayCallback callback) {
        // Checked before any cast to Activity. The failure is still reported through
        // notifyPayResultWithMessage, which takes a context that is not an Activity too.
        if (!(context instanceof Activity)) {
            SdkLog.e("context must be Activity");
            notifyPayResultWithMessage(context, 0, "context must be Activity", "", callback);
            return;
        }

        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLog.i("showQrDialog...");
                final QrPayDialog dialog = new QrPayDialog(activity, bitmap, new QrPayDialog.DialogCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        SdkLog.i("dialog cancel");
                        // Cancelling reports code 3 first and then dismisses the dialog.
                        notifyPayResultWithMessage(context, 3, "取消支付", "", callback);
                        if (di != null) {
                            di.dismiss();
                        }
                    }
                });
                dialog.show();
                // Polling starts only after show, because startPolling does nothing unless the
                // dialog reports itself active.
                startPolling(dialog, context, order, callback);
            }
        });
    }

    /**
     * Polls the order like startPolling but without a dialog. provider.canQuery is asked at the
     * start of every round, and a false answer starts no further round.
     */
    protected void startQueryStatus(final Context context, final PayOrder order, final PayCallback callback, final OrderStatusProvider provider) {
        boolean canQueryStatus = provider.canQuery();
        SdkLog.i("canQueryStatus:" + canQueryStatus);
        if (canQueryStatus) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //延迟5秒轮询
                    try {
                        // Waits five seconds before each query. An interrupt is only logged and
                        // the query still runs.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        LogUtil.logException(e);
                    }

                    queryMatrixOrder(order, new OrderQueryListener() {
                        @Override
                        public void onOrdersQueried(List<MatrixOrderInfo> orders) {
                            SdkLog.i("orderResEntityList size :" + orders.size());
                            if (!orders.isEmpty()) {
                                for (MatrixOrderInfo orderResEntity : orders) {
                                    if (order.matrixOrderId.equals(orderResEntity.matrixOrderId) &&
                                            order.appOrderId.equals(orderResEntity.appOrderId)) {
                                        int status = orderResEntity.status;
                                        // The status-to-code mapping is the same as in
                                        // startPolling, but there is no dialog to dismiss.
                                        if (4 == status) {
                                            notifyPayResultWithMessage(context, 1, "支付成功", "", callback);
                                        } else if (3 == status) {
                                            notifyPayResultWithMessage(context, 0, "支付失败", "", callback);
                                        } else if (2 == status) {
                                            notifyPayResultWithMessage(context, 0, "支付超时", "", callback);
                                        } else if (-1 == status) {
                                            notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                                        } else {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Re-enters through the provider check, so canQuery
                                                    // is asked again before the next round.
                                                    startQueryStatus(context, order, callback, provider);
                                                }
                                            });
                                        }
                                        return;
                                    }
                                }
                            }
                            // An empty list or no matching entry ends polling with code 2.
                            notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void startPay(Context context, final PayType payType, final PayCallback callback, final OrderStatusProvider provider) {

    }

    /**
     * Checks login and payParams, builds the order JSON, then signs and POSTs it. Every failure
     * path reports code 0. On success the result goes to the PayCallback for gift-card-only
     * payment, or to orderCallback otherwise.
     */
    protected void createMatrixOrder(final Context context, final PayType payType, final String appOrderId, final double price, final String currency,
                                     final String productId, final String productName, final PayParams payParams, final PayCallback callback,
                                     final OrderCreateCallback orderCallback) {
        SdkLog.i("create matrix order...");
        String error = null;
        // The not-logged-in and missing-payParams branches only set error. Both fall through to
        // the single report at the end.
        if (!isLoggedIn()) {
            SdkLog.w("please login first");
            error = "没有登陆成功";
        } else {
            if (payParams != null) {
                JSONObject postData = new JSONObject();
                String deviceId;
                try {
                    // A failing device id lookup does not abort the order. The request is sent
                    // with an empty deviceid.
                    deviceId = DeviceInfoProvider.getInstance().getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                    LogUtil.logException(e);
                }
                try {
                    postData.put("platform", "ad");
                    postData.put("app_channel", config.getAppChannel());
                    postData.put("sdk_version", config.getSdkVersion());
                    postData.put("deviceid", deviceId);
                    postData.put("device_name", DeviceUtil.getDeviceName());
                    postData.put("app_orderid", appOrderId);
                    postData.put("order_price", price);
                    postData.put("order_currency", currency);
                    JSONArray giftCardArray = payParams.getGiftCards();
                    boolean giftCardOnly = payParams.isGiftCardPay();
                    if (giftCardArray != null) {
                        postData.put("gift_cards", giftCardArray);
                    }

                    String payMode;
                    // Gift-card-only payment needs both a card array and the flag. For example,
                    // cards with the flag false still send the pay type's own method and mode,
                    // with the cards alongside.
                    if (giftCardArray != null && giftCardOnly) {
                        postData.put("pay_method", "gift_card");
                        payMode = "device";
                    } else {
                        postData.put("pay_method", PayType.getPayMethod(payType));
                        payMode = getPayModeCode(payType);
                    }
                    postData.put("pay_mode", payMode);

                    postData.put("productid", productId);
                    postData.put("product_name", productName);
                    postData.put("product_count", payParams.getProductCount());
                    postData.put("serverid", payParams.getServerId());
                    postData.put("roleid", payParams.getRoleId());
                    postData.put("reserved", payParams.getReserved());
                    String extra = payParams.getExtra();
                    // An empty extra, or the literal {}, is left out of the body.
                    if (!TextUtils.isEmpty(extra) && !"{}".equals(extra)) {
                        postData.put("extra", extra);
                    }
                    postData.put("notify_url", payParams.getNotifyUrl());
                    postData.put("coupons", payParams.getCoupons());
                    long expiredTime = payParams.getExpiredTime();
                    // A zero or negative expiry omits the field.
                    if (expiredTime > 0) {
                        postData.put("expired_time", expiredTime);
                    }
                    postData.put("product_type", payParams.getProductType());
                } catch (JSONException e) {
                    SdkLog.w("JSONException:" + e.getMessage());
                    error = "请检查支付参数";
                    // A put failure reports code 0 and returns before any request is built.
                    notifyPayResultWithMessage(context, 0, error, "", callback);
                    return;
                }

                //发送请求
                String url = createOrderUrl.replace("{userid}", UserSession.userId);
                // The placeholder is filled from the session at call time, so the URL follows the
                // current login.
                SdkLog.i(String.format("/createMatrixOrder url=%s, body=%s", url, postData.toString()));
                HttpClient.HttpRequestBuilder builder = HttpClient.builder();
                builder.method = "POST";
                builder.url = url;
                builder.needSign = Boolean.TRUE;
                builder.retryCount = 0;
                builder.body(postData.toString());
                builder.tag = "MATRIX_CREATEORDER_KEY";

                Map<String, String> headers = new HashMap<>();
                //计算hmac值
                try {
                    // The signed string is the method, the URL path after the host, and the body
                    // text. For host h it is POST/sdk/apps/A/users/U/matrix_orders followed by the
                    // JSON. The request body is set from the same postData object.
                    String str2sign = "POST" + url.substring(url.indexOf(config.getHost()) + config.getHost().length()) + postData.toString();
                    SdkLog.i("str2sign:" + str2sign);
                    headers.put("X-Client-Sign", HmacUtil.sign(config.getAppSecret(), str2sign));
                } catch (Exception e) {
                    SdkLog.i("hmacSHA256Signature exception:" + e.getMessage());
                }

                // The login token header is added only when a token is present.
                if (!TextUtils.isEmpty(UserSession.token)) {
                    headers.put("X-Login-Token", UserSession.token);
                }
                builder.headers(headers);
                builder.responseHandler = new HttpResponseHandler() {
                    @Override
                    public boolean onResponse(String response, String url) {
                        String error = null;
                        SdkLog.i("/createMatrixOrder result=" + response);
                        if (TextUtils.isEmpty(response)) {
                            error = "/createMatrixOrder no response";
                        } else {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.optInt("code");
                                // Only code 1000 counts as success. A response without a code
                                // reads as 0 through optInt and falls through to the failure
                                // report.
                                if (1000 == code) {
                                    String message = json.optString("msg");
                                    String matrixOrderId = json.optString("matrix_orderid");
                                    String orderInfo = json.optString("order_info");
                                    int createTime = json.optInt("create_time");
                                    int expiredTime = json.optInt("expired_time");
                                    double orderPrice = json.optDouble("order_price");
                                    String orderCurrency = json.optString("order_currency");
                                    PayOrder order = new PayOrder();
                                    order.appOrderId = appOrderId;
                                    order.code = code;
                                    order.msg = message;
                                    order.matrixOrderId = matrixOrderId;
                                    order.orderInfo = orderInfo;
                                    // mwebUrl carries the same order_info text as orderInfo.
                                    order.mwebUrl = orderInfo;
                                    order.createTime = createTime;
                                    order.expiredTime = expiredTime;
                                    order.price = orderPrice;
                                    order.currency = orderCurrency;
                                    order.payParams = payParams;

                                    // Gift-card-only orders finish here. The caller gets code 1
                                    // with the app order id as extra, and orderCallback is not
                                    // invoked.
                                    if (payParams.getGiftCards() != null && payParams.isGiftCardPay()) {
                                        notifyPayResultWithMessage(context, 1, message, appOrderId, callback);
                                    } else {
                                        orderCallback.onOrderCreated(order);
                                    }
                                    return false;
                                }
                            } catch (JSONException e) {
                                error = "/createMatrixOrder fail:" + e.getMessage();
                            }
                        }
                        if (error != null) {
                            SdkLog.w(error);
                        }
                        // Only a non-null error is logged, so a non-1000 code reaches this report
                        // without a log line.
                        notifyPayResultWithMessage(context, 0, "create order fail", "", callback);
                        return false;
                    }
                };
                HttpClient.forName("UniMatrixSDK").execute(builder);
                // Returns at once. The outcome arrives later through the response handler.
                return;
            } else {
                error = "支付相关参数缺失";
                SdkLog.w("payConfig is null");
            }
        }
        // Reports whichever precondition failed, with code 0.
        notifyPayResultWithMessage(context, 0, error, "", callback);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void initConfig(SdkConfig config) {
        SdkLog.i("initConfig:" + config);
        this.config = config;
        this.createOrderUrl = String.format("https://%s/sdk/apps/%s/users/{userid}/matrix_orders", config.getHost(),
                config.getAppId());
        this.queryOrderUrl = String.format("https://%s/sdk/apps/%s/orders/", config.getHost(), config.getAppId());
    }

    /**
     * Fetches the orders for the request's matrix order id. The listener always gets a list, which
     * is empty when the response is missing, unparseable, not code 1000, or holds no orders.
     */
    protected void queryMatrixOrder(QueryOrderRequest queryOrderRequest, final OrderQueryListener listener) {
        SdkLog.i("query matrix order...");
        //发送请求
        String url = queryOrderUrl+queryOrderRequest.matrixOrderId;
        SdkLog.i(String.format("/queryMatrixOrder url=%s", url));
        HttpClient.HttpRequestBuilder builder = HttpClient.builder();
        builder.method = "GET";
        builder.url = url;
        builder.needSign = Boolean.TRUE;
        builder.retryCount = 0;
        builder.tag = "MATRIX_QUERYORDER_KEY";

        Map<String, String> headers = new HashMap<>();
        //计算hmac值
        try {
            // Same signing rule as order creation but with no body. For order M it signs
            // GET/sdk/apps/A/orders/M.
            String str2sign = "GET" + url.substring(url.indexOf(config.getHost()) + config.getHost().length());
            headers.put("X-Client-Sign", HmacUtil.sign(config.getAppSecret(), str2sign));
        } catch (Exception e) {
            SdkLog.i("hmacSHA256Signature exception:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(UserSession.token)) {
            // Here the token goes in a LoginToken header.
            headers.put("LoginToken", UserSession.token);
        }
        builder.headers(headers);
        builder.responseHandler = new HttpResponseHandler() {
            @Override
            public boolean onResponse(String response, String url) {
                String error = null;
                List<MatrixOrderInfo> list = new ArrayList<>();
                SdkLog.i("/queryMatrixOrder result=" + response);
                if (TextUtils.isEmpty(response)) {
                    error = "/queryMatrixOrder no response";
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");
                        if (1000 == code) {
                            JSONArray orders = json.optJSONArray("orders");
                            if (orders != null && orders.length() > 0) {
                                for (int i = 0; i < orders.length(); i++) {
                                    JSONObject orderObj = orders.optJSONObject(i);
                                    // Array entries that are not objects are skipped. Missing
                                    // fields come back from the opt getters as empty strings, 0 or
                                    // NaN.
                                    if (null != orderObj) {
                                        String matrixOrderId = orderObj.optString("orderid");
                                        String appOrderId = orderObj.optString("app_orderid");
                                        int status = orderObj.optInt("status");
                                        int createTime = orderObj.optInt("create_time");
                                        double price = orderObj.optDouble("order_price");
                                        String currency = orderObj.optString("order_currency");
                                        MatrixOrderInfo info = new MatrixOrderInfo();
                                        info.appOrderId = appOrderId;
                                        info.matrixOrderId = matrixOrderId;
                                        info.status = status;
                                        info.createTime = createTime;
                                        info.price = price;
                                        info.currency = currency;
                                        list.add(info);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        error = "/queryMatrixOrder fail:" + e.getMessage();
                    }
                }
                if (error != null) {
                    SdkLog.w(error);
                }
                // Called on every path, so pollers always receive a list to decide on, even after
                // a failure.
                listener.onOrdersQueried(list);
                return false;
            }
        };
        HttpClient.forName("UniMatrixSDK").execute(builder);
    }

    /**
     * Both a user id and a token must be non-empty, and createMatrixOrder sends nothing otherwise.
     */
    protected boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserSession.userId) && !TextUtils.isEmpty(UserSession.token);
    }
}
