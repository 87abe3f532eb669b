package com.briberia.medit.plugins.common;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays the children of a container out in a grid with a SpringLayout, filled row by row.
 */
public class SpringUtilities {

	/**
	 * Each column is as wide as its widest cell and each row as tall as its tallest cell. The
	 * container is sized to hold the grid plus the padding.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		makeGrid(parent, rows, cols, initialX, initialY, xPad, yPad, false);
	}

	/**
	 * As makeCompactGrid, but like the lines of a table all rows share the height of the tallest
	 * cell.
	 */
	public static void makeCompactTableGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		makeGrid(parent, rows, cols, initialX, initialY, xPad, yPad, true);
	}

	private static void makeGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
			int yPad, boolean sameRowHeight) {
		// The parent must already use a SpringLayout and hold at least rows * cols children in row
		// order; otherwise the cast or getComponent fails.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, getConstraints(layout, parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = getConstraints(layout, parent, r, c, cols);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// The next column starts after this one's width plus xPad, so after the loop x is the
			// right edge, padding included. For example initialX 5, widths 40 and 60 and xPad 3
			// put the columns at 5 and 48 and the east edge at 111.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring rowHeight = Spring.constant(0);
		if (sameRowHeight) {
			// One height for every row: the tallest of all the cells.
			for (int i = 0; i < rows * cols; i++) {
				rowHeight = Spring.max(rowHeight, layout.getConstraints(parent.getComponent(i)).getHeight());
			}
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = rowHeight;
			if (!sameRowHeight) {
				for (int c = 0; c < cols; c++) {
					height = Spring.max(height, getConstraints(layout, parent, r, c, cols).getHeight());
				}
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = getConstraints(layout, parent, r, c, cols);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		// Pins the parent's bottom and right edges to the end of the grid, so its preferred size
		// follows the cells.
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints getConstraints(SpringLayout layout, Container parent, int row, int col,
			int cols) {
		return layout.getConstraints(parent.getComponent(row * cols + col));
	}
}
