package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Color;

/**
 * 
 * this renderer displays values in black, and null as an empty string.
 * 
 */
public class StbModelRenderer extends DefaultCellRenderer {

    private static final long serialVersionUID = 100L;

    @Override
    protected String convertToString(Object value) 
    {
        // Null gives "" and leaves the foreground unchanged, while other values force black.
        if (value != null)
        {
            setForeground(Color.BLACK);
            return super.convertToString(value);
        }
        else
        {
            return "";
        }
    }
    
}
