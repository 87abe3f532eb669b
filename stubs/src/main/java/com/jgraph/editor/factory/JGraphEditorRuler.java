/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a horizontal or vertical ruler beside a graph that
 * follows its scale, marks the mouse position and the extent of the selection.
 */
package com.jgraph.editor.factory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.JComponent;

import org.jgraph.JGraph;

public class JGraphEditorRuler extends JComponent {

	public static final int ORIENTATION_HORIZONTAL = 0, ORIENTATION_VERTICAL = 1;

	/** Pixels per inch on the screen. */
	public static int INCH = 72;

	protected JGraph graph;

	protected int orientation;

	protected int rulerSize = 15;

	/** Distance in pixels between two labelled ticks, and pixels per unit. */
	protected double increment, units;

	protected double scale = 1;

	/** Last mouse position over the graph, and the drag position or null. */
	protected Point drag, mouse = new Point();

	/** Start and length of the selection along the ruler, in graph coordinates. */
	protected double activeoffset, activelength;

	protected NumberFormat numberFormat = NumberFormat.getInstance();

	public JGraphEditorRuler(JGraph graph, int orientation) {
		this.graph = graph;
		this.orientation = orientation;
		numberFormat.setMaximumFractionDigits(1);
		updateIncrementAndUnits();
		MouseAdapter tracker = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				mouse = e.getPoint();
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
				drag = e.getPoint();
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				drag = null;
				repaint();
			}
		};
		graph.addMouseListener(tracker);
		graph.addMouseMotionListener(tracker);
		graph.addGraphSelectionListener(e -> {
			Rectangle2D b = graph.getCellBounds(graph.getSelectionCells());
			activeoffset = (b == null) ? 0 : (orientation == ORIENTATION_HORIZONTAL) ? b.getX() : b.getY();
			activelength = (b == null) ? 0 : (orientation == ORIENTATION_HORIZONTAL) ? b.getWidth() : b.getHeight();
			repaint();
		});
		graph.addPropertyChangeListener(JGraph.SCALE_PROPERTY, e -> {
			updateIncrementAndUnits();
			revalidate();
			repaint();
		});
	}

	public void setRulerSize(int size) {
		rulerSize = size;
		revalidate();
	}

	/** Computes the spacing of the ticks for the graph's scale: one label per inch. */
	protected void updateIncrementAndUnits() {
		units = INCH * graph.getScale() * scale;
		increment = units;
	}

	public Dimension getPreferredSize() {
		Dimension d = graph.getPreferredSize();
		return (orientation == ORIENTATION_HORIZONTAL) ? new Dimension(d.width, rulerSize)
				: new Dimension(rulerSize, d.height);
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(getBackground() != null ? getBackground() : Color.WHITE);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(Color.LIGHT_GRAY);
		int start = (int) (activeoffset * graph.getScale());
		int length = (int) (activelength * graph.getScale());
		if (orientation == ORIENTATION_HORIZONTAL) {
			g.fillRect(start, 0, length, rulerSize);
		} else {
			g.fillRect(0, start, rulerSize, length);
		}
		g.setColor(Color.BLACK);
		boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
		int from = horizontal ? clip.x : clip.y;
		int to = from + (horizontal ? clip.width : clip.height);
		for (double pos = Math.floor(from / increment) * increment; increment > 0 && pos < to; pos += increment) {
			String label = numberFormat.format(pos / units);
			if (horizontal) {
				g.drawLine((int) pos, rulerSize - 1, (int) pos, rulerSize / 2);
				g.drawString(label, (int) pos + 2, rulerSize / 2);
			} else {
				g.drawLine(rulerSize - 1, (int) pos, rulerSize / 2, (int) pos);
				g.drawString(label, 1, (int) pos + 10);
			}
		}
		g.setColor(Color.RED);
		if (horizontal) {
			g.drawLine(mouse.x, 0, mouse.x, rulerSize);
		} else {
			g.drawLine(0, mouse.y, rulerSize, mouse.y);
		}
	}
}
