/*
 * Renders a string as a black-and-white QR code bitmap with ZXing, encoding the text as UTF-8; any
 * exception is logged and yields null.
 */
package com.obbedex.services.external.hex;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeUtils {
    public static Bitmap createQrCode(String url, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // ZXing scales the code to the requested size; below, each set cell becomes a black
            // pixel and each clear cell a white one.
            BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);

            for (int i = 0; i < width; ++i) {
                for (int j = 0; j < height; ++j) {
                    bitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            SdkLog.error("生成二维码失败:" + e.getMessage());
            return null;
        }
    }
}
