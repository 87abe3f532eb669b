/*
 * On a right-click, selects the tree row under the pointer before the inherited press handling
 * runs, so what follows acts on that row. A click outside any row keeps the current selection.
 */
package com.briberia.medit.plugins.action.floating;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.util.JGraphpadMouseAdapter;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class ActionTreeMouseAdapter extends JGraphpadMouseAdapter {

    public ActionTreeMouseAdapter(JGraphEditor editor, String filename) {
        super(editor, filename);
    }
    
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            JTree tree = FloatingActionTaskPanel.getSingleton().getActionTree();
            TreePath path = tree.getPathForLocation(e.getX(),e.getY());
            if(path != null) { 
                tree.setSelectionPath(path);
            }
        }
        super.mousePressed(e);
    }

}
