/*
 * Table cell renderer that shows an alarm contribution as its status icon and status name.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.gsm.client.MEditAlarmRenderer;
import com.briberia.monako.data.bean.alarm.SubAlarmBean;

import javax.swing.Icon;

public class AlarmLevelRenderer extends DefaultCellRenderer {

	public AlarmLevelRenderer() {
		super();
	}
	
	@Override
	public void setValue(Object value) {
		// Text is cleared first, so a value that is not a contribution renders with no text.
		this.setText(""); //$NON-NLS-1$
		if (value instanceof SubAlarmBean.Contribution) {
			SubAlarmBean.Contribution contrib = (SubAlarmBean.Contribution) value;
			Icon icon = MEditAlarmRenderer.getIconForStatus(contrib.getContributionValue());
			this.setIcon(icon);
			// The name lookup uses the contribution value narrowed to a byte, while the icon
			// lookup uses it unchanged.
			this.setText(MEditAlarmRenderer.getNameForStatus(Integer.valueOf(contrib.getContributionValue()).byteValue()));
		}
	}
}
