package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Cell renderer that shows a live ActionUI component in the table cell instead of text.
 */
public class ActionUIRenderer extends DefaultCellRenderer {

	/**
	 * Action for which this renderer should render the ActionUI.
	 * If null, this renderer renders the enabled ActionUI from 
	 * FloatingActionTaskPanel.
	 */
	private ActionUI actionUi = null;
	
	@Override
	public void setValue(Object value) {
		super.setValue(value);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean isFocused, int rowId,
			int columnId) {
		// The cell returns the ActionUI component itself, so value, selection and focus state do
		// not affect what is drawn; with no ActionUI the plain cell is drawn.
		Component ui = getActionUI(table, rowId);
		return ui != null ? ui : super.getTableCellRendererComponent(table, value, isSelected, isFocused, rowId, columnId);
	}
	
	/**
	 * Returns the ActionUI to render and adjusts the row height to its preferred height.
	 */
	public Component getActionUI(JTable table, int rowId)
	{
		// A fixed action set through setActionUI wins; otherwise the panel's currently selected
		// ActionUI is used.
		ActionUI ui = actionUi == null ? 
				FloatingActionTaskPanel.getSingleton().getSelectedActionUI()
							: actionUi;
		if (ui != null)
		{
			int uiHeight = ui.getPreferredSize().height;
			// The row height is only written when it differs, so repeated renders do not keep
			// resizing the table; a zero preferred height is ignored.
			if (uiHeight > 0 && table.getRowHeight(rowId) != uiHeight)
			{
				table.setRowHeight(rowId, uiHeight);
			}
		}
		// May return null when no action is fixed and the panel has none selected.
		return ui;
	}
	
	/**
	 * Tell this ActionUIRenderer to render the given action.
	 * If no action is set, the enabled action from FloatingActionTaskPanel will 
	 * be rendered.
	 * @param action
	 */
	public void setActionUI(ActionUI action)
	{
		this.actionUi = action;
	}
	
}
