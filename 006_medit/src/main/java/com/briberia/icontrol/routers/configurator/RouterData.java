package com.briberia.icontrol.routers.configurator;

import java.util.Collection;

/**
 * A router of the configuration, physical or logical, with its levels and the flags that tell the
 * editor what the user may change.
 */
public abstract class RouterData {

    private String routerName;
    private boolean modified;
    /**
     * Starts false, and saveConfig doesn't write it, so every loaded router is not new.
     */
    private boolean isNew;
    private boolean deletable;
    private boolean generalInfoEditable;
    private boolean levelsEditable;

    protected RouterData(String routerName, boolean levelsEditable, boolean generalInfoEditable, boolean deletable) {
        this.routerName = routerName;
        this.levelsEditable = levelsEditable;
        this.generalInfoEditable = generalInfoEditable;
        this.deletable = deletable;
    }

    /**
     * @return the live collection of levels
     */
    public abstract Collection<? extends LevelData> getLevels();

    /**
     * @return the level with this ID, or null
     */
    public LevelData getLevel(int levelId) {
        // A linear scan that returns the first level with a matching ID.
        for (LevelData level : getLevels()) {
            if (level.getLevelId() == levelId) {
                return level;
            }
        }
        return null;
    }

    /**
     * @return the first level with this name, or null
     */
    public LevelData getLevel(String levelName) {
        for (LevelData level : getLevels()) {
            // Each level needs a non-null name, because its getLevelName is called without a
            // check.
            if (level.getLevelName().equals(levelName)) {
                return level;
            }
        }
        return null;
    }

    public String getRouterName() {
        return routerName;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Sets only this router's flag. Its levels keep their own flags.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** @return true for a router created since the configuration was loaded */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public boolean isGeneralInfoEditable() {
        return generalInfoEditable;
    }

    public void setGeneralInfoEditable(boolean generalInfoEditable) {
        this.generalInfoEditable = generalInfoEditable;
    }

    public boolean isLevelsEditable() {
        return levelsEditable;
    }

    public void setLevelsEditable(boolean levelsEditable) {
        this.levelsEditable = levelsEditable;
    }

    public String toString() {
        return routerName;
    }
}
