package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.data.ImageReference;

/**
 * Editor which returns value as a string
 *
 */
public class ImageEditor2 extends ImageEditor {
    
	/**
	 * Constructor.
	 */
    public ImageEditor2(){
    	// Hides display options, so the mode is always center, and lists the logo resource.
    	super(false, true);
    }   

	/**
	 * gets editor value
	 * 
	 * @return
	 */
	public Object getValue() {
		ImageReference val = (ImageReference) super.getValue();
		// Null selection is returned as an empty string.
		String url = "";
		if (val.getURL() != null){
			url = val.getURL();
		}
		return url;
	}
	
	/**
	 * sets editor value
	 */
	public void setValue(Object value) {
		if (value instanceof String){
			// Non-string values are ignored; strings are shown with center mode.
			super.setValue(new ImageReference((String) value, 2)); // center
		}
	}
}
