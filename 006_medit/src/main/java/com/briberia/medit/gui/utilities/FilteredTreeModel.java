package com.briberia.medit.gui.utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * This model wraps a source model and shows only nodes that the filter allows, plus disallowed
 * nodes that have a visible descendant. Indices and counts refer to visible children only, so they
 * differ from the indices in the source model.
 */
public class FilteredTreeModel extends DefaultTreeModel {
	/**
	 * Generated serial no
	 */
	private static final long serialVersionUID = 1941349622073643574L;

	/**
	 * The logger.
	 */
	static Logger logger = Logger.getLogger(FilteredTreeModel.class);

	private TreeModel mTreeModel = null;

	private TreeFilter mTreeFilter = null;

	private TreeModelListener mListener = null;

	/**
	 * Cache map of childCount per node in the model with filters applied
	 */
	private Map<Object, Integer> cacheChildCount = Collections
			.synchronizedMap(new HashMap<Object, Integer>());

	/**
	 * The visibility cache is filled lazily by isNodeVisible. It must be cleared whenever the
	 * filter or the tree changes, or stale answers persist.
	 */
	private Map<Object, Boolean> nodeVisibilityCache = Collections
			.synchronizedMap(new HashMap<Object, Boolean>());

	/**
	 * Cache map of isLeaf per node in the model with filters applied
	 */
	private Map<Object, Boolean> cacheIsLeaf = Collections
			.synchronizedMap(new HashMap<Object, Boolean>());

	/**
	 * To store children
	 */
	private Map<String, Object> childrenCache = Collections
			.synchronizedMap(new HashMap<String, Object>());

	private boolean isSystemsTask = false;

	/**
	 * Listens to the source model, updates the caches and forwards the changes
	 * to the listeners of this filtered model, with this model as the source.
	 */
	private class InternalTreeModelListener implements TreeModelListener {
		public void treeNodesChanged(TreeModelEvent e) {

			// Every change discards all caches, because a renamed or changed node may change
			// visibility anywhere up its path.
			clearCache();

			if (e.getSource() != FilteredTreeModel.this) {
				if (isEventVisible(e)) {
					// Only the systems task forwards the fine-grained event. Otherwise the whole
					// model reloads.
					if (isSystemsTask)
						fireTreeNodesChanged(FilteredTreeModel.this,
								e.getPath(),
								convertIndexOfChildrensToFilteredIndex(e),
								e.getChildren());
					else
						reload();
				}
			}
		}

		/**
		 * 
		 * @param event
		 */
		public void treeNodesInserted(TreeModelEvent event) {

			/**
			 * In case initial and/or following changes do not conform to filter,
			 * we notify all listeners of such changes, through created events
			 * (based on received event) that DO conform to filter.
			 */
			try {
				/**
				 * If path is a series of more than one nodes, then take only
				 * the last.
				 */
				Object[] eventPath = event.getPath();
				if (eventPath.length >= 1) {

					Object parentNode = eventPath[eventPath.length - 1];

					if (parentNode != null) {

						/**
						 * Reset relavent childrenCache
						 */
						childrenCache.clear();

						/**
						 * Reset relavent childCount caches
						 */
						cacheChildCount.remove(parentNode);

						/**
						 * Test any children contained in the filtered model
						 */
						int childCount = getChildCount(parentNode);

						// These children are counted on top of a count that was recomputed after
						// the insert. A freshly inserted visible child may therefore be counted
						// twice, but this only matters for the childCount >= 1 test.
						for (Object child : event.getChildren()) {
							if (isNodeVisible(child)) {
								childCount++;
							}
						}

						/**
						 * If any visible children in the model, update isLeaf
						 * and if not already visible, send to other listeners
						 */
						if (childCount >= 1) {

							/**
							 * parentNode CANNOT be leaf now
							 */
							cacheIsLeaf.put(parentNode, false);

							Boolean isVisible = nodeVisibilityCache
									.get(parentNode);

							// The parent was hidden until now, so it recurses one level up with a
							// synthetic event that inserts the parent. This lets ancestors that
							// were filtered out become visible in turn.
							if (isVisible == null || !isVisible.booleanValue()) {
								nodeVisibilityCache.put(parentNode, true);

								/**
								 * Generate newly created event using received
								 * info - note, except for the top level there
								 * MUST be a new parent node here!
								 */
								if (eventPath.length >= 2) {
									Object[] newPath = new Object[eventPath.length - 1];
									System.arraycopy(eventPath, 0, newPath, 0,
											eventPath.length - 1);

									Object[] newChildren = { parentNode };

									Object parentParentNode = eventPath[eventPath.length - 2];

									int[] newChildIndices = { getIndexOfChild(
											parentParentNode, parentNode) };
									// A synthetic event has mListener as its source, so the source
									// test below still lets the recursion post
									// nodeStructureChanged.
									treeNodesInserted(new TreeModelEvent(
											mListener, newPath,
											newChildIndices, newChildren));
								}
							}
						}
					}

					if (event.getSource() == mListener
							|| event.getSource() != FilteredTreeModel.this) {

						if (isEventVisible(event)) {
							nodeStructureChanged((TreeNode) parentNode);
						}
					}
				}
			} catch (Exception ex) {
				logger.error(
						"Error updating the caches when inserting a node.", ex);
				clearCache();
			}
		}

