package com.briberia.medit.gui.utilities;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * This tree node accelerates the search within a tree
 */
/* DefaultMutableTreeNode which is lexicographically sorted */
public class FastSearchTreeNode extends DefaultMutableTreeNode implements
		Comparable {

	// map for fast search
	private static Map mSearchMap = new HashMap();

	// key for fast search
	private Object mKey = null;

	/**
	 * Constructor
	 * 
	 * @param pUserObject
	 */
	public FastSearchTreeNode(Object pKey, Object pUserObject) {
		super(pUserObject);
		mKey = pKey;
	}

	/**
	 * Constructor
	 * 
	 * @param pUserObject
	 */
	public FastSearchTreeNode(Object pUserObject) {
		super(pUserObject);
	}

	/**
	 * Insert node in alphabetical order, sorted on node name.
	 */
	public void add(MutableTreeNode newChild) {
		// Only children with a non-null key are indexed. The map is static, so a key is shared by
		// every tree, and a later node with an equal key replaces the earlier entry.
		if (newChild instanceof FastSearchTreeNode)
			if (((FastSearchTreeNode) newChild).getKey() != null)
				mSearchMap
						.put(((FastSearchTreeNode) newChild).getKey(), newChild);
		// This is a linear insertion sort. Each add costs O(children), and the children stay in
		// ascending toString order. A new child goes before the first equal sibling.
		boolean childAdded = false;
		for (int i = 0; i < getChildCount(); i++) {
			// Every existing child must be a FastSearchTreeNode, and so must newChild, or the cast
			// throws ClassCastException.
			FastSearchTreeNode currentNode = (FastSearchTreeNode) getChildAt(i);
			if (((FastSearchTreeNode) newChild).compareTo(currentNode) <= 0) {
				super.insert(newChild, i);
				childAdded = true;
				break;
			}
		}
		if (!childAdded)
			super.add(newChild);
	}

	/**
	 * Remove child at given index from node
         * 
         * @param pChildIndex
         *                node index to be removed.
	 */
	public void remove(int pChildIndex) {
		FastSearchTreeNode childNode = (FastSearchTreeNode) getChildAt(pChildIndex);
		// The key is removed even when it is null, and even when the map entry now belongs to a
		// different node with an equal key.
		mSearchMap.remove(childNode.getKey());
		super.remove(pChildIndex);
	}

	/**
	 * Returns the tree node associated with given key
	 * 
         * @param pKey
         *                key to find the tree node
	 * @return FastSearchTreeNode searched tree node
	 */
	public static FastSearchTreeNode getTreeNode(Object pKey) {
		// This returns null for an unknown key. It searches across all trees, because the map is
		// static.
		return (FastSearchTreeNode) mSearchMap.get(pKey);
	}

	/**
	 * Returns the key of the node
	 * 
	 * @return Object key
	 */
	public Object getKey() {
		return mKey;
	}

	/**
	 * Compares user objects of two nodes using the string provided by toString.
	 * 
         * @param pObject
         *                other object to compare
	 * @return int positive if this node is greater, negative if it is less
	 *         than the other, zero if equal
	 */
	public int compareTo(Object pObject) {
		// Ordering compares the toString results, so a null pObject throws NullPointerException.
		// Nodes with equal text compare as 0.
		return toString().compareTo(pObject.toString());
	}
}
