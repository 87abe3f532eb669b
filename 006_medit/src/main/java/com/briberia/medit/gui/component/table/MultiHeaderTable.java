package com.briberia.medit.gui.component.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Spreadsheet-like table over a DoubleHeaderTableModel. In a scroll pane it shows, besides the
 * column headers, an extra header row of cells spanning several columns, a row header with the
 * row labels (renamed in place when the model allows it, widened by dragging its right edge) and
 * a text in the upper left corner. The selected cell has a fill handle: dragging it up or down
 * selects rows in the same column, and on release the incremental copy handler is asked to copy
 * the cell into each of them, nearest first.
 */
public class MultiHeaderTable extends JTable {

	private static final long serialVersionUID = 1L;

	private static final int FILL_HANDLE_SIZE = 6;

	private static final int DEFAULT_ROW_HEADER_WIDTH = 120;

	private final DoubleHeaderTableModel headerModel;

	private final ColumnSelectionModel columnSelectionModel;

	private final TableRowHeader rowHeader;

	private final JComponent[] extraHeaderLayers;

	private final JPanel columnHeaderPanel = new JPanel(new BorderLayout());

	private final JLabel upperLeftCorner = new JLabel("", SwingConstants.CENTER);

	private IncrementalCopyHandler incrementalCopyHandler = null;

	/** Row and column the fill drag copies from; -1 when no fill drag is going on. */
	private int fillRow = -1;

	private int fillColumn = -1;

	/** Set while the copy handler runs for a fill drag. */
	private boolean handlingIncrementalCopy = false;

	/** When the last fill drag's copy began; all the cells of one drag share it. */
	private long incrementalCopyHandlingTimestamp = 0;

	/** Where the mouse was last pressed on the column header; null before the first press. */
	private Point headerPress = null;

