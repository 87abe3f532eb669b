package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadVertexRenderer;
import com.jgraph.pad.util.JGraphpadMouseAdapter;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphTransferHandler;
import com.briberia.medit.gui.utilities.MEditIconUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;

/**
 * A library pane used for Medit Library items.
 */
public class MEditLibraryPane extends JGraphpadLibraryPane implements
		MouseListener {
	
	/** Default width in pixels for the area allocated for each widget caption. */
	protected int widgetCaptionWidth = 70;

	/** Default width in pixels for the area allocated for each widget. */
	protected int widgetWidth = 70;

	/** Default vertical gap in pixels between two vertical adjacent widget captions. */
	protected int widgetCaptionGap = 10;

	public MEditLibraryPane(JGraphEditor editor, JGraphpadLibrary library,
			String rootPackage) {
		super(editor, library);
		// Each entry is wide enough for both the widget and its caption, 70 + 70 = 140 pixels by
		// default.
		setEntrywidth(widgetCaptionWidth + widgetWidth);
		setVgap(20);

		// Installs the popup menu handler
		addMouseListener(new JGraphpadMouseAdapter(editor, rootPackage) {
		});
		addMouseListener(this);

		MEditLibraryGraphTransferHandler airGraphTransferHandler;
		airGraphTransferHandler = new MEditLibraryGraphTransferHandler();
		// Items dropped onto the library are always received as copies.
		airGraphTransferHandler.setAlwaysReceiveAsCopyAction(true);

		backingGraph = new MEditGraph(library.getGraphLayoutCache());
		((MEditGraph) backingGraph).setHeadless(true);
		backingGraph.setTransferHandler(airGraphTransferHandler);
		backingGraph.putClientProperty(
				JGraphpadVertexRenderer.CLIENTPROPERTY_SHOWFOLDINGICONS,
				new Boolean(false));
		backingGraph.setDragEnabled(true);
		// Double buffering is off because the pane paints the graph views itself.
		backingGraph.setDoubleBuffered(false);

		// Adds a listener that repaints the rendering pane on model change
		backingGraph.getModel().addGraphModelListener(
				new GraphModelListener() {
					public void graphChanged(GraphModelEvent e) {
						revalidate();
						repaint();
					}
				});

		// Adds a listener that repaints the rendering pane on selection change
		backingGraph.getSelectionModel().addGraphSelectionListener(
				new GraphSelectionListener() {
					public void valueChanged(GraphSelectionEvent e) {
						repaint();
					}
				});

		// The action is read from the global editor kit, so MEdit.editor must already be set up
		// when a pane is constructed.
		getActionMap().put("deleteLibEntry",
				MEdit.editor.getKit().getAction("deleteLibEntry"));
		getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "deleteLibEntry");
	}

	public String getDefaultWidgetName() {
		return "Item ";
	}

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		if (antiAliased) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}

		Shape clip = g.getClip();
		CellView[] views = backingGraph.getGraphLayoutCache().getRoots();
		for (int i = 0; i < views.length; i++) {
			// Scales the view of the cell to fit into the width and height
			// of the rendering pane
			Rectangle2D b = views[i].getBounds();
			// The scale fits the cell bounds into the entry. For example, a 280x60 cell with a
			// width of 140 and an entryheight of 60 gives min(0.5, 1.0) = 0.5. A cell of zero
			// width or height divides by zero here.
			double scale = Math.min((widgetWidth + widgetCaptionWidth)
					/ b.getWidth(), entryheight / b.getHeight());

			Rectangle bounds = getBounds(i);
			// The clip rectangle extends 4 pixels left and above the entry and adds 12 to its
			// width and 18 to its height, so the selection border and the caption below the widget
			// fall inside it. Only entries whose rectangle meets the current clip are painted.
			Rectangle clipBounds = new Rectangle((int) bounds.getX() - 4,
					(int) bounds.getY() - 4, entrywidth + 12, entryheight + 18);

			// Only draws the intersection of the clipBounds and the clip of the
			// graphics to reduce (potentially expensive) paint computations
			if (clip.intersects(clipBounds)) {
				String name = null;
				Image icon = null;
				ImageIcon sizedIcon = null;

				Object wrapper = (Object) ((DefaultGraphCell) views[i]
						.getCell()).getUserObject();

				if (wrapper instanceof JGraphpadBusinessObject) {
					JGraphpadBusinessObject jGraphpadBusinessObject = (JGraphpadBusinessObject) wrapper;

					if (jGraphpadBusinessObject != null) {
						name = (String) jGraphpadBusinessObject.getProperty("name");
						
						String iconUri = (String) jGraphpadBusinessObject
								.getProperty("libraryIconUri");
						
						 if (iconUri != null && !iconUri.equals("")) {
							 
						 ImageIcon tempIcon = MEditIconUtilities.getInstance()
								.getImageFromUri(iconUri);
						
								if (tempIcon != null) {
							 
							 sizedIcon = tempIcon;
						
							// Scales the icon to the entry height, keeping its aspect ratio
							int iconWidth = (int) (sizedIcon.getIconWidth() * entryheight)
									/ sizedIcon.getIconHeight();
							int iconHeight = entryheight;

							icon = sizedIcon.getImage().getScaledInstance(
									iconWidth, iconHeight, Image.SCALE_FAST);

							sizedIcon = new ImageIcon(icon);
							}
						}
					}
				}

				if (icon != null) {
					g.drawImage(sizedIcon.getImage(), bounds.x, bounds.y,
							sizedIcon.getIconWidth(), sizedIcon.getIconHeight(), null);
				} else {
					// Draws the view to the graphics using the defined scale
					g2.scale(scale, scale);
					g.translate((int) (bounds.getX() / scale - b.getX()),
							(int) (bounds.getY() / scale - b.getY()));
					paintView(g, views[i]);
					g.translate(
							-(int) (bounds.getX() / scale - b.getX()),
							-(int) (bounds.getY() / scale - b.getY()));
					g2.scale(1.0 / scale, 1.0 / scale);
				}

				// Paints the selection border
				if (getBackingGraph().isCellSelected(views[i].getCell())) {
					g.setColor(backingGraph.getHandleColor());
					g.drawRect(clipBounds.x, clipBounds.y, clipBounds.width,
							clipBounds.height);
				}

				// Draws the caption text
				g.setClip(clip.getBounds().intersection(clipBounds));
				g.setColor(Color.BLACK);
				String label;
				// Unnamed entries get a 1-based position label, such as "Item 3" for index 2.
				if (name == null || name.equals("")) {
					name = getDefaultWidgetName() + (i + 1);
				}
				label = name;
				g.drawString(label, bounds.x, bounds.y + entryheight
						+ widgetCaptionGap);
				g.setClip(clip);
			}
		}
	}

	/**
	 * The library's read-only state takes precedence. The pane's own flag is used only when there
	 * is no library.
	 */
	public boolean isReadOnly() {
		if (library != null) {
			return library.isReadOnly();
		} else {
			return isReadOnly;
		}
	}

	/**
	 * Handlers
	 */
	public void mousePressed(MouseEvent e) { /* empty implementation */
	}

	public void mouseReleased(MouseEvent e) { /* empty implementation */
	}

	public void mouseClicked(MouseEvent e) { /* empty implementation */
	}

	public void mouseEntered(MouseEvent e) { /* empty implementation */
	}

	public void mouseExited(MouseEvent e) { /* empty implementation */
	}

	/**
	 * Returns the preferred size for the pane
	 */
	public Dimension preferredSize() {
		int cnt = backingGraph.getModel().getRootCount();
		// At least one column is used even if PREFERRED_WIDTH is smaller than one entry plus its
		// gap.
		int cols = Math.max(1, PREFERRED_WIDTH / (entrywidth + vgap));
		// Row count is (cnt + 1) / cols with a minimum of 1. For example, 5 entries in 2 columns
		// give 3 rows.
		int rows = Math.max((cnt + 1) / cols, 1);

		return new Dimension(cols * (entrywidth + vgap), rows
				* (entryheight + hgap + widgetCaptionGap));
	}

	public class MEditLibraryGraphTransferHandler extends
			MEditGraphTransferHandler {

		public MEditLibraryGraphTransferHandler() {
			super(null);
		}

		public boolean canImport(JComponent comp, DataFlavor[] flavors) {
			// A read-only library refuses every import, whatever the data flavor.
			return (MEditLibraryPane.this.isReadOnly()) ? false : super.canImport(comp, flavors);
		}

		protected Transferable createTransferable(JComponent c) {
			// The dragging flag is set when an export starts. It is cleared when the export
			// finishes or when data is imported.
			MEditLibraryPane.this.dragging = true;
			return super.createTransferable(c);
		}

		protected void exportDone(JComponent c, Transferable t, int a) {
			MEditLibraryPane.this.dragging = false;
			super.exportDone(c, t, a);
		}

		public boolean importData(JComponent comp, Transferable t) {
			MEditLibraryPane.this.dragging = false;
			return super.importData(comp, t);
		}
	}

}
