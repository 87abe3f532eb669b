package com.briberia.icontrol.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * This dialog returns the objects selected by the user from a list of
 * proposed objects.
 * <p>
 * Example of use:
 * <pre>
 *   GetObjectFromListDialog dialog =
 *     new GetObjectFromListDialog(vectorOfStrings,
 *                                 JList.SINGLE_SELECTION,
 *                                 "Locations",
 *                                 "Please choose a Location in which save the Site:",
 *                                 "Validation", "Cancel", dialog);
 *   dialog.setVisible(true);
 *   Vector vectorOfString = (Vector) dialog.getValidatedObject();
 * </pre>
 */
public class GetObjectFromListDialog extends JDialog {

    private static final long serialVersionUID = -6124999217923135592L;

    private static final Logger log = Logger.getLogger(GetObjectFromListDialog.class);

    private Vector selectedValues = null;

    private String question = null;

    private int selectionMode = -1;

    private String title = null;

    private JButton btnValidation = null;

    private JButton btnCancellation = null;

    private Vector allValues = null;

    /**
     * Creates a modal dialog with the specified <code>Dialog</code> owner.
     * 
     * @param allValues Vector that contains the values that will be presented
     *        to the user in a list.
     * @param selectionMode may be JList.SINGLE_SELECTION,
     *        JList.SINGLE_INTERVAL_SELECTION or JList.MULTIPLE_INTERVAL_SELECTION
     * @param title Title that will be displayed on the dialog.
     * @param question The question that will be displayed on the dialog, under
     *        the title.
     * @param validation The label displayed for the validation button.
     * @param cancellation The label displayed for the cancellation button.
     * @param owner dialog that will be the owner of this new dialog.
     * 
     * @see java.awt.Window#setLocationRelativeTo(java.awt.Component)
     * @see JList#SINGLE_SELECTION
     * @see JList#SINGLE_INTERVAL_SELECTION
     * @see JList#MULTIPLE_INTERVAL_SELECTION
     */
    public GetObjectFromListDialog(Vector allValues, int selectionMode, String title,
            String question, String validation, String cancellation, JDialog owner) {
        super(owner);
        this.setLocationRelativeTo(owner);

        init(allValues, selectionMode, title, question, validation, cancellation);
    }

    /**
     * Creates a modal dialog with the specified owner
     * <code>Frame</code>. If <code>owner</code> is <code>null</code>, a
     * shared, hidden frame will be set as the owner of the dialog.
     * 
     * @param allValues Vector that contains the values that will be presented
     *        to the user in a list.
     * @param selectionMode may be JList.SINGLE_SELECTION,
     *        JList.SINGLE_INTERVAL_SELECTION or JList.MULTIPLE_INTERVAL_SELECTION
     * @param title Title that will be displayed on the dialog.
     * @param question The question that will be displayed on the dialog, under
     *        the title.
     * @param validation The label displayed for the validation button.
     * @param cancellation The label displayed for the cancellation button.
     * @param owner frame that will be the owner of this new dialog.
     * 
     * @see JList#SINGLE_SELECTION
     * @see JList#SINGLE_INTERVAL_SELECTION
     * @see JList#MULTIPLE_INTERVAL_SELECTION
     */
    public GetObjectFromListDialog(Vector allValues, int selectionMode, String title,
            String question, String validation, String cancellation, JFrame owner) {
        super(owner);

        init(allValues, selectionMode, title, question, validation, cancellation);

        this.setLocationRelativeTo(owner);
    }

    private void init(Vector allValues, int selectionMode, String title, String question,
            String validation, String cancellation) {
        this.title = title;
        btnValidation = new JButton(validation);
        btnCancellation = new JButton(cancellation);
        this.question = question;
        this.selectionMode = selectionMode;
        this.allValues = allValues;
        this.initComponents();
    }

    /**
     * @return The objects validated by the user.
     */
    public Vector getValidatedObject() {
        return selectedValues;
    }

    /**
     * @return the List used by this view.
     */
    public JList getList() {
        return siteList;
    }

