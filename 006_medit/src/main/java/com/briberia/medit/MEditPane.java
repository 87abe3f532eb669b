package com.briberia.medit;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.jgraph.pad.util.JGraphpadMouseAdapter;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.framework.factory.ComboBoxFactoryMethod;
import com.briberia.medit.framework.factory.MEditBirdEyeViewPanel;
import com.briberia.medit.framework.factory.MEditDockableAreaTabbedPanel;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.framework.factory.MEditEditorNavigator;
import com.briberia.medit.framework.factory.MEditJPanel;
import com.briberia.medit.framework.factory.MEditJScrollPane;
import com.briberia.medit.framework.factory.MEditJSplitPane;
import com.briberia.medit.framework.factory.MEditJTabbedPane;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.framework.factory.MEditTabbedTaskPane;
import com.briberia.medit.framework.factory.MEditTipPanel;
import com.briberia.medit.framework.factory.MEditToolPanel;
import com.briberia.medit.gui.component.dockable.DockableAreaTabbedPanel;
import com.briberia.medit.gui.component.dockable.DockablePanel;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.plugins.system.catalog.CatalogPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.JGraph;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the editor pane instance and the factory method that builds the
 * main frame of MEdit from the gui settings.
 */
public class MEditPane {

  private static final Log log = LogFactory.getLog(MEditPane.class);

  public static String KEY_PROPERTYSHEET = "uiPropertySheet";
  public static String KEY_PROPERTYSHEETHEADER = "uiPropertySheetHeader";
  public static String KEY_TOOLBAR = "toolbar";  
  public static String KEY_TOOLBOX = "toolbox";  
  public static String KEY_STATUSBARPANE = "uiStatusBarPane";
  
  private static MEditPane mMEditPane = null;
  
  protected JGraphEditor editor = null;
  
  private static String titleDetails = null;

  /**
   * Constructor for MEditPane.
   * @param editor0
   */
  private MEditPane(JGraphEditor editor0) {
    super();
    editor = editor0;
  }

  /**
   * Creates an instance
   * 
   * @return
   */
  public static MEditPane createInstance() {
    // Lazily creates the single instance with the editor of MEdit. Later calls return the same
    // instance even if that editor has changed.
    if (mMEditPane == null) {
      mMEditPane = new MEditPane(MEdit.editor);
    }
    return mMEditPane;
  }
  /**
   * Returns the instance
   * 
   * @return
   */
  public static MEditPane getInstance() {
    // Returns null until createInstance has been called.
    return mMEditPane;
  }

  /**
   * Sets extra details to be displayed in the title
   * 
   * @param details
   */
  public static void setWindowTitleDetails(String details) {
    titleDetails = details;
  }

  /**
   * Refreshes the title
   */
  public static void forceWindowTitleRefresh() {
    // Does nothing until both the frame and the pane instance exist.
    JFrame frame = FactoryMethod.getFrame();
    MEditPane i = getInstance();
    if (frame != null && i != null) {
      frame.setTitle(FactoryMethod.getWindowTitle(i));
    }
  }

  /**
   * Get the file title with extension of the document for formatted display
   * 
   * @param file
   * @return formatted file title
   */
  private static String getFileTitle(JGraphEditorFile file) {
    String title = MEditUtilities.getCleanedFileName(String.valueOf(file), false);
    // A trailing " *" marks a file with unsaved changes.
    if (file.isModified()) {
      title += " *";
    }
    return title;
  }
  

  public static class MEditFrame extends JFrame {

    /**
     * Bounds used when the frame is maximized
     */
    private java.awt.Rectangle maxBounds = null;
  
    /**
     * Constructor for MEditFrame.
     */
    public MEditFrame() {
      super();
    }
  
    /**
     * @see java.awt.Frame#getMaximizedBounds()
     */
    public java.awt.Rectangle getMaximizedBounds() {
      return maxBounds;
    }
  
    /**
     * @see java.awt.Frame#setMaximizedBounds(java.awt.Rectangle)
     */
    public synchronized void setMaximizedBounds(java.awt.Rectangle bounds) {
  
      maxBounds = bounds;
      super.setMaximizedBounds(bounds);
    }
  
