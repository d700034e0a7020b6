/*
 * Renders a string as a CODE_128 barcode bitmap using ZXing. create fixes the format and a 600x300
 * target size and turns a WriterException into a null result. encodeAsBitmap chooses a
 * character-set hint, encodes the text to a BitMatrix, and paints it pixel by pixel in opaque
 * black and white. It then rotates the image by 90 degrees.
 */
package de.ellazo.shop.inc;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeImage {

    private static final int BLACK = 0xFF000000;

    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Create barcode image from string
     */
    public static Bitmap create(String value) {

        // Stays null if encoding throws, so callers must accept a null bitmap. A null input or an
        // unsupported format also yields null.
        Bitmap bitmap = null;
        try {

            bitmap = encodeAsBitmap(
                    value, BarcodeFormat.CODE_128, 600,
                    300);
        } catch (WriterException e) {

            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap encodeAsBitmap(String contents,
                                         BarcodeFormat format, int img_width, int img_height)
            throws WriterException {

        if (contents == null) {

            return null;
        }
        // Null hints let the writer use its default character set. A hint is added only when the
        // text contains a character above U+00FF.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {

            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET,
                    encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {

            result = writer.encode(contents, format, img_width,
                    img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer: the pixel at (x, y) sits at index y * width + x, which matches the
        // stride passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {

            int offset = y * width;
            for (int x = 0; x < width; x++) {

                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Matrix matrix = new Matrix();
        // The 90-degree turn swaps width and height relative to the BitMatrix. For example, if the
        // writer returns the requested size, 600x300 becomes 300x600.
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {

        for (int i = 0; i < contents.length(); i++) {

            // Any character beyond the Latin-1 range forces UTF-8. Text entirely within Latin-1
            // returns null and gets no hint.
            if (contents.charAt(i) > '\u00FF') {
                return "UTF-8";
            }
        }
        return null;
    }
}
