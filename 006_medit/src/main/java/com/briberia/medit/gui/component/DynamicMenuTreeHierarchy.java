/*
 * Keeps a JMenu in step with a TreeModel of SystemNode objects and rebuilds it from scratch when
 * the model is replaced or the observed bean DAO reports a List. Nodes with children become
 * submenus and leaves become items that carry their TreePath and the shared ActionListener. A
 * name-to-depth mask can hide single levels, and a chain of lone children is collapsed. Sibling
 * lists longer than 40 are paged into nested "..." submenus. Workspace events re-bind the DAO
 * listener on load and empty the menu on disconnect.
 */
package com.briberia.medit.gui.component;

import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/*
 *         This class synchronizes the underline tree model with a dynamic menu hierarchy
 */
public class DynamicMenuTreeHierarchy
		implements WorkspaceDataListener, Observer
{
	static Logger logger = Logger.getLogger( DynamicMenuTreeHierarchy.class );

	private static final int MAX_MENU_ITEM_COUNT = 40;
	private ActionListener actionListener;
	private JMenu rootMenu;
	private TreeModel treeModel;
	/**
	 * Maps a node's text to the depth at which that node is left out of the menu; it may be null.
	 */
	private Map<String, Integer> menuItemNamesMask = null;

	public DynamicMenuTreeHierarchy( TreeModel tm, ActionListener al, JMenu rootMenu, Map<String, Integer> menuItemNamesMask )
	{
		this.actionListener = al;
		this.rootMenu = rootMenu;
		this.menuItemNamesMask = menuItemNamesMask;
		setTreeModel( tm );

		PersisterManager.getInstance().addWorkspaceDataListener( this );

		installDAOListener();
	}

	public void setTreeModel( TreeModel tm )
	{
		// A null model, or the model already in use, is ignored and causes no rebuild.
		if ( tm != null && tm != treeModel )
		{
			treeModel = tm;
			update();
		}
	}

	private void update()
	{
		cleanMenuItemHierarchy();
		constructMenuItemHierarchy();
	}

	private void cleanMenuItemHierarchy()
	{
		rootMenu.removeAll();
	}

	private void constructMenuItemHierarchy()
	{
		SystemNode rootNode = (SystemNode) treeModel.getRoot();
		if ( rootNode != null )
		{
			addMenuItem( rootMenu, new javax.swing.tree.TreePath( rootNode ), rootNode, 0 );
			rootMenu.setText( rootMenu.getText() );
		}
	}

	/**
	 * A node is masked only when its text is in the mask with exactly this depth. For example,
	 * with {"Root"=0}, a "Root" node at depth 0 is skipped, but one at depth 2 is shown.
	 */
	private boolean isMasked( String nodeName, int depth )
	{
		boolean b = false;
		Integer i = null;
		if ( menuItemNamesMask != null )
		{
			i = menuItemNamesMask.get( nodeName );
		}
		if ( i != null && i.intValue() == depth )
		{
			b = true;
		}
		return b;
	}

	private void addMenuItem( JMenuItem parentMenuItem, TreePath treePath, SystemNode treeNode, int depth )
	{
		// get the number of its children
		int childCount = getChildCount( treeNode );

		// A masked node adds no menu item of its own, but its children are still added, directly
		// under the parent menu.
		if ( !isMasked( treeNode.getText(), depth ) )
		{
			JMenuItem m = null;
			if ( childCount > 0 )
			{
				m = new JMenu( treeNode.getText() );
			} else
			{
				m = new MEditMenuItem( treeNode.getText(), treePath );
				m.addActionListener( actionListener );
			}
			parentMenuItem.add( m );
			parentMenuItem = m;
		}
		addChildrenSeries( parentMenuItem, treePath, treeNode, depth, childCount );
	}

	private void addChildrenSeries( JMenuItem parentMenuItem, TreePath treePath, TreeNode treeNode, int depth, int parentChildCount )
	{
		int currentMenuEntries = parentChildCount > MAX_MENU_ITEM_COUNT ? MAX_MENU_ITEM_COUNT : parentChildCount;

		int remainingMenuEntries = parentChildCount - currentMenuEntries;
		int entryIndex = 0;
		JMenuItem lastParent = parentMenuItem;

		// When a node has one child that itself has children, that child gets no menu level. Its
		// children are attached here, and the depth they receive is the one the skipped child
		// would have had, which matters for mask lookups.
		if ( currentMenuEntries == 1 )
		{
			//recursively go deep down if there is exactly 1 child for the current node
			TreeNode childNode = getChildAt( treeNode, 0 );
			int childCount = getChildCount( childNode );
			if ( childCount > 0 )
			{
				addChildrenSeries( parentMenuItem, treePath.pathByAddingChild( childNode ), childNode, depth, childCount );
				return;
			}
		}

		// The same 40-entry paging as in the table version: each full page is followed by a "..."
		// submenu that becomes the parent for the next page.
		while ( currentMenuEntries > 0 )
		{
			for ( int i = entryIndex; i < entryIndex + currentMenuEntries; i++ )
			{
				TreeNode childNode = getChildAt( treeNode, i );
				addMenuItem( lastParent, treePath.pathByAddingChild( childNode ), (SystemNode) childNode, depth + 1 );
			}

			//insert a "..." submenu for the remaining entries
			if ( remainingMenuEntries > 0 )
			{
				JMenuItem largeMenuItem = new JMenu( "..." ); //$NON-NLS-1$
				lastParent.add( largeMenuItem );
				lastParent = largeMenuItem;
			}
			entryIndex += currentMenuEntries;
			currentMenuEntries = remainingMenuEntries > MAX_MENU_ITEM_COUNT ? MAX_MENU_ITEM_COUNT : remainingMenuEntries;
			remainingMenuEntries -= currentMenuEntries;

		}
	}

	private int getChildCount( TreeNode node )
	{
		return treeModel.getChildCount( node );
	}

	private TreeNode getChildAt( TreeNode node, int index )
	{
		return (TreeNode) treeModel.getChild( node, index );
	}

	// implementations of the WorkspaceDataListener interface

	public void loadWorkspaceData()
	{
		installDAOListener();
	}

	/**
	 * Disconnecting empties the menu but keeps the model, so a later update call can refill it.
	 */
	public void hasBeenDisconnectedFromCurrentWorkspace()
	{
		cleanMenuItemHierarchy();
	}

	public boolean willDisconnectFromCurrentWorkspace()
	{
		// Always lets the workspace disconnect.
		return true;
	}

	private void installDAOListener()
	{
		try
		{
			DAOManager.getFactory().getBeanDAO( BeanClassEnum.SNMP_CONFIGURATION ).bindDAOListener( this );
		} catch ( Exception e )
		{
			logger.error( "Could not bind listener on SNMP DAO", e );
		}
	}

	/**
	 * Only a List argument triggers a rebuild; any other DAO notification is ignored.
	 */
	public void update( Observable o, Object arg1 )
	{
		if ( arg1 instanceof List )
		{
			update();
		}
	}

}
