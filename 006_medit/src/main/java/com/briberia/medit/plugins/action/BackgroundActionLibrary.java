/*
 * Supplies the fixed set of action models for the background variant of the action library,
 * passing false to the ActionLibrary constructor. Each call to getActionItemsLibrary builds fresh
 * model instances and a new list, so one caller changing the list does not affect later calls.
 */
package com.briberia.medit.plugins.action;

import com.briberia.medit.plugins.action.audio.MonitorAudioBackgroundActionModel;
import com.briberia.medit.plugins.action.channel.AssignChannelBackgroundActionModel;
import com.briberia.medit.plugins.action.fullscreen.HideFullscreenBackgroundActionModel;
import com.briberia.medit.plugins.action.fullscreen.ShowFullscreenBackgroundActionModel;
import com.briberia.medit.plugins.action.gpi.SetGPIActionModel;
import com.briberia.medit.plugins.action.layout.LoadLayoutBackgroundActionModel;
import com.briberia.medit.plugins.action.router.ChangeRouterCrossPointActionModel;
import com.briberia.medit.plugins.action.timer.PauseTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.timer.ResetTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.timer.StartTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.unlatch.UnlatchBackgroundActionModel;

import java.util.ArrayList;
import java.util.List;

public class BackgroundActionLibrary extends ActionLibrary {

	public BackgroundActionLibrary() {
		super(false);
	}

	/**
	 * @see com.briberia.medit.plugins.action.ActionLibrary#getActionItemsLibrary()
	 */
	@Override
	public List<ActionModel> getActionItemsLibrary() {
		// Entries appear in the order they are added. The custom action comes first, then the
		// channel, fullscreen, GPI, router, audio, layout, timer and unlatch models. Unlike the
		// widget library, the layout model is always included here.
		List<ActionModel> ret = new ArrayList<ActionModel>();
		ret.add(new CustomAction());
		ret.add(new AssignChannelBackgroundActionModel());
		ret.add(new HideFullscreenBackgroundActionModel());
		ret.add(new ShowFullscreenBackgroundActionModel());
		ret.add(new SetGPIActionModel());
		ret.add(new ChangeRouterCrossPointActionModel());
		ret.add(new MonitorAudioBackgroundActionModel());
		ret.add(new LoadLayoutBackgroundActionModel());
		ret.add(new StartTimerBackgroundActionModel());
		ret.add(new PauseTimerBackgroundActionModel());
		ret.add(new ResetTimerBackgroundActionModel());
		ret.add(new UnlatchBackgroundActionModel());
		return ret;
	}

}
