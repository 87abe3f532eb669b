package com.briberia.medit.gui.component;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel whose background is a left to right gradient from the start colour to the end colour. A
 * colour left null is taken from the panel's background.
 */
public class GradientPanel extends JPanel {

	private Color startColor;

	private Color endColor;

	public GradientPanel() {
		this(null, null);
	}

	public GradientPanel(Color startColor, Color endColor) {
		super();
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public void setGradientColors(Color startColor, Color endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		repaint();
	}

	public void setStartColor(Color startColor) {
		setGradientColors(startColor, endColor);
	}

	public void setEndColor(Color endColor) {
		setGradientColors(startColor, endColor);
	}

	protected void paintComponent(Graphics g) {
		if (!isOpaque()) {
			super.paintComponent(g);
			return;
		}
		Color start = startColor != null ? startColor : getBackground();
		Color end = endColor != null ? endColor : getBackground();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, start, getWidth(), 0, end));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
