/*
 * Holds the level setting for the audio monitor widget action and produces its script parameters.
 * Its string-template constructor lets subclasses supply their own script while inheriting the
 * level handling, validation and error message.
 */
package com.briberia.medit.plugins.action.audio;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MonitorAudioWidgetActionModel extends ActionModel {

	static {
		JGraphEditorResources
				.addBundle("com.briberia.medit.plugins.action.audio.strings");
	}
	
	public String getModelName() {
		return "com.briberia.medit.plugins.action.audio.MonitorAudioActionModel";
	}
	
	public static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/audio/monitorAudioWidgetAction.js";

	public static final String NAME = "monitorAudio.name";

	private static final String PARAM_LEVEL_NAME = "param_levelName";
	public static final String LEVEL_ERR = "monitorAudio.levelErr";

	
	private String param_levelName = null;
	
	public MonitorAudioWidgetActionModel() {
		this(NAME_SCRIPT_TEMPLATE);
	}

	public MonitorAudioWidgetActionModel(String scriptTemplate) {
		super(JGraphEditorResources.getString(NAME),scriptTemplate);
	}
	public ActionUI getActionUI() {
		return new MonitorAudioWidgetActionUI(this);
	}

	public String getParam_levelName() {
		return param_levelName;
	}

	/**
	 * StringUtils.equals treats two nulls as equal, so setting null over null does not notify
	 * listeners.
	 */
	public void setParam_levelName(String levelName) {
		if (!StringUtils.equals(levelName,param_levelName)) {
			param_levelName = levelName;
			fireActionModelListeners();
		}
	}

	/**
	 * Builds a new map on each call, so subclasses can add their own keys to the returned map.
	 */
	public Map<String,Object> getParameters() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put(PARAM_LEVEL_NAME, getParam_levelName());
		return map;
	}

	/**
	 * Only null fails. An empty string, used by the widget UI for the current-level choice, passes
	 * validation.
	 */
	private boolean isLevelValid() {
		return param_levelName != null;
	}

	public boolean isDataValid() {
		return isLevelValid();
	}

	public String getErrorMsg() {
		if (!isLevelValid()) {
			return JGraphEditorResources.getString(LEVEL_ERR);
		}
		return "";
	}

}