    /**
     * @see java.awt.Frame#setExtendedState(int)
     */
    public synchronized void setExtendedState(int state) {
  
      // Only when maximizing with no bounds set explicitly: the bounds are computed from the
      // current screen minus its insets, so a maximized frame does not cover areas such as a
      // taskbar. Example: a 1920x1080 screen with a 40 pixel bottom inset gives bounds
      // 0,0,1920,1040.
      if (maxBounds == null && (state & MAXIMIZED_BOTH) == MAXIMIZED_BOTH) {
        java.awt.Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
  
        java.awt.Rectangle screenSize = getGraphicsConfiguration().getBounds();
  
        // This local shadows the field, so the computed bounds are passed to the superclass but
        // the field stays null, and the screen is measured again on every later maximize.
        java.awt.Rectangle maxBounds =
          new java.awt.Rectangle(
            insets.left,
            insets.top,
            screenSize.width - insets.right - insets.left,
            screenSize.height - insets.bottom - insets.top);
  
        super.setMaximizedBounds(maxBounds);
      }
  
      super.setExtendedState(state);
    }
  
  }

  public static class FactoryMethod extends JGraphEditorFactoryMethod {
  
    public static String NAME = "createFrame";
  
    public static final String NODENAME_MENUBAR = "menubar";
    public static final String NODENAME_TOOLBAR = "toolbar";  
    public static final String NODENAME_TOOLBOX = "toolbox";  
    public static final String NODENAME_GUI = "gui";
  
    public static final String POS_LEFT = "left";
    public static final String POS_RIGHT = "right";
    public static final String POS_TOP = "top";
    public static final String POS_BOTTOM = "bottom";
    public static final String POS_CENTER = "center";
    public static final String INFO_CREATOR = "creator";  
    public static final String INFO_NAME = "key";  
    public static final String INFO_LOCATION = "location";  
    public static final String INFO_POPUPMENU = "popupmenu";  
    public static final String INFO_WIDTH = "width";  
    public static final String INFO_HEIGHT = "height";  
  
    protected static JFrame frame = null;
    
    protected JGraphEditor m_editor;
  
    /**
     * Constructor for FactoryMethod.
     * @param editor0
     */
    public FactoryMethod(JGraphEditor editor0) {
      super(NAME);
      m_editor = editor0;
    }
    
    public void createTools(Container parent, Node node, NodeList children, Node configuration) {
      // Flow layout whose preferred size grows in height when the tools wrap, so the panel asks
      // for enough rows instead of clipping the wrapped components.
      FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 5, 1)
      {
        public Dimension preferredLayoutSize(Container target)
        {
          synchronized (target.getTreeLock())
          {
              // Rows are measured against the width allocated to the container.
              int targetWidth = target.getWidth();
              int hgap = getHgap();
              int vgap = getVgap();
              Insets insets = target.getInsets();
              int horizontal_insets_and_gap = insets.left + insets.right + (hgap * 2);
              int vertical_insets_and_gap = insets.top + insets.bottom + (vgap * 2);

              // Total parent dimensions
              Dimension dim = new Dimension(0, 0);
              // Width of current row
              int row_width = 0;
              // Is row empty?
              boolean row_empty = true;

              // Get component's sizes
              int ncomponents = target.getComponentCount();

              for (int i = 0; i < ncomponents; i++)
              {
                  Component m = target.getComponent(i);

                  if (m.isVisible())
                  {
                      Dimension d = m.getPreferredSize();

                      // increase current row's width
                      row_width += d.width;

                      // Set row height and update parent's height if row empty
                      if (row_empty)
                      {
                          row_empty = false;
                          dim.height += d.height;
                      }
                      else
                      {
                          // increase current row's width (plus gap)
                          row_width += hgap;

                          // Add a row if current row's width overflows parent's width
                          if (row_width > targetWidth)
                          {
                              // Update parent's height
                              dim.height += vgap;
                              dim.height += d.height;
                              row_width = d.width;
                          }
                      }

                      // Update parent's width
                      dim.width = Math.max(dim.width, row_width);
                  }
              }

              // Now add insets
              dim.width += horizontal_insets_and_gap;
              // Example: insets of 2 on each side and a vgap of 1 add 2+2+1*2 = 6 to the height.
              dim.height += vertical_insets_and_gap;

              return dim;
          } 
        }
      };

