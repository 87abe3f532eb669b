/*
 * Wraps the console component made by the editor factory's JGraphpadConsole method in a scroll
 * pane; FactoryMethod is registered under NAME and does the wrapping when invoked.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.factory.JGraphpadConsole;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.w3c.dom.Node;

public class MEditConsole extends JScrollPane {

    /**
     * Constructor
     */
    public MEditConsole()
    {
    }

    /**
     * Constructor
     */
    public MEditConsole(Component view)
    {
        // The given component becomes the view shown in the scroll pane's viewport.
        super(view);
    }

    /**
     * Creates a console inside a scroll pane.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod
    {

        /**
         * Name under which this factory method is registered and later looked up.
         */
        public static String NAME = "createMEditConsole";

        protected JGraphEditor m_editor;

        /**
         * Constructor
         * 
         * @param editor
         *            JGraphEditor Instance
         */
        public FactoryMethod(JGraphEditor editor)
        {
            super(NAME);
            this.m_editor = editor;
        }

        /**
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod#createInstance(org.w3c.dom.Node)
         */
        public Component createInstance(Node pNode)
        {
            // The console comes from running another factory method by name, so that method must
            // be registered in the same factory; if it yields null, an empty scroll pane is
            // returned instead.
            Component console = (Component) m_editor.getFactory().executeMethod(
                    JGraphpadConsole.FactoryMethod.NAME);
            MEditConsole consoleDockable;
            if (console == null)
                consoleDockable = new MEditConsole();
            else
                consoleDockable = new MEditConsole(console);

            return consoleDockable;
        }
    }

}
