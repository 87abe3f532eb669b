package com.briberia.icontrol.common.gui.aspectratio;

import javax.swing.JPanel;

/**
 * Monitor_AR is the base class for 2 types of Monitors:<br>
 *  - InputMonitor_AR<br>
 *  - OutputMonitor_AR<br>
 * Both work with lines and pixels scaled to the drawing area.<br>
 * <br>
 * 
 */
@SuppressWarnings("serial")
public class Monitor_AR extends JPanel {
	//areas
	int xStartArea = -1;
	/**
	 * A value of -1 marks the area as not yet set by setStartCoordinates or setDimensions.
	 */
	int yStartArea = -1;
	int wArea = -1;
	int hArea = -1;

	double lines = -1;
	double pixels = -1;
	
	/**
	 * Source units per area pixel: pixels/wArea and lines/hArea.
	 */
	double ratioWidth;
	double ratioHeight;

	public void cleanUp() {
	}


	/**
	 * declare Starting point of the drawing
	 * @param _xStartArea
	 * @param _yStartArea
	 */
	public void setStartCoordinates(int _xStartArea, int _yStartArea) {
		this.xStartArea = _xStartArea;
		this.yStartArea = _yStartArea;
	}

	/**
	 * set the dimensions in lines and pixels
	 * @param _lines
	 * @param _pixels
	 * @param _wArea
	 * @param _hArea
	 */
	public void setDimensions(int _lines, int _pixels, int _wArea, int _hArea) {
		this.lines = _lines;
		this.pixels = _pixels;
		this.wArea = _wArea;
		this.hArea = _hArea;
		ratioWidth = pixels/this.wArea;
		ratioHeight = lines/this.hArea;
	}
	
}
