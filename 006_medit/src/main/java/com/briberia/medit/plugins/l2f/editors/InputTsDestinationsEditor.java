/*
 * Edits, inside a property sheet, the list of transport stream destinations for one streaming
 * input. The editor component is a read-only two-column table of the current destinations plus a
 * button. The button opens a modal OK/Cancel dialog holding a TsDestinationsEditorPanel, which
 * works on its own copied list. On OK the panel's copy becomes the editor's value, the table is
 * redrawn and a property change is fired; on Cancel the copy is dropped. Inside the panel, field
 * edits, stream choices and list refreshes all run updateAddButtonState, which validates the
 * entered host and port and enables Add and Edit.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.l2f.IntegerVerifier;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.monako.data.bean.streaming.StreamingInputWrapper;
import com.briberia.monako.data.bean.streaming.StreamingInputWrapper.DestinationWrapper;
import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;
import com.briberia.monako.data.bean.streaming.TransportStreamDestinationBean;
import com.briberia.monako.data.bean.streaming.TransportStreamDestinationBean.Stream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the current DestinationWrapper in tsDestinations; setValue and the dialog both replace it,
 * and setText mirrors it into the summary table.
 */
public class InputTsDestinationsEditor extends AbstractPropertyEditor
{

    /**
     * Button and label captions are looked up once from the editor resources when the class loads,
     * and are shared by every panel instance.
     */
    private static String ADD_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.add");
    private static String DELETE_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.delete");
    private static String EDIT_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.edit");
    private static String DESTINATION_LIST_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.tsDestinationsLabel");
    private static String STREAM_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.stream");
    private static String DESTINATION_HOST_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.tsDestinationHost");
    private static String DESTINATION_PORT_LABEL = JGraphEditorResources.getString("l2f.TsDestinationsEditor.tsDestinationPort");

    /**
     * Backs the summary table: column 0 holds each destination's friendly text, column 1 its URL
     * form.
     */
    private DefaultTableModel tableModel;

    private JButton button;

    /**
     * Current property value, null until setValue runs; configureDestinations reads the input
     * number from it, so it expects setValue to have been called first.
     */
    private StreamingInputWrapper.DestinationWrapper tsDestinations = null;

    public InputTsDestinationsEditor()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // One blank row and two columns give the table a visible line before any value arrives;
        // isCellEditable returning false keeps every cell read-only, so changes happen only
        // through the dialog.
        tableModel = new DefaultTableModel(1, 2) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        JTable table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        panel.add(table, BorderLayout.CENTER);

