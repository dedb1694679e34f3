package com.obbedex.services.external.hex;

public class GuestLoginResponse extends BaseResponse {
    @JsonKey("data") @ExposeField public Data data;

    public static class Data {
        @JsonKey("uid") @ExposeField public String uid;

        @JsonKey("token") @ExposeField public String token;
    }
}
