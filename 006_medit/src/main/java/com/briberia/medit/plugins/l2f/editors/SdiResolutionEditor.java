package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.bean.head.HeadBean;

/**
 * Combo Box editor supporting the edition of the SDI resolution property
 * 
 */
public class SdiResolutionEditor extends GenericJavaEnumEditor {
    
    public SdiResolutionEditor() {
        // The choices are the constants of HeadBean.SdiResolution.
        super(HeadBean.SdiResolution.class);
    }
}
