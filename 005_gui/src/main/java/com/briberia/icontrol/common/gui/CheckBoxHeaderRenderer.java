package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.table.TableCellRenderer;

/**
 * Draw a JTable header with a CheckBox on it.
 * 
 * Selection changes made through the header are reported to the
 * SelectionHandler given at construction.
 */
public class CheckBoxHeaderRenderer implements TableCellRenderer {

	/**
	 * The same checkbox and panel are returned for every header paint, so their state is the state
	 * shown.
	 */
	private final JCheckBox chk = new JCheckBox();

	private final JPanel contentPanel = new JPanel();

	boolean selection = false;

	private final SelectionHandler handler;

	public CheckBoxHeaderRenderer(SelectionHandler handler, String name) {
		contentPanel.setBorder(new MetalBorders.TableHeaderBorder());
		contentPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		contentPanel.add(new JLabel(name));
		contentPanel.add(chk);
		chk.setMargin(new Insets(0, 0, 0, 0));

		this.handler = handler;
	}

	/**
	 * Toggles the selection when the mouse event lies on the checkbox and
	 * notifies the handler.
	 */
	public void toggleSelectAllStatus(MouseEvent me, java.awt.Rectangle rect) {
		// Converts the event into header-cell coordinates so it can be compared with the
		// checkbox's location inside the panel.
		int x = me.getX() - rect.x;
		int y = me.getY() - rect.y;

		// The checkbox location is only meaningful after the panel has been laid out by painting;
		// before that a click may miss.
		if (x >= chk.getLocation().x && x < chk.getLocation().x + chk.getWidth()
				&& y >= chk.getLocation().y && y < chk.getLocation().y + chk.getHeight()) {
			// The toggle uses the tracked field instead of reading the checkbox, because the
			// renderer component never receives clicks itself.
			selection = !selection;
			chk.setSelected(selection);
			handler.selectAll(chk.isSelected());
		}
	}

	/**
	 * @return the selection state of the header checkbox
	 */
	public boolean isSelected() {
		return selection;
	}

	/**
	 * Updates the checkbox state without notifying the handler.
	 */
	public void processSelection(boolean checked) {
		// Setting the same state again is skipped, so repeated calls do not trigger extra
		// validation.
		if (this.selection != checked) {
			this.selection = checked;
			chk.setSelected(selection);
			// The header is not repainted here, so the change shows on its next paint.
			contentPanel.validate();
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return contentPanel;
	}

	/**
	 * Receives select-all events from the header checkbox.
	 */
	public interface SelectionHandler {
		public void selectAll(boolean selected);
	}
}
