/*
 * Turns a PayOrder into pay result params and pay reports, formats amounts and expiry times for
 * display, and sends the order's coupon or gift card deduction. Data flows from the order through
 * buildPayResult into buildPayReport, which buildPayReportDirect chains. Pay mode 0 carries a
 * coupon and mode 3 carries gift cards, and both buildPayReport and submitCouponOrder branch on
 * those two values. Missing order parts give empty or null results rather than exceptions.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.util.RequestCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付上报工具类
 * 提供支付结果到上报模型的转换、优惠券及礼品卡抵扣上报等工具方法
 */
public class PayReportHelper {

    /**
     * 构造支付结果参数
     *
     * @param payCode 支付结果码
     * @param payType 支付方式
     * @param order   支付订单
     * @return 支付结果参数，订单信息不完整时返回未填充的对象
     */
    public static PayDummyActivity.PayResultParams buildPayResult(int payCode, PayType payType, PayOrder order) {
        PayDummyActivity.PayResultParams params = new PayDummyActivity.PayResultParams();
        PayOrder.PayOrderDetail orderVO = order != null ? order.getOrderDetail() : null;
        // Without an order detail there is nothing to copy, so the params come back with default
        // field values.
        if (order == null || orderVO == null) return params;
        CouponOrderResponse.OrderInfo couponOrderInfo = order.getCouponOrderInfo();

        params.payType = payType;
        params.orderNo = orderVO.orderNo;
        params.merchantId = orderVO.merchantId;
        params.appId = orderVO.appId;
        params.amount = orderVO.amount;
        params.orderId = orderVO.orderId;
        params.currency = orderVO.currency;
        params.orderPrice = orderVO.orderPrice;
        params.channelCode = orderVO.channelCode;
        params.subject = orderVO.subject;
        params.resultCodeKey = "pay_result_code";
        params.resultMsgKey = "pay_result_msg";
        params.resultChannelKey = "pay_result_channel";
        params.couponId = couponOrderInfo != null ? couponOrderInfo.getCouponId() : null;
        // With no coupon info the ID is null and the rebate is 0, which buildPayReport treats as
        // no coupon.
        params.couponRebate = couponOrderInfo != null ? couponOrderInfo.getDeductPrice() : 0;
        params.payCode = payCode;
        params.payMode = order.getPayMode();
        params.giftCardSummary = order.getGiftCardSummary();
        return params;
    }

