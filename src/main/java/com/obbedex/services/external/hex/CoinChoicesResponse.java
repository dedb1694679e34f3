/*
 * Gson answer for the recharge levels: data carries the coin rate, the user's balance, a custom
 * choice id and the list of fixed levels, and is null when the answer has no data object.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 平台币充值档位响应
 */
public class CoinChoicesResponse extends BaseResponse {
    @SerializedName("data") @Expose public Data data;

    public static class Data {
        // 每元兑换的平台币数
        @SerializedName("rate") @Expose public int rate;

        @SerializedName("custom_choice_id") @Expose public int customChoiceId;

        @SerializedName("balance") @Expose public int balance;

        @SerializedName("choices") @Expose public ArrayList<Choice> choices;
    }

    public static class Choice {
        /**
         * choiceId, price and coins line up with the parameters of
         * ApiClient.createCoinOrder(price, coins, choiceId).
         */
        @SerializedName("choice_id") @Expose public int choiceId;

        // 价格（元）
        @SerializedName("price") @Expose public int price;

        @SerializedName("coins") @Expose public int coins;

        // 活动角标图片地址，可为空
        @SerializedName("label") @Expose public String label;

        public int getChoiceId() {
            return choiceId;
        }
    }
}
