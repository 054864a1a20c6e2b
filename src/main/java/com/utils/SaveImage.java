/*
 * Writes bitmaps into a folder, deletes and locates such files, and shares them. The folder is
 * under external storage when it is mounted writable, and under internal app storage otherwise.
 * The save wrappers differ only in the name they build: a time stamp, the running count,
 * milliseconds or nothing. They all pass to SaveImageFile or SaveImageFileUnscanned, which
 * compress the bitmap in memory, replace any old file and record the result in the static
 * imagePath. On internal storage, getDir(folder) resolves most paths, while getFile and the
 * three-argument getDirectory use the files directory plus folder.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveImage {
	/**
	 * Suffix for saveTemporaryImage, shared by every caller in the process and starting at 1.
	 */
	static int count = 1;
	/**
	 * Absolute path of the last saved file, or null when the last save failed; set by every save
	 * call.
	 */
	public static String imagePath;
	String saveFilePath;
	static String timeStamp;

	public static void SaveImageFile(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {

		try {

			// fileName arrives starting with a separator, so the path holds a double slash, which
			// java.io.File collapses.
			File file = new File(getFilePath(ctx, fileName, imgFormt, folder));
			if (file.exists()) {
				file.delete();
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The whole image is compressed into memory first, then written in one call.
			bitmap.compress(compressFormat, quality, stream);
			try (FileOutputStream fos = new FileOutputStream(getFilePath(ctx, fileName, imgFormt, folder))) {
				fos.write(stream.toByteArray());

				// Files outside the "temp" folder are also announced to the media scanner.
				if (!folder.equals("temp"))
					galleryIntent(new File(getFilePath(ctx, fileName, imgFormt, folder)), ctx);
				else
					imagePath = getFilePath(ctx, fileName, imgFormt, folder);


			}
			// In either branch, imagePath ends as the absolute path of the written file.
			imagePath = file.getAbsolutePath();

		} catch (Exception e) {
			// Every failure is printed and swallowed, and imagePath becomes null.
			e.printStackTrace();
			imagePath = null;
		}

		// Recycling happens after the catch, so the bitmap is recycled even when saving failed,
		// and the caller must not use it again.
		if (isRecycle)
			bitmap.recycle();
	}

	public static void SaveImageFileUnscanned(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {

		// Same steps as SaveImageFile, but with no media scan for any folder.
		try {

			File file = new File(getFilePath(ctx, fileName, imgFormt, folder));
			if (file.exists()) {
				file.delete();
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(compressFormat, quality, stream);
			try (FileOutputStream fos = new FileOutputStream(getFilePath(ctx, fileName, imgFormt, folder))) {
				fos.write(stream.toByteArray());

				imagePath = getFilePath(ctx, fileName, imgFormt, folder);

			}
			imagePath = file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			imagePath = null;
		}

		if (isRecycle)
			bitmap.recycle();
	}

	public static void saveInGalleryImage(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {
		// Two saves in the same second get the same name, and the second replaces the first
		// because the old file is deleted before writing.
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		SaveImageFile(ctx, bitmap, (File.separator + fileName + "_" + timeStamp), folder, imgFormt, compressFormat, quality, isRecycle);

	}

	public static void saveTemporaryImage(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {
		SaveImageFile(ctx, bitmap, (File.separator + fileName + count), folder, imgFormt, compressFormat, quality, isRecycle);
		// The count grows only after the save, so names run fileName1, fileName2 and so on.
		++count;
	}

	public static void saveTemporaryImageWithTime(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {
		SaveImageFile(ctx, bitmap, (File.separator + fileName + "_" + System.currentTimeMillis()), folder, imgFormt, compressFormat, quality, isRecycle);

	}

	public static void saveTemporary(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {
		SaveImageFile(ctx, bitmap, (File.separator + fileName), folder, imgFormt, compressFormat, quality, isRecycle);
	}

	public static void saveTemporaryUnscanned(Context ctx, Bitmap bitmap, String fileName, String folder, String imgFormt, Bitmap.CompressFormat compressFormat, int quality, boolean isRecycle) {
		SaveImageFileUnscanned(ctx, bitmap, (File.separator + fileName), folder, imgFormt, compressFormat, quality, isRecycle);
	}

	private static void galleryIntent(File file, Context cntx) {
		// Asks the media scanner, through a broadcast, to index the file so galleries can list it.
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		mediaScanIntent.setData(Uri.fromFile(file));
		cntx.sendBroadcast(mediaScanIntent);
	}

	public static boolean isExternalStorageAvailable() {
		boolean externalStorageAvailable;
		boolean externalStorageWriteable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			externalStorageAvailable = externalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			externalStorageAvailable = true;
			externalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
			externalStorageAvailable = externalStorageWriteable = false;
		}
		// Read-only media counts as unavailable; only MEDIA_MOUNTED returns true.
		return (externalStorageAvailable && externalStorageWriteable);
	}

	//**************************** Delete File if get any path of image************************//

	public static void deleteFile(Context ctx, String path, String folder) {
		File file_path;

		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			file_path = new File(directory_path, folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			// Context.getDir creates a private directory if needed, so on this branch file_path
			// normally exists.
			file_path = cw.getDir(folder, Context.MODE_PRIVATE);
		}

		if (file_path.exists()) {
			// path is taken relative to the folder; only that one file is removed.
			File myFile = new File(file_path, path);
			myFile.delete();
		}
	}


	//*************** Delete Directory**********//
	public static void deleteDirectory(Context ctx, String folder) {
		File file_path;
		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			file_path = new File(directory_path, folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			file_path = cw.getDir(folder, Context.MODE_PRIVATE);
		}

		if (file_path.exists()) {
			// File.delete removes a directory only when it is empty, so a folder that holds files
			// stays.
			file_path.delete();

		}
	}

	//*************** Delete Directory**********//
	public static void deleteDirectory(File folder) {
		if (folder.exists()) {
			// Depth first: files and subfolders go before the folder itself; for example,
			// a/b/c.png is removed as c.png, then b, then a.
			File[] children = folder.listFiles();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					deleteDirectory(children[i]);
				} else {
					children[i].delete();

				}
			}
		}
		folder.delete();
	}

	public static void deleteFile(File folder) {
		if (folder.exists()) {
			folder.delete();
		}
	}

	public static void deleteFile(String folder) {
		File file = new File(folder);
		if (file.exists()) {
			file.delete();
		}
	}


	public static String getFilePathIFExist(Context ctx, String fileName, String imgFormat, String folder) {
		File file_path;
		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			file_path = new File(directory_path, folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			file_path = cw.getDir(folder, Context.MODE_PRIVATE);
		}
		// Checks only the folder, not the file; on the internal branch getDir has already created
		// it.
		if (!file_path.exists()) {
			return null;
		}
		return file_path.getAbsolutePath()
				+ "/"
				+ fileName + "." + imgFormat;
	}

	public static String getFilePath(Context ctx, String fileName, String imgFormat, String folder) {
		File file_path;
		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			file_path = new File(directory_path, folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			file_path = cw.getDir(folder, Context.MODE_PRIVATE);
		}
		if (!file_path.exists()) {
			// Missing folders are created, so the returned path is ready to write even when
			// nothing was there before.
			file_path.mkdirs();
		}
		return file_path.getAbsolutePath()
				+ "/"
				+ fileName + "." + imgFormat;
	}

	public static File getFile(Context ctx, String fileName, String imgFormat, String folder) {
		File file_path;
		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			file_path = new File(directory_path, folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			// Unlike getFilePath, the internal fallback here is the files directory plus folder,
			// not a getDir directory.
			file_path = new File(cw.getFilesDir().getAbsolutePath(), folder);
		}
		if (!file_path.exists()) {
			file_path.mkdirs();
		}

		// Only the File object is built; the file itself is not created here.
		return new File(file_path, fileName + "." + imgFormat);
	}

	public static Boolean getDirectory(Context ctx, String folder) {
		File file_path;
		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			file_path = new File(directory_path, folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			file_path = cw.getDir(folder, Context.MODE_PRIVATE);
		}

		// On the internal branch getDir creates the folder, so this normally returns true there.
		return file_path.exists();
	}

	public static File getDirectory(Context ctx, String parent, String folder) {
		File file_path;
		if (isExternalStorageAvailable()) {
			file_path = Environment.getExternalStorageDirectory();
			String directory_path = file_path.getPath();
			// parent and folder are joined with no separator added. For example, "Shapes/" and
			// "Stars" give Shapes/Stars, while "Shapes" and "Stars" give ShapesStars.
			file_path = new File(directory_path, parent + folder);
		} else {
			ContextWrapper cw = new ContextWrapper(ctx);
			cw.getFilesDir().getPath();
			file_path = new File(cw.getFilesDir().getAbsolutePath(), parent + folder);
		}

		// Unlike getFile, a missing folder gives null and is not created.
		if (file_path.exists())
			return file_path;
		else
			return null;
	}
	/**
	 * Opens a chooser to share the file at path as image/jpg, with the package name in the
	 * subject.
	 */
	public static  void  shareImage(Activity act, String path){


		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"I have created this Collage via Collage App ["
						+ act.getPackageName() + "]");

		intent.putExtra(android.content.Intent.EXTRA_STREAM,
				ShareImage.fileUri(act, new File(path)));

		act.startActivity(Intent.createChooser(intent, "Share image using"));
	}

}
