/*
 * A panel with a read-only text field and a button. Pressing the button opens an undecorated,
 * non-modal popup that shows every ID from TimeZone.getAvailableIDs as a tree, grouped by the
 * slash-separated segments of the ID. Choosing a leaf with Enter or a double click copies that
 * leaf's ID into the field, and getSelectedTimeZoneID reads the field back. The constructor builds
 * the whole tree once, and each popup reuses that same tree. ok and cancel dispose of the dialog
 * that the button handler stored in the dialog field.
 */
package com.briberia.icontrol.common.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

public class TimeZonePicker extends JPanel
{
	private static final long serialVersionUID = -5380636738988859441L;

    private static final Logger log = Logger.getLogger(TimeZonePicker.class);

	public static final String DEFAULT_ID = "Local timezone of the computer";
	public static final String LEGEND = "* Denotes timezones that use daylight savings";

	private DefaultMutableTreeNode top = new DefaultMutableTreeNode("Time zones of the world");
	/**
	 * Maps each TimeZone from TimeZone.getTimeZone to its leaf node, so the TimeZone constructor
	 * can find the leaf to preselect.
	 */
	private Map regionToNode = new HashMap();

	private DefaultMutableTreeNode defaultZoneNode;

	private JDialog dialog;
	private JTree tree = new JTree(top);
	private JButton button = new JButton("Pick timezone...");
	private JTextField field = new JTextField(DEFAULT_ID);

