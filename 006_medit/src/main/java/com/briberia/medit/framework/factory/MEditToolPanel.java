package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.w3c.dom.Node;

/**
 * VERY simple panel to discplay what the currently selected Tool is.
 */
public class MEditToolPanel extends JPanel
{
    public static final String KEY_NAME = "uiTaskTool";

    /**
     * The label text is the resource "uiTaskTool.noTool".
     */
    public static final String NAME_TOOL_PANEL_NO_TOOL = KEY_NAME + ".noTool";
    
    /**
     * THe default constructor.
     *  
     */
    public MEditToolPanel()
    {
        super();
        m_info = new JLabel(JGraphEditorResources.getString(NAME_TOOL_PANEL_NO_TOOL));
        m_info.setHorizontalAlignment(SwingConstants.CENTER);
        m_info.setVerticalAlignment(SwingConstants.CENTER);
        // The label starts as the current tool, so the first updateTool removes it from the north
        // area.
        m_currentTool = m_info;
        setLayout(new BorderLayout());
        add(m_info, BorderLayout.NORTH);
    }

    // a default label by which to show ourselves if there is no tool
    private JLabel m_info = null;

    // the current tool, by default this is the label we use when there 
    // is no tool.
    private Component m_currentTool = null;

    /**
     * Provides a way of updateing the current tool, we will always remove 
     * the contentns and replace them here.
     *  
     * @param tool The new tool to set.
     */
    public void updateTool(Component tool)
    {
        // Requires the current component to still have a parent; otherwise getParent() is null and
        // this throws.
        if(m_currentTool != null){
            m_currentTool.getParent().remove(m_currentTool);
        }
        if(tool == null)
        {
            // A null tool brings back the placeholder label, now in the centre instead of the
            // north.
            tool = m_info;
        }
        add(tool, BorderLayout.CENTER);
        m_currentTool = tool;
        // Repaints at once with getGraphics(), which is null before the panel is shown and makes
        // paintAll throw.
        paintAll(getGraphics());
    }

    //
    // JGraphEditorFactoryMethod
    //

    /**
     * Factory method to create the tool panel.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod
    {
        /**
         * The factory method name, see JGraphEditorFactoryMethod.
         *  
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod
         */
        public static String NAME = "createToolPanel";

        /**
         * Reference to the JGraphEditor.
         */
        protected JGraphEditor m_editor = null;

        /**
         * Constructor.
         * @param editor The JGraphEditor to use.
         */
        public FactoryMethod(JGraphEditor editor)
        {
            super(NAME);
            m_editor = editor;
        }

        /**
         * Creates an instance of the JPanel for the corresponding tag
         * within the resource description.
         */
        @Override
        public Component createInstance(Node node)
        {
            MEditToolPanel panel = new MEditToolPanel();
            return panel;
        }
    }
}
