package com.selrinia.oyicabpartner.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Utility {

    private Utility() {
        // Util class
    }

    /**
     * Decodes the image at uri scaled down by a power of two, keeping both sides at or above
     * requiredSize. For example a 1000x600 image with requiredSize 64 is decoded at a sample
     * size of 8 (125x75). Returns null when the content is not a decodable image.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        // First pass reads only the bounds.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = c.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            closeQuietly(in);
        }

        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int scale = 1;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        // Second pass decodes the pixels at that sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        in = c.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
