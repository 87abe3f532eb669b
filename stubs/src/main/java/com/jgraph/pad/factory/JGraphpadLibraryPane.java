/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: shows the entries of a library (the root cells of its
 * layout cache) in a grid, lets the user select them, drag them out and drop cells in, through
 * the transfer handler of the backing graph that holds the library's cells.
 */
package com.jgraph.pad.factory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphTransferHandler;
import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.graph.JGraphpadGraph;
import com.jgraph.pad.util.JGraphpadTreeModelAdapter;

public class JGraphpadLibraryPane extends JComponent {

	/** Width the pane asks for when it is laid out. */
	public static int PREFERRED_WIDTH = 200;

	protected JGraphEditor editor;

	protected JGraphpadLibrary library;

	/** Graph on the library's layout cache; it holds the selection and transfers the cells. */
	protected JGraph backingGraph;

	protected int entrywidth = 60, entryheight = 40, vgap = 10, hgap = 10;

	protected boolean antiAliased = true, isReadOnly = false, dragging = false;

	protected CellRendererPane rendererPane = new CellRendererPane();

	public JGraphpadLibraryPane(JGraphEditor editor, JGraphpadLibrary library) {
		this.editor = editor;
		this.library = library;
		backingGraph = new JGraphpadGraph(library.getGraphLayoutCache());
		backingGraph.setTransferHandler(new GraphTransferHandler());
		// A change of the entries (a drop, a removal) makes the library modified.
		library.getModel().addGraphModelListener(e -> editor.getModel().setModified(library, true));
		add(rendererPane);
		setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				TransferHandler th = backingGraph.getTransferHandler();
				return (th instanceof GraphTransferHandler && !backingGraph.isSelectionEmpty())
						? ((GraphTransferHandler) th).createTransferableForGraph(backingGraph) : null;
			}

			protected void exportDone(JComponent source, Transferable data, int action) {
				dragging = false;
			}

			public boolean canImport(JComponent comp, DataFlavor[] flavors) {
				return !isReadOnly() && !dragging && backingGraph.getTransferHandler().canImport(backingGraph, flavors);
			}

