package com.briberia.icontrol.common.gui.treetable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Tri-state cell editor class to use with TreeTable.
 */
public class TernaryEditor
    extends AbstractCellEditor
    implements TableCellEditor, ActionListener
{
    /**
     * Only 0 or 1 is ever written here by a click; it is set to the cell's value at each edit
     * start.
     */
    private int terValue = 0;
    private JCheckBox checkBox = new JCheckBox();

    public TernaryEditor()
    {
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
        Ternary ter = (Ternary)value;
        terValue = ter.getValue();

        // Any non-zero value, including states other than 1, shows as checked.
        checkBox.setSelected(ter.getValue()!=0?true:false);
        // Adds this listener on every edit start, so repeated edits register it again; each click
        // then fires actionPerformed once per registration, all setting the same value.
        checkBox.addActionListener(this);

        return checkBox;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == checkBox)
        {
            terValue = checkBox.isSelected()?1:0;
        }
    }

    public Object getCellEditorValue()
    {
        // Gives back 0 or 1 after a click, so a third state is lost once the checkbox is clicked.
        return new Ternary(terValue);
    }
}