    public static PayReport buildPayReport(PayDummyActivity.PayResultParams params) {
        PayReport payReport = new PayReport();
        // Report type 1 is set first, so even the empty report returned for null params carries
        // it.
        payReport.setReportType(1);
        if (params == null) {
            return payReport;
        }
        int payCode = params.payCode;
        int payMode = params.payMode;
        payReport.setMerchantId(params.merchantId);
        payReport.setAppId(params.appId);
        payReport.setOrderNo(params.orderNo);
        payReport.setAmount(params.amount);
        payReport.setRebateUnit(getRebateUnit(payCode, payMode));
        // Pay code 2 returns right after the base fields and the "point" rebate unit, with no
        // coupon or gift card list.
        if (payCode == 2) {
            return payReport;
        }
        if (payMode == 0) {
            String couponId = params.couponId;
            // A null or empty coupon ID means no coupon was used, so the report goes out without a
            // coupon list.
            if (couponId == null || couponId.isEmpty()) return payReport;
            try {
                JSONArray couponList = new JSONArray();
                JSONObject coupon = new JSONObject();
                coupon.put("user_coupon_id", couponId);
                coupon.put("coupon_rebate", params.couponRebate);
                couponList.put(coupon);
                payReport.setCouponList(couponList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (payMode == 3) {
            GiftCardSummary summary = params.giftCardSummary;
            List<GiftCard> giftCards = summary != null ? summary.getGiftCardDataList() : null;
            int totalRebate = summary != null ? summary.getTotalRebateInt() : 0;
            if (giftCards == null) {
                return payReport;
            }
            try {
                JSONArray giftCardList = new JSONArray();
                for (GiftCard card : giftCards) {
                    JSONObject giftCard = new JSONObject();
                    giftCard.put("card_no", card.getCardId());
                    giftCard.put("rebate", card.getCardRebateInt());
                    giftCardList.put(giftCard);
                }
                // The flag is true when the gift cards' total rebate covers the order price: an
                // order price of 1000 with a total rebate of 1000 gives true, and with 600 gives
                // false. JSON errors are printed, and the report is returned without the list.
                payReport.setGiftCardList(giftCardList, params.orderPrice <= totalRebate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payReport;
    }

    /**
     * Converts a count of hundredths to a decimal string: the value is divided by 100 and rounded
     * half-up to two places, then "0.##" drops trailing zeros. For example, 1050 gives "10.5", 100
     * gives "1" and 5 gives "0.05". The decimal separator follows the default locale.
     */
    public static String formatMoney(int value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(
                new BigDecimal(value)
                        .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)
        );
    }

    private static String getRebateUnit(int payCode, int payMode) {
        // Gives "point" when the pay code is 2 or the pay mode is 1, and an empty string
        // otherwise; pay code 2 wins whatever the mode.
        return payCode == 2 ? "point" : payMode == 1 ? "point" : "";
    }

    public static String formatExpireTime(long timestamp) {
        // The timestamp is in milliseconds since the epoch and is shown in the device zone as
        // year.month.day, with no padding on month or day, then hours and minutes, followed by "
        // 到期".
        DateFormat sdf = new SimpleDateFormat("yyyy.M.d HH:mm", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(timestamp)) + " 到期";
    }

    /**
     * 构建礼品卡JSON数组
     * 从订单的礼品卡汇总中提取数据，并从订单的礼品卡项列表中筛选出有效卡的详细信息
     *
     * @param order 支付订单摘要对象，可为 null
     * @return 包含礼品卡信息的 JSONArray；订单或数据不完整时返回 null
     */
    public static JSONArray buildGiftCardJson(PayOrder order) {
        if (order == null) return null;
        GiftCardSummary summary = order.getGiftCardSummary();
        if (summary == null) return null;
        List<GiftCard> giftCards = summary.getGiftCardDataList();
        if (giftCards == null) return null;
        List<GiftCardItem> giftCardItems = order.getGiftCardItems();
        if (giftCardItems == null) return null;
        // Only cards listed in the summary count, and the order's items are filtered against these
        // IDs. Each contains call scans the whole list, so the cost grows with both list sizes.
        List<String> cardIds = new ArrayList<>();
        for (GiftCard card : giftCards) {
            cardIds.add(card.getCardId());
        }
        List<GiftCardItem> matchedItems = new ArrayList<>(cardIds.size());
        for (GiftCardItem item : giftCardItems) {
            String cardId = item.getCardId();
            // Items with a null ID never match, and an item whose ID appears twice in the item
            // list is added twice.
            if (cardId != null && cardIds.contains(cardId)) {
                matchedItems.add(item);
            }
        }
        return cardsToJson(matchedItems);
    }

    /**
     * 将礼品卡列表转换为JSONArray并返回
     *
     * @param giftCards 礼品卡列表
     * @return JSONArray 格式的礼品卡数据
     */
    public static JSONArray cardsToJson(List<GiftCardItem> giftCards) {
        JSONArray array = new JSONArray();
        if (giftCards == null || giftCards.isEmpty()) return array;
        // A JSON error stops the loop, so the returned array may hold only the cards before the
        // one that failed.
        try {
            for (GiftCardItem card : giftCards) {
                JSONObject object = new JSONObject();
                object.put("card_no", card.getCardId());
                object.put("face_value_minor", card.getFaceValueMinor());
                object.put("balance_minor", card.getCardBalanceValue());
                object.put("valid_start_time", card.getValidStartTimeFormat());
                object.put("valid_end_time", card.getValidEndTimeFormat());
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static void submitCouponOrder(Activity activity, int vipLevel, PayOrder order) {
        if (activity == null || order == null) return;
        PayOrder.PayOrderDetail orderVO = order.getOrderDetail();
        if (orderVO == null) return;
        String orderId = orderVO.orderId;
        int orderAmount = orderVO.orderPrice;
        // Stays 0 when there is no coupon or its ID is not a decimal int, and that 0 is then sent
        // as the coupon ID.
        int couponId = 0;
        JSONArray giftCardList = null;
        int payMode = order.getPayMode();
        if (payMode == 0) {
            CouponOrderResponse.OrderInfo orderInfo = order.getCouponOrderInfo();
            String couponIdStr = orderInfo != null ? orderInfo.getCouponId() : null;
            if (couponIdStr != null) {
                try {
                    couponId = Integer.parseInt(couponIdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (payMode == 3) {
            // May be null when the order lacks a summary, card data or items; a null is passed on
            // as is.
            giftCardList = buildGiftCardJson(order);
        }
        MuMuApi.getInstance().submitOrderDeduction(vipLevel, orderId, orderAmount, couponId, giftCardList, new RequestCallback<BaseResponse>(activity) {
            @Override
            public void onSuccess(BaseResponse responseVO) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Same as calling buildPayResult and then buildPayReport; a null order yields a report with
     * only type 1 set.
     */
    public static PayReport buildPayReportDirect(int payCode, PayType payType, PayOrder order) {
        return buildPayReport(buildPayResult(payCode, payType, order));
    }

}
