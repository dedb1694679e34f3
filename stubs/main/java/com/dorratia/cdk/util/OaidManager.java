package com.dorratia.cdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Plain stand-in for the third-party (数盟) OAID component, which can't be had here: it answers,
 * on a worker thread, the OAID held by the device setting Settings.Secure "oaid" ("" when unset).
 */
public class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    public void getOaid(final Context context, final OaidCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
                callback.onOaidResult(new OaidEntry(oaid == null ? "" : oaid));
            }
        }).start();
    }

    public interface OaidCallback {
        void onOaidResult(OaidEntry entry);
    }

    public static class OaidEntry {
        private final String oaid;

        OaidEntry(String oaid) {
            this.oaid = oaid;
        }

        public String getOaid() {
            return oaid;
        }
    }
}
