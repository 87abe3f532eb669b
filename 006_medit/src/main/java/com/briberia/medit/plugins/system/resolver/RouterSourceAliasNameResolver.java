/*
 * Turns a router source-alias URI into the alias text stored on the named logical router. It
 * returns the URI unchanged if the router is missing or the lookup throws, and null if the URI
 * does not match.
 */
package com.briberia.medit.plugins.system.resolver;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class RouterSourceAliasNameResolver implements UriNameResolver
{
	private static final Logger log = Logger.getLogger(RouterSourceAliasNameResolver.class);
	/**
	 * Groups are the router name (spaces written as %20), source, level and alias index; e.g.
	 * ".../local/Main%20Router#x_4_1_2_src-alias" gives Main Router, source 4, level 1, alias 2.
	 */
	private static final Pattern ROUTER_SOURCE_ALIAS_URI_PATTERN = Pattern
		.compile("agent.9000://local/([^#]+)#[^_]+_(\\d+)_(\\d+)_(\\d+)_src-alias");



	public boolean isOwner(String uri)
	{
		if (ROUTER_SOURCE_ALIAS_URI_PATTERN.matcher(uri).matches())
		{
			return true;
		}
		return false;
	}

	public String getResolvedName(String uri)
	{
		Matcher routerSourceAlias = ROUTER_SOURCE_ALIAS_URI_PATTERN.matcher(uri);
		if (routerSourceAlias.matches())
		{
			String routerName = routerSourceAlias.group(1).replaceAll("%20", " ");
			// Digit runs too long for an int throw NumberFormatException here, outside the try.
			int source = Integer.parseInt(routerSourceAlias.group(2));
			int level = Integer.parseInt(routerSourceAlias.group(3));
			int aliasId = Integer.parseInt(routerSourceAlias.group(4));
			try
			{
				ICLogicalRouter logicalRouter = SystemFile.getInstanceIfExists().getICRouterManager()
					.getLogicalRouter(routerName);
				if (logicalRouter == null)
				{
					return uri;
				}
				// A missing system file or an out-of-range level or alias index throws, which is
				// logged and answered with the URI.
				String resolvedName = logicalRouter.getLevel(level).getSrcAliases(source)[aliasId];
				return resolvedName;
			}
			catch (Exception e)
			{
				log.warn("getResolvedName - Error while trying to get the router source alias", e);
				return uri;
			}
		}
		return null;
	}
}
