/*
 * Registry of status data looked up by URI and listed as an array, with calls to bind and unbind
 * bulk diagnostics listeners.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.BulkDataListener;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.StatusData;

public interface StatusRegistry extends Registry {

	StatusData[] getStatusArray();

	void bindDiagnosticsListener(BulkDataListener mcp);

	void unbindDiagnosticsListener(BulkDataListener mcp);

	StatusData getStatus(URINode statusURI);

}
