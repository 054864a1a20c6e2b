/*
 * Builds an ACTION_SEND intent for an image file, handing the file out as a content URI from the
 * app's FileProvider, and either aims the intent at the first matching installed app or wraps it
 * in the system chooser. fileUri derives the provider authority from the package name, so that
 * authority has to match the one the manifest declares.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends an image file to one named app, or through the system chooser.
 */
public class ShareImage {

    /**
     * Sends the image and text to the first app whose package name contains appPackage, or shows
     * "appName is not installed" when there is none.
     */
    public static void share(Activity activity, String appPackage, String path, String text, String appName) {
        Intent intent = imageIntent(activity, path);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lists the activities able to take this image intent. Matching is a substring test on the
        // package name, so the first listed hit wins.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.contains(appPackage)) {
                // Naming the component sends the intent straight to that app, with no chooser
                // shown.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                activity.startActivity(intent);
                return;
            }
        }
        // Reached only when no listed activity's package name contains appPackage.
        Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
    }

    public static void commonShareImage(Activity activity, String path) {
        activity.startActivity(Intent.createChooser(imageIntent(activity, path), "Share image using"));
    }

    /**
     * A content:// URI, through the manifest's file provider, for a file under external storage:
     * handing another app a file:// URI throws on Android 7 and later.
     */
    public static Uri fileUri(Context context, File file) {
        // FileProvider throws IllegalArgumentException for a file outside the roots its paths
        // configuration declares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static Intent imageIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, new File(path)));
        return intent;
    }
}
