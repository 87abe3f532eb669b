/*
 * Wraps a single URINode for the system explorer: getUri exposes it as a string, null when there
 * is no node. addData puts an entity carrying that node into the transferable under the node
 * flavor.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.commons.util.URINode;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a plain URI node.
 */
public class URIWrapper extends AbstractSystemElementWrapper implements UriProvider {

	protected final URINode uri;

	public URIWrapper(URINode uri) {
		this.uri = uri;
	}

	@Override
	public String getUri() {
		if (uri==null)
			return null;
		else
			return uri.getURIString();
	}

	@Override
	public MEditTransferable addData(MEditTransferable transferable) {
		transferable = super.addData(transferable);

		// A null result from the superclass is replaced, so the node entry is always added.
		if (transferable==null)
			transferable = new MEditTransferable();

		List<String> types = new ArrayList<String>();
		addTypes(types);

		transferable.addData(Flavors.MEditNodeFlavor, new EntityInfo(uri));
		return transferable;
	}
	
}
