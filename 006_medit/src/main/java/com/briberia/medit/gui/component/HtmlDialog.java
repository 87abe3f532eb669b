/*
 * Modal dialog that shows read-only HTML in a scroll pane and blocks in showDialog until the user
 * activates a link, presses the single button or closes the window. showDialog returns the
 * activated link's description text, or null for the button or window close.
 */
package com.briberia.medit.gui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HtmlDialog extends JDialog
{

	private String selection;


	public static String showDialog(Frame owner, String html, String title,String buttonLabel)
	{
		HtmlDialog dialog = new HtmlDialog(owner,html,title,buttonLabel);
		assert(owner != null);
		// The result is reset before showing, so any exit other than a link leaves null.
		dialog.selection= null;
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.selection;
	}

	public HtmlDialog(Frame owner, String html, String title,String buttonLabel) {
		super(owner, title, true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel(null);
			}			
		});
		
		JEditorPane viewer = new JEditorPane("text/html",html);
		viewer.setEditable(false);
		viewer.setBackground(Color.LIGHT_GRAY);
		JScrollPane scrollPane = new JScrollPane(viewer);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(300, 220));
		scrollPane.setMinimumSize(new Dimension(10, 10));
		getContentPane().add(scrollPane,BorderLayout.CENTER);
		
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
		JPanel panel = new JPanel(layout);
		
		JButton ok = new JButton(buttonLabel);
		panel.add(ok);
		
		getContentPane().add(panel, BorderLayout.SOUTH);

		// Only ACTIVATED events count; entering or leaving a link with the mouse does not close
		// the dialog.
		viewer.addHyperlinkListener(new HyperlinkListener() {
		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				// getDescription returns the link's target text as written in the HTML, so it
				// works even when that text is not a valid URL.
				selection = e.getDescription();
				HtmlDialog.this.setVisible(false);
			}
		}
		});
		
		// Whatever its label, the button just closes the dialog with a null result.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel(e);
			}
			
		});
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}

	protected void doCancel(ActionEvent e) {
		setVisible(false);
	}
}
