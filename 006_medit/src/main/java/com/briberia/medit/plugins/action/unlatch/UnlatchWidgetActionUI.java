/*
 * Gives UnlatchWidgetActionModel a panel with no input fields, only the general action
 * description, since that model supplies no parameters.
 */
package com.briberia.medit.plugins.action.unlatch;

import com.briberia.medit.plugins.action.ActionUI;

import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

public class UnlatchWidgetActionUI extends ActionUI {

	private static Logger logger = Logger.getLogger(UnlatchWidgetActionUI.class);
	private UnlatchWidgetActionModel model;

	public UnlatchWidgetActionUI(final UnlatchWidgetActionModel model) {
		// Set the layout manager
		super(new SpringLayout());
		this.model = model;
		setDescription("unlatchAction.actionDescription");	
	}
}