      JPanel statusBarPane = new JPanel(flowLayout);

      statusBarPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      // The toolbar is built from the "toolbar" node of the configuration, not from the children
      // of this node; those children are still created by terminateDefinition below.
      Node toolbarNode = JGraphEditorSettings.getNodeByName(configuration.getChildNodes(), NODENAME_TOOLBAR);

      JToolBar toolbar = m_editor.getFactory().createToolBar(toolbarNode);
      // Stored under KEY_TOOLBAR so other code can reach the toolbar through the editor settings.
      m_editor.getSettings().putObject(KEY_TOOLBAR, toolbar);
      
      toolbar.setFloatable(false);
      toolbar.setRollover(true);
      
      statusBarPane.add(toolbar);

      // Finishes the panel like any other created component: stores it by key, places it in the
      // parent and creates its children.
      terminateDefinition(statusBarPane, parent, node, children, configuration);
      
    }

    /**
     * Common tail for every created component: registers it under its key, names it, places it,
     * attaches a popup menu, sets its preferred size and then builds its child nodes recursively.
     */
    public void terminateDefinition(Component containee, Container container, Node xmlNode, NodeList children, Node configuration) {

      // Check first key attribute of element and store in the settings
      String key = JGraphEditorSettings.getAttributeValue(xmlNode, INFO_NAME);
      if (key != null) {
        String s = key;
        // Factory components are registered through factorize instead of being put straight into
        // the settings.
        if(containee instanceof MEditFactoryComponent) {
        	MEditComponentFactoryMethod.factorize((MEditFactoryComponent) containee, m_editor, key);
        } else {
        	m_editor.getSettings().putObject(s, containee);
        }

        // Sets component name in top-level frame
        String str = JGraphEditorResources.getString(key);
        // The name comes from the resource bundle when the key has an entry there, and falls back
        // to the key itself.
        if (str == null) {
          containee.setName(key);
        } else {
          containee.setName(str);
        }
      }

      // Positions the component in the surrounding container
      String location = JGraphEditorSettings.getAttributeValue(xmlNode, INFO_LOCATION);

      setAtLocation(containee, container, location);

      String popupmenu = JGraphEditorSettings.getAttributeValue(xmlNode, INFO_POPUPMENU);

      if (popupmenu != null && popupmenu.length() > 0) {
        containee.addMouseListener(new JGraphpadMouseAdapter(m_editor, popupmenu));
      }

      // Set preferred size if width and height given
      if (containee instanceof JComponent) {
        // Both width and height must parse; if either attribute is missing or not a number the
        // preferred size is left unchanged.
        try {
          int w = Integer.parseInt(JGraphEditorSettings.getAttributeValue(xmlNode, INFO_WIDTH));
          int h = Integer.parseInt(JGraphEditorSettings.getAttributeValue(xmlNode, INFO_HEIGHT));

          ((JComponent) containee).setPreferredSize(new Dimension(w, h));
        } catch (NumberFormatException e) {
          // ignore
        }
      }

      // Creates the children of the component and adds them to the container
      if (containee instanceof Container) {
        // Children are only created when the containee can hold components; for a leaf component
        // they are skipped.
        for (int i = 0; i < children.getLength(); i++) {
          Node childNode = children.item(i);
          fetchCreator((Container) containee, childNode, configuration);
        }
      }
    }

