package com.briberia.icontrol.common.gui.swings;

import com.briberia.icontrol.common.gui.plaf.J2dBusUI;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Represente une zone graphique groupant les voyants lies a un bus
 */
public class J2dBus extends JPanel {
	J2dBusUI busUI;
	J2dButton insideBtn;
	Dimension d;
	int w;
	int h;

	/**
	 * Null layout: the child button is placed by hand in updatePosition, not by a layout manager.
	 */
	public J2dBus(int lineWidth, int corner, Color baseColor) {
		setLayout(null);
		setOpaque(false);
		busUI = new J2dBusUI(lineWidth, corner, baseColor);
		setUI(busUI);
	}
	
	/**
	 * Adds the J2dButton representing the bus status 
	 * @param btn
	 */
	public void addBusStatus(J2dButton btn) {
		insideBtn = btn;
		add(insideBtn);
	}
	
	public void setBounds(int _x, int _y, int _w, int _h) {
		super.setBounds(_x, _y, _w, _h);
		// Re-centres the status button each time the bus is resized or moved.
		updatePosition();
	}

	public Dimension getDimensions() {
		return d;
	}

	public void setDimensions(int _w, int _h) {
		w = _w;
		h = _h;
		d = new Dimension(_w, _h);
		busUI.setDimensions(_w, _h);
	}

	public void setLocation(int _x, int _y) {
		super.setLocation(_x, _y);
		// Reapplies the size from setDimensions, so a move never changes the size; before
		// setDimensions w and h are 0.
		setBounds(_x, _y, w, h);
	}

	/**
	 * Update bus UI.
	 * 
	 * @param bColor
	 */
	public void updateBtnUI(Color bColor) {
		busUI.updateBtnUI(bColor);
		repaint();
	}

	private void updatePosition() {
		if (insideBtn != null) {
			Dimension d = insideBtn.getDimensions();
			// position insideBtn in the center of bus
			int top = (getHeight() - d.height) / 2;
			int left = (getWidth() - d.width) / 2;
			insideBtn.setLocation(left, top);
		}
	}
}
