/*
 * A JButton whose painting and colors are handed to a J2dButtonUiInterface, either one the caller
 * passes in or a J2dButtonUI built from the corner, border, font size and offsets. setDimensions
 * stores the size that setLocation later applies as the bounds, so it must be called before
 * setLocation. Otherwise the button gets a 0 by 0 size. When built as clickable, the button
 * listens to its own mouse presses to show the click color while held and restore the previous
 * color on release.
 */
package com.briberia.icontrol.common.gui.swings;

import com.briberia.icontrol.common.gui.plaf.J2dButtonUI;
import com.briberia.icontrol.common.gui.plaf.J2dButtonUiInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class  J2dButton
	extends JButton
	implements MouseListener
{


	J2dButtonUiInterface btui;
	Color btnColor;
	Color borderColor;
	Dimension d;
	int w,h;
	Color clickColor = Color.red;
	Color dblZoneColor;


	public J2dButton(int corner, int borderWidth, float fntSize, int bottomOffset, int leftOffset, boolean clickable)
	{
		this(corner, borderWidth, fntSize, bottomOffset, leftOffset, clickable, null);	
	}
	
	public J2dButton(int corner, int borderWidth, float fntSize, int bottomOffset, int leftOffset, boolean clickable, J2dButtonUiInterface ui)
	{
		setBorder(new EmptyBorder(0,0,0,0));
		setContentAreaFilled(false);
		if (ui==null){
			btui = new J2dButtonUI(corner, borderWidth, fntSize, bottomOffset, leftOffset);
		}else{//provide an alternate btn ui
			btui = ui;
		}
		// The cast requires that any UI passed in also extends BasicButtonUI; otherwise
		// construction fails with a ClassCastException.
		setUI((BasicButtonUI) btui);
				
		if (clickable)
			addMouseListener( this );
	}

	public void setClickColor(Color c) {
		clickColor = c;
	}
		
	public Dimension getDimensions(){
		return d;
	}

	public void cleanup(){
		removeMouseListener( this );
		setUI(null);
	}

	public void setDimensions(int _w, int _h){
		w = _w;
		h = _h;
		d = new Dimension(_w, _h);
		btui.setDimensions(_w,_h);
		repaint();
	}
	
	/**
	 * Uses the stored w and h, so the button keeps the size given to setDimensions wherever it is
	 * moved.
	 */
	public void setLocation(int _x, int _y){
		super.setLocation(_x, _y);
		super.setBounds(_x, _y, w, h);
	}
	
	public void updateBtnUI(Color bColor)
	{
		btui.updateBtnUI(bColor);
		repaint();
	}	

	/**
	 * Passing false lets a caller apply several color changes and repaint only once.
	 */
	public void updateBtnUI(Color bColor, boolean callRepaint)
	{
		btui.updateBtnUI(bColor);
		if (callRepaint)
			repaint();
	}	

	public void mouseClicked( MouseEvent e ){
	}
	
	public void mouseEntered( MouseEvent e ){
	}

	public void mouseExited( MouseEvent e ){
	}

	/**
	 * The press saves the current color into btnColor for the release to restore; both methods
	 * test the same modifier value, so a matching press and release form a pair.
	 */
	public void mousePressed( MouseEvent e ){
		if (e.getModifiers() == 16){
			// remember the current color and show the click color while pressed
			btnColor = btui.getColor();
			updateBtnUI(clickColor);
		}
	}

	public void mouseReleased( MouseEvent e ){
		if (e.getModifiers() == 16){
			updateBtnUI(btnColor);
		}
	}
	
	public void updateBorderBtnUI(Color c){
		btui.updateBorderBtnUI(c);		
		repaint();
	}	

	/**
	 * Gets the main zone's color
	 * 
	 * @return Color related to the main zone
	 */
	public Color getColor() {
		return btui.getColor();
	}
	
	/**
	 * Gets the border's color
	 *
	 * @return Color related to the border
	 */
	public Color getBorderColor() {
		return btui.getBorderColor();
	}

	public void addTextAttribute(Object key, Object val){
		btui.addTextAttribute(key, val);
	}	
	
	public Object removeTextAttribute(Object key){
		return btui.removeTextAttribute(key);
	}	
	
	/**
	 * The color is also kept in dblZoneColor because getDoubleZoneColor returns this field rather
	 * than asking the UI.
	 */
	public void setDoubleZoneColor(Color c) {
		dblZoneColor = c;
		btui.updateMiddleZoneBtnUI(c);
	}
	
	public Color getDoubleZoneColor() {
		return dblZoneColor;
	}

	public void displayX(boolean displX) {
		btui.displayX(displX);
	}
}
