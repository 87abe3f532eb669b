/*
 * Hosts a PagesDefPanel for editing page privileges through the DirectoryManager, with OK, Apply
 * and Close buttons. The constructor first checks the managePrivileges domain permission; on
 * denial it shows an error dialog and rethrows, so the caller never receives a dialog. Edits in
 * the panel reach stateChanged, which enables OK and Apply. OK and Apply commit the panel's
 * changes, reset the PrivilegeManager caches and disable both buttons again, and OK then disposes.
 * Close drops uncommitted changes and disposes.
 */
package com.briberia.icontrol.common.gui.dialogs;

import com.briberia.icontrol.common.gui.ErrorDialog;
import com.briberia.icontrol.common.gui.PrivilegeDeniedErrorDialog;
import com.briberia.icontrol.directory.DirectoryException;
import com.briberia.icontrol.directory.DirectoryManager;
import com.briberia.icontrol.security.PrivilegeDeniedException;
import com.briberia.icontrol.security.PrivilegeManager;
import com.briberia.icontrol.security.gui.PagesDefPanel;
import com.briberia.icontrol.web.creator.WebSiteCreator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class PagesControlInfoDialog extends JDialog implements
		ChangeListener, ActionListener {
	
	private static final long serialVersionUID = -4102519053354387811L;

	private static final Logger log = Logger.getLogger(PagesControlInfoDialog.class);

	private DirectoryManager dirMan;
	private JPanel bottomPanel;
	private JButton closeButton = new JButton("Close");
	private JButton okButton = new JButton("OK");
	private JButton applyButton = new JButton("Apply");
	
	private PagesDefPanel pagesDefPanel;

	public PagesControlInfoDialog(WebSiteCreator creator, PrivilegeManager pm)
			throws Exception {
		super(creator, "Pages Privilege Management");

		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());

		dirMan = pm.getDirectoryManager();

		
		try {
			// The panel is built only if this check passes; a PrivilegeDeniedException skips the
			// rest of the block.
			pm.checkDomainPermission("managePrivileges");
			JPanel rolePanel = new JPanel(new BorderLayout());
			pagesDefPanel = new PagesDefPanel(dirMan, creator);
			rolePanel.add(pagesDefPanel, BorderLayout.CENTER);
			pagesDefPanel.setChangeListener(this);
			panel.add(rolePanel, BorderLayout.CENTER);
		} catch (PrivilegeDeniedException pe) {
			log.info("Cannot change resource access control", pe);

			PrivilegeDeniedErrorDialog.showErrorDialog(creator, 
													   "Error", 
			"Cannot open access control panel. Permission denied.",
					 pe);
			
			// The error dialog has already been shown at this point, so the caller only needs to
			// handle the exception, not report it again.
			throw pe;
		}

		bottomPanel = new JPanel();
		bottomPanel.add(okButton);
		bottomPanel.add(applyButton);
		bottomPanel.add(closeButton);
		// Both buttons start disabled and are enabled only by a change event from the panel.
		okButton.setEnabled(false);
		applyButton.setEnabled(false);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		applyButton.addActionListener(this);
		closeButton.addActionListener(this);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				dispose();
			}
		});

	}
	

	public void stateChanged(ChangeEvent e) {
        boolean b = true;
        // Only events from pagesDefPanel count. b is always true here, so this enables the buttons
        // but never disables them, and it leaves the Close label unchanged.
        if (e.getSource() == pagesDefPanel) {
          	okButton.setEnabled(b);
        	applyButton.setEnabled(b);
        }    	
    }
	
	/**
	 * Passing true also relabels Close as Cancel. Passing false, as done after a commit, restores
	 * the initial state: OK and Apply disabled and the label back to Close.
	 */
	public void setModified(boolean b) {
		if (b) {
			closeButton.setText("Cancel");
		} else {
			closeButton.setText("Close");
		}
		
		okButton.setEnabled(b);
		applyButton.setEnabled(b);
	}


	@SuppressWarnings("static-access")
	public void actionPerformed(ActionEvent ae) {

		if (ae.getSource() == applyButton || ae.getSource() == okButton) {
			// Changes are committed only if the panel reports them. If the commit fails, the
			// DirectoryException is shown, setModified and the cache reset are skipped, and the
			// buttons stay enabled. OK still disposes the dialog below.
			if (pagesDefPanel.wasModified()) {
				try {
					pagesDefPanel.commitChanges();
                    setModified(false);
                    PrivilegeManager.getInstance().resetCaches();
				} catch (DirectoryException de) {
					ErrorDialog.showErrorDialog(
							SwingUtilities
									.getWindowAncestor((Component) ae.getSource()),
							"Error",
							"Could not commit data to directory.",
							de);
				}
			}
		}
		if (ae.getSource() == okButton) {
			dispose();
		}
		if (ae.getSource() == closeButton) {
			// Dropping changes before dispose discards any edits not yet committed with OK or
			// Apply.
			if (pagesDefPanel != null && pagesDefPanel.wasModified()) {
					pagesDefPanel.dropChanges();
			}
			dispose();
		}

	}

}
