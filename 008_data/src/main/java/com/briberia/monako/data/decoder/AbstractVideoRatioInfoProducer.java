package com.briberia.monako.data.decoder;

import com.briberia.commons.observer.AbstractSubject;

public abstract class AbstractVideoRatioInfoProducer extends AbstractSubject {

	private VideoRatioInfo videoRatioInfo;

	/**
	 * Returns the current state of the producer
	 * 
	 * @return the current state of the producer
	 */
	public Object getState() {
		return videoRatioInfo;
	}

	/**
	 * Part of "push" model. Invoking of this method implies the update of the current video ratio.
	 * Observers are notified only if the video ratio has changed.
	 * 
	 * @param newVideoRatioInfo
	 *            the new video ratio
	 */
	public void updateVideoRatioInfo(VideoRatioInfo newVideoRatioInfo) {
		// Null-safe equality test: notifies only on a real change, including a change to or from
		// null.
		if (this.videoRatioInfo == null ? newVideoRatioInfo != null : !this.videoRatioInfo.equals(newVideoRatioInfo)) {
			this.videoRatioInfo = newVideoRatioInfo;
			setChanged();
			notifyObservers();
		}
	}
}
