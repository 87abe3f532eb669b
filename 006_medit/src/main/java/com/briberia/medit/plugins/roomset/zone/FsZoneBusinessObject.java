/*
 * Wraps a FullscreenZoneBean as an editor graph object whose cell shows a Swing panel holding a
 * centred label with a titled border. The bean keeps size and position in the unit
 * MirandaEditorDiagramPane calls MM. updateBounds multiplies those by a pixel ratio taken from the
 * graph model's highest pixels per inch to set the cell bounds. getDimension and getPosition
 * divide cell bounds back into bean units. Property changes go through putProperty, which copies
 * them into the bean and recomputes the bounds, while cell edits come back through
 * updateCellAttributes. Editing rights depend on whether the current context is a RoomTaskPanel,
 * and resolutions scale with the first head the zone overlaps.
 */
package com.briberia.medit.plugins.roomset.zone;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.graph.JGraphpadHeavyweightRenderer;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MirandaEditorDiagramPane;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.roomset.RoomPlugin;
import com.briberia.medit.plugins.roomset.RoomTaskPanel;
import com.briberia.medit.util.MEditDimension;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.beanutils.PropertyUtils;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;

public class FsZoneBusinessObject extends MEditBusinessObject implements LayoutResolutionInterface {

	public static final String PATH_ZONEIMAGE = "/com/briberia/medit/images/head_normal.png";
	
	// Register the bean info before any other static initialization
	static {
		// Static initializers run in textual order, so this runs before UNASSIGNED_ZONE_NAME is
		// resolved; it puts this package first on the Introspector search path so
		// FullscreenZoneBeanBeanInfo decides which bean properties are shown.
		FullscreenZoneBeanBeanInfo.updateInstrospector();
	}
	
	/**
	 * Resolved once from the editor resources and given as the name of every zone built by the
	 * no-argument constructor.
	 */
	private final static String UNASSIGNED_ZONE_NAME = JGraphEditorResources.getString("zone.unassignedName");
	
	private static final String DIMENSION_TAG = "dimension";
	private static final String POSITION_TAG = "position";
	private static final String NAME_TAG = "friendlyName";
	/**
	 * Alpha 0 keeps the label background fully see-through even though the label is set opaque.
	 */
	private static final Color ZONE_BACKGROUND_COLOR = new Color(255,255,255,0);
	private static final Color ZONE_BORDER_COLOR = new Color(50,50,50,255);
	
	/**
	 * The zone's persistent data; putProperty writes into it and updateBounds, the resolution
	 * getters and clone read from it.
	 */
	transient FullscreenZoneBean bean;
	
	private transient JPanel panel = null;
	private transient JLabel label = null;
	/**
	 * Only the bean-wrapping constructor sets this, so for new and cloned zones it stays null and
	 * the resolution getters fall back to the bean dimension.
	 */
	private transient MEditHead headUnderZone = null;

	/**
	 * Builds a fresh zone with a new UUID, the unassigned name, a 100 by 100 size at origin 0,0,
	 * then the shared initialization.
	 */
	public FsZoneBusinessObject() {
		super();
		
		//Create a new FsZone bean
		bean = createZone();
		
		bean.setFriendlyName(UNASSIGNED_ZONE_NAME);		
		bean.setDimension(new RealCoordinates(100,100));
		bean.setPosition(new RealCoordinates(0,0));

		
		initialize();
	}
	
	/**
	 * Asks the fullscreen-zone DAO for a new UUID; if that throws, the error is logged and null is
	 * returned instead of a bean.
	 */
	private FullscreenZoneBean createZone(){
		FullscreenZoneBean bean = null;
		try {
			String uuid = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FULLSCREEN_ZONE).generateUUID();
			bean = new FullscreenZoneBean();
			bean.setUUID(uuid);
		}
		catch (Exception e){
			logger.error("unable to create a zone instance");
		}
		
