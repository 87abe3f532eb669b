package com.briberia.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URISyntaxException;

import org.junit.Test;

public class URIDecoderTest
{
	@Test
	public void readsTheParametersOfEachPathSegment() throws URISyntaxException
	{
		// One URI, two segments: the "/" inside the first query starts segment 1; "%20" decodes to
		// a space while "+" stays a plus.
		URIDecoder decoder = new URIDecoder(
				"gsmalarm://UnscheduledDeviceMonitor/0-0-0.GsmAlarmAccessPoint?deviceClass=tuid&name=big%20chestnut/next?name=a+b");
		assertEquals("tuid", decoder.getSegment(0).getParameter("deviceClass"));
		assertEquals("big chestnut", decoder.getSegment(0).getParameter("name"));
		assertNull(decoder.getSegment(0).getParameter("missing"));
		assertEquals("a+b", decoder.getSegment(1).getParameter("name"));
	}

	@Test(expected = URISyntaxException.class)
	public void rejectsAnInvalidUri() throws URISyntaxException
	{
		// java.net.URI rejects the unescaped space.
		new URIDecoder("gsmalarm://monitor/a b");
	}
}
