package com.obbedex.services.external.hex;

public class UserProfileResponse extends BaseResponse {
    @JsonKey("nick_name") @ExposeField private String nickName;

    public String getNickName() {
        return nickName;
    }
}
