package com.briberia.medit.framework;

import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.JGraphEditorTool;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.briberia.icontrol.web.channel.ChannelResolverFactory;
import com.briberia.icontrol.web.mvcFigures.view.GenericUI;
import com.briberia.icontrol.web.runtime.js.Document;
import com.briberia.icontrol.widget.KaleidoWidgetUI;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.icontrol.widget.js.WidgetJs;
import com.briberia.medit.MEdit;
import com.briberia.medit.event.GraphModelUndoableEditListener;
import com.briberia.medit.framework.factory.MEditToolBox;
import com.briberia.medit.framework.factory.MirandaEditorDiagramPane;
import com.briberia.medit.graph.MEditCellViewFactory;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.JGraph;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of JGraphEditorFactory, taking care of creating the various
 * components of the graph editor.
 */
public class MirandaEditorFactory extends JGraphEditorFactory {

    /**
     * Factory that builds MEdit's diagram panes, toolboxes and menus from UI configuration nodes,
     * and tracks each diagram's graph so it can be disposed of.
     */
    private static final Log log = LogFactory.getLog(MirandaEditorFactory.class);

    /**
     * Static and synchronised, shared by every factory instance. Entries stay until
     * disposeOfDiagram removes them, so a diagram and its graph remain reachable until then.
     */
    private static Map GRAPH_MAP = new Hashtable();

    /**
     * Name of the attribute with an action name.
     */
    public static final String ATTRIBUTENAME_ACTION_NAME = "actionName";

    /**
     * Name of the attribute holding a creator method.
     */
    public static final String FACTORY_METHOD = "creator";

    /**
     * Suffix for labeltext.
     */
    public static final String SUFFIX_LABELTEXT = ".labelText";

    /**
     * Constructs a factory using the given kit.
     * 
     * @param kit
     *            Kit to be used.
     */
    public MirandaEditorFactory(JGraphEditorKit kit) {
        setKit(kit);
    }

    /**
     * Constructs a factory without a kit.
     * <P>
     */
    public MirandaEditorFactory() {
    }

    /**
     * Creates a new DiagramPane for displaying the document.
     * 
     * @param diagram
     *            Document used in the pane.
     */
    public JGraphEditorDiagramPane createDiagramPane(
            JGraphEditorDiagram diagram) {
        // The cell view factory must be set before the graph is created on this layout cache, so
        // that its views use MEdit cell views.
        diagram.getGraphLayoutCache().setFactory(new MEditCellViewFactory());
        JGraph graph = createGraph(diagram
                .getGraphLayoutCache());

        MirandaEditorDiagramPane diagPane = new MirandaEditorDiagramPane(
                diagram, graph);
        // listen for undoable edits on the graph model
        graph.getModel().addUndoableEditListener(
                new GraphModelUndoableEditListener());
        // register the graph for later disposal
        GRAPH_MAP.put(diagram, graph);
        return diagPane;
    }

    public static JGraph getGraphFromDiagram(JGraphEditorDiagram diagram) {
        return (JGraph) GRAPH_MAP.get(diagram);
    }

    public static void disposeOfDiagram(JGraphEditorDiagram diagram) {
        // first, check whether we registered this diagram
        if (GRAPH_MAP.containsKey(diagram)) {
            // Assumes every registered graph is an MEditGraph. A diagram that is not registered,
            // or was already disposed of, is silently ignored, so repeated calls are harmless.
            disposeOfGraph((MEditGraph) GRAPH_MAP.remove(diagram));
        }
    }

    private static void disposeOfGraph(MEditGraph graph) {
        // first, stop editing
        graph.getUI().cancelEditing(graph);
        for (Object widget : graph.getWidgetList()) {
            disposeOfBusinessObject(widget);
        }
        // get the GraphUndoManager and clear the edits
        if (graph.getModel() instanceof MEditDefaultGraphModel) {
            MEditDefaultGraphModel graphModel = (MEditDefaultGraphModel) graph
                    .getModel();
            if (graphModel.getGraphUndoManager() instanceof MEditDefaultGraphModel.MyGraphUndoManager) {
                ((MEditDefaultGraphModel.MyGraphUndoManager) graphModel.getGraphUndoManager())
                        .clean();
            }
        }
    }

