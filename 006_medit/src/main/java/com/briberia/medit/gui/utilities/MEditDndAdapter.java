package com.briberia.medit.gui.utilities;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

/**
 * Starts drags on a component through its transfer handler and keeps the locations the transfer
 * adapter needs: the mouse press the drag started from, and the last location seen while
 * dragging over the component.
 */
public class MEditDndAdapter extends MouseInputAdapter {

	/** Pixels the mouse must move, with the button down, before a drag starts. */
	private static final int DRAG_THRESHOLD = 5;

	private final JComponent component;

	private MouseEvent firstMouseEvent = null;

	private Point2D currentLocation = null;

	public MEditDndAdapter(JComponent component) {
		this.component = component;
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	/**
	 * A press already consumed by the component (for its own drag gesture) starts no drag.
	 */
	public void mousePressed(MouseEvent e) {
		firstMouseEvent = e.isConsumed() ? null : e;
	}

	public void mouseDragged(MouseEvent e) {
		if (firstMouseEvent == null) {
			return;
		}
		Point start = firstMouseEvent.getPoint();
		// The drag starts only once the mouse has moved more than DRAG_THRESHOLD pixels from the
		// press on either axis; a move of exactly 5 pixels is not enough.
		if (Math.abs(e.getX() - start.x) > DRAG_THRESHOLD || Math.abs(e.getY() - start.y) > DRAG_THRESHOLD) {
			TransferHandler handler = component.getTransferHandler();
			// Control held at the moment the drag starts makes it a copy, otherwise a move.
			int action = e.isControlDown() ? TransferHandler.COPY : TransferHandler.MOVE;
			if (handler != null) {
				handler.exportAsDrag(component, firstMouseEvent, action);
			}
			// Cleared even when there is no handler, so one press starts at most one drag.
			firstMouseEvent = null;
		}
	}

	public void mouseReleased(MouseEvent e) {
		firstMouseEvent = null;
	}

	public MouseEvent getFirstMouseEvent() {
		return firstMouseEvent;
	}

	public Point2D getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Point2D currentLocation) {
		this.currentLocation = currentLocation;
	}
}
