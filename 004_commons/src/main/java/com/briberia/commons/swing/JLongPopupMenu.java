package com.briberia.commons.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import sun.java2d.SunGraphicsEnvironment;

/**
 * <p>A long JPopupMenu is a JPopupMenu implementation
 * that can handle long lists (that do not fit on the screen).</p>
 * <p>Compared to the standard JPopupMenu this one takes
 * into account the resolution of the screen (vertical resolution) 
 * and the fontSize of the menu, moving the extra items into a "..." sub menu.</p>
 * <p>By default it uses the dimensions of the default screen device, if
 * you want it to use another screen, set it with the appropriate constructor.</p>
 */
public class JLongPopupMenu extends JPopupMenu {

	/** The sub-menu used only when the maximum number of items is reached. */
	private JLongMenu moreMenu = null;
	
	/** The maximum number of items to display on each level. */
	private int maxItems = 15;
	
	/** The insets for the screen this menu is to be displayed on. */
	private final Insets screenInsets;
	
	/** The bounds of the screen this menu is to be displayed on. */
	private final Rectangle screenBounds;
	
	/**
	 * Constructs a JLongPopUpMenu without an "invoker".
	 */
	public JLongPopupMenu() {
		// The cast picks the GraphicsDevice constructor; null falls back to the default screen.
		this(null, (GraphicsDevice)null);
	}

	/**
	 * Constructs a JLongPopUpMenu with the specified title.
	 *
	 * @param label  String containing the title of the popup menu.
	 */
	public JLongPopupMenu(String label) {
		this(label, (GraphicsDevice)null);
	}
	
	/**
	 * Constructs a JLongPopupMenu with the specified title, screen insets
	 * and screen bounds.
	 *
	 * @param label  String containing the title of the popup menu.
	 * @param screenInsets The Screen Insets.
	 * @param screenBounds The Screen Bounds.
	 */
	public JLongPopupMenu(String label, Insets screenInsets, Rectangle screenBounds) {
		super(label);
		this.screenInsets = screenInsets;
		this.screenBounds = screenBounds;
		// These screen values must be non-null here; setFont relies on them only after
		// construction.
		maxItems = computeMaxItems(screenBounds.height - (screenInsets.top + screenInsets.bottom));
	}
	
	/**
	 * Constructs a JLongPopUpMenu without an "invoker" for the given screen.
	 * @param gd the graphic device to use for informations about the screen.
	 */
	public JLongPopupMenu(GraphicsDevice gd) {
		this(null, gd);
	}

	/**
	 * Constructs a JLongPopupMenu with the specified title, Screen,
	 * and Graphic Configuration.
	 *
	 * @param label  String containing the title of the popup menu.
	 * @param gd A GraphicsDevice Screen.
	 */
	public JLongPopupMenu(String label, GraphicsDevice gd) {
		super(label);
		
		if (gd == null) {
			// With no device given, sizing follows the default screen even if the popup is later
			// shown on another screen.
			gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		}
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		screenBounds = gc.getBounds();
		
		// We must have the window dimension (without the taskbars)
		int visibleHeight = SunGraphicsEnvironment.getUsableBounds(gd).height;

		maxItems = computeMaxItems(visibleHeight);
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		// Adjust the maxItems upon font size change.

		if (screenBounds != null && screenInsets != null) {
			maxItems = computeMaxItems(screenBounds.height - (screenInsets.top + screenInsets.bottom));
		}
	}
	
	private int computeMaxItems(int visibleHeight) {
		// Compute a new number of items to display on each level
		JMenuItem getHeightMenu = new JMenuItem("Temporary"); // the content does not matter
		getHeightMenu.setFont(getFont().deriveFont(Font.PLAIN)); // Always get a fixed proportion for height
		int menuItemHeight = getHeightMenu.getPreferredSize().height;
		// Adjust the maxItems to fit in the desktop
		int maxItems = (visibleHeight)/menuItemHeight - 1; // -1 for the extra ... item
		return Math.max(maxItems, 2); // ensure that we have a least two items per level
	}
	
	public void show(Component invoker, int x, int y) {
		// Be sure that the location of the popup menu won't put it our of bounds
		// The location is relative to the invoker
		Point adjustedPoint = SwingUtils.adjustPopupLocationToFitScreen(this, invoker, new Point(x, y), screenInsets, screenBounds);
		super.show(invoker, adjustedPoint.x, adjustedPoint.y);
	}
	
	/**
	 * Removes all of the items of the popup, including those of the "..." sub menu.
	 */
	public void removeAll() {
		// Empty the more menu
		if (moreMenu != null) {
			moreMenu.removeAll();
			moreMenu = null;
		}
		super.removeAll();
	}
	
	/**
	 * Appends the specified menu item to the end of this popup menu,
	 * or to the "..." sub menu once the maximum number of items is reached.
	 *
	 * @param item The component to add to the popup
	 * @return the Component that was added
	 */
	public JMenuItem add(JMenuItem item) {

		if (moreMenu != null) {
			// Add the item to the more Menu
			return moreMenu.add(item);
		}

		// Every child component counts here, including separators and the title label, not just
		// menu items.
		int itemCount = getComponentCount();
		if (itemCount < maxItems) {
			return super.add(item); // This will add the new item at the last position
		} else {
			// The child gets this limit as a forced value, so it will not recompute it on font
			// changes.
			moreMenu = new JLongMenu("...", maxItems, screenInsets, screenBounds);
			super.add(moreMenu); // The more item is always the last
			return moreMenu.add(item);
		}
	}
}
