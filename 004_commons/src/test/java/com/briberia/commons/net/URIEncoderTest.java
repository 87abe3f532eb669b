package com.briberia.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class URIEncoderTest {

	@Test
	public void escapesOnlyTheSpaces() {
		assertEquals("file:/My%20Layouts/wall%201.xml", URIEncoder.encodeURI("file:/My Layouts/wall 1.xml"));
		// A "%" is left alone, so already escaped input passes unchanged.
		assertEquals("a%09b%25c", URIEncoder.encodeURI("a%09b%25c"));
		assertEquals("C:/Program%20Files/x", URIEncoder.encodePath("C:/Program Files/x"));
		assertNull(URIEncoder.encodeURI(null));
	}
}
