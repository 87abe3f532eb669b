/*
 * Offers the StreamingManagerConfigBean.StreamingMode constants as choices through the generic
 * Java enum editor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;

public class StreamingModeEditor extends GenericJavaEnumEditor {

    public StreamingModeEditor() {
        super(StreamingManagerConfigBean.StreamingMode.class);
    }

}
