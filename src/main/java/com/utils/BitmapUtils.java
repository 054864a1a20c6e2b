/*
 * Two-pass decoding with downsampling, plus border drawing, folder listing and view snapshots.
 * Each decode first reads only the image bounds into the options, then picks a power-of-two sample
 * size from them, then decodes the pixels at that reduced size. Both decode methods share
 * calculateInSampleSize, so thumbnails from resources and from files are reduced the same way.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared, or the second decode would also return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file cannot be decoded, outWidth and outHeight become -1. The halves are then 0,
        // the sample stays 1, and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the file at full size. */
    public static Bitmap decodeBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Largest power of two that keeps both sides at least the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // Stops as soon as either side would drop below the request. For 4000x3000 with 100x100
        // requested, the sample goes 1, 2, 4, 8, 16 and stops because 1500/16 is 93. A 150x150
        // image keeps a sample of 1.
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * A new bitmap borderWidth larger on each side, filled with color, with bmp drawn in the middle.
     */
    public static Bitmap bitmapBorder(Bitmap bmp, int borderWidth, int color) {
        // A 400x400 bitmap with a border of 10 gives a 420x420 ARGB_8888 result.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderWidth * 2,
                bmp.getHeight() + borderWidth * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        // The whole area is filled before drawing, so color also shows through any transparent
        // pixels of bmp.
        canvas.drawColor(color);
        canvas.drawBitmap(bmp, borderWidth, borderWidth, null);
        return bmpWithBorder;
    }

    /**
     * Absolute paths of the files in <storage root>/<folder>/<subFolder> ending in "." + extension,
     * oldest first. The list is empty when the folder is missing.
     */
    public static ArrayList<String> getImageFromFolder(Context context, String folder, String subFolder, String extension) {
        ArrayList<String> paths = new ArrayList<String>();
        File dir = GetDirectoryList.getDirectory(context, folder + File.separator + subFolder);
        String[] names = GetDirectoryList.getFileListOldestFirst(dir, extension);
        if (names != null) {
            for (String name : names) {
                // The match is case-sensitive, so with extension "png" a file ending in ".PNG" is
                // skipped.
                if (name.endsWith("." + extension)) {
                    paths.add(new File(dir, name).getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Draws the view at its current size into a new bitmap. */
    public static Bitmap TakeShotOfView(View v) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}
