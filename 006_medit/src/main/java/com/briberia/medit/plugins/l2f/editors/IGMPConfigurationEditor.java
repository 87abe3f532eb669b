/*
 * Edits a list of address strings as a property-sheet value: a label shows the current list as
 * text, and a button beside it opens a modal OK/Cancel dialog. The dialog holds an inner panel
 * that works on a scratch MulticastConfigBean filled from the editor's value, where addresses are
 * typed, checked, added and deleted. Only when OK is chosen does the panel's source list become
 * the editor's value; the label is then refreshed and a property change is fired. A main method
 * shows the editor alone in a frame with three sample sources.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.persistence.IPDialog;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.medit.plugins.l2f.renderers.ArrayListRenderer;
import com.briberia.medit.util.QueryHostsUtil;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

public class IGMPConfigurationEditor extends AbstractPropertyEditor {
	/**
	 * Label texts are looked up from the resource bundle once, when the class loads.
	 */
	private static String ADD_LABEL =
		JGraphEditorResources.getString("l2f.IGMPConfigurationEditor.add");

	private static String DELETE_LABEL =
		JGraphEditorResources.getString("l2f.IGMPConfigurationEditor.delete");

	private static String ADDRESS_LIST_LABEL =
		JGraphEditorResources.getString(
			"l2f.IGMPConfigurationEditor.igmpAddresses");

	private static String NEW_ADDRESS_LABEL =
		JGraphEditorResources.getString(
			"l2f.IGMPConfigurationEditor.address");

    private JLabel label;
    private JButton button;
	
	/**
	 * Current value, shared by setValue, getValue and openEditorPanel; it stays null until
	 * setValue is called or a dialog is confirmed.
	 */
	private List<String> IGMPaddresses = null;
	
    public IGMPConfigurationEditor() {

        // The inherited editor field holds the component the property sheet shows: the list text
        // in the centre and a textless button at the east edge.
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel)editor).add("Center", label = new JLabel());
        label.setOpaque(false);
        ((JPanel)editor).add("East", button = new JButton());
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                openEditorPanel();
            }
        });
        ((JPanel)editor).setOpaque(false);
    }
    
    /**
     * Opens the address list dialog and applies the result when confirmed.
     */
    protected void openEditorPanel() {
        // The current value, which may be null, is read entry by entry into the panel's own bean
        // rather than stored, so edits made before Cancel never reach IGMPaddresses.
        final IGMPConfigurationEditorPanel configPanel =
        		new IGMPConfigurationEditorPanel((List) getValue());
        String sTitle = JGraphEditorResources.getString("l2f.IGMPConfigurationEditor.label");

        // Display dialog
        JOptionPane pane = new JOptionPane(configPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
        // The dialog from createDialog is modal, so setVisible below blocks until the user closes
        // it, and the result is read only after that.
        JDialog dialog = pane.createDialog(editor, sTitle);
        // Once the window shows, focus goes to the address field so the user can type at once.
        dialog.addWindowListener(new WindowAdapter() {
                                     public void windowOpened(WindowEvent e) {
                                         configPanel.getInitialFocusComponent().requestFocusInWindow();
                                     }
                                 }
        );
        dialog.setVisible(true);
        dialog.dispose();

        // A null value means the dialog was closed without pressing a button; this is treated like
        // Cancel.
        if (pane.getValue() == null) {
            return;
        }

        // The value is the index of the pressed option; 0 is OK and 1 is Cancel.
        int nSelection = ((Integer) pane.getValue()).intValue();

        if (nSelection == 0) {
            List<String> selectedConfig = configPanel.getValue();

            if (selectedConfig != null) {
                // The old value is captured before the field is replaced, so firePropertyChange
                // gets both the previous list and the new one.
                List oldConfig = IGMPaddresses;
                List<String> newConfig = selectedConfig;
                setLabelText(newConfig);
                IGMPaddresses = newConfig;
                firePropertyChange(oldConfig, newConfig);
            }
        }

        editor.requestFocus();
    }

    /**
     * Dialog body: a scrolling address list above an input row with Add and Delete buttons. It
     * reads and writes only its own bean, which openEditorPanel collects through getValue.
     */
    public class IGMPConfigurationEditorPanel extends JPanel {
        private IGMPListModel listModel;
        private JList list;
        /**
         * Scratch copy of the sources being edited; the list model is always rebuilt from it.
         */
        private MulticastConfigBean tmpConfiguration = new MulticastConfigBean();
		private final JButton addButton = new JButton(IGMPConfigurationEditor.ADD_LABEL);
		private final JButton deleteButton = new JButton(IGMPConfigurationEditor.DELETE_LABEL);
		/**
		 * Serves as the address field's document, so every keystroke passes through it and
		 * isDataValid reports whether the current text is acceptable.
		 */
		private final IpAddressVerifier verifier = new IpAddressVerifier();
		private final JTextField addressField = new JTextField();
		
		private Map<String, QueryHostsUtil.Host> igmpAddresses 
				= new Hashtable<String, QueryHostsUtil.Host>();
        
        /**
         * A null list gives an empty panel; otherwise each target is added to the bean in order.
         */
        public IGMPConfigurationEditorPanel(List<String> targets) {

        	if(targets != null) {
        		for(String target: targets) {
        			tmpConfiguration.addSource(target);
        		}
        	}
            this.setLayout(new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
            initComponents();
        }

        public IGMPConfigurationEditorPanel() {
            this.setLayout(new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
            initComponents();
        }

        private void initComponents() {
        	this.setBorder(BorderFactory.createEtchedBorder());
        	

            listModel = new IGMPListModel();

            // Renderer //
            IPDialog.HostListCellRenderer renderer = 
            	new IPDialog.HostListCellRenderer(igmpAddresses);

            // List control //
            list = new JList(listModel);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setVisibleRowCount(5);
            list.setCellRenderer(renderer);
            JScrollPane listScrollPane = new JScrollPane(list);
            listScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEtchedBorder(), IGMPConfigurationEditor.ADDRESS_LIST_LABEL));

            // The model is filled before the panel is shown, so existing sources appear at once.
            updateListContent();

            // Delete stays disabled until the selection listener sees a selected row.
            this.deleteButton.setEnabled(false);

            // Form layout buttons //
            JPanel buttonsPanel = new JPanel();
            buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
            buttonsPanel.add(this.addButton);
            buttonsPanel.add(this.deleteButton);

            // Address //
            JLabel addressFieldLabel = new JLabel(IGMPConfigurationEditor.NEW_ADDRESS_LABEL + ":");
            
            JPanel inputPanel = new JPanel();
            inputPanel.setLayout(new BoxLayout(inputPanel, javax.swing.BoxLayout.Y_AXIS));
            
            // New Address Panel //
            addressField.setPreferredSize(new Dimension(110, 17));
            
            // Any change to the field's text re-evaluates whether Add may be pressed.
            verifier.addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					updateAddButtonState();
				}

				public void insertUpdate(DocumentEvent e) {
					updateAddButtonState();
				}

				public void removeUpdate(DocumentEvent e) {
					updateAddButtonState();
				}
			}); 
            
            // Installing the verifier as the document is what ties the field's text to the
            // listener above.
            addressField.setDocument(verifier);
            addressField.setColumns(15);
            
            JPanel newAddressPanel = new JPanel();
            newAddressPanel.add(addressFieldLabel);
            newAddressPanel.add(addressField);

            // assembly
            inputPanel.add(newAddressPanel);
            inputPanel.add(buttonsPanel);
            this.add(listScrollPane);
            this.add(inputPanel);
            
            
            // Listeners
            this.addButton.setEnabled(false);
            
            list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Events fired while the selection is still being dragged are skipped; only
					// the settled selection decides Delete's state.
					if (!e.getValueIsAdjusting()) {
						if(list.getSelectedValue() != null) {
							deleteButton.setEnabled(true);
						} else {
							deleteButton.setEnabled(false);
						}
					}
				}
            });
            
            this.addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The typed text is added and the field is then cleared; the clearing is
                    // itself a document change, so the Add button state is checked again.
                    String host = addressField.getText();
                    addAddressToList(host);
                    addressField.setText("");
                }
            });
            
            this.deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String selected = (String) list.getSelectedValue();
					if ( selected != null ) {
						try {
							// An IllegalArgumentException from the bean is ignored, which leaves
							// the list unchanged.
							tmpConfiguration.removeSource(selected);
							updateListContent();
						} catch(IllegalArgumentException ex) {}
					}
				}
			});
        }

        private void addAddressToList(String host) {
            // Null or empty text is ignored; surrounding whitespace is trimmed before the address
            // reaches the bean, and a rejected address (IllegalArgumentException) is silently
            // dropped.
            if ((host == null) || (host.equals(""))) {
                return;
            }
            try {
	            String trimed = host.trim();
				tmpConfiguration.addSource(trimed);
				updateListContent();
			} catch (IllegalArgumentException e) {}
        }

        private void updateAddButtonState() {
        	boolean dataValid = verifier.isDataValid();
        	if(dataValid) {
        		try {
					dataValid 
					   = !tmpConfiguration.getSources().contains(
							   verifier.getText(0, verifier.getLength()));
				} catch (BadLocationException e) {
					dataValid = false;
				}
        	}
        	this.addButton.setEnabled(dataValid);
		}

		private void updateListContent() {
            // The whole model is rebuilt from the bean's sources, so the visible list always
            // matches tmpConfiguration after any add, delete or setValue.
            listModel.clear();
            if(tmpConfiguration != null) {
	            for(String target: tmpConfiguration.getSources()) {
	            	listModel.addElement(target);
	            }
            }
        }

		public List<String> getValue() {
        	// openEditorPanel takes this result as the new property value when OK is chosen.
        	return tmpConfiguration.getSources();
        }
        
        public void setValue(List<String> sources) {
        	// Replaces the bean's sources and refreshes the list to match.
        	tmpConfiguration.setSources(sources);
        	updateListContent();
        }

        public void cleanup() {
        }

        public Component getInitialFocusComponent() {
            return this.addressField;
        }

    }

    private class IGMPListModel extends DefaultListModel {
        public void contentUpdated() {
            // Notifies listeners that every row may have changed, from index 0 to the current
            // size.
            fireContentsChanged(this, 0, getSize());
        }
    }

    private void setLabelText(List<String> igmpAddresses) {
        // ArrayListRenderer turns the list into the single line shown in the property sheet.
        label.setText(ArrayListRenderer.toString(igmpAddresses));
    }

    public void setValue(Object value) {
        // Stores the value without firing a property change; a value that is not a List fails the
        // cast with ClassCastException.
        IGMPaddresses = (List) value;
        setLabelText(IGMPaddresses);
    }

    public Object getValue() {
        return IGMPaddresses;
    }
    
    /**
     * Stand-alone check: builds a bean with three sources, gives its list to a new editor and
     * shows the editor's component in a frame that exits on close.
     */
    public static void main(String[] args) {
        JFrame.setDefaultLookAndFeelDecorated(true);

        JFrame frame = new JFrame("EditorTest");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        MulticastConfigBean config = new MulticastConfigBean();
        config.addSource("192.168.0.1");
        config.addSource("245.245.245.245");
        config.addSource("10.5.5.210");
        
        IGMPConfigurationEditor editor = new IGMPConfigurationEditor();
        
        editor.setValue(config.getSources());

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(editor.editor, BorderLayout.CENTER);

        frame.pack();
        frame.setVisible(true);
    }
}
