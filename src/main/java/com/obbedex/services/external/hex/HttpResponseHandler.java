package com.obbedex.services.external.hex;

public interface HttpResponseHandler {
    /**
     * Called once per request, on the worker thread; response is null when no answer came.
     */
    boolean onResponse(String response, String url);
}
