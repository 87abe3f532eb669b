package com.briberia.adapters.rcpagent.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import standin.frame.FrameStandIn;

/**
 * Frames found for the host lists: the room query answered by the frame
 * stand-in on free ports of 127.0.0.1.
 */
public class QueryHostsTest {

	private FrameStandIn frame;

	@After
	public void stop() throws Exception {
		// Cleared so the target does not carry into other tests.
		System.clearProperty(QueryHosts.TARGET_PROPERTY);
		if (frame != null) {
			frame.close();
		}
	}

	@Test
	public void theFrameThatAnswersIsFound() throws Exception {
		frame = new FrameStandIn(0, 0, 0);
		System.setProperty(QueryHosts.TARGET_PROPERTY, "127.0.0.1:" + frame.getQueryPort());
		// The one frame answering gives exactly one host.
		assertArrayEquals(new InetAddress[] { InetAddress.getByName("127.0.0.1") }, QueryHosts.getHosts(500));
	}

	@Test
	public void answersOtherThanRoomListsAreIgnored() throws Exception {
		Set<InetAddress> hosts = new LinkedHashSet<InetAddress>();
		byte[] userList = new byte[30];
		userList[0] = 0x03;
		userList[4] = 0x21;
		userList[5] = 0x11;
		// An answer of another kind, here with its first, fifth and sixth bytes set, adds no host.
		QueryHosts.addFrames(hosts, userList, userList.length);
		assertTrue(hosts.isEmpty());
	}
}
