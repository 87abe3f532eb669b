/*
 * Edits a StreamingManagerConfigBean.StreamPort value by passing that enum class to
 * GenericJavaEnumEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;

public class UnicastPortsEditor extends GenericJavaEnumEditor {
    public UnicastPortsEditor () {
        super(StreamingManagerConfigBean.StreamPort.class);
    }
}
