package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.gui.component.dockable.DockableAreaTabbedPanel;
import com.briberia.medit.gui.utilities.MEditConstants;

import java.awt.Component;

import org.w3c.dom.Node;

/**
 * A MEditDockableAreaTabbedPanel is a tabbed dockable area panel with a
 * separator border.
 */
public class MEditDockableAreaTabbedPanel extends DockableAreaTabbedPanel implements
        MEditFactoryComponent {

    /**
     * String with name of initial factory method for this component.
     */
    private String m_factoryName = null;

    /**
     * Constructor
     */
    public MEditDockableAreaTabbedPanel() {
        super();
        // Every instance gets the shared separator border whether it is built by the factory or
        // directly.
        setBorder(MEditConstants.STANDARD_SEPERATOR_BORDER);
    }

    /**
     * Initializes this component with the given editor. Nothing to do here.
     * 
     * @param editor
     *            JGraphEditor instance this Factory is used for.
     */
    public void initialize(JGraphEditor editor) {

    }

    /**
     * Sets the initial factory method for this component.
     * 
     * @param factoryName
     *            String with the name of the factory method.
     */
    public void setFactoryName(String factoryName) {
        // The factory that builds this panel never sets this name, so it stays null unless a
        // caller sets it.
        m_factoryName = factoryName;
    }

    /**
     * Returns the initial factory method of this component.
     * 
     * @return String with the name of the factory method used to create this
     *         component.
     */
    public String getFactoryName() {
        return m_factoryName;
    }

    /**
     * Factory method class for {@link MEditDockableAreaTabbedPanel}
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String  NAME = "createDockableAreaTabbedPanel";

        /**
         * JGraphEditor Instance
         */
        protected JGraphEditor m_editor;

        /**
         * Constructor
         * 
         * @param editor
         *            JGraphEditorInstance for this Factory
         */
        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.m_editor = editor;
        }

        /**
         * 
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod#createInstance(org.w3c.dom.Node)
         */
        public Component createInstance(Node pNode) {
            // The node is ignored and the editor is kept but never used, so every call returns a
            // new, empty panel.
            MEditDockableAreaTabbedPanel result = new MEditDockableAreaTabbedPanel();
            return result;
        }
    }
}