	public TimeZonePicker()
	{
		field.setEditable(false);

		// we don't want the field to have some crazy good default width
		field.setColumns(20);

		// add local time zone by default
		TimeZone defaultZone = TimeZone.getDefault();
		// This entry carries DEFAULT_ID, the same text the field starts with, so choosing it makes
		// getSelectedTimeZoneID return null.
		defaultZoneNode = new DefaultMutableTreeNode(
			new TimeZoneInfo(
				"Local timezone (on this computer: "+
					defaultZone.getDisplayName()+(defaultZone.useDaylightTime()?"*)":")"),
				DEFAULT_ID));
		top.add(defaultZoneNode);

		// add the actual time zones
		String[] tzs = TimeZone.getAvailableIDs();
		// Nodes are appended in the order met, so sorting here keeps the children of each region
		// in alphabetical order.
		Arrays.sort(tzs);
		// Example: "Abc/Def/Ghi" splits into three parts; getRegion walks or creates Abc, then Def
		// under it, and the leaf gets the label "Ghi (display name)". An ID with no slash becomes
		// {"Varia", null}, so it lands under a Varia node.
		for (int i = 0; i < tzs.length; i++)
		{
			// split into individual elements
			String[] path = tzs[i].split("\\/");

			// navigate to the appropriate continent
			DefaultMutableTreeNode regionNode = getRegion(path.length>1?path:new String[]{"Varia",null});

			// add a new time zone node
			TimeZone tz = TimeZone.getTimeZone(tzs[i]);
			DefaultMutableTreeNode endNode = new DefaultMutableTreeNode(
					new TimeZoneInfo(
						path[path.length-1]+" ("+
						tz.getDisplayName()+(tz.useDaylightTime()?"*)":")"),
						tzs[i]));
			regionToNode.put(tz, endNode);

			regionNode.add(endNode);
		}

		// setup the component
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Expands the root and selects row 1, which is the local-timezone node because it was
		// added first.
		tree.expandRow(0);
		tree.setSelectionRow(1);

		tree.addKeyListener(new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					switch (e.getKeyChar())
					{
						// Character 10 is the line feed sent by Enter and 27 is Escape; any other
						// key is only logged.
						case 10:
							ok();
						break;

						case 27:
							cancel();
						break;

						default:
							log.debug("<init>.<KeyAdapter>.keyTyped - "+(int)e.getKeyChar());
						break;
					}
				}
			});

        tree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Only a double click confirms, so a single click just moves the selection.
                if (e.getClickCount() == 2)
                {
                    ok();
                }
            }
        });

		button.addActionListener(new ActionListener()
		{
			// Clicking the button while the popup is open takes focus from the tree, which closes
			// the popup first. A press that arrives within 100 ms of that focus loss is ignored,
			// so the click closes the popup instead of reopening it.
			long lastFocusLoss = 0;
			public void actionPerformed(ActionEvent e)
			{
	            // if the last focus loss event was just received, then ignore this button press
	            if (System.currentTimeMillis()-lastFocusLoss < 100)
	                return;

				Window window = (Window) button.getTopLevelAncestor();
				if (window instanceof Frame)
					dialog = new JDialog( (Frame) window );
				else
					dialog = new JDialog( (Dialog) window );

				dialog.setUndecorated(true);
				dialog.setLayout(new BorderLayout());
				dialog.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
				dialog.getContentPane().add(new JLabel(LEGEND), BorderLayout.SOUTH);
				// Sets a 450 by 480 popup rectangle, which adjustPopupLocationToFitScreen then
				// moves so it stays on one screen.
				Rectangle rect = new Rectangle(window.getX(), window.getY()+button.getHeight(), 450, 480);
				dialog.setBounds(adjustPopupLocationToFitScreen(SwingUtilities.convertRectangle(button, rect, window)));
				tree.addFocusListener(new FocusAdapter()
					{
						public void focusLost(FocusEvent e)
						{
				            lastFocusLoss = System.currentTimeMillis();
							cancel();
						}
					});
				tree.scrollPathToVisible(tree.getSelectionPath());
				// Because the dialog is non-modal, setVisible returns at once; the tree listeners
				// finish the pick later.
				dialog.setModal(false);
				dialog.setVisible(true);
			}
		});

		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	/**
	 * Uses the screen device whose bounds contain the rectangle's top-left corner. If none does,
	 * it uses the dialog's configuration, and after that the full toolkit screen size with zero
	 * insets. It then shifts the rectangle inside that screen minus its insets. Example: screen x
	 * 0 to 1920, no insets, p.x 1700, width 450 gives 2150 > 1920, so p.x becomes 1470.
	 */
	private Rectangle adjustPopupLocationToFitScreen(Rectangle suggestedRect)
	{
        // With no display there are no screens to measure, so the rectangle is returned as given.
        if (GraphicsEnvironment.isHeadless())
            return suggestedRect;

                // The location of the popup before it is shown,
                // necessary to select the right GraphicsDevice
                // (multi-monitors!!!)
                Point p = suggestedRect.getLocation();

                Toolkit toolkit = Toolkit.getDefaultToolkit();
                GraphicsConfiguration gc = null;

                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice[] gd = ge.getScreenDevices();
                for (int i = 0; i < gd.length; i++) {
                    if (gd[i].getType() != GraphicsDevice.TYPE_RASTER_SCREEN) continue;
                    GraphicsConfiguration dgc
                                    = gd[i].getDefaultConfiguration();
                    if (dgc.getBounds().contains(p)) {
                        gc = dgc;
                        break;
                    }
                }

                if (gc == null && dialog != null) gc = dialog.getGraphicsConfiguration();

                Insets screenInsets;
                Rectangle screenBounds;
                // take into account screen insets, decrease viewport
                if (gc != null) {
                    screenInsets = toolkit.getScreenInsets(gc);
                    screenBounds = gc.getBounds();
                }
                else {
                    screenInsets = new Insets(0, 0, 0, 0);
                    screenBounds = new Rectangle(toolkit.getScreenSize());
                }

                int scrWidth = screenBounds.width - Math.abs(screenInsets.left + screenInsets.right);
                int scrHeight = screenBounds.height - Math.abs(screenInsets.top + screenInsets.bottom);
                Dimension size = suggestedRect.getSize();

                if (p.x + size.width > screenBounds.x + scrWidth) {
                    p.x = screenBounds.x + scrWidth - size.width; 
                }
                if (p.y + size.height > screenBounds.y + scrHeight) {
                    p.y = screenBounds.y + scrHeight - size.height;
                }

                // The left and top clamps run last, so when the popup is larger than the screen
                // its top-left corner still stays on screen.
                if (p.x < screenBounds.x) {
                    p.x = screenBounds.x;
                }
                if (p.y < screenBounds.y) {
                    p.y = screenBounds.y;
                }

                return new Rectangle(p.x,p.y,size.width,size.height);
	}


	/**
	 * Builds the full picker, then expands and selects the leaf for the given zone and shows its
	 * ID in the field. A null zone leaves the local default in place.
	 */
	public TimeZonePicker(TimeZone timeZone)
	{
		this();

		if (timeZone == null)
			return;

		String timeZoneID = timeZone.getID();
		String[] path = timeZoneID.split("\\/");

		// navigate to the appropriate continent
		DefaultMutableTreeNode regionNode = getRegion(path.length>1?path:new String[]{"Varia",null});
		// With a zone whose ID the tree does not hold, endNode is null and the tree selection
		// is left as it is.
		DefaultMutableTreeNode endNode = (DefaultMutableTreeNode) regionToNode.get(timeZone);
		if (endNode != null)
		{
			TreePath treepath = new TreePath(new Object[] { top, regionNode, endNode });
			tree.expandPath(treepath);
			tree.setSelectionPath(treepath);
		}

		// The field shows the zone's ID even when no leaf matched.
		field.setText(timeZoneID);
	}

	/**
	 * Returns null for the local-default choice; otherwise it returns whatever ID the field holds.
	 */
	public String getSelectedTimeZoneID()
	{
		String id = field.getText();

		if (DEFAULT_ID.equals(id))
			return null;

		return id;
	}

	/**
	 * Does nothing when there is no selection or when the selection is a region node, so only a
	 * leaf can close the popup with a value.
	 */
	private void ok()
	{
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		// region nodes hold plain strings, only leaves carry a time zone
		if (!(userObject instanceof TimeZoneInfo))
			return;
		field.setText(((TimeZoneInfo)userObject).id);
		dialog.dispose();
	}

	private void cancel()
	{
		dialog.dispose();
	}

	/**
	 * Walks every element but the last, creating missing region nodes on the way, and returns the
	 * deepest one. For a one-element array it returns top.
	 */
	private DefaultMutableTreeNode getRegion(String[] name)
	{
		DefaultMutableTreeNode parent = top;

		for (int i = 0; i < name.length-1; i++)
			parent = getNode(parent, name[i]);

		return parent;
	}

	/**
	 * Only children whose user object is a String can match, so TimeZoneInfo leaves are never
	 * returned. The scan runs from the last child back, so the region most recently added is
	 * checked first. If nothing matches, a new node is appended under parent.
	 */
	private DefaultMutableTreeNode getNode(DefaultMutableTreeNode parent, String name)
	{
		for (int i = parent.getChildCount()-1; i >= 0; i--)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object userObject = child.getUserObject();
			if (userObject instanceof String && userObject.equals(name))
				return child;
		}

		if (log.isDebugEnabled())
		    log.debug("getNode - Adding "+name+" under "+parent);

		DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
		parent.add(node);
		return node;
	}

	/**
	 * Dedicated class for keeping timezone info in the tree view.
	 */
	private class TimeZoneInfo
	{
		public String label;
		public String id;

		public TimeZoneInfo(String label, String id)
		{
			this.label=label;
			this.id=id;
		}

		public String toString()
		{
			return label;
		}

		/**
		 * Two entries are equal when their IDs match, and hashCode uses the same ID.
		 */
		public boolean equals(Object o)
		{
			TimeZoneInfo tzi = (TimeZoneInfo) o;
			return tzi.id.equals(id);
		}

		public int hashCode()
		{
			return id.hashCode();
		}
	}

	/**
	 * Shows the picker in a frame with America/Montreal preselected.
	 */
	public static void main(String[] args)
	{
		javax.swing.JFrame f = new javax.swing.JFrame();
		f.getContentPane().add(new TimeZonePicker(TimeZone.getTimeZone("America/Montreal")));
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
