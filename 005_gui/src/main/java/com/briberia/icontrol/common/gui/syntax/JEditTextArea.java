package com.briberia.icontrol.common.gui.syntax;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.Element;

/**
 * Source text editor with syntax colouring by a token marker; lines are not wrapped.
 */
public class JEditTextArea extends JTextPane {

    private static final long serialVersionUID = 1L;

    public JEditTextArea() {
        // Every area made with this constructor shares the one document held by the defaults, so
        // its text and colouring are shared too.
        this(TextAreaDefaults.getDefaults());
    }

    public JEditTextArea(TextAreaDefaults defaults) {
        super(defaults.document);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    /**
     * The document must be a SyntaxDocument, or this cast throws ClassCastException.
     */
    public void setTokenMarker(TokenMarker marker) {
        ((SyntaxDocument) getDocument()).setTokenMarker(marker);
    }

    /** Line of the caret, from 0. */
    public int getCaretLine() {
        return getDocument().getDefaultRootElement().getElementIndex(getCaretPosition());
    }

    /** Line of the other end of the selection, from 0. */
    public int getMarkLine() {
        return getDocument().getDefaultRootElement().getElementIndex(getCaret().getMark());
    }

    public int getLineStartOffset(int line) {
        Element e = getDocument().getDefaultRootElement().getElement(line);
        // A line at or past the line count gives -1 instead of an exception.
        return e == null ? -1 : e.getStartOffset();
    }

    public void setSelectedText(String text) {
        replaceSelection(text);
    }

    public boolean getScrollableTracksViewportWidth() {
        // Fills the viewport only while the text fits. Wider text keeps its preferred width, so
        // the scroll pane scrolls sideways instead of wrapping.
        return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getWidth();
    }
}
