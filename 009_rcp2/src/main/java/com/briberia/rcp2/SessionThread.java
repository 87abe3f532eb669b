package com.briberia.rcp2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Thread used to handle the communication with the Kaleido-X.
 */
public class SessionThread implements Runnable {
	
	private static Logger log = Logger.getLogger(SessionThread.class);
	private HashMap<String, String> settings; 
	private Socket socket;
	/**
	 * Shared across instances and written from more than one thread without synchronization; the
	 * keep-alive loop clears it and expects another thread to set it back to true.
	 */
	static boolean loggedIn = false;
	private InetSocketAddress kxAddress;
	private InetAddress nifAddress;
	private LinkedBlockingQueue<CommandToSend> sendingQueue;
	private SessionReceivingThread srt;
	private SessionSendingThread sst;
	private Thread receivingThread;
	private Thread sendingThread;
	private boolean sessionActive = true;
	private GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();
	private final Object accessResponseLock = new Object();
	
	private final int SOCKET_CONNECT_TIMEOUT = 5000;
	private final long CONNECTION_REFUSED_TIMEOUT = 2000;
	private final long LOGIN_RESPONSE_TIMEOUT = 10000;
	
	/**
	 * SessionThread constructor
	 * 
	 * @param params HashMap of baseline settings such as the IP address and
	 * ethernet interface address
	 * @param queue LinkedBlockingQueue to keep the commands to send to the KX
	 */
	public SessionThread(HashMap<String, String> params, LinkedBlockingQueue<CommandToSend> queue){
		settings = params;
		sendingQueue = queue;
		
		// Resolve the Kaleido-X and local network interface addresses
		try {
			// Port 5120 unless the KaleidoPort setting names another. If resolution fails here the
			// fields stay null and the first bind or connect in run() fails.
			kxAddress = new InetSocketAddress(settings.get("KaleidoIP"), Integer.parseInt(settings.getOrDefault("KaleidoPort", "5120")));
			nifAddress = InetAddress.getByName(settings.get("EthernetAdapterAddress"));
		} catch (UnknownHostException e) {
			log.log(Level.ERROR, "UknownHost Exception", e);
		} catch (IOException ex) {
			log.log(Level.ERROR, "IOException when trying to connect to the Kaleido-X", ex);
		}
	}
	
	public void run() {
		while(sessionActive){
			try{
				socket = new Socket();
				// Port 0 lets the system pick a local port, so only the outgoing interface is
				// chosen by the setting.
				socket.bind(new InetSocketAddress(nifAddress, 0));
				
				log.debug("Trying to connect to Kaleido...");
				socket.connect(kxAddress, SOCKET_CONNECT_TIMEOUT);
				
				if (socket.isConnected())
					log.info("Socket is connected to the KX.");
				
				//Start session threads
				srt = new SessionReceivingThread(socket, accessResponseLock);
				receivingThread = new Thread(srt);
				receivingThread.setName("Session Receiving Thread");
				receivingThread.start();
				
				// Clearing previous sending queue
				sendingQueue.clear();
				
				// The queue is cleared before the sending thread starts, so stale commands from an
				// earlier session are never sent ahead of the login command.
				sst = new SessionSendingThread(socket, sendingQueue);
				sendingThread = new Thread(sst);
				sendingThread.setName("Session Sending Thread");
				sendingThread.start();
				
				// Put login data command in sending queue
				byte[] data = buildLoginData();
				// The login body is 1 + 16 + 1 + 16 bytes plus the password, so a 10-byte password
				// gives 44 bytes.
				CommandToSend cmd = new CommandToSend(8194, data);
				sendingQueue.add(cmd);

				// Wait for login response
				synchronized (accessResponseLock) {
					try {
						// Update GUI
						guiStatusModel.setScreenText("Validating access.\nPlease wait...", true);
						
						// Wait for 10 seconds, which should be plenty of time to get a response
						log.debug("Waiting for Login response from Kaleido...");
						long time1 = System.currentTimeMillis();
						// wait() can also return on a spurious wakeup, which is treated the same
						// as a real notify unless the full timeout elapsed.
						accessResponseLock.wait(LOGIN_RESPONSE_TIMEOUT);
						long time2 = System.currentTimeMillis();
						log.debug("Time waiting for a login response: " + (time2 - time1) + "ms.");
						
						// A success or failure is decided only by elapsed time; a notify that
						// arrives at exactly 10000 ms or later counts as a timeout.
						if (time2 - time1 >= LOGIN_RESPONSE_TIMEOUT){
							log.warn("Did not receive a login response in less than 10 seconds.");
							guiStatusModel.setScreenText("Kaleido did not\nrespond to login.", 5000);
							stop();
							continue;
						} else {
							log.debug("Got notified by a Login response from Kaleido.");
						}
					} catch (InterruptedException e) {
						log.warn("Got interrupted while waiting for the Kaleido Login response.");
						stop();
						continue;
					}
				}
			
			} catch (SocketTimeoutException ex){
				log.info("Could not connect to Kaleido in less than 5 seconds, we'll "
						+ "try again.");
				// The socket from this attempt is closed before the loop creates a new one.
				try {
					socket.close();
				} catch (IOException e1) {
					log.log(Level.ERROR, "IOException while closing socket", e1);
				}
				continue;
			} catch (ConnectException e) {
				try {
					socket.close();
				} catch (IOException e2) {
					log.log(Level.ERROR, "IOException while closing socket", e2);
				}
				// Sleep for the CONNECTION_REFUSED_TIMEOUT amount
				log.info("Kaleido up, but connection is refused at: '" + kxAddress.toString() + 
						"' will try again in " + (CONNECTION_REFUSED_TIMEOUT / 1000) + " seconds.");
				try {
					Thread.sleep(CONNECTION_REFUSED_TIMEOUT);
				} catch (InterruptedException e1) {
					// Do nothing
				}
				continue;
			} catch (IOException ex) {
				log.log(Level.ERROR, "IOException while communicating with Kaleido", ex);
				// After an IOException the code still falls through to the login check below;
				// loggedIn will be false, so it reaches stop() again.
				stop();
			}
			
			// Are we logged in?  AKA is the kaleidoLoginResponse received...
			// get the current state of the gui
			loggedIn = guiStatusModel.isConnectedToKX();

			// We've connected to the KX, unless we get disconnected.
			guiStatusModel.gotDisconnected(false);
			
			// Each pass sends a keep-alive with command 0 and no body, then gives the receiving
			// side 5 seconds to set loggedIn back to true.
			while (loggedIn) {
				// We've connected to the KX -
				// let's send "keep alive" every 5 seconds
				// set loggedIn to false right away, 
				// the receiving thread will set it to true
				// if the KX really responds...
				try {
					// Cleared before sending so that only a reply arriving during this interval
					// keeps the session alive.
					loggedIn = false;
					sendingQueue.add(new CommandToSend(0, null));
					Thread.sleep(5000);
				} catch (InterruptedException ex) {
					log.warn("Got interrupted while waiting for keepAlive packet.  Normal when disconnecting.");
					break;
				}
				
				// Was the KX still there after 5 seconds?
				// Get the status of connection to KX
				if (!loggedIn) {
					// Update the GUI so we display we're not connected, with no tally lit until the
					// frame pushes them again after the next login
					guiStatusModel.gotDisconnected(true);
					guiStatusModel.setAllButtonToDisabled();
					break;
				}
			}
			
			log.info("Not connected to the KX.");
			
			// Runs at the end of every session, so the outer loop always reconnects with fresh
			// threads while sessionActive is true.
			stop();
			// A refused login is tried again only after a pause, so its message stays readable.
			try {
				Thread.sleep(CONNECTION_REFUSED_TIMEOUT);
			} catch (InterruptedException e) {
			}
		} // end of while-loop
		
		log.info("Session Thread is ending.");
	}
	
