/*
 * Turns a router source-label URI into the source label stored on a level of the named logical
 * router. It returns the URI if the router is absent or the lookup throws, and null for a URI that
 * does not match.
 */
package com.briberia.medit.plugins.system.resolver;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class RouterSourceLabelNameResolver implements UriNameResolver
{
	private static final Logger log = Logger.getLogger(RouterSourceLabelNameResolver.class);
	/**
	 * E.g. ".../local/Main%20Router#x_4_1_SRC" yields router "Main Router", source 4, level 1.
	 */
	private static final  Pattern ROUTER_SOURCE_LABEL_URI_PATTERN = Pattern
		.compile("agent.9000://local/([^#]+)#[^_]+_(\\d+)_(\\d+)_SRC");

	
	
	public boolean isOwner(String uri)
	{
		if (ROUTER_SOURCE_LABEL_URI_PATTERN.matcher(uri).matches())
		{
			return true;
		}
		return false;
	}

	public String getResolvedName(String uri)
	{
		Matcher routerSourceLabel = ROUTER_SOURCE_LABEL_URI_PATTERN.matcher(uri);
		if (routerSourceLabel.matches())
		{
			String routerName = routerSourceLabel.group(1).replaceAll("%20", " ");
			// Overlong digit runs throw NumberFormatException here, before the try.
			int source = Integer.parseInt(routerSourceLabel.group(2));
			int level = Integer.parseInt(routerSourceLabel.group(3));
			try
			{
				ICLogicalRouter logicalRouter = SystemFile.getInstanceIfExists().getICRouterManager()
					.getLogicalRouter(routerName);
				if (logicalRouter == null)
				{
					return uri;
				}
				// A null system file or a bad level or source makes this throw, which is logged
				// and answered with the URI.
				String resolvedName = logicalRouter.getLevel(level).getSourceLabel(source);
				return resolvedName;
			}
			catch (Exception e)
			{
				log.warn("getResolvedName - Error while trying to get the router source label", e);
				return uri;
			}
		}
		return null;
	}
}
