package com.scanlibrary.Util;

/**
 * One shared instance for sorting file lists.
 */
public class FileSortUtils {
    private static final FileSortUtils INSTANCE = new FileSortUtils();

    private FileSortUtils() {
    }

    public static FileSortUtils getInstance() {
        return INSTANCE;
    }
}
