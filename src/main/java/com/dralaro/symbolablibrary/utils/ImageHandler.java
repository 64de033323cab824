/*
 * Shrinks or enlarges a bitmap so that its longer side equals the given size while keeping the
 * aspect ratio.
 */
package com.dralaro.symbolablibrary.utils;

import android.graphics.Bitmap;

public class ImageHandler {
    public static Bitmap scaledResize(Bitmap image, int maxDimension) {
        int width = image.getWidth();
        int height = image.getHeight();

        int newWidth = width;
        int newHeight = height;
        // A landscape image sets its width to the limit; for example, 300x200 with a limit of 100
        // gives 100x66 after truncation. A square image takes the else branch.
        if (width > height) {
            newWidth = maxDimension;
            newHeight = height * maxDimension / width;
        } else {
            newHeight = maxDimension;
            newWidth = width * maxDimension / height;
        }
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
    }
}
