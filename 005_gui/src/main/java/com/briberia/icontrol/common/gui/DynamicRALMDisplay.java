/*
 * Shows one audio meter per RALM pair in a single-row grid and feeds each meter 9-byte buffers.
 * setRalmPairCount rebuilds the meters, buffers and active flags together, so all three arrays
 * have ralmPairsCount entries. setData sends data only for pairs flagged active, packed onto the
 * leftmost meters. setIdle sends the fixed IDLE_DATA frame to every meter.
 */
package com.briberia.icontrol.common.gui;

import com.briberia.icontrol.beans.MTGridLayout;
import com.briberia.icontrol.beans.MTGridLayoutConstraint;
import com.briberia.icontrol.tools.audioscale.AudioScaleModel;
import com.briberia.streaming.tools.media.controls.MTAudioMeterRendererControl;
import com.briberia.streaming.tools.media.renderer.video.MTAudioMeterDataRenderer;

import java.awt.Component;

import javax.media.Buffer;
import javax.swing.JComponent;

public class DynamicRALMDisplay extends JComponent
{
	/**
	 * Fixed frame that setIdle sends to each meter.
	 */
	private static final byte[] IDLE_DATA = new byte[9];
	static
	{
		IDLE_DATA[0] = -119;
		IDLE_DATA[1] = 1;
		IDLE_DATA[2] = -104;
		IDLE_DATA[3] = 0;
		IDLE_DATA[4] = -60;
		IDLE_DATA[5] = -60;
		IDLE_DATA[6] = -60;
		IDLE_DATA[7] = -60;
		IDLE_DATA[8] = 87;
	}
	
	private int ralmPairsCount = 4;
	private MTAudioMeterDataRenderer[] meters;
	private Buffer[] buffers;
	private boolean[] ralmActive;
	
	/**
	 * Creates a new <code>DynamicRALMDisplay</code> with four RALM pairs.
	 *
	 */
	public DynamicRALMDisplay()
	{
		this (4);
	}

	/**
	 * Creates a new <code>DynamicRALMDisplay</code>.
	 *
	 * @param ralmPairsCount number of RALM pairs
	 */
	public DynamicRALMDisplay(int ralmPairsCount)
	{
		setRalmPairCount(ralmPairsCount);
	}
	
	public void setRalmPairCount(int ralmPairsCount)
	{
		 this.ralmPairsCount = ralmPairsCount;
		 removeAll();
		 setLayout(new MTGridLayout(1,ralmPairsCount));
		 // Replaces all meters, so earlier meter state and active flags are lost and every pair
		 // starts active.
		 meters = new MTAudioMeterDataRenderer[ralmPairsCount];
		 buffers = new Buffer[ralmPairsCount];
		 ralmActive = new boolean[ralmPairsCount];
		 for(int i=0; i<ralmPairsCount; i++)
		 {
			 meters[i] = new MTAudioMeterDataRenderer();
			 MTAudioMeterRendererControl ctrlRendererIdle = (MTAudioMeterRendererControl)
					 meters[i].getControl("com.briberia.streaming.tools.media.controls.MTAudioMeterRendererControl");
			 ctrlRendererIdle.setMeterSize(1);
			 ctrlRendererIdle.setAudioScale(new AudioScaleModel().selectAudioScale(0));
			 Component c = meters[i].getComponent();
			 add(c, new MTGridLayoutConstraint(0,i,1,1));
			 buffers[i] = new Buffer();
			 buffers[i].setLength(9);
			 ralmActive[i] = true;
		 }
	}
	
	public void setRalmActive(int idx, boolean active)
	{
		// idx must be below the current pair count; the flag takes effect on the next setData
		// call.
		ralmActive[idx] = active;
	}
	
	/**
	 * Sets the RALM levels; active pairs are shown on consecutive meters.
	 * @param d data for each RALM pair
	 */
	public void setData(byte[][] d)
	{
		// Index of the next meter to fill. Example: with four pairs and pair 1 inactive, d[0],
		// d[2] and d[3] go to meters 0, 1 and 2, and meter 3 is not updated.
		int idxRalm = 0;
		for(int i=0; i<ralmPairsCount; i++)
		{	
			if(ralmActive[i]) {
				buffers[idxRalm].setData(d[i]);
				meters[idxRalm].process(buffers[idxRalm]);
				idxRalm++;
			}
		}
	}
	
	public void setIdle()
	{
		for(int i=0; i<ralmPairsCount; i++)
		{
			buffers[i].setData(IDLE_DATA);
			meters[i].process(buffers[i]);
		}
	}
}
