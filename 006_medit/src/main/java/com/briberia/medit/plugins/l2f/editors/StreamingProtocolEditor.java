/*
 * Offers the StreamingProtocolType constants as choices through the generic Java enum editor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.bean.streaming.StreamingProtocolType;

public class StreamingProtocolEditor extends GenericJavaEnumEditor {

    public StreamingProtocolEditor() {
        super(StreamingProtocolType.class);
    }

}