	private byte[] buildLoginData(){
		
		// 46 is only the initial capacity; the stream grows for longer passwords.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(46);
		
		// Room name length is 0x10 (16)
		bos.write(0x10);
		
		byte[] roomData = new byte[16];
		
		// Prepare the room name, cut to the 16 byte field
		byte[] roomNameBytes = settings.get("Room").getBytes();
		// Names longer than 16 bytes are truncated; shorter ones are padded with zero bytes
		// because the array starts zeroed.
		for (int i = 0; i < Math.min(roomNameBytes.length, roomData.length); i++){
			roomData[i] = roomNameBytes[i];
		}
		
		// add Room name to bos stream
		bos.write(roomData, 0, roomData.length);
		
		// Position name length is 0x10 (16)
		bos.write(0x10);
		
		byte[] positionData = new byte[16];
		
		// Prepare the position name (user), cut to the 16 byte field
		byte[] positionBytes = settings.get("User").getBytes();
		for (int i = 0; i < Math.min(positionBytes.length, positionData.length); i++){
			positionData[i] = positionBytes[i];
		}
		
		// add the position name to the bos stream
		bos.write(positionData, 0, positionData.length);
		
		// write the user password bytes
		byte[] password = settings.get("Password").getBytes();
		// The password has no length prefix or padding, so it takes whatever bytes remain at the
		// end of the body.
		bos.write(password, 0, password.length);
		
		// return the byte array that we'll use as the body in the login command
		return bos.toByteArray();
	}
	
	/**
	 * Can be called more than once per loop pass; the null checks keep repeat calls harmless.
	 */
	public void stop(){
		log.info("Stopping the receiving and sending threads.");
		
		// Interrupt the sending thread
		if (sendingThread != null) sendingThread.interrupt();
		
		if (srt != null) srt.stop();
		
		receivingThread = null;
		sendingThread = null;
		srt = null;
		sst = null;
		guiStatusModel.setConnectedToKX(false);
		
		if (socket != null) {
			try { 
				// socket is cleared only when close succeeds.
				socket.close();
				socket = null;
			} 
			catch (IOException ex1) {
				log.log(Level.ERROR, "IOException while closing socket", ex1);
			}
		}
	}
	
	public void setSessionActive(boolean active) {
		log.debug("Setting 'loggedIn' and 'sessionActive' to: " + active);
		loggedIn = active;
		// Clearing loggedIn ends the keep-alive loop at its next check, and clearing sessionActive
		// stops reconnecting.
		sessionActive = active;
	}
}
