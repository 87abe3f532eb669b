package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.util.JGraphpadTreeModelAdapter;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Listens to a tree model.
 * Subclasses define what to do with
 * objects that are being inserted, removed, or updated.
 * 
 */
public abstract class BigBangTracker extends JGraphpadTreeModelAdapter {

    /**
     * Reference to the editor
     */
    protected JGraphEditor editor = null;

    /**
     * Custom constructor
     */
    protected BigBangTracker(JGraphEditor editor) {
        // Subclasses rely on this editor being set before any tree event arrives.
        this.editor = editor;
    }

    /**
     * Callback to simulate an insertion
     */
    protected abstract void treeNodeInserted(Object model, Object object, TreePath path);

    /**
     * Callback to simulate a deletion
     */
    protected abstract void treeNodeRemoved(Object model, Object object, TreePath path);

    /**
     * Callback to simulate an update
     */
    protected abstract void treeNodeChanged(Object model, Object object, TreePath path);

    /**
     * Translates a list of insertions to a sequence of insertion simulations.
     */
    public void treeNodesInserted(TreeModelEvent source) {
        // Every child in the event gets its own callback, all sharing the same model and parent
        // path, so subclasses see one node at a time.
        Object[] objects = source.getChildren();
        Object model = source.getSource();
        TreePath path = source.getTreePath();

        // An event with no children produces no callbacks.
        for (int i = 0; i < objects.length; i++) {
            treeNodeInserted(model, objects[i], path);
        }
    }

    /**
     * Translates a list of removals to a sequence of removal simulations.
     */
    public void treeNodesRemoved(TreeModelEvent source) {
        Object[] objects = source.getChildren();
        Object model = source.getSource();
        TreePath path = source.getTreePath();

        // Removals are forwarded in the order the event lists them; subclasses receive the parent
        // path, not a path to the removed node.
        for (int i = 0; i < objects.length; i++) {
            treeNodeRemoved(model, objects[i], path);
        }
    }

    /**
     * Translates a list of updates to a sequence of update simulations.
     */
    public void treeNodesChanged(TreeModelEvent source) {
        Object[] objects = source.getChildren();
        Object model = source.getSource();
        TreePath path = source.getTreePath();

        // Each changed child is reported separately with the parent path of the whole event.
        for (int i = 0; i < objects.length; i++) {
            treeNodeChanged(model, objects[i], path);
        }
    }

}
