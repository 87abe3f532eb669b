package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.JGraphpadFile;
import com.jgraph.pad.util.JGraphpadImageIcon;
import com.briberia.medit.MEditDiagram;
import com.briberia.medit.MEditPane;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.gui.utilities.MEditUtilities;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;

/**
 * Listens to a tree model and adds/removed/updates tabs in the tabbed.
 * pane for each file that is opened/closed/updated in the graph outline.
 * 
 */
public abstract class MEditDocumentTracker extends BigBangTracker {

	
    /**
     * Reference to the tabbedpane
     */
    private JTabbedPane tabbedPane = null;

    /**
     * Custom constructor
     */
    public MEditDocumentTracker(JGraphEditor editor, JTabbedPane tabbedPane) {
        super(editor);
        this.tabbedPane = tabbedPane;
    }

    /**
     * Subclasses must implement this method to test for a class.
     */
    public abstract boolean isInstance(Object object);

    /**
     * Simulates the insertion of a file by creating a tab for each
     * inserted file of a diagram.
     */
    protected void treeNodeInserted(Object model, Object child, TreePath path) {

        // Only nodes accepted by the subclass are handled; children of a rejected node are never
        // visited.
        if (isInstance(child)) {
            if (child instanceof JGraphEditorDiagram) {
                addDiagram((JGraphEditorDiagram) child);
            } else if (child instanceof JGraphpadFile) {
                addFile((JGraphpadFile) child);
            }

            // Do recursion in POJO
            if (child != null && model instanceof TreeModel) {
                TreeModel treeModel = (TreeModel) model;
                int count = treeModel.getChildCount(child);

                for (int i = 0; i < count; i++) {
                    treeNodeInserted(model, treeModel.getChild(child, i), path);
                }
            }

        }
    }

    /**
     * Simulates the removal of a file by removing the tab for the file.
     */
    protected void treeNodeRemoved(Object model, Object child, TreePath path) {

        if (isInstance(child)) {
            if (child instanceof JGraphEditorFile) {
                removeFile((JGraphEditorFile) child);
            } else if (child instanceof JGraphEditorDiagram) {
                // For a removed diagram the file is looked up from the last path component, the
                // parent, since the detached diagram may no longer lead to its file.
                removeDiagram(JGraphEditorModel.getParentFile((TreeNode) path
                        .getLastPathComponent()));
            }
        }
    }

    /**
     * Simulates the update of a file by updating the title of the tab for the file.
     */
    protected void treeNodeChanged(Object model, Object child, TreePath path) {

        if (isInstance(child)) {
            if (child instanceof JGraphEditorDiagram) {
                // A diagram change retitles the tab of its parent file.
                updateFileTitle(JGraphEditorModel
                        .getParentFile((JGraphEditorDiagram) child));
            } else if (child instanceof JGraphpadFile) {
                updateFileTitle((JGraphpadFile) child);
            }
        }
    }

    /**
     * Adds a tab for the given file
     */
    private void addFile(JGraphEditorFile file) {

        // The client property keyed by the file marks an existing tab, so a file is never given
        // two tabs.
        if (file != null && tabbedPane.getClientProperty(file) == null) {

            // Default empty diagram
            JGraphpadDiagram diagram = new MEditDiagram(file.getFilename());

            // Wraps the diagram into a diagram pane that handles
            // drag and drop, rulers, page view etc
            JGraphEditorDiagramPane diagramPane = editor.getFactory().createDiagramPane(diagram);

            // Adds listeners to synchronize properties with diagram
            configureDiagramPane(diagramPane, diagram);

            // Associates the file with the tab
            diagramPane.putClientProperty(diagramPane, file);

            // Adds the new tab to the tabbed pane and displays the
            // tab to the user
            tabbedPane.addTab(diagram.getName(), diagramPane);
            tabbedPane.setSelectedComponent(diagramPane);

            // Associates the tab with the file
            tabbedPane.putClientProperty(file, diagramPane);
        }
    }

