package com.briberia.icontrol.widget.text;

import com.briberia.icontrol.widget.NamedModel;
import com.briberia.icontrol.widget.alarm.OverridableTransparencyColor;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of a text widget. Its source is either a fixed text ("data:," followed by the text)
 * or a reference to a text level, which the frame replaces with live text. Tools that show
 * other levels as text (timecode, metadata) make it with an action, written as the "action"
 * attribute, which tells their widgets apart.
 */
public class TextModel extends NamedModel {

	/**
	 * A source that starts with this prefix is fixed text. The default source is the prefix alone,
	 * so a new model shows empty text.
	 */
	public static final String DATA_PREFIX = "data:,";
	public static final String ACTION = "action";
	public static final String TIMECODE_ACTION = "timecode";
	public static final String METADATA_ACTION = "metadata";

	/**
	 * The same list is used for reading in the Node constructor and for writing in
	 * completeElement, so a name added here is both saved and loaded.
	 */
	private static final String[] PROPERTIES = { "src", "font", "textColor", "backgroundColor",
			"horizontalTextPosition", "verticalTextPosition", "textFormat",
			"onClickScript", "onMouseOverScript", "onMouseOutScript", "onStatusChangeScript" };

	private String src = DATA_PREFIX;
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private Color textColor = Color.WHITE;
	private OverridableTransparencyColor backgroundColor = new OverridableTransparencyColor(Color.BLACK);
	private HorizontalTextPosition horizontalTextPosition = HorizontalTextPosition.CENTER;
	private VerticalTextPosition verticalTextPosition = VerticalTextPosition.MIDDLE;
	private TextFormat textFormat = TextFormat.CLIP;

	/**
	 * Null unless a constructor sets it. A null action is not written, so the model reads back as
	 * plain text.
	 */
	private String action;

	public TextModel() {
	}

	public TextModel(String action) {
		this.action = action;
	}

	public TextModel(Node node) {
		super(node);
		readProperties(node, PROPERTIES);
		// With no action attribute the field stays null.
		Node a = node.getAttributes().getNamedItem(ACTION);
		if (a != null) {
			action = a.getNodeValue();
		}
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		// The superclass part is always completed first. This class's attributes are written only
		// when both the document and the element are given.
		if (doc != null && elt != null) {
			writeProperties(elt, PROPERTIES);
			if (action != null) {
				elt.setAttribute(ACTION, action);
			}
		}
	}

	/** The action the tool made this model with, or null. */
	public String getAction() {
		return action;
	}

	/** The text to show: a fixed text without its "data:," prefix, else the source itself. */
	public String toDisplayText() {
		// A null source shows as empty text.
		if (src == null) {
			return "";
		}
		// "data:,Cam 1" shows "Cam 1". A level reference is returned unchanged.
		return src.startsWith(DATA_PREFIX) ? src.substring(DATA_PREFIX.length()) : src;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		String old = this.src;
		this.src = src;
		firePropertyChange("src", old, src);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		Font old = this.font;
		this.font = font;
		firePropertyChange("font", old, font);
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		Color old = this.textColor;
		this.textColor = textColor;
		firePropertyChange("textColor", old, textColor);
	}

	public OverridableTransparencyColor getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(OverridableTransparencyColor backgroundColor) {
		OverridableTransparencyColor old = this.backgroundColor;
		this.backgroundColor = backgroundColor;
		firePropertyChange("backgroundColor", old, backgroundColor);
	}

	public HorizontalTextPosition getHorizontalTextPosition() {
		return horizontalTextPosition;
	}

	public void setHorizontalTextPosition(HorizontalTextPosition position) {
		HorizontalTextPosition old = this.horizontalTextPosition;
		this.horizontalTextPosition = position;
		firePropertyChange("horizontalTextPosition", old, position);
	}

	public VerticalTextPosition getVerticalTextPosition() {
		return verticalTextPosition;
	}

	public void setVerticalTextPosition(VerticalTextPosition position) {
		VerticalTextPosition old = this.verticalTextPosition;
		this.verticalTextPosition = position;
		firePropertyChange("verticalTextPosition", old, position);
	}

	public TextFormat getTextFormat() {
		return textFormat;
	}

	public void setTextFormat(TextFormat textFormat) {
		TextFormat old = this.textFormat;
		this.textFormat = textFormat;
		firePropertyChange("textFormat", old, textFormat);
	}
}
