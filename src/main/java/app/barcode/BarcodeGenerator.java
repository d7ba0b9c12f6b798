/*
 * Turns a text string into a black-and-white barcode bitmap with ZXing's MultiFormatWriter. The
 * format name is resolved once at construction against the BarcodeFormat constants. createBitmap
 * then encodes the content at the requested size and copies the resulting bit matrix into the
 * bitmap pixel by pixel.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.selbero.azimov.util.Logger;

import java.util.Locale;

/**
 * A utility that generates barcode bitmaps
 */
public class BarcodeGenerator
{
    private final int height, width;
    private final String content;

    private BarcodeFormat format;

    public BarcodeGenerator(int width, int height, String rawFormat, String content)
    {
        this.width = width;
        this.height = height;
        this.content = content;

        // Matching ignores case and underscores, so "qr_code" becomes "QRCODE" and matches
        // QR_CODE, as does "QRCode".
        format = parseFormat(rawFormat);
    }

    private BarcodeFormat parseFormat(String rawFormat)
    {
        if (rawFormat != null)
        {
            rawFormat = rawFormat.toUpperCase(Locale.US).replace("_", "");
            for (BarcodeFormat format : BarcodeFormat.values())
            {
                String formatString = format.toString().replace("_", "");
                if (formatString.equals(rawFormat))
                {
                    return format;
                }
            }
        }

        // Reached for a null name or one that matches no constant, leaving format null.
        return null;
    }

    public Bitmap createBitmap()
    {
        MultiFormatWriter writer = new MultiFormatWriter();

        Bitmap bmp = null;
        try
        {
            BitMatrix bitMatrix = writer.encode(
                    content,
                    format,
                    width,
                    height,
                    null);

            // ZXing may produce a matrix larger than the requested size, so the bitmap is sized
            // from the matrix rather than from width and height.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();

            // Draw the matrix
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < w; x++)
            {
                for (int y = 0; y < h; y++)
                {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception ex)
        {
            // Any failure is logged and swallowed; bmp is still null if encoding threw, so callers
            // get null back.
            Logger.error("Barcode", "generateQRCode", ex);
        }

        return bmp;
    }
}
