/*
 * Decodes an image file scaled down by a power of two: a bounds-only decode reads its size, the
 * loop picks the factor, and a second decode reads the pixels.
 */
package com.cynomex.imagepreviewchanger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's main screen. Only its image loading is part of this code: DemoActivity calls it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Decodes the image file at the largest power-of-two reduction that keeps it no smaller than
     * the requested width and height.
     */
    static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Doubles while the next halving still meets both limits: 1200x1000 asked for 500x500
        // stops at 2, as 4 gives 300x250.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
