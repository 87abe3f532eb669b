/*
 * Shows the latest message in a read-only text field, with a Status button on the left that opens
 * a history window and Clear and close buttons on the right. setMessage and setErrorMessage both
 * write the text into the field and append it as a new paragraph to a styled document shown in the
 * history window. Error entries get a bold, red-background style and also force the bar visible.
 * The document, its text pane, its scroll pane and the history window sit in static fields, so
 * every StatusBar in the process appends to and opens one common history. The close button hides
 * the bar and fires VISIBILITY_CHANGED.
 */
package com.briberia.common.gui;

import com.briberia.common.gui.border.ButtonBorder;
import com.briberia.plaf.MirandaLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 *
 * Description:  Status bar implementation
 * User meesage could be either an error or just informational message. Both types are recorded.
 * The most recent message is shown in status line until user clears it.
 *
 */

public class StatusBar
    extends JPanel
{
	// Class logger
	private static final Logger log = Logger.getLogger(StatusBar.class);

    // Property change notification - component becomes invisible
    public static final String VISIBILITY_CHANGED = "RouterStatusBar_VISIBILITY_CHANGED";

    // frame styles for status window
    static final String NORMAL = "Normal";
    /**
     * Keys into m_paraStyles: NORMAL picks the plain paragraph style and ERROR the highlighted
     * one.
     */
    static final String ERROR = "Error";

    protected JButton m_statusButton = new JButton();
    protected JButton m_closeButton = new JButton();
    private JButton clearButton = new JButton("Clear");
    protected JTextField m_statusTextField = new JTextField();
    /**
     * Filled in jbInit only by the bar that creates the shared document; setMessage and
     * setErrorMessage look their style up here by key.
     */
    protected Hashtable m_paraStyles = new Hashtable();
    protected StyledDocument m_doc = null;
    protected JTextPane m_historyText = null;
    protected JScrollPane m_scrollPane = null;

    /**
     * Shared by all instances: the first constructor creates each object and stores it here, and
     * later constructors cast it back into their own m_ fields.
     */
    protected static Object s_scroll = null;
    protected static Object s_history = null;
    protected static Object s_doc = null;
    protected static MirandaWindow s_historyWindow = null;

    private ActionListener m_statusButtonListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            statusActionPerformed(e);
        }
    };
    private ActionListener m_closeButtonListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            closeActionPerformed(e);
        }
    };

    /**
     * owner is used only when this is the first bar and the history window is created. Any
     * exception during setup is logged, leaving the bar partly built.
     */
    public StatusBar(Frame owner)
    {
        try
        {
            jbInit(owner);
        }
        catch (Exception e)
        {
            log.error("<init>",
				e);
        }
    }

    /** return closing button */
    public JButton getCloseButton()
    {
        return m_closeButton;
    }

    /** Setting message in status line. Each message is recorded into history */
    public void setMessage(String message)
    {
        // The field is updated before the history insert, so the message still shows if the insert
        // fails; BadLocationException is swallowed.
        try
        {
            // Resets the colours setErrorMessage may have set, so a normal message after an error
            // goes back to black on white.
            m_statusTextField.setBackground(Color.white);
            m_statusTextField.setForeground(Color.black);
            m_statusTextField.setText(message);
            m_statusTextField.setToolTipText(message);
            // insert string ae a new paragraph
            m_historyText.getDocument().insertString(m_doc.getLength(),
                                                     new StringBuffer().append(message).append("\n").toString(),
                                                     (AttributeSet) m_paraStyles.get(NORMAL));

            // scroll the document to the end
            m_historyText.setCaretPosition(m_doc.getLength()); // do scroll to the end

            m_statusTextField.revalidate();
        }
        catch (BadLocationException e)
        {
        }
    }

    /** Error message in status line. Each message is recorded into history */
    public void setErrorMessage(String message)
    {
        // in any case we need to show status bar
        setVisible(true);
        // Old and new values differ, so the event fires on every error message, even when the bar
        // was already visible.
        firePropertyChange(StatusBar.VISIBILITY_CHANGED, Boolean.FALSE, Boolean.TRUE);
        try
        {
            // Opaque is needed for the dark red background to be painted behind the yellow text.
            m_statusTextField.setOpaque(true);
            m_statusTextField.setBackground(Color.red.darker());
            m_statusTextField.setForeground(Color.yellow);
            m_statusTextField.setText(message);
            m_statusTextField.setToolTipText(message);
            m_statusTextField.revalidate();

            // insert string ae a new paragraph
            m_historyText.getDocument().insertString(m_doc.getLength(),
                                                     new StringBuffer().append(message).append("\n").toString(),
                                                     (AttributeSet) m_paraStyles.get(ERROR));
            // scroll the document to the end
            m_historyText.setCaretPosition(m_doc.getLength()); // do scroll to the end

        }
        catch (BadLocationException e)
        {
        }

    }

    protected void closeActionPerformed(ActionEvent e)
    {
        // Fired before hiding, with TRUE to FALSE, the reverse of the pair setErrorMessage sends
        // when it shows the bar.
        firePropertyChange(StatusBar.VISIBILITY_CHANGED, Boolean.TRUE, Boolean.FALSE);
        setVisible(false);
    }

    protected void statusActionPerformed(ActionEvent e)
    {
        // Shows the single shared window; it exists once any StatusBar has been constructed.
        s_historyWindow.setVisible(true);
    }

    private void jbInit(Frame owner) throws Exception
    {
        // Only the first bar creates the window; later bars reuse it, and their owner frame is not
        // applied to it.
        if (s_historyWindow == null)
        {
            s_historyWindow = new MirandaWindow(owner)
            {
                // Closing only hides the window, so it and its history can be shown again from the
                // Status button.
                public void closeWindow(ActionEvent e)
                {
                    setVisible(false);
                }
            };
        }

        // set up paragraph styles for a notes document
        if (s_doc == null)
        {
            // NORMAL is an empty attribute set and keeps the pane's default look; ERROR adds a red
            // background and bold.
            SimpleAttributeSet attr = new SimpleAttributeSet();
            m_paraStyles.put(NORMAL, attr);
            attr = new SimpleAttributeSet();
            StyleConstants.setBackground(attr, Color.red);
            StyleConstants.setBold(attr, true);
            m_paraStyles.put(ERROR, attr);

            m_doc = new DefaultStyledDocument();
            s_doc = m_doc;
        }
        else
        {
            // The cast relies on s_doc having been set only in the branch above, where it is a
            // DefaultStyledDocument.
            m_doc = (DefaultStyledDocument) s_doc;
        }
        if (s_history == null)
        {
            m_historyText = new JTextPane(m_doc);
            s_history = m_historyText;
        }
        else
        {
            m_historyText = (JTextPane) s_history;
        }
        if (s_scroll == null)
        {
            m_scrollPane = new JScrollPane(m_historyText);
            s_scroll = m_scrollPane;
        }
        else
        {
            m_scrollPane = (JScrollPane) s_scroll;
        }

        m_statusButton.setMaximumSize(new Dimension(80, 27));
        m_statusButton.setMinimumSize(new Dimension(80, 15));
        m_statusButton.setPreferredSize(new Dimension(80, 18));
        m_statusButton.setToolTipText("Click to open the history window");
        m_statusButton.setText("Status");
        m_statusButton.addActionListener(m_statusButtonListener);

        setLayout(new BorderLayout());

        m_closeButton.setPreferredSize(new Dimension(18, 16));
        m_closeButton.setToolTipText("Hide status bar");
        m_closeButton.setContentAreaFilled(false);
        m_closeButton.setFocusPainted(false);
        m_closeButton.setBorder(new ButtonBorder(2, 1));
        m_closeButton.setMaximumSize(new Dimension(18, 18));
        m_closeButton.setMinimumSize(new Dimension(18, 16));
        m_closeButton.addActionListener(m_closeButtonListener);

        // Clear goes through setMessage(""), so it blanks the field and restores normal colours
        // but also appends an empty line to the history.
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setMessage("");
            }
        });

        m_statusTextField.setFont(new Font("Monospaced", Font.PLAIN, 12));
        m_statusTextField.setMinimumSize(new Dimension(4, 16));
        m_statusTextField.setPreferredSize(new Dimension(100, 16));
        // Read-only: the field only displays messages.
        m_statusTextField.setEditable(false);

        // Non-opaque so the parent's background shows around the children.
        setOpaque(false);

        add(m_statusButton, BorderLayout.WEST);
        // BorderLayout keeps one component per region, so clearButton and m_closeButton share
        // EAST through one panel.
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(clearButton, BorderLayout.CENTER);
        eastPanel.add(m_closeButton, BorderLayout.EAST);
        add(eastPanel, BorderLayout.EAST);
        add(m_statusTextField, BorderLayout.CENTER);

        m_historyText.setEditable(false);

        s_historyWindow.setTitle("History");
        s_historyWindow.getContentPane().setLayout(new BorderLayout());
        s_historyWindow.getContentPane().add(m_scrollPane, BorderLayout.CENTER);
        s_historyWindow.setSize(400, 600);
        s_historyWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // position relative to the status button
        Point p = new Point(50, 50);
        // Converts the offset (50, 50) from the status button's coordinates to screen coordinates;
        // this runs during construction, before the bar is placed in any frame.
        SwingUtilities.convertPointToScreen(p, m_statusButton);
        s_historyWindow.setLocation(p);
    }

    /**
     * Gleaning all references
     */
    public void removeAllComponents()
    {
        // Detaches only this bar's own listeners and hides the shared window; the document, text
        // pane and window stay in the static fields for other bars.
        m_closeButton.removeActionListener(m_closeButtonListener);
        m_statusButton.removeActionListener(m_statusButtonListener);
        s_historyWindow.setVisible(false);
    }

    /** test status bar functionality */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(new MirandaLookAndFeel());
        }
        catch (Exception e)
        {
			log.error("main",
				e);
        }
        JFrame frame = new JFrame();
        StatusBar statusBar = new StatusBar(frame);
        frame.getContentPane().add(statusBar);
        frame.setSize(600, 45);
        frame.setVisible(true);

        // Alternates error and normal messages: the field ends showing "No it does" in black on
        // white, while the history holds all four lines, two of them in the error style.
        statusBar.setErrorMessage("What the hell!!!");
        statusBar.setMessage("It's OK");
        statusBar.setErrorMessage("It doesn't work");
        statusBar.setMessage("No it does");
    }
} // end class
