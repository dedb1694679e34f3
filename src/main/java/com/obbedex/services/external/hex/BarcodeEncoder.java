package com.obbedex.services.external.hex;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes through zxing; the matrix has the requested size.
 */
public class BarcodeEncoder {
    public PixelMatrix encode(String contents, BarcodeType format, int width, int height,
                              Map<EncodeOption, ?> hints) throws Exception {
        Map<EncodeHintType, Object> zxingHints = new EnumMap<>(EncodeHintType.class);
        for (Map.Entry<EncodeOption, ?> entry : hints.entrySet()) {
            zxingHints.put(entry.getKey().hint, entry.getValue());
        }
        return new PixelMatrix(new MultiFormatWriter().encode(contents, format.format, width, height, zxingHints));
    }
}
