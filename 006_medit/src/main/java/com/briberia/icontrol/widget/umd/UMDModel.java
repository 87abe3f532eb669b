package com.briberia.icontrol.widget.umd;

import com.briberia.icontrol.widget.text.TextModel;
import com.briberia.icontrol.widget.types.BevelType;
import com.briberia.icontrol.widget.types.CycleType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of an under-monitor display: a text, optionally between two tallies. With
 * tallies, the text takes the share of the widget's width given by "width" (such as "76%") and
 * the tallies split the rest. Several texts separated by "|" are shown in turn as the cycle
 * type says.
 */
public class UMDModel extends TextModel {

	/**
	 * Text is split on this only when the cycle type is not NONE. Empty parts are kept: "A||B"
	 * gives three parts.
	 */
	public static final String TEXT_SEPARATOR = "|";

	private static final String[] PROPERTIES = { "withTallies", "width", "cycleType", "bevelType" };

	private boolean withTallies;
	/**
	 * With tallies, "100%" leaves the tallies no width.
	 */
	private String width = "100%";
	private CycleType cycleType = CycleType.NONE;
	private BevelType bevelType = BevelType.NONE;

	public UMDModel() {
	}

	public UMDModel(Node node) {
		super(node);
		readProperties(node, PROPERTIES);
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		if (doc != null && elt != null) {
			writeProperties(elt, PROPERTIES);
		}
	}

	/** The share of the widget's width given to the text, from 0 to 1. */
	public double getTextWidthRatio() {
		// " 76% " gives 0.76, "76" gives 0.76 too, "150%" is clamped to 1, and "-5%" to 0. A value
		// that is not a number throws NumberFormatException.
		String w = width.trim();
		if (w.endsWith("%")) {
			w = w.substring(0, w.length() - 1);
		}
		return Math.max(0, Math.min(100, Double.parseDouble(w))) / 100;
	}

	public Boolean getWithTallies() {
		return withTallies;
	}

	public void setWithTallies(Boolean withTallies) {
		Boolean old = this.withTallies;
		this.withTallies = withTallies.booleanValue();
		firePropertyChange("withTallies", old, withTallies);
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		String old = this.width;
		this.width = width;
		firePropertyChange("width", old, width);
	}

	public CycleType getCycleType() {
		return cycleType;
	}

	public void setCycleType(CycleType cycleType) {
		CycleType old = this.cycleType;
		this.cycleType = cycleType;
		firePropertyChange("cycleType", old, cycleType);
	}

	public BevelType getBevelType() {
		return bevelType;
	}

	public void setBevelType(BevelType bevelType) {
		BevelType old = this.bevelType;
		this.bevelType = bevelType;
		firePropertyChange("bevelType", old, bevelType);
	}
}
