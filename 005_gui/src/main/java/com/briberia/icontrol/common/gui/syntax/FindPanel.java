/*
 * A find bar for a JEditTextArea: a text field, forward and backward buttons, case and regular
 * expression options, and a status label. Each button's FindButtonListener picks a start offset
 * from the current selection and searches the whole text with TextUtilities.find. It then selects
 * the match using the start and end indices that TextUtilities keeps from that last search.
 * FindFieldListener enables the search buttons when text is typed and disables them once the field
 * is empty.
 */
package com.briberia.icontrol.common.gui.syntax;

import com.briberia.icontrol.common.gui.ErrorDialog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class FindPanel extends JPanel {
	
	private static final Logger log = Logger.getLogger(FindPanel.class);

	/**
	 * Written to the status label when a search finds nothing.
	 */
	private final String STRING_NOT_FOUND = "String not found";

	private JCheckBox checkCaseInsensitive;

	private JCheckBox checkRegExpression;

	private JButton findNextButton;

	private JButton findPreviousButton;

	private JLabel statusLabel;

	private JTextField findField;

	private final JEditTextArea textArea;
	
	/**
	 * Constructor.
	 * 
	 * @param editor
	 */
	public FindPanel(JEditTextArea editor) {
		
		this.textArea = editor;
		
		setLayout(new FlowLayout(FlowLayout.LEFT));

		this.checkCaseInsensitive = new JCheckBox("Case insensitive");
		this.checkRegExpression = new JCheckBox("Regular expression");
		JPanel optionPanel = new JPanel();
		optionPanel.add(this.checkCaseInsensitive);
		optionPanel.add(this.checkRegExpression);

		this.findNextButton = new JButton("Find next");
		this.findNextButton.addActionListener(new FindButtonListener(false));
		this.findPreviousButton = new JButton("Find previous");
		this.findPreviousButton.addActionListener(new FindButtonListener(true));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(this.findNextButton);
		buttonPanel.add(this.findPreviousButton);
		JButton closeButton = new JButton("Close");
		// Closing only hides the panel and returns focus to the editor, so reopening it keeps the
		// last query and options.
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FindPanel.this.setVisible(false);
				FindPanel.this.textArea.requestFocus();
			}
		});

		JLabel findLabel = new JLabel("Find: ", 2);
		this.findField = new JTextField();
		this.findField.setColumns(10);
		// The listener is registered before the field is seeded below, so setting the selected
		// text fires insertUpdate and enables the buttons.
		this.findField.getDocument().addDocumentListener(new FindFieldListener());
		this.statusLabel = new JLabel();

		this.add(closeButton);
		this.add(findLabel);
		this.add(this.findField);
		this.add(this.findNextButton);
		this.add(this.findPreviousButton);
		this.add(optionPanel);
		this.add(new JSeparator(JSeparator.VERTICAL));
		this.add(this.statusLabel);

		// A selection in the editor when the panel is built becomes the initial query.
		String selectedText = editor.getSelectedText();
		if(selectedText != null) {
			this.findField.setText(selectedText);
		}
	}
	
	/**
	 * Sets default button.
	 */
	public void setDefaultButton() {
		// Call this only once the panel is inside a window, because getRootPane returns null
		// before that. Enter in the field then triggers Find next.
		this.getRootPane().setDefaultButton(this.findNextButton);
		findField.requestFocusInWindow();
	}

	private class FindButtonListener implements ActionListener {

		boolean backwardSearch;

		public FindButtonListener(boolean backward) {
			this.backwardSearch = backward;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				boolean found = TextUtilities.find(this.getStartOffset(), FindPanel.this.findField.getText(), FindPanel.this.textArea
						.getText(), this.backwardSearch, FindPanel.this.checkCaseInsensitive.isSelected(),
						FindPanel.this.checkRegExpression.isSelected());
				// A miss turns the field red and a hit resets it to the look-and-feel default. An
				// invalid regular expression changes only the status text, so the background keeps
				// its previous color.
				if(!found) {
					FindPanel.this.statusLabel.setText(STRING_NOT_FOUND);
					findField.setBackground(Color.RED);
				} else {
					FindPanel.this.statusLabel.setText("");
					// The match indices are static state in TextUtilities, so they must be read
					// right after this find and before any other search.
					findField.setBackground(UIManager.getColor("TextField.background"));
					// select the occurrence
					FindPanel.this.textArea.select(TextUtilities.getLastMatchStartIndex(), TextUtilities.getLastMatchEndIndex());
				}
			} catch (PatternSyntaxException ex) {
				log.warn("FindButtonListener.actionPerformed - invalid regular expression", ex);
				FindPanel.this.statusLabel.setText("Invalid regular expression");
			} catch (IndexOutOfBoundsException ex) {
				log.error("FindButtonListener.actionPerformed - index out of bounds", ex);
				ErrorDialog.showErrorDialog(
						(JFrame) null, 
						"Index out of bounds", 
						"An error occurred finding the next match. The specified search starting index is apparently out of bounds.", 
						ex);
			} catch (IllegalStateException ex) {
				log.error("FindButtonListener.actionPerformed - could not get last match index", ex);
				ErrorDialog.showErrorDialog(
						(JFrame) null, 
						"Could not get the last match index", 
						"An error occurred getting the last match index to select the found result.", 
						ex);
			}
		}

		/**
		 * Starting a backward search at the selection start keeps the current match from being
		 * found again.
		 */
		protected int getStartOffset() {
			if(this.backwardSearch) {
				return FindPanel.this.textArea.getSelectionStart();
			} else {
				// When the caret sits at the selection start, the forward search begins after the
				// selection; for example, with 10 to 15 selected and the caret at 10, it starts at
				// 15. With no selection, both offsets equal the caret.
				if(FindPanel.this.textArea.getCaretPosition() == FindPanel.this.textArea.getSelectionStart()) {
					return FindPanel.this.textArea.getSelectionEnd();
				} else {
					return FindPanel.this.textArea.getCaretPosition();
				}
			}
		}
	}

	private class FindFieldListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
		}

		public void insertUpdate(DocumentEvent e) {
			FindPanel.this.findNextButton.setEnabled(true);
			FindPanel.this.findPreviousButton.setEnabled(true);
		}

		/**
		 * Only an emptied field disables the buttons; deleting some characters leaves them
		 * enabled.
		 */
		public void removeUpdate(DocumentEvent e) {
			if(e.getDocument().getLength() == 0) {
				FindPanel.this.findNextButton.setEnabled(false);
				FindPanel.this.findPreviousButton.setEnabled(false);
			}
		}
	}
}
