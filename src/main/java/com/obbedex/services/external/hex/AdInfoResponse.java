/*
 * Gson answer listing ads, each an image and a url, on top of the code and msg that BaseResponse
 * parses; getAds returns null when the answer has no "ads" key.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 退出页面广告
 */
public class AdInfoResponse extends BaseResponse {
    @SerializedName("ads") @Expose private List<AdItem> ads;

    public List<AdItem> getAds() {
        return ads;
    }

    public static class AdItem {
        @SerializedName("image") @Expose private String image;

        @SerializedName("url") @Expose private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
