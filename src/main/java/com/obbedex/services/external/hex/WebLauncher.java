/*
 * Opens a URL by passing it straight to BrowserHelper.
 */
package com.obbedex.services.external.hex;

import android.content.Context;

public class WebLauncher {
    public static void open(Context context, String url) {
        BrowserHelper.openUrl(context, url);
    }
}
