package com.briberia.medit.gui.utilities;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MEditTreeUtilities
{

	public static void setPath(JTree p_tree, TreePath p_treePath)
	{
		p_tree.scrollPathToVisible(p_treePath);
		p_tree.setSelectionPath(p_treePath);
		p_tree.expandPath(p_treePath);
	}
	
	public static void collapseAll(final JTree p_tree, 
																 final TreeSelectionListener p_listener)
	{
		// The listener is detached during reload so the selection changes caused by the reload do
		// not reach it.
		p_tree.removeTreeSelectionListener(p_listener);
		((DefaultTreeModel) p_tree.getModel()).reload();
		p_tree.addTreeSelectionListener(p_listener);
	}
	
	/**
	 * Drops the first p_startIndex elements, e.g. start 1 on [root, a, b] gives [a, b]; an index
	 * beyond the path length fails on the array size.
	 */
	public static TreePath getPathStartingAt(final int p_startIndex, final TreePath p_treePath)
	{
		final Object[] treePath = p_treePath.getPath();
		final Object[] newTreePath = new Object[treePath.length - p_startIndex];
		
		for (int i = p_startIndex; i < treePath.length; i++)
		{
			newTreePath[i - p_startIndex] = treePath[i]; 
		}
		
		return new TreePath(newTreePath);
	}
	
	
	public static DefaultMutableTreeNode getTreeNodeFromTreePath(final TreePath p_treePath)
	{
    Object object = null;
    
    if (p_treePath != null)
    {
      object = p_treePath.getLastPathComponent();
      
      if (object instanceof DefaultMutableTreeNode)
      {
        return (DefaultMutableTreeNode) object; 
      }
      
      return null;
    }
    
    return null;
	}

	
	public static Object[] getChildrenPaths(final DefaultMutableTreeNode p_treeNode)
	{
    TreePath treePath = null;
    Vector children = new Vector();

    if (p_treeNode != null)
    {
      for (int i = 0; i < p_treeNode.getChildCount(); i++)
      {
        // Each path holds only the child itself, not the route from the root.
        treePath = new TreePath(p_treeNode.getChildAt(i));
        children.add(treePath);
      }
    }

    // Returns null, never an empty array, when there are no children.
    if (children.size() > 0)
    {
    	return children.toArray();
    }
    return null;
	}
  
  /**
   * Deletes the specified TreePaths from the given tree, reloads the model
   * and selects the parent of the last deleted node.
   * @return the path of that parent node
   */
  public static TreePath deleteTreePaths(JTree p_tree, TreePath[] p_treePaths){
  	
  	DefaultTreeModel dtm = ((DefaultTreeModel)p_tree.getModel());
  	DefaultMutableTreeNode parentTreeNode = null; 
  	
    //it is possible to select children and parents at once
    //in order to avoid problems, we try to delete the tree paths as is and if it 
    //fails, it simply has been deleted as a child of a parent tree path  
    for (int i = 0; i < p_treePaths.length; i++) {
      try{
        DefaultMutableTreeNode treeNode = getTreeNodeFromTreePath(p_treePaths[i]);
        treeNode.removeAllChildren();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
        if (parent != null) {
          parentTreeNode = parent;
        }
        treeNode.removeFromParent();
      } catch (Exception e) {
        System.out.println("Tree node might been already deleted ... (" +p_treePaths[i].toString()+ ")");
      }
    }
  	// parentTreeNode is the parent of the last successfully removed node; if none was removed it
  	// stays null.
  	dtm.reload(parentTreeNode);
  TreePath treePath = parentTreeNode == null ? null : new TreePath(parentTreeNode.getPath()) ;
  setPath(p_tree, treePath );
  return treePath;
  }

  public static void insertTreeNode(DefaultMutableTreeNode p_treeNode) {
  }
  
	
}
