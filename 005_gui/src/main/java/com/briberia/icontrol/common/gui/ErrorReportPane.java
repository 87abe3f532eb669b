/*
 * Shows a message above a hideable text area of error details, and tells registered
 * ActionListeners which of its buttons was pressed. Each constructor calls an init method, which
 * first runs initComponents to create the component fields, then fills them and hides the details.
 * The buttons show or hide the details and call fireActionPerformed2 with "OK", "DETAILS" or
 * "HIDE". attachToDialog places the pane in a window and adds a listener that hides the window on
 * OK and repacks it when the details are toggled. The ActionListener class key is looked up on
 * first use and cached in a static field that all instances share.
 */
package com.briberia.icontrol.common.gui;

import com.briberia.common.util.EventListenerList;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class ErrorReportPane extends JPanel {
  private static final long serialVersionUID = 7545962839239695365L;

  public static final String ACTION_OK = "OK";
  public static final String ACTION_DETAILS = "DETAILS";
  public static final String ACTION_HIDE = "HIDE";

  public ErrorReportPane(String msg, Throwable t) {
    super(new BorderLayout());
    init(msg, t);
  }

  public ErrorReportPane(String msg, String details) {
    super(new BorderLayout());
    init(msg, details);
  }

  protected void init(String msg, Throwable t) {
    initComponents();
    // msg must not be null, because startsWith would throw. The content type is set before setText
    // so that HTML is rendered as markup. Only messages that begin exactly with "<html>" are
    // switched to HTML.
    if (msg.startsWith("<html>")) msgPanel.setContentType("text/html");
    msgPanel.setText(msg);

    StringBuffer text = new StringBuffer();

    Throwable exception = t;
    // Each throwable in the cause chain adds its class name and message, then one "\n\tat" line
    // per stack frame, with "Caused by:" between throwables. A null t leaves the details empty.
    while (exception != null) {
      text.append(exception.getClass().getName()).append(": ").append(exception.getMessage());

      StackTraceElement[] trace = exception.getStackTrace();
      for (int j = 0; j < trace.length; j++) {
        text.append("\n\tat ").append(trace[j]);
      }
      exception = exception.getCause();
      if (exception != null) {
    	  text.append("\n\nCaused by:\n");
      }
    }
    errorPanel.setText(text.toString());
    // The details start hidden, and only the Details button reveals them.
    panel2BeHidden.setVisible(false);
  }

  private void init(String msg, String details) {
    initComponents();
    if (msg.startsWith("<html>")) msgPanel.setContentType("text/html");
    msgPanel.setText(msg);
    errorPanel.setText(details);
    panel2BeHidden.setVisible(false);
  }

  protected void initComponents() {

    JPanel jPanel1 = new JPanel();
    msgPanel = new JTextPane();
    JPanel jPanel3 = new JPanel();
    btnOK = new JButton();
    // These buttons are final locals so that each anonymous listener can enable or disable the
    // other button.
    final JButton btnDetails = new JButton();
    panel2BeHidden = new JPanel();
    JPanel jPanel4 = new JPanel();
    final JButton btnHide = new JButton();
    scrollPane = new JScrollPane();
    errorPanel = new JTextArea();

    jPanel1.setLayout(new BorderLayout());

    jPanel1.setBorder(new EtchedBorder());
    msgPanel.setBackground(((Color) UIManager.getDefaults().get(
        "Button.background")));
    msgPanel.setEditable(false);
    msgPanel.setFont(new Font("Default", Font.PLAIN, 12));
    msgPanel.setMargin(new Insets(10, 10, 10, 10));
    jPanel1.add(msgPanel, java.awt.BorderLayout.CENTER);

    btnOK.setText("OK");
    btnOK
        .addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent evt) {
            fireActionPerformed2("OK");
          }
        });

    jPanel3.add(btnOK);

    btnDetails.setText("Details ...");
    btnDetails
        .addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent evt) {
            // Swapping the enabled states leaves only Hide usable while the details are shown, and
            // only Details usable after Hide.
            btnHide.setEnabled(true);
            btnDetails.setEnabled(false);
            panel2BeHidden.setVisible(true);
            fireActionPerformed2("DETAILS");
          }
        });

    jPanel3.add(btnDetails);

    jPanel1.add(jPanel3, java.awt.BorderLayout.SOUTH);

    add(jPanel1, java.awt.BorderLayout.NORTH);

    panel2BeHidden.setLayout(new BorderLayout());

    panel2BeHidden.setBorder(new EtchedBorder());
    btnHide.setText("Hide");
    btnHide
        .addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent evt) {
            btnHide.setEnabled(false);
            btnDetails.setEnabled(true);
            panel2BeHidden.setVisible(false);
            fireActionPerformed2("HIDE");
          }
        });

    jPanel4.add(btnHide);

    panel2BeHidden.add(jPanel4, java.awt.BorderLayout.SOUTH);

    scrollPane.setMaximumSize(new java.awt.Dimension(320, 240));
    errorPanel.setEditable(false);

    scrollPane.setViewportView(errorPanel);

    panel2BeHidden.add(scrollPane, java.awt.BorderLayout.CENTER);

    add(panel2BeHidden, java.awt.BorderLayout.CENTER);

  }

  /**
   * Programatically select the "default button" that closes the dialog
   */
  public void selectInitialValue() {
    // This needs the pane to be inside a root pane already, because getRootPane would otherwise
    // return null. attachToDialog adds the pane first for that reason.
    super.getRootPane().setDefaultButton(btnOK);
  }

  /**
   * dialog must be a RootPaneContainer, such as a JDialog or JFrame, or the cast throws
   * ClassCastException.
   */
  protected void attachToDialog(Component owner, final Window dialog) {
    ( (RootPaneContainer) dialog).getContentPane().add(this);

    selectInitialValue();
    // Packing after the pane is added sizes the window to the content while the details are still
    // hidden.
    dialog.pack();
    dialog.setLocationRelativeTo(owner);

    addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The == comparison works because fireActionPerformed2 is only passed the string literals
        // "OK", "DETAILS" and "HIDE", and Java interns equal literals as one object.
        if (e.getActionCommand() == "OK")
          dialog.setVisible(false);
        else if (e.getActionCommand() == "HIDE"
            || e.getActionCommand() == "DETAILS")
          dialog.pack();
      }
    });
  }

  /*
   * The problem one encounters when using a JPanel as a replacement for a
   * JDialog is that JPanel does not, naturally support all of
   * the methods that JDialog does. So all the work that was easy to do in the
   * OK button action listener, must now become a more complicate-looking design
   * pattern.
   */

  protected JEditorPane msgPanel;

  protected JTextArea errorPanel;

  protected JPanel panel2BeHidden;

  protected JScrollPane scrollPane;

  private JButton btnOK;

  /**
   * Adds an action listener to this panel that is notified when the user
   * presses "OK", "Details ..." or "Hide"
   */
  public void addActionListener(ActionListener l) {
    // Listeners are stored under the ActionListener class key. The key is resolved once and then
    // reused from actionListenerClass.
    listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
  }

  /**
   * Removes an action listener to this panel
   */
  public void removeActionListener(ActionListener l) {
  	listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
  }

  /**
   * Fires out a notice to all listeners with the given action string
   *
   * @param command
   *            The action string ("OK", "DETAILS" or "HIDE")
   */
  protected void fireActionPerformed2(final String command) {
    listenerList.getListenerList();
    // The time and modifier keys of the event now being dispatched, usually the button click, are
    // copied into the new ActionEvent. The modifiers are 0 when the current event is neither an
    // InputEvent nor an ActionEvent.
    final long mostRecentEventTime = EventQueue.getMostRecentEventTime();
    int tmp;
    final AWTEvent currentEvent = EventQueue.getCurrentEvent();
    if (currentEvent instanceof InputEvent) {
      tmp = ((InputEvent) currentEvent).getModifiers();
    } else if (currentEvent instanceof ActionEvent) {
      tmp = ((ActionEvent) currentEvent).getModifiers();
    } else {
      tmp = 0;
    }
    final int modifiers = tmp;
    EventListenerList.fireEvent(listenerList, actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass,
      new EventListenerList.Callback() {
        // The ActionEvent is built on the first invoke call and then reused for every later
        // listener in the same fire.
        ActionEvent e = null;
        public void invoke(EventListener listener) {
          if (e == null) {
            e = new ActionEvent(ErrorReportPane.this, ActionEvent.ACTION_PERFORMED, command, mostRecentEventTime, modifiers);
          }
          ((ActionListener) listener).actionPerformed(e);
        }
      }
    );
  }

  /**
   * This field is filled on first use by add, remove or fire and is shared by all panes.
   */
  static Class actionListenerClass;
  
  static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes an Error that keeps the original as its
			// cause, so callers need no checked handling.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
