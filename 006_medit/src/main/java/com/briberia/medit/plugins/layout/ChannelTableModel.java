package com.briberia.medit.plugins.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.util.BeanComparator;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Single-column model of all the channels of the workspace, sorted by path and name. It is read
 * at creation, on each workspace load and on updateModel.
 */
public class ChannelTableModel extends AbstractTableModel implements WorkspaceDataListener {
	private static final long serialVersionUID = 1L;

	static Logger logger = Logger.getLogger(ChannelTableModel.class);

	public static final String CHANNEL_COLUMN_NAME = JGraphEditorResources.getString("channelTable.label");

	private List<ChannelBean> channels = new ArrayList<ChannelBean>();

	public ChannelTableModel() {
		super();
		// Registers before the first read, so every later workspace load refreshes the list.
		PersisterManager.getInstance().addWorkspaceDataListener(this);
		updateModel();
	}

	/**
	 * Reads the channels again; when they cannot be read the table is left empty.
	 */
	public void updateModel() {
		List<ChannelBean> list = new ArrayList<ChannelBean>();
		try {
			list.addAll((List<ChannelBean>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).getAllBeans());
			// The new list replaces the old one only after the read, so a failed read empties the
			// table instead of keeping the previous channels.
			Collections.sort(list, new BeanComparator());
		} catch (Exception e) {
			logger.warn("unable to read the channels e=" + e);
		}
		channels = list;
		// Listeners are told after every read, including one that failed.
		fireTableDataChanged();
	}

	public String getColumnName(int column) {
		return CHANNEL_COLUMN_NAME;
	}

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return channels.size();
	}

	public Object getValueAt(int row, int column) {
		// column is ignored: the single column holds the ChannelBean, which ChannelTable's
		// renderer turns into text.
		return channels.get(row);
	}

	public boolean willDisconnectFromCurrentWorkspace() {
		return true;
	}

	public void loadWorkspaceData() {
		updateModel();
	}

	public void hasBeenDisconnectedFromCurrentWorkspace() {
	}
}
