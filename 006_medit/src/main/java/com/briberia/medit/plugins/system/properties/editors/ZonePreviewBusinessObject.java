package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue.ZonePercentages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;

/**
 * A custom cell business object that updates its value from the supplied
 * parent JGraph's current view dimensions.
 * <p>
 * The parent is required to so that we may first check its dimensions, then
 * correctly convert the cell's pixel-value dimensions into dimension in terms
 * of percentage of whole.
 */
public class ZonePreviewBusinessObject extends MEditBusinessObject
{
	/**
	 * Component shown as the cell value; it only draws a double outline.
	 */
	private VideoPreviewPanel panel = new VideoPreviewPanel();
	private final JGraph parent;
	/**
	 * Starts at the full zone until the first bounds update arrives.
	 */
	private ZonePropertyValue.ZonePercentages previewZone = ZonePropertyValue.getFullZoneValue();
	private List<ZonePreviewListener> listeners = new ArrayList<ZonePreviewListener>();
	
	
	/**
	 * 
	 * @param propParent Parent JGraph the cell will reside in. Very
	 * crucial because we will need to read the size of the graph
	 * to know the ZonePropertyValue value in terms of percentage
	 * of width/height coverage.
	 */
	public ZonePreviewBusinessObject(JGraph propParent)
	{
		parent = propParent;
	}
	

	public Object getValue()
	{
		return panel;
	}	
 

	/**
	 * Converts the cell's pixel bounds into whole percentages of the graph size: left and top
	 * offsets, plus right and bottom margins. Example: in a 400 px wide graph, x=40 and width=300
	 * give x1=10 and x2=100-85=15. A zero-sized graph divides by zero and the casts yield
	 * meaningless values.
	 */
	public void updateCellAttributes(Map nested, Map attributes)
	{
		// Reconstruct our values from the screen parent.
		Dimension parentSize = parent.getSize();

		// Get preview area
		Rectangle2D r = GraphConstants.getBounds(nested);
		
		// Store previous values
		ZonePercentages oldZone = previewZone; 
		
		// Create the valueZone to round off the values. 
		int x1 = (int)((r.getX()/parentSize.getWidth()*100.0)+0.5);
		// Adding 0.5 before truncating rounds to the nearest percent for non-negative values, so
		// 9.9999 becomes 10 rather than 9.
		int x2 = (int)(100.0-((r.getX()+r.getWidth())/parentSize.getWidth()*100.0)+0.5);
		int y1 = (int)((r.getY()/parentSize.getHeight()*100.0)+0.5);
		int y2 = (int)(100.0-((r.getY()+r.getHeight())/parentSize.getHeight()*100.0)+0.5);
		// So do not take .9999 precision.
		previewZone = new ZonePercentages(x1, x2, y1, y2);
		
		// Time to notify listeners
		notifyListener(previewZone, oldZone);
	}
		
	/**
	 * Gets the parent JGraph for this cell.
	 */
	public JGraph getParent()
	{
		return parent;
	}
	
	public Document getXmlConfigDoc()
	{
		return null;
	}

	
	/**
	 * A custom component class. *
	 */
	private class VideoPreviewPanel extends Component
	{
		
		public VideoPreviewPanel()
		{
		}

		/**
		 * Red outer rectangle with a black one inset by one pixel; sizes subtract 1 and 3 so both
		 * fit inside the bounds.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);

			g.setColor(Color.red);
			g.drawRect(
				0,
				0,
				(int)getSize().getWidth()-1,
				(int)getSize().getHeight()-1);
				
			g.setColor(Color.black);
			g.drawRect(
				1,
				1,
				(int)getSize().getWidth()-3,
				(int)getSize().getHeight()-3);
			
				
		}
	}

	
	
	/**
	 * All regarding listeners. Adding and removing only. For now,
	 * it does not matter which listener type handles which parts of the zone percentage
	 * data.
	 */
	
	public void addListener(ZonePreviewListener listener)
	{
		// A listener already registered is not added twice, so each gets one call per update.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public boolean removeListener(ZonePreviewListener listener)
	{
		return listeners.remove(listener);
	}
	
	/**
	 * Notify the listeners.
	 */
	public void notifyListener(ZonePercentages newPercentages, ZonePercentages oldPercentages)
	{
		for (ZonePreviewListener listener : listeners)
			listener.zoneUpdated(newPercentages, oldPercentages);
	}
}
