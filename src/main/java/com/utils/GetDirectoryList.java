/*
 * Resolves the storage root and lists file names in a directory by suffix. The root is external
 * storage when SaveImage.isExternalStorageAvailable reports it writable, and the app's internal
 * files directory otherwise. The list helpers return bare names, not paths, and pass on
 * File.list's null when the argument is not a readable directory.
 */
package com.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class GetDirectoryList {


    //For Get Directory file jpg file list
    public static String[] getJPGFileList(File f) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File f, String name) {
                // String.endsWith is case-sensitive, so a name ending in upper-case letters does
                // not match.
                return name.endsWith(".cjpg");
            }
        };
        return f.list(filter);
    }

    public static String[] getCFDFileList(File f) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File f, String name) {
                return name.endsWith(".cd");
            }
        };
        return f.list(filter);
    }

    public static String[] getBINFileList(File f) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File f, String name) {
                return name.endsWith(".bin");
            }
        };
        return f.list(filter);
    }

    public static File getDirectory(Context context, String folder) {
        String file_path;
        if (SaveImage.isExternalStorageAvailable()) {
            file_path = Environment.getExternalStorageDirectory().getPath();
        } else {
            ContextWrapper cw = new ContextWrapper(context);
            file_path = cw.getFilesDir().getPath();
            System.out.println("in no SD card");
        }
        // The folder is joined to the root but not created, so the returned File may not exist.
        return new File(file_path, folder);
    }

    public static String getDirectoryPath(Context context) {
        String file_path;
        if (SaveImage.isExternalStorageAvailable()) {
            file_path = Environment.getExternalStorageDirectory().getPath();
        } else {
            ContextWrapper cw = new ContextWrapper(context);
            file_path = cw.getFilesDir().getPath();
        }
        return file_path;
    }

    public static String[] getFileList(File f, final String extension) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File f, String name) {
                // The dot is added here, so extension is given without it; "png" matches "a.png"
                // but not "apng".
                return name.endsWith("." + extension);
            }
        };
        return f.list(filter);
    }

    // Returns all file names in the directory, oldest first
    public static String[] getFileListOldestFirst(File f, final String extension) {
        File[] files = f.listFiles();

        if (files != null) {
            // Ascending lastModified order puts the oldest entry first; subdirectories are listed
            // and sorted along with files.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; ++i) {
                // Only the name is kept, so callers must join it to f themselves.
                paths[i] = files[i].getName();
            }
            return paths;
        } else {
            return null;
        }
    }
}
