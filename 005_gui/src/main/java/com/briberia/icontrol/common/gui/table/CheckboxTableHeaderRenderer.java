package com.briberia.icontrol.common.gui.table;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for {@link javax.swing.table.TableColumnModel TableColumnModel}s
 * that surface a checkbox in their header.
 */
public class CheckboxTableHeaderRenderer implements TableCellRenderer {

    private JCheckBox chkBox;
    private JLabel lblTitle;

    private CheckboxTableHeaderRendererInterface parent;
    private JPanel container = new JPanel();
    private boolean selection = false;

    /**
     * Create a new instance of this renderer.
     * @param parent The parent
     * @param checkboxTitle The checkbox title
     * @param title The Title of the column header
     */
    public CheckboxTableHeaderRenderer(
            final CheckboxTableHeaderRendererInterface parent,
            final String checkboxTitle,
            final String title) {
        // -- create objects --------------------------------------------------------
        this.chkBox = new JCheckBox(checkboxTitle);
        this.parent = parent;

        if (title != null) {
            this.lblTitle = new JLabel(title);
            this.container.add(this.lblTitle);
        }

        this.container.add(this.chkBox);
    }



    /**
     * Set Font
     * @param font The new font
     */
    public void setFont(final Font font) {
        this.chkBox.setFont(font);
        if (this.lblTitle != null) {
            this.lblTitle.setFont(font);
        }
    }



    /**
     * Toggles the select all change
     * @param me The MouseEvent
     * @param rect The rectabngle
     */
    public void toggleSelectAllStatus(final MouseEvent me, final Rectangle rect) {
        // Converts the click to header-cell coordinates, so rect must be the bounds of the header
        // cell that was clicked.
        final int x = me.getX() - rect.x;
        final int y = me.getY() - rect.y;

        // Hit-test against the checkbox bounds inside the container. This assumes the container
        // was laid out when it was last rendered.
        if (
            x >= this.chkBox.getLocation().x &&
            x < (this.chkBox.getLocation().x + this.chkBox.getWidth()) &&
            y >= this.chkBox.getLocation().y &&
            y < (this.chkBox.getLocation().y + this.chkBox.getHeight())
        ) {

            // The state is kept in this field, not read back from the checkbox, because the
            // checkbox never gets real mouse events inside a renderer.
            this.selection = !this.selection;

            this.chkBox.setSelected(this.selection);
            
            if (this.parent != null) {
                // The parent is told about the new state only for a click made on the checkbox.
                // setSelected below changes the state without telling the parent.
                this.parent.setSelectAll(this, this.chkBox.isSelected());
            }
        }
    }



    /**
     * Returns the selection
     * @return selection
     */
    public boolean isSelected() {
        return this.selection;
    }



    /**
     * Sets the selection state of the checkbox and revalidates the container
     * @param b selected?
     */
    public void setSelected(final boolean b) {
        // Validation is done only when the value actually changes.
        if (this.selection != b) {
            this.selection = b;
            this.chkBox.setSelected(this.selection);
            
            this.container.validate();
        }
    }
    

    /**
     * Cleanup
     */
    public void cleanUp() {
        // Drops the parent reference; later toggles still flip the state but notify no one.
        this.parent = null;
    }
    
    
    // -- impl. TableCellRenderer -----------------------------------------------------
    public Component getTableCellRendererComponent(
        final JTable table,
        final Object value,
        final boolean isSelected,
        final boolean hasFocus,
        final int row,
        final int column) {
            
        // -- The selection is set in the parent panel, this return the panel
        // -- container with the checkbox
        return this.container;
    }
    

    /**
     * Interface to be implemented by the parent
     */
    public interface CheckboxTableHeaderRendererInterface {

        /**
         * Sets the select all function
         * @param renderer The header renderer of the calling table
         * @param status The boolean status
         */
        void setSelectAll(CheckboxTableHeaderRenderer renderer,
                          boolean status);
    }


    /**
     * Set whether the checkbox is enabled or not
     * @param enabled enabled?
     */
    public void setEnabled(final boolean enabled) {
        this.chkBox.setEnabled(enabled);
    }

}
