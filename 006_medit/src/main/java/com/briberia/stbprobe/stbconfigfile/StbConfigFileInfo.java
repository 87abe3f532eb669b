package com.briberia.stbprobe.stbconfigfile;

import java.io.File;
import java.io.Serializable;

/**
 * Names an STB configuration file of a frame: the STB model name, which is the file name, and its
 * category. {@link #NONE} stands for "no configuration file".
 */
public class StbConfigFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Category {
        FACTORY, USER, NONE
    }

    /**
     * isNone tests the category, so a real file named "None" is not NONE.
     */
    public static final StbConfigFileInfo NONE = new StbConfigFileInfo("None", Category.NONE);

    private final String name;
    private final Category category;

    private StbConfigFileInfo(String name, Category category) {
        this.name = name;
        this.category = category;
    }

    public StbConfigFileInfo(File file, Category category) {
        // Only the file name is kept; the directory is dropped.
        this(file.getName(), category);
    }

    public String getName() {
        return name;
    }

    /**
     * Same value as getName: the model name is the file name.
     */
    public String getFileName() {
        return name;
    }

    public boolean isFactory() {
        return category == Category.FACTORY;
    }

    public boolean isNone() {
        return category == Category.NONE;
    }

    /**
     * Shown by name, so NONE displays as "None".
     */
    public String toString() {
        return name;
    }
}