        // The button gets no text or icon here; its only job is to open the configuration dialog.
        panel.add(button = new JButton(), BorderLayout.EAST);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Queuing the dialog on the event thread lets the click handling finish before
                // showConfirmDialog blocks.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        configureDestinations();
                    }
                });
            }
        });

        panel.setOpaque(false);

        editor = panel; // required
    }

    public Object getValue()
    {
        return tsDestinations;
    }

    /**
     * Builds the panel from the current value, shows it modally with a title filled with the input
     * number, and on OK swaps in the panel's working copy.
     */
    protected void configureDestinations()
    {
        StreamingInputWrapper.DestinationWrapper destinations = (StreamingInputWrapper.DestinationWrapper)getValue();
        TsDestinationsEditorPanel configPanel = new TsDestinationsEditorPanel(destinations);
        String sTitle = JGraphEditorResources.getString(
            "l2f.TsDestinationsEditor.label",
            Integer.valueOf(destinations.getInputNumber()));
        int nSelection =
            JOptionPane.showConfirmDialog(editor,
                configPanel,
                sTitle,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null);
        // Cancel, closing the window, or a null result from the panel leave tsDestinations and the
        // table untouched.
        if (nSelection == JOptionPane.OK_OPTION) {
            StreamingInputWrapper.DestinationWrapper selectedConfig = configPanel.getValue();
            if (selectedConfig != null) {
                StreamingInputWrapper.DestinationWrapper oldConfig = tsDestinations;
                StreamingInputWrapper.DestinationWrapper newConfig = selectedConfig;
                // The table and the field are updated before firePropertyChange, so listeners that
                // call getValue already see the new wrapper.
                setText(newConfig);
                tsDestinations = newConfig;
                firePropertyChange(oldConfig, newConfig);
            }
        }
        // Focus returns to the editor panel after either outcome.
        editor.requestFocus();
    }

    /**
     * Expects a DestinationWrapper; any other type fails the cast with ClassCastException, and a
     * null value fails in setText when it asks for the list.
     */
    public void setValue(Object value)
    {
        tsDestinations = (StreamingInputWrapper.DestinationWrapper)value;
        setText(tsDestinations);
    }

    /**
     * Rebuilds the table from scratch: removes every row, then sizes it to the destination count
     * but at least one row, so an empty list still shows one blank row. With three destinations,
     * rows 0 to 2 get friendly text in column 0 and URL text in column 1.
     */
    private void setText(StreamingInputWrapper.DestinationWrapper tsDestinations)
    {

        List<TransportStreamDestinationBean> destinationsList = tsDestinations.getInputTsDestinations();
        // Removing row 0 once per existing row empties the model whatever its size; i only counts
        // the removals.
        for (int i = tableModel.getRowCount() - 1; i >= 0; i--)
            tableModel.removeRow(0);

        tableModel.setRowCount(Math.max(destinationsList.size(), 1));
        for (int i = 0; i < destinationsList.size(); i++) {
            tableModel.setValueAt(destinationsList.get(i).toFriendlyString(), i, 0);
            tableModel.setValueAt(destinationsList.get(i).toUrlString(), i, 1);
        }
    }

    /**
     * Dialog body. It edits tmpConfiguration, a copy of the given destinations, so nothing reaches
     * the editor's value unless configureDestinations takes getValue() after OK.
     */
    public class TsDestinationsEditorPanel extends JPanel
    {

        private static final long serialVersionUID = -4886824410086009205L;
        private DefaultListModel model;
        private JList list;

        private final IpAddressVerifier ipAddressVerifier = new IpAddressVerifier();
        private final IntegerVerifier integerVerifier = new IntegerVerifier();

        /**
         * Working copy returned by getValue; its beans are new objects, so Edit mutating a bean in
         * place does not touch the editor's current value.
         */
        private final DestinationWrapper tmpConfiguration;

        private final JButton addButton = new JButton(ADD_LABEL);
        private final JButton editButton = new JButton(EDIT_LABEL);
        private final JButton deleteButton = new JButton(DELETE_LABEL);

        /**
         * Status line that updateAddButtonState rewrites with the reason Add is off or with the
         * even-port advice.
         */
        private final JLabel errorMessage = new JLabel("Input valid");

        private final JTextField destinationPort = new JTextField();
        private final JLabel destinationPortLabel = new JLabel(DESTINATION_PORT_LABEL);
        private final JLabel destinationHostLabel = new JLabel(DESTINATION_HOST_LABEL);
        private final JTextField destinationHost = new JTextField();

        private final JLabel streamLabel = new JLabel(STREAM_LABEL);
        /**
         * Offers only the streams that belong to this dialog's input number.
         */
        private final JComboBox sourceStream;
        private final List<Stream> availableStreams = new ArrayList<>();

        public TsDestinationsEditorPanel(DestinationWrapper destinations)
        {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            int input = destinations.getInputNumber();

            // Keeps the streams whose input matches; for input 1, only Stream constants with
            // getInput() == 1 remain. An input with no streams leaves the combo box empty, and
            // then Add stays disabled.
            for (Stream stream : Stream.values()) {
                if (stream.getInput() == input)
                    availableStreams.add(stream);
            }
            sourceStream = new JComboBox<>(availableStreams.toArray(new Stream[availableStreams.size()]));

            // initialize temporary configuration
            StreamingManagerConfigBean tmpConfigBean = new StreamingManagerConfigBean();
            tmpConfiguration = new DestinationWrapper(tmpConfigBean, input);
            List<TransportStreamDestinationBean> destinationList = new ArrayList<TransportStreamDestinationBean>();
            // Each destination is copied field by field (host, port, stream id) into a fresh bean,
            // so the panel never holds the caller's beans.
            for (TransportStreamDestinationBean destination : destinations.getTsDestinations()) {
                destinationList.add(new TransportStreamDestinationBean(destination.getDestinationHostAddress(),
                        destination.getDestinationPort(), destination.getStreamId()));
            }
            tmpConfiguration.setInputTsDestinations(destinationList);
            // Runs after tmpConfiguration is set, because initComponents fills the list from it.
            initComponents();
        }

        /**
         * Builds the list, the stream, host and port fields and the three buttons, and wires their
         * listeners.
         */
        private void initComponents()
        {

            // The list of destinations
            model = new DefaultListModel();
            list = new JList(model);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setVisibleRowCount(7);

            JScrollPane listScrollPane = new JScrollPane(list);
            listScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    DESTINATION_LIST_LABEL));
            // This refresh also runs updateAddButtonState, whose button states are then overridden
            // by the three setEnabled(false) calls below, so every button starts disabled.
            updateListContent();

            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            addButton.setEnabled(false);

            JPanel buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.setBorder(BorderFactory.createEtchedBorder());

            JPanel buttons = new JPanel();
            buttons.add(addButton);
            buttons.add(deleteButton);
            buttons.add(editButton);
            buttonsPanel.add(buttons, BorderLayout.CENTER);

            JPanel messages = new JPanel();
            messages.add(errorMessage);
            buttonsPanel.add(messages, BorderLayout.SOUTH);

            JPanel inputPanel = new JPanel();

            destinationHostLabel.setLabelFor(destinationHost);
            destinationHost.setPreferredSize(new Dimension(120, 20));
            // The host field's document is the IP verifier, so the verifier's text is exactly what
            // the user types and what updateAddButtonState validates.
            destinationHost.setDocument(ipAddressVerifier);
            destinationHost.setColumns(15);
            ipAddressVerifier.addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e)
                {
                    updateAddButtonState();
                }

                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    updateAddButtonState();
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    updateAddButtonState();
                }
            });

            destinationPortLabel.setLabelFor(destinationPort);
            destinationPort.setPreferredSize(new Dimension(40, 20));
            // The port field uses the integer verifier as its document; updateAddButtonState reads
            // the port text from that verifier, not from the field.
            integerVerifier.addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e)
                {
                    updateAddButtonState();
                }

                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    updateAddButtonState();
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    updateAddButtonState();
                }
            });
            destinationPort.setDocument(integerVerifier);

            streamLabel.setLabelFor(sourceStream);
            sourceStream.setEditable(false);
            // Picking another stream re-runs validation, since Add also needs a selected stream.
            sourceStream.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    updateAddButtonState();
                }
            });

            inputPanel.add(streamLabel);
            inputPanel.add(sourceStream);
            inputPanel.add(destinationHostLabel);
            inputPanel.add(destinationHost);
            inputPanel.add(destinationPortLabel);
            inputPanel.add(destinationPort);

            // Add components to the container
            add(listScrollPane);
            add(inputPanel);
            add(buttonsPanel);

            // Acts only once a selection settles. Copying the selected row into the host, port and
            // stream fields fires the document listeners, so validation runs against that row's
            // own address.
            list.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (!e.getValueIsAdjusting()) {
                        if (list.getSelectedValue() != null) {
                            editButton.setEnabled(true);
                            deleteButton.setEnabled(true);
                            final TransportStreamDestinationBean destination =
                                (TransportStreamDestinationBean)list.getSelectedValue();
                            destinationHost.setText(destination.getDestinationHostAddress());
                            destinationPort.setText(Integer.toString(destination.getDestinationPort()));
                            // Selects the stream matching the row's stream id; updateListContent
                            // only lists rows whose stream is in this combo box.
                            sourceStream.setSelectedItem(Stream.findStream(destination.getStreamId()));
                        } else {
                            editButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                        }
                    }
                }
            });

            // Builds a new destination from the fields, storing the stream's session name as its
            // stream id. If addTsDestination rejects it with IllegalArgumentException, the list
            // stays as it was and no message is shown.
            addButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    String host = destinationHost.getText();
                    String port = destinationPort.getText();
                    Stream stream = (Stream) sourceStream.getSelectedItem();
                    if (!(host == null || host.equals("") || port == null || port.equals(""))) {
                        final TransportStreamDestinationBean newDestination =
                            new TransportStreamDestinationBean(host, Integer.parseInt(port), stream.getSessionName());
                        try {
                            tmpConfiguration.addTsDestination(newDestination);
                            updateListContent();
                            // Selecting the new row fires the selection listener, which enables
                            // Edit and Delete for it.
                            list.setSelectedValue(newDestination, true);
                        } catch (IllegalArgumentException e1) {
                            // do nothing
                        }
                    }
                }
            });

            // Removes the selected bean from the working copy; the refresh clears the list model,
            // which drops the selection and so disables Edit and Delete.
            deleteButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    TransportStreamDestinationBean selected = (TransportStreamDestinationBean)list.getSelectedValue();
                    if (selected != null) {
                        try {
                            tmpConfiguration.removeTsDestination(selected);
                            updateListContent();
                        } catch (IllegalArgumentException e1) {
                            // do nothing
                        }
                    }
                }
            });

            // Changes the selected bean in place; the list model holds the same objects as
            // tmpConfiguration, so the change lands in the working copy without a separate update
            // call.
            editButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    String host = destinationHost.getText();
                    String port = destinationPort.getText();
                    Stream stream = (Stream) sourceStream.getSelectedItem();
                    if (!(host == null || host.equals("") || port == null || port.equals(""))) {
                        // get selected element
                        TransportStreamDestinationBean target = (TransportStreamDestinationBean)list.getSelectedValue();
                        // Edit selected
                        try {
                            target.setDestinationHostAddress(host);
                            target.setDestinationPort(Integer.parseInt(port));
                            target.setStreamId(stream.getSessionName());
                            updateListContent();
                            // Reselecting keeps the edited row selected after the refresh rebuilt
                            // the list.
                            list.setSelectedValue(target, true);
                        } catch (IllegalArgumentException e1) {
                            // do nothing
                        }
                    }
                }
            });
        }

        /**
         * Repopulates the list from the working copy, showing only destinations whose stream id
         * maps to one of this input's streams; other entries stay in tmpConfiguration and are
         * still returned on OK. Ends by re-running validation.
         */
        private void updateListContent()
        {
            model.clear();
            if (tmpConfiguration != null) {
                for (TransportStreamDestinationBean destination :
                    tmpConfiguration.getInputTsDestinations()) {
                    Stream stream = Stream.findStream(destination.getStreamId());
                    if (stream != null && availableStreams.contains(stream))
                        model.addElement(destination);
                }

                updateAddButtonState();
            }
        }

        public DestinationWrapper getValue()
        {
            return tmpConfiguration;
        }

        /**
         * Validates the current host and port, then sets the status text and whether Add and Edit
         * are enabled. A non-empty port is checked against every destination in the working copy,
         * using a candidate bean with an empty stream id.
         */
        private void updateAddButtonState()
        {
            // update button state
            boolean dataValid = false;
            boolean selfConflict = false;
            try {
                String currentPort = integerVerifier.getText(0, integerVerifier.getLength());
                String currentHost = ipAddressVerifier.getText(0, ipAddressVerifier.getLength());
                // The host passes if it is valid under either the unicast or the multicast rules;
                // the final setMulticast(false) leaves the verifier in unicast mode for later
                // typing.
                ipAddressVerifier.setMulticast(false);
                dataValid = ipAddressVerifier.isDataValid();
                ipAddressVerifier.setMulticast(true);
                dataValid = dataValid || ipAddressVerifier.isDataValid();
                ipAddressVerifier.setMulticast(false);
                if (!dataValid) {
                    errorMessage.setText("Invalid destination IP address");
                } else {
                    dataValid = dataValid && !StringUtils.isEmpty(currentPort);
                    if (!dataValid)
                        errorMessage.setText("Invalid port number");
                }

                if (dataValid) {
                    List<TransportStreamDestinationBean> destinations = tmpConfiguration.getTsDestinations();
                    // A port that cannot be parsed, such as one too large for int, ends in the
                    // catch below, which turns Add off.
                    int portNumber = Integer.parseInt(currentPort);
                    TransportStreamDestinationBean currentDestination = new TransportStreamDestinationBean(currentHost, portNumber, "");
                    for (TransportStreamDestinationBean destination : destinations) {
                        if (destination.isInConflict(currentDestination)) {
                            dataValid = false;
                            TransportStreamDestinationBean selected = (TransportStreamDestinationBean)list.getSelectedValue();
                            // A clash with the selected row itself is that row's own address, so
                            // only the even-port advice is shown. Because dataValid stays false,
                            // Add remains disabled, while Edit stays available for that row.
                            if (selected != null && selected == destination) {
                                selfConflict = true;
                                if (portNumber % 2 != 0) {
                                    errorMessage.setText("Warning: it is recommended to use an even port number");
                                } else {
                                    errorMessage.setText("Input valid");
                                }
                            } else {
                                // A clash with any other row stops the scan and clears
                                // selfConflict, so Edit is also off even if the selected row
                                // matched earlier.
                                selfConflict = false;
                                errorMessage.setText("Conflict with another stream: " + destination.toFriendlyString());
                                break;
                            }
                        }
                    }
                    // Reached only when no row conflicts: port 5001 gives the even-port warning,
                    // 5000 gives "Input valid".
                    if (dataValid) {
                        if (portNumber % 2 != 0) {
                            errorMessage.setText("Warning: it is recommended to use an even port number");
                        } else {
                            errorMessage.setText("Input valid");
                        }
                    }
                }
            } catch (Exception e1) {
                dataValid = false;
            }
            // Add needs valid data and a chosen stream.
            addButton.setEnabled(dataValid && sourceStream.getSelectedItem() != null);
            // Edit needs a selected row, since Delete is enabled only while one is selected, and
            // either valid data or a clash only with that row itself. Selecting a row and leaving
            // its fields unchanged keeps Edit on while Add is off, when isInConflict reports the
            // row's own address.
            editButton.setEnabled(deleteButton.isEnabled() && (dataValid || selfConflict));
        }

    }

    // Standalone use
    public static void main(String[] args)
    {
        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame("EditorTest");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Two sample destinations on the same port but with different hosts and stream ids.
        StreamingManagerConfigBean config = new StreamingManagerConfigBean();
        config.addTsDestination(new TransportStreamDestinationBean("10.2.2.2", 162, "toto"));
        config.addTsDestination(new TransportStreamDestinationBean("10.2.2.128", 162, "titi"));

        InputTsDestinationsEditor editor = new InputTsDestinationsEditor();
        editor.setValue(config.getTsDestinations());

        frame.getContentPane().setLayout(new BorderLayout());
        // editor is the panel assigned in the constructor.
        frame.getContentPane().add(editor.editor, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }
}
