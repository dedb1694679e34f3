package com.obbedex.services.external.hex;

/**
 * The SDK's second API face; it sends through ApiClient's requests.
 */
public class MuMuApi {
    private static final MuMuApi INSTANCE = new MuMuApi();

    public static MuMuApi getInstance() {
        return INSTANCE;
    }
}