	public MultiHeaderTable(DoubleHeaderTableModel model) {
		super(model);
		this.headerModel = model;
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setCellSelectionEnabled(true);
		// The extra header cells span model columns in order, so columns must not move.
		getTableHeader().setReorderingAllowed(false);
		columnSelectionModel = new ColumnSelectionModel(getColumnModel().getSelectionModel());
		getColumnModel().setSelectionModel(columnSelectionModel);

		rowHeader = new TableRowHeader();
		extraHeaderLayers = new JComponent[] { new ExtraTableHeaderLayer() };
		columnHeaderPanel.add(extraHeaderLayers[0], BorderLayout.NORTH);
		columnHeaderPanel.add(getTableHeader(), BorderLayout.CENTER);
		upperLeftCorner.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				rowHeader.revalidate();
				rowHeader.repaint();
				extraHeaderLayers[0].revalidate();
				extraHeaderLayers[0].repaint();
			}
		});
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				headerPress = e.getPoint();
			}
		});
		FillHandleListener fillHandleListener = new FillHandleListener();
		addMouseListener(fillHandleListener);
		addMouseMotionListener(fillHandleListener);
	}

	public void setIncrementalCopyHandler(IncrementalCopyHandler incrementalCopyHandler) {
		this.incrementalCopyHandler = incrementalCopyHandler;
		repaint();
	}

	/**
	 * True while the cells of a fill drag are being copied, so that the model's listeners can
	 * tell such edits from the user's own.
	 */
	public boolean isHandlingIncrementalCopy() {
		return handlingIncrementalCopy;
	}

	public long getIncrementalCopyHandlingTimestamp() {
		return incrementalCopyHandlingTimestamp;
	}

	public void setUpperLeftCornerText(String text) {
		upperLeftCorner.setText(text);
	}

	public Component getUpperLeftCorner() {
		return upperLeftCorner;
	}

	public TableRowHeader getTableRowHeader() {
		return rowHeader;
	}

	/**
	 * The extra header rows above the column headers; this table has one, at index 0.
	 */
	public JComponent getExtraTableHeaderLayer(int index) {
		return extraHeaderLayers[index];
	}

	/**
	 * Where the mouse was last pressed on the column header, so that the items of a popup menu
	 * opened there (which covers the header) act on the column it was opened on; null before the
	 * first press.
	 */
	public Point getPrimaryHeaderMousePosition() {
		return headerPress;
	}

	/**
	 * Sizes every column to the wider of its header and its widest cell.
	 */
	public void defaultAutoResizeColumns() {
		int margin = 2 * getIntercellSpacing().width + 4;
		for (int column = 0; column < getColumnCount(); column++) {
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer() != null ? tableColumn.getHeaderRenderer()
					: getTableHeader().getDefaultRenderer();
			int width = headerRenderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1,
					column).getPreferredSize().width;
			for (int row = 0; row < getRowCount(); row++) {
				width = Math.max(width, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().width);
			}
			tableColumn.setPreferredWidth(width + margin);
		}
	}

	protected void configureEnclosingScrollPane() {
		super.configureEnclosingScrollPane();
		JScrollPane scrollPane = getEnclosingScrollPane();
		if (scrollPane != null) {
			// The JTable version has just made the plain column header the header view.
			columnHeaderPanel.add(getTableHeader(), BorderLayout.CENTER);
			scrollPane.setColumnHeaderView(columnHeaderPanel);
			scrollPane.setRowHeaderView(rowHeader);
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, upperLeftCorner);
		}
	}

	protected void unconfigureEnclosingScrollPane() {
		JScrollPane scrollPane = getEnclosingScrollPane();
		super.unconfigureEnclosingScrollPane();
		if (scrollPane != null) {
			scrollPane.setColumnHeaderView(null);
			scrollPane.setRowHeaderView(null);
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
		}
	}

	private JScrollPane getEnclosingScrollPane() {
		Container parent = getParent();
		if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane) parent.getParent();
			if (scrollPane.getViewport() == parent && ((JViewport) parent).getView() == this) {
				return scrollPane;
			}
		}
		return null;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle handle = getFillHandle();
		if (handle != null) {
			g.setColor(Color.BLACK);
			g.fillRect(handle.x, handle.y, handle.width, handle.height);
		}
	}

	/**
	 * The fill handle at the lower right corner of the one selected cell, or null when there is
	 * no copy handler or not exactly one cell is selected.
	 */
	private Rectangle getFillHandle() {
		if (incrementalCopyHandler == null || getSelectedRowCount() != 1 || getSelectedColumnCount() != 1) {
			return null;
		}
		Rectangle cell = getCellRect(getSelectedRow(), getSelectedColumn(), true);
		return new Rectangle(cell.x + cell.width - FILL_HANDLE_SIZE, cell.y + cell.height - FILL_HANDLE_SIZE,
				FILL_HANDLE_SIZE, FILL_HANDLE_SIZE);
	}

	/**
	 * A press on the fill handle freezes the column selection, so the drag that follows only
	 * extends the rows; the press is consumed so that no drag and drop starts from it.
	 */
	private class FillHandleListener extends MouseAdapter {
		public void mouseMoved(MouseEvent e) {
			Rectangle handle = getFillHandle();
			boolean over = handle != null && handle.contains(e.getPoint());
			setCursor(over ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) : null);
		}

		public void mousePressed(MouseEvent e) {
			Rectangle handle = getFillHandle();
			if (handle != null && handle.contains(e.getPoint())) {
				fillRow = getSelectedRow();
				fillColumn = getSelectedColumn();
				columnSelectionModel.setAllowChanges(false);
				e.consume();
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (fillRow == -1) {
				return;
			}
			int first = getSelectionModel().getMinSelectionIndex();
			int last = getSelectionModel().getMaxSelectionIndex();
			int sourceRow = fillRow;
			fillRow = -1;
			columnSelectionModel.setAllowChanges(true);
			if (incrementalCopyHandler != null) {
				handlingIncrementalCopy = true;
				incrementalCopyHandlingTimestamp = System.currentTimeMillis();
				try {
					for (int row = sourceRow + 1; row <= last; row++) {
						incrementalCopyHandler.handleVerticalIncrementalCopy(sourceRow, fillColumn, row);
					}
					for (int row = sourceRow - 1; row >= first && row >= 0; row--) {
						incrementalCopyHandler.handleVerticalIncrementalCopy(sourceRow, fillColumn, row);
					}
				} finally {
					handlingIncrementalCopy = false;
				}
			}
			repaint();
		}
	}

	/**
	 * The row labels, one column wide, sharing the table's row selection and row height.
	 */
	public class TableRowHeader extends JTable {

		private static final long serialVersionUID = 1L;

		private static final int RESIZE_ZONE = 4;

		private boolean resizing = false;

		TableRowHeader() {
			super(new AbstractTableModel() {
				private static final long serialVersionUID = 1L;

				public int getRowCount() {
					return headerModel.getRowCount();
				}

				public int getColumnCount() {
					return 1;
				}

				public Object getValueAt(int row, int column) {
					return headerModel.getRowLabel(row);
				}

				public boolean isCellEditable(int row, int column) {
					return headerModel.isRowLabelEditable();
				}

				public void setValueAt(Object value, int row, int column) {
					headerModel.setRowLabel(row, (String) value);
				}
			});
			setSelectionModel(MultiHeaderTable.this.getSelectionModel());
			setAutoResizeMode(AUTO_RESIZE_OFF);
			setDefaultRenderer(Object.class, MultiHeaderTable.this.getTableHeader().getDefaultRenderer());
			getColumnModel().getColumn(0).setPreferredWidth(DEFAULT_ROW_HEADER_WIDTH);

			MouseAdapter mouseAdapter = new MouseAdapter() {
				public void mouseMoved(MouseEvent e) {
					setCursor(isOverResizeZone(e.getX()) ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : null);
				}

				public void mousePressed(MouseEvent e) {
					resizing = isOverResizeZone(e.getX());
					// Choosing rows here selects them across all the table's columns.
					if (!resizing && MultiHeaderTable.this.getColumnCount() > 0) {
						MultiHeaderTable.this.setColumnSelectionInterval(0, MultiHeaderTable.this.getColumnCount() - 1);
					}
				}

				public void mouseDragged(MouseEvent e) {
					if (resizing) {
						TableColumn column = getColumnModel().getColumn(0);
						column.setPreferredWidth(Math.max(2 * RESIZE_ZONE, e.getX()));
						column.setWidth(column.getPreferredWidth());
						revalidate();
					}
				}

				public void mouseReleased(MouseEvent e) {
					resizing = false;
				}
			};
			addMouseListener(mouseAdapter);
			addMouseMotionListener(mouseAdapter);
		}

		public int getRowHeight() {
			return MultiHeaderTable.this.getRowHeight();
		}

		/**
		 * The row header's viewport is as wide as its one column.
		 */
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getRowHeight(int row) {
			return MultiHeaderTable.this.getRowHeight(row);
		}

		/**
		 * True when x is on the right edge that is dragged to widen the row header.
		 */
		public boolean isOverResizeZone(int x) {
			return x >= getWidth() - RESIZE_ZONE;
		}
	}

	/**
	 * The extra header row: one header cell per model cell, as wide as the columns it spans.
	 */
	private class ExtraTableHeaderLayer extends JComponent implements TableColumnModelListener {

		private static final long serialVersionUID = 1L;

		private final CellRendererPane rendererPane = new CellRendererPane();

		private Point press = null;

		ExtraTableHeaderLayer() {
			add(rendererPane);
			getColumnModel().addColumnModelListener(this);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					press = e.getPoint();
				}
			});
		}

		/**
		 * Where the mouse was last pressed on this layer, as for the column header; null before
		 * the first press.
		 */
		public Point getMousePosition() {
			return press;
		}

		public Dimension getPreferredSize() {
			Dimension header = getTableHeader().getPreferredSize();
			return new Dimension(header.width, (int) Math.round(header.height * headerModel.getHeightRatio()));
		}

		protected void paintComponent(Graphics g) {
			TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
			int column = 0;
			int x = 0;
			for (int cell = 0; cell < headerModel.getCellCount(); cell++) {
				int width = 0;
				int span = headerModel.getColumnSpan(cell);
				for (int i = column; i < column + span && i < getColumnCount(); i++) {
					width += getColumnModel().getColumn(i).getWidth();
				}
				if (width > 0) {
					Component c = renderer.getTableCellRendererComponent(MultiHeaderTable.this,
							headerModel.getCellLabel(cell), false, false, -1, column);
					rendererPane.paintComponent(g, c, this, x, 0, width, getHeight(), true);
				}
				x += width;
				column += span;
			}
		}

		public void columnAdded(TableColumnModelEvent e) {
			revalidate();
			repaint();
		}

		public void columnRemoved(TableColumnModelEvent e) {
			revalidate();
			repaint();
		}

		public void columnMoved(TableColumnModelEvent e) {
			repaint();
		}

		public void columnMarginChanged(ChangeEvent e) {
			revalidate();
			repaint();
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}
}
