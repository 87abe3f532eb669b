package com.briberia.adapters.rcpagent.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Finds the frames on the network with the room query of the RCP agents: the 7 bytes
 * 03 01 00 03 20 01 10, sent over UDP to the multicast group {@value #DEFAULT_TARGET} (or to the
 * "address:port" the system property {@value #TARGET_PROPERTY} gives). Each frame answers with its
 * rooms: a 6-byte header, then for each room its frame's IPv4 address (4 bytes) and name (16
 * bytes), and a 2-byte packet id.
 */
public final class QueryHosts {

	public static final String TARGET_PROPERTY = "com.briberia.adapters.rcpagent.discovery.QueryHosts.target";

	public static final String DEFAULT_TARGET = "230.8.8.9:5120";

	private static final byte[] ROOM_QUERY = { 0x03, 0x01, 0x00, 0x03, 0x20, 0x01, 0x10 };

	private static final Logger logger = Logger.getLogger(QueryHosts.class);

	private QueryHosts() {
	}

	/** The frames that answered within timeout milliseconds, each once, in the order heard. */
	public static InetAddress[] getHosts(int timeout) {
		// A set drops a frame heard more than once, for instance when several rooms name it.
		// Iteration follows the order heard.
		Set<InetAddress> hosts = new LinkedHashSet<InetAddress>();
		String target = System.getProperty(TARGET_PROPERTY, DEFAULT_TARGET);
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// The target is split at its last ':'. The query is sent once, with no retry.
			socket.send(new DatagramPacket(ROOM_QUERY, ROOM_QUERY.length,
					InetAddress.getByName(StringUtils.substringBeforeLast(target, ":")),
					Integer.parseInt(StringUtils.substringAfterLast(target, ":"))));
			long end = System.currentTimeMillis() + timeout;
			byte[] buffer = new byte[1500];
			// left stays above 0, which matters because setSoTimeout(0) would wait forever. A
			// timeout of 0 or less sends the query and reads nothing.
			for (long left = timeout; left > 0; left = end - System.currentTimeMillis()) {
				// A new packet each time, because receive shrinks a packet's length to that of the
				// last reply.
				DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
				socket.setSoTimeout((int) left);
				try {
					socket.receive(reply);
				}
				catch (SocketTimeoutException e) {
					// Nothing more came before the deadline, so what was heard so far is returned.
					break;
				}
				addFrames(hosts, reply.getData(), reply.getLength());
			}
		}
		catch (IOException e) {
			// After a failure, the frames already heard are still returned.
			logger.warn("getHosts - room query to " + target + " failed: " + e);
		}
		finally {
			if (socket != null) {
				socket.close();
			}
		}
		return hosts.toArray(new InetAddress[hosts.size()]);
	}

	/** Adds the frame address of each room of an answer; other packets are ignored. */
	static void addFrames(Set<InetAddress> hosts, byte[] data, int length) throws IOException {
		// 8 bytes is the header plus the packet id with no room. Byte 4 of an answer is 0x21 where
		// the query has 0x20.
		if (length < 8 || data[0] != 0x03 || data[4] != 0x21 || data[5] != 0x01) {
			return;
		}
		// Rooms are 20 bytes, address then name, between the 6-byte header and the 2-byte packet
		// id. A 48-byte answer gives rooms at 6 and 26, and the loop stops at 46 since 66 > 46.
		for (int i = 6; i + 20 <= length - 2; i += 20) {
			// copyOfRange takes the address out before the shared buffer is reused by the next
			// receive.
			hosts.add(InetAddress.getByAddress(Arrays.copyOfRange(data, i, i + 4)));
		}
	}
}
