package com.briberia.medit.plugins.layout;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorDiagram;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTabbedPane;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

/**
 * Tabbed pane whose tab titles render in bold for the selected tab and plain for the others,
 * relying on getTitleAt being called just before getFont.
 */
public class MEditTabbedLayoutPane extends JTabbedPane
{
    public static class FactoryMethod extends JGraphEditorFactoryMethod
    {
        public static String NAME = "createTabbedLayoutPane";

        protected JGraphEditor m_editor;

        public FactoryMethod(JGraphEditor editor)
        {
            super(NAME);
            m_editor = editor;
        }

        /**
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod#createInstance(org.w3c.dom.Node)
         */
        public Component createInstance(Node node)
        {
            // The node and the stored editor are not used; each call yields a new empty pane.
            MEditTabbedLayoutPane pane = new MEditTabbedLayoutPane();
            return pane;
        }

    }

    /**
     * This returns the file associated with the diagram of a diagram pane.
     * 
     */
    public JGraphEditorFile getFile(Object component)
    {
        if (component instanceof JGraphEditorDiagramPane)
        {
            JGraphEditorDiagram diag = ((JGraphEditorDiagramPane) component).getDiagram();
            if (diag != null)
            {
                // Returns null when the diagram has no parent file; a non-null result must be a
                // JGraphEditorFile or the cast throws.
                return (JGraphEditorFile) JGraphEditorModel.getParentFile(diag);
            }
        }

        return null;
    }

    /**
     * Returns null unless the argument is a diagram pane.
     */
    public JGraph getGraph(Object pane)
    {
        if (pane instanceof JGraphEditorDiagramPane)
        {
            JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane) pane;
            if (diagramPane != null)
            {
                return diagramPane.getGraph();
            }
        }

        return null;
    }

    /**
     * Removes the tab and notifies the change listeners.
     */
    public void removeTabAt(int index)
    {
        super.removeTabAt(index);
        // Fired so listeners see the change even when the selected index number stays the same
        // after removal.
        fireStateChanged();
    }

    /**
     * Index of the last tab whose title was requested, see getFont() below
     */
    private int lastIndex = 0;

    /**
     * Returns the title at the specified index, and sets last index to the
     * specified index
     * 
     * @param index
     * @return String
     */
    public String getTitleAt(int index)
    {
        // Records the index so the next getFont call can tell whether it is painting the selected
        // tab.
        lastIndex = index;
        return super.getTitleAt(index);
    }

    /**
     * Returns the font of the tab pane, and sets the bold tab pane if the
     * current index is the same as the select index
     * 
     * @return Font
     */
    public Font getFont()
    {
        // The super font can be null, for instance during construction, so derivation is skipped
        // then.
        Font font = super.getFont();

        if (font != null)
        {
            // Works only while the painter requests title then font for the same tab; any other
            // caller of getFont also gets bold or plain by the last title index.
            if (this.getSelectedIndex() == lastIndex)
            {
                font = font.deriveFont(Font.BOLD);
            }
            else
            {
                font = font.deriveFont(Font.PLAIN);
            }
        }

        return font;
    }
}
