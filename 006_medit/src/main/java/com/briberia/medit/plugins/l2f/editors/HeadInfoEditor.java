/*
 * Builds the choices for a head selection combo box. An "Unassigned" entry always comes first,
 * followed by one entry for each head that SystemHelper finds, labelled with its friendly name.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.system.SystemHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HeadInfoEditor extends AbstractDynamicComboBoxEditor 
{
	private static final Log log = LogFactory.getLog(HeadInfoEditor.class);

	 Object[] getValues() 
	 {
		List<MEditComboBoxPropertyEditor.Value> values = new Vector();
		
		values.add( new MEditComboBoxPropertyEditor.Value(new HeadInfo(-1,-1), "Unassigned") );
		
		// The iterator is raw, so each element is cast to HeadInfo. An element of any other type
		// would throw ClassCastException.
		for (Iterator iter = SystemHelper.findAllHeads().iterator(); iter.hasNext();) 
		{
			HeadInfo headInfo = (HeadInfo) iter.next();
			values.add( new MEditComboBoxPropertyEditor.Value(headInfo, headInfo.getFriendlyName()) );
		}
		
		return values.toArray();
		
    }
	 
	
	
}
