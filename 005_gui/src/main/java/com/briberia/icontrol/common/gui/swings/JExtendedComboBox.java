package com.briberia.icontrol.common.gui.swings;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box whose popup widens to show its longest item as its renderer draws it.
 */
public class JExtendedComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    public JExtendedComboBox() {
        super();
    }

    public JExtendedComboBox(Object[] items) {
        super(items);
    }

    public JExtendedComboBox(Vector items) {
        super(items);
    }

    /** The width is computed before each showing, so items added since count. */
    public void firePopupMenuWillBecomeVisible() {
        // In the basic UI the popup is accessible child 0; a look and feel that gives no
        // BasicComboPopup keeps its default width.
        Object child = getUI().getAccessibleChild(this, 0);
        if (child instanceof BasicComboPopup) {
            BasicComboPopup popup = (BasicComboPopup) child;
            JList list = popup.getList();
            ListCellRenderer renderer = getRenderer();
            // Starts at the combo's own width, so the popup is never narrower than the combo.
            int width = getWidth();
            // Room for the vertical scroll bar, which covers part of the list when it scrolls.
            int bar = popup.getComponent(0) instanceof JScrollPane
                    ? ((JScrollPane) popup.getComponent(0)).getVerticalScrollBar().getPreferredSize().width : 0;
            for (int i = 0; i < getItemCount(); i++) {
                // Each item is measured as drawn unselected, plus 10 px and the list's insets.
                width = Math.max(width, renderer.getListCellRendererComponent(list, getItemAt(i), i, false, false)
                        .getPreferredSize().width + 10 + list.getInsets().left + list.getInsets().right
                        + bar);
            }
            // Only the width changes; the height stays as computed.
            popup.setPreferredSize(new Dimension(width, popup.getPreferredSize().height));
        }
        // Called after sizing, so the UI shows the popup at the new width.
        super.firePopupMenuWillBecomeVisible();
    }
}
