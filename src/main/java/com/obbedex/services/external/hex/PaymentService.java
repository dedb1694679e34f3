/*
 * Contract for a pay channel. initConfig and onPayInit set it up. startPay or payWithOrder each
 * run one payment, reporting to a PayCallback and taking an OrderStatusProvider. onStart and
 * onStop are the start and stop hooks.
 */
package com.obbedex.services.external.hex;

import android.content.Context;

public interface PaymentService {
    void initConfig(SdkConfig config);

    void onPayInit(Context context, InitCallback callback);

    void startPay(Context context, PayType payType, PayCallback callback, OrderStatusProvider provider);

    void payWithOrder(Context context, PayType payType, String appOrderId, double price, String currency, String productId,
                      String productName, PayParams payParams, PayCallback callback, OrderStatusProvider provider);

    void onStart();

    void onStop();
}
