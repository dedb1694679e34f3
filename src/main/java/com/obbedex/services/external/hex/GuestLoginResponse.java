/*
 * Gson model of a guest login answer: the base response fields plus a data object holding the user
 * id and token.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestLoginResponse extends BaseResponse {
    @SerializedName("data") @Expose public Data data;

    public static class Data {
        @SerializedName("uid") @Expose public String uid;

        @SerializedName("token") @Expose public String token;
    }
}