    /**
     * Adds the specified component to <code>container</code> at <code>location</code>
     *
     * @param containee the comp that will be inserted
     * @param container the container that will insert <code>containee</code>
     * @param location the position where the containee has to be placed N E W S and CENTER
     */
    public void setAtLocation(Component containee, Container container, String location) {
      // Without a location the container type decides the placement. A scroll pane gets the
      // component as its viewport view.
      if (location == null || location.trim().length() == 0) {
        if (container instanceof JScrollPane) {
          ((JScrollPane) container).setViewportView(containee);
        } else if (container instanceof JTabbedPane) {
          ((JTabbedPane) container).addTab(containee.getName(), containee);
        } else if (container instanceof DockableAreaTabbedPanel) {
          ((DockableAreaTabbedPanel) container).dock(containee);
        } else if (container instanceof DockablePanel) {
          ((DockablePanel) container).add(containee, java.awt.BorderLayout.CENTER);
        } else {
          container.add(containee);
        }
      } else if (container instanceof javax.swing.JPanel) {
        // A location value not matching one of the five names adds nothing, and a container that
        // is neither a JPanel nor a JSplitPane ignores any given location.
        if (location.equals(POS_LEFT)) {
          ((javax.swing.JPanel) container).add(containee, java.awt.BorderLayout.WEST);
        } else if (location.equals(POS_RIGHT)) {
          ((javax.swing.JPanel) container).add(containee, java.awt.BorderLayout.EAST);
        } else if (location.equals(POS_TOP)) {
          ((javax.swing.JPanel) container).add(containee, java.awt.BorderLayout.NORTH);
        } else if (location.equals(POS_BOTTOM)) {
          ((javax.swing.JPanel) container).add(containee, java.awt.BorderLayout.SOUTH);
        } else if (location.equals(POS_CENTER)) {
          ((javax.swing.JPanel) container).add(containee, java.awt.BorderLayout.CENTER);
        }
      } else if (container instanceof javax.swing.JSplitPane) {
        // Each side also sets the split orientation, so left and right force a horizontal split
        // while top and bottom force a vertical one; the last child placed decides the
        // orientation.
        if (location.equals(POS_LEFT)) {
          ((javax.swing.JSplitPane) container).setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
          ((javax.swing.JSplitPane) container).setLeftComponent(containee);
        } else if (location.equals(POS_RIGHT)) {
          ((javax.swing.JSplitPane) container).setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
          ((javax.swing.JSplitPane) container).setRightComponent(containee);
        } else if (location.equals(POS_TOP)) {
          ((javax.swing.JSplitPane) container).setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
          ((javax.swing.JSplitPane) container).setTopComponent(containee);
        } else if (location.equals(POS_BOTTOM)) {
          ((javax.swing.JSplitPane) container).setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
          ((javax.swing.JSplitPane) container).setBottomComponent(containee);
        }
      }
    }

    /**
     * Reads the creator method name from node and invokes the corresponding
     * method on this factory method. The invoked method has the signature
     * (Container, Node, NodeList, Node). If that fails, the factory of the
     * editor is asked to create the component.
     */
    public void fetchCreator(Container parent, Node node, Node configuration) {
      String s = JGraphEditorSettings.getAttributeValue(node, INFO_CREATOR);

      // Nodes without a creator attribute, such as text nodes between elements, are skipped.
      if (s != null && s.length() != 0) {
        try {
          // The creator is looked up by name among the public methods of this class, so methods
          // such as createTools can be named in the configuration. Any failure, including an
          // exception thrown inside the invoked method, falls back to the editor factory.
          Method meth = getClass().getMethod(s, new Class[]{Container.class, Node.class, NodeList.class, Node.class});
          if (meth != null) {
            meth.invoke(this, new Object[]{parent, node, node.getChildNodes(), configuration});
          }
        }
        catch (Exception e) {
          //Otherwise try an external creator
          try {
            fetchExternalCreator(s, parent, node, node.getChildNodes(), configuration);
          }
          catch (Exception ee) {
            // Errors are logged and not rethrown, so one failing component leaves the rest of the
            // frame to be built.
            log.fatal("Cannot create component", ee);
          }
        }
      }
    }

    /**
     * Calls factory.executeMethod() for the specified method name. This is
     * meant for components that are external to the factory method.
     *
     * @param methodname the name of the method to be executed
     * @param container the container where the created component has to be placed
     * @param node the XML specification of the component
     * @param children the child nodes of the component
     * @param configuration the configuration node
     */
    private void fetchExternalCreator(String methodname, Container container, Node node, NodeList children, Node configuration)
      throws Exception {
      Component containee = m_editor.getFactory().executeMethod(methodname, node);
      // A null result from the factory means nothing is placed and the children of the node are
      // not created.
      if (containee != null) {
        terminateDefinition(containee, container, node, children, configuration);
      }
    }

