/*
 * Wraps an editable JComboBox as a property editor whose committed value keeps the type of the
 * value last passed to setValue. Pressing Enter in the combo's text field converts the typed text
 * to that type through its static valueOf(String), checks it with validateValue, adds it to the
 * list if it is new, re-sorts the list and fires a change. Closing the popup fires a change for
 * the picked item. setValue records oldValue, which the Enter handler, getValue and both change
 * events compare against.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class EditableComboBoxEditor extends AbstractPropertyEditor {
	/**
	 * Last value given to setValue; it sets the target type for typed text and is the fallback
	 * when conversion or validation fails.
	 */
	private Object oldValue;
	/**
	 * Icons drawn by Renderer by row position, so icons[i] must match the i-th item after sorting,
	 * not the order in which values were supplied.
	 */
	private Icon[] icons;
	private String valueText;
	
	public EditableComboBoxEditor() {
		editor = new JComboBox();
		
		final JComboBox combo = (JComboBox)editor;
		
		combo.setRenderer(new Renderer());
		combo.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				firePropertyChange(oldValue, combo.getSelectedItem());
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
		});
		final JTextField textField = (JTextField)combo.getEditor().getEditorComponent();
		textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {			
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					Object value = textField.getText();
					
					// Only a non-String old value needs conversion; with a null or String old
					// value the raw text is kept as it is.
					if (oldValue != null && !(oldValue instanceof String)) {
						// Text equal to the old value's string form reuses the old object instead
						// of building an equal new one.
						if (value.equals(oldValue.toString()))
							value = oldValue;
						else {
							Class clazz = oldValue.getClass();
							try {
								// Looks up a public static valueOf(String) on the old value's
								// class. For example, old value Integer 5 and text "7" give
								// Integer 7, while text "abc" makes valueOf throw, so the value
								// falls back to 5 and the field shows "5" again.
								Method m = clazz.getMethod("valueOf", new Class[] { String.class });
								value = m.invoke(oldValue, new Object[] { textField.getText() });
							} 
							catch (Exception ex) { 
								value = oldValue;
								textField.setText(value.toString());
							}
						}
					}
					
					try {
						// Does nothing in this class; a subclass can override it to reject a
						// value, and a rejected value is replaced by the old one.
						validateValue(value);
					}
					catch (Exception ex) {
						value = oldValue;
						textField.setText(value.toString());
					}
					
					if (getIndexOf(value)==-1) {
						combo.addItem(value);
						sortElements();
					}
					
					// Looked up again because sortElements installs a new model in which the item
					// may have moved.
					combo.setSelectedIndex(getIndexOf(value));
					firePropertyChange(oldValue, value);	
				}
			}
		});
	}
	
	public void setEditable(boolean editable) {
		((JComboBox)editor).setEditable(editable);
	}
	
	public Object getValue() {
		Object value = ((JComboBox)editor).getSelectedItem();
		
		// An editable combo can hold typed text as a String; when the edited property has a
		// non-String type, the last set value is returned instead, so callers never get a String
		// in place of that type.
		if (value instanceof String &&
			oldValue != null && !(oldValue instanceof String))	
				value = oldValue;
		
		return value;
	}

	public void setValue(Object value) {
		oldValue = value;
		// A value missing from the list leaves the current selection as it is; only oldValue
		// changes.
		int idx = getIndexOf(value);
		if (idx != -1)
			((JComboBox)editor).setSelectedIndex(idx);
	}
	
	public  int getIndexOf(Object value) {
		JComboBox combo = (JComboBox)editor;
		int result = -1;
		Object o = null;
		
		for (int i = 0; i < combo.getModel().getSize(); i++) {
			o = combo.getModel().getElementAt(i);
			
			// Matches by identity first, so a null value finds a null element, then by equals on
			// the element.
			if ((value==o) || ((o != null) && (o.equals(value)))) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	public void sortElements() {
		JComboBox combo = (JComboBox)editor;
		List l = new Vector();
		
		for (int i = 0; i < combo.getModel().getSize(); i++) {
			l.add(combo.getModel().getElementAt(i));
		}
		
		Collections.sort(l, getSortingComparator());
		
		// A fresh model is installed rather than the old one being reordered; the order comes from
		// getSortingComparator, which subclasses can replace.
		combo.setModel(new DefaultComboBoxModel(l.toArray()));
	}
	
	public Comparator getSortingComparator() {
		return new DefaultComparator();
	}
	
	public void validateValue(Object value) throws InvalidPropertyValueException {}
	
	public void setAvailableValues(Object[] values) {
		((JComboBox)editor).setModel(new DefaultComboBoxModel(values));
		sortElements();
	}
	
	public void setAvailableIcons(Icon[] icons) {
		this.icons = icons;
	}
	
	public class Renderer extends DefaultListCellRenderer   {
		public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value,index, isSelected, cellHasFocus);

			// The index is -1 for the combo's closed display, so icons show only in popup rows
			// that fall within the icons array.
			if (icons!=null && index >= 0 && index < icons.length && comp instanceof JLabel) {
				((JLabel)comp).setIcon(icons[index]);
			}
			return comp;
		}

	}
	
	public class DefaultComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int result = 0;
			
			try {
				// Orders items by their string form; if toString throws, for example on a null
				// element, the pair counts as equal.
				result = o1.toString().compareTo(o2.toString());
			}
			catch (Exception ex) {}  //Do nothing. Assume the values are not comparable
			
			return result;
		}
	}
}
