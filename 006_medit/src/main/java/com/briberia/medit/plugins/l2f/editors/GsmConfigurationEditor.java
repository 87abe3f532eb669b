/*
 * Edits a list of host address strings. The property view is a label showing the list and a button
 * that opens an OK/Cancel dialog around GsmConfigurationEditorPanel. The panel copies the current
 * list into a temporary GsmConfigurationBean and starts a host query through the editor's shared
 * QueryHostsUtil. It offers discovered addresses that are not already listed in an editable combo
 * box. Add, Add all and Delete move addresses between the combo and the list. Only OK hands the
 * panel's list back as the new value and fires a change, and hostUtil is cleaned up after every
 * dialog.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.persistence.IPDialog;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.medit.plugins.l2f.renderers.ArrayListRenderer;
import com.briberia.medit.util.QueryHostsUtil;
import com.briberia.medit.util.QueryHostsUtilListener;
import com.briberia.monako.data.bean.gsm.GsmConfigurationBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

/*
 * Editor to edit the Gsm Configuration table.
 * Restrict the edition an editable list and an add/delete button. 
 * On click on the add button the text present in the text field is added.
 */
public class GsmConfigurationEditor extends AbstractPropertyEditor {
	/**
	 * Button and label texts are read once from the resource bundle when the class loads.
	 */
	private static String ADD_LABEL = JGraphEditorResources.getString("l2f.GsmConfigurationEditor.add");
	private static String ADD_ALL_LABEL = JGraphEditorResources.getString("l2f.GsmConfigurationEditor.addAll");
	private static String DELETE_LABEL = JGraphEditorResources.getString("l2f.GsmConfigurationEditor.delete");
	private static String PROVIDERS_LIST_LABEL = JGraphEditorResources.getString("l2f.GsmConfigurationEditor.additionnalGsms");
	private static String LOOKUP_HOST_LABEL = JGraphEditorResources.getString("l2f.GsmConfigurationEditor.lookupAddress");
	
	private JLabel label;
	private JButton button;
	/**
	 * Current value; it is null until setValue is called, in which case the dialog starts with an
	 * empty list.
	 */
	private List<String> additionnalGsms = null;
	protected boolean editingDefaults = false;

	/**
	 * One query helper per editor, reused by each dialog's panel and cleaned up when that dialog
	 * closes.
	 */
	private QueryHostsUtil hostUtil = new QueryHostsUtil();
	

