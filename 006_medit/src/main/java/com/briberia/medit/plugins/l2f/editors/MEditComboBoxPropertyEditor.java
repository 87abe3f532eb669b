/*
 * Property editor backed by a JComboBox whose items may be Value pairs: a stored value plus the
 * object shown for it. The renderer displays the shown part, getValue and setValue unwrap and
 * match the stored part, and an item listener turns each selection change into a property change
 * carrying the previous and new stored values. setComboBox moves the renderer and listener to
 * another combo box.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class MEditComboBoxPropertyEditor extends AbstractPropertyEditor {

	// ----------------------------------------------------------------------------
	public static final class Value {
		private Object value;
		private Object visualValue;

		public Value(final Object value, final Object visualValue) {
			this.value = value;
			this.visualValue = visualValue;
		}

		/**
		 * A Value equals another Value with an equal stored value and also the bare stored object
		 * itself, so a list entry can be matched with the raw value; hashCode uses only the stored
		 * value to agree with this.
		 */
		@Override
    public boolean equals(final Object other) {
			if (other == this) {
				return true;
			}
			if (value == other) {
				return true;
			}
			if (value != null) {
				Object newOther = other;
				if (newOther instanceof Value) {
					newOther = ((Value) newOther).value;
				}
				if (value.equals(newOther)) {
					return true;
				}
			}
			return false;
		}

		public Object getValue() {
			return value;
		}

		public Object getVisualValue() {
			return visualValue;
		}

		@Override
    public int hashCode() {
			return value == null ? 0 : value.hashCode();
		}

		@Override
    public String toString() {
			return visualValue.toString();
		}
	}

	// ----------------------------------------------------------------------------
	/** Renderer dedicated to the display of the values in the combobox. */
	public class Renderer extends DefaultListCellRenderer {
		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean,
		 *      boolean)
		 */
		@Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			// Display uses the shown object, not the stored one; icons are picked by list index,
			// and index -1, used for the closed box's own display, gets no icon here.
			final Object newValue = value instanceof Value ? ((Value) value).visualValue : value;
			final Component renderer = super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
			if (icons != null) {
				if (index >= 0) {
					if (renderer instanceof JLabel) {
						((JLabel) renderer).setIcon(icons[index]);
					}
				}
			}
			return renderer;
		}
	}

	// ----------------------------------------------------------------------------
	private Icon[] icons;

	protected JComboBox comboBox;
	
	
	private KeyListener keyListener;
	
	/**
	 * Detaches the item listener from the previous box before attaching it to the new one, so the
	 * old box stops firing changes for this editor.
	 */
	public void setComboBox(final JComboBox comboBox) {
		if (this.comboBox != null) {
			this.comboBox.removeKeyListener(keyListener);
			this.comboBox.removeItemListener(itemListener);
		}
		this.comboBox = comboBox;
		this.comboBox.setRenderer(new Renderer());
		this.comboBox.addItemListener(itemListener);
		editor = this.comboBox;
	} 

	/**
	 * itemListener is set by a field initializer, which Java runs before this constructor body, so
	 * it is not null when added here.
	 */
	public MEditComboBoxPropertyEditor() {
		comboBox = new JComboBox();
		comboBox.setRenderer(new Renderer());
		comboBox.addItemListener(itemListener);
		editor = comboBox;
	}

	/**
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#getValue()
	 */
	@Override
	public Object getValue() {
		final Object selected = comboBox.getSelectedItem();
		if (selected instanceof Value) {
			return ((Value) selected).value;
		}
		return selected;
	}

	/**
	 * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(final Object value) {
		
		final JComboBox box = this.comboBox;

		int selection = -1;
		int index = 0;
		final int size = box.getModel().getSize();

		// Linear search for the first item whose stored value equals value or is the same object,
		// null included; with no match, selection stays -1 and the box ends with nothing selected.
		while ((selection == -1) && (index < size)) {
			Object next = box.getModel().getElementAt(index);
			if (next instanceof Value) {
				next = ((Value) next).value;
			}
			if (value == next || (next != null && next.equals(value))) {
				selection = index;
			}
			index++;
		}

		this.comboBox.setSelectedIndex(selection);
	}

	/**
	 * Set the list of values available in the combo box.
	 * 
	 * @param values
	 */
	public void setAvailableValues(final Object[] values) {
		// Replaces the whole model; a DefaultComboBoxModel built from a non-empty array starts
		// with its first item selected.
		comboBox.setModel(new DefaultComboBoxModel(values));
	}

	/**
	 * Set the list of icons to render in the combo box.
	 * 
	 * @param icons	If not null, an array of the same size than the list of values set with
	 * {@link #setAvailableValues(Object[])} (an exception will be thrown otherwise).
	 */
	public void setAvailableIcons(final Icon[] icons) {
		this.icons = icons;
	}

	/**
	 * Remembers the deselected value and fires a property change once the new value is selected.
	 */
	private final ItemListener itemListener = new ItemListener() {
		protected Object oldValue = null;

		public void itemStateChanged(final ItemEvent e) {
			// JComboBox reports a change as DESELECTED for the old item then SELECTED for the new
			// one; the old stored value is kept on the first and sent with the new one on the
			// second, then cleared. If nothing is selected when the deselection arrives, the old
			// value is taken as null.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				Object item = e.getItem();
				if (((JComboBox) e.getSource()).getSelectedItem() == null) {
					item = null;
				}
				if (item instanceof Value) {
					oldValue = ((Value) item).value;
				} else {
					oldValue = item;
				}
			} else {
				firePropertyChange(oldValue, getValue());
				oldValue = null;
			}
		}
	};
}
