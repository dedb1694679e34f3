package com.obbedex.services.external.hex;

import android.app.Activity;
import android.os.Bundle;

import com.netease.yofun.external.data.PayInfo;

public class PayLauncher {
    /**
     * Opens the cashier for one item; productPrice is in fen. payInfo is the game's request behind
     * it (null for a coin recharge from the wallet, payType 2), handed back with the result.
     */
    public static void startPay(Activity activity, String orderId, String productId, String productName, String productPrice,
                                String notifyUrl, PayInfo payInfo, String extraInfo, String callbackInfo, int payType) {
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putString("goods_id", productId);
        args.putString("goods_name", productName);
        args.putString("price", productPrice);
        args.putString("notify_url", notifyUrl);
        args.putString("extra_info", extraInfo);
        args.putString("callback_info", callbackInfo);
        args.putInt("pay_type", payType);
        GoodsInfoFragment page = new GoodsInfoFragment();
        page.setArguments(args);
        page.payInfo = payInfo;
        PageRouter.getInstance().open(activity, page, "fragment_tag_goods_info");
    }
}
