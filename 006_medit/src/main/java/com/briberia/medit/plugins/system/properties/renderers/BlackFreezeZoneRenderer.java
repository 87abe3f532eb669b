/*
 * Draws zone property cells in lists and tables using the custom editor component of this
 * renderer's BlackFreezeZoneEditor, after loading the cell's value into it. It also gives a text
 * form of a ZonePropertyValue, and passes updateChoices on to the same editor.
 */
package com.briberia.medit.plugins.system.properties.renderers;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue;
import com.briberia.medit.plugins.system.properties.editors.BlackFreezeZoneEditor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;

public class BlackFreezeZoneRenderer extends DefaultCellRenderer {

    /**
     * One editor per renderer, reused for every cell, so each call overwrites the value set for
     * the previous cell.
     */
    BlackFreezeZoneEditor editor =  new BlackFreezeZoneEditor();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        editor.setValue(value);

        return editor.getCustomEditor();
            }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Table cells take the list path with no list, index 0 and no selection or focus, so a
        // selected or focused cell looks the same as any other.
        return getListCellRendererComponent(null, value, 0, false, false);
    }

    /**
     * {@inheritDoc}
     */
    protected String convertToString(Object o) {
        setForeground(UIManager.getColor("Table.foreground "));
        // A fullscreen zone becomes a fixed label; otherwise the four margins are joined, for
        // example left 10, right 5, top 0 and bottom 20 give "L:10%, R:5%, T:0%, B:20%".
        if (o != null && o instanceof ZonePropertyValue) {
            ZonePropertyValue.ZonePercentages percents = ((ZonePropertyValue) o).getValue();

            if (percents.isFullscreen()) {
                return "Full Screen";
            }
            return  "L:" + percents.getLeft() + "%," +
                    " R:" + percents.getRight() + "%," +
                    " T:" + percents.getTop() + "%," +
                    " B:" +  percents.getBottom() + "%";
        }
        // Any value that is not a ZonePropertyValue falls back to the default text conversion.
        return super.convertToString(o);
    }

    public void updateChoices(Property property) {
        editor.updateChoices(property);
    }
}
