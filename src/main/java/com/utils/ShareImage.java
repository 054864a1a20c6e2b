package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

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
        Intent intent = imageIntent(path);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.contains(appPackage)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                activity.startActivity(intent);
                return;
            }
        }
        Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
    }

    public static void commonShareImage(Activity activity, String path) {
        activity.startActivity(Intent.createChooser(imageIntent(path), "Share image using"));
    }

    private static Intent imageIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }
}
