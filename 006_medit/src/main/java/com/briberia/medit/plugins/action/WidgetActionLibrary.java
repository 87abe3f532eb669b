/*
 * Builds the action models offered for widgets. It uses widget variants of the channel,
 * fullscreen, audio, unlatch and layout models alongside the GPI, router and timer models it
 * shares with the background library. Which entries appear depends on the graph that has focus
 * when the list is requested, and each call creates new instances.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.plugins.action.audio.MonitorAudioWidgetActionModel;
import com.briberia.medit.plugins.action.channel.AssignChannelWidgetActionModel;
import com.briberia.medit.plugins.action.fullscreen.HideFullscreenWidgetActionModel;
import com.briberia.medit.plugins.action.fullscreen.ShowFullscreenWidgetActionModel;
import com.briberia.medit.plugins.action.gpi.SetGPIActionModel;
import com.briberia.medit.plugins.action.layout.LoadLayoutWidgetActionModel;
import com.briberia.medit.plugins.action.router.ChangeRouterCrossPointActionModel;
import com.briberia.medit.plugins.action.timer.PauseTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.timer.ResetTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.timer.StartTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.unlatch.UnlatchWidgetActionModel;

import java.util.ArrayList;
import java.util.List;

import org.jgraph.JGraph;

public class WidgetActionLibrary extends ActionLibrary {

	/**
	 * @see com.briberia.medit.plugins.action.ActionLibrary#getActionItemsLibrary()
	 */
	@Override
	public List<ActionModel> getActionItemsLibrary() {
		JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
		// A focused graph that is not an MEditGraph, or no focused graph at all, yields null here,
		// because instanceof is false for null.
		MEditGraph mEditGraph = graph instanceof MEditGraph ? (MEditGraph) graph : null;
		
		List<ActionModel> ret = new ArrayList<ActionModel>();
		ret.add(new CustomAction());
		ret.add(new AssignChannelWidgetActionModel());
		ret.add(new HideFullscreenWidgetActionModel());
		ret.add(new ShowFullscreenWidgetActionModel());
		ret.add(new SetGPIActionModel());
		ret.add(new ChangeRouterCrossPointActionModel());
		ret.add(new MonitorAudioWidgetActionModel());
		ret.add(new StartTimerBackgroundActionModel());
		ret.add(new PauseTimerBackgroundActionModel());
		ret.add(new ResetTimerBackgroundActionModel());
		ret.add(new UnlatchWidgetActionModel());
		// The layout-loading model is appended last, and only when no headless MEditGraph has
		// focus. For example, with a headless graph focused the list has eleven entries; otherwise
		// it has twelve.
		if (mEditGraph == null || !mEditGraph.isHeadless()) {
			ret.add(new LoadLayoutWidgetActionModel());
		}
		return ret;
	}

}
