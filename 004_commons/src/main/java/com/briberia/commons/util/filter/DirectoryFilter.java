/*
 * A singleton FileFilter that accepts only paths File.isDirectory reports as existing directories;
 * getInstance is the only way to obtain it.
 */
package com.briberia.commons.util.filter;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    private static final FileFilter INSTANCE = new DirectoryFilter();

    private DirectoryFilter() {
    }

    public boolean accept(File file) {
        return file.isDirectory();
    }

    public static FileFilter getInstance() {
        return INSTANCE;
    }
}
