/*
 * A singleton FileFilter that accepts only paths File.isFile reports as existing normal files, not
 * directories; getInstance is the only way to obtain it.
 */
package com.briberia.commons.util.filter;

import java.io.File;
import java.io.FileFilter;

public final class PlainFileFilter implements FileFilter {
    private static final FileFilter INSTANCE = new PlainFileFilter();

    private PlainFileFilter() {
    }

    public boolean accept(File file) {
        return file.isFile();
    }

    public static FileFilter getInstance() {
        return INSTANCE;
    }
}
