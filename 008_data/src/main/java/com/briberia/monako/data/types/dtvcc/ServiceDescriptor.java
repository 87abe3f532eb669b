/*
 * Mutable holder describing one caption service: its number is set at construction and can change
 * later, while the easy-reader flag, the wide-aspect-ratio flag and the language are filled in
 * afterwards through setters. No value is checked.
 */
package com.briberia.monako.data.types.dtvcc;

public final class ServiceDescriptor {

    private int captionServiceNumber;
    private boolean easyReader;
    private boolean wideAspectRatio;
    private String language;

    /**
     * Only the service number is required here; both flags start false and the language stays null
     * until its setter runs.
     */
    public ServiceDescriptor(int captionServiceNumber) {
        this.captionServiceNumber = captionServiceNumber;
    }

    public final int getCaptionServiceNumber() {
        return captionServiceNumber;
    }

    public final void setCaptionServiceNumber(int captionServiceNumber) {
        this.captionServiceNumber = captionServiceNumber;
    }

    public final boolean isEasyReader() {
        return easyReader;
    }

    public final void setEasyReader(boolean easyReader) {
        this.easyReader = easyReader;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final boolean isWideAspectRatio() {
        return wideAspectRatio;
    }

    public final void setWideAspectRatio(boolean wideAspectRatio) {
        this.wideAspectRatio = wideAspectRatio;
    }

}
