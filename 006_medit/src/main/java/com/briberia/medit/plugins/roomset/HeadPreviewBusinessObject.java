package com.briberia.medit.plugins.roomset;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.factory.MEditEditorNavigator;
import com.briberia.medit.framework.factory.MirandaEditorDiagramPane;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.persistence.dialogs.ThumbnailPreviewPanel;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;
import com.briberia.medit.util.ImageUtil;
import com.briberia.medit.util.MEditDimension;
import com.briberia.medit.util.MEditSharedConstants;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadThumbnailBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;

/**
 * This Class represents the Head preview cell that works as the IDentifier for the Layout Preview
 */
public class HeadPreviewBusinessObject extends MEditBusinessObject implements LayoutResolutionInterface {

	/**
	 * Status texts are read once, when the class loads, so a change of resource bundle after that
	 * is not seen by existing or new previews.
	 */
	private static String PREVIEW_LOADING_MSG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.previewLoadingMsg");
	private static String PREVIEW_LOADED_MSG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.previewLoadedMsg");
	private static String COULD_NOT_LOAD_MSG = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.couldNotLoadPreviewMsg");
	private static String DOUBLE_CLICK_EDIT = JGraphEditorResources.getString("com.briberia.medit.plugins.roomset.doubleClickToEditMsg");
	
	private transient JPanel panel = null;
	private transient JLabel label = null;

	/**
	 * The frame address is handed to the bean lookup, so the thumbnail is read from that frame's
	 * store.
	 */
	private final String frameIp;
	private final MultiHeadLayoutBean layout;
	
	/**
	 * Stays null until the loader thread finishes; the paint code then draws nothing but the
	 * status text over the background.
	 */
	private ImageIcon previewIcon = null;

	private final MEditHead head;
	
	
	/**
	 *  constructor
	 * @param ip
	 */
	public HeadPreviewBusinessObject(String ip, MEditHead head, MultiHeadLayoutBean bean) {
		this.frameIp = ip;
		this.head = head;
		this.layout = bean;
		
		// The panel and label must exist before their font and text are set here, and before the
		// loader thread can write to the label.
		initializePanel();
		
		// The two deriveFont calls run in turn: the first sets the size to 20, the second keeps
		// that size and makes it bold.
		label.setFont(label.getFont().deriveFont(20.0f));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setText(PREVIEW_LOADING_MSG);
		
		// Started last, so the label already shows the loading text when the thread replaces it.
		loadHeadThumbnail();
	}
	

	/**
	 * Load the Head Thumbnail
	 */
	private void loadHeadThumbnail() {
		
		// Runs off the Swing event thread; label text and icon are set from this thread, and a
		// repaint is requested whether the lookup succeeds or fails.
		Runnable loader = new Runnable() {
			public void run() {
				
				// The thumbnail is keyed by layout name plus head id, e.g.
				// "Layout/Main#HeadId=17"; a head with no slot or head number gives "#HeadId=-1".
				String friendlyName = "Layout/" + layout.getFriendlyName() + "#HeadId=" + head.getHeadId().toString();
				try {
					
					// get head thumbnail from DB; quotes in the name are escaped for the query
					List beans = DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADTHUMBNAIL_BEAN, frameIp).getAllBeans("and friendlyName = '" + StringUtils.replace(friendlyName, "'", "''") + "'" + " and path = '" + "/" + layout.getUUID() + "'");
		
					// A null or empty result is treated the same as a failed query; only the first
					// bean is used when more than one matches.
					if (beans != null && beans.size() > 0) {
		
						HeadThumbnailBean headBean = (HeadThumbnailBean) beans.get(0);
						
						previewIcon = new ImageIcon(headBean.getBinary().getBinaryData());
						label.setText(PREVIEW_LOADED_MSG);
					}
					else {
						label.setText(COULD_NOT_LOAD_MSG);
						previewIcon = ThumbnailPreviewPanel.MISSING_IMAGE;
					}
				}
				catch (Exception e) {	
					// Any failure, including a missing binary, ends in the missing-image marker,
					// which the paint code treats as "no image".
					label.setText(COULD_NOT_LOAD_MSG);
					previewIcon = ThumbnailPreviewPanel.MISSING_IMAGE;
				}
				finally {

					// trigger GraphEditor refresh
					JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
					// No graph may have focus when loading ends, so the repaint is skipped then.
					if (graph != null) {
						graph.repaint();
					}
					
					// trigger refresh of NavigatorPanel
					MEditEditorNavigator nav = (MEditEditorNavigator) MEdit.editor.getSettings().getObject(LayoutTaskPanel.KEY_NAVIGATOR);
					// Sets the flag before repainting so the navigator redraws its content rather
					// than a cached view.
					nav.setUpdated(true);
					nav.repaint();
				}
			}
		};
		