		public void treeNodesRemoved(TreeModelEvent event) {
			try {
				Object[] eventPath = event.getPath();
				if (eventPath.length >= 1) {
					Object parentNode = eventPath[eventPath.length - 1];

					if (parentNode != null) {

						/**
						 * Reset relavent childrenCache
						 */
						childrenCache.clear();

						cacheChildCount.remove(parentNode);

						int childCount = getChildCount(parentNode);

						if (childCount <= 0) {

							/**
							 * parentNode is now definitely leaf
							 */
							cacheIsLeaf.put(parentNode, true);

							Boolean isVisible = nodeVisibilityCache
									.get(parentNode);

							// The parent lost its last visible child. Its cached visibility is
							// recomputed, and if it is now hidden, its removal is propagated
							// upward.
							if (isVisible != null && isVisible) {
								nodeVisibilityCache.remove(parentNode);

								isVisible = isNodeVisible(parentNode);

								/**
								 * Reset relavent childrenCache again in case it
								 * was restored on isVisible test
								 */
								childrenCache.clear();

								// isVisible is computed before the caches are cleared, so a parent
								// the filter allows stays visible even with no children.
								if (!isVisible && eventPath.length >= 2) {

									Object[] newPath = new Object[eventPath.length - 1];
									System.arraycopy(eventPath, 0, newPath, 0,
											eventPath.length - 1);

									Object[] newChildren = { parentNode };

									Object parentParentNode = eventPath[eventPath.length - 2];
									int[] newChildIndices = { getIndexOfChild(
											parentParentNode, parentNode) };
									treeNodesRemoved(new TreeModelEvent(
											mListener, newPath,
											newChildIndices, newChildren));
								}
							}
						}

						/**
						 * Remove all the children and their children from the
						 * caches
						 */
						for (Object child : event.getChildren()) {
							// Removed subtrees are purged from the caches so that they do not leak
							// or answer for nodes that might be reinserted.
							removeFromCaches((TreeNode) child);
						}
					}

					if (event.getSource() == mListener
							|| event.getSource() != FilteredTreeModel.this) {

						if (isEventVisible(event)) {
							nodeStructureChanged((TreeNode) parentNode);
						}
					}
				}
			} catch (Exception ex) {
				logger.error(
						"Error updating the caches when removing a node.", ex);
				clearCache();
			}
		}

		/**
		 * This recursively drops a node and all of its descendants from the per-node caches. The
		 * child cache is cleared separately.
		 */
		private void removeFromCaches(TreeNode node) {
			if (node == null) {
				return;
			}
			cacheIsLeaf.remove(node);
			nodeVisibilityCache.remove(node);
			cacheChildCount.remove(node);
			for (int index = 0; index < node.getChildCount(); index++) {
				TreeNode child = node.getChildAt(index);
				removeFromCaches(child);
			}
		}

