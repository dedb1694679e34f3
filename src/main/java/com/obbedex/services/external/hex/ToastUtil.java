package com.obbedex.services.external.hex;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void show(String msg) {
        show(null, msg);
    }

    /**
     * Callers pass getActivity(), which may be null: the application context stands in.
     */
    public static void show(Context context, String msg) {
        Context c = context != null ? context.getApplicationContext() : ResourceUtils.getContext();
        if (c == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }
}
