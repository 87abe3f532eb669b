/*
 * Static Swing and file-name helpers: trimming file names, searching up or down a component
 * hierarchy, and finding the tab that holds a component.
 */
package com.briberia.medit.gui.utilities;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MEditUtilities
{
	private static final String DOT = ".";
	
	public static String getCleanedFileName(String p_rawFileName, boolean p_removeExtension)
	{
		String cleanedFileName = null;
		
		if (p_rawFileName == null)
		{
			return null;
		}
		
		cleanedFileName = String.valueOf(p_rawFileName);
		
		// Splits only on File.separator, so on a platform that uses "\" a path with "/" keeps its
		// directories.
		int separatorIndex = p_rawFileName.lastIndexOf(File.separator);
		if (separatorIndex != -1)
		{
			cleanedFileName = p_rawFileName.substring(separatorIndex + 1);
		}
		
		if (p_removeExtension)
		{
			// Cuts at the first dot, not the last: "dir/report.tar.gz" gives "report", and
			// ".hidden" gives an empty string.
			int dotIndex = cleanedFileName.indexOf(DOT);
			if (dotIndex > -1)
			{
				cleanedFileName = cleanedFileName.substring(0, dotIndex);
			}
		}
		
		return cleanedFileName;
	}

  public static  Object findParentOfClass(Class p_parent, Component p_component) {
    Object retVal=null;
    Component birthParent = p_component;
    // The walk starts with the component itself, so a match on it is returned. A null component or
    // a missing ancestor gives null.
    while ((birthParent != null) && 
      !(p_parent.isInstance(birthParent))) {
      
      birthParent = birthParent.getParent();
    }
    if (birthParent != null) {
      retVal = birthParent;
    }
   return retVal;
  }
  
  /**
   * Returns the container itself or the first component found depth-first
   * among its descendants that is an instance of the given class, or null.
   */
  public static Object findChildOfClass(Container p_container, Class p_class)
  {
  	// Pre-order depth-first search: the container is tested first, then each child in
  	// getComponents order, descending into a child before its later siblings.
  	if (p_class.isInstance(p_container))
		{
  		return p_container;
		}

  	Object child = null;
  	Component[] components = p_container.getComponents();
  	for (int i = 0; i < components.length; i++)
		{
			if (p_class.isInstance(components[i]))
			{
				return components[i];
			}
			else if (components[i] instanceof Container)
			{
				child = findChildOfClass((Container) components[i], p_class);
				if (child != null)
				{
					return child;
				}
			}
		}
  	
		return null;
  }
  

  public static int getComponentTabIndex(Component p_component, JTabbedPane p_tabbedPane) {
    int retVal=-1;
    for (int index = 0 ; index < p_tabbedPane.getTabCount() ; ++index) {
      // Matches when the tab's component is p_component itself or one of its ancestors. The first
      // matching tab wins, and no match gives -1.
      if (SwingUtilities.isDescendingFrom(p_component, p_tabbedPane.getComponentAt(index))) {
        retVal = index;
        break;
      }
    }
    return retVal;
  }
	
	

	
	
}
