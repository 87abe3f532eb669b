/*
 * Swing panel for viewing and editing one remote frame config: an IP address field, a frame model
 * combo, and a two-column table of slots showing whether each holds a card. setRemoteFrame must be
 * called before getRemoteFrame, because it stores the config that getRemoteFrame writes the field
 * and combo values back into; until then remoteFrame is null. Each setRemoteFrame call refills the
 * table from the config. Custom renderers turn slot IDs into card names and presence flags into
 * check boxes.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.system.model.RemoteFrameConfig;

import java.awt.Component;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class RemoteFramePanel extends JPanel {
	/**
	 * Label texts are looked up from the editor resources once, when the class is loaded.
	 */
	private static String REMOTE_FRAME_DEFINITION_LABEL = JGraphEditorResources.getString("l2f.RouterExpansionEditor.remoteFrameDefinitionLabel");
	private static String IP_ADDR_LABEL = JGraphEditorResources.getString("l2f.RouterExpansionEditor.ipAddressLabel");
	private static String KX_FRAME_MODEL_LABEL = JGraphEditorResources.getString("l2f.RouterExpansionEditor.kxFrameModelLabel");
	/**
	 * These two strings are the only choices the frame model combo offers, with FR7 listed first.
	 */
	private static String KX_FR7EXP = "FR7EXP";
	private static String KX_FR7 = "FR7";
	
	private RemoteFrameConfig remoteFrame;
	private JTextField ipAddress;
	private JComboBox frameModel;
	
	private DefaultTableModel remoteFrameCardsDefinitionTableModel;
	
	public RemoteFramePanel() {
		super();
		initComponents();
	}
		
	private void initComponents() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.add(new JLabel(IP_ADDR_LABEL));
		
		ipAddress = new JTextField();
		this.add(ipAddress);
		
		this.add(new JLabel(KX_FRAME_MODEL_LABEL));		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(KX_FR7);
		model.addElement(KX_FR7EXP);
		frameModel = new JComboBox(model);
		this.add(frameModel);
		
		remoteFrameCardsDefinitionTableModel = new FirstColumnReadOnlyTableModel();
		JTable remoteFrameCardsDefinitionTable = new JTable(remoteFrameCardsDefinitionTableModel);
		remoteFrameCardsDefinitionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		this.add(remoteFrameCardsDefinitionTable);
		
		// Columns are added after the JTable exists, so the renderers below must be set
		// afterwards; before these calls the column model has no column 0 or 1.
		remoteFrameCardsDefinitionTableModel.addColumn("Slot");
		remoteFrameCardsDefinitionTableModel.addColumn("Card present");
		
		remoteFrameCardsDefinitionTable.getColumnModel().getColumn(0).setCellRenderer(new SlotRenderer());
		remoteFrameCardsDefinitionTable.getColumnModel().getColumn(1).setCellRenderer(new CardRenderer());		
	}
	
	/**
	 * Only the IP text and the selected model are copied into the config before it is returned;
	 * the table rows are not read back here.
	 */
	public RemoteFrameConfig getRemoteFrame() {
		remoteFrame.setIpAddr(ipAddress.getText());
		remoteFrame.setFrameModel((String)frameModel.getSelectedItem());
		return remoteFrame;
	}
	
	/**
	 * The frame model combo is updated from the config here, so it shows that config's model.
	 */
	public void setRemoteFrame(RemoteFrameConfig remoteFrame) {
		this.remoteFrame = remoteFrame;
		updateIpAddress();
		// A model that is not one of the combo's two entries leaves the previous selection in
		// place, as JComboBox does for non-editable combos.
		frameModel.setSelectedItem(remoteFrame.getFrameModel());
		updateCardsInFrame();
	}
	
	private void updateIpAddress() {
		ipAddress.setText(remoteFrame.getIpAddr()); 
	}
	
	private void updateCardsInFrame() {
		// Rows are removed from last to first so each index stays valid after the earlier
		// removals.
		for (int i = remoteFrameCardsDefinitionTableModel.getRowCount()-1; i >= 0; i--) {
			remoteFrameCardsDefinitionTableModel.removeRow(i);
		}
		Map cards = remoteFrame.getCards();
		for(Integer slotId : remoteFrame.getSlotIds()) {
			// One row is added per slot ID, in getSlotIds order, and a slot counts as holding a
			// card when the cards map has a non-null entry for it. Example: slots 1, 2 and 3 with
			// only slot 2 in the map give rows (1, false), (2, true), (3, false).
			Boolean cardPresent = (cards.get(slotId) != null) ? Boolean.TRUE : Boolean.FALSE;
			remoteFrameCardsDefinitionTableModel.addRow(new Object[] {slotId, cardPresent});
		}
	}
	
	private class SlotRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 7482063645212266609L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	            int row, int column) {
			Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The superclass call has already set the text to the value's string; for Integer slot
			// IDs that text is replaced by the card name when one is known.
			if (value instanceof Integer) {
				String cardFriendlyName = RemoteFrameConfig.getCardFriendlyName((Integer) value);
				if (cardFriendlyName != null) {
					this.setText(cardFriendlyName);
				} else {
					this.setText(value.toString());
				}
			}
			return tableCellRendererComponent;
		}
	}
	
	private class CardRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -1894834257103747978L;
		private JCheckBox checkbox = new JCheckBox();

	    public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {
	    	if (value instanceof Boolean) {
	    		Boolean b = (Boolean) value;
	        	checkbox.setHorizontalAlignment(SwingConstants.CENTER);
	        	checkbox.getModel().setSelected(b.booleanValue());
	    	}
	        // The same check box instance is returned for every cell, and its selection is set
	        // from the Boolean before each paint.
	        return checkbox;
	    }
	}
	
	private class FirstColumnReadOnlyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -4465570216675441878L;

		@Override
		public boolean isCellEditable(int row, int column) {
			// Column 0 holds slot IDs and cannot be edited; every other column, here only card
			// presence, can.
			if(column == 0) {
				return false;
			} else {
				return true;
			}
		}
	}
}
