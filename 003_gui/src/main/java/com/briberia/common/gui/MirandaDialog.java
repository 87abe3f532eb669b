/*
 * Builds a base Swing dialog with a bottom strip of OK, Cancel, Apply and Help buttons, and a
 * center panel that callers fill through getContentPane. It also keeps a shared message dialog and
 * a shared about dialog, each created on first use. showDialog(true) records the dialog in the
 * inherited m_modals list and disables the content and menu bar of an owning MirandaFrame.
 * hideDialog looks the dialog up in that list and re-enables the owner before hiding, so the two
 * calls must be paired. The nested MessageDialog and AboutDialog override closeWindow so that it
 * only hides them, which keeps the static instances reusable.
 */
package com.briberia.common.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class MirandaDialog extends MirandaWindow {
	private static final Logger log = Logger.getLogger(MirandaDialog.class);
	
	/**
	 * Bottom strip of the root pane. Its EAST slot holds m_southEastPanel, and AboutDialog puts
	 * its text in the WEST slot.
	 */
	protected JPanel m_southPanel = new JPanel();
	/**
	 * Panel returned by the overridden getContentPane and placed in the root's CENTER. Callers'
	 * content goes here, not into the root pane.
	 */
	protected JPanel m_contentPane = new JPanel();
	/**
	 * Shared by every showMessageDialog overload. It is built once with the owner and title of the
	 * first call, and later calls do not change them.
	 */
	private static MirandaDialog m_messageDialog = null;
	/**
	 * Shared by showAboutDialog. It is built on the first call and reused afterwards.
	 */
	private static AboutDialog m_aboutDialog = null;
	
	protected JPanel m_southEastPanel = new JPanel();
    protected JButton m_okButton = new JButton("OK");
    protected JButton m_helpButton = new JButton("Help");
    protected JButton m_cancelButton = new JButton("Cancel");
    protected JButton m_applyButton = new JButton("Apply");
    protected JPanel m_buttonsPad = new JPanel();

	/**
	 * Wired to the OK button of the nested dialogs. It calls closeWindow, which dispatches to the
	 * subclass override.
	 */
	protected ActionListener m_closeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			closeWindow(e);
		}
	};
	
	/**
	 * constructor
	 * @param owner
	 * @param title
	 */
	public MirandaDialog(Frame owner, String title) {
		super(owner);
		setTitle(title);
		try {
			// Layout errors are logged, not rethrown, so the constructor returns even if the
			// layout is incomplete.
			jbInit();
		} catch(Exception e) {
			log.error("<init>", e);
		}
	}
	
	/**
	 * constructor
	 * @param owner
	 */
	public MirandaDialog(Frame owner) {
		super(owner);
		try {
			jbInit();
		} catch(Exception e) {
			log.error("<init>", e);
		}
	}

	/**
	 * constructor
	 * @param owner
	 * @param title
	 */
	public MirandaDialog(Dialog owner, String title) {
		super(owner);
		setTitle(title);
		try {
			jbInit();
		} catch(Exception e) {
			log.error("<init>", e);
		}
	}
	
	/**
	 * constructor
	 * @param owner
	 */
	public MirandaDialog(Dialog owner) {
		super(owner);
		try {
			jbInit();
		} catch(Exception e) {
			log.error("<init>", e);
		}
	}
	
	/**
	 * constructor
	 */
	public MirandaDialog() {
		try {
			jbInit();
		} catch(Exception e) {
			log.error("<init>", e);
		}
	}
	
	/**
	 * accesor
	 * @return JPanel
	 */
	public JPanel getControlPanel() {
		return m_southPanel;
	}
	
	/**
	 * accessor
	 * @return JPanel
	 */
	public JPanel getButtonPanel() {
		return m_southEastPanel;
	}
	
	/**
	 * show the Dialog
	 * @param modal
	 */
	public void showDialog(boolean modal) {
		if (modal) {
			try {
				// The dialog is registered before the owner cast. On an owner that is not a
				// MirandaFrame it stays in m_modals even though nothing was disabled.
				m_modals.add(this);
				// Only a MirandaFrame owner gets its content and menu bar disabled. Other owners
				// fall to the catch, and the dialog is still shown.
				MirandaFrame owner = (MirandaFrame)this.getOwner();
				enableComponents(owner.getContentPane(), false);
                owner.getJMenuBar().setEnabled(false);
			} catch(ClassCastException e) {
				log.error("showDialog", e);
			}
		}
		setVisible(true);
	}
	
	/**
	 * re enable the component tree and hide
	 */
	public void hideDialog() {
		boolean modal = false;
		// Finds out whether showDialog registered this dialog as modal. A dialog shown non-modally
		// skips the re-enable step and is only hidden.
		for(int i = 0; i < m_modals.size(); i++) {
			if (m_modals.get(i).equals(this)) {
				modal = true;
				break;
			}
		}
		if (modal) {
			m_modals.remove(this);
			try {
				MirandaFrame owner = (MirandaFrame)this.getOwner();
			    enableComponents(owner.getContentPane(), true);
		        owner.getJMenuBar().setEnabled(true);
			} catch(ClassCastException e) {
				log.error("hideDialog", e);
			}
		}
		setVisible(false);
	}
	
	/**
	 * create an AboutDialog
	 * @param owner
	 * @param corner
	 * @param size
	 * @param icon
	 * @param message
	 */
	public static void showAboutDialog(Frame owner, Point corner, Dimension size, Icon icon, String message) {
		// Only the first call's owner is used. Icon, message, location and size are reapplied on
		// every call.
		if (m_aboutDialog == null) {
			m_aboutDialog = new AboutDialog(owner, icon, message);
		}
		m_aboutDialog.setMessage(icon, message);
		m_aboutDialog.setLocation(corner);
		m_aboutDialog.setSize(size);
		m_aboutDialog.showDialog(true);
	}
	
	/**
	 * create a MessageDialog
	 * @param owner
	 * @param corner
	 * @param size
	 * @param title
	 * @param message
	 */
	public static void showMessageDialog(Frame owner, Point corner, Dimension size, String title, String message) {
		// The first call builds the dialog with its owner and title. Later calls, whatever owner
		// or title they pass, only replace the message text, location and size.
		if (m_messageDialog == null) {
			m_messageDialog = new MessageDialog(owner, title, message);
		}
		((MessageDialog)m_messageDialog).setMessage(message);
		m_messageDialog.setLocation(corner);
		m_messageDialog.setSize(size);
		m_messageDialog.showDialog(true);
	}
	
	/**
	 * create a MessageDialog
	 * @param owner
	 * @param corner
	 * @param size
	 * @param title
	 * @param message
	 */
	public static void showMessageDialog(Dialog owner, Point corner, Dimension size, String title, String message) {
		if (m_messageDialog == null) {
			m_messageDialog = new MessageDialog(owner, title, message);
		}
		((MessageDialog)m_messageDialog).setMessage(message);
		m_messageDialog.setLocation(corner);
		m_messageDialog.setSize(size);
		m_messageDialog.showDialog(true);
	}
	
	/**
	 * create a MessageDialog
	 * @param owner
	 * @param title
	 * @param message
	 */
	public static void showMessageDialog(Frame owner, String title, String message) {
		// Centers a 400 by 300 dialog on the screen. On a 1920 by 1080 screen, x = 960 - 200 = 760
		// and y = 540 - 150 = 390.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = 400;
		int h = 300;
		int x = (int)(dim.getWidth() / 2 - w / 2);
		int y = (int)(dim.getHeight() / 2 - h / 2);
		MirandaDialog.showMessageDialog(owner, new Point(x, y), new Dimension(w, h), title, message);
	}
	
	/**
	 * create a MessageDialog
	 * @param owner
	 * @param title
	 * @param message
	 */
	public static void showMessageDialog(Dialog owner, String title, String message) {
		// Same centering as the Frame overload, then shares the same static message dialog.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = 400;
		int h = 300;
		int x = (int)(dim.getWidth() / 2 - w / 2);
		int y = (int)(dim.getHeight() / 2 - h / 2);
		MirandaDialog.showMessageDialog(owner, new Point(x, y), new Dimension(w, h), title, message);
	}
	
	/**
	 * accessor
	 * @return JButton
	 */
	public JButton getOkButton() {
		return m_okButton;
	}

	/**
	 * accessor
	 * @return JButton
	 */
	public JButton getCancelButton() {
		return m_cancelButton;
	}

	/**
	 * accessor
	 * @return JButton
	 */
	public JButton getApplyButton() {
		return m_applyButton;
	}

	/**
	 * accessor
	 * @return JButton
	 */
	public JButton getHelpButton() {
		return m_helpButton;
	}
	
	/**
	 * accessor
	 * @return Container
	 */
	public Container getContentPane() {
		// Overridden so that subclasses and callers add into m_contentPane. jbInit uses
		// super.getContentPane() to reach the real root pane.
		return m_contentPane;
	}
	
	/**
	 * Overide MirandaWindow.paint to call toFront()
	 */
	public synchronized void paint(Graphics g) {
		// Raises the dialog on every repaint, so it comes back to the front whenever it is
		// painted.
		this.toFront();
		super.paint(g);
	}
	
	/**
	 * Overide MirandaWindow.closeWindow to call hideDialog()
	 */
	public void closeWindow(ActionEvent e) {
		// Re-enables the owner first, then clears m_closeListener and delegates to the inherited
		// close. Buttons that already hold the listener keep their own reference.
		hideDialog();
		m_closeListener = null;
		super.closeWindow(e);
	}
	
	/**
	 * inialiser
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Uses the root pane from MirandaWindow, because this class's getContentPane returns
		// m_contentPane instead.
		super.getContentPane().setLayout(new BorderLayout());
		m_southPanel.setLayout(new BorderLayout());
		m_southPanel.setOpaque(false);
		m_southEastPanel.setLayout(new BorderLayout());
		m_southEastPanel.setOpaque(false);
		// All four buttons share an 80 by 27 preferred size inside m_buttonsPad, which keeps the
		// JPanel default FlowLayout.
		m_okButton.setPreferredSize(new Dimension(80, 27));
		m_helpButton.setPreferredSize(new Dimension(80, 27));
		m_cancelButton.setPreferredSize(new Dimension(80, 27));
		m_applyButton.setPreferredSize(new Dimension(80, 27));
 		
		super.getContentPane().add(m_southPanel, BorderLayout.SOUTH);
		m_southPanel.add(m_southEastPanel, BorderLayout.EAST);
		m_southEastPanel.add(m_buttonsPad, BorderLayout.SOUTH);
		// Buttons appear left to right as OK, Cancel, Apply, Help, in the bottom-right corner of
		// the dialog.
		m_buttonsPad.add(m_okButton, null);
		m_buttonsPad.add(m_cancelButton, null);
		m_buttonsPad.add(m_applyButton, null);
		m_buttonsPad.add(m_helpButton, null);
		super.getContentPane().add(m_contentPane,  BorderLayout.CENTER);
		
		// Default close disposes the window. MessageDialog, and AboutDialog built with a Frame
		// owner, replace this with DO_NOTHING_ON_CLOSE.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
    
    /**
     * MessageDialog
     */
    static class MessageDialog extends MirandaDialog {
        
        /* lable componet */
    	protected JLabel m_message = new JLabel();
        
        /**
         * constructor
         * @param parent
         * @param title
         * @param message
         */
        public MessageDialog(Frame parent, String title, String message) {
        	super(parent, title);
        	init(message);
        }
        
        /**
         * constructor
         * @param parent
         * @param title
         * @param message
         */
        public MessageDialog(Dialog parent, String title, String message) {
        	super(parent, title);
        	init(message);
        }
        
        /**
         * init
         */
        private void init(String message) {
        	// Title-bar close does nothing by itself. The listener below sends it to closeWindow,
        	// which only hides the dialog, so the static instance can be shown again.
        	this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        	addWindowListener(new WindowAdapter() {
        		public void windowClosing(WindowEvent e) {
        			// The event source is the adapter, not the dialog. The overriding closeWindow
        			// ignores the event.
        			closeWindow(new ActionEvent(this, 0, "close"));
        		}
        	});
        	setMessage(message);
        	// Applies to m_contentPane, the center panel, since getContentPane is overridden.
        	getContentPane().setLayout(new BorderLayout());
        	getContentPane().add(m_message, BorderLayout.CENTER);
        	// Only OK stays visible, and it closes the dialog through m_closeListener.
        	m_cancelButton.setVisible(false);
        	m_applyButton.setVisible(false);
        	m_helpButton.setVisible(false);
        	m_okButton.addActionListener(m_closeListener);
        }
        
        /**
         * accessor
         * @param val
         */
        public void setMessage(String val) {
        	m_message.setText(val);
        }
        
        /**
         * Override
         */
        public void closeWindow(ActionEvent e) {
        	// Hides later on the event thread instead of calling the base close. m_closeListener
        	// is therefore never cleared, and OK keeps working when the dialog is reused.
        	EventQueue.invokeLater(new Runnable(){
        		public void run() {
        			hideDialog();
        		}
        	});
        }
    }
    
    /**
     * AboutDialog
     */
    static class AboutDialog extends MirandaDialog {
        
    	/* lable componet */
    	protected JLabel m_message = new JLabel();
    	/**
    	 * Holds the message text, shown in the bottom strip beside the buttons. m_message holds
    	 * only the icon.
    	 */
    	protected JLabel m_text = new JLabel();
        
        /**
         * constructor
         * @param parent
         * @param icon
         * @param message
         */
        public AboutDialog(Frame parent, Icon icon, String message) {
        	super(parent, "About");
        	// Only this Frame constructor, the one showAboutDialog uses, routes title-bar close to
        	// the hiding closeWindow. The Dialog constructor keeps the dispose-on-close default
        	// from jbInit.
        	this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        	addWindowListener(new WindowAdapter() {
        		public void windowClosing(WindowEvent e) {
        			closeWindow(new ActionEvent(this, 0, "close"));
        		}
        	});
        	init(icon, message);
        }
        
        /**
         * constructor
         * @param parent
         * @param icon
         * @param message
         */
        public AboutDialog(Dialog parent, Icon icon, String message) {
        	super(parent, "About");
        	init(icon, message);
        }
        
        /**
         * init
         */
        private void init(Icon icon, String message) {
			// Text goes to the bottom-left of the dialog, while the icon label fills the center
			// panel.
			m_southPanel.add(m_text, BorderLayout.WEST);
        	setMessage(icon, message);
        	getContentPane().setLayout(new BorderLayout());
        	getContentPane().add(m_message, BorderLayout.CENTER);
        	m_cancelButton.setVisible(false);
        	m_applyButton.setVisible(false);
        	m_helpButton.setVisible(false);
        	m_okButton.addActionListener(m_closeListener);
        }
        
        /**
         * accessor
         * @param icon
         * @param val
         */
        public void setMessage(Icon icon, String val) {
        	m_text.setText(val);
        	// A null icon leaves the previous icon in place, so a reused about dialog keeps the
        	// last icon it was given.
        	if (icon != null) {
        		m_message.setIcon(icon);
        	}
        }
        
        /**
         * Override
         */
        public void closeWindow(ActionEvent e) {
        	// Same deferred hide as MessageDialog, so this path never disposes the about instance.
        	EventQueue.invokeLater(new Runnable(){
        		public void run() {
        			hideDialog();
        		}
        	});
        }
    }
}
