package com.bradevik.oil.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Writes the image at srcPath to dstPath as JPEG, lowering the quality in steps of 10 until
     * it is at most size KB (quality 0 is kept even if still larger).
     */
    public static void compressBitmap(String srcPath, String dstPath, float size) throws IOException {
        // decodeFile gives null for a missing or undecodable file, and the next compress then
        // throws.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // At most 11 tries, quality 100 down to 0; a KB here is 1024 bytes.
        while (baos.size() / 1024f > size && quality > 0) {
            // Each try must measure only its own output.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();
        try (FileOutputStream fos = new FileOutputStream(dstPath)) {
            baos.writeTo(fos);
        }
    }
}
