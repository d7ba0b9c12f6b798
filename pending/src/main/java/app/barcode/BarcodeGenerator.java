package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selbero.azimov.util.Logger;

import java.util.Locale;

/**
 * A utility that generates barcode bitmaps
 */
public class BarcodeGenerator
{
    private final int height, width;
    private final String content;

    private i.i.d.a format;

    public BarcodeGenerator(int width, int height, String rawFormat, String content)
    {
        this.width = width;
        this.height = height;
        this.content = content;

        format = parseFormat(rawFormat);
    }

    /**
     * Matches ignoring case and underscores, so "qr_code", "QRCODE" and "QR_CODE" all map to the
     * same constant; unknown or null input gives null.
     */
    private i.i.d.a parseFormat(String rawFormat)
    {
        if (rawFormat != null)
        {
            rawFormat = rawFormat.toUpperCase(Locale.US).replace("_", "");
            for (i.i.d.a format : i.i.d.a.values())
            {
                String formatString = format.toString().replace("_", "");
                if (formatString.equals(rawFormat))
                {
                    return format;
                }
            }
        }

        return null;
    }

    /**
     * Returns null if encoding fails, since the exception is only logged; callers pass the result
     * straight to an ImageView.
     */
    public Bitmap createBitmap()
    {
        i.i.d.e_2 writer = new i.i.d.e_2();

        Bitmap bmp = null;
        try
        {
            i.i.d.k.b bitMatrix = writer.a(
                    content,
                    format,
                    width,
                    height,
                    null);

            // Bitmap size comes from the matrix, not the requested width and height, so it can
            // differ from what was asked for.
            int w = bitMatrix.c();
            int h = bitMatrix.b();

            // Draw the matrix
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < w; x++)
            {
                for (int y = 0; y < h; y++)
                {
                    bmp.setPixel(x, y, bitMatrix.a(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception ex)
        {
            Logger.error("Barcode", "generateQRCode", ex);
        }

        return bmp;
    }
}
