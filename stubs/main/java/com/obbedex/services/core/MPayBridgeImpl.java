// Stand-in for the bridge to a host app that runs the game and pays for it: there is no such
// host here, so the bridge is never supported and WeChat H5 payment takes its in-app dialog.
package com.obbedex.services.core;

public class MPayBridgeImpl {
    public interface OnResult {
        void onResult(int code, String msg);
    }

    public static boolean isSupport() {
        return false;
    }

    public static boolean execute(String jsonBody, OnResult onResult) {
        return false;
    }
}
