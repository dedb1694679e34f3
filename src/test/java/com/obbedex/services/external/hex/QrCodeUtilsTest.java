/*
 * Checks that QrCodeUtils.createQrCode draws a bitmap of the requested size using only pure black
 * and white, and returns null for empty text. Also checks that ByteMatrix.toString prints its rows
 * from top to bottom.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void qrCodeHasSizeAndBothColours() {
        Bitmap bitmap = QrCodeUtils.createQrCode("https://example.invalid/pay?o=1", 200, 200);
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // Collects every distinct pixel colour, so any grey or other colour would fail the set
        // comparison.
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(Color.BLACK, Color.WHITE)), colours);
        // zxing refuses empty contents
        assertNull(QrCodeUtils.createQrCode("", 200, 200));
    }

    @Test
    public void byteMatrixRendersRowByRow() {
        ByteMatrix m = new ByteMatrix(3, 2);
        m.set(0, 0, 1);
        m.set(2, 0, 7);
        m.set(1, 1, true);
        // Each cell prints as two characters: 0 gives " 0", 1 or true gives " 1", and 7 gives two
        // spaces. Cells are indexed (x, y) on a matrix 3 wide and 2 high.
        assertEquals(" 1 0  \n 0 1 0\n", m.toString());
    }
}
