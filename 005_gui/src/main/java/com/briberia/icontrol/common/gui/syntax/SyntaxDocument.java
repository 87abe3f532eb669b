package com.briberia.icontrol.common.gui.syntax;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Text document coloured by its token marker after each change.
 */
public class SyntaxDocument extends DefaultStyledDocument {

    private static final long serialVersionUID = 1L;

    /** colour and weight of each token id: 0 plain, 1-2 comments, 3-4 literals, 5 label, 6-8 keywords, 9 operator, 10 invalid */
    private static final SimpleAttributeSet[] STYLES = new SimpleAttributeSet[11];
    static {
        // One colour per token id, in the order of STYLES. There must be at least as many colours
        // as STYLES has entries.
        Color[] colors = {Color.BLACK, new Color(0, 128, 0), new Color(0, 128, 0), Color.MAGENTA.darker(),
            new Color(128, 0, 128), new Color(128, 0, 128), Color.BLUE, new Color(0, 128, 128),
            new Color(128, 64, 0), Color.BLACK, Color.RED};
        for (int i = 0; i < STYLES.length; i++) {
            STYLES[i] = new SimpleAttributeSet();
            StyleConstants.setForeground(STYLES[i], colors[i]);
            StyleConstants.setBold(STYLES[i], i >= 6 && i <= 8);
            StyleConstants.setItalic(STYLES[i], i == 1 || i == 2);
        }
    }

    private TokenMarker tokenMarker;

    public TokenMarker getTokenMarker() {
        return tokenMarker;
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        this.tokenMarker = tokenMarker;
        // Recolours the whole text at once, so the new marker applies to what is already there.
        colour();
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offs, str, a);
        // Each change recolours from the first line on, because opening or closing a block comment
        // can change the colour of every later line.
        colour();
    }

    public void remove(int offs, int len) throws BadLocationException {
        super.remove(offs, len);
        colour();
    }

    private void colour() {
        // With no marker, the text keeps whatever attributes it already has.
        if (tokenMarker == null) {
            return;
        }
        Element root = getDefaultRootElement();
        Segment seg = new Segment();
        // The first line starts in state 0, and each line's result becomes the next line's
        // starting state.
        byte state = 0;
        try {
            for (int i = 0; i < root.getElementCount(); i++) {
                Element line = root.getElement(i);
                int start = line.getStartOffset();
                int end = Math.min(line.getEndOffset(), getLength() + 1) - 1;
                getText(start, end - start, seg);
                state = tokenMarker.markLine(seg, state, i);
                int offset = start;
                for (int t = 0; t < tokenMarker.getTokenCount(); t++) {
                    int len = tokenMarker.getTokenLength(t);
                    int id = tokenMarker.getTokenId(t);
                    // Replacing all attributes keeps no old colour behind. Ids outside 0-10 show
                    // as plain.
                    setCharacterAttributes(offset, len, STYLES[id >= 0 && id < STYLES.length ? id : 0], true);
                    offset += len;
                }
            }
        } catch (BadLocationException ex) {
            // The offsets are the document's own line bounds, so a failure here is rethrown
            // unchecked.
            throw new IllegalStateException(ex);
        }
    }
}
