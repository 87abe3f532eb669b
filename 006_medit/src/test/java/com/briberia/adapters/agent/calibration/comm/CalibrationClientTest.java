package com.briberia.adapters.agent.calibration.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/**
 * Calibrations sent to the calibration server of a frame while connected, here a
 * server on a free port of 127.0.0.1 that reads one message and answers it.
 */
public class CalibrationClientTest {

	private ServerSocket server;

	@After
	public void close() throws IOException {
		// Cleared so no later test reads the port of a closed server.
		System.clearProperty(CalibrationClient.PORT_PROPERTY);
		server.close();
	}

	/** Serves one message, answering with the byte given; returns what it read. */
	private Thread serve(final int answer, final StringBuilder read) throws IOException {
		// Port 0 takes a free port; backlog 1 on loopback, as only one client connects.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Set before the client connects, so it finds this port.
		System.setProperty(CalibrationClient.PORT_PROPERTY, String.valueOf(server.getLocalPort()));
		Thread thread = new Thread() {
			public void run() {
				try {
					Socket socket = server.accept();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// The order of the reads is the message layout: a byte, the name, the value,
					// the unit.
					read.append(in.readByte()).append(' ').append(in.readUTF()).append(' ').append(in.readDouble())
							.append(' ').append(in.readUTF());
					// One byte answers the message: 0 is accepted, 3 refused.
					socket.getOutputStream().write(answer);
				}
				catch (IOException e) {
					// A failure shows up in the read text, so the assertion reports it.
					read.append(e);
				}
			}
		};
		thread.start();
		return thread;
	}

	@Test
	public void aParameterIsSentAndAcknowledged() throws Exception {
		StringBuilder read = new StringBuilder();
		Thread thread = serve(0, read);
		CalibrationClient client = new CalibrationClient("127.0.0.1", 2000);
		client.calibrate("card1.gain", 2.5, "dB");
		// Joining first makes the server's text complete and visible before it is checked.
		thread.join();
		assertEquals("1 card1.gain 2.5 dB", read.toString());
		client.close();
		assertEquals(false, client.isConnected());
	}

	@Test
	public void aRefusalFailsTheCall() throws Exception {
		serve(3, new StringBuilder());
		CalibrationClient client = new CalibrationClient("127.0.0.1", 2000);
		try {
			client.calibrate("card1.gain", 2.5, null);
			fail("refused, yet accepted");
		}
		catch (IOException expected) {
		}
		client.close();
	}
}
