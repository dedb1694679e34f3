/*
 * A window that holds SDK pages closes itself for the given activity.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

/**
 * 承载SDK页面的窗口
 */
public interface SdkPage {
    void close(Activity activity);
}
