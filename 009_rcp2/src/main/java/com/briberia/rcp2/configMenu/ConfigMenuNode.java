package com.briberia.rcp2.configMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * The ConfigMenuNode is a basic tree structure with the primary functionality of node
 * selection.  It initiates an action when it is selected.  The display and behavior
 * are extended in the subclasses of this class.
 */

public class ConfigMenuNode extends DefaultMutableTreeNode {

	// Log4j is our logging framework
	private static Logger log = Logger.getLogger(ConfigMenuNode.class);

	// The text that is displayed while the node is selected.
	protected String nodeName;

	// The action that occurs when the enter key is pressed.
	// It can be anything but in general is an action for traversing
	// to the next menu level, or for exiting the menu.
	protected ConfigMenuAction enterActionName;

	// The action that occurs when the esc key is pressed.
	// It can be anything but in general is an action for traversing
	// back to the previous menu level.
	protected ConfigMenuAction escActionName;

	// A Vector of ActionListeners notified of the menu actions.
	protected Vector<ActionListener> listeners = new Vector<ActionListener>();

	// A boolean allowing us to know if the menu has been modified.
	protected boolean modified = false;

	// The old name of this menu, if it has been modified.
	private String oldName;

	/*
	 * ConfigMenuNode Constructor
	 */
	public ConfigMenuNode() {

	}

	/*
	 * ConfigMenuNode Constructor
	 * 
	 * @param String name Text name of the node to display.
	 * 
	 * @param boolean allowsChildren True if this node allows children.
	 * 
	 * @param ConfigMenuAction enterAction Action requested when the enter key is
	 * pressed.
	 * 
	 * @param ConfigMenuAction escAction Action requested when the esc key is
	 * pressed.
	 */
	public ConfigMenuNode(String name, boolean allowsChildren,
			ConfigMenuAction enterAction, ConfigMenuAction escAction) {
		nodeName = name;
		this.allowsChildren = allowsChildren;
		enterActionName = enterAction;
		escActionName = escAction;
		// Each node gets its own children vector, so the child methods below never see a null
		// vector for nodes built with this constructor.
		children = new Vector<TreeNode>();
	}

	/*
	 * enterAction() Triggered when the user selects this node.
	 */
	public void enterAction() throws UnknownHostException {
		log.debug("Triggering enter action for menu: " + this.toString());

		// The action command is the enum constant's name, which listeners compare against; a null
		// enterActionName throws here.
		ActionEvent e = new ActionEvent(this, 0, enterActionName.toString());
		// Generate an ActionEvent and send it to the ActionListeners
		Iterator<ActionListener> itr = listeners.iterator();
		while (itr.hasNext()) {
			ActionListener al = (ActionListener) itr.next();
			al.actionPerformed(e);
		}
	}

	/*
	 * escAction() Triggered when the user presses the escape key.
	 */
	public void escAction() {
		log.debug("Triggering esc action for menu: " + this.toString());

		// A null escActionName throws here.
		ActionEvent e = new ActionEvent(this, 0, escActionName.toString());
		// Generate an ActionEvent and send it to the ActionListeners
		Iterator<ActionListener> itr = listeners.iterator();
		while (itr.hasNext()) {
			ActionListener al = (ActionListener) itr.next();
			al.actionPerformed(e);
		}
	}

	/*
	 * upAction() Triggered when the user presses the up key.
	 * 
	 * @param ConfigMenuNode menuLevel Tree level in use by the the Menu Model
	 * 
	 * @param ConfigMenuNode selectedNode Tree node that is currently selected.
	 */
	public ConfigMenuNode upAction(ConfigMenuNode menuLevel,
			ConfigMenuNode selectedNode) {
		int index;
		// Find the number of the present node
		index = menuLevel.getIndex(selectedNode);

		// Test if the selected node is the first child
		if (index == 0) {
			// Already at the top, so the selection stays put rather than wrapping.
			return selectedNode;
		} else {
			// Return the previous child
			return menuLevel.getChildAt(index -= 1);
		}
	}

	/*
	 * downAction() Triggered when the user presses the down key.
	 * 
	 * @param ConfigMenuNode menuLevel Tree level in use by the the Menu Model
	 * 
	 * @param ConfigMenuNode selectedNode Tree node that is currently selected.
	 */
	public ConfigMenuNode downAction(ConfigMenuNode menuLevel,
			ConfigMenuNode selectedNode) {
		int index;
		// Find the number of the present node
		index = menuLevel.getIndex(selectedNode);

		// Test if the selected node is the last child
		if (index >= (menuLevel.getChildCount() - 1)) {
			// Also returns the current node when the selection is not in menuLevel, where getIndex
			// gives -1.
			return selectedNode;
		} else {
			// Return the next child
			return menuLevel.getChildAt(index += 1);
		}
	}

