package com.briberia.icontrol.web.runtime.js;

import org.mozilla.javascript.Scriptable;

/**
 * A script scope that names the properties it exports to the channel: the level ids its aliases
 * stand for.
 */
public interface ICWScriptable extends Scriptable {

	public Object[] getAliases();
}
