/*
 * Prompts in a modal window for an address, using an editable combo box of recent entries supplied
 * by Utils inside a JOptionPane; the labels of its two buttons come from the constructor. Pressing
 * Enter in the combo's editor, releasing a key on the combo, or clicking the confirm button all
 * set the pane's value to the confirm label. The pane's property-change listener then copies the
 * editor text into typedText, saves the recent list back through Utils and disposes the dialog.
 * Any other value disposes without storing text, so getValidatedText returns null after a cancel
 * or close.
 */
package com.briberia.icontrol.common.gui.dialogs;

import com.briberia.icontrol.web.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class IPInputDialog extends JDialog
{
	private static final long serialVersionUID = 320L;
	
	private String typedText = null;
	private String question = null;
	private String title = null;
	
	private String btnString1 = null;
	private String btnString2 = null;
	private JOptionPane optionPane;

	private JComboBox locationName;

	/**
	 * validation and cancellation are the button labels. The confirm label is also the value the
	 * Enter and key handlers set, and it is matched with equals, so the two labels must differ or
	 * Cancel would confirm too.
	 */
	public IPInputDialog(String title, String question, String validation, String cancellation, JFrame owner, String defaultValue)
	{
		super(owner);
		
		this.title = title;
		btnString1 = validation;
		btnString2 = cancellation;
		this.question = question;
		initComponents();
		if(defaultValue != null)
			locationName.setSelectedItem(defaultValue);
			
	}
	
	
	public String getValidatedText()
	{
		return typedText;
    }

	private void initComponents()
	{
		locationName = Utils.getRecentIpComboBox();		
		
		optionPane = new JOptionPane();
		
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// The cast assumes the combo's editor component is a JTextField. Enter first commits the
		// typed text as the selected item and then sets the confirm value on the pane.
		JTextField editor = (JTextField) locationName.getEditor().getEditorComponent();
		editor.getInputMap().put(enter, "pressed");
		editor.getActionMap().put("pressed", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				locationName.setSelectedItem(locationName.getEditor().getItem());
				optionPane.setValue(btnString1);
			}
		}
		);
		
		locationName.addKeyListener(new KeyListener()
			{
			public void keyPressed(KeyEvent e) {}
			// Any key released while the combo box itself has focus sets the confirm value, with
			// the same effect as Enter.
			public void keyReleased(KeyEvent e) { textFieldActionPerformed(e);}
			public void keyTyped(KeyEvent e) {}
			});
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		setTitle(title);
		setLocationRelativeTo(this);
		setModal(true);
		setResizable(false);
		
		//Create an array of the text and components to be displayed.
		optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
		optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
		Object[] array = {question, locationName};
		optionPane.setMessage(array);
		Object[] options = {btnString1, btnString2};
		optionPane.setOptions(options);
		
		//Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				optionPanePropertyChange(evt);
			}
		});

		        getContentPane().add(optionPane);
		        pack();
	}

	private void optionPanePropertyChange(PropertyChangeEvent evt) {

		        String prop = evt.getPropertyName();
		
		        // Only VALUE or INPUT_VALUE changes from this pane are acted on, and only while
		        // the dialog is showing, so values set during setup or after dispose are ignored.
		        if (isVisible()
		        && (evt.getSource() == optionPane)
		        && (prop.equals(JOptionPane.VALUE_PROPERTY)
		
		        || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
			Object value = optionPane.getValue();
			
			if (value == JOptionPane.UNINITIALIZED_VALUE)
				{
				//ignore reset
				return;
				}
			
			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			optionPane.setValue(
			JOptionPane.UNINITIALIZED_VALUE);
			
			if (value.equals(btnString1))
				{
				// The text is read from the editor rather than from the selected item, so typed
				// but uncommitted text is still returned.
				typedText = locationName.getEditor().getItem().toString();
				Utils.saveRecentIpComboBox(locationName);
				dispose();
				}
			else
			//user closed dialog or clicked cancel
			{
				dispose();
				}
		}
	}

	

	private void textFieldActionPerformed(KeyEvent evt) {
		
		        optionPane.setValue(btnString1);
		
	}
}
