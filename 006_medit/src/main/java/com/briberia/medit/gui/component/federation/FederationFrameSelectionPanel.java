/*
 * Shows a federation's frames in a three-column table with a checkbox, a name and an IP address.
 * Every row starts checked, and the IP column can be edited only when changeIP is true. The inner
 * table model copies names and IPs into parallel arrays when it is built. Cell edits replace
 * entries in those arrays and are not written back to the FrameBean objects. The panel forwards
 * getSelectedFramesWithIp and validateIps to the model and sizes itself so the whole table fits.
 */
package com.briberia.medit.gui.component.federation;

import com.briberia.medit.plugins.l2f.IpAddressVerifier;
import com.briberia.monako.data.bean.federation.FederationBean;
import com.briberia.monako.data.bean.federation.FrameBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Panel to select frames.
 */

public class FederationFrameSelectionPanel extends JPanel {

	private final FederationTableModel federationTableModel;
	private final JTable table;
	private final JScrollPane scrollPane;
	/**
	 * These indices are shared by the editor override, the header setup and every switch in the
	 * model, and must stay within getColumnCount's 3.
	 */
	private static final int SELECTION_COLUMN_INDEX = 0;
	private static final int NAME_COLUMN_INDEX = 1;
	private static final int IP_COLUMN_INDEX = 2;
	
	
	FederationFrameSelectionPanel(FederationBean federationBean, boolean changeIP) {
		federationTableModel = new FederationTableModel(federationBean,changeIP);
		table = new JTable(federationTableModel){
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				TableCellEditor cellEditor;
				switch (column) {
					case IP_COLUMN_INDEX:
						// Builds a new editor for each IP edit, using IpAddressVerifier as the
						// text field's document, so typed text passes through it.
						cellEditor = new DefaultCellEditor(new JTextField(new IpAddressVerifier(), "", JTextField.CENTER));
						break;
					default:
						cellEditor = super.getCellEditor(row, column);
				}
				return cellEditor;
			}
			
		};
		// Headers are set here because the model does not override getColumnName; otherwise they
		// would show the default letters.
		table.getColumnModel().getColumn(SELECTION_COLUMN_INDEX).setHeaderValue("Selection");
		table.getColumnModel().getColumn(NAME_COLUMN_INDEX).setHeaderValue("Name");
		table.getColumnModel().getColumn(IP_COLUMN_INDEX).setHeaderValue("IP address");
		// getCellEditor receives view column indices, so disabling reordering keeps them equal to
		// the model indices it switches on.
		table.getTableHeader().setReorderingAllowed(false);
		// Commits a half-typed IP when focus moves, for example to the OK button, so validateIps
		// sees the typed text.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        scrollPane = new JScrollPane(table);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	private class FederationTableModel extends AbstractTableModel {

		private final String[] frameName;
		private final String[] frameIp;
		private final boolean[] selected;
		private final boolean changeIP;

		private FederationTableModel(FederationBean federationBean, boolean changeIP){
			this.changeIP = changeIP;
			List<FrameBean> frames = federationBean.getFrames();
			// The three arrays are indexed by row and sized once, so the row count never changes.
			selected = new boolean[frames.size()];
			frameName = new String[frames.size()];
			frameIp = new String[frames.size()];
			for (int i=0; i<frames.size(); i++) {
				FrameBean frame = frames.get(i);
				frameName[i] = frame.getName();
				frameIp[i] = frame.getIpAddress();
				selected[i] = true;
			}
		}

		/**
		 * Returns a map of selected frames, with name and Ip. 
		 * Selected frames are frames with checkbox in the table checked.
		 * @return map of selected frames
		 */
		public Map<String,String> getSelectedFramesWithIp(){
			// Keyed by name, so if two checked rows share a name, only the IP of the later row
			// survives, and HashMap keeps no row order.
			Map<String,String> selectedFramesWithIp = new HashMap<String,String>();
			for(int i=0; i<selected.length; i++){
				if(selected[i]){
					selectedFramesWithIp.put(frameName[i], frameIp[i]);
				}
			}
			return selectedFramesWithIp;
		}
		
		public int getRowCount() {
			return selected.length;
		}

		public int getColumnCount() {
			return 3;
		}

