/*
 * Hosts one ActionUI at a time in its centre and mirrors that panel's description into an editor
 * pane. setActionUI moves the listener registration along with the component, so only the panel
 * being shown updates the pane.
 */
package com.briberia.medit.plugins.action;

import com.briberia.medit.MEdit;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class ActionUIContainer extends JPanel implements DescriptionChangeListener {

	private ActionUI currentActionUI = null;

	private JEditorPane descriptionPane;

	public ActionUIContainer() {
		this(null);
	}

	public ActionUIContainer(JEditorPane descriptionPane) {
		super(new BorderLayout());
		this.descriptionPane = descriptionPane;
	}

	public void setActionUI(ActionUI actionUI) {
		// Remove old currentActionUI
		if (currentActionUI != null) {
			currentActionUI.removeDescriptionChangeListener(this);
			remove(currentActionUI);
			currentActionUI = null;
		}

		// Create dummy if actionUI is null
		if (actionUI == null) {
			actionUI = new ActionUI();
		}

		// Add actionUI
		add(actionUI, BorderLayout.CENTER);
		currentActionUI = actionUI;
		currentActionUI.addDescriptionChangeListener(this);

		// Refresh the description and revalidate
		descriptionChanged(currentActionUI);
		validate();
	}

	@Override
	public void descriptionChanged(ActionUI actionUI) {
		JEditorPane p = descriptionPane;

		// Without a pane given at construction, the pane is looked up in the editor settings on
		// every change; if none is registered, the description is dropped.
		if (p == null) {
			p = (JEditorPane) MEdit.editor.getSettings().getObject("actionPropertySheetFooter");
		}

		if (p != null) {
			p.setText(actionUI.getDescription());
		}

	}

}
