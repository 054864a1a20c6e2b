/*
 * Stateless: the caller passes in its onActivityResult arguments. The codes 11 and 15 must match
 * the request codes used when the gallery and camera intents were started.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the answer of the gallery pick (request 11) or the camera (request 15) into the path of
 * the chosen picture.
 */
public class PhotoSelector {
	/**
	 * Returns the picture's file path, or null when the request was not OK or is neither the
	 * gallery's (11) nor the camera's (15).
	 */
	public static String result(Activity activity, int requestCode, int resultCode, Intent data) {
		// Checked first, so a cancelled request, whose data may be null, never reaches
		// data.getData().
		if (resultCode != Activity.RESULT_OK) return null;
		if (requestCode == 11) {
			Uri uri = data.getData();
			// A file uri already holds the path, so no provider query is needed.
			if ("file".equals(uri.getScheme())) return uri.getPath();
			String path = null;
			// For a content uri, the provider is asked for its DATA column. path stays null when
			// the cursor is null or has no rows.
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();
			}
			return path;
		}
		if (requestCode == 15) {
			// The camera intent was told to write here (MediaStore.EXTRA_OUTPUT).
			return new File(Environment.getExternalStorageDirectory(), "Pic.jpg").getAbsolutePath();
		}
		return null;
	}
}
