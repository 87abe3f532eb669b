/*
 * A JTable whose cells can hold live JComponents. They are drawn and edited through the renderer
 * and editor registered for JComponent, which are found by each cell's runtime class when the
 * column class is Object. The model constructor also installs a drop target that forwards
 * drag-and-drop events to the drop target of the component in the cell under the pointer, and
 * setEnabled turns that forwarding on and off. updateRowHeight sizes all rows to fit the parent or
 * the tallest component cell.
 */
package com.briberia.medit.gui.component;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table with cell editors/renderers for JComponent cells.
 */
public class JComponentTable extends javax.swing.JTable {

	/**
	 * Set only by the model constructor; its listener is the inner class below.
	 */
	private DropTarget myDropTarget;

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		// the (rows, columns) constructor creates no drop target
		if (myDropTarget != null) {
			myDropTarget.setActive(value);
		}
	}

	public JComponentTable(TableModel dm) {
		super(dm);
		setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
		setDefaultEditor(JComponent.class, new JComponentCellEditor());

		myDropTarget = new DropTarget(this, new JComponentTableDropTargetListener(this));

		setDropTarget(myDropTarget);

	}

	public JComponentTable(int r, int c) {
		super(r, c);
		setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
		setDefaultEditor(JComponent.class, new JComponentCellEditor());
	}

	/**
	 * Needs the table to have a parent, such as a scroll pane viewport. With a parent 300 high,
	 * rows become 300, unless a component cell prefers more, for example 450, which then wins.
	 */
	public void updateRowHeight() {
		Dimension viewSize = getParent().getSize();

		if (viewSize.height > 0) {
			setRowHeight(viewSize.height);
		}

		int prefHeight = getMinRowPreferredHeight();

		if (prefHeight > viewSize.height) {
			setRowHeight(prefHeight);
		}
	}

	/**
	 * Scans every cell and returns the largest preferred height among Component values, or 0 when
	 * there are none.
	 */
	private int getMinRowPreferredHeight() {
		int rowHeight = 0;
		int rowCount = getRowCount();
		int colCount = getColumnCount();

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				Object object = getValueAt(row, col);

				if (object instanceof Component) {
					if (((Component) object).getPreferredSize().height > rowHeight) {
						rowHeight = ((Component) object).getPreferredSize().height;
					}
				}
			}
		}
		return rowHeight;
	}

	/** 
	 * Returns the cell renderer also taking into account JComponent.<br>
	 * @see javax.swing.JTable#getCellRenderer(int, int)
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer rend = getColumnModel().getColumn(column).getCellRenderer();

		if (rend == null) {
			Class cls = getColumnClass(column);

			// JTable's default lookup walks up the superclasses, so a JPanel value here reaches
			// the renderer registered for JComponent.class.
			if (cls.equals(Object.class) && getValueAt(row, column) != null) {
				//determine from element in that row/column
				cls = getValueAt(row, column).getClass();
			}
			rend = getDefaultRenderer(cls);
		}
		return rend;
	}

	/** 
	 * Returns the cell editor also taking into account JComponent<br>
	 * @see javax.swing.JTable#getCellEditor(int, int)
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		TableCellEditor edit = getColumnModel().getColumn(column).getCellEditor();

		if (edit == null) {
			Class cls = getColumnClass(column);

			// Uses the same runtime-class lookup as getCellRenderer, so component cells get the
			// JComponent editor.
			if (cls.equals(Object.class) && getValueAt(row, column) != null) {
				//determine from element in that row/column
				cls = getValueAt(row, column).getClass();
			}
			edit = getDefaultEditor(cls);
		}

		return edit;
	}

	//---------------------------------
	//DROP INTO TABLE
	//---------------------------------
	public class JComponentTableDropTargetListener implements DropTargetListener {
		private JTable owner;

		public JComponentTableDropTargetListener(JTable owner) {
			this.owner = owner;
		}

		public void dragEnter(DropTargetDragEvent dtde) {
			// A disabled table ignores drags; setEnabled also deactivates the table's own drop
			// target.
			if (!owner.isEnabled()) {
				return;
			}
			DropTarget dropTarget = getDropTarget(dtde.getLocation());

			if (dropTarget != null) {
				dropTarget.dragEnter(dtde);
			}
		}

		public void dragOver(DropTargetDragEvent dtde) {
			if (!owner.isEnabled()) {
				return;
			}
			DropTarget dropTarget = getDropTarget(dtde.getLocation());

			if (dropTarget != null) {
				dropTarget.dragOver(dtde);
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
			if (!owner.isEnabled()) {
				return;
			}
			DropTarget dropTarget = getDropTarget(dtde.getLocation());

			if (dropTarget != null) {
				dropTarget.dropActionChanged(dtde);
			}
		}

		/**
		 * The exit is not forwarded to any cell component.
		 */
		public void dragExit(DropTargetEvent dte) {
		}

		public void drop(DropTargetDropEvent dtde) {
			if (!owner.isEnabled()) {
				return;
			}
			DropTarget dropTarget = getDropTarget(dtde.getLocation());

			if (dropTarget != null) {
				dropTarget.drop(dtde);
				// Repaints the table after the cell's target has handled the drop.
				owner.repaint();
			}
		}

		/**
		 * Returns the drop target of the JComponent in the cell under the point. When that
		 * component has none, a child's drop target is used instead. Cells that are not components
		 * give null.
		 */
		private DropTarget getDropTarget(Point location) {
			DropTarget dropTarget = null;
			int column = owner.columnAtPoint(location);
			int row = owner.rowAtPoint(location);
			Object cellValue = owner.getValueAt(row, column);

			if (cellValue instanceof JComponent) {
				JComponent component = (JComponent) cellValue;
				dropTarget = component.getDropTarget();

				Component[] components = component.getComponents();

				if (dropTarget == null) {
					for (int i = 0; i < components.length; i++) {
						dropTarget = components[i].getDropTarget();
					}
				}
			}

			return dropTarget;
		}
	}

}
