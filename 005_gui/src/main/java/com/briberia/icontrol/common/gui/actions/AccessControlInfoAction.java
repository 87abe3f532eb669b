/*
 * Swing action that opens an AccessControlInfoDialog owned by the frame given at construction,
 * each time the action fires.
 */
package com.briberia.icontrol.common.gui.actions;

import com.briberia.icontrol.common.gui.dialogs.AccessControlInfoDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class AccessControlInfoAction extends AbstractAction
{
	private JFrame parentFrame;
	
	public AccessControlInfoAction(String txt,JFrame parent)	{
		
		super(txt);		
		parentFrame = parent;
		
	}

	public void actionPerformed(ActionEvent e) {
		
		// A new dialog is built on every invocation, so no state carries over between openings.
		AccessControlInfoDialog vacd = new AccessControlInfoDialog(parentFrame);
			
		vacd.setVisible(true);
	}
}