		public void treeStructureChanged(TreeModelEvent e) {

			clearCache();

			if (e.getSource() != FilteredTreeModel.this) {
				// A change at the source root is always forwarded, even when the root is filtered
				// out, so that views can rebuild.
				if (isEventVisible(e)
						|| e.getTreePath().getLastPathComponent() == mTreeModel
								.getRoot()) {
					fireTreeStructureChanged(FilteredTreeModel.this,
							e.getPath(),
							convertIndexOfChildrensToFilteredIndex(e),
							e.getChildren());
				}
			}
		}
	}

	/**
	 * Test for visibility of the last node of the event path or of the last
	 * child of the event
	 * 
	 * @param e
	 *            TreeModelEvent
	 * @return boolean - true if one of them is visible
	 */
	private boolean isEventVisible(TreeModelEvent e) {

		Object[] objects = e.getPath();
		Object[] children = e.getChildren();
		// The event counts as visible when the parent, or the last of its children, is visible.
		return (isEventVisible(objects))
				|| (children != null && isEventVisible(children));
	}

	/**
	 * Test for visibility of the last node of the given array
	 * 
	 * @param objects
	 * @return true if the last node is visible
	 */
	private boolean isEventVisible(Object[] objects) {
		boolean isVisible = false;

		if (objects.length > 0
				&& isNodeVisible(objects[objects.length - 1])) {
			isVisible = true;
		}
		return isVisible;
	}

	/**
	 * Constructor
	 * 
	 * @param pTreeModel
	 *            treeModel which has to be filtered
	 */
	public FilteredTreeModel(TreeModel pTreeModel, TreeFilter pTreeFilter) {

		super((TreeNode) pTreeModel.getRoot());

		mTreeFilter = pTreeFilter;
		mTreeModel = pTreeModel;
		mListener = new InternalTreeModelListener();

		mTreeModel.addTreeModelListener(mListener);
	}

	/**
	 * Returns the source of this filtered model
	 * 
	 * @return TreeModel source of filtered model
	 */
	public TreeModel getModel() {
		return mTreeModel;
	}

	/**
	 * Returns the filter that is used on this source
	 * 
	 * @return TreeFilter filter of this model
	 */
	public TreeFilter getFilter() {
		return mTreeFilter;
	}

	public void clearCache() {
		cacheChildCount.clear();
		nodeVisibilityCache.clear();
		cacheIsLeaf.clear();
		childrenCache.clear();
	}

	/**
	 * Specifies filter
	 * 
	 * @param pTreeFilter
	 *            filter to be used
	 */
	public void setFilter(TreeFilter pTreeFilter) {
		clearCache();
		mTreeFilter = pTreeFilter;
	}

	public void resetFilters() {
		clearCache();
		mTreeFilter.resetFilters();
	}

	/**
	 * Clears the cache and sets the named filter
	 *
	 */
	public void setFilter(String filterName) {
		clearCache();
		mTreeFilter.setFilter(filterName);
	}

	/**
	 * Sets a new filter
	 * 
	 * @param filterDocument
	 *            New filter document object
	 */
	public void setFilter(Document filterDocument) {
		clearCache();
		mTreeFilter.setFilter(filterDocument);
	}

