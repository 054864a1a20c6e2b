/*
 * performCrop sets the static cropFilePath as a side effect. The caller reads it when the PIC_CROP
 * result arrives, so only the path of the latest crop request is kept.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Builds the intent that asks a crop app for a square crop of a picture.
 */
public class CropCaptureImage {
	public static final int PIC_CROP = 2;
	/** Where the last crop intent writes its result. */
	public static String cropFilePath;

	/**
	 * Returns a crop intent for uri that writes a 400x400 JPEG to cropFilePath
	 * (&lt;external storage&gt;/crop.jpg). Start it with requestCode PIC_CROP.
	 */
	public static Intent performCrop(Activity activity, Uri uri) {
		cropFilePath = new File(Environment.getExternalStorageDirectory(), "crop.jpg").getAbsolutePath();
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		// Lets the crop app read the source uri.
		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.putExtra("crop", "true");
		// A 1:1 aspect matches the square 400x400 output size.
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 400);
		cropIntent.putExtra("outputY", 400);
		// The crop comes back through the file at cropFilePath rather than as a bitmap in the
		// result intent.
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropFilePath)));
		// Passes the format name, "JPEG", as a string extra.
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return cropIntent;
	}
}