    public static void disposeOfBusinessObject(Object bo) {
        // the BO has a model and a value; both are cleaned here
        if (bo instanceof CompositeBusinessObject) {
            CompositeBusinessObject compositeBO = (CompositeBusinessObject) bo;
            // clean the value
            disposeOfGraph((MEditGraph) compositeBO.getValue());
            compositeBO.getModel().clean();
            // CompositeBO are registered with the channel resolver
            ChannelResolverFactory.getChannelResolver().detach(
                    compositeBO.getModel());
        } else if (bo instanceof WidgetBusinessObject) {
            WidgetBusinessObject widgetBO = (WidgetBusinessObject) bo;
            widgetBO.getModel().clean();
            // JavaScript cleanup runs before the UI is cleaned, because it reads the widget's
            // model name and script scope.
            if (widgetBO.getValue() instanceof KaleidoWidgetUI) {
                preCleanJS((KaleidoWidgetUI) widgetBO.getValue());
            }
            ((GenericUI) widgetBO.getValue()).clean();
        } else if (bo instanceof HeadBusinessObject
                || bo instanceof FsZoneBusinessObject) {
            // nothing to dispose for these
        }
    }

    private static void preCleanJS(KaleidoWidgetUI value) {
        if (value.isScriptingEnabled()) {
            NamedModel wbm = (NamedModel) value.getModel();
            if (wbm == null) {
                return;
            }

            try {
                // A Rhino context is entered around the property deletion and always exited in
                // finally, so enter and exit calls stay balanced even if an exception is thrown.
                Context.enter();
                String objName = wbm.getName();
                if (objName != null) {
                    // Blank or null names are skipped because no document property is registered
                    // under them.
                    if (objName.trim().length() > 0) {
                        try {
                            if (value.getJsScope() instanceof WidgetJs) {
                                Document doc = (Document) ((WidgetJs) value
                                        .getJsScope()).jsGet_document();
                                if (doc instanceof Document) {
                                    ScriptableObject.deleteProperty(doc,
                                            objName);
                                }
                            }
                        } catch (Exception e) {
                            // ignored, cleanup continues
                        }
                    }
                }
            } catch (Exception e) {
                // nothing to do here

            } finally {
                Context.exit();
            }
        }
    }

    public static JGraph getGraphFromFile(JGraphEditorFile file) {
        // Uses only the file's first child diagram; returns null if that diagram was never
        // registered.
        return getGraphFromDiagram((JGraphEditorDiagram) file.getChildAt(0));
    }

    /**
     * Creates a toolbox using the given descriptor.
     * 
     * @param descriptor
     *            Descriptor to create the toolbox with.
     */
    public JGraphEditorToolbox createToolbox(Node descriptor) {
        final JGraphEditorToolbox toolbox = new MEditToolBox(this);
        configureToolbox(toolbox, descriptor);
        // The toolbox starts disabled; something else must enable it.
        toolbox.setEnabled(false);
        return toolbox;
    }

    public void fetchCreator(Container container, String nodeValue) {
        if ((nodeValue == null) || (nodeValue.length() == 0)) {
            return;
        }
        try {
            Component c = executeMethod(nodeValue);
            if (c != null) {
                container.add(c);
            }
        } catch (Exception e) {
            // Creation failures are logged and the item is left out, so one bad creator does not
            // stop the rest of the menu.
            log.fatal("Cannot create component", e);
        }
    }

    /**
     * Configures the specified button using the descriptor. This method sets
     * text, tooltip, mnemonic, icon, ActionCommand and name for the button.
     * <P>
     * 
     * @param button
     *            Button to be configured.
     * @param prefix
     *            Prefix for the some text shown in the menu item.
     */
    protected void configureAbstractButton(AbstractButton button,
            final String prefix) {
        super.configureAbstractButton(button, prefix);
        button.setName(prefix);

        String label = getString(prefix + SUFFIX_LABELTEXT);
        // A missing label resource gives an empty text, which clears any text set by the
        // superclass call.
        button.setText((label != null) ? label : "");
    }

