package com.briberia.medit.gui.utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class IntegerTextFieldDocumentFilter extends DocumentFilter {

    private final int maximum;

    public IntegerTextFieldDocumentFilter(int maximum) {
        this.maximum = maximum;
    }

    @Override
    public void insertString(DocumentFilter.FilterBypass fb, int offset, String string,
            AttributeSet attrs) throws BadLocationException {
        // A null insertion is ignored silently. An insertion that fails validation throws
        // BadLocationException, so the document stays unchanged.
        if (string == null) {
            return;
        }

        Document document = fb.getDocument();
        int documentLength = document.getLength();
        // The candidate text is built first and validated before the real edit is applied.
        String oldValue = document.getText(0, documentLength);
        StringBuffer oldValueBuffer = new StringBuffer(oldValue);
        oldValueBuffer.insert(offset, string);
        String newValue = oldValueBuffer.toString();

        checkInput(newValue, offset);

        // If here, we can accept the insertion.
        fb.insertString(offset, string, attrs);
    }

    @Override
    public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
        Document document = fb.getDocument();
        int documentLength = document.getLength();
        String documentText = document.getText(0, documentLength);
        // replace the text to be deleted with an empty string
        String firstPart = documentText.substring(0, offset);
        // An offset or length outside the document makes substring throw
        // StringIndexOutOfBoundsException.
        String secondPart = documentText.substring(offset + length, documentLength);
        checkInput(firstPart + secondPart, offset);

        // If here, we can accept the removal.
        fb.remove(offset, length);
    }

    @Override
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text,
            AttributeSet attrs) throws BadLocationException {
        // text can be null if this is a removeAll operation.
        String textToInsert = text == null ? "" : text;

        // Creates the new document that will be the result of this replace operation. 
        Document document = fb.getDocument();
        int documentLength = document.getLength();
        String documentText = document.getText(0, documentLength);
        // create a new text by replacing the replace text with the new text
        String firstPart = documentText.substring(0, offset);
        String secondPart = documentText.substring(offset + length, documentLength);
        checkInput(firstPart + textToInsert + secondPart, offset);

        // If we get here, we can accept the replacement.
        fb.replace(offset, length, text, attrs);
    }

    private void checkInput(String valueToTest, int offset) throws BadLocationException {
        // Empty text is allowed, so the user can clear the field.
        if (valueToTest.length() == 0) {
            return;
        }
        try {
            int newValue = Integer.parseInt(valueToTest);
            // Accepted values are whole numbers from 0 to maximum inclusive. Signs and values that
            // overflow int are caught by parseInt or by the range test. For example, with maximum
            // 255, "256" is rejected and "+5" passes parseInt.
            if (newValue < 0 || newValue > maximum) {
                throw new BadLocationException(valueToTest, offset);
            }
        } catch (NumberFormatException e) {
            throw new BadLocationException(valueToTest, offset);
        }
    }

    public int getMaximum() {
        return maximum;
    }
}
