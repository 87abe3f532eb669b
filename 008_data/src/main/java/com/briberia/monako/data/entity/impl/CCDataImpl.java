/*
 * Holds a TextModel and an integer holding time, which defaults to 16. The constructor and
 * setTextModel signal a change; setCcHold does not.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.CCData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.TextModel;

public final class CCDataImpl extends AbstractProbingData implements CCData {

    private TextModel textModel;
    private int ccHoldingTime;
    
    public CCDataImpl(URINode uri, String id, String friendlyName, Writer writer, DataRegistry registry) {
        super(uri, DataClassEnum.CC, id, friendlyName, null, writer, registry, null);
        // Marks the new object changed so that its initial state is reported.
        ccHoldingTime = 16;
        setChanged();
    }
    
    public TextModel getTextModel() {
        return textModel;
    }
    
    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
        setChanged();
    }


    public void setCcHold(Integer holdingTime) {
        // A null argument throws a NullPointerException on intValue. The new time is stored
        // without calling setChanged.
        ccHoldingTime = holdingTime.intValue();
    }

    public int getCcHold() {
        return ccHoldingTime;
    }
}
