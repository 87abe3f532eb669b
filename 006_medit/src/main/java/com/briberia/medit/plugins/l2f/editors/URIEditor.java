/*
 * Edits a URI as plain text: setValue shows null as empty text and a URI by its toString, while
 * values of other types leave the text unchanged.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class URIEditor extends StringPropertyEditor {

	private static Logger logger = Logger.getLogger( URIEditor.class ); 

	@Override
	public Object getValue() {
		String uriStr = ((JTextComponent)editor).getText();
		URI uri = null;
		
		try {
			// Text that is not a valid URI is logged and returned as null, so the property is
			// cleared rather than kept.
			uri = new URI( uriStr );
		} catch (URISyntaxException e) {
			logger.warn( "unable to create URI from uri string="+uriStr );
			
		}
		return uri;
	}

	@Override
	public void setValue(Object newValue) {
        if (newValue == null)
        {
            ((JTextComponent)editor).setText("");
        }
        else if	( newValue instanceof URI )
        {
            ((JTextComponent)editor).setText( newValue.toString() );
        }
	}

}
