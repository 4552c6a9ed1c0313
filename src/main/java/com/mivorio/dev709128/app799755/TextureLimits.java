package com.mivorio.dev709128.app799755;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The largest bitmap the device can draw, once known (0 until then), and decoding within it.
 */
final class TextureLimits {

    static int maxWidth;
    static int maxHeight;

    static boolean hasLimits() {
        return maxWidth > 0 && maxHeight > 0;
    }

    static int getMaxWidth() {
        return maxWidth;
    }

    static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Decodes the image, scaled down to fit within width x height; a limit of 0 or less is none.
     * Returns null when the data is no image.
     */
    static Bitmap decodeBitmap(InputStream in, int width, int height) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        float scale = 1f;
        if (width > 0) {
            scale = Math.min(scale, (float) width / imageWidth);
        }
        if (height > 0) {
            scale = Math.min(scale, (float) height / imageHeight);
        }

        // Decode at the largest power-of-two reduction that still covers the target, then
        // scale the rest of the way.
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || scale >= 1f) {
            return bitmap;
        }
        int targetWidth = Math.max(1, (int) (imageWidth * scale));
        int targetHeight = Math.max(1, (int) (imageHeight * scale));
        if (bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }
}