    private void createGui(JFrame parent, Node configuration) {
      parent.getContentPane().setLayout(new BorderLayout());
      Node menubarNode = JGraphEditorSettings.getNodeByName(configuration.getChildNodes(), NODENAME_MENUBAR);

      // The menu bar is built from the "menubar" node of the configuration, not from the gui node.
      JMenuBar jmb = m_editor.getFactory().createMenuBar(menubarNode);
      parent.setJMenuBar(jmb);

      Node guiNode = JGraphEditorSettings.getNodeByName(configuration.getChildNodes(), NODENAME_GUI);

      // Without a gui node the frame gets only its menu bar.
      if (guiNode != null) {
        NodeList guiNodeChildren = guiNode.getChildNodes();

        for (int i = 0; i < guiNodeChildren.getLength(); i++) {
          Node childNameNode = guiNodeChildren.item(i);
          fetchCreator(parent.getContentPane(), childNameNode, configuration);
        }
      }
    }

    protected void registerFactoryComponents() {
      // All external component factories must be registered before createGui, because the creators
      // named in the configuration are resolved against them.
      m_editor.getFactory().addMethod(new CatalogPanel.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditDockableAreaTabbedPanel .FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditDockablePanel.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditJPanel.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditJSplitPane.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditJTabbedPane.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditJScrollPane.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditBirdEyeViewPanel.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditTabbedTaskPane.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditToolPanel.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditTipPanel.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditPropertySheetHeader.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new MEditStatusBarPane.FactoryMethod(m_editor));
      m_editor.getFactory().addMethod(new ComboBoxFactoryMethod(m_editor, "zoomEditBox"));
      m_editor.getFactory().addMethod(new MEditEditorNavigator.FactoryMethod(m_editor));
    }
    
    /**
     * Creates a frame as specified in the settings file.
     *
     * @param configuration XML specification of the component
     * @return frame
     */
    public Component createInstance(Node configuration) {

      // Every call registers the factory methods again.
      registerFactoryComponents();
      
      // The frame is shared through a static field, so getFrame called earlier returns the same
      // frame that is configured here.
      if (frame == null) {
        frame = new MEditFrame();
      }

      frame.setIconImage(JGraphEditorResources.getImage(JGraphEditorResources.getString("logo.icon")).getImage());
      ((JFrame) frame).getContentPane().setLayout(new BorderLayout());

      createGui((JFrame) frame, configuration);

      // Creates the default view for graph widgets
      m_editor.getKit().getAction("setViewFactoryDefault").actionPerformed(null);

      // Runs the init of the registered factory components
      MEditComponentFactoryMethod.executeInit(m_editor);

      // The pane singleton is created here, after the frame, so forceWindowTitleRefresh does
      // nothing before this point.
      final MEditPane editorPane = MEditPane.createInstance();
      
      // Updates the window title whenever the focused graph changes.
      JGraphpadFocusManager.getCurrentGraphFocusManager().addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
          // Only changes of the focused graph retitle the frame, so the file name and the modified
          // marker follow the active diagram.
          if (event.getPropertyName().equals("focusedGraph")) {
            frame.setTitle(getWindowTitle(editorPane));
          }
        }
      });

      frame.setTitle(getWindowTitle(editorPane));

      return frame;
    }

    /**
     * @param i
     * @return new window title
     */
    protected static String getWindowTitle(MEditPane i) {

      // The title has the form application title, then " - " and the details if set, then " - "
      // and the file title if a focused graph belongs to a file. The parameter is not used.
      JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
      JGraphEditorFile file = null;
      
      if (graph != null) {
        JGraphEditorDiagramPane pane = JGraphEditorDiagramPane.getParentDiagramPane(graph);
        if (pane != null) {
          file = JGraphEditorModel.getParentFile(pane.getDiagram());
        }
      }
      String graphDisplay = "";
      if (file != null) {
        graphDisplay = " - " + MEditPane.getFileTitle(file);
      }

      String st = "";
      if (titleDetails != null) {
        st = " - " + titleDetails;
      }

     return MEdit.APPTITLE + st + graphDisplay;
    }
    
    /**
     * @return the main frame, created if needed
     */
    public static JFrame getFrame() {
      // Creates the frame lazily so the title can be refreshed even if createInstance has not run
      // yet.
      if (frame == null) {
        frame = new MEditFrame();
      }
      return frame;
    }
  }

}
