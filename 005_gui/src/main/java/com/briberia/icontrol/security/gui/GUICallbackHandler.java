package com.briberia.icontrol.security.gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Collection;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Sign-in prompt: domain, user and password in one dialog. When the user cancels, the name is
 * left unset.
 */
public class GUICallbackHandler implements CallbackHandler {

    private final Frame frame;
    /**
     * Built once and reused on every prompt, so the domain chosen last time stays selected.
     */
    private final JComboBox domain;

    public GUICallbackHandler(Frame frame, Collection domainPaths, String defaultDomainPath) {
        this.frame = frame;
        domain = new JComboBox(domainPaths == null ? new Object[0] : domainPaths.toArray());
        // In this non-editable box, a default that is not one of the paths leaves the selection
        // unchanged.
        domain.setSelectedItem(defaultDomainPath);
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // New fields on each call, so nothing typed at an earlier prompt shows again.
        JTextField user = new JTextField(15);
        JPasswordField password = new JPasswordField(15);
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel("Domain"));
        panel.add(domain);
        panel.add(new JLabel("User"));
        panel.add(user);
        panel.add(new JLabel("Password"));
        panel.add(password);
        // One modal dialog covers all the callbacks and is shown even when there are none.
        boolean ok = JOptionPane.showConfirmDialog(frame, panel, "Login", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        // After cancel, the domain is still set; only the name and password are left unset.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                if (ok) {
                    ((NameCallback) callbacks[i]).setName(user.getText());
                }
            } else if (callbacks[i] instanceof PasswordCallback) {
                if (ok) {
                    ((PasswordCallback) callbacks[i]).setPassword(password.getPassword());
                }
            } else if (callbacks[i] instanceof TextInputCallback) {
                ((TextInputCallback) callbacks[i]).setText((String) domain.getSelectedItem());
            } else {
                // Callbacks before this one have already been filled in when the call fails.
                throw new UnsupportedCallbackException(callbacks[i]);
            }
        }
    }
}
