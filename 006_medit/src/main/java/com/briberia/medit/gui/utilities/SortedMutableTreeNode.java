package com.briberia.medit.gui.utilities;

import com.briberia.commons.util.NumericalStringComparator;

import java.util.Collections;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * The data is sorted with the help of the NumericalStringComparator 
 */
public class SortedMutableTreeNode extends DefaultMutableTreeNode {
  private static final long serialVersionUID = -2427167592843917345L;
  
  private static NumericalStringComparator comp = new NumericalStringComparator();

  public SortedMutableTreeNode() {
    super();
  }

  /**
   * @param object Object
   */
  public SortedMutableTreeNode(final Object object) {
    super(object);
  }

  /**
   * @param object        Object
   * @param allowsAdjust boolean
   */
  public SortedMutableTreeNode(final Object object,
                               final boolean allowsAdjust) {
    super(object, allowsAdjust);
  }

  /**
   * Override of the add method.
   *
   * @param newNode new TreeNode
   */
  public void add(final MutableTreeNode newNode) {
    int index = 0;
    if (children == null) {
      children = new Vector();
    } else {
      // Relies on the children already being sorted by comp; every insertion through add keeps
      // that order.
      index = Collections.binarySearch(children, newNode, comp);
      if (index < 0) {
        // A miss returns -(insertion point) - 1, so adding one and negating gives the insertion
        // point, e.g. -3 becomes 2.
        index++;
        //just to be on the safe side
        index = Math.abs(index);
      } else {
        // On a hit the new node goes after the equal entry, keeping equal nodes in arrival order.
        index++;
      }
    }
    // When the node is already a child before that place, insert first removes it, shifting later
    // positions down by one, so the index is reduced to match.
    if (newNode != null && newNode.getParent() == this && index > getIndex(newNode)) {
      super.insert(newNode, index - 1);
    } else {
      super.insert(newNode, index);
    }
  }

}