    /**
     * Adds a tab for the given file
     */
    private void addDiagram(JGraphEditorDiagram diagram) {

        JGraphEditorFile file = JGraphEditorModel.getParentFile(diagram);

        // A diagram only gets a tab if a tab for its file already existed; the old tab is removed
        // and disposed, and the diagram replaces it.
        if (removeDiagram(file)) {

            // Wraps the diagram into a diagram pane that handles
            // drag and drop, rulers, page view etc
            JGraphEditorDiagramPane diagramPane = editor.getFactory().createDiagramPane(diagram);

            // Displays the filename instead
            diagram.setName(getFileTitle(file));

            // Adds listeners to synchronize properties with diagram
            configureDiagramPane(diagramPane, diagram);

            // Associates the file with the tab
            diagramPane.putClientProperty(diagramPane, file);

            // Adds the new tab to the tabbed pane and displays the
            // tab to the user
            tabbedPane.addTab(diagram.getName(), diagramPane);
            tabbedPane.setSelectedComponent(diagramPane);

            // Associates the tab with the file
            tabbedPane.putClientProperty(file, diagramPane);

            // Sets the focus on the graph so any typing goes into it
            // The call must be invoked later since the component is not
            // focus-traversable at the time the pane is added
            SwingUtilities.invokeLater(new Runnable() {
                // The graph is not focusable until the pane is showing, so focus is requested on a
                // later event.
                public void run() {
                    diagramPane.getGraph().requestFocus();
                }
            });

        }
    }

    /**
     * Returns the currently selected graph
     */
    public JGraph getSelectedGraph() {
        JGraph result = null;
        Component component = tabbedPane.getSelectedComponent();

        if (component instanceof JGraphEditorDiagramPane) {
            result = ((JGraphEditorDiagramPane) component).getGraph();
        }

        return result;
    }

    /**
     * Returns the file for the currently selected datapanel
     */
    public JGraphEditorFile getSelectedFile() {
        JGraphEditorFile result = null;
        // Unused local.
        Object nil = null;
        Component component = tabbedPane.getSelectedComponent();

        if (component instanceof JGraphEditorDiagramPane) {
            result = JGraphEditorModel.getParentFile(((JGraphEditorDiagramPane) component)
                    .getDiagram());

        }
        return result;
    }

    /**
     * Removes the tab displaying the given file
     */
    private void removeFile(JGraphEditorFile file) {
        removeDiagram(file);
    }

    /**
     * Removes the tab displaying the given file
     * 
     * @return true if the tab was removed
     */
    private boolean removeDiagram(JGraphEditorFile file) {
        boolean result = false;
        // The tabbed pane's client properties map each file to its diagram pane.
        Object diagramPane = tabbedPane.getClientProperty(file);

        if (diagramPane != null && diagramPane instanceof JGraphEditorDiagramPane) {

            int index = tabbedPane.indexOfComponent((JGraphEditorDiagramPane) diagramPane);

            if (index != -1) {
                // The tab is removed before the diagram is disposed and the mapping cleared;
                // result stays false when no tab is found.
                tabbedPane.removeTabAt(index);
                if (diagramPane instanceof JGraphEditorDiagramPane)
                    MirandaEditorFactory.disposeOfDiagram(((JGraphEditorDiagramPane) diagramPane)
                            .getDiagram());
                tabbedPane.putClientProperty(file, null);
                result = true;
            }
        }

        return result;
    }

    /**
     * Updates the title of the tab displaying the given file
     */
    private void updateFileTitle(JGraphEditorFile file) {
        if (tabbedPane.getClientProperty(file) != null) {
            // The tab belonging to the file is retitled.
            int index = tabbedPane.indexOfComponent((Component) tabbedPane.getClientProperty(file));
            if (index != -1) {
                String title = getFileTitle(file);
                tabbedPane.setTitleAt(index, title);

                // When inside a task panel, its title follows the selected tab title.
                if (index == tabbedPane.getSelectedIndex()
                        && tabbedPane.getParent() instanceof MEditTaskPanel) {
                    ((MEditTaskPanel) tabbedPane.getParent()).setTitle(title);
                }
            }
        }
    }

