/*
 * Property editor for a Cropping value: a label shows the current value, and a button opens an
 * OK/Cancel dialog built around CroppingEditionPanel. The panel has four text fields, one per
 * side. Each field's document is a PositiveNumberVerifier that refuses text outside 0 to 100, and
 * refuses text whose sum with the opposite side's field exceeds 100. Every document change runs
 * checkWarnings, which shows at most one warning panel below the fields. On OK, the four fields
 * are parsed into a new Cropping, which replaces the old one and fires a property change.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.l2f.renderers.CroppingRenderer;
import com.briberia.monako.data.decoder.Cropping;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang.StringUtils;

/**
 * Editor whose own cropping field holds the value last given to setValue or accepted from the
 * dialog; it is null until then.
 */
public class CroppingEditor extends AbstractPropertyEditor
{
	public static final String UNDERSCAN_LABEL	= JGraphEditorResources.getString("l2f.CroppingEditor.underscan.label");
	public static final String OVERSCAN_LABEL	= JGraphEditorResources.getString("l2f.CroppingEditor.overscan.label");
    public static final String LEFT_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.left.label");
    public static final String RIGHT_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.right.label");
    public static final String TOP_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.top.label");
    public static final String BOTTOM_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.bottom.label");
    public static final String RESET_BUTTON_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.resetButton.label");
    public static final String CROPPING_EXCEED_WARNING_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.warning.croppingExceed.label");
    public static final String UNDERSCAN_CROPPING_WARNING_LABEL = JGraphEditorResources.getString("l2f.CroppingEditor.warning.underscanCropping.label");

    private JLabel label;
	private JButton button;
	private Cropping cropping = null;
	
