package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Utility class for file management.
 */
public final class FileManager {

    private FileManager() {
    }

    /**
     * Provides a &quot;save file&quot; dialog with file confirmation.
     */
    public static File showSaveDialog(JFileChooser chooser, Component parent) {
        File f = null;
        boolean ok;

        do {
            ok = true;

            // Any choice other than approve leaves f null with ok true, which ends the loop.
            if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                f = decorateWithDefaultExtension(chooser.getSelectedFile(), chooser
                        .getFileFilter());

                if (f.exists()) {
                    int option = JOptionPane
                            .showConfirmDialog(
                                    parent,
                                    "A file with the same name already exists. Do you want to replace it?",
                                    "Confirmation", JOptionPane.YES_NO_OPTION);
                    // Only an explicit YES replaces the existing file; closing the confirmation
                    // without answering asks for another name.
                    if (option != JOptionPane.YES_OPTION) {
                        f = null;
                        ok = false;
                    }
                }
            }
        } while (!ok);

        return f;
    }

    /**
     * Adds a default extension to a file if the selected per type is not
     * null and does not end with this extension.
     * 
     * @param f the file to be decorated wit the file extension.
     * @param t the type of file: may be null.
     * 
     * @return decorated file.
     */
    public static File decorateWithDefaultExtension(File f, FileFilter t) {
        String fileName = decorateWithDefaultExtension(f.getName(), t);
        return new File(f.getParentFile(), fileName);
    }

    /**
     * The extension is added only for a DefaultFileFilter with a non-null extension; e.g. "report"
     * with ".txt" becomes "report.txt", while "report.txt" stays as is.
     */
    public static String decorateWithDefaultExtension(String fileName, FileFilter t) {
        if (fileName == null) {
            return null;
        }
        String newFileName = fileName;
        if (t instanceof DefaultFileFilter) {
            String extension = ((DefaultFileFilter) t).getExtension();
            if ((extension != null) && !fileName.endsWith(extension)) {
                newFileName = fileName + extension;
            }
        }
        return newFileName;
    }

    public static class DefaultFileFilter extends FileFilter {

        private String extension;
        private String description;

        /**
         * The extension should include its dot, e.g. ".csv" with "Data" gives the description
         * "Data (*.csv)".
         */
        public DefaultFileFilter(String ext, String desc) {
            extension = ext;
            if (desc != null) {
                description = desc + " (*" + ext + ")";
            } else {
                description = "*" + ext;
            }
        }

        public boolean accept(File f) {
            // Directories are always accepted so the user can still navigate; a null extension
            // accepts every file.
            return extension == null || f.isDirectory() || f.getName().endsWith(extension);
        }

        public String getExtension() {
            return extension;
        }

        public String getDescription() {
            return description;
        }

    }

}
