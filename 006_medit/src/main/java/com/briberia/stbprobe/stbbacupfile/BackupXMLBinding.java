package com.briberia.stbprobe.stbbacupfile;

import javolution.xml.XMLBinding;

/**
 * Binding of the configuration entry of a backup zip: its element "FrameTypeItem" is read as a
 * {@link FrameTypeItem}.
 */
public class BackupXMLBinding extends XMLBinding {

    private static final long serialVersionUID = 1L;

    public BackupXMLBinding() {
        // Without this alias the short element name "FrameTypeItem" would not resolve to this
        // class.
        setAlias(FrameTypeItem.class, "FrameTypeItem");
    }
}
