/*
 * Draws the system as a JGraph. The file's equipment is one node on the left, each device is a
 * node stacked in a column on the right, and each link is an edge between their ports. Maps from
 * model objects to cells let later events find the cell to rename or remove. setSystemFile tears
 * down the old file's cells and builds the new ones in an order that lets links find both ends.
 * The inner marquee handler lets the user drag from one port to another, and connect turns that
 * into a link added to the system file.
 */
package com.briberia.medit.plugins.system.graph;

import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemFileListener;
import com.briberia.medit.plugins.system.graph.cells.DeviceGraphCell;
import com.briberia.medit.plugins.system.graph.cells.EquipmentGraphCell;
import com.briberia.medit.plugins.system.graph.cells.PortCell;
import com.briberia.medit.plugins.system.graph.cells.SystemLinkCell;
import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.MEditSystemLink;
import com.briberia.medit.plugins.system.model.PortSource;
import com.briberia.medit.plugins.system.model.RouterCardsManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.Port;
import org.jgraph.graph.PortView;

public class SystemGraphPanel extends JPanel implements SystemDocumentTrackerListener, SystemFileListener {
	private static final Log log = LogFactory.getLog(SystemGraphPanel.class);

	/**
	 * Default node size. The height is used for every node; the width only for the equipment and
	 * for a device cell that has no bounds yet.
	 */
	private static int DEFAULT_CELL_WIDTH = 200;
	private static int DEFAULT_CELL_HEIGHT = 100;

	private SystemFile systemFile;
	private JGraph graph;

	/**
	 * Cells for the equipment and for each shown device and link, filled by the add methods and
	 * emptied by the remove methods.
	 */
	private EquipmentGraphCell equipmentCell;
	private Map<MEditDevice, DeviceGraphCell> deviceMap = new HashMap<MEditDevice, DeviceGraphCell>();

	private Map<MEditSystemLink, SystemLinkCell> linkMap = new HashMap<MEditSystemLink, SystemLinkCell>();

