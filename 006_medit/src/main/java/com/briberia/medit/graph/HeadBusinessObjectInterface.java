package com.briberia.medit.graph;

import com.briberia.medit.XmlPersister;
import com.briberia.medit.data.ImageReference;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.plugins.common.HeadInfo;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**This defines the interface of head businessobjects.
 * 
 *
 */
public interface HeadBusinessObjectInterface extends BusinessObjectInterface,

MEditTransferHandler, XmlPersister, LayoutResolutionInterface, LayoutScriptInterface {
	 
	/**Initialize the head with the delegate headinterface.
	 * 
	 * @param headInterface HeadInterface delegate instance. In other words, the headless businessobject becomes a proxy of the head class in charge of preview.
	 */
	public void initializeHead(MEditHeadInterface headInterface);
	
	
	/**Get the image associated with this head. to approximate the milestone GIF
	 * 
	 * @return Image associated, or null.
	 */
	public ImageIcon getHeadImage();
	
	/**Trigger creation of Thumbnail.*/
	public void loadImage();
	
	/**Get the delegate object.*/
	public MEditHeadInterface getHead();
	
	/**Set the HeadInfo instance associated with this. This information is more of a "packaging" detail.
	 * 
	 * @param headInfo The Head info details.
	 */
	public void setHeadInfo(HeadInfo headInfo);
	
		
	
	/**This method returns the SMIL body element of this milestone in an xml doc format**/
	public Element getSmilBodyElement(Document doc, String milestoneSrcLocationUrl);
	
	/**Return the BusinessObject background color.*/
	public Color getBackgroundColor();
	/**
	 * 
	 * sets the Background Color of the business object
	 * 
	 */
	public void setBackgroundColor(Color bgColor);
	
	/**
	 * sets the Background Image of the business object
	 * 
	 */
	public void setBackgroundImage(ImageReference bgImageId);
	
	/**
	 * returns the Background image id of the business object
	 * 
	 */
	public ImageReference getBackgroundImage();	
}
