package com.briberia.icontrol.common.gui;

import com.briberia.icontrol.beans.MTGridLayout;
import com.briberia.icontrol.beans.MTGridLayoutConstraint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Vertical level bars, one per channel, drawn by a single shared UI delegate.
 */
public class DynamicALMDisplay extends JComponent
{
	private static final long serialVersionUID = -2563092421479177031L;

	private static Color ALM_COLOR = Color.YELLOW.darker();

	/** This is the UI shared among all alms */
	private static UI ui = new UI();

	private int almCount = 1;
	private int numberOfSteps = 10;

	private ALMDisplay[] channels;

	/**
	 * Creates a new <code>DynamicALMDisplay</code> with one channel and ten steps.
	 *
	 */
	public DynamicALMDisplay()
	{
		this(1,10);
	}

	/**
	 * Creates a new <code>DynamicALMDisplay</code> with the given number of channels.
	 *
	 * @param numberOfSteps number of steps
	 * @param almCount ALM count
	 */
	public DynamicALMDisplay(int almCount, int numberOfSteps)
	{
		// numberOfSteps is stored but not read anywhere else in this class.
		this.numberOfSteps = numberOfSteps;		
		setAlmCount(almCount);
	}

	/**
	 * Replaces the channel array and the layout. Each channel owns a 10-column band of a 7-row
	 * grid and fills 8 of its columns, so neighbouring bars keep a gap of 2.
	 */
	public void setAlmCount(int almCount)
	{
		 this.almCount = almCount;

		removeAll();
		channels = new ALMDisplay[almCount];
		for(int i=0; i<almCount; i++)
		{
			channels[i] = new ALMDisplay();
		}

		setLayout(new MTGridLayout(7,almCount*10));
		for(int i=0; i<almCount; i++)
		{
			add(channels[i], new MTGridLayoutConstraint(0,i*10,7,8));
		}
	}

	/**
	 * Sets the ALM levels.
	 * @param data ALM channel data, one value per channel
	 */
	public void setData(byte[] data)
	{
		setData(data,0);
	}

	/**
	 * Sets the ALM levels.
	 * @param data ALM channel data, one value per channel starting at offset
	 */
	public void setData(byte[] data, int offset)
	{
		for(int i=0; i<almCount; i++)
		{
			// data must hold at least offset+almCount bytes, or this throws
			// ArrayIndexOutOfBoundsException. Negative bytes draw nothing.
			channels[i].dBValue = data[i+offset];
		}

		repaint();
	}

	public void setIdle()
	{
		for(int i=0; i<almCount; i++)
		{
			channels[i].dBValue = 0;
		}

		repaint();
	}


	//------------
	//- Support
	//------------
	class ALMDisplay extends JComponent
	{
		private static final long serialVersionUID = -2699261215983102382L;
		
		int dBValue;

		ALMDisplay()
		{
			setUI(DynamicALMDisplay.ui);
			setOpaque(true);
			setBackground(Color.GRAY);
		}
	}

	/**
	 * A single instance paints every ALMDisplay; all per-bar state lives in dBValue.
	 */
	static class UI extends ComponentUI
	{
		public void paint(Graphics g, JComponent c)
		{
			if (c.getWidth() == 0 || c.getHeight() == 0)
				return;

			super.paint(g, c);

			final Graphics2D g2D = (Graphics2D) g;
	        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			int h = c.getHeight();
			int w = c.getWidth();

			g2D.setColor(ALM_COLOR);
			// Full scale is 30 units, filled from the top down; for example with h=60 a value of
			// 15 fills 30 pixels, and 30 or above fills the whole bar.
			double hdB = (double) h / (double) 30;

			int dbValue = ((ALMDisplay)c).dBValue;
			if(dbValue<30)
				g2D.fillRect(0 ,0, w, (int) (dbValue*hdB));
			else
				g2D.fillRect(0,0, w, h);
				
	        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}
	}
}