	/**
	 * Indexes into the verifiers array, also used by isValid to find the side opposite a field.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int TOP = 2;
	private static final int BOTTOM = 3;
	
	/**
	 * Label in the centre and a button at the east; pressing the button is the only path to
	 * selectCropping.
	 */
	public CroppingEditor()
	{
		editor = new JPanel(new BorderLayout(0, 0));
		label = new JLabel();
		label.setOpaque(false);
		((JPanel)editor).add(label, BorderLayout.CENTER);
		
		button = new JButton();
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectCropping();
			}
		});
		
		((JPanel)editor).add(button, BorderLayout.EAST);
		((JPanel)editor).setOpaque(false);
	}
	
	public Object getValue()
	{
		return cropping;
	}

	/**
	 * Casts without a check, so anything but a Cropping or null fails here; the label text comes
	 * from CroppingRenderer.
	 */
	public void setValue(Object value)
	{
		cropping = (Cropping)value;
		label.setText(CroppingRenderer.getCroppingString(cropping));
	}
	
	public static String getCustomLabel(Cropping cropping)
	{
		return JGraphEditorResources.getString("l2f.CroppingEditor.overscan.label", new java.lang.Float[]{ cropping.getLeft(), cropping.getTop(), cropping.getRight(), cropping.getBottom() });
	}
	
	/**
	 * The dialog starts from the current value, and nothing changes on Cancel. On OK, a null from
	 * the panel (any field emptied or unparsable) leaves the old value in place. Otherwise the
	 * label and field are updated before firePropertyChange(old, new), so listeners that read
	 * getValue see the new cropping.
	 */
	protected void selectCropping()
	{
		CroppingEditionPanel panel = new CroppingEditionPanel((Cropping)getValue());
		
		String title = JGraphEditorResources.getString("l2f.CroppingEditor.title");
		// Falls back to a fixed English title when the resource is missing or empty.
		if (title == null || title.equals(""))
			title = "Cropping editor";
		if (JOptionPane.showConfirmDialog(editor, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION)
		{
			Cropping newCropping = panel.getValue();
			if (newCropping != null)
			{
				Cropping oldCropping = cropping;
				label.setText(CroppingRenderer.getCroppingString(newCropping));
				cropping = newCropping;
				firePropertyChange(oldCropping, newCropping);
			}
		}
	}
	
	/**
	 * List renderer that displays a MEditComboBoxPropertyEditor.Value by its visual value and
	 * anything else as is.
	 */
	public class Renderer extends DefaultListCellRenderer
	{
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	    {
	        return super.getListCellRendererComponent(list, (value instanceof MEditComboBoxPropertyEditor.Value) ? ((MEditComboBoxPropertyEditor.Value)value).getVisualValue() : value, index, isSelected, cellHasFocus);
	    }
	}
	
	/**
	 * Dialog content: reset button on top, four label/field rows in the centre, and the SOUTH slot
	 * kept for one warning panel at a time.
	 */
	public class CroppingEditionPanel extends JPanel
	{
		private Cropping cropping = null;
		private JLabel leftLabel = null;
		private JLabel topLabel = null;
		private JLabel rightLabel = null;
        private JLabel bottomLabel = null;
        private JTextField leftField = null;
        private JTextField topField = null;
        private JTextField rightField = null;
        private JTextField bottomField = null;
        private JButton resetButton = null;
        
        private JPanel warningCroppingExceedPanel = null;
        private JPanel warningUnderscanCroppingPanel = null;
        
        /**
         * Track which warning panel occupies SOUTH, so that checkWarnings adds or removes each
         * panel only once per change of state.
         */
        private boolean warningCroppingExceedPanelDisplayed = false;
        private boolean warningUnderscanCroppingPanelDisplayed = false;

        private static final int HIGH_CROPPING_LIMIT = 15;
        
        /**
         * One document per side, filled in initComponents; isValid reads the opposite side's
         * document through this array.
         */
        private PositiveNumberVerifier[] verifiers = new PositiveNumberVerifier[4]; 
        
		public CroppingEditionPanel(Cropping cropping)
		{
			this.cropping = cropping;
			initComponents();
		}
		
		/**
		 * Parses the four fields on every call and overwrites this panel's cropping field. A
		 * single empty or non-numeric field, such as "" left after a deletion, makes the whole
		 * result null.
		 */
		public Cropping getValue()
		{
			try
			{
				float left = java.lang.Float.parseFloat(leftField.getText());
				float right = java.lang.Float.parseFloat(rightField.getText());
				float top = java.lang.Float.parseFloat(topField.getText());
				float bottom = java.lang.Float.parseFloat(bottomField.getText());
				cropping = new Cropping(left, top, right, bottom);
			}
			catch(NumberFormatException exc)
			{
				cropping = null;
			}
			
			return cropping;
		}
		
		/**
		 * Resource labels fall back to English when missing. setFieldValue runs last, because its
		 * text changes fire the document listener, and checkWarnings may then add a warning panel
		 * that must already be built.
		 */
		private void initComponents()
		{
			String leftText = LEFT_LABEL;
			if (leftText == null) leftText = "Left";
			String rightText = RIGHT_LABEL;
			if (rightText == null) rightText = "Right";
			String topText = TOP_LABEL;
			if (topText == null) topText = "Top";
			String bottomText = BOTTOM_LABEL;
			if (bottomText == null) bottomText = "Bottom";
			
			resetButton = new JButton(RESET_BUTTON_LABEL);
			resetButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setFieldValue(Cropping.DEFAULT_OVERSCAN);
				}				
			});
			
			JPanel fieldPanel = new JPanel(new SpringLayout());
			
			
			leftLabel = new JLabel(leftText);
			rightLabel = new JLabel(rightText);
			topLabel = new JLabel(topText);
			bottomLabel = new JLabel(bottomText);
			
			// Every insert or removal in any of the four fields re-evaluates the warnings.
			DocumentListener documentListener = new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e)
				{
					checkWarnings();
				}
				public void insertUpdate(DocumentEvent e)
				{
					checkWarnings();					
				}
				public void removeUpdate(DocumentEvent e)
				{
					checkWarnings();					
				}
			};
			
			
			rightField = new JTextField();
			rightField.setCaret(new AutoSelectCaret());
			verifiers[RIGHT] = new PositiveNumberVerifier(RIGHT);
			verifiers[RIGHT].addDocumentListener(documentListener);
			rightField.setDocument(verifiers[RIGHT]);
			leftField = new JTextField();
			leftField.setCaret(new AutoSelectCaret());
			verifiers[LEFT] = new PositiveNumberVerifier(LEFT);
			verifiers[LEFT].addDocumentListener(documentListener);
			leftField.setDocument(verifiers[LEFT]);
			bottomField = new JTextField();
			bottomField.setCaret(new AutoSelectCaret());
			verifiers[BOTTOM] = new PositiveNumberVerifier(BOTTOM);
			verifiers[BOTTOM].addDocumentListener(documentListener);
			bottomField.setDocument(verifiers[BOTTOM]);
			topField = new JTextField();
			topField.setCaret(new AutoSelectCaret());
			verifiers[TOP] = new PositiveNumberVerifier(TOP);
			verifiers[TOP].addDocumentListener(documentListener);
			topField.setDocument(verifiers[TOP]);
			
			leftLabel.setLabelFor(leftField);
			rightLabel.setLabelFor(rightField);
			topLabel.setLabelFor(topField);
			bottomLabel.setLabelFor(bottomField);
			
			// BorderLayout is required, since checkWarnings puts warnings in SOUTH, where each add
			// replaces whatever was there.
			setLayout(new BorderLayout());
			add(resetButton, BorderLayout.NORTH);
			add(fieldPanel, BorderLayout.CENTER);
			
			// Construction warning panels..
			
			warningCroppingExceedPanel = new JPanel(new BorderLayout());
			ImageIcon icon = JGraphEditorResources.getImage("/com/briberia/medit/images/warning.gif");
			JLabel imageLabel = new JLabel(icon);
			JTextArea warningTextArea = new JTextArea(CROPPING_EXCEED_WARNING_LABEL);
			warningTextArea.setEditable(false);
			warningTextArea.setLineWrap(true);
			warningTextArea.setWrapStyleWord(true);
			warningTextArea.setOpaque(false);
			warningTextArea.setPreferredSize(new Dimension(100, 50));
			warningCroppingExceedPanel.add(imageLabel, BorderLayout.WEST);
			warningCroppingExceedPanel.add(warningTextArea, BorderLayout.CENTER);

			warningUnderscanCroppingPanel = new JPanel(new BorderLayout());
			imageLabel = new JLabel(icon);
			warningTextArea = new JTextArea(UNDERSCAN_CROPPING_WARNING_LABEL);
			warningTextArea.setEditable(false);
			warningTextArea.setLineWrap(true);
			warningTextArea.setWrapStyleWord(true);
			warningTextArea.setOpaque(false);
			warningTextArea.setPreferredSize(new Dimension(100, 50));
			warningUnderscanCroppingPanel.add(imageLabel, BorderLayout.WEST);
			warningUnderscanCroppingPanel.add(warningTextArea, BorderLayout.CENTER);

			
			fieldPanel.add(leftLabel);
			fieldPanel.add(leftField);
			fieldPanel.add(rightLabel);
			fieldPanel.add(rightField);
			fieldPanel.add(topLabel);
			fieldPanel.add(topField);
			fieldPanel.add(bottomLabel);
			fieldPanel.add(bottomField);
			
			// The 4 rows and 2 columns must match the eight components added above as label/field
			// pairs.
			SpringUtilities.makeCompactGrid(fieldPanel, 4, 2, 3, 0, 3, 3);
			
			setFieldValue(cropping);
		}
		
		/**
		 * The underscan test comes first, so a value equal to Cropping.UNDERSCAN shows only the
		 * underscan warning. Otherwise any side at or above HIGH_CROPPING_LIMIT shows the exceed
		 * warning: 15 triggers it and 14.9 does not. A field replace fires a removal event and
		 * then an insert event. After the removal the field is empty, getValue returns null, and
		 * nothing changes until the insert.
		 */
		private void checkWarnings()
		{
			Cropping cropping = getValue();
			if (cropping != null)
			{
				if (Cropping.UNDERSCAN.equals(cropping))
				{
					if (!warningUnderscanCroppingPanelDisplayed)
					{
						if (warningCroppingExceedPanelDisplayed)
						{
							remove(warningCroppingExceedPanel);
							validate();
							warningCroppingExceedPanelDisplayed = false;							
						}
						add(warningUnderscanCroppingPanel, BorderLayout.SOUTH);
						validate();
						warningUnderscanCroppingPanelDisplayed = true;
						// Before the panel is placed in the dialog there is no top-level ancestor.
						// Once shown, pack resizes the dialog to fit the added or removed warning.
						Window root = (Window) getTopLevelAncestor();
						if (root != null)
							root.pack();						
					}
				}
				else if (cropping.getLeft() >= HIGH_CROPPING_LIMIT || cropping.getRight() >= HIGH_CROPPING_LIMIT || cropping.getTop() >= HIGH_CROPPING_LIMIT || cropping.getBottom() >= HIGH_CROPPING_LIMIT)
				{
					if (!warningCroppingExceedPanelDisplayed)
					{
						if (warningUnderscanCroppingPanelDisplayed)
						{
							remove(warningUnderscanCroppingPanel);
							validate();
							warningUnderscanCroppingPanelDisplayed = false;							
						}
						add(warningCroppingExceedPanel, BorderLayout.SOUTH);
						validate();
						warningCroppingExceedPanelDisplayed = true;
						Window root = (Window) getTopLevelAncestor();
						if (root != null)
							root.pack();
					}
				}
				else 
				{
					if (warningCroppingExceedPanelDisplayed)
					{
						remove(warningCroppingExceedPanel);
						validate();
						warningCroppingExceedPanelDisplayed = false;	
						Window root = (Window) getTopLevelAncestor();
						if (root != null)
							root.pack();						
					}
					
					if (warningUnderscanCroppingPanelDisplayed)
					{
						remove(warningUnderscanCroppingPanel);
						validate();
						warningUnderscanCroppingPanelDisplayed = false;	
						Window root = (Window) getTopLevelAncestor();
						if (root != null)
							root.pack();						
					}
				}
			}
		}
		
		/**
		 * Float.toString gives text like "20.0". JTextField.setText goes through the document's
		 * replace, so each value is checked by its verifier against the opposite field's current
		 * text, in the order left, right, bottom, top. A refused value leaves that field's old
		 * text.
		 */
		private void setFieldValue(Cropping cropping)
		{
			if (cropping != null)
			{
				leftField.setText(java.lang.Float.toString(cropping.getLeft()));
				rightField.setText(java.lang.Float.toString(cropping.getRight()));
				bottomField.setText(java.lang.Float.toString(cropping.getBottom()));
				topField.setText(java.lang.Float.toString(cropping.getTop()));
			}
		}
		
		/**
		 * Document that refuses any edit, other than emptying the field, whose resulting text is
		 * not a number from 0 to 100, or whose sum with the opposite side exceeds 100.
		 */
		public class PositiveNumberVerifier extends PlainDocument
		{
			private int side;
			
			public PositiveNumberVerifier(int side)
			{
				super();
				this.side = side;
			}
		
		    /**
		     * The edit is tested on the full resulting text, for example inserting "0" at offset 1
		     * of "2" is tested as "20". A null string inserts nothing.
		     */
		    public void insertString(int offs, String str, AttributeSet a)
		        throws BadLocationException
		    {
		        if (str == null)
		        	return;
		        
		        String oldString = getText(0, getLength());
		        String newString = oldString.substring(0, offs) + str + oldString.substring(offs);
		
		        if (isValid(newString))
		            super.insertString(offs, str, a);
		    }
		
		    /**
		     * A removal that empties the field always happens; one that leaves text is checked as
		     * an insert is, for example taking the point out of "20.5" is refused.
		     */
		    public void remove(int offs, int len)
		        throws BadLocationException
		    {
		        String oldString = getText(0, getLength());
		        String newString = oldString.substring(0, offs) + oldString.substring(offs + len);
		
		        if (newString.length() == 0 || isValid(newString))
		            super.remove(offs, len);
		    }
		
		    /**
		     * Typing over a selection is checked on the text it leaves, as a whole, so the removal it
		     * starts with is not refused on its own, nor kept when the typed text is refused.
		     */
		    public void replace(int offs, int len, String str, AttributeSet a)
		        throws BadLocationException
		    {
		        String oldString = getText(0, getLength());
		        String newString = oldString.substring(0, offs) + (str == null ? "" : str) + oldString.substring(offs + len);
		
		        if (newString.length() == 0 || isValid(newString))
		        {
		            super.remove(offs, len);
		            super.insertString(offs, str, a);
		        }
		    }
		
		    /**
		     * The letters d and f are refused because Float.parseFloat accepts them as type
		     * suffixes, as in "5f". Unparsable text leaves value at -1, so it beeps and is
		     * refused, as does "100.5". If the opposite field is empty or unparsable, its parse
		     * throws and the sum check is skipped. Example: right holds "40", so left "60" passes
		     * and left "61" is refused without a beep.
		     */
		    public boolean isValid(String text)
		    {
		    	// Chek if the text contains only valid characters
		    	
		    	boolean containsOnlyValidCharacters = StringUtils.containsNone(text, new char[]{ 'd', 'f', 'D', 'F' });
		    	if (!containsOnlyValidCharacters)
		    		return false;    	
		    	
		        float value = -1;
		        try
		        {
		        	value = java.lang.Float.parseFloat(text); 
		        }
		        catch(Exception exc){}
		        
		        if (value < 0 || value > 100)
		        {
		        	Toolkit.getDefaultToolkit().beep();
		        	return false;
		        }
		        
		        // Check if the added value won't leads to unauthorized crop coefficient
		        
		        int idx = 0;
		        if (side == LEFT)
		        	idx = RIGHT;
		        else if (side == RIGHT)
		        	idx = LEFT;
		        else if (side == TOP)
		        	idx = BOTTOM;
		        else if (side == BOTTOM)
		        	idx = TOP;
		        
		        try
		        {
		        	float existingValue = java.lang.Float.parseFloat(verifiers[idx].getText(0, verifiers[idx].getLength())); 
		        	if (value + existingValue > 100)
		        	{
		        		return false;
		        	}
		        }
		        catch(Exception exc)
		        {         	
		        }
		        
		        return true;
		    }
		}
		
		/**
		 * Caret that selects all text when the field gains focus, so typing replaces the whole
		 * value through the verifier's replace.
		 */
		public class AutoSelectCaret extends DefaultCaret
		{
		    public void focusGained (FocusEvent e)
		    {
				super.focusGained(e);
		        selectContent();
		    }
		    
		    private void selectContent()
		    {
				setDot(0);
				moveDot(getComponent().getDocument().getLength());
		    }
		}		
	}
}
