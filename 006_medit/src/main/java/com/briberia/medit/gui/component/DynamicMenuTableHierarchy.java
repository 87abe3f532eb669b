/*
 * Mirrors the first column of a TableModel as items of a JMenu and rebuilds the whole menu on
 * every table change. Each row becomes a leaf item that carries the row value and the shared
 * ActionListener. Its label comes from the renderer's result for that value. Long lists are split
 * into pages of at most 40, each further page nested in a "..." submenu.
 */
package com.briberia.medit.gui.component;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 *
 *         This class synchronizes the underline model about a table with a dynamic menu.
 *         It is used only in representing linear lists of items (first column of the relevant table model)
 */
public class DynamicMenuTableHierarchy
{
	static Logger logger = Logger.getLogger( DynamicMenuTableHierarchy.class );

	private static final int MAX_MENU_ITEM_COUNT = 40;
	private TableModelListener tableModelListener;
	private TableModel tableModel;
	private ActionListener actionListener;
	private JMenu rootMenu;
	private Renderer renderer;

	public DynamicMenuTableHierarchy( TableModel tm, ActionListener al, JMenu rootMenu, Renderer r )
	{
		this.actionListener = al;
		this.rootMenu = rootMenu;
		this.renderer = r;
		this.tableModel = tm;
		// The listener is registered before the first build, and each later table event clears and
		// refills rootMenu.
		tableModelListener = new DynamicMenuTableModelListener();
		tableModel.addTableModelListener( tableModelListener );
		update();
	}

	public void update()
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
		if ( tableModel.getColumnCount() >= 1 )
		{
			addChildrenSeries( rootMenu, tableModel );
		} else
		{
			logger.error( "the associated table model contains no columns" );
		}
	}

	/**
	 * Pages rows by MAX_MENU_ITEM_COUNT. With 95 rows, rows 0-39 go into the root, then a "..."
	 * submenu holds 40-79, and a nested "..." holds 80-94. With exactly 40 rows, no "..." is
	 * added; with 0 rows, the menu stays empty.
	 */
	private void addChildrenSeries( JMenuItem parentMenuItem, TableModel tableModel )
	{
		int parentChildCount = tableModel.getRowCount();
		int currentMenuEntries = parentChildCount > MAX_MENU_ITEM_COUNT ? MAX_MENU_ITEM_COUNT : parentChildCount;

		int remainingMenuEntries = parentChildCount - currentMenuEntries;
		int entryIndex = 0;
		JMenuItem lastParent = parentMenuItem;

		while ( currentMenuEntries > 0 )
		{
			for ( int i = entryIndex; i < entryIndex + currentMenuEntries; i++ )
			{
				Object value = tableModel.getValueAt( i, 0 );
				Object representable = renderer.getComponent( value );

				// The menu item keeps the raw value, not the rendered text, for the action
				// listener to use.
				JMenuItem childMenuItem = new MEditMenuItem( representable.toString(), value ); //leaf object
				childMenuItem.addActionListener( actionListener );
				lastParent.add( childMenuItem );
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

	private class DynamicMenuTableModelListener implements TableModelListener
	{
		public void tableChanged( TableModelEvent e )
		{
			update();
		}
	}
}
