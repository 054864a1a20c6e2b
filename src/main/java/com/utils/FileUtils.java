/*
 * Both methods get their path from SaveImage: getFilePath for writing and getFilePathIFExist for
 * reading. Errors are printed and swallowed, so a failed write gives no signal, and a failed read
 * returns null just as a missing file does.
 */
package com.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the text file "<root>/<folder>/<name>.txt", the path SaveImage builds.
 */
public class FileUtils {

	/**
	 * Replaces the file's content with text (UTF-8), creating the folder when missing.
	 */
	public static void writeToFile(String text, Context context, String folder, String name) {
		try {
			// FileOutputStream truncates an existing file, so the old content is replaced, not
			// appended to.
			OutputStream out = new FileOutputStream(SaveImage.getFilePath(context, name, "txt", folder));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's content, or null when the file does not exist or cannot be read.
	 */
	public static String readFromFile(Context context, String folder, String name) {
		String path = SaveImage.getFilePathIFExist(context, name, "txt", folder);
		// isFile also rejects a directory that happens to sit at the path.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			// Copies only the n bytes actually read, so a short final read adds no stale bytes
			// from the buffer.
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoded once at the end, so a multi-byte character split across two 4096-byte reads is
		// still decoded correctly.
		return bytes.toString("UTF-8");
	}
}
