package com.briberia.adapters.agent.calibration.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connection to the calibration server of a frame (TCP {@value #DEFAULT_PORT}, or the port the
 * system property {@value #PORT_PROPERTY} gives). Each calibration is one message, answered by one
 * byte, 0 when done:
 * <ul>
 * <li>parameter: byte 1, key (UTF), value (double), unit (UTF, "" for none);</li>
 * <li>pcode: byte 2, card (UTF), length (int), the pcode binary.</li>
 * </ul>
 * A missing or other answer within the read timeout fails the call.
 */
public class CalibrationClient {

	public static final int DEFAULT_PORT = 13100;

	public static final String PORT_PROPERTY = "com.briberia.adapters.agent.calibration.port";

	public static final byte PARAMETER = 1;
	public static final byte PCODE = 2;

	private final Socket socket;
	private final DataOutputStream out;
	private final DataInputStream in;

	/**
	 * Connects, waiting at most readTimeout milliseconds for the connection and for each answer.
	 */
	public CalibrationClient(String host, int readTimeout) throws IOException {
		socket = new Socket();
		// The port property is read at each connection; if it is unset or not an integer, 13100 is
		// used. readTimeout also bounds the connect, and 0 waits forever.
		socket.connect(new InetSocketAddress(host, Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT).intValue()),
				readTimeout);
		socket.setSoTimeout(readTimeout);
		out = new DataOutputStream(socket.getOutputStream());
		in = new DataInputStream(socket.getInputStream());
	}

	/**
	 * Synchronized so that messages from several threads do not interleave and each answer matches
	 * its message.
	 */
	public synchronized void calibrate(String key, double value, String unit) throws IOException {
		out.writeByte(PARAMETER);
		out.writeUTF(key);
		out.writeDouble(value);
		// writeUTF cannot take null, so a missing unit is sent as "". A key over 65535 encoded
		// bytes throws.
		out.writeUTF(unit == null ? "" : unit);
		answer(key);
	}

	public synchronized void calibrate(byte[] pcode, String context) throws IOException {
		out.writeByte(PCODE);
		out.writeUTF(context == null ? "" : context);
		// The length tells the server where the binary ends.
		out.writeInt(pcode.length);
		out.write(pcode);
		answer("pcode for " + context);
	}

	private void answer(String what) throws IOException {
		// Flushed so the whole message is sent before waiting for the answer.
		out.flush();
		// Read as a signed byte: an answer of 0xFF shows as -1. End of stream or the read timeout
		// throws.
		int answer = in.readByte();
		if (answer != 0) {
			throw new IOException("The calibration server refused the calibration of " + what + " (" + answer + ")");
		}
	}

	public boolean isConnected() {
		return socket.isConnected() && !socket.isClosed();
	}

	public void close() throws IOException {
		socket.close();
	}
}
