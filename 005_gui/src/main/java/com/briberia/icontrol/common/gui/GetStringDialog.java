package com.briberia.icontrol.common.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * This modal dialog asks the user to type a string.
 * <p>
 * Example of use:
 * 
 * <pre>
 *  GetStringDialog dialog = new GetStringDialog(&quot;Title&quot;,
 *        &quot;Please choose a string:&quot;, &quot;Validation&quot;, &quot;Cancellation&quot;,
 *        this, defaultValue);
 *  dialog.setVisible(true);
 * </pre>
 */
public class GetStringDialog extends JDialog {

    private static final long serialVersionUID = -7748364984702580723L;

    private static final Logger log = Logger.getLogger(GetStringDialog.class);

    private String typedText = null;

    private String question = null;

    private String title = null;

    private String btnString1 = null;

    private String btnString2 = null;

    /**
     * Creates new form GetStringDialog
     * 
     * @param title The title of the dialog box.
     * @param question The question inside the dialog.
     * @param validation The value for the first button.
     * @param cancellation The value for the second button.
     * 
     * @param owner frame that will be the owner of this new dialog.
     */
    public GetStringDialog(String title, String question, String validation, String cancellation,
            JFrame owner) {
        super(owner);
        this.title = title;
        this.btnString1 = validation;
        this.btnString2 = cancellation;
        this.question = question;
        initComponents();
    }

    /**
     * @param title The title of the dialog box.
     * @param question The question inside the dialog.
     * @param validation The value for the first button.
     * @param cancellation The value for the second button.
     * @param owner frame that will be the owner of this new dialog.
     * @param defaultValue the default value inside the field.
     */
    public GetStringDialog(String title, String question, String validation, String cancellation,
            JFrame owner, String defaultValue) {
        this(title, question, validation, cancellation, owner);
        if (defaultValue != null) {
            locationName.setText(defaultValue);
        }
    }

    /**
     * @return The string validated by the user.
     */
    public String getValidatedText() {
        return typedText;
    }

    private void initComponents() {

        locationName = new JTextField();
        optionPane = new JOptionPane();

        locationName.setPreferredSize(new Dimension(120, 20));
        locationName.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                textFieldActionPerformed(evt);
            }
        });

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        this.setTitle(title);
        // Centers relative to itself before the dialog is packed or shown, which places it
        // according to its size at that moment.
        this.setLocationRelativeTo(this);
        this.setModal(true);
        this.setResizable(false);

        optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
        Object[] array = { question, locationName };

        optionPane.setMessage(array);
        Object[] options = { btnString1, btnString2 };
        optionPane.setOptions(options);

        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {

                optionPanePropertyChange(evt);
            }
        });

        getContentPane().add(optionPane);
        pack();
    }

    private void optionPanePropertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        // Reacts only while visible, which skips the value changes made while the pane is being
        // set up.
        if (isVisible() && (evt.getSource() == optionPane)
                && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
                        .equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

            Object value = optionPane.getValue();

            // Reset events carry UNINITIALIZED_VALUE and are ignored.
            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                return;
            }

            // Resetting the value lets a later click on the same button fire another change.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            // Any value other than the validation label, closing included, is treated as cancel
            // and leaves the text null.
            if (value.equals(btnString1)) {
                typedText = locationName.getText();
                dispose();
            }
            else {
                dispose();
            }
        }
    }

    /**
     * Enter in the field acts like the validation button by setting the pane value, which triggers
     * the property listener.
     */
    private void textFieldActionPerformed(ActionEvent evt) {
        optionPane.setValue(btnString1);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        BasicConfigurator.configure();
        GetStringDialog dialog = new GetStringDialog("Title", "Question", "Validation",
                "Cancellation", null);

        dialog.setVisible(true);
        String ip = dialog.getValidatedText();

        log.debug("ip=" + ip);
    }

    private JOptionPane optionPane;

    private JTextField locationName;

}
