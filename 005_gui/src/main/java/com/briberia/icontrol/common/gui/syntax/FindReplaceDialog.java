/*
 * Provides a modal Swing dialog that finds and replaces text in a JEditTextArea, handing the
 * matching to static TextUtilities methods and then selecting the match in the editor. A document
 * listener on the find field turns the buttons on and off: Find and Replace all need a non-empty
 * field, while Replace and Replace/Find also need the field to equal the editor's current
 * selection. Replace always works on the editor's selection, so it depends on an earlier Find
 * having selected a match. Replace/Find and Replace all chain the find and replace listener
 * objects, taking each next start offset from the caret and selection. When the regular-expression
 * box is checked, focusing either text field shows a borderless syntax table just above the
 * dialog; losing focus or closing the dialog hides it.
 */
package com.briberia.icontrol.common.gui.syntax;

import com.briberia.icontrol.common.gui.ErrorDialog;
import com.briberia.icontrol.common.gui.HelpLink;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class FindReplaceDialog extends JDialog {

    private static final Logger log = Logger.getLogger(FindReplaceDialog.class);
    /**
     * Status text shared by the find, replace/find and replace-all paths.
     */
    private final String STRING_NOT_FOUND = "String not found";

    private JCheckBox checkBackwardSearch;
    private JCheckBox checkCaseInsensitive;
    private JCheckBox checkRegExpression;

    /**
     * Editor being searched; it supplies the text, the selection and the caret that decide every
     * search start.
     */
    private JEditTextArea textArea;
    private JLabel statusLabel;

    /**
     * The text in this field drives the enabling of the buttons through FindFieldListener.
     */
    private JTextField findField;
    private JTextField replaceField;

    private JButton findButton;
    private JButton replaceButton;
    private JButton replaceFindButton;
    private JButton replaceAllButton;

    /**
     * The listeners are kept as fields because ReplaceFindButtonListener and
     * ReplaceAllButtonListener call their find, getStartOffset and replaceSelection methods
     * directly.
     */
    private FindButtonListener findListener;
    private ReplaceButtonListener replaceListener;
    private ReplaceFindButtonListener replaceFindListener;
    private ReplaceAllButtonListener replaceAllListener;

    /**
     * Borderless popups listing regex syntax, shown above the dialog while a text field has focus
     * and the regex option is on.
     */
    private RegExDocFind regexFindWindow;
    private RegExDocReplace regexReplaceWindow;

    public FindReplaceDialog(JEditTextArea editor, String title) {
        super();
        this.textArea = editor;

        // Being modal, the dialog blocks input to its owner windows while it is shown.
        setModal(true);
        setTitle(title);
        setResizable(false);
        setSize(new Dimension(200, 200));
        setLocationRelativeTo(textArea);

        // Kept as a final local so the anonymous focus adapters can read the dialog's screen
        // position.
        final FindReplaceDialog findReplaceDialog = this;

        // check buttons
        checkBackwardSearch = new JCheckBox("Backward search");
        checkCaseInsensitive = new JCheckBox("Case insensitive");
        checkRegExpression  = new JCheckBox("Regular expression");

        // additional windows
        if (regexFindWindow == null)
            regexFindWindow = new RegExDocFind();
        if (regexReplaceWindow == null)
            regexReplaceWindow = new RegExDocReplace();

        // Packing the popups when regex mode is switched on gives them a real height before the
        // focus adapters use it to place them. Requesting focus on the find field then triggers
        // focusGained, so the find popup appears at once.
        checkRegExpression.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (checkRegExpression.isSelected()) {
                    regexFindWindow.pack();
                    regexReplaceWindow.pack();
                    findField.requestFocus(true);
                }
            }
        });

        // help link
        HelpLink helpLink = new HelpLink("<html><p><font color=\"#0000FF\"><u>Help</u></font></html>",
                this, (ImageIcon) null, getClass().getResource("/com/briberia/icontrol/web/resources/RegularExpressions.html"),
                "Regular expression help");

        // A two by two grid: the three options followed by the help link.
        JPanel optionPanel = new JPanel(new GridLayout(2, 2, 3, 3));
        optionPanel.add(checkBackwardSearch);
        optionPanel.add(checkCaseInsensitive);
        optionPanel.add(checkRegExpression);
        optionPanel.add(helpLink);

        // buttons to manage replace/find
        findButton = new JButton("Find");
        replaceButton = new JButton("Replace");
        replaceFindButton = new JButton("Replace/Find");
        replaceAllButton = new JButton("Replace all");
        // Pressing Enter in the dialog runs Find.
        getRootPane().setDefaultButton(findButton);

        findListener = new FindButtonListener();
        replaceListener = new ReplaceButtonListener();
        replaceFindListener = new ReplaceFindButtonListener();
        replaceAllListener = new ReplaceAllButtonListener();

        findButton.addActionListener(findListener);
        replaceButton.addActionListener(replaceListener);
        replaceFindButton.addActionListener(replaceFindListener);
        replaceAllButton.addActionListener(replaceAllListener);

        // All four buttons start disabled and are enabled by FindFieldListener, or below when the
        // editor already has a selection.
        findButton.setEnabled(false);
        replaceButton.setEnabled(false);
        replaceFindButton.setEnabled(false);
        replaceAllButton.setEnabled(false);

        JPanel buttonPanel = new JPanel(new GridLayout(2, 2, 3, 3));
        buttonPanel.add(findButton);
        buttonPanel.add(replaceButton);
        buttonPanel.add(replaceFindButton);
        buttonPanel.add(replaceAllButton);

        // close button
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing fires windowClosed, which hides the regex popups.
                FindReplaceDialog.this.dispose();
            }
        });

        // right-aligned panel holding the close button
        JPanel closeButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeButtonPanel.add(closeButton);

        // fields find and replace
        JLabel findLabel = new JLabel("Find: ", SwingConstants.LEFT);

        findField = new JTextField();
        findField.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                if (checkRegExpression.isSelected()) {
                    // Places the popup so its bottom edge meets the dialog's top edge. For
                    // example, with the dialog at y=300 and a popup 250 pixels high, the popup
                    // goes to y=50.
                    regexFindWindow.setLocation(findReplaceDialog.getX(), findReplaceDialog.getY()
                            - regexFindWindow.getHeight());
                    regexFindWindow.setVisible(true);
                }
            }

            // The popup is hidden only while regex mode is on; a popup already showing when the
            // box is cleared stays up until the dialog closes.
            public void focusLost(FocusEvent evt) {
                if (checkRegExpression.isSelected())
                    regexFindWindow.setVisible(false);
            }
        });
        // The listener is registered before the field is pre-filled below, so that pre-fill also
        // runs through it.
        findField.getDocument().addDocumentListener(new FindFieldListener());

        JLabel replaceLabel = new JLabel("Replace with: ", SwingConstants.LEFT);
        replaceField = new JTextField();

        replaceField.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                if (checkRegExpression.isSelected()) {
                    regexReplaceWindow.setLocation(findReplaceDialog.getX(), findReplaceDialog.getY()
                            - regexReplaceWindow.getHeight());
                    regexReplaceWindow.setVisible(true);
                }
            }

            public void focusLost(FocusEvent evt) {
                if (checkRegExpression.isSelected())
                    regexReplaceWindow.setVisible(false);
            }
        });

        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        textPanel.add(findLabel);
        textPanel.add(findField);
        textPanel.add(replaceLabel);
        textPanel.add(replaceField);

        // last panel
        JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 1, 1));

        // A single space instead of an empty string keeps the label's line height, so the layout
        // does not shift when a message appears or clears.
        statusLabel = new JLabel(" ", SwingConstants.LEFT);
        bottomPanel.add(statusLabel);
        bottomPanel.add(closeButtonPanel);

        // window content
        Container contentPane = getContentPane();
        // Each panel and separator takes its own GridBag row, counted up from 0, and HORIZONTAL
        // fill stretches each one to the widest row.
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // row
        gbc.gridy = 0;
        // elements
        contentPane.add(textPanel, gbc);
        // row
        gbc.gridy++;
        // elements
        contentPane.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);
        // row
        gbc.gridy++;
        // elements
        contentPane.add(optionPanel, gbc);
        // row
        gbc.gridy++;
        // elements
        contentPane.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);
        // row
        gbc.gridy++;
        // elements
        contentPane.add(buttonPanel, gbc);
        // row
        gbc.gridy++;
        // elements
        contentPane.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);
        // row
        gbc.gridy++;
        // elements
        contentPane.add(bottomPanel, gbc);

        // An existing selection becomes the initial search text, and all four buttons are enabled
        // because the field then equals the selection.
        String selectedText = textArea.getSelectedText();

        if (selectedText != null) {
            findField.setText(selectedText);
            findButton.setEnabled(true);
            replaceButton.setEnabled(true);
            replaceFindButton.setEnabled(true);
            replaceAllButton.setEnabled(true);
        }


        // A JDialog only hides on the close box by default, which does not fire windowClosed, so
        // windowClosing sends the same cleanup through windowClosed.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                windowClosed(evt);
            }

            public void windowClosed(WindowEvent evt) {
                // The popups are separate windows, so they are hidden on close and their
                // references dropped.
                if (regexFindWindow != null) {
                    regexFindWindow.setVisible(false);
                    regexFindWindow = null;
                }
                if (regexReplaceWindow != null) {
                    regexReplaceWindow.setVisible(false);
                    regexReplaceWindow = null;
                }
            }
        });
    }

    //~ Inner Classes ..........................................................

    // deals with find button clicks
    private class FindButtonListener implements ActionListener {
        /**
         * After a failed search, Replace and Replace/Find are turned off, so replacement is only
         * offered while a found match is selected.
         */
        public void actionPerformed(ActionEvent e) {

            boolean found = find(this.getStartOffset());

            // if it is found then enabled the replace buttons
            replaceButton.setEnabled(found);
            replaceFindButton.setEnabled(found);
        }

        /**
         * Chooses where the next search begins. A backward search starts at the selection start.
         * Going forward, if the caret sits at the selection start (no selection, or one made right
         * to left), the search starts at the selection end; otherwise it starts at the caret. For
         * example, with 10..15 selected and the caret at 10, the result is 15.
         */
        protected int getStartOffset() {
            if (checkBackwardSearch.isSelected())
                return textArea.getSelectionStart();
            else if (textArea.getCaretPosition() == textArea.getSelectionStart())
                return textArea.getSelectionEnd();
            else
                return textArea.getCaretPosition();
        }

        /**
         * Returns true only when TextUtilities reports a match, which is then selected using the
         * start and end indices TextUtilities gives for its last match. No match, and each of the
         * three caught exceptions, gives false, so callers can loop on the result.
         */
        protected boolean find(final int startOffset) {
            try {
                if (TextUtilities.find(
                                startOffset,
                                findField.getText(),
                                textArea.getText(),
                                checkBackwardSearch.isSelected(),
                                checkCaseInsensitive.isSelected(),
                                checkRegExpression.isSelected()) == false) {

                    statusLabel.setText(STRING_NOT_FOUND);
                    return false;
                }
                // Clears any earlier "not found" or invalid-regex message once a match exists.
                statusLabel.setText(" ");
                textArea.select(TextUtilities.getLastMatchStartIndex(), TextUtilities
                        .getLastMatchEndIndex());
                return true;
            } catch (PatternSyntaxException ex) {
                // A bad pattern only updates the status line; the other two failures open a modal
                // error dialog.
                log.warn("FindButtonListener - find - invalid regular expression", ex);
                statusLabel.setText("Invalid regular expression");
            } catch (IndexOutOfBoundsException ex) {
                log.error("FindButtonListener - find - index out of bounds", ex);
                ErrorDialog.showErrorDialog((JFrame) null, "Index out of bounds",
                        "An error occurred finding the next match. " +
                        "The specified search starting index is apparently out of bounds.", ex);
            } catch (IllegalStateException ex) {
                log.error("FindButtonListener - find - could not get last match index", ex);
                ErrorDialog.showErrorDialog((JFrame) null, "Could not get the last match index",
                        "An error occurred getting the last match index to select the found result.", ex);
            }
            return false;
        }
    }


    // deals with replace button clicks
    private class ReplaceButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            replaceSelection();
        }

        /**
         * Replaces the current editor selection, using the selection start as the offset for
         * TextUtilities.replace. Nothing happens when the selection already equals the replacement
         * text.
         */
        protected void replaceSelection() {
            String replaceText = replaceField.getText();
            int i = -1;
            try {
                if (!textArea.getSelectedText().equals(replaceText)) {
                    // The regex flag is passed on a second time so that setUpdatedTextArea picks
                    // the end of the changed span in the way that suits the mode.
                    setUpdatedTextArea(
                            TextUtilities.replace(
                                    textArea.getSelectionStart(),
                                    findField.getText(),
                                    replaceText,
                                    textArea.getText(),
                                    checkCaseInsensitive.isSelected(),
                                    checkRegExpression.isSelected()),
                            checkRegExpression.isSelected());
                    replaceButton.setSelected(false);
                    replaceFindButton.setSelected(false);
                }
            } catch (PatternSyntaxException ex) {
                log.warn("FindButtonListener - replaceSelection - invalid regular expression", ex);
                statusLabel.setText("Invalid regular expression");
            } catch (IndexOutOfBoundsException ex) {
                log.error("FindButtonListener - find - index out of bounds", ex);
                ErrorDialog.showErrorDialog((JFrame) null, "Index out of bounds",
                        "An error occurred finding the next match. " +
                        "The specified search starting index is apparently out of bounds.", ex);
            } catch (IllegalArgumentException ex) {
                log.error("ReplaceSelection - find/replace - IllegalArgumentException", ex);
                StringBuffer sb = new StringBuffer("<html><font face='Arial'>");
                sb.append("An error occurred during the replacement: ");
                sb.append("<font face='Courier'>");
                sb.append(replaceText);
                sb.append("</font><br>");
                sb.append("The $ character at position <i>");
                // locate the first '$' that is neither escaped nor followed by a group number
                i = -1;
                // Scans for the first $ whose next character is not a digit and whose previous
                // character is not a backslash. For "a$1b$c": the $ at index 1 is followed by '1',
                // so the scan goes on, and the $ at index 4 is followed by 'c', so i becomes 4 and
                // position 5 (counting from 1) is reported.
                for (int j = 0; j < replaceText.length(); j++) {
                    i = replaceText.indexOf('$', j);
                    char ch = i + 1 < replaceText.length() ? replaceText.charAt(i + 1) : '\0';
                    char chPrec = i > 0 ? replaceText.charAt(i - 1) : '\0';
                    if (!(Character.isDigit(ch) || chPrec == '\\'))
                        break;
                }
                sb.append(i + 1);
                sb.append("</i> (<font face='Courier'>");
                sb.append(replaceText.substring(0, i));
                sb.append("<font color='red'><b>");
                sb.append(replaceText.charAt(i));
                sb.append("</b></font>");
                sb.append(replaceText.substring(i + 1, replaceText.length()));
                sb.append("</font>)<br>");
                sb.append("should be followed by a number to represent a capturing ");
                sb.append("group or<br>");
                sb.append("should be preceded by \\ to escape the special character ");
                sb.append("$.</font></html>");
                ErrorDialog.showErrorDialog(FindReplaceDialog.this,
                        "Illegal argument on \"Replace with:\" field",
                        sb.toString(), ex);
            }
        }
    }


    // deals with replace and find buttons clicks
    private class ReplaceFindButtonListener implements ActionListener {
        /**
         * Replaces the selected match, then searches again from the offset after the replacement.
         * When nothing more is found, the replace buttons are disabled because no match is
         * selected any more.
         */
        public void actionPerformed(ActionEvent e) {
            replaceListener.replaceSelection();
            if (!findListener.find(findListener.getStartOffset())) {
                statusLabel.setText(STRING_NOT_FOUND);
                replaceButton.setEnabled(false);
                replaceFindButton.setEnabled(false);
            }
        }
    }

    // deals with replace all button clicks
    private class ReplaceAllButtonListener implements ActionListener {
        /**
         * Forward mode starts at offset 0 and backward mode at the last character, so the whole
         * text is covered whatever the caret position.
         */
        public void actionPerformed(ActionEvent e) {
            int startOffset = 0;

            if (checkBackwardSearch.isSelected())
                startOffset = textArea.getText().length() - 1;

            boolean foundAtLeastOne = false;

            // Each pass selects a match, replaces it, and continues from the offset worked out
            // from the new selection and caret.
            while (findListener.find(startOffset) == true) {
                foundAtLeastOne = true;
                replaceListener.replaceSelection();
                startOffset = findListener.getStartOffset();
            }
            // After the loop no match is left selected, so replacing the selection is no longer
            // offered.
            replaceButton.setEnabled(false);
            replaceFindButton.setEnabled(false);
            if (!foundAtLeastOne) {
                statusLabel.setText(STRING_NOT_FOUND);
            } else {
                statusLabel.setText(" ");
            }
        }
    }

    // disable/enable find, replace, replace/find, replace all buttons
    // depending on find field text

    private class FindFieldListener implements DocumentListener {

        /**
         * Attribute changes do not affect the field's text, so the buttons are left as they are.
         */
        public void changedUpdate(DocumentEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            findButton.setEnabled(true);
            replaceAllButton.setEnabled(true);
            enableOtherButtons(e);
        }

        public void removeUpdate(DocumentEvent e) {
            // Find and Replace all are turned off only once the field is empty; other deletions
            // leave them on.
            if (e.getDocument().getLength() == 0) {
                findButton.setEnabled(false);
                replaceAllButton.setEnabled(false);
            }
            enableOtherButtons(e);
        }

        /**
         * Replace and Replace/Find are enabled only while the field text equals the editor
         * selection exactly. For example, typing "foo" while "foo" is selected enables them, and
         * typing "fo" disables them.
         */
        private void enableOtherButtons(DocumentEvent e) {
            try {
                String field = e.getDocument().getText(0, e.getDocument().getLength());
                boolean bool = field.equals(textArea.getSelectedText());
                replaceButton.setEnabled(bool);
                replaceFindButton.setEnabled(bool);
            } catch (BadLocationException ex) {
                log.error("FindFieldListener.enableOtherButtons - Not supposed to happen", ex);
            }
        }

    }

    /**
     * Puts the replaced span back into the editor and selects it. Start and end come from the last
     * match TextUtilities reports. In regex mode the end is the length of s, so everything in s
     * from the match start onward becomes the new selected text.
     */
    private void setUpdatedTextArea(String s, boolean regEx) {
        try {
            int start = TextUtilities.getLastMatchStartIndex();
            int end = TextUtilities.getLastMatchEndIndex();
            if (regEx) end = s.length();
            textArea.setSelectedText(s.substring(start, end));
            // Selecting the inserted text lets getStartOffset continue after it on the next find.
            textArea.select(start, end);
        } catch (IllegalStateException ex) {
            log.error("setUpdatedTextArea - Could not get last match index", ex);
        }
    }

    //~ Inner Classes ..........................................................

    private static class RegExDocFind extends JWindow {
        /**
         * Starts with <html>, so the JLabel renders it as a two-column-pair HTML table.
         */
        private static final String REGEXF = "<html>"
                + "<table border=0 cellspacing=3 cellpadding=0 summary=\"Regular expression, Description\">\r\n"
                + "    <tr>\r\n"
                + "        <th align=left>Regex &nbsp;\r\n"
                + "        <th align=left>Description &nbsp;\r\n"
                + "        <th align=left>Regex &nbsp;\r\n"
                + "        <th align=left>Description &nbsp;\r\n"
                + "    <tr>\r\n"
                + "        <td><code>.</code>\r\n"
                + "        <td>Any character \n"
                + "        <td><code>^</code>\r\n"
                + "        <td>The beginning of a line\n"
                + "    <tr>\r\n"
                + "        <td><code>$</code>\r\n"
                + "        <td>The end of a line\r\n"
                + "        <td><code>\\\\</code>\r\n"
                + "        <td>The backslash character\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\t</code>\r\n"
                + "        <td>The tab character \r\n"
                + "        <td><code>\\n</code>\r\n"
                + "        <td>The newline (line feed) character\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\r</code>\r\n"
                + "        <td>The carriage-return character\r\n"
                + "        <td><code>\\d</code>\r\n"
                + "        <td>A digit: [0-9]\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\D</code>\r\n"
                + "        <td>A non-digit: [^0-9]\r\n"
                + "        <td><code>\\s</code>\r\n"
                + "        <td>A whitespace character\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\S</code>\r\n"
                + "        <td>A non-whitespace character\r\n"
                + "        <td><code>\\w</code>\r\n"
                + "        <td>A word character\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\W</code>\r\n"
                + "        <td>A non-word character\r\n"
                + "        <td><code>\\x<I>hh</I></code>\r\n"
                + "        <td>The character with hexadecimal value 0x<I>hh</I>\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\p{Lower}</code>\r\n"
                + "        <td>A lower-case alphabetic character: [a-z]\r\n"
                + "        <td><code>\\p{Upper}</code>\r\n"
                + "        <td>An upper-case alphabetic character: [a-z]\r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\p{ASCII}</code>\r\n"
                + "        <td>All ASCII:[\\x00-\\x7F]\r\n"
                + "        <td><code>[abc]</code>\r\n"
                + "        <td>a, b, or c (simple class)\r\n"
                + "    <tr>\r\n"
                + "        <td><code>[^abc]</code>\r\n"
                + "        <td>Any character except a, b, or c (negation)\r\n"
                + "        <td><code>[a-zA-Z]</code>\r\n"
                + "        <td>a through z or A through Z, inclusive (range)\r\n"
                + "    <tr>\r\n"
                + "        <td><code>[a-d[m-p]]</code>\r\n"
                + "        <td>a through d, or m through p: [a-dm-p] (union)\r\n"
                + "        <td><code>[a-z&&[def]]</code>\r\n"
                + "        <td>d, e, or f (intersection)\r\n"
                + "    <tr>\r\n"
                + "        <td><code>[a-z&&[^bc]]</code>\r\n"
                + "        <td>a through z, except for b and c: [ad-z] (subtraction)\r\n"
                + "        <td><code>[a-z&&[^m-p]]</code>\r\n"
                + "        <td>a through z, and not m through p: [a-lq-z](subtraction)\r\n"
                + "    <tr>\r\n"
                + "        <td><code>X?</code>\r\n"
                + "        <td>X, once or not at all\r\n"
                + "        <td><code>X*</code>\r\n"
                + "        <td>X, zero or more times\r\n"
                + "    <tr>\r\n"
                + "        <td><code>X+</code>\r\n"
                + "        <td>X, one or more times\r\n"
                + "        <td><code>X{<I>n</I>}</code>\r\n"
                + "        <td>X, exactly <I>n</I> times\r\n"
                + "    <tr>\r\n"
                + "        <td><code>X{<I>n</I>,}</code>\r\n"
                + "        <td>X, at least <I>n</I> times\r\n"
                + "        <td><code>X{<I>n</I>,<I>m</I>}</code>\r\n"
                + "        <td>X, at least <I>n</I> but not more than <I>m</I> times\r\n"
                + "    <tr>\r\n"
                + "        <td><code>XY</code>\r\n"
                + "        <td>X followed by Y\r\n"
                + "        <td><code>X|Y</code>\r\n"
                + "        <td>Either X or Y\r\n"
                + "    <tr>\r\n"
                + "        <td><code>(X)</code>\r\n"
                + "        <td>X, as a capturing group\r\n"
                + "</table>\r\n</html>";
        /**
         * Field initializers run before the constructor body, so the panel exists when the
         * constructor lays it out.
         */
        JPanel mainPanel = new JPanel();

        /**
         * The popup is not sized here; it is packed when the regex option is switched on.
         */
        RegExDocFind() {
            super();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createEtchedBorder());
            JLabel regExLabel = new JLabel(REGEXF);
            mainPanel.add(regExLabel, new GridBagConstraints());
            Container contentPane = getContentPane();
            contentPane.add(mainPanel);
        }
    } //RegExDocFind class

    //~ Inner Classes ..........................................................

    private static class RegExDocReplace extends JWindow {
        /**
         * An HTML table of the replacement syntax, rendered by the JLabel below.
         */
        private static final String REGEXR = "<html>"
                + "<table border=0 cellspacing=3 cellpadding=0 summary=\"Regular expression, Description\">\r\n"
                + "    <tr>\r\n"
                + "        <th align=left>Regex &nbsp;\r\n"
                + "        <th align=left>Description &nbsp;\r\n"
                + "    <tr>\r\n"
                + "        <td><code>$i</code>\r\n"
                + "        <td>Match of the capturing group <I>i</I> \r\n"
                + "    <tr>\r\n"
                + "        <td><code>\\</code>\r\n"
                + "        <td>Quote next character \r\n"
                + "</table>\r\n</html>";
        JPanel mainPanel = new JPanel();

        /**
         * Built like RegExDocFind: an etched panel holding one HTML label, with sizing left to the
         * pack call.
         */
        RegExDocReplace() {
            super();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createEtchedBorder());
            JLabel regExLabel = new JLabel(REGEXR);
            mainPanel.add(regExLabel, new GridBagConstraints());
            Container contentPane = getContentPane();
            contentPane.add(mainPanel);
        }
    } //RegExDocReplace class

} // FindReplaceDialog class
