package com.briberia.medit.graph;

import java.awt.Color;

/**This defines the interface of headLESS layout businessobjects.
 * 
 *
 */

public interface HeadlessLayoutBusinessObjectInterface extends BusinessObjectInterface, LayoutScriptInterface {
	 
	
	/**Return the BusinessObject background color.*/
	public Color getBackgroundColor();
	/**
	 * 
	 * sets the Background Color of the business object
	 * 
	 */
	public void setBackgroundColor(Color bgColor);
		

}
