/*
 * Edits a list of transport stream destinations as a property-sheet value: a label shows the
 * current list and a button opens a modal OK/Cancel dialog. The dialog panel copies each incoming
 * destination whose stream is available into a working StreamingManagerConfigBean, and the user
 * adds, edits or deletes entries there from a stream, host and port. Which streams are available
 * depends on how many input cards SystemFile reports. Every field change re-runs validation, which
 * enables or disables the buttons. Only on OK does the outer editor take the working list, refresh
 * its label and fire a property change, so Cancel leaves the value untouched.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.l2f.IntegerVerifier;
import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.medit.plugins.l2f.renderers.ArrayListRenderer;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;
import com.briberia.monako.data.bean.streaming.TransportStreamDestinationBean;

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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

public class TsDestinationsEditor extends AbstractPropertyEditor {

	private static String ADD_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.add") ;
	private static String DELETE_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.delete") ;
	private static String EDIT_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.edit") ;
	private static String DESTINATION_LIST_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.tsDestinationsLabel") ;
	private static String STREAM_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.stream") ;
	private static String DESTINATION_HOST_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.tsDestinationHost") ;
	private static String DESTINATION_PORT_LABEL = JGraphEditorResources
			.getString("l2f.TsDestinationsEditor.tsDestinationPort") ;

	private JLabel label;

	private JButton button;

	/**
	 * Current value, null until setValue is called. getValue hands back this same list object, not
	 * a copy.
	 */
	private List<TransportStreamDestinationBean> tsDestinations = null;

	public TsDestinationsEditor() {
		// The inherited editor component gets the rendered list in the centre and the dialog
		// button at the east; the label is non-opaque so the property sheet's background shows
		// through.
		editor = new JPanel(new BorderLayout(0, 0));
		((JPanel) editor).add(BorderLayout.CENTER, label = new JLabel());
		label.setOpaque(false);

		((JPanel) editor).add(BorderLayout.EAST, button = new JButton());
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				configureDestinations();
			}

		});
		((JPanel) editor).setOpaque(false);
	}

	public Object getValue() {
		return tsDestinations;
	}

	/**
	 * Builds a fresh panel from the current value on each click. Because the panel works on copied
	 * beans, closing with Cancel or the window's close box changes nothing.
	 */
	protected void configureDestinations() {
		TsDestinationsEditorPanel configPanel = new TsDestinationsEditorPanel(
				(List) getValue());

		String sTitle = JGraphEditorResources.getString(
				"l2f.TsDestinationsEditor.label", "Transport Stream Destinations");

		int nSelection = JOptionPane.showConfirmDialog(
				editor, configPanel, sTitle,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null);

		if (nSelection == JOptionPane.OK_OPTION) {
			List<TransportStreamDestinationBean> selectedConfig = configPanel
					.getValue();
			if (selectedConfig != null) {
				List<TransportStreamDestinationBean> oldConfig = tsDestinations;
				List<TransportStreamDestinationBean> newConfig = selectedConfig;
				setLabelText(newConfig);
				tsDestinations = newConfig;
				// The field is assigned before firing, so listeners that call getValue already see
				// the new list.
				firePropertyChange(oldConfig, newConfig);
			}
		}
		editor.requestFocus();
	}

	/**
	 * No copy is made, and a value that is not a List fails the cast with ClassCastException.
	 */
	public void setValue(Object value) {
		tsDestinations = (List) value;
		setLabelText(tsDestinations);
	}

	private void setLabelText(List<TransportStreamDestinationBean> tsDestinations) {
		this.label.setText(ArrayListRenderer.toString(tsDestinations));
	}

	/**
	 * Inner (non-static) panel shown inside the dialog; it reads the outer class's static label
	 * strings.
	 */
	public class TsDestinationsEditorPanel extends JPanel {
		private static final long serialVersionUID = -4886824410086009205L;

		private DefaultListModel model ;
		private JList list;

		/**
		 * Working copy the user edits; getValue returns its destination list to the outer editor.
		 */
		private StreamingManagerConfigBean tmpConfiguration = new StreamingManagerConfigBean();
		private final IpAddressVerifier ipAddressVerifier = new IpAddressVerifier();
		private final IntegerVerifier integerVerifier = new IntegerVerifier();
		private final JButton addButton = new JButton(ADD_LABEL);
		private final JButton editButton = new JButton(EDIT_LABEL);
		private final JButton deleteButton = new JButton(DELETE_LABEL);
		private final JTextField destinationPort = new JTextField();
		private final JLabel destinationPortLabel = new JLabel(
				DESTINATION_PORT_LABEL);
		private final JLabel destinationHostLabel = new JLabel(
				DESTINATION_HOST_LABEL);
		private final JTextField destinationHost = new JTextField();
		private final JLabel streamLabel = new JLabel(STREAM_LABEL);
		private final JComboBox sourceStream;
		private final List<TransportStreamDestinationBean.Stream> availableStreams =
			new ArrayList<TransportStreamDestinationBean.Stream>() ;
		
		public TsDestinationsEditorPanel(List<TransportStreamDestinationBean> destinations) {
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			int nbInput = SystemFile.getInstance().getEquipment().getInputCards().size() ;
			
			// Cases fall through, so each card count also adds every lower pair, and inserting at
			// index 0 reverses the order. For 2 cards: [HI2], then [LO2, HI2], then [HI1, LO2,
			// HI2], then [LO1, HI1, LO2, HI2]. A count of 0 or above 4 leaves the list empty.
			switch( nbInput ) {
			case 4:
				availableStreams.add(0, TransportStreamDestinationBean.Stream.HIPROXY4) ;
				availableStreams.add(0, TransportStreamDestinationBean.Stream.LOPROXY4) ;
			case 3:
				availableStreams.add(0, TransportStreamDestinationBean.Stream.HIPROXY3) ;
				availableStreams.add(0, TransportStreamDestinationBean.Stream.LOPROXY3) ;
			case 2:
				availableStreams.add(0, TransportStreamDestinationBean.Stream.HIPROXY2) ;
				availableStreams.add(0, TransportStreamDestinationBean.Stream.LOPROXY2) ;
			case 1:
				availableStreams.add(0, TransportStreamDestinationBean.Stream.HIPROXY1) ;
				availableStreams.add(0, TransportStreamDestinationBean.Stream.LOPROXY1) ;
			default:
				break ;
			}
			
			sourceStream = new JComboBox(availableStreams.toArray( new TransportStreamDestinationBean.Stream[ 
			                                                                                                 availableStreams.size() ])) ;
			
			// New beans are built so edits in the dialog never touch the caller's beans.
			// Destinations whose stream id maps to no available stream are left out, so pressing
			// OK drops them from the value.
			if( destinations != null ) {
				for (TransportStreamDestinationBean destination : destinations) {
					TransportStreamDestinationBean.Stream stream = 
						TransportStreamDestinationBean.Stream.findStream( destination.getStreamId() ) ;
					if( stream != null && availableStreams.contains(stream)) {
						tmpConfiguration.addTsDestination(new TransportStreamDestinationBean(
								destination.getDestinationHostAddress(),
								destination.getDestinationPort(), destination.getStreamId()));
					}
				}
			}
			// Must run after the stream list and working copy are filled, since updateListContent
			// reads both.
			this.initComponents();
		}

		private void initComponents() {
			
			model = new DefaultListModel();
			list = new JList(model);
			this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.list.setVisibleRowCount(5);
			JScrollPane listScrollPane = new JScrollPane(this.list);
			listScrollPane.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					DESTINATION_LIST_LABEL));
			// Fills the model and runs validation once; the three lines below then disable every
			// button regardless, so nothing is clickable until the user types or selects a row.
			this.updateListContent();

			this.editButton.setEnabled(false);
			this.deleteButton.setEnabled(false);
			this.addButton.setEnabled(false);

			JPanel buttonsPanel = new JPanel();
			buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
			buttonsPanel.add(this.addButton);
			buttonsPanel.add(this.deleteButton);
			buttonsPanel.add(this.editButton);

			JPanel inputPanel = new JPanel();
			this.destinationHostLabel.setLabelFor(this.destinationHost);
			this.destinationHost.setPreferredSize(new Dimension(120, 20));
			// The verifier documents replace the fields' default documents; validation reads text
			// straight from these documents, and the listeners are attached to the documents
			// rather than the fields.
			this.destinationHost.setDocument(ipAddressVerifier);
			this.destinationHost.setColumns(15);
			this.ipAddressVerifier.addDocumentListener(new DocumentListener(){
				@Override
				public void changedUpdate(DocumentEvent e) {
					updateAddButtonState() ;
				}
				@Override
				public void insertUpdate(DocumentEvent e) {
					updateAddButtonState() ;
				}
				@Override
				public void removeUpdate(DocumentEvent e) {
					updateAddButtonState() ;
				}});
			this.destinationPortLabel.setLabelFor(this.destinationPort);
			this.destinationPort.setPreferredSize(new Dimension(40, 20));
			this.integerVerifier.addDocumentListener(new DocumentListener(){
				@Override
				public void changedUpdate(DocumentEvent e) {
					updateAddButtonState() ;
				}
				@Override
				public void insertUpdate(DocumentEvent e) {
					updateAddButtonState() ;
				}
				@Override
				public void removeUpdate(DocumentEvent e) {
					updateAddButtonState() ;
				}});

			this.destinationPort.setDocument(integerVerifier);
			this.streamLabel.setLabelFor(this.sourceStream);
			this.sourceStream.setEditable(false);
			// Changing the stream re-runs validation, although the clash check itself compares
			// only host and port.
			this.sourceStream.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateAddButtonState();
				}
			});
			inputPanel.add(this.streamLabel);
			inputPanel.add(this.sourceStream);
			inputPanel.add(this.destinationHostLabel);
			inputPanel.add(this.destinationHost);
			inputPanel.add(this.destinationPortLabel);
			inputPanel.add(this.destinationPort);

			this.add(listScrollPane);
			this.add(inputPanel);
			this.add(buttonsPanel);
			
			this.list.addListSelectionListener(new ListSelectionListener() {
				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events during a drag are skipped. Copying the selected row into
					// the fields fires the document listeners, so validation runs against the
					// selected row and edit can become enabled.
					if (e.getValueIsAdjusting() == false) {

						if (list.getSelectedValue() != null) {
							editButton.setEnabled(true);
							deleteButton.setEnabled(true);
							TransportStreamDestinationBean destination = 
								(TransportStreamDestinationBean) list.getSelectedValue();
							destinationHost.setText(destination.getDestinationHostAddress());
							destinationPort.setText(Integer.toString(destination.getDestinationPort()));
							sourceStream.setSelectedItem(
									TransportStreamDestinationBean.Stream.findStream(destination.getStreamId())) ;
						} else { // No selection, nothing to unlock
							editButton.setEnabled(false);
							deleteButton.setEnabled(false);
						}
					}
				}
			});
			
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Empty host or port is ignored. The bean stores the stream's session name as
					// its stream id, the same id findStream maps back to a Stream. An
					// IllegalArgumentException from the working config is swallowed and leaves the
					// list unchanged.
					String host = destinationHost.getText();
					String port = destinationPort.getText() ;
					TransportStreamDestinationBean.Stream stream = (TransportStreamDestinationBean.Stream) sourceStream.getSelectedItem() ;
					if ( host != null && !host.equals("") && port != null && !port.equals("") ) {
						TransportStreamDestinationBean newDestination =
							new TransportStreamDestinationBean(host, Integer.parseInt(port),
									stream.getSessionName()) ;
						try {
							tmpConfiguration.addTsDestination(newDestination);
							updateListContent();
						} catch (IllegalArgumentException ex) {
							/* Ignore */
						}
					}
				}
			});
			
			deleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The selected model element is the very bean held in the working config,
					// since updateListContent adds those objects to the model directly.
					TransportStreamDestinationBean selected = (TransportStreamDestinationBean) list
					.getSelectedValue();
					if (selected != null) {
						try {
							tmpConfiguration.removeTsDestination(selected);
							updateListContent();
						} catch (IllegalArgumentException ex) {
							/* Ignore */
						}
					}
				}
			});
			
			editButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same empty-field guard as add, but the selected bean is changed through its
					// setters rather than replaced.
					String host = destinationHost.getText();
					String port = destinationPort.getText() ;
					TransportStreamDestinationBean.Stream stream = (TransportStreamDestinationBean.Stream) sourceStream.getSelectedItem() ;
					if ( host != null && !host.equals("") && port != null && !port.equals("") ) {
						TransportStreamDestinationBean target = 
							(TransportStreamDestinationBean) list.getSelectedValue();
						// This edits the selected bean in place. The working copy holds its own
						// beans, so the editor's current value only changes when OK is pressed.
						try {
							// Setters run in order, so if a later one throws, the changes already
							// applied stay on the bean.
							target.setDestinationHostAddress(host);
							target.setDestinationPort(Integer.parseInt(port));
							target.setStreamId(stream.getSessionName()) ;
							updateListContent();
						} catch (IllegalArgumentException ex) {
							/* Ignore */
						}
					}
				}
			});
		}

		
		/**
		 * Rebuilds the model from the working config with the same available-stream filter as the
		 * constructor. Clearing the model drops the selection, whose listener then disables edit
		 * and delete. Validation is re-run because adding, editing or removing a row can create or
		 * remove a clash.
		 */
		private void updateListContent() {
			model.clear(); 
			if( tmpConfiguration != null ) {
				for( TransportStreamDestinationBean destination : tmpConfiguration.getTsDestinations() ) {
					TransportStreamDestinationBean.Stream stream = 
						TransportStreamDestinationBean.Stream.findStream( destination.getStreamId() ) ;
					if( stream != null && availableStreams.contains(stream)) {
						model.addElement(destination) ; 
					}
				}
				this.updateAddButtonState(); 
			}
		}
		
		/**
		 * Returns the working config's list itself; the outer editor stores it as its new value on
		 * OK.
		 */
		public List<TransportStreamDestinationBean> getValue() {
			return tmpConfiguration.getTsDestinations() ;
		}

		/**
		 * Add needs a valid, clash-free entry; edit may clash only with the row currently
		 * selected.
		 */
		private void updateAddButtonState() {
			boolean dataValid = false; 
			boolean editValid = false;

			try {
				String currentPort = integerVerifier.getText(0, integerVerifier.getLength());
				String currentHost = ipAddressVerifier.getText(0, ipAddressVerifier.getLength());
				// The host passes if the verifier accepts it either as a unicast or as a multicast
				// address; the flag is put back to false afterwards so other checks see the
				// default mode.
				ipAddressVerifier.setMulticast(false);
				dataValid = ipAddressVerifier.isDataValid() ;
				ipAddressVerifier.setMulticast(true);
				dataValid = dataValid || ipAddressVerifier.isDataValid() ;
				ipAddressVerifier.setMulticast(false);
				
				dataValid = dataValid && !StringUtils.isEmpty(currentPort) ;
				editValid = dataValid ;
				
				if( dataValid ) {
					List<TransportStreamDestinationBean> destinations = tmpConfiguration.getTsDestinations();
					for( TransportStreamDestinationBean destination : destinations ) {
						if( (destination.getDestinationPort() == Integer.parseInt(currentPort) || 
								destination.getDestinationPort() + 1 == Integer.parseInt(currentPort) ||
								destination.getDestinationPort() == Integer.parseInt(currentPort) + 1) && 
								destination.getDestinationHostAddress().equals(currentHost) ) {
							dataValid = false ;
							// Matched by reference, so a clash with the selected row still allows
							// edit; the first clash with any other row disables edit and ends the
							// scan.
							if( destination != list.getSelectedValue() ) {
								editValid = false ;
								break ;
							}
						}
					}
				}		
				
			} catch (Exception e) {
				// Any exception, such as NumberFormatException for a port too large for an int,
				// disables both add and edit.
				dataValid = false;
				editValid = false;
			}

			addButton.setEnabled(dataValid);
			// Edit is only enabled while a row is selected, and the delete button's enabled state
			// stands for a selection. It also needs valid input, where a clash with the selected
			// row itself is allowed.
			editButton.setEnabled(this.deleteButton.isEnabled() && editValid);
		}

	}
	
	/**
	 * Standalone demo that shows the editor in a frame with two sample destinations. Opening the
	 * dialog from it still reads the input card count from SystemFile's equipment.
	 */
	public static void main(String[] args) {
		JFrame.setDefaultLookAndFeelDecorated(true);
		// Test framework
		JFrame frame = new JFrame("EditorTest");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		StreamingManagerConfigBean config = new StreamingManagerConfigBean();
		config.addTsDestination(new TransportStreamDestinationBean("10.2.2.2", 162, "toto"));
		config.addTsDestination(new TransportStreamDestinationBean("10.2.2.128", 162, "titi"));
		final TsDestinationsEditor editor = new TsDestinationsEditor();	
		editor.setValue(config.getTsDestinations());
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(editor.editor, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);

	}
}
