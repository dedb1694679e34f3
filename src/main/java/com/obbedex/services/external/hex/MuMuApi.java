package com.obbedex.services.external.hex;

import com.obbedex.services.util.RequestCallback;

/**
 * The SDK's second API face; it sends through ApiClient's requests.
 */
public class MuMuApi {
    private static final MuMuApi INSTANCE = new MuMuApi();

    public static MuMuApi getInstance() {
        return INSTANCE;
    }

    public void requestQuitAds(RequestCallback<AdInfoResponse> cb) {
        ApiClient.get("/sdk/api/quit_ads", AdInfoResponse.class, cb);
    }
}
