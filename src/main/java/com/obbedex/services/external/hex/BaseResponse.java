package com.obbedex.services.external.hex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the JSON answers. Only fields marked {@link Expose} are read, each from the key that
 * {@link SerializedName} names.
 */
public class BaseResponse {
    static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @SerializedName("code") @Expose private int code;

    @SerializedName("msg") @Expose private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
