/*
 * Swing action that calls resetCaches on the PrivilegeManager singleton each time it fires, with
 * no dialog or confirmation.
 */
package com.briberia.icontrol.common.gui.actions;

import com.briberia.icontrol.security.PrivilegeManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class MTRefreshCacheAction extends AbstractAction
{
	
	public MTRefreshCacheAction(String txt,JFrame parent)	{
		
		super(txt);		
		
	}

	public void actionPerformed(ActionEvent ev) {
		
        PrivilegeManager pm = PrivilegeManager.getInstance();

    	pm.resetCaches();
        
	}
}