    protected void initComponents() {
        this.btnValidation.setEnabled(false);

        // Option Pane
        this.btnValidation.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                optionActionPerformed(e);
            }
        });

        this.btnCancellation.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                optionActionPerformed(e);
            }
        });

        listScrollPane = new JScrollPane();
        siteList = new JList();

        // At most 8 rows are visible; an empty list yields zero visible rows.
        siteList.setVisibleRowCount(Math.min(allValues.size(), 8));
        siteList.setListData(allValues);
        // Sorts the caller's Vector in place after it is handed to the list, so the list shows the
        // sorted order once it reads its data again.
        Collections.sort(allValues, new ObjectListComparator());

        siteList.setSelectionMode(selectionMode);

        optionPane = new JOptionPane();

        Border etchedBorder = BorderFactory.createEtchedBorder();
        listScrollPane.setBorder(etchedBorder);
        listScrollPane.setViewportBorder(etchedBorder);

        listScrollPane.setAutoscrolls(true);

        siteList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {

                siteListMouseClicked(evt);
            }
        });

        // Enter with nothing selected leaves the dialog open; a double click, by contrast, closes
        // it even with an empty selection.
        siteList.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    Object[] o = siteList.getSelectedValues();

                    if (o.length > 0) {
                        selectedValues = new Vector(Arrays.asList(o));
                        dispose();
                    }
                }
            }
        });

        siteList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Validation is available only while something is selected.
                btnValidation.setEnabled(!siteList.isSelectionEmpty());
            }
        });

        listScrollPane.setViewportView(siteList);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        this.setTitle(title);
        this.setModal(true);
        this.setResizable(false);

        optionPane.setOptionType(JOptionPane.YES_NO_OPTION);
        // The question and the list form the message of the option pane, whose buttons are the two
        // given ones.
        Object[] array = { question, listScrollPane };

        optionPane.setMessage(array);
        Object[] options = { btnValidation, btnCancellation };
        optionPane.setOptions(options);

        getContentPane().add(optionPane);
        pack();
    }

    private void siteListMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Object[] o = siteList.getSelectedValues();
            selectedValues = new Vector(Arrays.asList(o));
            dispose();
        }
    }

    /**
     * Only the validation button records a selection; cancelling leaves the result null.
     */
    private void optionActionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnValidation)) {
            Object[] o = siteList.getSelectedValues();
            selectedValues = new Vector(Arrays.asList(o));
        }

        dispose();
    }

    public void dispose() {

        super.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        BasicConfigurator.configure();

        Vector allSites = new Vector();

        allSites.add("tata");
        allSites.add("tete");
        allSites.add("titi");
        allSites.add("toto");
        allSites.add("tutu");
        allSites.add("tyty");
        allSites.add("tata");
        allSites.add("tete");
        allSites.add("titi");
        allSites.add("toto");
        allSites.add("tutu");
        allSites.add("tyty");
        allSites.add("tata");
        allSites.add("tete");
        allSites.add("titi");
        allSites.add("toto");
        allSites.add("tutu");
        allSites.add("tyty");

        GetObjectFromListDialog dialog = null;
        dialog = new GetObjectFromListDialog(allSites, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
                "Title", "Question", "Validation", "Cancellation", (JFrame) null);

        dialog.setVisible(true);
        Vector allValues = dialog.getValidatedObject();

        if (allValues != null) {
            for (int i = 0; i < allValues.size(); i++) {
                log.debug(i + "th value=" + (String) allValues.get(i));
            }
        }
    }

    private JScrollPane listScrollPane;

    private JOptionPane optionPane;

    private JList siteList;

    /**
     * Strings sort ignoring case, other mutually Comparable objects use their natural order, and
     * anything else sorts by toString.
     */
    public static class ObjectListComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            if ((o1 instanceof String) && (o2 instanceof String)) {
                return String.CASE_INSENSITIVE_ORDER.compare((String) o1, (String) o2);
            }
            else if ((o1 instanceof Comparable) && (o2 instanceof Comparable)) {
                // Two Comparable objects of different types can throw ClassCastException here.
                return ((Comparable) o1).compareTo((Comparable) o2);
            }
            else {
                return o1.toString().compareTo(o2.toString());
            }
        }
    }
}
