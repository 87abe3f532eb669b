/*
 * A JToggleButton whose look comes from a J2dToggleButtonUI holding separate pressed and unpressed
 * colors. The setters and text attribute calls only forward to that UI without repainting. Size
 * reaches the UI through setBounds, so each setBounds call keeps the UI's dimensions in step with
 * the component.
 */
package com.briberia.icontrol.common.gui.swings;

import com.briberia.icontrol.common.gui.plaf.J2dToggleButtonUI;

import java.awt.Color;

import javax.swing.JToggleButton;

public class  J2dToggleButton
	extends JToggleButton
{


	J2dToggleButtonUI btui;

	public J2dToggleButton(int corner, int borderWidth, float fntSize, int bottomOffset, int leftOffset)
	{

		setBorder(null);
		setContentAreaFilled(false);
		btui = new J2dToggleButtonUI(corner, borderWidth, fntSize, bottomOffset, leftOffset);
		setUI(btui);
	}

	public void setPressedColor(Color c) {
		btui.setPressedColor(c);
	}

	public void setUnpressedColor(Color c){
		btui.setUnpressedColor(c);
	}
	
	public void setColors(Color pressed, Color unpressed) {
		btui.setColors(pressed, unpressed);
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		btui.setDimensions(w, h);
	}
	
	public void addTextAttribute(Object key, Object val){
		btui.addTextAttribute(key, val);
	}	
	
	public Object removeTextAttribute(Object key){
		return btui.removeTextAttribute(key);
	}	
	
}
