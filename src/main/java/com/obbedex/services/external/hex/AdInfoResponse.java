package com.obbedex.services.external.hex;

import java.util.List;

/**
 * 退出页面广告
 */
public class AdInfoResponse extends BaseResponse {
    @JsonKey("ads") @ExposeField private List<AdItem> ads;

    public List<AdItem> getAds() {
        return ads;
    }

    public static class AdItem {
        @JsonKey("image") @ExposeField private String image;

        @JsonKey("url") @ExposeField private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
