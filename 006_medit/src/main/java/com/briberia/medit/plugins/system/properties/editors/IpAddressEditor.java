/*
 * Edits an IP address property through a text field whose document is an IP verifier. Pressing
 * Enter commits the text only if the verifier accepts it, firing a property change and keeping the
 * new value. Otherwise it beeps and restores the last committed address. setValue must run before
 * any edit or read, because both paths build new values from currentValue.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Allows for selecting IP address
 *
 */
public class IpAddressEditor extends ApplyAllPropertyEditor
{
    private PrimitivePropertyValue currentValue;
    private JTextField textField;
    private final IpAddressVerifier ipAddressVerifier = new IpAddressVerifier();

    public IpAddressEditor()
    {
        JPanel panel = (JPanel) editor;
        textField = new JTextField(15);
        textField.setFont(textField.getFont().deriveFont(10.0f));
        // The verifier is installed as the document, so its isDataValid result tracks the text the
        // user has typed.
        textField.setDocument(ipAddressVerifier);
        textField.setColumns(15);
        textField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String textValue = textField.getText();
                PrimitivePropertyValue newValue =
                        new PrimitivePropertyValue(
                                currentValue.getProperty(),
                                currentValue.getRule(),
                                textValue);

                if (ipAddressVerifier.isDataValid())
                {
                    // The change fires before currentValue is replaced, so listeners receive the
                    // previous value as the old one.
                    firePropertyChange(currentValue, newValue);
                    currentValue = newValue;
                    updateUI();
                }
                else
                {
                    Toolkit.getDefaultToolkit().beep();
                    // Rewriting the field from currentValue throws away the rejected text.
                    updateUI();
                }
            }
        });

        // Index 0 puts the field ahead of any components already on the inherited panel.
        panel.add(textField, 0);
    }

    private void updateUI()
    {
        String currentIpAddress = currentValue.getValue();

        textField.setText(currentIpAddress);
    }

    public Object getValue()
    {
        // Valid text that was never confirmed with Enter is taken up here without firing a change.
        // Invalid or unchanged text leaves the last committed value in place.
        if (!textField.getText().equals(currentValue.getValue())
                && ipAddressVerifier.isDataValid())
        {
            String textValue = textField.getText();
            PrimitivePropertyValue newValue =
                    new PrimitivePropertyValue(
                            currentValue.getProperty(),
                            currentValue.getRule(),
                            textValue);
            currentValue = newValue;
        }
        return currentValue;
    }

    public void setValue(Object value)
    {
        currentValue = (PrimitivePropertyValue)value;
        updateUI();
    }

}
