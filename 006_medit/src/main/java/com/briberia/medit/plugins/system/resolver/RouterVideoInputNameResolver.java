/*
 * Rewrites a URI that matches the shared router video pattern into a fixed-prefix URI built from
 * its third and fourth captured groups, or returns null when it does not match.
 */
package com.briberia.medit.plugins.system.resolver;

import com.briberia.medit.plugins.system.SystemHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouterVideoInputNameResolver implements UriNameResolver
{
	public boolean isOwner(String uri)
	{
		if (Pattern.compile(SystemHelper.ROUTER_VIDEO_PATTERN).matcher(uri).matches())
		{
			return true;
		}
		return false;
	}

	public String getResolvedName(String uri)
	{
		// The pattern is compiled again on each call.
		Matcher routerVideoMatcher = Pattern.compile(SystemHelper.ROUTER_VIDEO_PATTERN).matcher(uri);
		if (routerVideoMatcher.matches())
		{
			String source = routerVideoMatcher.group(3);
			String suffix = routerVideoMatcher.group(4);

			return "miranda.monako.daq://local/data/master/3/card/av" + source //$NON-NLS-1$
				+ suffix;
		}
		return null;
	}
}
