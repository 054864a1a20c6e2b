package com.utils;

/**
 * Folder names, relative to the storage root (see GetDirectoryList.getDirectory).
 */
public class ConstantUtils {
    /** Gallery folder where saved collages go. */
    public static String FolderName = "Collages";
    /** Hidden folder for downloaded shapes, recent custom shapes and the cached category list. */
    public static String HidenFolderName = ".shapes";
}
