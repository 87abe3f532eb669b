/*
 * Holds the settings of a background audio monitor action. It adds a channel and an audio output
 * URI to the level name kept by the parent model, and notifies model listeners when either value
 * changes. All three values go to the script template as named parameters, and validation checks
 * the channel, then the audio output, then the level.
 */
package com.briberia.medit.plugins.action.audio;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.ChannelValue;

import java.util.Map;

public class MonitorAudioBackgroundActionModel extends MonitorAudioWidgetActionModel {

	private static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/audio/monitorAudioBackgroundAction.js";
	private static final String PARAM_CHANNEL_URI = "param_channelUri";
	private static final String PARAM_AUDIO_OUT_URI = "param_audioOutURI";
	public static final String CHANNEL_ERR = "monitorAudio.channelErr";
	public static final String AUDIO_OUT_ERR = "monitorAudio.audioOutErr";

	public String getModelName() {
		return "com.briberia.medit.plugins.action.audio.MonitorAudioBackgroundActionModel";
	}
	
	private ChannelValue    param_channelUri = null;
	private String param_audioOutURI = null;

	public MonitorAudioBackgroundActionModel() {
		super(NAME_SCRIPT_TEMPLATE);
	}

	public ActionUI getActionUI() {
		return new MonitorAudioBackgroundActionUI(this);
	}

	public ChannelValue getParam_channelUri() {
		return param_channelUri;
	}

	/**
	 * A null argument always clears the field and notifies listeners, even when it was already
	 * null. A non-null value is stored and announced only when it differs by equals from the
	 * current one.
	 */
	public void setParam_channelUri(ChannelValue param_channelUri) {
		if (param_channelUri == null || 
				(this.param_channelUri == null || !this.param_channelUri.equals(param_channelUri))) {
			this.param_channelUri = param_channelUri;
			fireActionModelListeners();
		}
	}
	
	/**
	 * Wraps a bare URI string in a ChannelValue and applies the same change check as the overload
	 * above.
	 */
	public void setParam_channelUri(String uri){
		ChannelValue channel = new ChannelValue(uri, "", true);
		setParam_channelUri(channel);
	}

	public String getParam_audioOutURI() {
		return param_audioOutURI;
	}

	/**
	 * Follows the channel setter's rule: null always notifies, and an equal string does not.
	 */
	public void setParam_audioOutURI(String audioOutURI) {
		if (audioOutURI == null || 
				(this.param_audioOutURI == null || !this.param_audioOutURI.equals(audioOutURI))) {
			this.param_audioOutURI = audioOutURI;
			fireActionModelListeners();
		}
	}

	/**
	 * The parent returns a new map holding the level name, so the result has three keys, and any
	 * of them may map to null.
	 */
	public Map<String, Object> getParameters() {
		Map<String, Object> map = super.getParameters();
		map.put(PARAM_CHANNEL_URI, getParam_channelUri());
		map.put(PARAM_AUDIO_OUT_URI, getParam_audioOutURI());

		return map;
	}

	private boolean isChannelValid() {
		return (param_channelUri != null && param_channelUri.isAcceptedValue());
	}

	/**
	 * A whitespace-only value such as "  " counts as missing.
	 */
	private boolean isAudioOutValid() {
		return (param_audioOutURI != null && 
				param_audioOutURI.trim().length() > 0);
	}

	public boolean isDataValid() {
		return (super.isDataValid() && isChannelValid() && isAudioOutValid());
	}

	/**
	 * Reports the first failing check in the order channel, audio output, level; when all pass,
	 * the parent returns an empty string.
	 */
	public String getErrorMsg() {
		if (!isChannelValid()) {
			return JGraphEditorResources.getString(CHANNEL_ERR);
		}

		if (!isAudioOutValid()) {
			return JGraphEditorResources.getString(AUDIO_OUT_ERR);
		}

		return super.getErrorMsg();
	}

}