	public GsmConfigurationEditor() {

		editor = new JPanel(new BorderLayout(0, 0));
		((JPanel) editor).add("Center", label = new JLabel());
		label.setOpaque(false);

		((JPanel) editor).add("East", button = new JButton());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectTargets();
			}
		});

		((JPanel) editor).setOpaque(false);
	}

	public Object getValue() {
		return additionnalGsms;
	}

	protected void selectTargets() {
		// Each dialog gets a new panel, so edits that are then cancelled are dropped with it.
		final GsmConfigurationEditorPanel panel = new GsmConfigurationEditorPanel(
				(List<String>)getValue());
		String title = JGraphEditorResources.getString("l2f.GsmConfigurationEditor.label", 
						"External Alarm Providers Configuration");
		
		int result = JOptionPane.showConfirmDialog(editor, panel, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		// Called for both OK and Cancel, before the result is looked at.
		hostUtil.cleanup();
		
		if (result == JOptionPane.OK_OPTION) {

			// ok button clicked
			List<String> newValue = (List<String>) panel.getValue();

			// The new list is read from the panel's temporary bean; a null list leaves the value
			// untouched and fires nothing.
			if (newValue != null) {
				List<String> oldValue = additionnalGsms;
				setLabelText(newValue);
				additionnalGsms = newValue;
				// Only this path fires a change; setValue updates the value and the label
				// silently.
				firePropertyChange(oldValue, newValue);
			}
		}

		// Focus goes back to the editor component once the dialog is closed.
		editor.requestFocus();
	}

	public void setValue(final Object value) {
		// Stored as given, without copying; the label text is built by ArrayListRenderer.
		additionnalGsms = (List<String>)value;
		setLabelText(additionnalGsms);
	}


	private void setLabelText(List<String> l) {
		label.setText(ArrayListRenderer.toString(l));		
	}

	/**
	 * Manual test harness that shows the editor in a frame, seeded from a bean holding three
	 * addresses.
	 */
	public static void main(String[] args) {
		JFrame.setDefaultLookAndFeelDecorated(true);
		JFrame frame = new JFrame("EditorTest");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		GsmConfigurationBean roleCfg = new GsmConfigurationBean();
		roleCfg.addGsm("10.2.2.2");
		roleCfg.addGsm("10.2.2.128");
		roleCfg.addGsm("10.0.9.39");

		GsmConfigurationEditor editor = new GsmConfigurationEditor();
		
		editor.setValue(roleCfg.getAdditionalGsmToAggregate());

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(editor.editor, "Center");

		frame.pack();
		frame.setVisible(true);
	}

	private class MyListModel extends DefaultListModel {
		/**
		 * Fires a change over the whole list so rows repaint when host details in discoveredHosts
		 * change without any element being added or removed.
		 */
		public void contentUpdated() {
			fireContentsChanged(this, 0, getSize());
		}
	}
	
	private class MyComboBoxModel extends DefaultComboBoxModel {
		public void contentUpdated() {
			fireContentsChanged(this, 0, getSize());
		}
		
		/**
		 * Returns a snapshot, so Add all can loop over it while addHostToList removes the same
		 * items from the live model.
		 */
		public synchronized List<Object> getElements() {
			List<Object> l = new Vector<Object>();
			for (int i = 0; i < getSize(); i++) {
				l.add(getElementAt(i));
			}	
			return l;
		}	
	}
	
	/** Define the add/delete panel */
	public class GsmConfigurationEditorPanel extends JPanel {

		//model of the list of Gsm
		private MyListModel listModel;
		
		private JList list;
		
		//A configuration that is used temporary awhile the panel is active
		private GsmConfigurationBean tmpConfiguration = new GsmConfigurationBean();
		
		//The 3 buttons
		private final JButton addButton = new JButton(ADD_LABEL);
		private final JButton addAllButton = new JButton(ADD_ALL_LABEL);
		private final JButton deleteButton = new JButton(DELETE_LABEL);
		private final IpAddressVerifier verifier = new IpAddressVerifier();
		
		private JComboBox gsmComboBox;

		/**
		 * Hosts reported by the query, keyed by address; shared with the cell renderer that the
		 * list and the combo both use.
		 */
		private Map<String, QueryHostsUtil.Host> discoveredHosts = new Hashtable<String, QueryHostsUtil.Host>();
		private MyComboBoxModel comboBoxModel;
		
		/**
		 * Only the entries are copied into the temporary bean; the panel never changes the passed
		 * list itself.
		 */
		public GsmConfigurationEditorPanel(List<String> additionnalGsms) {
			// Created before initComponents, which wires listeners and a model onto it.
			gsmComboBox = new JComboBox();
			
			if (additionnalGsms !=null) {
				for (String s : additionnalGsms) {
					tmpConfiguration.addGsm(s);
				}
			}

			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			initComponents();
		}

		/** Called to init the components */
		private void initComponents() {

			setBorder(BorderFactory.createEtchedBorder());
			
			//Create a model to manage content of the JList
			listModel = new MyListModel();
			
			
			// One renderer, holding the discoveredHosts map, serves both the list and the combo,
			// so both can show host details as they arrive.
			IPDialog.HostListCellRenderer cellRenderer = new IPDialog.HostListCellRenderer(discoveredHosts);
			
			//Create a simple list
			list = new JList (listModel);
			list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
			list.setVisibleRowCount (5);
			list.setCellRenderer(cellRenderer);
			
			JScrollPane scrollPane = new JScrollPane (list);
			scrollPane.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), PROVIDERS_LIST_LABEL));
			
			// Fills the list from the temporary bean before any query results arrive.
			updateListContent();
			
			// Delete stays off until a list row is selected.
			deleteButton.setEnabled (false);

			JPanel buttonsPanel = new JPanel ();
			buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
			buttonsPanel.add (addButton);
			buttonsPanel.add (addAllButton);
			buttonsPanel.add (deleteButton);
			
			
			JLabel argLabel = new JLabel(LOOKUP_HOST_LABEL);
						
			// Addresses configured when the panel opened; discovered hosts found in this list are
			// not offered in the combo.
			final List existingHostAddresses = tmpConfiguration.getAdditionalGsmToAggregate();
			
			comboBoxModel = new MyComboBoxModel();
			QueryHostsUtilListener gsmQueryListener = new QueryHostsUtilListener() {
				public void hostChanged(final QueryHostsUtil.Host newHost) {
					// The combo refresh is queued on the event thread, while the list refresh
					// below runs on whatever thread calls the listener.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							comboBoxModel.contentUpdated();	
						}
					});	
					listModel.contentUpdated();
				}

				public void hostAdded(final QueryHostsUtil.Host newHost) {
					
					// Already configured addresses go only into discoveredHosts, for display; new
					// ones are also offered in the combo and enable Add all.
					if (!existingHostAddresses.contains(newHost.getHostAddress())) {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								comboBoxModel.addElement(newHost.getHostAddress());		
								addAllButton.setEnabled(comboBoxModel.getSize() > 0);
							}
						});
					}
					// Every reported host is recorded, whether or not it was offered, so the
					// renderer can describe it.
					discoveredHosts.put(newHost.getHostAddress(), newHost);
					listModel.contentUpdated();
				}
				
				public void hostRemoved(String addr) {
					listModel.contentUpdated();
				}
			};
			
			// The query starts while the panel is being built, before the dialog is shown; results
			// arrive through the listener above.
			hostUtil.queryAllKxAndGsm(500, null, gsmQueryListener);
					
			gsmComboBox.setModel(comboBoxModel);
			gsmComboBox.setRenderer(cellRenderer);
			
			ComboBoxEditor cbEd = gsmComboBox.getEditor();
			Component feditor = cbEd.getEditorComponent();
			if (feditor instanceof JTextField) {
				JTextField cbftf = (JTextField) feditor;
				
				//need to listen on the document so computed state is always accurate
				verifier.addDocumentListener(new DocumentListener() {
					public void changedUpdate(DocumentEvent arg0) {
						updateAddButtonState();
					}

					public void insertUpdate(DocumentEvent arg0) {
						updateAddButtonState();
					}

					public void removeUpdate(DocumentEvent arg0) {
						updateAddButtonState();
					}
				});
				
				// The verifier becomes the text field's document, so every edit passes through it
				// and the listener above re-checks the Add button.
				cbftf.setDocument(verifier);
				cbftf.setColumns(15);		
			}			
			
			gsmComboBox.setEditable(true);
			argLabel.setLabelFor(gsmComboBox);
			gsmComboBox.setPreferredSize(new Dimension(200, 20));
			
			JPanel argumentPanel = new JPanel();
			argumentPanel.setLayout(new BoxLayout(argumentPanel, BoxLayout.Y_AXIS));
			JPanel subArgumentPanel = new JPanel();
			subArgumentPanel.add(argLabel);
			subArgumentPanel.add(gsmComboBox);
			argumentPanel.add(subArgumentPanel);
			argumentPanel.add(buttonsPanel);
			
			add (scrollPane);
			add(argumentPanel);

			//If empty don't allow adding nor add all
			addButton.setEnabled(comboBoxModel.getSize() > 0);
			addAllButton.setEnabled(comboBoxModel.getSize() > 0);

			//Listen on selection (Enable or disable delete button)
			list.addListSelectionListener (new ListSelectionListener() {
				public void valueChanged (ListSelectionEvent e) {
					// Ignores events fired while the selection is still changing.
					if (!e.getValueIsAdjusting()) {
						if (list.getSelectedValue()!=null) {
							deleteButton.setEnabled (true);
							
							// The selected address is shown in the combo field as well.
							String selectedItem = (String)list.getSelectedValue();
							gsmComboBox.setSelectedItem(selectedItem);						
							
						} else
							deleteButton.setEnabled (false);
					}
				}
			});
			
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					// Reads the combo's selected item, which for the editable combo holds the
					// entered text.
					String txt = (String)gsmComboBox.getSelectedItem();
					addHostToList(txt);
				}
			});
			
			addAllButton.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					List elements = comboBoxModel.getElements();
					
					for (Object obj : elements) {
						addHostToList((String)obj);
					}
				}
			});

			//Add a handler when delete button gets clicked
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					String item = (String)list.getSelectedValue();
					
					if (item != null) {
						try {
							// The deleted address goes back into the combo so it can be added
							// again.
							gsmComboBox.addItem((String)item);			
							tmpConfiguration.removeGsm((String)item);	
							updateListContent();
						}
						catch (IllegalArgumentException ex) {}
						// Add all is recomputed whether or not an IllegalArgumentException was
						// ignored above.
						addAllButton.setEnabled(comboBoxModel.getSize() > 0);
					}	
				}
			});
		}
		
		/**
		 * Updates addButton state by checking the validity of the current value
		 */
		private void updateAddButtonState() {
			// Add is enabled only for text the verifier accepts that is not already in the list;
			// an address that is already listed keeps Add disabled.
			boolean state = verifier.isDataValid();
			
			if (state) {
				// don't allow to add twice the same IP address
				try {
					state = !tmpConfiguration.getAdditionalGsmToAggregate().contains(
							verifier.getText(0, verifier.getLength()));
					
				} catch (BadLocationException e) {
					// A failed read of the document text counts as invalid.
					state = false;
				}
			}
			addButton.setEnabled(state);
		}
		

		/** Updates the content of the list */
		private void updateListContent() {		
			// The list is rebuilt from the bean each time rather than patched, so it mirrors
			// tmpConfiguration.
			listModel.clear();
			
			//Set content 
			if (tmpConfiguration!=null) {
				for (String s : tmpConfiguration.getAdditionalGsmToAggregate()){		
							listModel.addElement (s);				
				}			
			}
		}
		
		private void addHostToList(String item) {
			// Null or empty text is ignored. Other text is trimmed, so a padded entry adds the
			// trimmed address and removes the matching combo item.
			if (item != null && !item.equals("")) {
				try {
					String s = item.trim();
																	
					gsmComboBox.removeItem(s);			
					tmpConfiguration.addGsm(s);	
					updateListContent();
				}
				catch (IllegalArgumentException ex) {}
			
				// Runs even when an IllegalArgumentException was ignored above, so Add all follows
				// the combo's current size.
				addAllButton.setEnabled(comboBoxModel.getSize() > 0);				
			}		
		}
		
		/** Return current gsmhost definitions */
		public List<String> getValue() {
			// Returns the bean's list as it is; selectTargets uses it as the new property value.
			return tmpConfiguration.getAdditionalGsmToAggregate();
		}
		
		public void cleanup() {
			
		}
	}
}
