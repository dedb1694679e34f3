package com.obbedex.services.external.hex;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Any failure while encoding or writing pixels returns null, so callers must handle a null
     * bitmap. The UTF-8 hint lets non-ASCII content be encoded.
     */
    public static Bitmap createQrCode(String url, int width, int height) {
        try {
            Hashtable<EncodeOption, Object> hints = new Hashtable();
            hints.put(EncodeOption.CHARACTER_SET, "utf-8");
            PixelMatrix bm = new BarcodeEncoder().encode(url, BarcodeType.QR_CODE, width, height, hints);
            Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

            for (int i = 0; i < width; ++i) {
                for (int j = 0; j < height; ++j) {
                    bitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            SdkLog.error("生成二维码失败:" + e.getMessage());
            return null;
        }
    }
}
