package com.briberia.icontrol.widget.audio;

import com.briberia.icontrol.widget.NamedModel;
import com.briberia.miro.audio.AudioChannelEnum;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of an audio meter: its audio source, the format and channel of that source, the
 * scale it is drawn with, and its orientation in degrees (90: rising upward, 270: downward, 0:
 * to the right, 180: to the left).
 */
public class AudioMeterModel extends NamedModel {

	/** The format of the audio the meter measures; AUTO follows the source. */
	public enum AudioSourceFormat {
		AUTO, PCM, DOLBY_E, DOLBY_VANC
	}

	/**
	 * These names go through readProperties and writeProperties and must match bean properties.
	 * The NamedModel scripts are listed here, which is where this model writes them.
	 */
	private static final String[] PROPERTIES = { "src", "orientation", "audioSourceFormat", "audioChannel", "audioScale",
			"onClickScript", "onMouseOverScript", "onMouseOutScript", "onStatusChangeScript" };

	private String src = "";
	/**
	 * 90 draws the meter rising upward, without rotation in AudioMeterUI.
	 */
	private float orientation = 90;
	private AudioSourceFormat audioSourceFormat = AudioSourceFormat.AUTO;
	private AudioChannelEnum audioChannel = AudioChannelEnum.STEREO;
	/**
	 * This is null until a scale is chosen.
	 */
	private AudioScaleURI audioScale;

	public AudioMeterModel() {
	}

	public AudioMeterModel(Node node) {
		super(node);
		// The read comes after super, so the name and custom properties are already set.
		readProperties(node, PROPERTIES);
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		if (doc != null && elt != null) {
			// These attributes are written after those of the superclasses.
			writeProperties(elt, PROPERTIES);
		}
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		String old = this.src;
		this.src = src;
		firePropertyChange("src", old, src);
	}

	public float getOrientation() {
		return orientation;
	}

	public void setOrientation(float orientation) {
		float old = this.orientation;
		this.orientation = orientation;
		// The floats are boxed because property-change values are objects.
		firePropertyChange("orientation", Float.valueOf(old), Float.valueOf(orientation));
	}

	public AudioSourceFormat getAudioSourceFormat() {
		return audioSourceFormat;
	}

	public void setAudioSourceFormat(AudioSourceFormat audioSourceFormat) {
		AudioSourceFormat old = this.audioSourceFormat;
		this.audioSourceFormat = audioSourceFormat;
		firePropertyChange("audioSourceFormat", old, audioSourceFormat);
	}

	public AudioChannelEnum getAudioChannel() {
		return audioChannel;
	}

	public void setAudioChannel(AudioChannelEnum audioChannel) {
		AudioChannelEnum old = this.audioChannel;
		this.audioChannel = audioChannel;
		firePropertyChange("audioChannel", old, audioChannel);
	}

	public AudioScaleURI getAudioScale() {
		return audioScale;
	}

	public void setAudioScale(AudioScaleURI audioScale) {
		AudioScaleURI old = this.audioScale;
		this.audioScale = audioScale;
		firePropertyChange("audioScale", old, audioScale);
	}
}
