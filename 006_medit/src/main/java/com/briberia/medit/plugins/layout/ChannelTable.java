package com.briberia.medit.plugins.layout;

import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.ChannelInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Single-column table of the channels, shown as path and name, that can be dragged onto widgets
 * but accepts no drops.
 */
public class ChannelTable extends JTable {

	private static final long serialVersionUID = 1L;

	static Logger logger = Logger.getLogger(ChannelTable.class);

	public ChannelTable() {
		super(new ChannelTableModel());
		this.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			protected void setValue(Object value) {
				if (value instanceof ChannelBean) {
					ChannelBean channel = (ChannelBean) value;
					String path = channel.getPath();
					// A channel at the root, with no path or "/", shows only its name; any other
					// shows path/name, so path "a/b" and name "c" give "a/b/c".
					boolean root = path == null || path.length() == 0 || path.equals("/");
					value = root ? channel.getFriendlyName() : path + "/" + channel.getFriendlyName();
				}
				super.setValue(value);
			}
		});
		// Only one row can be selected at a time, and a drag carries that single channel.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setTransferHandler(new MEditTransferAdapter(this, new ChannelTableTransferHandler()));
	}

	private class ChannelTableTransferHandler implements MEditTransferHandler {

		/**
		 * The selected channel travels as its channel URI.
		 */
		public Transferable createTransferable(Point2D mouseLocationInView) {
			MEditTransferable t = new MEditTransferable();
			int row = ChannelTable.this.getSelectedRow();
			// With nothing selected, the transferable goes out empty.
			if (row != -1) {
				// Column 0 holds the ChannelBean itself, not its label.
				ChannelBean channel = (ChannelBean) ChannelTable.this.getValueAt(row, 0);
				try {
					t.addData(Flavors.ChannelFlavor, new ChannelInfo(BeanURIEncoderManager.getURIEncoder()
							.getBeanURI(BeanClassEnum.CHANNEL, channel.getUUID())));
				} catch (Exception e) {
					// A failure to build the URI is only logged, and the transferable is returned
					// empty.
					logger.error("unable to make the channel URI - channel=" + channel + " e=" + e);
				}
			}
			return t;
		}

		public boolean importData(Transferable transferable, Point2D mouseLocationInView) {
			// Drops onto this table are always refused.
			return false;
		}

		public boolean canImport(DataFlavor[] flavors, Point2D mouseLocationInView) {
			return false;
		}
	}
}
