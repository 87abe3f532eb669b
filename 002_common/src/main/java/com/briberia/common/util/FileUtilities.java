package com.briberia.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtilities {

    private FileUtilities() {
    }

    /** Deletes a folder with everything in it (a plain file too). */
    public static void deleteDir(File dir) throws IOException {
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file, and then only the entry itself is deleted. A path
        // that doesn't exist is no error.
        for (int i = 0; children != null && i < children.length; i++) {
            deleteDir(children[i]);
        }
        if (dir.exists() && !dir.delete()) {
            throw new IOException("Could not delete " + dir);
        }
    }
}
