/*
 * Wraps java.net.URL so that a URL whose scheme the platform has no handler for can still be
 * parsed. When URL construction fails, the original scheme is remembered and the rest is parsed
 * with http in its place, so host, port, path and file come from that parse. m_invalid then marks
 * the object: url() returns null, getProtocol returns the remembered scheme and toString puts that
 * scheme back.
 */
package com.briberia.common;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class UniversalURL
{
    private static final Logger log = Logger.getLogger(UniversalURL.class);
    
    private boolean m_invalid   = false;
    private String m_protocol;
    private URL m_url;

public UniversalURL(String spec) throws MalformedURLException
{
	try
	{
		m_url = new URL(spec);
	}
	catch (MalformedURLException e)
	{
		m_invalid = true;

		m_protocol = extractProtocol(spec);
		
		if (m_protocol == null)
			throw new MalformedURLException("No protocol defined");

		String newSpec = replaceProtocol(spec, "http");
		m_url = new URL(newSpec);
	}
}

public UniversalURL(String protocol, String host, int port, String file)
	throws MalformedURLException
{
	try
	{
		m_url = new URL(protocol, host, port, file);
	}
	catch (MalformedURLException e)
	{
		m_invalid = true;

		// Uses the same fallback for the component form, and a null or empty scheme is refused.
		if (protocol == null || protocol.length() == 0)
			throw new MalformedURLException("No protocol defined");

		m_protocol = protocol;
		m_url = new URL("http", host, port, file);
	}
}

public URL url()
{
	if (m_invalid)
		return null;

	return m_url;
}

public String getProtocol()
{
	if (m_invalid)
		return m_protocol;

	return m_url.getProtocol();
}

public String getHost()
{
	return m_url.getHost();
}

/**
 * Returns -1 when the spec has no explicit port, as URL.getPort does.
 */
public int getPort()
{
	return m_url.getPort();
}

public String getPath()
{
	return m_url.getPath();
}

public String getFile()
{
	return m_url.getFile();
}

public String toString()
{
	if (m_invalid)
		return replaceProtocol(m_url.toString(), m_protocol);

	return m_url.toString();
}

/**
 * The scheme is the text before the first ":/". A spec without ":/" gives null.
 */
protected String extractProtocol(String spec)
{
	int ind = spec.indexOf(":/");
	
	if (ind != -1)
		return spec.substring(0, ind);

	return null;
}

protected String replaceProtocol(String spec, String newProtocol)
{
	String newSpec = null;

	int ind = spec.indexOf(":/");
	
	if (ind != -1)
		newSpec = newProtocol + spec.substring(ind);

	return newSpec;
}

public static void main(String[] args)
{
	try
	{
		BasicConfigurator.configure();
		UniversalURL url = new UniversalURL("rtp://streams.example:3200/video/data");
		log.info("main - "  + url.getProtocol() + " " +
		                      url.getHost()     + " " +
		                      url.getPort()     + " " +
		                      url.getPath()     + " " +
		                      url.getFile());
	}
	catch (MalformedURLException e)
	{
	    log.error("main", e);
	}
}
}
