/*
 * Combo box property editor for a commons-lang Enum subclass, filled by calling the class's static
 * iterator() and pairing each constant with a display label.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.enums.Enum;

public class GenericEnumEditor extends ComboBoxPropertyEditor {
	public static final String PROPERTY_PREFIX = "com.briberia.medit.plugins.l2f.displayString.";
	
	public GenericEnumEditor(Class clazz) {
		if (!Enum.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException("type must be a subclass of Enum");
		}
		
		try {
			Method m = clazz.getMethod("iterator", null);
			Iterator it = (Iterator)m.invoke(clazz, null);
			
			List l = new Vector();
			
			while (it.hasNext()) {
				Enum e = (Enum)it.next();
				String str = e.getName();
				String resultStr = str;
				
				if (str != null) {
					// The label comes from the resource key PROPERTY_PREFIX plus the constant's
					// name, for example the prefix followed by "HIGH". When the lookup returns
					// null, the raw name is shown.
					String val = JGraphEditorResources.getString(PROPERTY_PREFIX+str);
					if (val!=null) {
						resultStr = val;
					}
				}
				
				l.add(new ComboBoxPropertyEditor.Value(e, resultStr));
			}
			
			setAvailableValues(l.toArray());
		}
		catch (Exception e) {
			// Any reflection failure only prints the stack trace and leaves the editor with no
			// values.
			e.printStackTrace();
		}
	}
}
