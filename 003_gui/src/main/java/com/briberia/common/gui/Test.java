/*
 * A demo window with a null layout holding buttons, text components and a logo panel, used to try
 * out MirandaDialog. The Dialog button shows one dialog built up front: its OK button hides it,
 * and its Help button opens a further dialog owned by it. The Test button shows a message dialog
 * whose text is an HTML string. Closing the window ends the process. A static helper enables or
 * disables the components of a container.
 */
package com.briberia.common.gui;

import com.briberia.plaf.MirandaLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class Test
    extends MirandaWindow
{
    // Class logger
	private static final Logger log = Logger.getLogger(Test.class);

	JButton m_dialogButton = new JButton();
    JButton m_test = new JButton();
    JTextArea m_text = new JTextArea();
    MirandaDialog m_dialog = null;
    JTextPane jTextPane1 = new JTextPane();
    JTextField jTextField1 = new JTextField();
    LogoPanel m_logo = new LogoPanel();
    CalendarField m_timeField = new CalendarField(56);

    public Test()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            log.error("<init>",
				e);
        }
    }

    public static void main(String[] args)
    {
		// Sets up basic log4j console output before anything is logged, including a look-and-feel
		// failure.
		BasicConfigurator.configure();
        try
        {
            UIManager.setLookAndFeel(new MirandaLookAndFeel());
        }
        catch (Exception e)
        {
			log.error("main",
				e);
        }
        Test test = new Test();
        test.getJMenuBar().setEnabled(true);
        test.setVisible(true);
        test.setSize(300, 300);
    }

    public void closeWindow(java.awt.event.ActionEvent e)
    {
        // Closing this window ends the whole JVM, not only the window.
        System.exit(0);
    }

    /**
     * Static method for enabling or disabling components
     * @param parent container whose components are changed, recursing into panels
     * @param en true to enable, false to disable
     */
    public static void enableComponents(Container parent, boolean en) {
       // Recurses only into JPanel children, and panels themselves are not enabled or disabled.
       // For example, a panel holding a button and a scroll pane disables the button and the
       // scroll pane itself, but not the scroll pane's contents. Each component visited is printed
       // to standard output.
       Component[] cmp = parent.getComponents();
        for (int i = 0; i < cmp.length; i++) {

            if (cmp[i] instanceof JPanel) {
                System.out.println(cmp[i].getClass().getName() +" container");
                enableComponents((Container)cmp[i], en);
            } else {
                System.out.println(cmp[i].getClass().getName() +" " +en);
                cmp[i].setEnabled(en);
            }
        }
    }

    private void jbInit() throws Exception
    {
        m_dialogButton.setText("Dialog");
        m_dialogButton.setBounds(new Rectangle(31, 27, 79, 27));
        m_dialogButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                invokeDialog(e);
            }
        });
        // With a null layout each component shows only at the bounds set on it, so every one added
        // below has setBounds called first.
        this.getContentPane().setLayout(null);
        m_test.setText("Test");
        m_test.setBounds(new Rectangle(132, 28, 79, 27));
        m_test.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                invokeTestAction(e);
            }
        });
        m_text.setBorder(BorderFactory.createRaisedBevelBorder());
        m_text.setText("Test text area");
        m_text.setBounds(new Rectangle(33, 68, 178, 46));
        jTextPane1.setText("jTextPane1");
        jTextPane1.setBounds(new Rectangle(35, 129, 175, 39));
        jTextField1.setText("jTextField1");
        jTextField1.setBounds(new Rectangle(229, 68, 60, 30));
        m_timeField.setBounds(new Rectangle(36, 192, 195, 33));
        m_logo.setBounds(new Rectangle(36, 192, 195, 100));
        this.getContentPane().add(m_dialogButton, null);
        this.getContentPane().add(m_test, null);
        this.getContentPane().add(m_text, null);
        this.getContentPane().add(jTextPane1, null);
        this.getContentPane().add(jTextField1, null);
        this.getContentPane().add(m_logo, null);

        // set the logo image opaque to transparent
        m_logo.setOpaque(false);

        // Built once and reused: OK only hides it, so invokeDialog can show the same instance
        // again.
        m_dialog = new MirandaDialog(this, "Robin");
        m_dialog.setSize(400, 200);
        m_dialog.setLocation(200, 100);
        m_dialog.getOkButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_dialog.hideDialog();
            }
        }
);
        m_dialog.getHelpButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showAnotherDialog();
            }
        }
);
    }

    void showAnotherDialog()
    {
        // A new dialog, owned by m_dialog, is built on every Help click; its OK button only hides
        // it.
        final MirandaDialog dialog = new MirandaDialog(m_dialog);
        dialog.setSize(400, 200);
        dialog.setLocation(400, 200);
        dialog.getOkButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.hideDialog();
            }
        }
);
        dialog.showDialog(true);

    }
    void invokeDialog(ActionEvent e)
    {
        m_dialog.showDialog(true);
    }
    void invokeTestAction(ActionEvent e)
    {
        // The third argument is the message body, passed as HTML with a heading and a smaller
        // line.
        MirandaDialog.showMessageDialog(this, "Message Dialog", "<html><h1>Line1</h1><p><h5>line2</h5></html>");
    }
}
