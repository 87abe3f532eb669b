package com.briberia.icontrol.common.gui.syntax;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Listen to the cursor position update. Directly inserted into the TextArea
 * thanks to the method "addCaretListener()".
 */
public class CaretListenerLabel
    extends JLabel
    implements CaretListener
{
	private static final long serialVersionUID = 1318512902215561258L;
	
	/**
	 * The line is read from the text area, not the event.
	 */
	private final JEditTextArea textArea;

    public CaretListenerLabel(JEditTextArea textArea){
        super();
        this.textArea = textArea;
        // Same form as the live display: one-based line, zero-based column.
        this.setText("1 : 0");
    }

    public void caretUpdate(CaretEvent e) {
        displayCaretPosition(e.getDot(), e.getMark());
    }

    private void displayCaretPosition( final int dot, final int mark){
        // Queued on the event thread so the text area has finished updating its caret and mark
        // line before they are read.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                int line=0;
                int column=0;
                // The position shown is the later end of the selection: the caret when it is at or
                // after the mark, otherwise the mark.
                if (dot >= mark) {
                    // compute the text line
                    line = textArea.getCaretLine();
                    // compute the text column
                    column = dot - textArea.getLineStartOffset(line);
                    // Line shown one-based; column counts characters from the line start, starting
                    // at 0.
                    setText((line+1) + " : " + column);
                } else
                if (dot < mark){
                    // compute the text line
                    line = textArea.getMarkLine();
                    // compute the text column
                    column = mark - textArea.getLineStartOffset(line);
                    setText((line+1) + " : " + column);
                }
            }
        });
    }

}
