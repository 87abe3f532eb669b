package com.briberia.commons.net;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URIDecoder, splits the path of a uri into segments, each of which may carry its own
 * query ("scheme://authority/segment?name=value&amp;name2=value2/segment2?...").
 * The counterpart of URIEncoder: "%20" and the other escapes are decoded.
 */
public class URIDecoder {

	/**
	 * Segments in path order; empty ones from "/" or "//" are left out, so an index counts only
	 * non-empty segments.
	 */
	private final List<Segment> segments = new ArrayList<Segment>();

	/**
	 * @param theURI the uri to decode.
	 * @throws URISyntaxException if the given string violates RFC 2396.
	 */
	public URIDecoder(String theURI) throws URISyntaxException {
		URI uri = new URI(theURI);
		// The raw forms keep escapes, so an encoded "%2F" or "%26" inside a value splits neither
		// segments nor parameters.
		String path = uri.getRawPath() == null ? "" : uri.getRawPath();
		// The query of java.net.URI runs to the end, so the later segments and their queries are
		// still in it.
		if (uri.getRawQuery() != null) {
			path = path + "?" + uri.getRawQuery();
		}
		// A "/" inside a query ends that segment: ".../a?x=1/b?y=2" gives a with x=1 and b with
		// y=2.
		for (String segment : path.split("/")) {
			if (segment.length() > 0) {
				segments.add(new Segment(segment));
			}
		}
	}

	/**
	 * @param index the position of the segment in the path, 0 being the first.
	 * @return the segment.
	 * @throws IndexOutOfBoundsException if the path has fewer segments.
	 */
	public Segment getSegment(int index) {
		return segments.get(index);
	}

	/**
	 * One path segment and the parameters of its query.
	 */
	public static class Segment {
		private final Map<String, String> parameters = new HashMap<String, String>();

		Segment(String rawSegment) {
			// Only the first '?' starts the query; any later '?' stays in a value.
			int index = rawSegment.indexOf('?');
			if (index >= 0) {
				for (String parameter : rawSegment.substring(index + 1).split("&")) {
					int equals = parameter.indexOf('=');
					// A parameter without '=' or with an empty name is dropped; a repeated name
					// keeps its last value.
					if (equals > 0) {
						parameters.put(decode(parameter.substring(0, equals)), decode(parameter.substring(equals + 1)));
					}
				}
			}
		}

		/**
		 * @param name the parameter name.
		 * @return the decoded value, or null if the segment has no such parameter.
		 */
		public String getParameter(String name) {
			return parameters.get(name);
		}
	}

	/**
	 * A malformed escape such as "%G1" makes URLDecoder throw IllegalArgumentException out of the
	 * constructor.
	 */
	private static String decode(String value) {
		// A '+' in a uri is a plus sign, not an encoded space.
		return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
