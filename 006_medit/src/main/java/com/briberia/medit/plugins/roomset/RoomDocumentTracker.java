/*
 * Tracks open room documents through one shared tracker and decides which objects belong to rooms.
 * An object belongs if it is a room file or a diagram whose parent is a room file. createInstance
 * must run before getInstance, which returns null until then.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorDiagram;
import com.briberia.medit.framework.MEditDocumentTracker;

import javax.swing.JTabbedPane;

/**
 * This class adds a little bit more intelligence to the
 * base class to deal with RoomFile objects.
 * NOTE: this guy is a Singleton.
 *
 */
public class RoomDocumentTracker extends MEditDocumentTracker
{
	private static RoomDocumentTracker tracker = null;
	
    /**
     * Only the first call builds the tracker; later calls ignore their arguments and return the
     * existing instance.
     */
    public static RoomDocumentTracker createInstance(JGraphEditor editor, JTabbedPane tabbedDiagrams){
            if(RoomDocumentTracker.tracker==null){
                    RoomDocumentTracker.tracker = new RoomDocumentTracker(editor,tabbedDiagrams);
            }
            return RoomDocumentTracker.tracker;
    }

    public static RoomDocumentTracker getInstance(){
            return RoomDocumentTracker.tracker;
    }
	
	/**
	 * Private, so createInstance is the only way to build the tracker.
	 */
	private RoomDocumentTracker(JGraphEditor editor, JTabbedPane diagramsTabbedPane){
		super(editor, diagramsTabbedPane);
	}

	/** @see com.briberia.medit.framework.MEditDocumentTracker#isInstance(java.lang.Object) */
	public boolean isInstance(Object key)
	{
		boolean isInstance = false;
		// A null key fails both instanceof tests and yields false, as does any other type.
		if (key instanceof RoomFile)
			isInstance = true;
		else if (key instanceof JGraphEditorDiagram){
			JGraphEditorDiagram diag = (JGraphEditorDiagram) key;
			if (diag.getParent() instanceof RoomFile){ 
				isInstance = true;
			}
		}
		return isInstance;
	}
}
