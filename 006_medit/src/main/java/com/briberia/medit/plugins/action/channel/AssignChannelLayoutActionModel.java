package com.briberia.medit.plugins.action.channel;

/**
 * The assign channel action offered to layout scripts: the background action, registered under
 * its own name.
 */
public class AssignChannelLayoutActionModel extends AssignChannelBackgroundActionModel {

	@Override
	public String getModelName() {
		// A distinct name keeps it apart from the background action it inherits everything else
		// from.
		return AssignChannelLayoutActionModel.class.getName();
	}
}
