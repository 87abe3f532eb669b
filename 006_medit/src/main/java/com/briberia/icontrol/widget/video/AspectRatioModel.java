package com.briberia.icontrol.widget.video;

import com.briberia.monako.data.types.AspectRatio;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;

/**
 * The aspect ratio a video is shown in.
 */
public class AspectRatioModel implements Serializable {

	public static final AspectRatio ASPECT_4_3 = AspectRatio._4_3;
	public static final AspectRatio ASPECT_16_9 = AspectRatio._16_9;

	/**
	 * Whether the aspect ratio follows the signalling carried by the source: off, the active
	 * format description (AFD) or the wide screen signalling (WSS).
	 */
	public static final class AUTOMATIC_ASPECT_RATIO extends Enum {

		public static final AUTOMATIC_ASPECT_RATIO OFF = new AUTOMATIC_ASPECT_RATIO("off");
		public static final AUTOMATIC_ASPECT_RATIO AFD = new AUTOMATIC_ASPECT_RATIO("afd");
		public static final AUTOMATIC_ASPECT_RATIO WSS = new AUTOMATIC_ASPECT_RATIO("wss");

		private AUTOMATIC_ASPECT_RATIO(String name) {
			super(name);
		}

		public static Iterator iterator() {
			return iterator(AUTOMATIC_ASPECT_RATIO.class);
		}
	}

	private AspectRatio currentAspectRatio = ASPECT_16_9;

	public AspectRatio getCurrentAspectRatio() {
		return currentAspectRatio;
	}

	public void setCurrentAspectRatio(AspectRatio currentAspectRatio) {
		this.currentAspectRatio = currentAspectRatio;
	}
}
