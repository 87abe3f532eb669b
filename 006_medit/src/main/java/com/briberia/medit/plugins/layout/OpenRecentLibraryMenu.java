/*
 * Builds a menu of recently opened composite libraries from numbered entries in the user settings.
 * A factory method makes the menu, binds it to the editor, fills it, and registers it as a
 * list-entry listener. It rebuilds its items whenever an entry under the recent-libraries key is
 * added or removed. Each item shows a shortened path, and choosing it asks the kit's
 * open-composite-library action to open that file. Errors are shown in a dialog over the main
 * window.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.framework.ListEntryListener;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.gui.utilities.XEditDialogs;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * A menu listing the recently opened composite libraries
 * 
 */
public class OpenRecentLibraryMenu extends JMenu implements MEditFactoryComponent,
		ListEntryListener
{
	private static final Logger logger = Logger.getLogger(OpenRecentLibraryMenu.class);

	public static int MAX_DISPLAYLENGTH = 50;

	public static String KEY_MENULABEL = "openRecentMenu.label";

	public static final String KEY_RECENT_COMPOSITE_LIBRARIES = "recentCompositeLibraries";
	
	private String factoryName = null;
	
	private JGraphEditor editor = null;
	
	public OpenRecentLibraryMenu(String label) 
	{
		super(label);
	}
	
	public static class FactoryMethod extends MEditComponentFactoryMethod
	{
		public static String NAME = "createOpenRecentLibraryMenu";

		public FactoryMethod(JGraphEditor editor)
		{
			super(editor, NAME);
		}

		/**
		 * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod#createInstance(org.w3c.dom.Node)
		 */
		public Component createInstance(Node node)
		{
			OpenRecentLibraryMenu toReturn = new OpenRecentLibraryMenu(JGraphEditorResources
					.getString(KEY_MENULABEL));
			// The editor must be set before the first update, because updating reads the editor's
			// settings.
			toReturn.initialize(m_editor); 
			toReturn.updateMenuItems();
			MirandaEditorSettings settings = (MirandaEditorSettings)m_editor.getSettings();
			// Registered after the first fill, so later changes to the list keep the menu current.
			settings.addListEntryListener(toReturn);
			return toReturn;
		}
	}

	public String getFactoryName()
	{
		return factoryName;
	}
	
	public void initialize(JGraphEditor ed)
	{
		editor = ed;
	}

	public void setFactoryName(String factoryName)
	{
		this.factoryName = factoryName;
		
	}

	public void listEntryAdded(String listName, String entryName, String entryValue)
	{
		// Only this entry name matters, and the list name is not checked.
		if (KEY_RECENT_COMPOSITE_LIBRARIES.equals(entryName))
		{
			updateMenuItems();
		}
	}

	public void listEntryRemoved(String listName, String entryName, String entryValue)
	{
		if (KEY_RECENT_COMPOSITE_LIBRARIES.equals(entryName))
		{
			updateMenuItems();
		}
	}
	
	public void updateMenuItems()
	{
		// Clearing first stops repeated updates from stacking duplicate items.
		removeAll();
		Properties recent = editor.getSettings().getProperties(
			JGraphpad.NAME_USERSETTINGS);
		int count = 0;
		if (recent != null)
		{	
			// Keys are read as recentCompositeLibraries0, 1, 2 and so on, and the loop stops at
			// the first missing number, so entries after a gap are never shown.
			String file = recent.getProperty(KEY_RECENT_COMPOSITE_LIBRARIES + count++);
			while (file != null)
			{
				try
				{
					final File f = new File(file);
					String label = f.getPath();
					int len = label.length();
					// Shorten long paths, keeping the start and the end
					if (len > MAX_DISPLAYLENGTH )
					{
						// Keeps the first 3 characters and the last MAX_DISPLAYLENGTH - 3, so a
						// 60-character path gives diff 13 and a label of 3 + 3 + 47 = 53
						// characters.
						int diff = len - MAX_DISPLAYLENGTH + 3;
						label = label.substring(0, 3) + "..." + label.substring(diff);
					}
	
					JMenuItem item = new JMenuItem(label);
					item.addActionListener(new ActionListener() {
	
						public void actionPerformed(ActionEvent e)
						{
							try
							{
								// The action under this key is expected to be LayoutTaskActions,
								// and a failed cast lands in the catch below.
								LayoutTaskActions actions = (LayoutTaskActions)editor.getKit()
								.getAction("openCompositeLibrary");
								actions.doOpenCompositeLibrary(f);
							}
							catch (Exception ex)
							{
								// The error dialog is parented to the main window taken from the
								// editor's settings.
								Window window = (Window) editor.getSettings().getObject(
										JGraphpad.KEY_MAINWINDOW);
								XEditDialogs.getSharedInstance().errorDialog(window,
										ex.getLocalizedMessage());
							}
	
						}
					});
					this.add(item);
				}
				catch (Exception ex)
				{
					// A failing entry is skipped and logged, and the loop moves on to the next
					// key.
					logger.warn("Could not create menu itme for URL : " + file);
				}
				file = recent.getProperty(KEY_RECENT_COMPOSITE_LIBRARIES + count++);
			}
		}
	}
}