    /**
     * Sets the kit's action with the given name on the button and then
     * configures the button using that name.
     * <P>
     * 
     * @param abstractButton
     *            Button to be configured.
     * @param prefix
     *            Prefix for the some text shown in the menu item.
     */
    protected void configureAction(final AbstractButton abstractButton,
            final String prefix) {
        abstractButton
                .setAction(MEdit.editor.getKit().getAction(prefix));
        configureAbstractButton(abstractButton, prefix);
    }

    /**
     * Returns the "action" name specified in the element/node.
     * <P>
     * 
     * @param n
     *            Node to get the action name of.
     */
    protected String getActionName(Node n) {
        return JGraphEditorSettings.getAttributeValue(n,
                MirandaEditorFactory.ATTRIBUTENAME_ACTION_NAME);
    }

    /**
     * Configures the toolbox using the descriptor.
     * 
     * @param toolbox
     *            Toolbox to be configured.
     * @param descriptor
     *            Descriptor to be configured with.
     */
    protected void configureToolbox(final JGraphEditorToolbox toolbox,
            Node descriptor) {
        if (descriptor != null) {
            ButtonGroup group = new ButtonGroup();
            NodeList list = descriptor.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                final Node n = list.item(i);
                final String prefix = getKey(n);
                final JGraphEditorTool tool = getTool(prefix);
                if (tool != null) {
                    AbstractButton button = createToolboxButton(tool);
                    // Action is passed as the actionName
                    String actionName = getActionName(n);
                    if ((actionName != null) && !actionName.equals("")) {
                        configureAction(button, actionName);
                    }
                    group.add(button);
                    toolbox.add(button);
                    // The first tool button added becomes the selected default and the selection
                    // tool. A component added to the toolbox earlier stops this from happening.
                    if (toolbox.getComponentCount() == 1) {
                        button.setSelected(true);
                        toolbox.setSelectionTool(tool);
                        toolbox.setDefaultButton(button);
                    }
                    button.getAccessibleContext().addPropertyChangeListener(
                            new PropertyChangeListener() {

                                public void propertyChange(PropertyChangeEvent e) {
                                    // Keeps the toolbox's selection tool in step when a button
                                    // becomes selected, whether by click or by the button group.
                                    if (e.getPropertyName().equals(
                                            AccessibleContext.ACCESSIBLE_STATE_PROPERTY)
                                            && (e.getNewValue() != null && e
                                                    .getNewValue().equals(
                                                            AccessibleState.SELECTED))) {
                                        toolbox.setSelectionTool(tool);
                                    }
                                }
                            });
                } else if (prefix != null) {
                    // Nodes without a tool but with a key may name a creator method; each created
                    // component is followed by a 3-pixel gap.
                    final Component object = executeMethod(prefix, n);
                    if (object != null) {
                        toolbox.add(object);
                        toolbox.addSeparator(new Dimension(3, 0));
                    }
                } else if (n.getNodeName().equals("separator")) {
                    toolbox.addSeparator();
                }
            }
        }
    }

    protected String getFactory(Node n) {
        return MirandaEditorSettings.getFactoryAttributeValue(n);
    }

    /**
     * Method that will recursively traverse the descriptor to create the menu.
     * 
     * @param menu
     *            Container the created items are added to.
     * @param descriptor
     *            Node describing the menu.
     */
    protected void configureMenuBar(final Container menu, Node descriptor) {
        if (descriptor != null) {
            // Add default parameters (may be overriden by the definition of the
            // first item in the node list)
            String prefix = getKey(descriptor);
            if (menu instanceof JMenu) {
                JMenu jmenu = (JMenu) menu;
                jmenu.setText(getString(prefix + ".label"));
                String mnemonic = getString(prefix + ".mnemonic");
                if (mnemonic != null && mnemonic.length() > 0) {
                    // Only the first character of the mnemonic resource is used.
                    jmenu.setMnemonic(mnemonic.toCharArray()[0]);
                }
                // if we have a menu, an icon might make sense
                ImageIcon icon = JGraphEditorResources
                        .getImage(getString(prefix + ".icon"));
                if (icon != null) {
                    jmenu.setIcon(icon);
                }
            }
            final NodeList list = descriptor.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                final Node n = list.item(i);
                final String name = n.getNodeName();
                prefix = getKey(n);
                // A creator method on the node takes priority over the node type; only when it
                // returns null is the node treated as a menu, group, item or separator.
                Component object = executeMethod(prefix, n);
                if (object != null) {
                    menu.add(object);
                } else if (name.equals("menu")) {
                    final String factoryId = getFactory(n);
                    if ((factoryId == null) || factoryId.equals("")) {
                        final Container submenu = createMenu(n);
                        configureMenuBar(submenu, n);
                        menu.add(submenu);
                    } else {
                        // A menu with a factory attribute is built entirely by that method; a null
                        // result is passed straight to add.
                        menu.add(executeMethod(factoryId));
                    }
                } else if (name.equals("group")) {
                    ButtonGroup group = new ButtonGroup();
                    NodeList children = n.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node item = children.item(j);
                        if (item.getNodeName().equals("item")) {
                            // Group items are built as radio items and share one ButtonGroup, so
                            // only one can be selected at a time.
                            AbstractButton item2 = createMenuItem(item, true);
                            if (item2 != null) {
                                menu.add(item2);
                                group.add(item2);
                            }
                        }
                    }
                } else if (name.equals("item")) {
                    NamedNodeMap attrs = n.getAttributes();
                    Node attribute = null;
                    if (attrs != null) {
                        attribute = attrs.getNamedItem(FACTORY_METHOD);
                    }
                    if (attribute != null) {
                        fetchCreator(menu, attribute.getNodeValue());
                    } else {
                        AbstractButton menuItem = createMenuItem(n, false);
                        if (menuItem != null) {
                            menu.add(menuItem);
                        }
                    }

                } else if (name.equals("separator")
                        && menu instanceof JMenu) {
                    ((JMenu)menu).addSeparator();
                } else if (name.equals("separator")
                        && menu instanceof JPopupMenu) {
                    ((JPopupMenu) menu).addSeparator();
                }
            }
        }
    }

    /**
     * Creates the menu specified in descriptor.
     * 
     * @param descriptor
     *            Node to create the menu with.
     */
    protected Container createMenu(Node descriptor) {
        String prefix = getKey(descriptor);
        JMenu menu = new JMenu();
        // Each menu is registered in the global settings under its key, which is how task panels
        // find and show or hide their File and Edit menus.
        MEdit.editor.getSettings().putObject(prefix, menu);
        return menu;
    }

    /**
     * Creates a menu. item using the description. This method returns null if
     * the item chould not be created.
     * <P>
     * 
     * @param n
     *            Node to create the menu. item with.
     * @param exclusive
     *            Whether this menu. item is exclusive.
     */
    public AbstractButton createMenuItem(Node n, boolean exclusive) {
        final JGraphEditorAction action = (JGraphEditorAction) getAction(getKey(n));
        if (action != null) {
            JMenuItem menuItem = null;
            // Exclusive items take priority over the toggle flag and become radio items.
            if (exclusive) {
                menuItem = new JRadioButtonMenuItem() {
                    public boolean isVisible() {
                        // Visibility is asked from the action every time, so the item appears and
                        // disappears with the action's state without being rebuilt.
                        return ((JGraphEditorAction) getAction()).isVisible();
                    }
                };
            } else if (action.isToggleAction()) {
                menuItem = new JCheckBoxMenuItem() {
                    /**
                     * Overrides <code>JComponent.isVisible</code> to return
                     * the result of
                     * <code>JGraphEditorAction.isVisible()</code>.
                     */
                    public boolean isVisible() {
                        return ((JGraphEditorAction) getAction()).isVisible();
                    }
                };
            } else {
                menuItem = new JMenuItem() {
                    /**
                     * Overrides <code>JComponent.isVisible</code> to return
                     * the result of
                     * <code>JGraphEditorAction.isVisible()</code>.
                     */
                    public boolean isVisible() {
                        return ((JGraphEditorAction) getAction()).isVisible();
                    }
                };
            }
            configureActionItem(menuItem, action);
            return menuItem;
        } else {
            // A node whose key has no action gives null; callers skip it.
            return null;
        }
    }
}
