/*
 * Turns text-change events into throttled graph repaints. textUpdated only raises a flag. A timer
 * thread checks the flag every 200 ms, repaints the focused graph if the layout panel is the
 * current context, and then lowers the flag. A burst of edits therefore causes at most one repaint
 * per 200 ms.
 */
package com.briberia.medit.util;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.widget.umd.CyclingListenerInterface;
import com.briberia.medit.ContextManager;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

import org.jgraph.JGraph;

public class CyclingListenerImpl implements CyclingListenerInterface {
	private Timer timer = new Timer("CyclingListenerImplTimer");
	/**
	 * Volatile because textUpdated writes it on the caller's thread while the timer thread reads
	 * and clears it.
	 */
	private volatile boolean mustRepaint = false;
	
	public CyclingListenerImpl() {
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (mustRepaint) {
					JGraphpadFocusManager fm = JGraphpadFocusManager.getCurrentGraphFocusManager();
					JGraph currentGraph = fm.getFocusedGraph();
					if((ContextManager.getInstance().getCurrentContext() instanceof LayoutTaskPanel) && currentGraph!=null) {
						currentGraph.repaint();
					}
					// Cleared even when no repaint happened, so an update made while another
					// context is active is dropped, not deferred.
					mustRepaint = false;
				}
			}
			
		},0,200);
	}
	public void textUpdated(String text, JComponent widget) {
		mustRepaint = true;
	}
	
}
