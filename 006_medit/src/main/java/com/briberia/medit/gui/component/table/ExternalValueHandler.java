/*
 * Reads and writes a column's per-channel value outside the channel items, and says whether edits
 * are allowed.
 */
package com.briberia.medit.gui.component.table;

import com.briberia.monako.data.bean.channel.ChannelBean;

public interface ExternalValueHandler {
	void setValue(ChannelBean channel, String value);

	String getValue(ChannelBean channel);

	boolean isEditable();
}
