/*
 * Presents a fullscreen layout zone as an editor graph cell: a panel holding a centred, bordered
 * label, placed at the origin, sized to the zone, and not movable, selectable or sizeable.
 * Property writes go through addProperty, which stores them in the inherited property map. It also
 * mirrors the background color and the init, load and unload scripts into the MEditHeadlessLayout
 * returned by getBean. The constructor creates that layout and the panel before any property is
 * put, since addProperty writes into both. Resolutions are scaled from the first room head found
 * overlapping the zone, looked up once at construction.
 */
package com.briberia.medit.plugins.layout.headless;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.graph.HeadlessLayoutBusinessObjectInterface;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.graph.MEditHeadInterface;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;
import com.briberia.medit.util.MEditDimension;
import com.briberia.medit.util.MEditSharedConstants;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.beanutils.PropertyUtils;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;

public class HeadlessLayoutBusinessObject extends MEditBusinessObject
		implements HeadlessLayoutBusinessObjectInterface,
		LayoutResolutionInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Script fields start as new instances and are replaced whenever addProperty receives the
	 * matching key.
	 */
	private OnInitScript initScript = new OnInitScript();
	private OnLoadScript loadScript = new OnLoadScript();
	private OnUnloadScript unloadScript = new OnUnloadScript();

	/**
	 * Swing view parts, kept out of serialization and created by initializePanel.
	 */
	private transient JPanel panel;
	private transient JLabel label;
	
	private final FullscreenLayoutFile file;
	private final MEditHeadlessLayout headlessLayout;
	/**
	 * First room head overlapping the zone, or null; fixed at construction and used only for the
	 * resolution calculations.
	 */
	private final MEditHeadInterface headUnderZone;

	public HeadlessLayoutBusinessObject(FullscreenLayoutFile file) {
		// The file is set first because both the layout constructor and the head lookup read its
		// zone.
		this.file = file;
		this.headlessLayout = new MEditHeadlessLayout(file);
		this.headUnderZone = getFirstHeadUnderZone();
		
		// Runs after headlessLayout exists, because the properties it puts are forwarded to it.
		initializeHeadlessLayout(headlessLayout);
	}
	
	private void initializeHeadlessLayout(MEditHeadlessLayout mEditHeadlessLayout) {
		
		// The label must exist before backgroundColor is put, since addProperty writes the color
		// to it.
		initializePanel();
		
		// Example: a zone dimension of 1920 by 1080 gives bounds (0, 0, 1920, 1080); the zone
		// position is not used.
		Dimension size = new Dimension(file.getZone().getDimension().getX(), file.getZone().getDimension().getY());
		Rectangle2D bounds = new AttributeMap.SerializableRectangle2D(0, 0, size.getWidth(), size.getHeight());
		putProperty("bounds", bounds);
		putProperty("moveable", false);
		putProperty("selectable", false);
		putProperty("sizeable", false);
		putProperty("backgroundColor", MEditSharedConstants.DARK_GRAY);
		putProperty("onInitAction", initScript);
		putProperty("onLoadAction", loadScript);
		putProperty("onUnloadAction", unloadScript);
		
		// Flushes the property descriptors cached by commons-beanutils so later introspection
		// rebuilds them.
		PropertyUtils.clearDescriptors();
	}
	
	private void initializePanel() {
		panel = new JPanel(new BorderLayout());
		label = new JLabel();
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createLineBorder(MEditSharedConstants.MEDIUM_GRAY, 2));
		panel.add(label, BorderLayout.CENTER);
	}

	public Document getXmlConfigDoc() {
		return null;
	}

	public void updateCellAttributes(Map changes, Map previous) {
	}

	public void initializeCell(DefaultGraphCell cell, Map allChanges) {
		super.initializeCell(cell, allChanges);
		
		// The same locks the constructor put as properties, applied here to the graph cell's own
		// attributes.
		GraphConstants.setMoveable(cell.getAttributes(), false);
		GraphConstants.setSelectable(cell.getAttributes(), false);
		GraphConstants.setSizeable(cell.getAttributes(), false);
		
		Dimension size = new Dimension(file.getZone().getDimension().getX(), file.getZone().getDimension().getY());
		Rectangle2D bounds = new AttributeMap.SerializableRectangle2D(0, 0, size.getWidth(), size.getHeight());
		GraphConstants.setBounds(cell.getAttributes(), bounds);
		// Re-puts the background and scripts so the label and headlessLayout receive the current
		// field values.
		putProperty("backgroundColor", MEditSharedConstants.DARK_GRAY);
		putProperty("onInitAction", initScript);
		putProperty("onLoadAction", loadScript);
		putProperty("onUnloadAction", unloadScript);
	}
	
	public Object getBean() {
		return headlessLayout;
	}
	
	public Object getValue() {
		return panel;
	}

	/**
	 * Reads the color back from the label, where addProperty stores it.
	 */
	public Color getBackgroundColor() {
		return label.getBackground();
	}
	
	public void setBackgroundColor(Color bgColor) {
		putProperty("backgroundColor", bgColor);
	}
	
	public Object putProperty(Object key, Object value, boolean writeToObject) {
		return addProperty(key, value, false);
	}
	
	private Object addProperty(Object key, Object value, boolean b) {
		Object previousValue = null;
		
		// A null key or value is dropped without touching the map, and null is returned.
		if (key == null || value == null)
			return previousValue;
		
		if (key.equals("backgroundColor")) {
			label.setBackground((Color) value);
			// The layout gets the color as the label reports it after setting, keeping the two in
			// step.
			headlessLayout.setBackgroundColor(label.getBackground());
		} else if (key.equals("onInitAction")) {
			initScript = (OnInitScript) value;
			headlessLayout.setOnInitAction(initScript);
		} else if (key.equals("onLoadAction")) {
			loadScript = (OnLoadScript) value;
			headlessLayout.setOnLoadAction(loadScript);
		} else if (key.equals("onUnloadAction")) {
			unloadScript = (OnUnloadScript) value;
			headlessLayout.setOnUnloadAction(unloadScript);
		} 

		// Every accepted pair, known key or not, lands in the property map; the return is the
		// previous value there, or null.
		previousValue = getProperties().put(key, value);
		return previousValue;
	}
	
	public int getHorizontalResolution() {
		// Scales the head's pixel density to the zone width. Example: 1920 pixels across a 960 mm
		// head is 2 pixels per mm, so a 500 mm zone reports 1000. Without a head the zone width is
		// returned as is.
		if (headUnderZone != null) {
			double headHRes			= headUnderZone.getHorizontalResolution();
			double headWidth 		= headUnderZone.getWidth().getFormattedValue(DimensionFormatType.MM);
			double zoneWidth 		= file.getZone().getDimension().getX();
			double zoneHRes			= (headHRes / headWidth) * zoneWidth;
			return (int) Math.round(zoneHRes);
		}
		return file.getZone().getDimension().getX();
	}

	public int getVerticalResolution() {
		// Same scaling as the horizontal case but using heights; without a head the zone height is
		// returned.
		if (headUnderZone != null) {
			double headVRes 		= headUnderZone.getVerticalResolution();
			double headHeight 		= headUnderZone.getHeight().getFormattedValue(DimensionFormatType.MM);
			double zoneHeight 		= file.getZone().getDimension().getY();
			double zoneVRes			= (headVRes / headHeight) * zoneHeight;
			return (int) Math.round(zoneVRes);
		}
		return file.getZone().getDimension().getY();
	}

	/**
	 * Wraps the zone width unchanged as a millimetre dimension; no rotation is applied.
	 */
	public MEditDimension getRotatedWidth() {
		return new MEditDimension(file.getZone().getDimension().getX(), DimensionFormatType.MM);
	}

	public MEditDimension getRotatedHeight() {
		return new MEditDimension(file.getZone().getDimension().getY(), DimensionFormatType.MM);
	}
	
	public OnInitScript getInitScript() {
		return initScript;
	}

	/**
	 * These setters change only the field; unlike addProperty they do not update headlessLayout or
	 * the property map.
	 */
	public void setInitScript(OnInitScript onInitScript) {
		this.initScript = onInitScript;
	}

	public OnLoadScript getLoadScript() {
		return loadScript;
	}

	public void setLoadScript(OnLoadScript onLoadScript) {
		this.loadScript = onLoadScript;
	}

	public OnUnloadScript getUnloadScript() {
		return unloadScript;
	}

	public void setUnloadScript(OnUnloadScript onUnloadScript) {
		this.unloadScript = onUnloadScript;
	}
	
	private MEditHeadInterface getFirstHeadUnderZone() {
		
		FullscreenZoneBean zoneBean = file.getZone();
		RealCoordinates zonePosition = zoneBean.getPosition();
		RealCoordinates zoneDimension = zoneBean.getDimension();
		// Zone rectangle built from its position and dimension and compared against each head's
		// rectangle below.
		Rectangle2D zoneRect = new Rectangle2D.Double(zonePosition.getX(), zonePosition.getY(), zoneDimension.getX(), zoneDimension.getY());
		
		try {
			BeanDAO<RoomBean> roomDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM);
			// Loads the zone's room by UUID and wraps it so its heads can be listed.
			RoomBean roomBean = roomDAO.retrieve(zoneBean.getRoomUUID());
			RoomZone room = new RoomZoneImpl(roomBean);
			
			List<MEditHeadInterface> heads = room.getHeads();
			if (heads != null) {
				
				MEditHeadInterface head;
				Rectangle2D headRect;
				for (Iterator iterator = heads.iterator(); iterator.hasNext();) {
					head = (MEditHeadInterface) iterator.next();
					// The head rectangle takes the rotated width and height in millimetres, so it
					// follows the head's rotated size.
					headRect = new Rectangle2D.Double(head.getPosition().getX(), head.getPosition().getY(), (double) head.getRotatedWidth().getFormattedValue(DimensionFormatType.MM), (double) head.getRotatedHeight().getFormattedValue(DimensionFormatType.MM));
					// Rectangle2D.intersects needs overlapping interiors, so a head at x 100
					// merely touching zone (0, 0, 100, 100) does not match. The first match in
					// list order wins.
					if (headRect.intersects(zoneRect))
						return head;
				}
			}
		} catch (Exception e) {
			// Any failure, including the room lookup, is logged and yields null, the same as
			// finding no overlapping head.
			logger.error("Could not retreive room with UUID=" + zoneBean.getRoomUUID());
		}
		
		return null;
	}
}
