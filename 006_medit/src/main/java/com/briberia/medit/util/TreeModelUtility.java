/*
 * Collects every node of a tree model that a Finder accepts, walking depth-first from the root.
 */
package com.briberia.medit.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class TreeModelUtility {
	public static <T extends TreeNode> List<T> findAll(TreeModel model, Finder<T> finder) {
		List<T> list = new ArrayList<T>();
		addAll(list, (T) model.getRoot(), finder);
		return list;
	}
	
	/**
	 * Tests a node before recursing into its children, so each parent is listed before its
	 * descendants.
	 */
	private static <T extends TreeNode> void addAll(List<T> list, T start, Finder<T> finder) {
		if (finder.isFound(start)) {
			list.add(start);
		}

		for (int i = 0; i < start.getChildCount(); i++) {
			addAll(list, (T) start.getChildAt(i), finder);
		}
	}
}
