/*
 * Modal dialog that lists objects and returns the one the user confirms with OK, or null.
 * showDialog builds the dialog and blocks in setVisible until OK, Cancel or closing the window
 * hides it. It then reads the selection field and disposes the dialog.
 */
package com.briberia.medit.gui.component;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListDialog extends JDialog {

	JList itemsList;

	/**
	 * Set only by doOk; it stays null after Cancel or closing the window.
	 */
	Object selection;

	public static Object showDialog(Frame frame, Object[] objects, String okBtnTitle, String cancelBtnTitle,
			String title) {
		ListDialog dialog = new ListDialog(frame, objects, okBtnTitle, cancelBtnTitle, title);

		dialog.selection = null;
		dialog.setVisible(true);
		// Null when the user cancelled, closed the window, or pressed OK with no row selected.
		Object result = dialog.selection;
		dialog.dispose();
		return result;
	}

	public ListDialog(Frame frame, Object[] objects, String okBtnTitle, String cancelBtnTitle, String title) {
		super(frame, title, true);

		// make sure this window will not really be closed by user
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Closing the window is routed to doCancel, so it behaves exactly like the Cancel button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel(null);
			}
		});

		getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		VerticalFlowLayout vfl = new VerticalFlowLayout();
		vfl.setVgap(0);
		vfl.setHgap(0);
		panel.setLayout(vfl);
		itemsList = new JList(objects);
		// Single-interval mode still allows several rows, but doOk reads only the first selected
		// value.
		itemsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		itemsList.setLayoutOrientation(JList.VERTICAL);
		itemsList.setVisibleRowCount(-1);
		JScrollPane listScroller = new JScrollPane(itemsList);
		listScroller.setPreferredSize(new Dimension(250, 100));
		listScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		panel.add(listScroller);
		getContentPane().add(panel, BorderLayout.CENTER);

		FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
		JPanel panelButt = new JPanel(flowLayout);
		JButton okButton = new JButton(okBtnTitle);
		JButton cancelButton = new JButton(cancelBtnTitle);
		panelButt.add(okButton);
		panelButt.add(cancelButton);

		okButton.setDefaultCapable(true);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(panelButt, BorderLayout.SOUTH);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent eacl) {
				doCancel(eacl);
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doOk(ae);
			}
		});

		pack();
		setResizable(false);
		// With a null frame, the dialog is centred on the screen.
		setLocationRelativeTo(frame);

	}

	protected void doCancel(ActionEvent eacl) {
		setVisible(false);
	}

	protected void doOk(ActionEvent ae) {
		selection = itemsList.getSelectedValue();
		setVisible(false);
	}

	public static void main(String[] args) {
		// Standalone demo with no owner frame; the result is discarded.
		ListDialog.showDialog(null, new Object[] { "allo", "toi", "mon", "ami" }, "Ok", "Cancel",
				"Create a layout");
	}
}
