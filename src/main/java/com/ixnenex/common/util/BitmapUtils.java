/*
 * Scales a bitmap to the given size and writes it to a file as JPEG, returning whether the write
 * succeeded.
 */
package com.ixnenex.common.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static boolean saveScaledBitmap(Bitmap bmp, int width, int height, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Stays false for an empty path or an IO failure; it becomes true only after the stream
        // has closed without error.
        boolean result = false;
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, width, height, true);
                // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so any
                // transparency is lost.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                scaledBitmap.recycle();
            } finally {
                out.close();
            }
            result = true;
        } catch (FileNotFoundException e) {
            Log.e("BitmapUtils", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("BitmapUtils", e.getMessage());
            e.printStackTrace();
        }

        return result;
    }
}
