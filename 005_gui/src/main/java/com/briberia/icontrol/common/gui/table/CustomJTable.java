package com.briberia.icontrol.common.gui.table;

import javax.swing.JTable;

/**
 * Base of the tables of the library.
 */
public class CustomJTable extends JTable {

    /**
     * Adds nothing to JTable; the serialization version stays fixed.
     */
    private static final long serialVersionUID = 1L;
}
