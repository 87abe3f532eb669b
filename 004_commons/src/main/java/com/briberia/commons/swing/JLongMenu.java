package com.briberia.commons.swing;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A long JMenu is a JMenu implementation that can handle long lists (that do not fit
 * on the screen).<br>
 * For example :
 * <pre>
 * JMenu menu = new JLongMenu("Test menu", 20, screenInsets, screenBounds);
 * for (int i=0; i<50; i++) {
 *   menu.add(new JMenuItem("Item " + i));
 * }
 * </pre>
 * This will result in a test menu with 20 items plus a sub menu "..." with 30 items.
 * When the number of items added to the menu reaches the maximum specified
 * a sub menu with an empty JLongMenu is added (with title "..."), and then any additional
 * items subsequently added to said menu will go in that item's popup menu.
 * <p>In this way we have a hierarchy of menus, each level holding at most the
 * maximum number of items.</p>
 */
public class JLongMenu extends JMenu {

	/** If the maximum number of items to display was forced by the user. */
	private final boolean maxItemsForced;
	/** The maximum number of items to display on each level. */
	private int maxItems;
	/** The insets for the screen this menu is to be displayed on. */
	private final Insets screenInsets;
	/** The bounds of the screen this menu is to be displayed on. */
	private final Rectangle screenBounds;
	/** The sub-menu used only when the maximum number of items is reached. */
	private JLongMenu moreMenu = null;
	/**
	 * When set, this point replaces the default popup origin each time the menu is shown.
	 */
	private Point customMenuLocation = null;
	
	/**
	 * Creates a new JLongMenu where items limit is computed to accommodate for
	 * the available screen resolution.
	 * @param action the Action associated with the JLongMenu.
	 * @param screenInsets the insets for the screen this menu is to be displayed on.
	 * @param screenBounds the bounds of the screen this menu is to be displayed on.
	 */
	public JLongMenu(Action action, Insets screenInsets, Rectangle screenBounds) {
		super(action);
		maxItemsForced = false;
		this.screenInsets = screenInsets;
		this.screenBounds = screenBounds;
		// The usable height excludes the screen insets, such as taskbars.
		maxItems = computeMaxItems(screenBounds.height - (screenInsets.top + screenInsets.bottom));
	}
	
	/**
	 * Creates a new JLongMenu with forced items limit.
	 * @param action the Action associated with the JLongMenu.
	 * @param maxItems the maximum number of items to display on this menu. 
	 * The minimum is two, you cannot have a long menu that does not handle a single item.
	 * @param screenInsets the screen insets.
	 * @param screenBounds the screen bounds where this menu is to be displayed.
	 */
	public JLongMenu(Action action, int maxItems, Insets screenInsets, Rectangle screenBounds) {
		super(action);
		// Checked only when assertions are enabled; otherwise smaller values are accepted as
		// given.
		assert (maxItems >= 2);
		maxItemsForced = true;
		this.maxItems = maxItems;
		this.screenInsets = screenInsets;
		this.screenBounds = screenBounds;
	}

	/**
	 * Constructs a JLongMenu with the supplied string as its text and makes it
	 * be populated with menu items according to the screen's vertical resolution.
	 * @param s - the title of the menu
	 * @param screenInsets the insets for the screen this menu is to be displayed on.
	 * @param screenBounds the bounds of the screen this menu is to be displayed on.
	 */
	public JLongMenu(String s, Insets screenInsets, Rectangle screenBounds) {
		super(s);
		maxItemsForced = false;
		this.screenInsets = screenInsets;
		this.screenBounds = screenBounds;
		maxItems = computeMaxItems(screenBounds.height - (screenInsets.top + screenInsets.bottom));
	}

	/**
	 * Constructs a JLongMenu with the supplied text and maximum items for each level.
	 * @param s the menu title.
	 * @param maxItems the maximum number of items to display on each level's hierarchy.
	 * The minimum is two, you cannot have a long menu that does not handle a single item.
	 * @param screenInsets the screen insets.
	 * @param screenBounds the screen bounds where this menu is to be displayed.
	 */
	public JLongMenu(String s, int maxItems, Insets screenInsets, Rectangle screenBounds) {
		super(s);
		assert (maxItems >= 2);
		maxItemsForced = true;
		this.maxItems = maxItems;
		this.screenInsets = screenInsets;
		this.screenBounds = screenBounds;
	}

