package com.briberia.medit.graph;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.widget.CustomizableModel;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.XmlPersister;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.js.MEditJsManager;

import java.awt.geom.Rectangle2D;
import java.net.URI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Business object of a placed widget; its bounds and region convert into each other through a
 * layout resolution.
 */
public interface WidgetBusinessObjectInterface extends BusinessObjectInterface, MEditTransferHandler, XmlPersister {
	
	/**
	 * Keys of custom widget properties; REGION_PROPERTY names the region property.
	 */
	public static final String CUSTOM_WIDGET_UUID = "widgetUID";
	public static final String CUSTOM_HEADS_COUNT = "headsCount";
	public static final String REGION_PROPERTY = "region";
	public String getFriendlyName();
	public Object clone(Node node);
	public Object clone();
	public CustomizableModel cloneGenericModel(GenericModel model, Node node);
	public Rectangle2D getBoundsFromRegion(Region region, LayoutResolutionInterface resolution);
	public Region getRegionFromBounds(Rectangle2D bounds);
	/**
	 * The graph argument is an int index, not a graph instance.
	 */
	public Element getSmilRegionElement(Document root,String uniqueName, LayoutResolutionInterface resolution, int graph); 
	public boolean isInsideGraphHead(BusinessObjectInterface parent);
	/**
	 * applies changes to this uri and propagates those changes to its associated routers
	 */
	public void setChannelURI(URI uri);
	public void setMonitorWallDestination(MonitorWallRouterDestination destination);
	/**
	 * updates the channel uri of this bo according the the (x,y) coord in which this bo resides.
	 * If the current bo is the top-parent then no changes are made to its uri. 
	 */
	public void updateChannelURI();
	public void setRegion(Region region);
	public Region getRegion();
	public WidgetBusinessObjectInterface getUserObjectProptotype(String toolName);
	public void setJsManager(MEditJsManager jsMan);
	public int getType();
	public String getTooltip(double x,double y);
	public void setClonedRegion(Region region);
	public boolean mustDisplayHeadOverlappingWarning();
	
	/**
	 * Reset the model to reflect changes in the router, if any. It could happen
	 * for instance with widgets prototype wich have model based on xml config files.
	 */
	void resetModel();

}
