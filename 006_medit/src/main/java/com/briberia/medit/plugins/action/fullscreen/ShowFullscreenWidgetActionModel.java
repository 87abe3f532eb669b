/*
 * Holds the single channel parameter of the show-fullscreen action and notifies the action-model
 * listeners whenever it changes. A channel is set either as a ChannelValue or as a URI string that
 * is wrapped into one. getParameters hands the channel to the script template under
 * PARAM_CHANNEL_URI, and isDataValid and getErrorMsg judge it through isAcceptedValue. getActionUI
 * builds the Swing editor, which writes selections back into this model. isDataValid and
 * getErrorMsg expect a channel to have been set before they run.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.ChannelValue;

import java.util.HashMap;
import java.util.Map;

/*
 * The model of the Show Widget Fullscreen action.
 */
public class ShowFullscreenWidgetActionModel extends ActionModel {
	static {
		// Add a dedicated resource bundle for this action
		JGraphEditorResources.addBundle("com.briberia.medit.plugins.action.fullscreen.strings");
	}
	
	public static final String PARAM_CHANNEL_URI = "param_channelUri";
	public static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/fullscreen/showFullscreenWidgetAction.js";
	public static final String NAME = "showFullscreen.name";
	public static final String CHANNEL_ERR = "showFullscreen.channelErr";
	public static final String CHANNEL_URI_ATTRIBUTE = "channelUri";
	
	// Channel to go fullscreen
	private ChannelValue param_channelUri = null;
	
	public ShowFullscreenWidgetActionModel() {
		this(NAME_SCRIPT_TEMPLATE);
	}

	public ShowFullscreenWidgetActionModel(String template) {
		// The display name comes from the bundle added in the static block, which class
		// initialization has already run by the time a constructor executes.
		super(JGraphEditorResources.getString(NAME), template);
	}

	public String getModelName() {
		return "com.briberia.medit.plugins.action.fullscreen.ShowFullscreenActionModel";
	}

	/**
	 * param Channel URI
	 */
	public ChannelValue getParam_channelUri() {
		return param_channelUri;
	}
	/**
	 * param Channel URI
	 */
	public void setParam_channelUri(ChannelValue param_channelUri) {
		// Listeners are skipped only when the old and new channels are both non-null and equal, so
		// setting null fires listeners every time, even when the channel is already null.
		if(param_channelUri != null && this.param_channelUri != null && this.param_channelUri.equals(param_channelUri)) {
			// Nothing changed
		} else {
			this.param_channelUri = param_channelUri;
			fireActionModelListeners();
		}
	}


	public void setParam_channelUri(String chUri) {
		if(chUri == null) {
			setParam_channelUri((ChannelValue) null);
		} else if (chUri.equals(CHANNEL_URI_ATTRIBUTE)){
			setParam_channelUri(new ChannelValue(chUri, "", false));
		} else {
			setParam_channelUri(new ChannelValue(chUri, "", true));
		} 
	}


	public Map<String, Object> getParameters() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(PARAM_CHANNEL_URI, getParam_channelUri());
		return parameters;
	}

	public ActionUI getActionUI() {
		return new ShowFullscreenWidgetActionUI(this);
	}

	public boolean isDataValid() {
		return (param_channelUri.isAcceptedValue());
	}

	public String getErrorMsg() {
		String result = "";
		
		if (!param_channelUri.isAcceptedValue()) {
			result = JGraphEditorResources.getString(CHANNEL_ERR);
		} 
		return result;
	}


}