	/**
	 * Ports are hidden and JumpToDefaultPort is set, so edges attach to a cell's default port.
	 * Node positions depend on the parent's size, so relayout runs when the panel is shown and,
	 * while visible, when it is resized.
	 */
	public SystemGraphPanel() {
		super(new BorderLayout());

		graph = new SystemGraph();
		graph.getGraphLayoutCache().setSelectsAllInsertedCells(false);
		graph.setJumpToDefaultPort(true);
		graph.setPortsVisible(false);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (isVisible())
					relayout();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				relayout();
			}
		});

		graph.setMarqueeHandler(new MyMarqueeHandler());

		add(graph);
	}

	/**
	 * Removes every cell of the old file before building the new one. The order matters: equipment
	 * first, then devices without per-device relayout, then one relayout, then links, because
	 * linkAdded needs both end cells. equipmentAdded already walks the links, but no device cell
	 * exists yet at that point, so those calls return early; the later loop inserts the edges.
	 */
	@Override
	public void setSystemFile(SystemFile systemFile) {
		SystemFile old = this.systemFile;
		this.systemFile = systemFile;
		if (old != null) {
			old.removeListener(this);
			equipmentRemoved(old.getEquipment());
			for (MEditDevice device: old.getDevices())
				deviceRemoved(device);
			for (MEditSystemLink link: old.getLinks())
				linkRemoved(link);
		}
		if (this.systemFile != null) {
			this.systemFile.addListener(this);
			MEditEquipment equipment = this.systemFile.getEquipment();
			if (equipment != null)
				equipmentAdded(equipment);
			for (MEditDevice device: this.systemFile.getDevices())
				deviceAdded(device, false);

			relayout();

			for (MEditSystemLink link: this.systemFile.getLinks())
				linkAdded(link);

			graph.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Builds one attribute map per cell and applies them all in a single edit of the layout cache.
	 * Devices, sorted by toString, stack 30 px from the parent's right edge, with x clamped at 0
	 * and 150 px per slot. For an 800 px parent and a 200 px cell, x is 570, and the third device
	 * gets y = 50 + 2 × 150 = 350. The equipment sits at x = 20, centred vertically: a 600 px
	 * parent gives y = 300 − 50 = 250.
	 */
	public void relayout() {
		HashMap<Object, Map<?, ?>> nestedMap = new HashMap<Object, Map<?,?>>();

		int pos = 0;
		List<DeviceGraphCell> cellList = new ArrayList<DeviceGraphCell>(deviceMap.values());
		Collections.sort(cellList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});
		for (DeviceGraphCell cell: cellList) {
			Rectangle2D r = graph.getCellBounds(cell);
			int w = (r != null ? (int) r.getWidth() : DEFAULT_CELL_WIDTH);
			int x = getParent().getWidth() - w - 30;
			if (x < 0)
				x = 0;
			int y = 50 + pos * (DEFAULT_CELL_HEIGHT + 50);

			Map<Object, Object> map = new HashMap<Object, Object>();
			GraphConstants.setBounds(map, new Rectangle(x, y, w, DEFAULT_CELL_HEIGHT));
			nestedMap.put(cell, map);
			++pos;
		}

		if (equipmentCell != null) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			int x = 20;
			int y = (getParent().getHeight() / 2) - (DEFAULT_CELL_HEIGHT / 2);
			GraphConstants.setBounds(map, new Rectangle(x, y, DEFAULT_CELL_WIDTH, DEFAULT_CELL_HEIGHT));
			nestedMap.put(equipmentCell, map);

			graph.repaint();
		}

		graph.getGraphLayoutCache().edit(nestedMap);
	}

	@Override
	public void deviceAdded(MEditDevice device) {
		deviceAdded(device, true);
	}

	/**
	 * Ignores a device already shown and any device that isInternalPhysicalRouter accepts. Such
	 * devices get no cell, so linkAdded skips their links too. The relayout flag lets
	 * setSystemFile add many devices and lay out once.
	 */
	private void deviceAdded(MEditDevice device, boolean relayout) {
		if (deviceMap.containsKey(device))
			return;

		if (RouterCardsManager.isInternalPhysicalRouter(device))
			return;

		DeviceGraphCell deviceCell = new DeviceGraphCell(device);
		deviceMap.put(device, deviceCell);
		graph.getGraphLayoutCache().insert(deviceCell);

		if (relayout)
			relayout();
	}

	@Override
	public void deviceChanged(MEditDevice device) {
		DeviceGraphCell cell = deviceMap.get(device);
		if (cell != null)
			cell.updateName();
	}

	@Override
	public void deviceRemoved(MEditDevice device) {
		DeviceGraphCell cell = deviceMap.remove(device);
		if (cell != null) {
			removeNode(cell);
			cell.clean();
		}
	}

	/**
	 * Inserts the equipment cell, adds edges for those file links whose device already has a cell,
	 * and relays out.
	 */
	@Override
	public void equipmentAdded(MEditEquipment equipment) {
		equipmentCell = new EquipmentGraphCell(equipment);
		graph.getGraphLayoutCache().insert(equipmentCell);

		for (MEditSystemLink link: systemFile.getLinks())
			linkAdded(link);

		relayout();
	}

	@Override
	public void equipmentRemoved(MEditEquipment equipment) {
		if (equipmentCell != null) {
			removeNode(equipmentCell);
			equipmentCell.clean();

			equipmentCell = null;
		}
	}

	/**
	 * A link gets an edge only when both the equipment cell and the device cell exist; otherwise
	 * it is not stored in linkMap either. The edge always runs from the equipment port to the
	 * device port.
	 */
	@Override
	public void linkAdded(MEditSystemLink link) {
		if (equipmentCell == null)
			return;

		PortCell equipmentPort = equipmentCell.getPort();

		DeviceGraphCell cell = deviceMap.get(link.getDevice());
		if (cell == null)
			return;

		PortCell devicePort = cell.getPort();

		// Insert a new edge between source and target
		SystemLinkCell linkCell = new SystemLinkCell(link);
		linkMap.put(link, linkCell);

		graph.getGraphLayoutCache().insertEdge(linkCell, equipmentPort, devicePort);
	}

	@Override
	public void linkRemoved(MEditSystemLink link) {
		SystemLinkCell cell = linkMap.get(link);
		if (cell != null) {
			removeNode(cell);
			cell.clean();

			linkMap.remove(link);
		}
	}

	/**
	 * Removes the cell together with all its descendants, such as its ports, in one model call.
	 */
	private void removeNode(DefaultGraphCell cell) {
		Object []allDescendants = graph.getDescendants(new Object []{ cell});
		graph.getModel().remove(allDescendants);
	}

	/**
	 * Called when a drag ends on a different port. If either side is the equipment, an
	 * equipment→device link is added to the system file. No edge is inserted here, since edges are
	 * only created in linkAdded. A drag between two non-equipment ports adds nothing and just
	 * repaints to clear the drawn line.
	 */
	public void connect(Port source, Port target) {
		PortSource sourcePortSource = ((PortCell) source).getPortSource();
		PortSource targetPortSource = ((PortCell) target).getPortSource();

		if ((sourcePortSource instanceof MEditEquipment) || (targetPortSource instanceof MEditEquipment)) {
			// only device to router connections
			MEditEquipment equipment;
			MEditDevice device;
			if (sourcePortSource instanceof MEditEquipment) {
				equipment = (MEditEquipment) sourcePortSource;
				device = (MEditDevice) targetPortSource;
			} else {
				device = (MEditDevice) sourcePortSource;
				equipment = (MEditEquipment) targetPortSource;
			}
			MEditSystemLink link = new MEditSystemLink(equipment, device);
			systemFile.addLink(link);

		} else {
			repaint();
		}
	}

	public JGraph getGraph() {
		return graph;
	}

	/**
	 * Takes over marquee selection when the mouse starts on a port. A press records the first
	 * port, a drag draws a rubber-band line with XOR painting, and a release calls connect. The
	 * fields hold this drag state and are all reset to null on every release.
	 */
	private class MyMarqueeHandler extends BasicMarqueeHandler {
		protected Point2D startLoc;
		protected Point2D currentLoc;

		protected PortView currentPort;
		protected PortView firstPort;

		/**
		 * Takes over the mouse event when it happens over a port.
		 */
		@Override
		public boolean isForceMarqueeEvent(MouseEvent e) {
			// The port found here stays in currentPort, which mousePressed reads to decide whether
			// a port drag starts.
			currentPort = getSourcePortAt(e.getPoint());

			if (currentPort == null)
				return false;

			return true;
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// Check Cell handle
			if (currentPort == null)
				super.mousePressed(e);
			else {
				firstPort = currentPort;
				startLoc = graph.toScreen(currentPort.getLocation());
			}
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			// Check Cell handle
			if (startLoc == null) {
				super.mouseDragged(e);
				return;
			}
			// In XOR mode, drawing the same shape again erases it. The old line and highlight are
			// therefore repainted once to remove them, the target is updated, and the new ones are
			// drawn. This happens only when the port under the mouse changes or there is none. The
			// line end snaps to the port's location, or else to the snapped mouse point.
			Graphics g = graph.getGraphics();
			PortView port = getTargetPortAt(e.getPoint());
			if (port == null || port != currentPort) {
				paintConnector(Color.black, graph.getBackground(), g);
				currentPort = port;
				if (currentPort != null)
					currentLoc = graph.toScreen(currentPort.getLocation());
				else
					currentLoc = graph.snap(e.getPoint());
				paintConnector(graph.getBackground(), Color.black, g);
			}
			super.mouseDragged(e);
		}

		/**
		 * Returns the topmost port at the passed location.
		 */
		public PortView getSourcePortAt(Point2D point) {
			return graph.getPortViewAt(point.getX(), point.getY());
		}

		/**
		 * Returns the topmost port at the passed location.
		 */
		protected PortView getTargetPortAt(Point2D point) {
			// Find Port under Mouse in Target Cell
			return graph.getPortViewAt(point.getX(), point.getY());
		}

		/**
		 * Called when the mouse is released.
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			// If Valid Event, Current and First Port
			if (!(e == null || firstPort == null || currentPort == null || firstPort == currentPort)) {
				// Only a drag from one port to a different port connects. Anything else repaints
				// to wipe the XOR drawing.
				connect((Port) firstPort.getCell(), (Port) currentPort.getCell());
				e.consume();
			} else
				graph.repaint();
			currentPort = firstPort = null;
			currentLoc = startLoc = null;
			super.mouseReleased(e);
		}

		/**
		 * Called when the mouse is moved.
		 */
		@Override
		public void mouseMoved(final MouseEvent e) {
			// The hand cursor appears only while ports are visible, and the constructor turns port
			// visibility off.
			if (e != null && getSourcePortAt(e.getPoint()) != null && graph.isPortsVisible()) {
				graph.setCursor(new Cursor(Cursor.HAND_CURSOR));
				e.consume();
			} else
				super.mouseMoved(e);
		}

		/**
		 * Draws in fg, XORed against bg, to highlight the current port and, once a drag has both
		 * ends, the line from the start to the current location.
		 */
		protected void paintConnector(Color fg, Color bg, Graphics g) {

			g.setColor(fg);
			g.setXORMode(bg);
			paintPort(currentPort, graph.getGraphics());

			if (firstPort != null && startLoc != null && currentLoc != null)
				g.drawLine((int) startLoc.getX(), (int) startLoc.getY(), (int) currentLoc.getX(), (int) currentLoc.getY());
		}

		/**
		 * Provided the Graphics to draw the port bounds on.
		 */
		protected void paintPort(PortView port, Graphics g) {
			// Uses the port's own bounds when it has an offset attribute, else the parent cell's
			// bounds. A clone is converted to screen space and grown by 3 px on each side, so a
			// 10×10 box at (100,100) becomes 16×16 at (97,97).
			if (port != null) {
				// Apply Translate to Bounds
				Rectangle2D r = null;
				boolean offset = (GraphConstants.getOffset(port.getAllAttributes()) != null);
				if (offset)
					r = port.getBounds(); // Inside the port
				else
					r = port.getParentView().getBounds(); // Offset Marker
				r = graph.toScreen((Rectangle2D) r.clone());
				// Enlarge the bounds by 3 pixels on each side
				r.setFrame(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r.getHeight() + 6);
				graph.getUI().paintCell(g, port, r, true);
			}
		}
	}
}
