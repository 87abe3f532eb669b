package com.briberia.rcp2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Mouse control: the Windows mouse hook in libRCP2_MouseHook.dll captures the PC mouse while
 * run() is active and its events go over UDP from the network adapter to the frame's mouse port
 * (given in the login reply). Without the library the constructor throws UnsatisfiedLinkError.
 */
public class MouseEventHook implements Runnable {

	private static Logger log = Logger.getLogger(MouseEventHook.class);
	private final InetSocketAddress kxAddress;
	private final DatagramSocket socket;

	public MouseEventHook(String nifAddress, String kxIp, int port) throws UnknownHostException, SocketException {
		kxAddress = new InetSocketAddress(InetAddress.getByName(kxIp), port);
		socket = new DatagramSocket(0, InetAddress.getByName(nifAddress));
		try {
			System.loadLibrary("libRCP2_MouseHook");
		} catch (UnsatisfiedLinkError e) {
			socket.close();
			throw e;
		}
	}

	/**
	 * Runs the hook; the library calls mouseEvent for each captured event until removeHook.
	 */
	public void run() {
		log.debug("Sending mouse events to: " + kxAddress);
		installHook();
	}

	private void mouseEvent(byte[] data) throws IOException {
		socket.send(new DatagramPacket(data, data.length, kxAddress));
	}

	public void removeHook() {
		uninstallHook();
		socket.close();
	}

	private native void installHook();

	private native void uninstallHook();
}
