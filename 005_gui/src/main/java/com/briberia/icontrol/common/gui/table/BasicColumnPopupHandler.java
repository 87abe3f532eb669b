package com.briberia.icontrol.common.gui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Shows a popup menu for removing and adding table columns on a right click.
 */
public class BasicColumnPopupHandler extends MouseAdapter {
    private final RemoveColumnAction remover;
    private final AddColumnActionHelper adder;

    public BasicColumnPopupHandler(final AddColumnActionHelper adder,
                                   final RemoveColumnAction remover) {
        super();

        this.adder = adder;
        this.remover = remover;
    }

    /**
     * {@inheritDoc}
     *
     * MouseListener method used to show the popup menu.
     */
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            showPopup(e);
        }
    }

    /**
     * Builds the popup menu for the clicked position and shows it if it is not empty.
     * @param e the mouse event
     */
    private void showPopup(MouseEvent e) {
        final JPopupMenu popup = new JPopupMenu();
        // Either part may be null; the remover only adds its entries when it allows the click
        // position.
        if (remover != null && remover.isAllowedAt(e)) {
            remover.updatePopupMenu(remover.getColumnIndexAt(e), popup);
        }
        if (adder != null) {
            // The add submenu is always present when there is an adder, even if it only holds a
            // disabled "All".
            popup.add(adder.createMenu());
        }
        // No popup is shown when neither part added anything.
        if (popup.getComponentCount() > 0) {
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
