/*
 * Writable video entity that holds audio data by index, plus a timecode, an aspect ratio and a
 * video format.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Timecode;
import com.briberia.monako.data.Video;
import com.briberia.monako.data.VideoAspectRatio;
import com.briberia.monako.data.VideoFormat;

public interface VideoData extends Video, ProbingData {

	/**
	 * Number of audio entries named for setAudioData; whether an index is checked against it is up
	 * to implementations.
	 */
	public final static int MAX_AUDIOS = 8;
	
	public void setAudioData(int index, AudioData audio);

	public void setTimecode(Timecode timecode);

	public void setVAR(VideoAspectRatio var);

	public void setVideoFormat(VideoFormat videoFormat);

}
