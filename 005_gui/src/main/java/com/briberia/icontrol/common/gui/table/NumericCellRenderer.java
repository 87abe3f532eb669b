package com.briberia.icontrol.common.gui.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows numbers right-aligned.
 */
public class NumericCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public NumericCellRenderer() {
        // Only the alignment changes; everything else comes from DefaultTableCellRenderer.
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
