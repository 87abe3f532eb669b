/*
 * Resolvers claim a URI via isOwner, then map it to a name.
 */
package com.briberia.medit.plugins.system.resolver;

public interface UriNameResolver
{
	public boolean isOwner(String uri);
	
	public String getResolvedName(String uri);
}
