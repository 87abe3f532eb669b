/*
 * Builds the list of layout actions this library offers. Each call makes a new list holding one
 * fresh instance of each of twelve action models, so a caller can change the list without
 * affecting later calls.
 */
package com.briberia.medit.plugins.action;

import com.briberia.medit.plugins.action.audio.MonitorAudioBackgroundActionModel;
import com.briberia.medit.plugins.action.channel.AssignChannelLayoutActionModel;
import com.briberia.medit.plugins.action.destination.ToggleDestinationOverlayActionModel;
import com.briberia.medit.plugins.action.fullscreen.HideFullscreenBackgroundActionModel;
import com.briberia.medit.plugins.action.fullscreen.ShowFullscreenBackgroundActionModel;
import com.briberia.medit.plugins.action.gpi.SetGPIActionModel;
import com.briberia.medit.plugins.action.router.ChangeRouterCrossPointActionModel;
import com.briberia.medit.plugins.action.timer.PauseTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.timer.ResetTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.timer.StartTimerBackgroundActionModel;
import com.briberia.medit.plugins.action.unlatch.UnlatchWidgetActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Library which is responsible for listing all layout actions available 
 * and returning them for use.
 *
 *
 */
public class LayoutActionLibrary extends ActionLibrary
{

  public List<ActionModel> getActionItemsLibrary()
  {
    // Nothing is cached, so every call constructs all the models again.
    List<ActionModel> actionList = new ArrayList<ActionModel>();

    // The returned list keeps the insertion order used here, with the custom action first.
    actionList.add(new CustomAction());
    
    actionList.add(new AssignChannelLayoutActionModel());
    
    actionList.add(new HideFullscreenBackgroundActionModel());
    
    actionList.add(new ShowFullscreenBackgroundActionModel());
    
    actionList.add(new SetGPIActionModel());
    
    actionList.add(new ChangeRouterCrossPointActionModel());
  
    actionList.add(new MonitorAudioBackgroundActionModel());

    // The three timer models sit next to each other in start, pause and reset order.
    actionList.add(new StartTimerBackgroundActionModel());
    
    actionList.add(new PauseTimerBackgroundActionModel());
    
    actionList.add(new ResetTimerBackgroundActionModel());
    
    actionList.add(new UnlatchWidgetActionModel());
    
    // A layout action is returned by this library only if it is constructed and added in this
    // method.
    actionList.add(new ToggleDestinationOverlayActionModel());

    return actionList;
  }
}
