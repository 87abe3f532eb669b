/*
 * Draws a Ternary cell value as a centred checkbox. The single instance is reused to paint every
 * cell. A value of 1 shows as checked, and 0 or any other value shows as unchecked, so a third
 * state looks the same as 0. Foreground and background follow the table's selection colours for
 * selected cells and the table's normal colours otherwise.
 */
package com.briberia.icontrol.common.gui.treetable;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Tri-state cell renderer class to use with TreeTable.
 */
public class TernaryRenderer extends JCheckBox implements TableCellRenderer
{
    public TernaryRenderer()
    {
        super();
    }

    public TernaryRenderer(String text)
    {
        super(text);
    }

    public TernaryRenderer(String text, boolean selected)
    {
        super(text, selected);
    }

    public TernaryRenderer(Action a)
    {
        super(a);
    }

    public TernaryRenderer(Icon icon)
    {
        super(icon);
    }

    public TernaryRenderer(Icon icon, boolean selected)
    {
        super(icon, selected);
    }

    public TernaryRenderer(String text, Icon icon)
    {
        super(text, icon);
    }

    public TernaryRenderer(String text, Icon icon, boolean selected)
    {
        super(text, icon, selected);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // A null cell yields no component. A value that is not a Ternary would fail the cast
        // below.
        if (value == null)
        {
            return null;
        }

        Ternary ter = (Ternary)value;
        if (ter.getValue() == 0)
        {
            setSelected(false);
        }
        else if (ter.getValue() == 1)
        {
            setSelected(true);
        }
        else
        {
             setSelected(false);
        }

        // Set on every call because none of the constructors set the alignment.
        setHorizontalAlignment(CENTER);

        // Both colours are set in each branch because this one instance paints every cell, so
        // colours left over from a selected cell would otherwise carry into the next one.
        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        return this;
    }
}
