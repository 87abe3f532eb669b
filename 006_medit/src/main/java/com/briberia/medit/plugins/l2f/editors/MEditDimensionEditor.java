/*
 * Edits a dimension as a number in a text field plus a format from DimensionFormatType in a combo
 * box. The last dimension passed to setValue is kept; picking a different format converts that
 * stored number from the old format into the new one and redisplays it, while Enter on the combo
 * box fires a property change. The text field only takes inserts whose result parses as a number
 * above zero.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.util.MEditDimension;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class MEditDimensionEditor extends AbstractPropertyEditor implements DynamicEditorInterface {

	private JTextField textField = null;
	private JComboBox comboBox = null;
	private Object oldValue;
	private MEditDimension dimension = null;

	public MEditDimensionEditor() {
		final JPanel panel = new JPanel(new BorderLayout());

		textField = new JTextField();
		textField.setDocument(new PositiveNumberVerifier());
		comboBox = new JComboBox(DimensionFormatType.getEnumList().toArray()) {
				@Override
        public void setSelectedItem(final Object value) {
					// Records the format selected before every change so the item listener and the
					// Enter handler can see the previous format.
					oldValue = getSelectedItem();
					super.setSelectedItem(value);
				}
			};
		comboBox.setSelectedItem(null);

		comboBox.addKeyListener(new KeyAdapter() {
			@Override
      public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// The change event carries the previous and current format objects, not
					// dimensions.
					firePropertyChange(oldValue, comboBox.getSelectedItem());
				}
			}
		});
		comboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent event) {
				// Selected event
				if (event.getStateChange() == ItemEvent.SELECTED) {
					if (!event.getItem().equals(oldValue)) {
						// Convert the current value from the previous format to the new one
						if (oldValue != null) {
							// With no previous format there is nothing to convert from, so such a
							// selection only sets the format. The conversion needs dimension to
							// already hold a value from setValue.
							MEditDimension newDim;
							final double val = dimension.getValue();
							final DimensionFormatType oldFormat = (DimensionFormatType) oldValue;
							newDim = new MEditDimension(val, oldFormat);
							newDim.setCurrentFormat((DimensionFormatType) event.getItem());
							setValue(newDim);
						}
					}
				}
			}
		});

		panel.add(textField, BorderLayout.CENTER);
		panel.add(comboBox, BorderLayout.EAST);

		editor = panel;
	}

	public Object getValue() {
		// Empty or unparsable text keeps the last value set. The format is null when none is
		// selected.
		final double val;
		try {
			val = Double.parseDouble(textField.getText());
		} catch (final NumberFormatException e) {
			return dimension;
		}
		final DimensionFormatType format = (DimensionFormatType) comboBox.getSelectedItem();

		return new MEditDimension(val, format);
	}

	public void setValue(final Object value) {
		if (value instanceof MEditDimension) {
			dimension = (MEditDimension) value;
			// Shows at most two decimals: 3.14159 gives round(314.159) = 314, then 3.14.
			final double valToSet = ((double) Math.round(dimension.getValue() * 100)) / 100;
			textField.setText(Double.toString(valToSet));
			comboBox.setSelectedItem(dimension.getCurrentFormat());
		}
	}

	public void updateChoices(final Property property) {
		// Clearing the format makes the next selection see no previous format, so it is not
		// treated as a conversion.
		comboBox.setSelectedItem(null);
	}

	public class PositiveNumberVerifier extends PlainDocument {
		@Override
    public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
			if (str == null) {
				return;
			}

			final String text = getText(0, getLength());
			if (isValid(text.substring(0, offset) + str + text.substring(offset))) {
				super.insertString(offset, str, attr);
			}
		}

		public boolean isValid(final String str) {
			double i = -1;

			try {
				// "1." parses as 1.0 and is kept, while ".", "0" and "-2" are refused.
				i = Double.parseDouble(str);
			} catch (final Exception e) {
				// nothing to do.
			}

			if (i <= 0) {
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
			return true;
		}
	}
}
