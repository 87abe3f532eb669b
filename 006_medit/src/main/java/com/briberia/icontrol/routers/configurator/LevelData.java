package com.briberia.icontrol.routers.configurator;

/**
 * A level of a router: an ID, a name and one label per source and per destination. The source and
 * destination counts are the label counts. Equality is identity, so a level keeps its place in
 * collections while it is edited.
 */
public abstract class LevelData {

    private int levelId;
    private String levelName;
    private String[] sourceLabels;
    private String[] destLabels;
    private boolean modified;
    private boolean deletable;
    private boolean generalInfoEditable;

    protected LevelData(String levelName, int levelId, String[] sourceLabels, String[] destLabels,
            boolean deletable, boolean generalInfoEditable) {
        this.levelName = levelName;
        this.levelId = levelId;
        // The label arrays are kept as given. The getters return these same arrays, so writes
        // through them change the level.
        this.sourceLabels = sourceLabels;
        this.destLabels = destLabels;
        this.deletable = deletable;
        this.generalInfoEditable = generalInfoEditable;
    }

    /**
     * @return labels "1" to "n", the labels of a new level
     */
    public static String[] defaultLabels(int n) {
        // For example, defaultLabels(3) gives {"1", "2", "3"} and defaultLabels(0) gives an empty
        // array.
        return resizeLabels(new String[0], n);
    }

    /**
     * Keeps the first labels and gives each added position its default 1-based label.
     */
    protected static String[] resizeLabels(String[] labels, int n) {
        // Shrinking drops the last labels. Growing {"A", "B"} to 4 gives {"A", "B", "3", "4"}. A
        // negative n throws NegativeArraySizeException.
        String[] result = new String[n];
        for (int i = 0; i < n; i++) {
            result[i] = i < labels.length ? labels[i] : Integer.toString(i + 1);
        }
        return result;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * The count is the label count, so it only changes through setNumberOfSources.
     */
    public int getNumberOfSources() {
        return sourceLabels.length;
    }

    public int getNumberOfDestinations() {
        return destLabels.length;
    }

    public String[] getSourceLabels() {
        return sourceLabels;
    }

    public String[] getDestLabels() {
        return destLabels;
    }

    public String getSourceLabel(int index) {
        return sourceLabels[index];
    }

    public void setSourceLabel(int index, String label) {
        sourceLabels[index] = label;
    }

    public String getDestLabel(int index) {
        return destLabels[index];
    }

    public void setDestLabel(int index, String label) {
        destLabels[index] = label;
    }

    public void setNumberOfSources(int n) {
        // The array is replaced, so arrays taken from getSourceLabels before this call no longer
        // follow the level.
        sourceLabels = resizeLabels(sourceLabels, n);
    }

    public void setNumberOfDestinations(int n) {
        destLabels = resizeLabels(destLabels, n);
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * This flag is separate from the router's own flag. RouterManagerData.isModified checks both.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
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

    public String toString() {
        return levelName;
    }
}
