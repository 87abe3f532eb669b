package com.briberia.icontrol.common.gui.syntax;

/**
 * What a new JEditTextArea starts with; one shared instance.
 */
public class TextAreaDefaults {

    private static TextAreaDefaults defaults;

    /** the document the next text area shows */
    public SyntaxDocument document;

    public static synchronized TextAreaDefaults getDefaults() {
        if (defaults == null) {
            defaults = new TextAreaDefaults();
            // Built once, so every text area made from the defaults shows this same document.
            defaults.document = new SyntaxDocument();
        }
        return defaults;
    }
}