			public boolean importData(JComponent comp, Transferable t) {
				return backingGraph.getTransferHandler().importData(backingGraph, t);
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				Object cell = getCellAt(e.getX(), e.getY());
				if (cell == null) {
					backingGraph.clearSelection();
				} else if (e.isControlDown() || e.isShiftDown()) {
					backingGraph.addSelectionCell(cell);
				} else if (!backingGraph.isCellSelected(cell)) {
					backingGraph.setSelectionCell(cell);
				}
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
				if (!dragging && !backingGraph.isSelectionEmpty()) {
					dragging = true;
					getTransferHandler().exportAsDrag(JGraphpadLibraryPane.this, e, TransferHandler.COPY);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		setFocusable(true);
	}

	public JGraphpadLibrary getLibrary() {
		return library;
	}

	public JGraph getBackingGraph() {
		return backingGraph;
	}

	public boolean isReadOnly() {
		return isReadOnly || (library != null && library.isReadOnly());
	}

	public boolean isSelectionEmpty() {
		return backingGraph.isSelectionEmpty();
	}

	/** Removes the selected entries from the library, unless it is read-only. */
	public void removeEntry() {
		if (!isReadOnly() && !isSelectionEmpty()) {
			backingGraph.getGraphLayoutCache().remove(backingGraph.getSelectionCells(), true, true);
			editor.getModel().setModified(library, true);
			repaint();
		}
	}

	public void setEntrywidth(int width) {
		entrywidth = width;
		revalidate();
	}

	public void setEntryheight(int height) {
		entryheight = height;
		revalidate();
	}

	public void setVgap(int gap) {
		vgap = gap;
		revalidate();
	}

	protected int getColumns() {
		return Math.max(1, (Math.max(getWidth(), PREFERRED_WIDTH) - hgap) / (entrywidth + hgap));
	}

	/** Returns the rectangle of the entry with the given index. */
	public Rectangle getBounds(int index) {
		int cols = getColumns();
		return new Rectangle(hgap + (index % cols) * (entrywidth + hgap), vgap + (index / cols) * (entryheight + vgap),
				entrywidth, entryheight);
	}

	/** Returns the cell of the entry at the point, or null. */
	public Object getCellAt(int x, int y) {
		CellView[] views = backingGraph.getGraphLayoutCache().getRoots();
		for (int i = 0; i < views.length; i++) {
			if (getBounds(i).contains(x, y)) {
				return views[i].getCell();
			}
		}
		return null;
	}

	/** Returns the size of the grid of entries; JComponent.getPreferredSize asks this. */
	public Dimension preferredSize() {
		int count = backingGraph.getGraphLayoutCache().getRoots().length;
		int rows = Math.max(1, (count + getColumns() - 1) / getColumns());
		return new Dimension(PREFERRED_WIDTH, vgap + rows * (entryheight + vgap));
	}

	/** Draws each entry scaled into its rectangle, with a border around selected ones. */
	public void paint(Graphics g) {
		if (antiAliased) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		CellView[] views = backingGraph.getGraphLayoutCache().getRoots();
		for (int i = 0; i < views.length; i++) {
			Rectangle r = getBounds(i);
			Rectangle2D b = views[i].getBounds();
			double scale = Math.min(r.width / Math.max(1, b.getWidth()), r.height / Math.max(1, b.getHeight()));
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(r.x, r.y);
			g2.scale(scale, scale);
			g2.translate(-b.getX(), -b.getY());
			paintView(g2, views[i]);
			g2.dispose();
			if (backingGraph.isCellSelected(views[i].getCell())) {
				g.setColor(Color.BLUE);
				g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
			}
		}
	}

	/** Paints the view's renderer at the view's bounds. */
	protected void paintView(Graphics g, CellView view) {
		Rectangle b = view.getBounds().getBounds();
		Component c = view.getRendererComponent(backingGraph, false, false, false);
		rendererPane.paintComponent(g, c, this, b.x, b.y, b.width, b.height, true);
	}

	/** Creates a tabbed pane with a library pane for each library in the document model. */
	public static class FactoryMethod extends JGraphEditorFactoryMethod {

		public static String NAME = "createLibraryPane";

		protected JGraphEditor editor;

		public FactoryMethod(JGraphEditor editor) {
			super(NAME);
			this.editor = editor;
		}

		public Component createInstance(Node configuration) {
			JTabbedPane tabs = new JTabbedPane();
			editor.getModel().addTreeModelListener(new LibraryTracker(tabs, editor));
			return tabs;
		}
	}

	/** Adds a tab for each library added to the model, retitles and removes it with the library. */
	public static class LibraryTracker extends JGraphpadTreeModelAdapter {

		protected JTabbedPane tabPane;

		protected JGraphEditor editor;

		protected Map tabs = new HashMap();

		public LibraryTracker(JTabbedPane tabPane, JGraphEditor editor) {
			this.tabPane = tabPane;
			this.editor = editor;
		}

		public void treeNodesInserted(TreeModelEvent e) {
			Object[] c = e.getChildren();
			for (int i = 0; i < c.length; i++) {
				if (c[i] instanceof JGraphpadLibrary) {
					JScrollPane tab = editor.getFactory().createScrollPane(
							new JGraphpadLibraryPane(editor, (JGraphpadLibrary) c[i]));
					tabs.put(c[i], tab);
					tabPane.addTab(getTitle((JGraphpadLibrary) c[i]), tab);
				}
			}
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			Object[] c = e.getChildren();
			for (int i = 0; i < c.length; i++) {
				Object tab = tabs.remove(c[i]);
				if (tab != null) {
					tabPane.remove((Component) tab);
				}
			}
		}

		public void treeNodesChanged(TreeModelEvent e) {
			Object[] c = e.getChildren();
			for (int i = 0; c != null && i < c.length; i++) {
				Object tab = tabs.get(c[i]);
				if (tab != null) {
					tabPane.setTitleAt(tabPane.indexOfComponent((Component) tab), getTitle((JGraphpadLibrary) c[i]));
				}
			}
		}

		protected String getTitle(JGraphpadLibrary library) {
			return new File(String.valueOf(library)).getName() + (library.isModified() ? " *" : "");
		}
	}
}
