/*
 * Holds the channel and widget chosen for an assign-channel action and passes them to a script
 * template as a parameter map. The value-object setters notify action model listeners on change;
 * the String overloads first wrap the raw text in a ChannelValue or WidgetValue and then delegate.
 * Data is valid only when both values are present and pass their own isAcceptedValue check. The
 * second constructor keeps the display name but lets a subclass supply its own script template.
 */
package com.briberia.medit.plugins.action.channel;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.ChannelValue;
import com.briberia.medit.plugins.action.util.WidgetValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of an Action
 *
 */
public class AssignChannelWidgetActionModel extends ActionModel {

	public static final String PARAM_CHANNEL_URI = "param_channelUri";

	public static final String PARAM_WIDGET_NAME = "param_widgetName";
	
	public static final String NAME_SCRIPT_TEMPLATE =  "/com/briberia/medit/plugins/action/channel/assignChannelWidgetAction.js";
	
	public static final String NAME = "assignChannel.name";
			
	public static final String CHANNEL_ERR = "assignChannel.channelErr";
	
	public static final String WIDGET_ERR = "assignChannel.widgetErr";
	
	public static final String CHANNEL_URI_ATTRIBUTE = "channelUri";
	
	public static final String WIDGET_NAME_ATTRIBUTE = "widgetName";

	static {
		// Runs at class load, before any constructor looks up NAME in the resources.
		JGraphEditorResources
				.addBundle("com.briberia.medit.plugins.action.channel.strings");
	}

	
	private ChannelValue param_channelUri = null;

	private WidgetValue param_widgetName = null;

	public String getModelName() {
		// Returns a fixed name rather than this class's name; the background subclass overrides it
		// with its own class name.
		return "com.briberia.medit.plugins.action.channel.AssignChannelActionModel";
	}

	public AssignChannelWidgetActionModel() {
		super(JGraphEditorResources.getString(NAME), NAME_SCRIPT_TEMPLATE);
		
	}

	public AssignChannelWidgetActionModel(String scriptTemplate) {
		super(JGraphEditorResources.getString(NAME), scriptTemplate);
		
	}

	public ChannelValue getParam_channelUri() {
		return param_channelUri;
	}

	public void setParam_channelUri(ChannelValue channelValue) {

		// Notifies on any change, and always when the argument or the current value is null.
		if (channelValue == null || param_channelUri == null || !param_channelUri.equals(channelValue)) {
			param_channelUri = channelValue;
			fireActionModelListeners();
		}
	}

	public void setParam_channelUri(String uri) {		
		// "channelUri" is the same URI the widget UI uses for its leading current-channel entry,
		// and it is wrapped with a last flag of false. Every other string, null included, is
		// wrapped with true.
		if (uri != null && uri.equals(CHANNEL_URI_ATTRIBUTE)) {
			setParam_channelUri(new ChannelValue(uri, "", false));
		} else {
			setParam_channelUri(new ChannelValue(uri, "", true));
		}		
	}

	public WidgetValue getParam_widgetName() {
		return param_widgetName;
	}

	public void setParam_widgetName(WidgetValue widgetValue) {
		if (widgetValue == null || param_widgetName == null || !param_widgetName.equals(widgetValue)) {
			param_widgetName = widgetValue;
			fireActionModelListeners();
		}
	}

	public void setParam_widgetName(String widgetName) {
		if (widgetName == null) {
			// The cast picks the WidgetValue overload, so null clears the widget; any other name
			// is stored with quoting set to true.
			setParam_widgetName((WidgetValue) null);
		} else {
			setParam_widgetName(new WidgetValue(widgetName, true));
		}	
	}

	/**
	 * Returns a specific UI to edit the specific action, shown in a dialog
	 */
	public ActionUI getActionUI() {
		return new AssignChannelWidgetActionUI(this);
	}

	public Map<String, Object> getParameters() {		
		// A fresh map on every call, so subclasses can add entries to it.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(PARAM_CHANNEL_URI, getParam_channelUri());
		parameters.put(PARAM_WIDGET_NAME, getParam_widgetName());
		return parameters;
	}
	
	@Override
	public boolean isDataValid() {
		return (param_channelUri != null && param_channelUri.isAcceptedValue())
				&& (param_widgetName != null && param_widgetName
						.isAcceptedValue());
	}

	@Override
	public String getErrorMsg() {
		String errorMsg = "";
		// The channel is checked first, so at most one message is returned, and it is empty when
		// both values pass.
		if (param_channelUri == null || !param_channelUri.isAcceptedValue()) {
			errorMsg = JGraphEditorResources.getString(CHANNEL_ERR);
		} else if (param_widgetName == null || !param_widgetName.isAcceptedValue()) {
			errorMsg = JGraphEditorResources.getString(WIDGET_ERR);
		}
		return errorMsg;
	}
	
}