    /**
     * Listens to the given diagram panel an synchronizes all
     * relevant properties with the respective properties of
     * the given diagram and any of its cells.
     */
    private void configureDiagramPane(final JGraphEditorDiagramPane diagramPane,
            final JGraphEditorDiagram diagram) {

        diagramPane.getGraph().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // This lookup result is never used.
                MEditPropertySheetHeader propertySheetHeader = (MEditPropertySheetHeader) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEETHEADER);
                {
                String property = e.getPropertyName();

                // Only these graph properties are saved into the diagram, under keys prefixed
                // "graph.", so they can be restored later by configureDiagramPane.
                if (property.equals("antiAliased") || property.equals("editable")
                        || property.equals("gridColor") || property.equals("gridSize")
                        || property.equals("gridVisible") || property.equals("handleColor")
                        || property.equals("handleSize") || property.equals("lockedHandleColor")
                        || property.equals("portsVisible") || property.equals("portsScaled")
                        || property.equals("scale")) {

                    // A null new value removes the key instead of storing null.
                    if (e.getNewValue() == null)
                    {
                        diagram.getProperties().remove("graph." + property);
                    }
                    else
                    {
                        diagram.getProperties().put("graph." + property, e.getNewValue());
                    }
                }
            }
            }
        });

        diagramPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String property = e.getPropertyName();

                // Diagram pane properties are saved under the "diagramPane." prefix, matching the
                // mapping key below.
                if (property.equals(JGraphEditorDiagramPane.PROPERTY_AUTOSCALEPOLICY)
                        || property.equals(JGraphEditorDiagramPane.PROPERTY_BACKGROUNDIMAGE)
                        || property.equals(JGraphEditorDiagramPane.PROPERTY_METRIC)
                        || property.equals(JGraphEditorDiagramPane.PROPERTY_PAGEFORMAT)
                        || property.equals(JGraphEditorDiagramPane.PROPERTY_PAGESCALE)
                        || property.equals(JGraphEditorDiagramPane.PROPERTY_PAGEVISIBLE)
                        || property.equals(JGraphEditorDiagramPane.PROPERTY_RULERSVISIBLE)) {
                    if (e.getNewValue() == null)
                    {
                        diagram.getProperties().remove("diagramPane." + property);
                    }
                    else
                    {
                        diagram.getProperties().put("diagramPane." + property, e.getNewValue());
                    }
                }
            }
        });

        // The mapping names must equal the prefixes used when saving properties, e.g.
        // "graph.gridSize" resolves to the graph.
        Map mapping = new Hashtable();
        mapping.put("diagramPane", diagramPane);
        mapping.put("graph", diagramPane.getGraph());

        Iterator entries = diagram.getProperties().entrySet().iterator();

        // Saved properties are reapplied to the new pane and graph when it is configured.
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            setProperty(mapping, String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    /**
     * Sets the property for one of the entries in the mapping from the
     * given value. The key for the property is fully qualified using a
     * dot, eg., entryName.propertyName, where propertyName is in javabeans
     * style, eg., antiAliased, gridEnabled etc.
     */
    private static void setProperty(Map mapping, String key, Object value) {
        int index = key.indexOf('.');

        // Keys without a dot, or starting with one, are ignored.
        if (index > 0) {
            String name = key.substring(0, index);
            String property = key.substring(index + 1);
            Object instance = mapping.get(name);

            if (instance != null) {
                Class type = value.getClass();

                // Wrapper classes are mapped to primitive types because setters such as
                // setGridSize(int) take primitives; getMethod matches exact parameter types.
                if (type == Boolean.class) {
                    type = Boolean.TYPE;
                } else if (type == Integer.class) {
                    type = Integer.TYPE;
                } else if (type == Long.class) {
                    type = Long.TYPE;
                } else if (type == Float.class) {
                    type = Float.TYPE;
                } else if (type == Double.class) {
                    type = Double.TYPE;
                } else if (type == JGraphpadImageIcon.class) {
                    type = ImageIcon.class;
                }

                property = String.valueOf(property);
                // Builds the JavaBeans setter name, e.g. "gridSize" becomes "setGridSize".
                property = property.substring(0, 1).toUpperCase() + property.substring(1);

                // Properties without a matching setter, or whose setter fails, are silently
                // skipped.
                try {
                    Method setter = instance.getClass().getMethod("set" + property,
                            new Class[] { type });
                    setter.invoke(instance, new Object[] { value });
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns the filename as used in the tab title for the current tab.
     */
    private static String getFileTitle(JGraphEditorFile file) {
        String result = MEditUtilities.getCleanedFileName(String.valueOf(file), false);
        // Modified files get a trailing " *" in their title.
        if (file.isModified()) {
            result += " *";
        }
        return result;
    }

}