		// start loading thread
		Thread loadThread = new Thread(loader);
		// set min priority
		loadThread.setPriority(Thread.MIN_PRIORITY);
		// Minimum priority keeps thumbnail loading from competing with the editor's own work.
		loadThread.start();
	}

	/**
	 * Initializes the cell
	 */
	public void initializeCell(DefaultGraphCell cell, Map elem) {
		// The bounds can only be written once the superclass has bound the cell.
		super.initializeCell(cell, elem);
		updateBounds();
	}

	/**
	 * Updates the Bounds of a Cell
	 */
	protected void updateBounds() {
		// If not initialized yet, returns
		if (getCell() == null) {
			return;
		}

		// gets the bounds from the rotated size AND scale from monitor resolution
		Rectangle2D bounds = getBounds();
		
		// Stores the computed bounds on the cell, so head size and position in the graph follow
		// the head and not user edits.
		GraphConstants.setBounds(getCell().getAttributes(), bounds);
	}

	/**
	 * Initializes the Container panel and the overlay label
	 */
	private void initializePanel() {

		panel = new JPanel(new BorderLayout());
		
		// Paints the cell itself: background, thumbnail scaled into the cell bounds, then a status
		// banner and a cross. It needs the cell set, since it reads the cell's bounds.
		label = new JLabel() {
			protected void paintComponent(Graphics g) {
				
				Rectangle2D rect = GraphConstants.getBounds(getCell().getAttributes());
				
				g.setColor(getBackground());
				g.fillRect(0, 0, (int) rect.getWidth(), (int) rect.getHeight());
				
				// The missing-image marker is compared by identity and skipped, so an unloaded
				// head shows only background and cross.
				if (previewIcon != null && previewIcon != ThumbnailPreviewPanel.MISSING_IMAGE) {
					ImageUtil.drawImage(g, rect, previewIcon.getImage(), previewIcon.getIconWidth(), previewIcon.getIconHeight(), 0);
				}
	
				String previewStatus = getText();
				
				// The cross and both text lines appear only while a status text is set; an empty
				// text leaves just the image.
				if (!StringUtils.isEmpty(previewStatus)) {
					
					Font statusFont  = new Font("Tahoma", Font.BOLD, 50);
					
					g.setFont(statusFont);
		            Graphics2D g2d = (Graphics2D)g;
		            FontRenderContext frc = g2d.getFontRenderContext();
		            
		            TextLayout textTl = new TextLayout(previewStatus, statusFont, frc);
					Shape statusGv = textTl.getOutline(null);
		            Rectangle statusTextBounds = statusGv.getBounds();
			            		            
		            // Centres the text: for a 400 by 300 cell and text 120 wide and 40 high, x2 =
		            // 140 and the baseline y2 = 170.
		            int x2 = (int)rect.getWidth() / 2 - (statusTextBounds.width / 2);
		            int y2 = (int)rect.getHeight() / 2 + (statusTextBounds.height / 2);
					
					// translucent
		            Color bgColor = new Color(255, 255, 255, 150);
		            g.setColor(bgColor);
		            // The banner starts 2 pixels above the text top and is 15 wider and 6 taller
		            // than the text, to leave a margin around it.
		            g.fillRect(x2, y2 - statusTextBounds.height - 2, statusTextBounds.width + 15, statusTextBounds.height + 6);
					
		            // draw a cross over the cell, leaving out the text box
		            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		            
		            Shape oldClip = g2d.getClip();
		            Stroke oldStroke = g2d.getStroke();
		            
		            // The banner rectangle is cut out of the clip, so the 20-pixel cross lines do
		            // not cross the status text.
		            Area area = new Area(oldClip);
		            area.subtract(new Area(new Rectangle(x2, y2 - statusTextBounds.height - 2, statusTextBounds.width + 15, statusTextBounds.height + 6)));
		            
		            g2d.setClip(area);
		            
		            g2d.setStroke(new BasicStroke(20f));
		            g.drawLine(0, 0, (int)rect.getWidth(), (int)rect.getHeight());
		            g.drawLine(0, (int)rect.getHeight(), (int)rect.getWidth(), 0);
		            
		            // Clip and stroke are put back before the text is drawn, so the text and later
		            // painting on this Graphics are not limited to the clipped area.
		            g2d.setClip(oldClip);
		            
		            g2d.setStroke(oldStroke);
		            
		            // Four black copies, offset by 2 pixels diagonally, make an outline so the
		            // white text reads on any thumbnail.
		            g2d.setColor(Color.BLACK);
		            g2d.drawString(previewStatus, x2 - 2, y2 - 2);
		            g2d.drawString(previewStatus, x2 - 2, y2 + 2);
		            g2d.drawString(previewStatus, x2 + 2, y2 + 2);
		            g2d.drawString(previewStatus, x2 + 2, y2 - 2);
		            
		            g.setColor(Color.WHITE);
		            g.drawString(previewStatus, x2, y2);
		            
		            // second line - double click for editing
		            int y3 = y2 + statusTextBounds.height + 6;
		            
		            String doubleClickStr = DOUBLE_CLICK_EDIT;
					Font doubleClickFont  = new Font("Tahoma", Font.BOLD, 20);
					
					g.setFont(doubleClickFont);
		           
		            TextLayout doubleClickTl = new TextLayout(doubleClickStr, doubleClickFont, frc);
					Shape doubleClickGV = doubleClickTl.getOutline(null);
		            Rectangle doubleClickTextBounds = doubleClickGV.getBounds();
		            
		            int x3 = (int)rect.getWidth() / 2 - (doubleClickTextBounds.width / 2);
		            
		            g.setColor(bgColor);
		            g.fillRect(x3 - 2, y3 - doubleClickTextBounds.height - 2, doubleClickTextBounds.width + 5, doubleClickTextBounds.height + 6);
		            
		            g2d.setColor(Color.BLACK);
		            g2d.drawString(doubleClickStr, x3 - 2, y3 - 2);
		            g2d.drawString(doubleClickStr, x3 - 2, y3 + 2);
		            g2d.drawString(doubleClickStr, x3 + 2, y3 + 2);
		            g2d.drawString(doubleClickStr, x3 + 2, y3 - 2);
		            
		            g.setColor(Color.WHITE);
		            g.drawString(doubleClickStr, x3, y3);
				}
			}
		};
		
		// Must be opaque so the background fill covers the cell.
		label.setOpaque(true);
		label.setForeground(Color.WHITE);

		label.setBackground(MEditSharedConstants.DARK_GRAY);
		
		Border border = BorderFactory.createLineBorder(MEditSharedConstants.MEDIUM_GRAY, 2);
		label.setBorder(border);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		panel.add(label, BorderLayout.CENTER);
	}

	public void updateCellAttributes(Map elem, Map graphAttributes) {
		// No Additional attributes required
	}

	/**
	 * @return Returns null
	 */
	public Document getXmlConfigDoc() {
		// No configuration available
		return null;
	}

	/**
	 * Converts the rotated head size and position from millimetres to pixels at the graph's
	 * highest pixel density, rounded to whole pixels.
	 */
	private Rectangle2D getBounds() {
		
		double headWidthDouble = head.getRotatedWidth().getFormattedValue(DimensionFormatType.MM);
		double headHeightDouble = head.getRotatedHeight().getFormattedValue(DimensionFormatType.MM);
		
		double graphResolution = getGraphModel().getHighestPxPerInch();
		
		double ratio = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, graphResolution);
		
		double headWidth = headWidthDouble * ratio;
		double headHeight = headHeightDouble * ratio;

		// Only the size is swapped by rotation; the position is used as stored.
		double headX =  head.getPosition().getX() * ratio;
		double headY = head.getPosition().getY() * ratio;
		
		final Rectangle2D bounds = new AttributeMap.SerializableRectangle2D();
		bounds.setRect(Math.round(headX), Math.round(headY), Math.round(headWidth), Math.round(headHeight));
		
		return bounds;
	}
	
	/**
	 * Returns the Panel; this method will be transparently called by the JGraph classes as rendering target
	 */
	public Object getValue() {
		return panel;
	}

	/**
	 * Sets the Panel
	 */
	public void setValue(Object panel) {
		// Anything that is not a JPanel is ignored, so the rendered value cannot be replaced by
		// another type.
		if (panel instanceof JPanel) {
			this.panel = (JPanel) panel;
		}
	}

	/**
	 * Can the head business object be inserted into the graph?
	 * @param graph The graph
	 * @return <code>false</code>, head business objects cannot be placed on a graph
	 */
	public boolean canInsert(JGraph graph) {
		return false;	
	}
	
	/**
	 * Can the head business object be moved withing the graph? A head cannot be moved withing the graph by the user
	 * @return <code>false</code>, heads cannot be moved by the user
	 */
	public boolean canMove() {
		return false;
	}

	/** 
	 * Can the head business object be deleted from the graph?
	 * @return <code>false</code>, heads cannot be deleted by the user
	 */
	public boolean canDelete() {
		return false;
	}
		
	/** 
	 * Can the head business object be aligned within a group?
	 * @return <code>false</code>, heads cannot be aligned within a group
	 */
	public boolean canAlign(){
		return false;
	}
	
	/** 
	 * Can the zorder of the head business object be changed?
	 * @return <code>false</code>, heads cannot be moved in zedorder
	 */
	public boolean canChangeOrder() {
		return false;
	}

	/** 
	 * Returns the level of the head business object 
	 * @return the level of this business object
	 */
	public int getLevel() {
		return 1;
	}

	/** 
	 * Can the head business object be groupped within a group?
	 * @return <code>false</code>, heads cannot be groupped within a group
	 */
	public boolean canGroup() {
		return false;
	}
	
	/** 
	 * Returns the bean of the head business object 
	 * @return the bean associated with this business object
	 */
	public Object getBean() {
		return head;
	}
	
	/** 
	 * Returns the horizontal resolution
	 * @return the horizontal resolution of the head rendered into this element
	 */
    public int getHorizontalResolution() {
    	return head.getHorizontalResolution();
    }

    /** 
	 * Returns the vertical resolution
	 * @return the vertical resolution of the head rendered into this element
	 */
    public int getVerticalResolution() {
    	return head.getVerticalResolution();
    }

    public MEditDimension getRotatedHeight() {
    	return head.getRotatedHeight();
    }
    
    public MEditDimension getRotatedWidth() {
    	return head.getRotatedWidth();
    }
}
