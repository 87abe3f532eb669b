package com.briberia.icontrol.web.channel;

import org.mozilla.javascript.Scriptable;

/**
 * Resolves the channel of a model into the levels of a script scope, and keeps them up to date
 * while attached.
 */
public interface ChannelResolver {

	/**
	 * One resolver serves every model, so each call names the model it is about.
	 */
	public void attach(Channelizable channelizable, Scriptable scriptable);

	public void detach(Channelizable channelizable);

	public void update(Channelizable channelizable, Scriptable scriptable);
}
