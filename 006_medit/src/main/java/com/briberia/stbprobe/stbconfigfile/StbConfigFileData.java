package com.briberia.stbprobe.stbconfigfile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * The content of an STB configuration file, sent to the frame on upload.
 */
public class StbConfigFileData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] content;

    public StbConfigFileData(File file) throws IOException {
        // The whole file is read here, so later edits to it are not sent; a read failure throws
        // from the constructor.
        content = Files.readAllBytes(file.toPath());
    }
}
