package com.briberia.icontrol.widget.audio;

import com.briberia.icontrol.widget.KaleidoWidgetUI;
import com.briberia.icontrol.widget.js.WidgetJs;
import com.briberia.monako.data.AudioScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * The view of an audio meter: one bar per level shown, each lit to its level, coloured by the
 * zones of the audio scale (bottom, middle, top) and turned by the model's orientation.
 */
public class AudioMeterUI extends KaleidoWidgetUI {

	private AudioScale audioScale;
	/**
	 * Until setView is called, a new meter draws two unlit bars.
	 */
	private int[] levels = { 0, 0 };

	public AudioMeterUI() {
		super(null);
	}

	protected WidgetJs createJsObject() {
		return new AudioMeterJs();
	}

	public void setAudioScale(AudioScale audioScale) {
		this.audioScale = audioScale;
		repaint();
	}

	/** Shows one bar per value, each lit to that percentage of its length. */
	public void setView(int... levels) {
		// The array is copied, so a caller changing it later does not change the bars shown.
		this.levels = levels.clone();
		repaint();
	}

	/**
	 * The colour of the bar at percent (0 bottom, 100 top) of its length: the zone limits of
	 * the scale are percentages of the length too.
	 */
	Color colorAt(float percent) {
		// Without a scale, bars are green below 60 %, yellow from 60 % and red from 85 %.
		float lower = (audioScale == null) ? 60 : audioScale.getLowerZoneLimit();
		float upper = (audioScale == null) ? 85 : audioScale.getUpperZoneLimit();
		if (percent >= upper) {
			return (audioScale == null) ? Color.RED : audioScale.getTopZoneColor();
		}
		if (percent >= lower) {
			return (audioScale == null) ? Color.YELLOW : audioScale.getMiddleZoneColor();
		}
		return (audioScale == null) ? Color.GREEN : audioScale.getBottomZoneColor();
	}

	protected void paintComponent(Graphics graphics) {
		// Drawing uses a copy of the graphics, so the transform below does not affect the caller.
		// The copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		paintFrame(g, Color.BLACK);
		float angle = ((AudioMeterModel) model).getOrientation();
		// Only multiples of 180 after rounding are horizontal. For example, 0 and 180 are
		// horizontal, while 90, 270 and 45 are vertical.
		boolean vertical = (Math.round(angle) % 180) != 0;
		int length = vertical ? getHeight() : getWidth();
		int across = vertical ? getWidth() : getHeight();
		// draw as a meter rising from y = length to 0, turned into place
		AffineTransform t = new AffineTransform();
		t.translate(getWidth() / 2.0, getHeight() / 2.0);
		// 90 gives no rotation and 270 turns the meter upside down. 0 turns it 90 degrees
		// clockwise, so the bar rises to the right.
		t.rotate(Math.toRadians(90 - angle));
		t.translate(-across / 2.0, -length / 2.0);
		g.transform(t);
		// Zero levels still give a divisor of 1, and each bar is at least one pixel wide.
		int bar = Math.max(1, across / Math.max(1, levels.length));
		for (int i = 0; i < levels.length; i++) {
			// Levels are clamped to 0..100. Example: a length of 200 at level 50 lights 100
			// pixels.
			int lit = Math.max(0, Math.min(100, levels[i])) * length / 100;
			// Every other pixel row is lit, which leaves one-pixel gaps. A length of 0 lights
			// nothing, so there is no division by zero.
			for (int y = 0; y < lit; y += 2) {
				g.setColor(colorAt(100f * y / length));
				g.fillRect(i * bar + 1, length - y - 2, bar - 2, 1);
			}
		}
		g.dispose();
	}
}
