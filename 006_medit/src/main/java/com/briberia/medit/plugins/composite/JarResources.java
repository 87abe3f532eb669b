package com.briberia.medit.plugins.composite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of a jar (zip) file, such as the description packed in a widget file.
 */
public class JarResources {

    private final File jarFile;

    public JarResources(File jarFile) {
        this.jarFile = jarFile;
    }

    /**
     * Returns the bytes of the named entry, or null when the jar has no such entry.
     */
    public byte[] getResource(String name) throws IOException {
        // The jar is opened on every call and closed before returning, also for a missing entry or
        // a read error.
        ZipFile zip = new ZipFile(jarFile);
        try {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                // The whole entry is read into memory.
                return in.readAllBytes();
            } finally {
                in.close();
            }
        } finally {
            zip.close();
        }
    }
}
