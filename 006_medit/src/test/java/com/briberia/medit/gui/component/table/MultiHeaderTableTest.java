package com.briberia.medit.gui.component.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.junit.Test;

public class MultiHeaderTableTest {

	/** Rows of text in one column; records whether each write came from a fill drag. */
	private static class Model extends AbstractTableModel implements DoubleHeaderTableModel {
		final List<String> values;
		final List<Boolean> duringCopy = new ArrayList<Boolean>();
		MultiHeaderTable table;

		Model(String... values) {
			this.values = new ArrayList<String>(Arrays.asList(values));
		}

		public int getRowCount() {
			return values.size();
		}

		public int getColumnCount() {
			return 1;
		}

		public Object getValueAt(int row, int column) {
			return values.get(row);
		}

		public boolean isCellEditable(int row, int column) {
			return true;
		}

		public void setValueAt(Object value, int row, int column) {
			values.set(row, (String) value);
			// model.table must be set before the first write, or this throws. Each write records
			// whether the table was in a fill drag at the time.
			duringCopy.add(table.isHandlingIncrementalCopy());
			fireTableCellUpdated(row, column);
		}

		public int getCellCount() {
			return 1;
		}

		public String getCellLabel(int cell) {
			return "section";
		}

		public int getColumnSpan(int cell) {
			return 1;
		}

		public double getHeightRatio() {
			return 1;
		}

		public String getRowLabel(int row) {
			return "row" + row;
		}

		public void setRowLabel(int row, String label) {
		}

		public boolean isRowLabelEditable() {
			return false;
		}
	}

	private static void fillDrag(MultiHeaderTable table, int fromRow, int toRow) {
		table.changeSelection(fromRow, 0, false, false);
		Rectangle from = table.getCellRect(fromRow, 0, true);
		Rectangle to = table.getCellRect(toRow, 0, true);
		// The press lands 2 px inside the bottom-right corner of the start cell, where the fill
		// handle is grabbed.
		Point handle = new Point(from.x + from.width - 2, from.y + from.height - 2);
		// The release lands in the middle of the target cell.
		Point target = new Point(to.x + to.width / 2, to.y + to.height / 2);
		long now = System.currentTimeMillis();
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
				handle.x, handle.y, 1, false, MouseEvent.BUTTON1));
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, now + 1, InputEvent.BUTTON1_DOWN_MASK,
				target.x, target.y, 0, false, MouseEvent.NOBUTTON));
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, now + 2, 0, target.x, target.y, 1,
				false, MouseEvent.BUTTON1));
	}

	/** Dragging the fill handle of a cell copies it, incremented, into the rows dragged over. */
	@Test
	public void fillHandleDragCopiesTheCellIntoTheRowsDraggedOver() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Model model = new Model("ch09", "", "", "x5", "");
				MultiHeaderTable table = new MultiHeaderTable(model);
				model.table = table;
				table.setIncrementalCopyHandler(new DefaultIncrementalCopyHandler(table));
				// The table is exactly five rows high.
				table.setSize(200, table.getRowHeight() * 5);

				fillDrag(table, 0, 2);
				// The trailing number counts up and keeps its two digits (09, 10, 11). Rows the
				// drag does not reach keep their values.
				assertEquals(Arrays.asList("ch09", "ch10", "ch11", "x5", ""), model.values);
				// Two writes, both made while the copy ran. After the release the flag is off.
				assertEquals(Arrays.asList(true, true), model.duringCopy);
				assertFalse(table.isHandlingIncrementalCopy());

				// Upwards the nearest row is filled first, counting down.
				model.duringCopy.clear();
				fillDrag(table, 3, 1);
				// Dragging "x5" up to row 1 writes x4 into row 2, then x3 into row 1.
				assertEquals(Arrays.asList("ch09", "x3", "x4", "x5", ""), model.values);

				// A drag that does not start on the handle copies nothing.
				table.changeSelection(4, 0, false, false);
				// The press is 2 px inside the top-left of row 0, well away from the handle.
				Rectangle cell = table.getCellRect(0, 0, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
						cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 1, 0, cell.x + 2,
						table.getCellRect(4, 0, true).y + 2, 1, false, MouseEvent.BUTTON1));
				assertEquals(Arrays.asList("ch09", "x3", "x4", "x5", ""), model.values);
			}
		});
	}
}
