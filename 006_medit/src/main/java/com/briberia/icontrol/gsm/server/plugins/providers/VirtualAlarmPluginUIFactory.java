package com.briberia.icontrol.gsm.server.plugins.providers;

import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the editors of virtual alarms; {@link Config} is what such an editor shows and edits.
 */
public class VirtualAlarmPluginUIFactory {

	/**
	 * The settings of one virtual alarm.
	 */
	public static class Config implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;

		/** the folders the alarm shows in */
		public String[] path;

		/** each sub-alarm (an AlarmDescriptor) with its contribution (an Integer) */
		public Map subAlarms = new HashMap();

		/**
		 * A new virtual alarm starts with OR status logic and a list of errors as its text.
		 */
		public VirtualAlarmBean.StatusLogic statusLogic = VirtualAlarmBean.StatusLogic.OR;

		public VirtualAlarmBean.TextLogic textLogic = VirtualAlarmBean.TextLogic.LIST_ERRORS;

		public boolean incidentTemplate;

		public boolean noLog;
	}
}
