/*
 * Sends one GET for an order's retention info, and accepts a null order or a null order detail.
 */
package com.obbedex.services.external.hex;

import android.net.Uri;

import com.obbedex.services.util.RequestCallback;

/**
 * 离开支付页时请求挽留信息
 */
public class PayRetentionLoader {
    public static void load(PayOrder payData, int payType, RequestCallback<PayRetentionResponse> cb) {
        PayOrder.PayOrderDetail detail = payData != null ? payData.getOrderDetail() : null;
        // A null order, detail or id all send an empty id. Example: payType 1 with no id requests
        // ...?payment_order_id=&pay_type=1.
        String paymentOrderId = detail != null && detail.paymentOrderId != null ? detail.paymentOrderId : "";
        ApiClient.get("/sdk/api/pay/retention?payment_order_id=" + Uri.encode(paymentOrderId)
                + "&pay_type=" + payType, PayRetentionResponse.class, cb);
    }
}
