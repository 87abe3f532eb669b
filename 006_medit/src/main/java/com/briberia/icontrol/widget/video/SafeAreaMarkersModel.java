package com.briberia.icontrol.widget.video;

import com.briberia.icontrol.widget.types.Transparency;

import java.io.Serializable;

/**
 * The safe area markers drawn over a video: an image of the markers (a path or URL) and the
 * transparency of the area outside the safe zone.
 */
public class SafeAreaMarkersModel implements Serializable {

	private boolean showMarkers;
	private String customSafeAreaPath;
	private Transparency unsafeZoneTransparency = Transparency.OPAQUE;

	public boolean isShowMarkers() {
		return showMarkers;
	}

	public void setShowMarkers(boolean showMarkers) {
		this.showMarkers = showMarkers;
	}

	public String getCustomSafeAreaPath() {
		return customSafeAreaPath;
	}

	public void setCustomSafeAreaPath(String customSafeAreaPath) {
		this.customSafeAreaPath = customSafeAreaPath;
	}

	public Transparency getUnsafeZoneTransparency() {
		return unsafeZoneTransparency;
	}

	public void setUnsafeZoneTransparency(Transparency unsafeZoneTransparency) {
		this.unsafeZoneTransparency = unsafeZoneTransparency;
	}
}
