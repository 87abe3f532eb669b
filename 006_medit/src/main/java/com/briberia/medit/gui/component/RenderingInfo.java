package com.briberia.medit.gui.component;

import java.awt.Color;
import java.awt.Font;

/**
 * How one node is drawn: its text, and optionally colours, font and tooltip; a null value keeps
 * the renderer's own.
 */
public class RenderingInfo {

	private String text = "";

	private Color backgroundColor = null;

	private Color foregroundColor = null;

	private Font font = null;

	private String tooltip = null;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
