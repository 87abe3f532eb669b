package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.bean.head.HeadBean;

/**
 * Combo Box editor supporting the edition of the SDI display mode property
 * 
 */
public class SdiDisplayModeEditor extends GenericJavaEnumEditor {
    
    public SdiDisplayModeEditor() {
        // The choices are the constants of HeadBean.SdiDisplayMode.
        super(HeadBean.SdiDisplayMode.class);
    }
}
