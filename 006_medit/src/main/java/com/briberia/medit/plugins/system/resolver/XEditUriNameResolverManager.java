/*
 * Keeps one lazily created manager whose constructor fills a static set with four resolvers.
 * getResolvedName asks getOwner for the first resolver that claims the URI and delegates to it, or
 * returns null if none claims it.
 */
package com.briberia.medit.plugins.system.resolver;

import java.util.HashSet;
import java.util.Set;

public class XEditUriNameResolverManager
{
	private static XEditUriNameResolverManager instance;

	/**
	 * HashSet iteration order is unspecified, so if two resolvers claim a URI, which one getOwner
	 * picks is not fixed.
	 */
	private static final Set<UriNameResolver> resolvers = new HashSet<UriNameResolver>();

	private XEditUriNameResolverManager()
	{		
		resolvers.add(new StreamingUriNameResolver());
		resolvers.add(new RouterVideoInputNameResolver());
		resolvers.add(new RouterSourceAliasNameResolver());
		resolvers.add(new RouterSourceLabelNameResolver());
	}

	private Set<UriNameResolver> getUriNameResolvers()
	{
		return resolvers;
	}

	public static synchronized XEditUriNameResolverManager getInstance()
	{
		if (instance == null)
		{
			instance = new XEditUriNameResolverManager();
		}
		return instance;
	}

	public String getResolvedName(String uri)
	{
		UriNameResolver resolver = getOwner(uri);
		if (resolver != null)
		{
			return resolver.getResolvedName(uri);
		}
		return null;
	}

	public UriNameResolver getOwner(String uri)
	{
		for (UriNameResolver resolver : getUriNameResolvers())
		{
			if (resolver.isOwner(uri))
			{
				return resolver;
			}
		}
		return null;
	}

}
