/*
 * Edits a single IP address in a text field, while callers pass it in and read it back as a list
 * of strings.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.plugins.l2f.IpAddressVerifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class SingleAddressPropertyEditor extends IpAddressPropertyEditor {

    public SingleAddressPropertyEditor() {
        super();
    }
    
	public void setValue(Object value) {
		if (value == null) {
			((JTextComponent) editor).setText("");
		}
		else {
			// Only the first address in the list is shown; any later ones are dropped.
			List<String> addresses = (List) value;
			if (addresses.size() > 0) {
				((JTextComponent) editor).setText(addresses.get(0));
			}
			else {
				((JTextComponent) editor).setText("");
			}
		}
	}

	public Object getValue() {
        List<String> list = new ArrayList();
        
        // The text field's document is itself the verifier, so it is cast to check validity;
        // invalid or empty input returns an empty list, never null.
        IpAddressVerifier verifier = (IpAddressVerifier)((JTextComponent) editor).getDocument();
        // check ip validity and if true return it
        if (verifier.isDataValid()) {
            String value = ((JTextComponent) editor).getText();
            if (!StringUtils.isEmpty(value)) {
	            list.add(value);
            }
        }
		return list;
	}

}
