package com.briberia.commons.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Some useful utility methods when using the Swing toolkit.
 */
public class SwingUtils {

	/** Our log. **/
	private static final Log log = LogFactory.getLog(SwingUtils.class);

	/**
	 * This method navigate into the component's hierarchy (Frames and their children until
	 * a valid leaf component is found) and return the component that contains the Screen
	 * coordinates passed in.
	 *
	 * @param x the X screen coordinate of the location to find the component at.
	 * @param y the Y screen coordinate of the location to find the component at.
	 * @return the component under the click or null if no component
	 * is present under the click.
	 */
	public static final Component getDeepestComponentAt(int x, int y) {

		Frame[] frames = Frame.getFrames();

		if (log.isDebugEnabled()) {
			log.debug("Got " + frames.length + " frames.");
		}

		// Search the visible frames, last one first, for the one containing the point,
		// then go down its hierarchy.
		for (int i=frames.length-1; i>=0; i--) {
			if (frames[i].isVisible()) {
				if (log.isDebugEnabled()) {
					log.debug("getDeepestComponentAt - " + frames[i] + " is visible.");
				}
				// Frame bounds are in screen coordinates, the same space as x and y.
				if (frames[i].getBounds().contains(x, y)) {
					if (log.isDebugEnabled()) {
						log.debug("getDeepestComponentAt - " + frames[i] + " contains point (" + x + ", " + y + ").");
					}					
					
					Point p = new Point(x, y);

					// The point is converted to frame-relative coordinates because
					// getDeepestComponentAt expects them.
					SwingUtilities.convertPointFromScreen(p, frames[i]);
					return (SwingUtilities.getDeepestComponentAt(frames[i], p.x, p.y));
				}
			}
		}

		// No visible frame contains the point.
		return null;
	}

	/**
	 * Returns the component reached by following the first child down the hierarchy.
	 *
	 * @param container the container to start from.
	 * @return the first leaf component found, or the container itself if it has no child.
	 */
	public static final Component getFrontMostChildren(Container container) {

		// A Container with no children is returned as the leaf.
		if (container.getComponentCount() <= 0) {
			return container; // No child, so take component itself
		} else {
			// Get the first child component
			Component frontMostChild = container.getComponent(0);
			if (frontMostChild instanceof Container) {
				return getFrontMostChildren((Container) frontMostChild);
			} else {
				return frontMostChild;
			}
		}
	}

	/**
	 * Adjust the location of a popup menu to be bound to the invoker's screen.
	 * @param popup the popup whose location is to be adjusted.
	 * @param invoker the invoker component.
	 * @param invokerPosition the position of the popup, in coordinates relative of the top left corner of
	 * the invoker.
	 * @param screenInsets the insets of the screen where the popup is to be displayed.
	 * @param screenBounds the bounds of the screen where the popup is to be displayed.
	 * @return a <b>copy</b> of the given point representing coordinates that can be passed to JPopupMenu.show
	 * borned to the given screen dimensions.
	 */
	public static Point adjustPopupLocationToFitScreen(JPopupMenu popup, Component invoker, Point invokerPosition, 
			Insets screenInsets, Rectangle screenBounds) {
		
		// The invoker must be showing on screen, or getLocationOnScreen throws.
		Point invokerLocaton = invoker.getLocationOnScreen();
		Point p = new Point(invokerLocaton.x + invokerPosition.x, invokerLocaton.y + invokerPosition.y);
		
		// Do not take into account the screen insets
		int scrWidth = screenBounds.width - Math.abs(screenInsets.left + screenInsets.right);
		int scrHeight = screenBounds.height - Math.abs(screenInsets.top + screenInsets.bottom);
		Dimension size = popup.getPreferredSize();
		// Right and bottom are clamped first, then left and top, so a popup larger than the screen
		// ends up pinned to the top-left corner.
		if (p.x + size.width > screenBounds.x + scrWidth) {
			// Example: screen x 0, usable width 1280, popup 200 wide, and p.x 1200 become 1080.
			p.x = screenBounds.x + scrWidth - size.width;
		}
	
		if (p.y + size.height > screenBounds.y + scrHeight) {
			p.y = screenBounds.y + scrHeight - size.height;
		}
		
		if (p.x < screenBounds.x) {
			p.x =  screenBounds.x;
		}
		
		if (p.y < screenBounds.y) {
			p.y = screenBounds.y;
		}
		// The point is converted back to invoker-relative coordinates, as JPopupMenu.show expects.
		p.x = p.x - invokerLocaton.x;
		p.y = p.y - invokerLocaton.y;
		
		return p;
	}
}
