package com.obbedex.services.external.hex;

import java.util.ArrayList;

/**
 * 平台币充值档位响应
 */
public class CoinChoicesResponse extends BaseResponse {
    @JsonKey("data") @ExposeField public Data data;

    public static class Data {
        // 每元兑换的平台币数
        @JsonKey("rate") @ExposeField public int rate;

        @JsonKey("custom_choice_id") @ExposeField public int customChoiceId;

        @JsonKey("balance") @ExposeField public int balance;

        @JsonKey("choices") @ExposeField public ArrayList<Choice> choices;
    }

    public static class Choice {
        @JsonKey("choice_id") @ExposeField public int choiceId;

        // 价格（元）
        @JsonKey("price") @ExposeField public int price;

        @JsonKey("coins") @ExposeField public int coins;

        // 活动角标图片地址，可为空
        @JsonKey("label") @ExposeField public String label;

        public int getChoiceId() {
            return choiceId;
        }
    }
}