		return bean;
	}
	
	/**
	 * The panel and label must exist before initializeProperties, because putProperty writes the
	 * border title onto the label.
	 */
	private void initialize() {
		initializePanel();
		// With no cell attached, updateBounds returns at once until initializeCell supplies one.
		setCell(null);
		setToolName("zoneTool");
		
		try {
			// Clears the commons-beanutils descriptor cache so the bean's properties are read
			// again through the Introspector and its updated search path.
			PropertyUtils.clearDescriptors();
			initializeProperties(bean);
		} catch (Exception e) {
			logger.error("Error while initializing ZoneBusinessObject.", e);
		}	
	}
	
	/**
	 * Wraps a stored bean; the head lookup needs the bean's position, dimension and room UUID, so
	 * it runs before initialize.
	 */
	public FsZoneBusinessObject(FullscreenZoneBean bean){
		super();
		this.bean = bean;
		headUnderZone = getFirstHeadUnderCurrentZone();
		
		initialize();
	}
	
	private void initializePanel() {
		panel = new JPanel(new BorderLayout());
		label = new JLabel();
		label.setOpaque(true);
		label.setForeground(Color.WHITE);
		label.setBackground(ZONE_BACKGROUND_COLOR);
		label.setHorizontalAlignment(JLabel.CENTER);
		panel.add(label,BorderLayout.CENTER);
	}
	
	
	/**
	 * Converts bean units to cell pixels; for example, with a pixel ratio of 2, a 100 by 50
	 * dimension at position 10,20 becomes bounds 20,40 with size 200 by 100.
	 */
	protected void updateBounds() {
		if (getCell()==null)
			return;
		
			if (bean.getDimension() != null && bean.getPosition() != null) {
				double highestPxPerInch = getGraphModel().getHighestPxPerInch();
				double pixelRatio = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, highestPxPerInch);
				double m_Width = bean.getDimension().getX() * pixelRatio;
				double m_Height = bean.getDimension().getY() * pixelRatio;
				
				double m_X = 0;
				double m_Y = 0;
				// In a headless model only the size is scaled, and the cell is anchored at 0,0.
				if (!getGraphModel().isHeadless()){
					m_X = bean.getPosition().getX() * pixelRatio;
					m_Y = bean.getPosition().getY() * pixelRatio;
				}
				
				// The serializable rectangle class lets the bounds travel with the cell
				// attributes; the values are rounded to whole pixels.
				Rectangle2D bounds = new AttributeMap.SerializableRectangle2D();
				bounds.setRect(Math.round(m_X), Math.round(m_Y), Math.round(m_Width), Math.round(m_Height));
				GraphConstants.setBounds(getCell().getAttributes(), bounds);
			}
	}

	//	return the xml configuration document of the fullscreen zones
	public Document getXmlConfigDoc() {

		// Casts the editor settings to MirandaEditorSettings and returns the document stored under
		// the key FSZONE_CONFIG.
		return ((MirandaEditorSettings)RoomPlugin.getEditor().getSettings()).getDocument("FSZONE_CONFIG");
	}
	/**
	 * Acts only when the change carries bounds; the new bounds are read from the cell itself,
	 * which already holds them, and are turned into dimension and position properties.
	 */
	public void updateCellAttributes(Map updatedMap, Map attributes) {
		Rectangle2D originalBounds = GraphConstants.getBounds(updatedMap);
		
		if(originalBounds != null){
			
			Rectangle2D newBounds = GraphConstants.getBounds(getCell().getAttributes());
			updateBoundProperties(newBounds, originalBounds);
		}
	}
	
	/**
	 * Each putProperty call below syncs the bean and reruns updateBounds, so the cell is snapped
	 * to the rounded bean values; failures are printed, not rethrown.
	 */
	private void updateBoundProperties(Rectangle2D newBounds, Rectangle2D originalBounds){
		Rectangle2D validBounds = getValidGraphCellBounds(newBounds, originalBounds);
		
		try {
			putProperty(DIMENSION_TAG, getDimension(validBounds));
			putProperty(POSITION_TAG, getPosition(validBounds));				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inverse of updateBounds: with a pixel ratio of 2, a 201-pixel width gives 100.5, which
	 * Math.round turns into 101.
	 */
	private RealCoordinates getDimension(Rectangle2D bounds){
		double highestPxPerInch = getGraphModel().getHighestPxPerInch();
		double pixelRatio = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, highestPxPerInch);
		double width = bounds.getWidth() / pixelRatio;
		double height = bounds.getHeight() / pixelRatio;
		int widthInt = new Long(Math.round(width)).intValue();
		int heightInt = new Long(Math.round(height)).intValue();
		return new RealCoordinates(widthInt, heightInt);				
	}
	
	/**
	 * Same conversion as getDimension, applied to the cell's top-left corner instead of its size.
	 */
	private RealCoordinates getPosition(Rectangle2D bounds){
		double highestPxPerInch = getGraphModel().getHighestPxPerInch();
		double pixelRatio = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, highestPxPerInch);
		double x = bounds.getX() / pixelRatio;
		double y = bounds.getY() / pixelRatio;
		int xInt = new Long(Math.round(x)).intValue();
		int yInt = new Long(Math.round(y)).intValue();
		return new RealCoordinates(xInt, yInt);		
	}
	
	/**
	 * Returns the proposed bounds unchanged; the original bounds do not constrain them.
	 */
	private Rectangle2D getValidGraphCellBounds(Rectangle2D newBounds, Rectangle2D originalBounds) {
		return newBounds;
	}

	public Object getBean(){
		return bean;
	}
	
	/**
	 * The panel is the cell's value, so the graph renders it for this zone.
	 */
	public Object getValue() {
		return panel;
	}
	
	/**
	 * Any value that is not a JPanel is ignored, leaving the current panel in place.
	 */
	public void setValue(Object value) {
		if (value instanceof JPanel){
			panel = (JPanel)value;
		}
		
	}
	
	//Override cloning
	public Object clone() {
		// Whichever path builds the copy, it then gets a fresh bean with a new UUID and the same
		// dimension, position and name objects, so the copy is stored as a separate zone.
		FsZoneBusinessObject bo;
		try {
			bo = (FsZoneBusinessObject) super.clone();
		} catch (Exception e) {
			logger.warn("cloning failed creating a brand new zone busines object");
			bo = new FsZoneBusinessObject();
			if (isComponent()) {
				Object value = getValue();
				if (value instanceof JGraphpadHeavyweightRenderer) {
					bo.setValue(((JGraphpadHeavyweightRenderer) value).clone());
				}
			}
		}
		
		bo.bean = createZone();
		bo.bean.setDimension(bean.getDimension());
		bo.bean.setPosition(bean.getPosition());
		bo.bean.setFriendlyName(bean.getFriendlyName());
		// super.clone copies the panel and label references; initialize replaces them so the copy
		// does not share Swing components with the original.
		bo.initialize();
		
		return bo;
	}

	/**
	 * The parent stores the value first, so the bean is filled from getProperty. A null name or
	 * value skips the sync. The name case titles the label with the bean's current friendly name
	 * rather than with the new value.
	 */
	public Object putProperty(Object properyName, Object value, boolean checkEquals) {
		Object returnedObject = super.putProperty(properyName, value, checkEquals);
		
		if ((properyName != null) && (value != null)) {
			try {
				
				// Keep the bean and the label in sync with the changed property
				if(properyName.equals(DIMENSION_TAG)) {
					RealCoordinates dimension = (RealCoordinates)getProperty(DIMENSION_TAG);
					bean.setDimension(dimension);
				}
				else if(properyName.equals(POSITION_TAG)) {
					RealCoordinates position = (RealCoordinates)getProperty(POSITION_TAG);
					bean.setPosition(position);
				}
				else if(properyName.equals(NAME_TAG)) {
					String extraTitle = "FSZone: "+bean.getFriendlyName();
					Font font = new Font("SansSerif", Font.PLAIN, 10);
					Border border = BorderFactory.createLineBorder(ZONE_BORDER_COLOR);
					label.setBorder(BorderFactory.createTitledBorder(border, extraTitle, TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,font,ZONE_BORDER_COLOR));
				}
				// Runs after every non-null property change, so the cell bounds always follow the
				// bean; this does nothing while no cell is attached.
				updateBounds();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnedObject;
	}
	
	/**
	 * Outside room mode the cell is locked against moving and selection. If bounds are present,
	 * they are converted to bean units and written back, then turned into rounded pixels again.
	 */
	public void initializeCell(DefaultGraphCell cell, Map attributes) {
		super.initializeCell(cell, attributes);
		//Set movable attribute depending on room mode
		if(!isRoomMode()) {
			GraphConstants.setMoveable(cell.getAttributes(), false);
			GraphConstants.setSelectable(cell.getAttributes(), false);
		}
		
		if (getCell() != null) {
			Rectangle2D currentBounds = GraphConstants.getBounds(cell.getAttributes());
			if(currentBounds != null){
				Rectangle2D validBounds = getValidGraphCellBounds(currentBounds, null);
				putProperty(DIMENSION_TAG, getDimension(validBounds));
				putProperty(POSITION_TAG, getPosition(validBounds));
			}
			updateBounds();
		}
	}
	
	/**
	 * Static so other code can test the mode without an instance; canInsert and canEditCellView
	 * rely on it.
	 */
	public static boolean isRoomMode() {
		if (ContextManager.getInstance().getCurrentContext() instanceof RoomTaskPanel)
			return true;
		return false;
	}

	public boolean canInsert(JGraph graph) {
		if (isRoomMode())
			return true;
		return false;
	}

	public boolean canMove() {
		return canEditCellView();
	}

	public boolean canDelete() {
		return canEditCellView();
	}

	public boolean canAlign() {
		return canEditCellView();
	}

	public boolean canChangeOrder() {
		return canEditCellView();
	}

	public int getLevel() {
		return 1;
	}

	public boolean canGroup() {
		return canEditCellView();
	}

	private boolean canEditCellView() {
		if (isRoomMode())
			return true;
		return false;
	}

	/**
	 * Scales the head's pixels per bean unit to the zone width; for example, a head 1920 pixels
	 * over 480 mm gives 4 per mm, so a 100 mm zone returns 400. With no head, the raw width is
	 * returned.
	 */
	public int getHorizontalResolution() {
		if (headUnderZone != null){			
			return (int) Math.round(
					headUnderZone.getHorizontalResolution() / headUnderZone.getWidth().getFormattedValue(DimensionFormatType.MM) * bean.getDimension().getX());
		}
		return bean.getDimension().getX();
	}

	/**
	 * Same scaling on the vertical axis; for example, a head 1080 pixels over 270 mm with a 50 mm
	 * zone tall returns 200.
	 */
	public int getVerticalResolution() {
		if (headUnderZone != null)
			return (int) Math.round(headUnderZone.getVerticalResolution() / headUnderZone.getHeight().getFormattedValue(DimensionFormatType.MM) * bean.getDimension().getY());
		return bean.getDimension().getY();
	}

	public MEditDimension getRotatedWidth() {
		//Fscreen zones are never rotated.
		return new MEditDimension(bean.getDimension().getX(), DimensionFormatType.MM);
	}

	public MEditDimension getRotatedHeight() {
		//Fscreen zones are never rotated.
		return new MEditDimension(bean.getDimension().getY(), DimensionFormatType.MM);		
	}

	/**
	 * Compares rectangles in bean units against each head of the zone's room, taken from the
	 * stored room, and returns the first one that intersects, so list order decides among
	 * overlapping heads. Any exception is logged and null is returned.
	 */
	private MEditHead getFirstHeadUnderCurrentZone() {
		Rectangle2D.Double zoneRect = new Rectangle2D.Double(bean.getPosition().getX(),bean.getPosition().getY(),bean.getDimension().getX(),bean.getDimension().getY());
		
		try {
			RoomBean roomBean = (RoomBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(bean.getRoomUUID());
			RoomZoneImpl room = new RoomZoneImpl(roomBean);
			List heads = room.getHeads();
			// A room with no head list yields no head, and the resolutions fall back to the zone
			// size.
			if(heads == null) return null;
			Iterator it = heads.iterator();
			while(it.hasNext()) {
				MEditHead proposedHead = (MEditHead) it.next();
				Rectangle2D.Double headRect = new Rectangle2D.Double(proposedHead.getPosition().getX(),proposedHead.getPosition().getY(),proposedHead.getRotatedWidth().getFormattedValue(DimensionFormatType.MM),proposedHead.getRotatedHeight().getFormattedValue(DimensionFormatType.MM));
				if (headRect.intersects(zoneRect)){
					return proposedHead;
				}
			}
		}
		catch (Exception e) {
			logger.error("Could not retreive room with UUID="+bean.getUUID());
		}
		return null;
	}	
	/**
	 * Shows the friendly name whenever a bean is present, else the inherited text.
	 */
	public String toString(){
		if (bean !=null)
			return bean.getFriendlyName();
		return super.toString();
	}
}
