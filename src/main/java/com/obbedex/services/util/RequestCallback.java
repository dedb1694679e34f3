package com.obbedex.services.util;

import android.content.Context;

/**
 * Answer of an ApiClient/MuMuApi request, delivered on the UI thread. Any parsed answer goes to
 * onSuccess, business codes included; no answer or an unreadable one goes to onError.
 */
public abstract class RequestCallback<T> {
    public RequestCallback(Context context) {
        // Answers always come on the main thread, whatever context is given.
    }

    public abstract void onSuccess(T response);

    public abstract void onError(int code, String msg);
}