	/*
	 * spaceAction() Triggered when the user presses the space key.
	 */
	public void spaceAction() {
	}

	/*
	 * deleteAction() Triggered when the user presses the delete key.
	 */
	public void deleteAction() {
	}

	/*
	 * oneAction() thru zeroAction() Triggered when the user presses the
	 * number keys.
	 */

	public void oneAction() {
	}

	public void twoAction() {
	}

	public void threeAction() {
	}

	public void fourAction() {
	}

	public void fiveAction() {
	}

	public void sixAction() {
	}

	public void sevenAction() {
	}

	public void eightAction() {
	}

	public void nineAction() {
	}

	public void zeroAction() {
	}

	public void add(ConfigMenuNode child) {
		if (allowsChildren) {
			log.debug("Adding child menu node: "
					+ child.toString().replace("\n", "\\n"));
			children.add(child);
			child.setParent(this);
		}
	}

	public void insert(ConfigMenuNode child, int index) {
		if (allowsChildren) {
			log.debug("Inserting child menu node: " + child.toString()
					+ " at index: " + index);
			// index must be between 0 and the child count, or insertElementAt throws.
			children.insertElementAt(child, index);
			child.setParent(this);
		}
	}

	@Override
	public void remove(int index) {
		if (allowsChildren) {
			log.debug("Removing child menu node at index: " + index);
			children.remove(index);
		}
	}

	@Override
	public void remove(MutableTreeNode node) {
		if (allowsChildren) {
			log.debug("Removing child menu node: " + node.toString());
			children.remove(node);
		}
	}

	@Override
	public void removeFromParent() {
		log.debug("Removing node: " + this.toString() + " from parent: "
				+ parent.toString());
		// Throws if this node has no parent.
		parent.remove(this);
		parent = null;
	}

	@Override
	public void setParent(MutableTreeNode newParent) {
		log.debug("Setting parent of node to: "
				+ newParent.toString().replace("\n", "\\n"));
		this.parent = newParent;
	}

	@Override
	public ConfigMenuNode getChildAt(int childIndex) {
		if (allowsChildren) {
			log.debug("Returning child ConfigMenuNode at index: " + childIndex);
			// The cast requires every child to be a ConfigMenuNode; add and insert keep that true.
			return (ConfigMenuNode) children.get(childIndex);
		} else {
			// Nodes that disallow children report null instead of throwing, even if children were
			// added earlier.
			return null;
		}
	}

	@Override
	public int getChildCount() {
		// Assumes children is set; a node made with the no-argument constructor has none until one
		// is assigned.
		log.debug("Returning a child count of : " + children.size());
		return children.size();
	}

	@Override
	public ConfigMenuNode getParent() {
		// Returns null for a root node, because parent is null there.
		log.debug("Returning parent node: " + parent);
		return (ConfigMenuNode) parent;
	}

	public int getIndex(ConfigMenuNode node) {
		if (allowsChildren) {
			log.debug("Returning the index of node: " + node.toString());
			return this.children.indexOf(node);
		} else {
			log.debug("This ConfigMenuNode doesn't allow children.  Returning -1.");
			return -1;
		}
	}

	@Override
	public boolean getAllowsChildren() {
		log.debug("Returning the value of allowsChildren: " + allowsChildren);
		return allowsChildren;
	}

	@Override
	public boolean isLeaf() {
		// Returns true for a node that has no children, matching the
		// DefaultMutableTreeNode meaning of leaf.
		if (!allowsChildren || children.size() == 0) {
			log.debug("Returning that " + this.toString() + " is a leaf node.");
			return true;
		} else {
			log.debug("Returning that " + this.toString()
					+ " is not a leaf node.");
			return false;
		}
	}

	@Override
	public Enumeration children() {
		log.debug("Returning an enumeration of children for: " + this.toString());
		return children.elements();
	}

	@Override
	public String toString() {
		return nodeName;
	}

	public void setName(String name) {
		if (name != null) {
			// oldName keeps only the previous name, so a second rename loses the first one; a null
			// name changes nothing.
			oldName = nodeName;
			nodeName = name;
			modified = true;
		}
	}

	public String getName() {
		return nodeName;
	}

	public void addActionListener(ActionListener listener) {
		// The listeners vector keeps duplicates, and a listener added twice is called twice per
		// action.
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}
}
