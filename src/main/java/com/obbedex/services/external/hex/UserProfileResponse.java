/*
 * Gson maps the user-profile answer; the only field it adds is nick_name, read through
 * getNickName.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfileResponse extends BaseResponse {
    @SerializedName("nick_name") @Expose private String nickName;

    public String getNickName() {
        return nickName;
    }
}
