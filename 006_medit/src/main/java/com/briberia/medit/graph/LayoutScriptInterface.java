/*
 * Gives a business object three scripts, run on init, load and unload, each read and replaced
 * through its own getter and setter pair, plus three string constants naming those actions.
 */
package com.briberia.medit.graph;

import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;

/**This defines the interface of businessobjects with onInit/onLoad/onUnload scripts (resolution and headless layers).
 * 
 *
 */

public interface LayoutScriptInterface {
	/**
	 * One action name per script kind, in the same order as the accessor pairs below: init, load,
	 * unload.
	 */
	public static final String ON_INIT_ACTION = "onInitAction";
	public static final String ON_LOAD_ACTION = "onLoadAction";
	public static final String ON_UNLOAD_ACTION = "onUnloadAction";
	 
	public OnInitScript getInitScript();
	public void setInitScript(OnInitScript initScript);
	
	public OnLoadScript getLoadScript() ;
	public void setLoadScript(OnLoadScript loadScript);	
	
	public OnUnloadScript getUnloadScript();
	public void setUnloadScript(OnUnloadScript unloadScript);		

}
