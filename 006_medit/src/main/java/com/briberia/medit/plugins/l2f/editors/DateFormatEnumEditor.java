/*
 * Combo box editor whose choices are every DateFormatEnum in iterator order, each shown by its
 * short description. If anything throws while building the list, the stack trace is printed and
 * setAvailableValues is never called.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.briberia.miro.clock.DateFormatEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DateFormatEnumEditor extends ComboBoxPropertyEditor
{
    public DateFormatEnumEditor()
    {
        super();
        
        try
        {
            Iterator it = DateFormatEnum.iterator();
            List values = new Vector();
            for (;it.hasNext();)
            {
                DateFormatEnum dfe = (DateFormatEnum)it.next();
                values.add(new ComboBoxPropertyEditor.Value(dfe, dfe.getShortDescription()));
            }
            setAvailableValues(values.toArray());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
