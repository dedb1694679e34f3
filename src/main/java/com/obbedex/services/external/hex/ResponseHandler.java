package com.obbedex.services.external.hex;

import android.content.Context;

/**
 * Answer of an ApiClient request, delivered on the UI thread.
 */
public class ResponseHandler<T> {
    public ResponseHandler(Context context) {
        // Answers always come on the main thread, whatever context is given.
    }

    public void onResult(T result) {
    }

    public void onFailure(String err) {
        SdkLog.w("request failed: " + err);
    }
}
