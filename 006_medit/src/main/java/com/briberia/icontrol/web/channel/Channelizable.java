package com.briberia.icontrol.web.channel;

import java.beans.PropertyChangeListener;
import java.net.URI;

/**
 * A model bound to a channel. Its listeners hear "channelURI" when the channel changes.
 */
public interface Channelizable {

	/**
	 * GenericModel returns null until a channel is set.
	 */
	public URI getChannelURI();

	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);
}
