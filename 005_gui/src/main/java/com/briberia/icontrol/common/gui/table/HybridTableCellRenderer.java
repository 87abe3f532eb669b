package com.briberia.icontrol.common.gui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 *
 *         <p/> A single object to perform the common operations of a Hybrid cell. Makes an abstract
 *         call to get the component to be used for the rendering.
 */
public abstract class HybridTableCellRenderer implements TableCellRenderer {
    // Reference to a (not really shareable) empty component to save time and confusion
    protected final JComponent emptyComponent;


    /**
    * Default constructor; requires the instance of the empty component to be provided
    *
    * @param emptyComponent
    */
    public HybridTableCellRenderer(final JComponent emptyComponent) {
        super();
        this.emptyComponent = emptyComponent;
    }


    /**
    * Abstract method to get the component that will be used for rendering. This method depends on
    * the underlying subclass semantics.
    *
    * @param table
    * @param value
    * @param isSelected
    * @param hasFocus
    * @param row
    * @param column
    *
    * @return
    */
    protected abstract JComponent getCustomComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column);


    /**
    * @param table
    * @param value
    * @param isSelected
    * @param hasFocus
    * @param row
    * @param column
    *
    * @return
    *
    * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
    *      boolean, boolean, int, int)
    */
    public final Component getTableCellRendererComponent(final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // A null from the subclass falls back to the shared empty component.
        JComponent c = this.getCustomComponent(table, value, isSelected, hasFocus, row, column);

        if (c == null) {
            c = this.emptyComponent;
        }

        return this.resetCommonAttributes(table, isSelected, c);
    }


    /**
    * Resets the common attributes (e.g. background and foreground colors) based on the cell
    * values
    *
    * @param table
    * @param isSelected
    * @param comp
    *
    * @return
    */
    protected JComponent resetCommonAttributes(final JTable table, final boolean isSelected,
        final JComponent comp) {
        // Only the outer component paints the background; the children are made transparent below.
        comp.setOpaque(true);

        final JComponent[] array;

        if (comp instanceof JPanel) {
            final Component[] children = comp.getComponents();

            // One extra slot at the end holds the panel itself. Children that are not JComponents
            // leave null slots, which the null check below skips.
            array = new JComponent[children.length + 1];

            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JComponent) {
                    array[i] = (JComponent) children[i];
                    array[i].setOpaque(false);
                }
            }

            array[array.length - 1] = comp;
        } else {
            array = new JComponent[] { comp };
        }

        for (int i = 0; i < array.length; i++) {
            final JComponent c = array[i];

            if (c != null) {
                // set the colours, taking into account the selection flag
                final Color fg = isSelected ? table.getSelectionForeground() : table.getForeground();
                final Color bg = isSelected ? table.getSelectionBackground() : table.getBackground();

                c.setForeground(fg);
                c.setBackground(bg);
            }
        }

        return comp;
    }
}
