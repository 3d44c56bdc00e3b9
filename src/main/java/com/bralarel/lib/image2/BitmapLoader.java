/*
 * Decodes an image file at a reduced sample size chosen from target bounds. A first pass reads
 * only the image's dimensions. Those dimensions and the bounds give a power-free integer sample
 * size. The real decode then goes through decodeWithRetry, which raises the sample size after each
 * OutOfMemoryError until it succeeds or gives up.
 */
package com.bralarel.lib.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;

import java.math.BigDecimal;

public final class BitmapLoader {

    /**
     * 
     * @param pathName Path of the file to be decoded
     * 
     * @param maxWidth Target width used to choose the sample size
     * 
     * @param maxHeight Target height used to choose the sample size
     * 
     * @return null if something went wrong
     */
    public static Bitmap loadScaledBitmap(String pathName, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this pass only outWidth and outHeight are filled in; no pixels are allocated.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(pathName, options);

        Bitmap bitmap = null;

        // A zero bound means no scaling, so the full image is decoded.
        if (maxWidth == 0 || maxHeight == 0) {
            options.inSampleSize = 1;
        } else {
            int height = options.outHeight;
            int width = options.outWidth;
            BigDecimal big = BigDecimal.ONE;

            double scaling = 0;

            // The scale is fitted to width first, and is never above 1. If the scaled height falls
            // under maxHeight, it is refitted to height instead. Example: a 2000x1000 image with
            // bounds 500x500 gives 500/2000 = 0.25. Then 1000*0.25 = 250 < 500, so the scale
            // becomes 500/1000 = 0.5.
            Double w = Double.valueOf(Math.min(maxWidth, width));

            scaling = w / width;

            if ((int) (height * scaling) < maxHeight) {
                Double h = Double.valueOf(Math.min(maxHeight, height));
                scaling = h / height;
            }
            // Rounding mode 0 is ROUND_UP, at ONE's scale of zero decimals. So 1/0.5 gives 2, and
            // 1/0.3 gives 4.
            big = BigDecimal.ONE.divide(BigDecimal.valueOf(scaling), 0);

            options.inSampleSize = Double.valueOf(big.doubleValue()).intValue();
        }
        options.inJustDecodeBounds = false;
        try {
            bitmap = decodeWithRetry(pathName, options);
        } catch (OutOfMemoryError e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
        }
        return bitmap;
    }

    /**
     * On OutOfMemoryError the sample size grows by one and the decode runs again. A negative size
     * is first reset to 1. Once the size passes 10, the loop stops and returns null. Any other
     * exception stops at once and returns null.
     */
    private static Bitmap decodeWithRetry(String pathName, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        while (true) {
            try {
                bitmap = BitmapFactory.decodeFile(pathName, options);
                break;
            } catch (OutOfMemoryError e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                if (options.inSampleSize < 0) {
                    options.inSampleSize = 1;
                }
                if (options.inSampleSize > 10) {
                    break;
                }
                options.inSampleSize = options.inSampleSize + 1;
            } catch (Exception e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                break;
            }
        }
        return bitmap;
    }

}
