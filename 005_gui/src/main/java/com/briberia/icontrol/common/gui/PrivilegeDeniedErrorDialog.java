package com.briberia.icontrol.common.gui;

import com.briberia.icontrol.security.PrivilegeDeniedException;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * <p>
 * Displays an error dialog for a privilege denied exception that caused a failed operation.
 * </p>
 */
public class PrivilegeDeniedErrorDialog extends ErrorDialog
{

    /**
     * Display error dialog with given header (i.e. the msg String).
     * 
     * @param parent - Frame
     * @param title - String
     * @param msg - String
     * @param t - Exception
     */
    public static void showErrorDialog(Frame parent, String title, String msg,
            PrivilegeDeniedException t)
    {

        // The privilege denied pane supplies the exception details in place of the default report.
        ErrorReportPane errorPane = new PrivilegeDeniedErrorPane(msg, t);

        // Modal dialog, so setVisible blocks until the dialog is closed.
        javax.swing.JDialog d = new javax.swing.JDialog(parent, title, true);
        errorPane.attachToDialog(parent, d);
        d.setVisible(true);

    }

    /**
     * Display error dialog with no global header available.
     * 
     * @param parent - Frame
     * @param title - String
     * @param t - Exception
     */
    public static void showErrorDialog(Frame parent, String title,
            PrivilegeDeniedException t)
    {
        // Uses the exception message as the header; t must not be null.
        showErrorDialog(parent, title, t.getMessage(), t);
    }

    /**
     * Display error dialog using null for parent window.
     * 
     * @param title - String
     * @param t - Exception
     */
    public static void showErrorDialog(String title, PrivilegeDeniedException t)
    {
        // A null Frame gives an unowned dialog; the cast selects the Frame overload.
        showErrorDialog((Frame) null, title, t.getMessage(), t);
    }

    /**
     * Display error dialog with given header (i.e. the msg String).
     * 
     * @param title - String
     * @param msg - String
     * @param t - Exception
     */
    public static void showErrorDialog(String title, String msg,
            PrivilegeDeniedException t)
    {
        showErrorDialog((Frame) null, title, msg, t);
    }

    /**
     * Creates a new PrivilegeDeniedErrorDialog object.
     * 
     * @param parent the owner frame
     * @param title the dialog title
     * @param msg the message
     * @param t the exception
     */
    public PrivilegeDeniedErrorDialog(Frame parent, String title, String msg,
            PrivilegeDeniedException t)
    {
        super(parent, title, msg, t);
    }

    /**
     * Creates a new PrivilegeDeniedErrorDialog object.
     * 
     * @param parent the owner dialog
     * @param title the dialog title
     * @param msg the message
     * @param t the exception
     */
    public PrivilegeDeniedErrorDialog(Dialog parent, String title, String msg,
            PrivilegeDeniedException t)
    {
        super(parent, title, msg, t);
    }

}
