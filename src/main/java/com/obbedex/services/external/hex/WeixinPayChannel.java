/*
 * Runs WeChat payments in two forms, a QR code and an H5 page. payWithOrder first creates an order
 * through createMatrixOrder, stores the callback and then dispatches on the pay type; startPay
 * reuses an order already stored in orderInfo and handles only the QR type. The H5 path tries the
 * MPayBridgeImpl bridge first and otherwise shows a WeixinDialog. When the host returns to the
 * foreground, onStart dismisses a dialog still held and queries the order to report the final
 * result. The fields context, orderInfo, callback and weixinDialog are shared between these steps,
 * and onStop drops the callback.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obbedex.services.core.MPayBridgeImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信二维码及H5支付通道接入
 */
public class WeixinPayChannel extends AbstractPayManager {
    /**
     * Holds the H5 dialog only while its outcome is pending: the fail and cancel listeners null
     * it, while a close after a jump out keeps it so onStart will query the order.
     */
    private WeixinDialog weixinDialog;
    private Context context;
    private PayOrder orderInfo;
    private PayCallback callback;
    /**
     * Makes onPayInit report success only once per instance.
     */
    private boolean initialized = false;

    
    private void startWeixinH5Pay(final Context context, final PayOrder order,
                                  final PayCallback callback) {
        // Without mwebUrl neither the bridge nor the dialog has anything to open, so the payment
        // fails at once.
        if (TextUtils.isEmpty(order.mwebUrl)) {
            SdkLog.error("获取mweb_url失败");
            notifyPayResultWithMessage(context, 0, "获取mweb_url失败", "", callback);
            return;
        }

        if (MPayBridgeImpl.isSupport()) {
            try {
                JSONObject body = new JSONObject();
                body.put("m", "payH5");
                body.put("url", order.mwebUrl);
                boolean executed = MPayBridgeImpl.execute(body.toString(), new MPayBridgeImpl.OnResult() {
                    @Override
                    public void onResult(int code, String msg) {
                        // Maps bridge codes onto the result codes used elsewhere here: 0 gives 1
                        // (success), 10 gives 2 (unknown), 12 gives 3 (cancel), and any other code
                        // gives 0 (failure).
                        int mappedCode;
                        if (code == 0) {
                            mappedCode = 1;
                        } else if (code == 10) {
                            mappedCode = 2;
                        } else if (code == 12) {
                            mappedCode = 3;
                        } else {
                            mappedCode = 0;
                        }
                        notifyPayResult(context, mappedCode, msg, callback);
                    }
                });
                // If the bridge declines the request or throws, control falls through to the
                // dialog path below.
                if (executed) {
                    return;
                }
            } catch (Throwable e) {
                LogUtil.error(e);
            }
        }

        // The install check only affects logging and the failure message; a missing app does not
        // stop the attempt.
        final boolean wechatInstalled = DeviceUtil.isAppInstalled(context, "com.tencent.mm");
        if (!wechatInstalled) {
            SdkLog.warn("未检测到微信，可能被系统限制包查询，继续尝试拉起");
        }
        final String mwebUrl = order.mwebUrl;
        // An Activity is required for runOnUiThread and as the dialog's owner.
        if (!(context instanceof Activity)) {
            SdkLog.warn("context must be Activity");
            notifyPayResultWithMessage(context, 0, "context must be Activity", "", callback);
            return;
        }
        SdkLog.info("mwebUrl : " + mwebUrl);
        // context and orderInfo are stored for the listeners and for onStart; the callback those
        // use is the field set by payWithOrder, not this parameter.
        this.context = context;
        this.orderInfo = order;
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLog.info("show weixinH5 Dialog...");
                weixinDialog = new WeixinDialog(activity, mwebUrl, new WeixinDialog.OnFailListener() {
                    @Override
                    public void onFail(String url) {
                        String msg = wechatInstalled ? "微信启动失败" : "未安装微信";
                        SdkLog.error("拉起外部应用失败，" + msg + "，url : " + url);
                        if (weixinDialog != null) {
                            // Dismissing is skipped while the activity is finishing; the reference
                            // is cleared either way, so onStart will not query this order.
                            if (!activity.isFinishing()) {
                                weixinDialog.dismiss();
                            }
                        }
                        weixinDialog = null;
                        notifyPayResultWithMessage(WeixinPayChannel.this.context, 0, msg, "", WeixinPayChannel.this.callback);
                    }
                });
                weixinDialog.setOnCloseListener(new WeixinDialog.OnCloseListener() {
                    @Override
                    public void onClose(boolean isFinish) {
                        // A close after the jump out leaves weixinDialog set, so the result comes
                        // from the order query in onStart instead of being reported now.
                        if (isFinish) {
                            SdkLog.info("收银台已发起外跳后被关闭，等待 onResume 查单");
                            return;
                        }
                        SdkLog.info("用户关闭微信收银台，回传支付取消");
                        weixinDialog = null;
                        notifyPayResultWithMessage(WeixinPayChannel.this.context, 3, "支付取消", "", WeixinPayChannel.this.callback);
                    }
                });
                weixinDialog.show();
            }
        });
    }

    
    private void startWeixinQrPay(Context context, PayOrder order, PayCallback callback) {
        if (TextUtils.isEmpty(order.mwebUrl)) {
            SdkLog.error("生成二维码失败");
            notifyPayResultWithMessage(context, 0, "生成二维码失败", "", callback);
            return;
        }
        int width = 200;
        int height = 200;
        PayParams payParams = order.payParams;
        if (payParams != null) {
            String extra = payParams.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    // For extra {"width":300}, this gives a 300 by 200 code.
                    width = jsonObject.optInt("width", width);
                    height = jsonObject.optInt("height", height);
                } catch (JSONException e) {
                    // 解析失败时使用默认尺寸
                }
            }
        }
        SdkLog.debug("weixinQrPay : width = " + width + ",height = " + height);
        // A size that extra leaves out, or extra that is missing or fails to parse, stays 200.
        Bitmap qrCode = QrCodeUtils.createQrCode(order.mwebUrl, width, height);
        if (qrCode == null) {
            SdkLog.error("生成二维码图片失败");
            notifyPayResultWithMessage(context, 0, "生成二维码图片失败", "", callback);
            return;
        }
        // orderInfo is saved only once the bitmap exists, so a failed QR build leaves any earlier
        // order in place.
        orderInfo = order;
        showQrDialog(context, qrCode, order, callback);
    }
    
    private void startWeixinQrPayByCall(Context context, PayOrder orderInfo, PayCallback callback, 
    		OrderStatusProvider provider) {

    	if (orderInfo == null) {
    		notifyPayResultWithMessage(context, 0, "未知错误", "", callback);
    		return;
    	}
    	if (TextUtils.isEmpty(orderInfo.mwebUrl)) {
    		SdkLog.error("生成二维码失败");
    		notifyPayResultWithMessage(context, 0, "生成二维码失败", "", callback);
    		return;
    	}
        this.orderInfo = orderInfo;
    	// Instead of drawing a bitmap, this variant hands the raw mwebUrl to the caller with code
    	// 4, then polls the order status through the provider.
    	notifyPayResultWithMessage(context, 4, "获取二维码信息成功", orderInfo.mwebUrl, callback);
        startQueryStatus(context, orderInfo, callback, provider);
    }
    

    
    @Override
    public void startPay(Context context, PayType payType, PayCallback callback, OrderStatusProvider orderStatusProvider) {
        // startPay works only on an order already stored by an earlier call; without one, or with
        // any null argument, it returns without notifying.
        if (context == null || payType == null || orderInfo == null || callback == null) {
            return;
        }
        // Only WEIXINQRPAY is handled here, and other pay types do nothing; with a status provider
        // the order is polled, and without one a QR dialog is shown.
        switch (payType) {
            case WEIXINQRPAY:
            	if (orderStatusProvider == null) {
            		SdkLog.info("weixinQrPay...");
            		startWeixinQrPay(context, orderInfo, callback);
            		break;
            	}
                SdkLog.info("weixinQrPayByCall...");
            	startWeixinQrPayByCall(context, orderInfo, callback, orderStatusProvider);
            	break;
        }
    }

    
    @Override
    public void payWithOrder(final Context context, final PayType payType, String appOrderId,
                             double price, String currency, String productId, String productName,
                             PayParams payParams, final PayCallback callback, final OrderStatusProvider orderStatusProvider) {
        createMatrixOrder(context, payType, appOrderId, price, currency, productId, productName, payParams, callback, new OrderCreateCallback() {
            @Override
            public void onOrderCreated(PayOrder orderInfo) {
                // The callback is stored before dispatch because the H5 dialog listeners and
                // onStart read the field rather than a parameter.
                WeixinPayChannel.this.callback = callback;
                switch (payType) {
                    case WEIXINQRPAY:
                    	if (orderStatusProvider == null) {
                    		SdkLog.info("weixinQrPay...");
                    		startWeixinQrPay(context, orderInfo, callback);
                    		break;
                    	}
                        SdkLog.info("weixinQrPayByCall...");
                    	startWeixinQrPayByCall(context, orderInfo, callback, orderStatusProvider);
                    	break;
                    case WEIXINH5PAY:
                        startWeixinH5Pay(context, orderInfo, callback);
                        break;
                }
            }
        });
    }

    
    @Override
    public void onPayInit(Context context, InitCallback callback) {
        if (initialized) {
            return;
        }
        SdkLog.info("weixin pay init callback, code:1");
        notifyInitResult(context, 1, "", null, callback);
        initialized = true;
    }


    
    @Override
    public void onStart() {
        // A dialog still held here means the H5 flow left the app without a cancel or failure, so
        // returning to the foreground triggers a status query; the reference is cleared first so a
        // later onStart does not query again.
        if (weixinDialog != null) {
            weixinDialog.dismiss();
            weixinDialog = null;
            queryMatrixOrder(orderInfo, new OrderQueryListener() {
                @Override
                public void onOrdersQueried(List<MatrixOrderInfo> orderList) {
                    SdkLog.info("orderResEntityList size :" + orderList.size());
                    if (orderList.isEmpty()) {
                        notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                        return;
                    }
                    for (MatrixOrderInfo orderRes : orderList) {
                        // An order counts only when both matrixOrderId and appOrderId match. An empty
                        // list or no match is reported as unknown (2).
                        if (orderInfo.matrixOrderId.equals(orderRes.matrixOrderId) && orderInfo.appOrderId.equals(orderRes.appOrderId)
                                ) {
                            // Status mapping: 4 success, 3 failure, 2 timeout reported as failure,
                            // -1 unknown, 0 cancel; any other status on a matching order returns
                            // without reporting.
                            int status = orderRes.status;
                            if (4 == status) {
                                notifyPayResultWithMessage(context, 1, "支付成功", "", callback);
                            } else if (3 == status) {
                                notifyPayResultWithMessage(context, 0, "支付失败", "", callback);
                            } else if (2 == status) {
                                notifyPayResultWithMessage(context, 0, "支付超时", "", callback);
                            } else if (-1 == status) {
                                notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                            } else if (0 == status) {
                                notifyPayResultWithMessage(context, 3, "支付取消", "", callback);
                            }
                            return;
                        }
                    }
                    notifyPayResultWithMessage(context, 2, "支付结果未知", "", callback);
                }
            });
        }
    }

    
    @Override
    public void onStop() {
        // Listeners and onStart read this field when they fire, so they use whatever callback it
        // holds at that moment.
        callback = null;
    }
}
