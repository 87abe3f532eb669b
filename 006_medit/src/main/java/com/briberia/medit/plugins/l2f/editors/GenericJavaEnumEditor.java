/*
 * Combo box property editor for a Java enum type. The class's static values() supplies the
 * constants, and each is paired with a display label looked up by the same rule as in
 * GenericEnumEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class GenericJavaEnumEditor extends ComboBoxPropertyEditor {
    public static final String PROPERTY_PREFIX = "com.briberia.medit.plugins.l2f.displayString.";

    public GenericJavaEnumEditor(Class clazz) {

        // Rejects any class that is not an enum before reflection runs.
        if (!Enum.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("type must be a subclass of Enum");
        }

        try {
            Method m = clazz.getMethod("values",(Class[])null);
            // The class object is passed as the invoke target, but it is ignored because values()
            // is static.
            Object[] elementarray = (Object[])m.invoke(clazz, (Object[])null);

            List l = new Vector();

            if (elementarray != null) {

                for (int i=0; i< elementarray.length; i++) {
                    Enum e = (Enum)elementarray[i];
                    String str = e.name();
                    String resultStr = str;

                    if (str != null) {
                        // The key is PROPERTY_PREFIX plus name(); a null lookup keeps the raw
                        // constant name as the label.
                        String val = JGraphEditorResources.getString(PROPERTY_PREFIX+str);
                        if (val!=null) {
                            resultStr = val;
                        }
                    }
                    l.add(new ComboBoxPropertyEditor.Value(e, resultStr));
                }
             }
             setAvailableValues(l.toArray());
        }
        catch (Exception e) {
            // Reflection errors are only printed, so the editor ends up with no values.
            e.printStackTrace();
        }
   }
}