	/**
	 * Returns true if the receiver is a leaf.
	 * 
	 * @param pNode
	 *            The given node
	 * @return boolean indicates if node is leaf
	 */
	public boolean isLeaf(Object pNode) {

		if (pNode != null
				&& cacheIsLeaf.containsKey(pNode)) {
			// A cached answer short-circuits the check. Null is never cached, so it is always
			// recomputed.
			return cacheIsLeaf.get(pNode).booleanValue();
		}

		boolean isLeaf = false;

		if (isNodeVisible(pNode)) {
			isLeaf = mTreeModel.isLeaf(pNode);
		}

		// A node that is hidden, or a non-leaf in the source, counts as a leaf unless at least one
		// of its source children is visible.
		if (!isLeaf && pNode != null) {

			isLeaf = true;

			int childCount = mTreeModel.getChildCount(pNode);
			if (childCount > 0) {

				for (int i = 0; i < childCount; i++) {
					Object child = mTreeModel.getChild(pNode, i);
					if (isNodeVisible(child)) {
						isLeaf = false;
						break;
					}
				}
			}
		}

		if (pNode != null) {
			cacheIsLeaf.put(pNode, isLeaf);
		}

		return isLeaf;
	}

	/**
	 * Returns the index of child in parent.
	 * 
	 * @param parent
	 *            attribute to be indexed
	 * @param pChild
	 *            attribute to be indexed
	 * @return int index of child
	 */
	public int getIndexOfChild(Object parent, Object pChild) {

		if (parent == null || pChild == null || mTreeModel == null)
			return -1;

		int visibleChildIndex = 0;

		int childCount = mTreeModel.getChildCount(parent);

		for (int i = 0; i < childCount; i++) {
			Object child = mTreeModel.getChild(parent, i);

			// If pChild is not found, this returns the number of visible children, not -1.
			if (pChild.equals(child))
				break;

			if (isNodeVisible(child)) {
				visibleChildIndex++;
			}
		}
		return visibleChildIndex;
	}

	/**
	 * Convert an array of indices of children in an unfiltered array, to their
	 * index in a filtered array (remove invisible nodes from array)
	 * 
	 * @param e
	 *            the event holding the indices in an unfiltered array.
	 * @return the indices of the children in the filtered array
	 */
	private int[] convertIndexOfChildrensToFilteredIndex(TreeModelEvent e) {
		Object[] path = e.getPath();
		Object[] children = e.getChildren();
		if (children != null) {
			int[] unfilteredIndex = e.getChildIndices();
			int[] validIndex = new int[children.length];
			Object parent = path[path.length - 1];
			if (isNodeVisible(parent)) {
				for (int i = 0; i < children.length; i++) {
					// Each source index is mapped to the count of visible siblings before it. For
					// example, source index 3 with one hidden sibling before it becomes 2.
					validIndex[i] = getFilteredIndexOfChild(parent,
							children[i], unfilteredIndex[i]);
				}
				// If the parent is invisible, the source indices are passed through unchanged.
				return validIndex;
			}
		}
		/**
		 * If children null, or parent node invisible, just allow
		 * event to propagate
		 */
		return e.getChildIndices();
	}

	/**
	 * Convert an index of a child in an unfiltered array, to its index in a
	 * filtered array (remove invisible nodes from array)
	 * 
	 * @param unfilteredIndex
	 *            the index of the child in an unfiltered array.
	 * @return the index of the child in the filtered array
	 */
	private int getFilteredIndexOfChild(Object parent, Object pChild,
			int unfilteredIndex) {

		if (parent == null || pChild == null || mTreeModel == null)
			return -1;

		int nbVisibleChild = 0;

		for (int i = 0; i < unfilteredIndex; i++) {
			Object child = mTreeModel.getChild(parent, i);
			if (isNodeVisible(child)) {
				nbVisibleChild++;
			}
		}
		return nbVisibleChild;
	}

	/**
	 * Returns the child of parent at index index in the parent's visible
	 * child array.
	 * 
	 * @param parent
	 *            An item belonging to the MutableTreeNode interface
	 * @param index
	 *            An index into the parent's child array
	 * @return Object TreeNode at given position
	 */
	public Object getChild(Object parent, int index) {

		Object child = null;
		if (parent != null) {
			// The key is the parent hash code plus the visible index, for example "12345_2". Two
			// parents with the same hash code would share entries.
			String key = parent.hashCode() + "_" + index;
			child = childrenCache.get(key);
			if (child != null) {
				return child;
			}
		}

		int childCount = mTreeModel.getChildCount(parent);

		int visibleChildIndex = 0;

		for (int i = 0; i < childCount; i++) {
			child = mTreeModel.getChild(parent, i);

			if (isNodeVisible(child)) {
				if (visibleChildIndex == index) {
					break;
				} else {
					visibleChildIndex++;
					// Resetting child to null ensures that an index past the last visible child
					// returns null rather than the last source child.
					child = null;
				}
			}
		}
		if (child != null && parent != null) {
			String key = parent.hashCode() + "_" + index;
			childrenCache.put(key, child);
		}
		return child;
	}

