/*
 * A JLabel whose painting is handed to a J2dLabelUI built from the corner, font size and offsets.
 * Color, text attribute and fill changes are forwarded to that UI. setDimensions records the size
 * that setLocation then applies as the bounds, so call it first; until then setLocation yields a 0
 * by 0 label.
 */
package com.briberia.icontrol.common.gui.swings;

import com.briberia.icontrol.common.gui.plaf.J2dLabelUI;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

public class J2dLabel extends JLabel {

	J2dLabelUI lbui;
	Dimension d;
	int w, h;

	public J2dLabel(int corner, float fntSize, int bottomOffset, int leftOffset) {
		setBorder(null);
		lbui = new J2dLabelUI(corner, fntSize, bottomOffset, leftOffset);
		setUI(lbui);
	}

	public void updateBtnUI(Color bColor) {
		lbui.updateBtnUI(bColor);
		repaint();
	}
	
	public void setBounds(int _x, int _y, int _w, int _h) {
		super.setBounds(_x, _y, _w, _h);
	}

	public Dimension getDimensions() {
		return d;
	}

	public void setDimensions(int _w, int _h) {
		w = _w;
		h = _h;
		d = new Dimension(_w, _h);
		lbui.setDimensions(_w, _h);
	}

	public void setLocation(int _x, int _y) {
		super.setLocation(_x, _y);
		setBounds(_x, _y, w, h);
	}

	public void addTextAttribute(Object key, Object val) {
		lbui.addTextAttribute(key, val);
	}

	public Object removeTextAttribute(Object key) {
		return lbui.removeTextAttribute(key);
	}

	public void setFillBackground(boolean b) {
		lbui.setFillBackground(b);
		repaint();
	}
}
