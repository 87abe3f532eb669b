package com.briberia.adapter.gsmplugin.alarm;

import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.server.plugins.providers.VirtualAlarmPluginUIFactory;
import com.briberia.monako.data.bean.alarm.SubAlarmBean;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.sam.util.UriResolver;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang.StringUtils;

/**
 * The GSM plugin that builds virtual alarms ("overall" alarms made of others) from their beans.
 */
public class OverallAlarmCreatorPlugin {

	/**
	 * The editor settings of a virtual alarm bean. Sub-alarm URIs are resolved; blank ones and
	 * static texts ("data:,...") are not alarms and are left out.
	 */
	public static VirtualAlarmPluginUIFactory.Config createConfig(VirtualAlarmBean bean, UriResolver resolver)
			throws URISyntaxException {
		VirtualAlarmPluginUIFactory.Config config = new VirtualAlarmPluginUIFactory.Config();
		config.name = bean.getFriendlyName();
		config.path = AlarmImpl.stringToPath(bean.getPath());
		config.statusLogic = bean.getStatusLogic();
		config.textLogic = bean.getTextLogic();
		config.incidentTemplate = bean.isIncidentTemplate();
		config.noLog = bean.isNoLog();
		// The sub-alarms come untyped; an element that is not a SubAlarmBean throws
		// ClassCastException.
		for (Object o : bean.getSubAlarms()) {
			SubAlarmBean sub = (SubAlarmBean) o;
			// A URI of only whitespace counts as blank.
			String uri = StringUtils.trimToNull(sub.getUri());
			// Only this exact prefix marks a static text; any other data URI is resolved like an
			// alarm.
			if (uri != null && !uri.startsWith("data:,")) {
				// A malformed URI throws URISyntaxException and no config is returned.
				config.subAlarms.put(new AlarmDescriptorImpl(resolver.getResolvedURI(new URI(uri)).toURI()),
						Integer.valueOf(sub.getContribution().getContributionValue()));
			}
		}
		return config;
	}
}
