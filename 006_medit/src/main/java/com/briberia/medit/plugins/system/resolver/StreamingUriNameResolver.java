package com.briberia.medit.plugins.system.resolver;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.adapters.streaming.resolver.uri.StreamingUriHelper;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.SystemNode;

import org.apache.commons.lang.StringUtils;

/**
 * Resolves streaming URIs whose fragment is a program name, program number or stream name to the
 * text of the matching tree node.
 */
public class StreamingUriNameResolver implements UriNameResolver
{

	/**
	 * Fragment key corresponding to the program name
	 */
	private static final String FRAGMENT_PROGRAM_NAME = "programName";

	/**
	 * Fragment key corresponding to the program number
	 */
	private static final String FRAGMENT_PROGRAM_NUMBER = "programNumber";

	/**
	 * Fragment key corresponding to the stream name
	 */
	private static final String FRAGMENT_STREAM_NAME = "streamName";


	
	public boolean isOwner(String uri)
	{
		if(!StreamingUriFactory.isStreamingUri(uri))
		{
			return false;
		}
		if(isFragmentSupported(StreamingUriHelper.getFragmentFromUri(uri)))
		{
			return true;
		}
		return false;
	}

	public String getResolvedName(String uri)
	{
		if(!StreamingUriFactory.isStreamingUri(uri))
		{
			return null;
		}
		String fragment = StreamingUriHelper.getFragmentFromUri(uri);
		String name = null;
		if(isFragmentSupported(fragment))
		{
			SystemNode node = SystemHelper.getLeafNode(uri);
			if (node != null && !StringUtils.isEmpty(node.getText()))
			{
				name = node.getText();

				// The node text is taken after its first ": ", which drops the prefix.
				int index = name.indexOf(": ");
				if (index != -1)
				{
					name = name.substring(index + 2);
				}


				// An empty program name falls back to the program number URI; that call uses the
				// number fragment, which does not match, so a second fallback does not happen.
				if (StringUtils.isEmpty(name) && fragment.equals(FRAGMENT_PROGRAM_NAME))
				{
					return getResolvedName(uri.replaceAll(FRAGMENT_PROGRAM_NAME,
					    FRAGMENT_PROGRAM_NUMBER));
				}

				// Program numbers are prefixed with "PG-NUM", for example "PG-NUM5".
				if (fragment.equals(FRAGMENT_PROGRAM_NUMBER))
				{
					name = "PG-NUM" + name; //$NON-NLS-1$
				}
			}
				
		}
		// Null when there is no node, no node text, or the fragment is not supported.
		return name;
	}
	
	/**
	 * Check if the given fragment is supported by the resolver
	 * @param fragment
	 * @return true if the fragment is supported, false otherwise
	 */
	private boolean isFragmentSupported(String fragment)
	{
		if(fragment==null)
		{
			return false;
		}
		if(fragment.equals(FRAGMENT_PROGRAM_NAME) || 
				fragment.equals(FRAGMENT_PROGRAM_NUMBER) || 
				fragment.equals(FRAGMENT_STREAM_NAME))
		{
			return true;
		}
		return false;
	}
}
