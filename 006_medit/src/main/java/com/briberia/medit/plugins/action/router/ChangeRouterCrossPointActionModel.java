/*
 * Holds the parameters of an action that sets a router cross-point: the chosen logical router, a
 * level id, and zero-based source and destination indices. Each numeric value has String, Integer
 * and int setters, and each setter fires the model listeners only when the stored value actually
 * changes. getParameters packs the router URI string and the three integers into a map keyed by
 * the PARAM_ constants. The model counts as valid only once a router is set, and getErrorMsg
 * reports a localized message otherwise. getActionUI builds the Swing editor that drives these
 * setters.
 */
package com.briberia.medit.plugins.action.router;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.commons.util.URITreeNode;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

import java.util.HashMap;
import java.util.Map;

public class ChangeRouterCrossPointActionModel extends ActionModel {
	public static final String PARAM_ROUTER_URI = "param_routerUri";
	public static final String PARAM_LEVEL = "param_level";
	public static final String PARAM_SOURCE = "param_source";
	public static final String PARAM_DEST = "param_dest";

	public static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/router/changeRouterCrossPointAction.js";
	public static final String NAME = "changeRouterCrossPointAction.name";
	public static final String ROUTER_ERR = "changeRouterCrossPointAction.routerErr";

	static {
		// Registering the bundle at class load lets NAME resolve in the constructor and ROUTER_ERR
		// resolve in getErrorMsg.
		JGraphEditorResources
				.addBundle("com.briberia.medit.plugins.action.router.strings");
	}

	private ICLogicalRouter router = null;
	/**
	 * param_level holds a level id rather than a list position; param_source and param_dest are
	 * zero-based, and the UI shows them plus one.
	 */
	private int param_level = 0;
	private int param_source = 0;
	private int param_dest = 0;
	
    public ChangeRouterCrossPointActionModel() {
        super(JGraphEditorResources.getString(NAME), NAME_SCRIPT_TEMPLATE);
    }
    
    public String getModelName() {
    	return "com.briberia.medit.plugins.action.router.ChangeRouterCrossPointActionModel";
    }
    
    public ICLogicalRouter getRouter() {
        return router;
    }
    
    public void setRouter(ICLogicalRouter newValue) {
        if (router != newValue) {
            router = newValue;
            // A router that has levels resets the level to the id of the first level its iterator
            // returns. A null router, or one with no levels, keeps the previous level id, and
            // source and destination are never reset here.
            if (router != null && router.getLevels().size() > 0) {
                param_level = ((LogicalLevelData) router.getLevels().iterator().next()).getLevelId();
            }
            fireActionModelListeners();
        }
    }

    public int getParam_dest() {
		return param_dest;
	}

	/**
	 * The string is parsed before anything is stored, so a non-numeric value throws
	 * NumberFormatException and leaves the model unchanged.
	 */
	public void setParam_dest(String param_dest) {
		if (this.param_dest != Integer.parseInt(param_dest)) {
			this.param_dest = Integer.parseInt(param_dest);
			fireActionModelListeners();
		}
	}

	public void setParam_dest(Integer param_dest) {
		// A null Integer throws NullPointerException at intValue.
		setParam_dest(param_dest.intValue());
	}

	public void setParam_dest(int param_dest) {
		if (this.param_dest != param_dest) {
			this.param_dest = param_dest;
			fireActionModelListeners();
		}
	}

	public int getParam_level() {
		return param_level;
	}

	public void setParam_level(String param_level) {
		if (this.param_level != Integer.parseInt(param_level)) {
			this.param_level = Integer.parseInt(param_level);
			fireActionModelListeners();
		}
	}

	public void setParam_level(Integer param_level) {
		setParam_level(param_level.intValue());
	}

	public void setParam_level(int param_level) {
		if (this.param_level != param_level) {
			this.param_level = param_level;
			fireActionModelListeners();
		}
	}

	/**
	 * With no router this returns the empty string, so getParameters never stores null for the
	 * URI.
	 */
	public String getParam_routerUri() {
		if (router == null) {
			return "";
		} else {
			return this.router.getRouterURI().toString();
		}
	}

	public void setParam_routerUri(String param_routerUri) {
		// Resolves the URI through the system file's router manager. Unlike setRouter, this path
		// does not reset the level id. An unknown URI that yields null clears the router and makes
		// isDataValid false.
		ICLogicalRouter newRouter = SystemFile.getInstance()
				.getICRouterManager().getLogicalRouter(
						URITreeNode.create(param_routerUri));
		if (router != newRouter) {
			this.router = newRouter;
			fireActionModelListeners();
		}
	}

	public int getParam_source() {
		return param_source;
	}

	public void setParam_source(String param_source) {
		if (this.param_source != Integer.parseInt(param_source)) {
			this.param_source = Integer.parseInt(param_source);
			fireActionModelListeners();
		}
	}

	public void setParam_source(Integer param_source) {
		setParam_source(param_source.intValue());
	}

	public void setParam_source(int param_source) {
		if (this.param_source != param_source) {
			this.param_source = param_source;
			fireActionModelListeners();
		}
	}

	public Map<String, Object> getParameters() {
		// A new map is built on every call. For example, with a router set, level 2, source 0 and
		// destination 3, the map holds the router's URI string plus the Integers 2, 0 and 3.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(PARAM_ROUTER_URI, getParam_routerUri());
		params.put(PARAM_LEVEL, new Integer(getParam_level()));
		params.put(PARAM_SOURCE, new Integer(getParam_source()));
		params.put(PARAM_DEST, new Integer(getParam_dest()));
		return params;
	}

	public ActionUI getActionUI() {
		return new ChangeRouterCrossPointActionUI(this);
	}

	public boolean isDataValid() {
		// Only the router's presence is checked; source and destination are not compared against
		// the router's sizes.
		if (router == null) {
			return false;
		} else {
			return true;
		}
	}

	public String getErrorMsg() {
		if (!isDataValid()) {
			return JGraphEditorResources.getString(ROUTER_ERR);
		} else {
			return "";
		}
	}
}
