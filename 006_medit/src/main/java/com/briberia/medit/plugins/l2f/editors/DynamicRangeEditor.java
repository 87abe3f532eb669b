/*
 * Combo box over DynamicRange.getEnumList, labelling each entry with a friendly name read from
 * resources under PREFIX plus the enum's name. Names are cached in a static map shared by all
 * instances, keyed by enum name, so each name is looked up at most once while it resolves to a
 * non-null string.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.video.DynamicRange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicRangeEditor extends AbstractDynamicComboBoxEditor
{
    public static final String PREFIX = "l2f.DynamicRangeEditor.friendlyName.";
    
    private static Map friendlyNames = new HashMap();
        
    public static String getFriendlyName(DynamicRange value)
    {
        // A resource that resolves to null is cached as null, so the get returns null again and
        // the lookup repeats on the next call.
        String friendlyName = (String)friendlyNames.get(value.getName());
        if (friendlyName == null)
        {
            friendlyName = JGraphEditorResources.getString(PREFIX + value.getName());
            friendlyNames.put(value.getName(), friendlyName);
        }
        
        return friendlyName;
    }

    /**
     * Returns null rather than an empty array when getEnumList returns null; otherwise the entries
     * keep the list's order.
     */
    Object[] getValues()
	{
        MEditComboBoxPropertyEditor.Value[] values = null;
        
        List enums = DynamicRange.getEnumList();
        if (enums != null)
        {
            values = new MEditComboBoxPropertyEditor.Value[enums.size()];
            
            for (int i = 0;i < enums.size();i++)
            {
                values[i] = new MEditComboBoxPropertyEditor.Value(enums.get(i), getFriendlyName((DynamicRange)enums.get(i)));
            }
        }
        
        return values;
	}
}