		@Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean isCellEditable;
			switch(columnIndex){
				case SELECTION_COLUMN_INDEX :
					isCellEditable = true;
					break;
				case NAME_COLUMN_INDEX :
					isCellEditable = false;
					break;
				case IP_COLUMN_INDEX:
					isCellEditable = isIpEditable();
					break;
				default :
					isCellEditable = false;
					break;
			}
			return isCellEditable;
		}

		@Override
        public Class getColumnClass(int column) {
			switch(column){
				case SELECTION_COLUMN_INDEX :
					// Boolean makes JTable render and edit this column as a checkbox.
					return Boolean.class;
				case NAME_COLUMN_INDEX :
					return String.class;
				case IP_COLUMN_INDEX :
					return String.class;
				default :
					return null;
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object returnedObject;
			switch(columnIndex){
				case SELECTION_COLUMN_INDEX :
					returnedObject = Boolean.valueOf(selected[rowIndex]);
					break;
				case NAME_COLUMN_INDEX :
					returnedObject = frameName[rowIndex];
					break;
				case IP_COLUMN_INDEX :
					returnedObject = frameIp[rowIndex];
					break;
				default :
					returnedObject = null;
					break;
			}
			return(returnedObject);
		}

		@Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
			switch(columnIndex){
				case SELECTION_COLUMN_INDEX :
					// The checkbox editor delivers a Boolean here.
					selected[rowIndex] = ((Boolean)value).booleanValue();
					break;
				case NAME_COLUMN_INDEX :
					frameName[rowIndex] = (String)value;
					break;
				case IP_COLUMN_INDEX :
					frameIp[rowIndex] = (String)value;
					break;
				default:
					break;
			}
		}

		/**
		 * Returns if the ips in the panel can be changed. 
		 * @return true if the ips in the panel can be changed, false if not
		 */
		public boolean isIpEditable() {
			return changeIP;
		}
		
		/**
		 * Validates that the ips of all frames are unique and valid.
		 * Does nothing when the ips are not editable.
		 * @throws Exception if an ip is invalid or duplicated
		 */
		public void validateIps() throws Exception{
			// Read-only IPs are not checked at all, so OK always succeeds in that mode.
			if (!isIpEditable()) return;
			Set<String> ips = new HashSet<String>();
			// Every row is checked, including rows that are not selected.
			for(int i=0; i<getRowCount(); i++){
				String ip = frameIp[i];
				if (ip == null || ip.length() == 0) {
					throw new Exception("Invalid IP address: "+ip);
				}
				try{
					// getByName accepts a literal address and also any host name that resolves,
					// possibly through a DNS lookup.
					InetAddress.getByName(ip);
				}catch (UnknownHostException e) {
					throw new Exception("Invalid IP address: "+ip);
				}
				// Duplicates are compared on the exact text.
				if (ips.contains(ip)) {
					throw new Exception("Duplicate IP address: "+ip);
				}
				ips.add(ip);
			}
		}
		
	}

	/**
	 * Returns the map of selected frames, with name and Ip. 
	 * Selected frames are frames with checkbox in the table checked.
	 * @return map of selected frames
	 */
	public Map<String,String> getSelectedFramesWithIp(){
		return federationTableModel.getSelectedFramesWithIp();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Adds the header height and the scroll pane insets to the table size so pack shows every
		// row without scrollbars, e.g. a 300×48 table with a 20-pixel header and 1-pixel insets
		// gives 302×70.
		Dimension preferredSize = table.getPreferredSize();
		int preferredWidth = preferredSize.width;
		int preferredHeight = preferredSize.height;
		int tableHeaderPreferredHeight = table.getTableHeader().getPreferredSize().getSize().height;
		int scrollPanePreferredWidth = scrollPane.getInsets().left + scrollPane.getInsets().right;
		int scrollPanePreferredHeight = scrollPane.getInsets().top + scrollPane.getInsets().bottom;
		return new Dimension(preferredWidth + scrollPanePreferredWidth, preferredHeight + tableHeaderPreferredHeight + scrollPanePreferredHeight);
	}
	
	/**
	 * Validates that the ips of all frames are unique and valid.
	 * @throws Exception if an ip is invalid or duplicated
	 */
	public void validateIps() throws Exception{
		// Exceptions go to the caller, which in the dialog's OK handler shows the message.
		federationTableModel.validateIps();
	}
	
}
