/*
 * Runs one payment page. onCreateView wires the close, pay-method, coin and coupon rows, then
 * loadOrder posts the arguments as the order request; the answer is kept in payOrder and shown.
 * Picking a method hands the order and amount to the pay channel, whose result, like closing or a
 * failed order, ends in finishPay, which reports success, closes the page and tells the game's
 * HubAction. The coupon page returns through onActivityResult, which changes the amount and the
 * coin price kept on the order.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.usercenter.coupon.CouponSelectFragment;
import com.obbedex.services.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cashier: asks the back end for the order of its arguments, shows its goods and amount, and
 * pays it with the chosen method. The result closes it and goes to the game's action.
 */
public class GoodsInfoFragment extends BaseFragment implements FragmentBackHandler {
    /**
     * Handed to the game's action with the result; when it is null finishPay still closes but
     * reports nothing to the game.
     */
    PayInfo payInfo;
    /**
     * Null until the order request succeeds; every click handler waits for it.
     */
    private PayOrder payOrder;
    /**
     * Last method tapped, sent in the success report.
     */
    private PayType payMethod;
    private TextView goodsName;
    private TextView amount;
    private TextView couponRow;
    /**
     * Coin price of the order as first loaded, so each coupon choice scales from the full price
     * rather than from a price already cut.
     */
    private int fullCoins;

    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayResult(int code, String message, String extra) {
            // The channel's 1 (paid) is the game's 0; its 0 (failed) becomes -1, and 2 (unknown)
            // and 3 (cancelled) stay.
            finishPay(code == 1 ? 0 : code == 0 ? -1 : code, message);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getId("layout", "mumu_sdk_goods_info"), container, false);
        goodsName = view.findViewById(ResourceUtils.getId("id", "mumu_sdk_goods_name"));
        amount = view.findViewById(ResourceUtils.getId("id", "mumu_sdk_goods_amount"));
        view.findViewById(ResourceUtils.getId("id", "mumu_sdk_goods_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bindMethod(view, "mumu_sdk_goods_weixin_qr", PayType.WEIXINQRPAY);
        bindMethod(view, "mumu_sdk_goods_weixin_h5", PayType.WEIXINH5PAY);
        View coin = view.findViewById(ResourceUtils.getId("id", "mumu_sdk_goods_coin"));
        // A coin recharge from the wallet (pay type 2) is not paid with coins.
        coin.setVisibility(getArguments().getInt("pay_type") == 2 ? View.GONE : View.VISIBLE);
        coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payOrder != null) {
                    // The coin page gets the saved login and this order's pay type.
                    entry(CoinPayFragment.newInstance(LoginManager.getInstance().getLoginInfo(), getArguments().getInt("pay_type")));
                }
            }
        });
        couponRow = view.findViewById(ResourceUtils.getId("id", "mumu_sdk_goods_coupon"));
        couponRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payOrder != null) {
                    CouponSelectFragment page = CouponSelectFragment.newInstance(payOrder.getOrderDetail().orderPrice, payOrder.getCouponOrderInfo());
                    // Request code 2 is the one onActivityResult looks for.
                    page.setTargetFragment(GoodsInfoFragment.this, 2);
                    entry(page);
                }
            }
        });
        // Back from a pay or coupon page the order stays.
        if (payOrder == null) {
            loadOrder();
        } else {
            showOrder();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back from WeChat: the channel queries a pending H5 order.
        MuMuApiImpl.getInstance().getPayChannel().onStart();
    }

    @Override
    public void onDestroy() {
        // Pairs with the channel's onStart; it runs once when the page is destroyed, not on each
        // stop.
        MuMuApiImpl.getInstance().getPayChannel().onStop();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back and the close button both end as code 3, cancelled, and the key press is consumed.
        finishPay(3, "取消支付");
        return true;
    }

    private void bindMethod(View view, String id, final PayType method) {
        view.findViewById(ResourceUtils.getId("id", id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Methods wait for the order.
                if (payOrder == null) {
                    return;
                }
                payMethod = method;
                PayOrder.PayOrderDetail detail = payOrder.getOrderDetail();
                // shouldPay is in hundredths and goes to the channel in whole units: 648 becomes
                // 6.48.
                MuMuApiImpl.getInstance().getPayChannel().payWithOrder(mAc, method, detail.orderId, shouldPay() / 100.0,
                        detail.currency, detail.goodsId, detail.goodsName,
                        new PayParams(getArguments().getString("notify_url"), detail.extraInfo), payCallback, null);
            }
        });
    }

    private void loadOrder() {
        JSONObject body = new JSONObject();
        try {
            // Every argument becomes a field of the order request; a failed put is logged and the
            // request goes out with the fields put so far.
            for (String key : getArguments().keySet()) {
                body.put(key, getArguments().get(key));
            }
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        ApiClient.post("/sdk/api/pay/orders", body, PayOrder.OrderResponse.class, new RequestCallback<PayOrder.OrderResponse>(mAc) {
            @Override
            public void onSuccess(PayOrder.OrderResponse response) {
                // The page may be gone by the time the answer comes; then nothing is touched.
                if (!isAdded()) {
                    return;
                }
                // A non-zero code or a missing order ends the payment as failed with the server's
                // message.
                if (response.getCode() != 0 || response.data == null || response.data.getOrderDetail() == null) {
                    finishPay(-1, response.getMsg());
                    return;
                }
                payOrder = response.data;
                fullCoins = payOrder.getOrderDetail().coinAmount;
                showOrder();
            }

            @Override
            public void onError(int code, String msg) {
                if (isAdded()) {
                    finishPay(-1, msg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: an order price of 3000 with 100 coins and a coupon leaving 2000 to pay gives
        // ceil(66.67) = 67 coins.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && payOrder != null) {
            // The selected coupon comes back under "select_coupon" and replaces the order's
            // coupon.
            CouponOrderResponse.OrderInfo coupon = (CouponOrderResponse.OrderInfo) data.getSerializableExtra("select_coupon");
            PayOrder.PayOrderDetail detail = payOrder.getOrderDetail();
            coupon.setOrderPrice(detail.orderPrice);
            payOrder.setCouponOrderInfo(coupon);
            // Coins follow the amount to pay at the order's rate, rounded up.
            detail.coinAmount = (int) Math.ceil((double) fullCoins * coupon.getShouldPay() / detail.orderPrice);
        }
    }

    PayOrder getPayOrder() {
        return payOrder;
    }

    private int shouldPay() {
        CouponOrderResponse.OrderInfo coupon = payOrder.getCouponOrderInfo();
        // Without a coupon the full order price is paid.
        return coupon != null ? coupon.getShouldPay() : payOrder.getOrderDetail().orderPrice;
    }

    private void showOrder() {
        CouponOrderResponse.OrderInfo coupon = payOrder.getCouponOrderInfo();
        goodsName.setText(payOrder.getOrderDetail().goodsName);
        // Shows the amount still to pay after any coupon.
        amount.setText(PayReportHelper.formatMoney(shouldPay()) + "元");
        // A coupon with an empty id counts as no coupon.
        couponRow.setText(coupon != null && !TextUtils.isEmpty(coupon.getCouponId()) ? coupon.getCouponName() : "不使用优惠券");
    }

    void finishPay(int code, String msg) {
        // A poll already under way may still answer after the cashier has closed.
        if (mAc.isFinishing()) {
            return;
        }
        // Only a success submits the coupon use and sends the pay report; other codes just close.
        if (code == 0) {
            PayReportHelper.submitCouponOrder(mAc, 0, payOrder);
            TrackApiImpl.getInstance().track("pay_report", PayReportHelper.buildPayReportDirect(1, payMethod, payOrder).toJson());
        }
        close();
        HubAction action = MuMuApiImpl.getInstance().getAction();
        // The game hears of the result only when it gave an action and this page has its payInfo.
        if (payInfo != null && action != null) {
            action.onPay(code, msg, payInfo);
        }
    }
}
