package com.briberia.stbprobe.stbbacupfile;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * The frame type recorded in the configuration entry ("BackupConfigFile.xml") of a backup zip, as
 * in &lt;FrameTypeItem frameType="..."/&gt;.
 */
public class FrameTypeItem {

    private String frameType;

    public String getFrameType() {
        return frameType;
    }

    /**
     * Reads and writes only the frameType attribute; the element has no content.
     */
    protected static final XMLFormat<FrameTypeItem> XML = new XMLFormat<FrameTypeItem>(FrameTypeItem.class) {
        public void read(InputElement xml, FrameTypeItem item) throws XMLStreamException {
            // A missing attribute leaves the frame type null instead of failing the read.
            item.frameType = xml.getAttribute("frameType", (String) null);
        }

        public void write(FrameTypeItem item, OutputElement xml) throws XMLStreamException {
            xml.setAttribute("frameType", item.frameType);
        }
    };
}