	/**
	 * This sets the user object of the TreeNode identified by path and posts a
	 * node changed, if the last node of the path is visible.
	 * 
	 * @param path
	 *            the Object identifying the node to change
	 * @param newValue
	 *            the Object which constitutes the new user object
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		if (isEventVisible(path.getPath())) {
			super.valueForPathChanged(path, newValue);
		}
	}

	/**
	 * Returns the root of the tree. Returns null if the root is not visible.
	 * 
	 * @return Object the root of the tree
	 */
	public Object getRoot() {
		if (isNodeVisible(mTreeModel.getRoot())) {
			return mTreeModel.getRoot();
		} else {
			return null;
		}
	}

	/**
	 * Returns the number of visible children of parent.
	 * 
	 * @param parent
	 *            Tree node to get count of child of
	 * @return int the number of visible children
	 */
	public int getChildCount(Object parent) {

		if (parent != null
				&& cacheChildCount.containsKey(parent)) {

			return cacheChildCount.get(parent).intValue();
		}

		int visibleChildCount = 0;

		int childCount = mTreeModel.getChildCount(parent);

		for (int i = 0; i < childCount; i++) {
			// getChild already returns visible children by visible index, so iterating over the
			// source count adds one for each visible child and ends with nulls.
			Object child = getChild(parent, i);

			if (isNodeVisible(child)) {
				visibleChildCount++;
			}
		}

		// A null parent is also cached under the null key, but the lookup above skips the cache
		// when the parent is null.
		cacheChildCount.put(parent, new Integer(visibleChildCount));

		return visibleChildCount;
	}

	/**
	 * Checks if the node is visible (no class filter is applied on it)
	 * 
	 * @param pNode
	 *            Object Node to check the visibility of
	 * @return boolean True if visible
	 */
	public boolean isNodeVisible(Object pNode) {
		boolean visible = true;

		if (pNode == null) {
			return false;
		}

		Boolean visibleCache = nodeVisibilityCache.get(pNode);

		if (visibleCache != null) {
			return visibleCache.booleanValue();
		}

		// Only MEditType nodes are filtered. Every other node, and every MEditType when there is
		// no filter, is visible.
		if (pNode instanceof MEditType) {
			visible = mTreeFilter == null;

			MEditType type = (MEditType) pNode;

			// is parent filtered out?
			if (mTreeFilter != null) {
				boolean allowed = mTreeFilter.allows(type.getTypes());
				if (allowed) {
					// element is definitely allowed
					visible = true;
				} else {
					// element is not allowed, but stays visible if at least
					// one of its children is visible, to give access to
					// that child.
					visible = false;
					// This recursion visits the whole subtree of a disallowed node. The results
					// are cached per node, so later calls are cheap until the cache is cleared.
					if (pNode instanceof TreeNode) {
						TreeNode treeNode = (TreeNode) pNode;
						for (int i = 0; i < treeNode.getChildCount(); i++) {
							if (isNodeVisible(treeNode.getChildAt(i))) {
								visible = true;
								break;
							}
						}
					}
				}
			}
		}

		nodeVisibilityCache.put(pNode, visible);

		return visible;
	}

	/**
	 * @param isSystemsTask
	 *            the isSystemsTask to set
	 */
	public void setIsSystemsTask(boolean isSystemsTask) {
		this.isSystemsTask = isSystemsTask;
	}
	
	
}