	/**
	 * The limit is recomputed only when it was not forced. The null checks matter because JMenu's
	 * constructor may call setFont before the screen fields are assigned.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		// Adjust the itemsLimit upon font size change.
		
		// Does the user force us to a number of items to display??
		if (!maxItemsForced && screenBounds != null && screenInsets != null) {
			maxItems = computeMaxItems(screenBounds.height - (screenInsets.top + screenInsets.bottom));
		}
	}
	
	private int computeMaxItems(int visibleHeight) {
		// Compute a new number of items to display on each level
		JMenuItem getHeightMenu = new JMenuItem("Temporary"); // the content does not matter
		// A plain style is used so that bold or italic fonts do not change the measured row
		// height.
		getHeightMenu.setFont(getFont().deriveFont(Font.PLAIN)); // Always get a fixed proportion for height
		int menuItemHeight = getHeightMenu.getPreferredSize().height;
		// Adjust the maxItems to fit in the desktop
		int maxItems = (visibleHeight)/menuItemHeight - 1; // -1 for the extra ... item
		// Never below 2, so each level holds at least one real item next to "...".
		return Math.max(maxItems, 2); // ensure that we have a least two items per level
	}
	
	/**
	 * The "..." chain is emptied level by level, and the reference is dropped so that later adds
	 * start filling this level again.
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
	 * Once "..." exists, every new item goes into it, so this level never grows past maxItems+1
	 * entries.
	 */
	public JMenuItem add(JMenuItem item) {

		if (moreMenu != null) {
			// Add the item to the more Menu
			return moreMenu.add(item);
		}

		int itemCount = getItemCount();
		if (itemCount < maxItems) {
			return super.add(item); // This will add the new item at the last position
		} else {
			// The child inherits this level's limit as a forced value, so a font change does not
			// recompute it.
			moreMenu = new JLongMenu("...", maxItems, screenInsets, screenBounds);
			super.add(moreMenu); // The more item is always the last
			return moreMenu.add(item);
		}
	}
	
	/**
	 * Ensure the popup menu associated to this JLongMenu is located in a portion of the screen
	 * where it won't be displayed out of bounds.
	 * @param b whether the menu (popup) needs to made visible or hidden.
	 */
	public void setPopupMenuVisible(boolean b) {
		boolean isVisible = isPopupMenuVisible();
		// Acts only on a real state change; a disabled menu may be hidden but not shown.
		if (b != isVisible && (isEnabled() || !b)) {
			// Called for its effect of ensuring the popup exists before it is used below.
			super.getPopupMenu();

			if (b == true) {
				if (isShowing()) { // Is the invoker of the popup menu visible?
					Point p = getCustomMenuLocation();

					if (p == null)  {
						p = getPopupMenuOrigin();
					}

					// Be sure that the location of the popup menu won't put it our of bounds
					// Source Component is this menu
					JPopupMenu popup = getPopupMenu();
					// The origin is relative to this menu; the adjustment keeps it relative and
					// moves it so the popup stays within the usable screen area.
					Point adjustedPoint = SwingUtils.adjustPopupLocationToFitScreen(popup, this, p, screenInsets, screenBounds);
					popup.show(this, adjustedPoint.x, adjustedPoint.y);
				} else {// The invoker is not visible
					getPopupMenu().setVisible(false);
				}
			} else {
				getPopupMenu().setVisible(false);	// Hide the popup
			}
		}
	}
	
	private Point getCustomMenuLocation() {
		return customMenuLocation;
	}
	
	public void setMenuLocation(int x, int y) {
		customMenuLocation = new Point(x, y);
		// The point is remembered so that later showings reuse it instead of the default origin.
		getPopupMenu().setLocation(x, y);
	}
}
