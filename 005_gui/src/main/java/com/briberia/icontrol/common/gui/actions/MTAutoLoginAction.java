/*
 * Swing action that lets the logged-in user turn auto-login on or off. It reads the current and
 * default user from the PrivilegeManager singleton and shows an AutoLoginDialog. It then either
 * saves the current user as default or clears the default.
 */
package com.briberia.icontrol.common.gui.actions;

import com.briberia.icontrol.common.gui.dialogs.AutoLoginDialog;
import com.briberia.icontrol.security.PrivilegeManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MTAutoLoginAction extends AbstractAction
{
	private JFrame parentFrame;
	
	public MTAutoLoginAction(String txt,JFrame parent)	{
		
		super(txt);		
		parentFrame = parent;
		
	}

	public void actionPerformed(ActionEvent ev) {
		
        PrivilegeManager pm = PrivilegeManager.getInstance();
        // Caches are dumped before reading the user ids.
        pm.dumpCaches();
        
		String currentUid = pm.getUID();
		String autoLoginUid = pm.getDefaultUser();
		
        AutoLoginDialog ald = new AutoLoginDialog(parentFrame,currentUid);
       
        // The checkbox starts ticked only when the logged-in user is already the stored default
        // user.
        if (currentUid.equals(autoLoginUid)) {
        	ald.setAutologinEnabled(true);
        }
       
		ald.setVisible(true);
		
		// The answer is read once setVisible returns; any answer other than OK leaves the stored
		// default untouched.
		if (ald.getAnswer() == JOptionPane.OK_OPTION) {
			boolean save = false;
			save = ald.getAutologinEnabled();
			if (save){
		        pm.saveCurrentUserAsDefault();
			}
			else {
		        pm.resetDefaultUser();
			}
		}
	}
}
