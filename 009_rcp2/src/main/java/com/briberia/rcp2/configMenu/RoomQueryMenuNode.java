/*
 * Finds rooms over UDP and lets the user pick one from the keypad, writing the choice into the
 * shared settings map. The first Enter starts run on a background thread, which sends the query
 * packets and collects replies into a name-sorted map until a receive times out. It then shows the
 * first room and fires updateText to the listeners. Later key presses scroll that map, save the
 * shown room, or reset through cleanUp. The second line of nodeName always carries the status or
 * the current room.
 */
package com.briberia.rcp2.configMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RoomQueryMenuNode extends ConfigMenuNode implements Runnable{
	
	private static Logger log = Logger.getLogger(RoomQueryMenuNode.class);
	
	private HashMap<String, String> settings;
	private Vector<InetSocketAddress> addresses = new Vector<InetSocketAddress>();
	/**
	 * Query payload, sent unchanged to every destination.
	 */
	private byte[] data = {(byte) 0x03, (byte) 0x01, 0, (byte) 0x03, (byte) 0x20, (byte) 0x01, (byte) 0x10};
	/**
	 * Null until a query runs; the TreeMap keeps names sorted, so lowerKey and higherKey scroll
	 * alphabetically, and a repeated room name keeps only the last address received.
	 */
	private TreeMap<String, InetAddress> roomList = null;
	/**
	 * Receive timeout in milliseconds; the first gap this long with no reply ends collection.
	 */
	private final int ROOM_QUERY_TIMEOUT = 1500;
	private String currentKey = null;
	/**
	 * True until a query has finished; run sets it false, cleanUp sets it true again, and it
	 * decides whether the keys act on the room list.
	 */
	private boolean firstAccess = true;
	private Thread roomQueryThread;

	/**
	 * Fills the parent's fields directly; the settings map is shared with the caller, so saves
	 * land in it.
	 */
	public RoomQueryMenuNode(String name, boolean allowsChildren, ConfigMenuAction enterAction, ConfigMenuAction escAction, HashMap<String, String> settings) {
		this.nodeName = name;
		this.allowsChildren = allowsChildren;
		this.enterActionName = enterAction;
		this.escActionName = escAction;
		this.children = new Vector<>();
		this.settings = settings;
	}
	
	@Override
	public void enterAction() {
		// A second Enter while the thread is still running is ignored, so only one query runs at a
		// time.
		if (firstAccess) {
			if (roomQueryThread != null && roomQueryThread.isAlive()) return;
			roomQueryThread = new Thread(this);
			roomQueryThread.setName("RoomQueryThread");
			roomQueryThread.start();
			this.nodeName = "ROOM SELECTION\nQuerying rooms...";
		} else {	// !firstAccess (roomList already exists)
			if (currentKey == null) {	// No rooms found; reset for the next query.
				cleanUp();
				return;
			}
			// Saves the shown room and its address, blanks User and Password, then resets so the
			// next Enter queries again.
			settings.put("Room", currentKey);
			settings.put("KaleidoIP", roomList.get(currentKey).getHostAddress());
			settings.put("User", "");
			settings.put("Password", "");
			cleanUp();
		}
	}
	
	@Override
	public void escAction() {
		// A null thread (no query ever started) takes the else branch and leaves through the
		// parent action.
		if (roomQueryThread != null && !roomQueryThread.isAlive()) {	// roomQueryThread completed.
			if (!firstAccess) {					// User escapes before selecting a room (query has run).
				cleanUp();		
			} else {							// User escapes before query has run.
				super.escAction();				
			}
		} else {	// Still querying rooms, escape out.
			super.escAction();
		}
	}
	
	@Override
	public ConfigMenuNode upAction(ConfigMenuNode menuLevel, ConfigMenuNode selectedNode) {
		// At the first key lowerKey returns null and currentKey stays put, so scrolling does not
		// wrap: with A, B, C showing A, up keeps A.
		if (!firstAccess && roomList.size()>0) {
			String newKey = roomList.lowerKey(currentKey);
			if (newKey != null) currentKey = newKey;
			
			// The pattern replaces from the newline to the end of that line, so "ROOM
			// SELECTION\nQuerying rooms..." becomes "ROOM SELECTION\nLab"; quoteReplacement keeps
			// a $ or \ in a name literal.
			this.nodeName = this.nodeName.replaceFirst("\\n.*", "\n" + Matcher.quoteReplacement(currentKey));
			return selectedNode;
		} else {
			return super.upAction(menuLevel, selectedNode);
		} 
	}
	
	
	
	@Override
	public ConfigMenuNode downAction(ConfigMenuNode menuLevel, ConfigMenuNode selectedNode) {
		// Mirror of upAction; at the last key higherKey returns null and the selection stays.
		if (!firstAccess && roomList.size()>0) {
			String newKey = roomList.higherKey(currentKey);
			if (newKey != null) currentKey = newKey;
			
			this.nodeName = this.nodeName.replaceFirst("\\n.*", "\n" + Matcher.quoteReplacement(currentKey));
			return selectedNode;
		}  else if(!firstAccess && roomList.size()==0) {	// No rooms found.  Clean up and scroll down.
			cleanUp();
			return super.downAction(menuLevel, selectedNode);
		}
		else {
			return super.downAction(menuLevel, selectedNode);
		} 
	}
	
	/**
	 * Restores the state from before any query, including the menu heading.
	 */
	private void cleanUp() {
		this.nodeName = "Configuration\nROOM SELECTION";
		roomList = null;
		addresses.clear();
		currentKey = null;
		firstAccess = true;
	}

	@Override
	public void run() {
		// A fresh map for each run, so rooms from an earlier query never carry over.
		roomList = new TreeMap<String, InetAddress>();
		
		try {
			// If the adapter has no IPv4 address, the loop ends on the last address it lists.
			NetworkInterface nif = NetworkInterface.getByName(settings.get("EthernetAdapter"));
			Enumeration<InetAddress> nifAddresses = nif.getInetAddresses();
			InetAddress nifAddress = nifAddresses.nextElement();
			// The replies carry IPv4 addresses, so the first IPv4 address of the adapter is used.
			while (!(nifAddress instanceof Inet4Address) && nifAddresses.hasMoreElements()) nifAddress = nifAddresses.nextElement();
			int queryPort = Integer.parseInt(settings.getOrDefault("QueryPort", "5121"));
			// Binds local port 5120 (or LocalQueryPort) on that address; a second run while the
			// socket is open fails with SocketException.
			DatagramSocket socket = new DatagramSocket(Integer.parseInt(settings.getOrDefault("LocalQueryPort", "5120")), nifAddress);
			socket.setSoTimeout(ROOM_QUERY_TIMEOUT);              
			try {
				// Sends one multicast query on port 5120 (to RoomQueryGroup when set) plus one
				// unicast query on port 5121 (or QueryPort) for each enabled IP.
				addresses.add(new InetSocketAddress(InetAddress.getByName(settings.getOrDefault("RoomQueryGroup", "230.8.8.9")), 5120));
				// Only IPs whose enable value is exactly "ENABLED" are queried; an
				// UnknownHostException stops adding the rest, but those already added are still
				// sent.
				if (settings.get("ENABLEIP1").equals("ENABLED")) {
					addresses.add(new InetSocketAddress(InetAddress.getByName(settings.get("IPADDRESS1")), queryPort));
				}
				if (settings.get("ENABLEIP2").equals("ENABLED")) {
					addresses.add(new InetSocketAddress(InetAddress.getByName(settings.get("IPADDRESS2")), queryPort));
				}
				if (settings.get("ENABLEIP3").equals("ENABLED")) {
					addresses.add(new InetSocketAddress(InetAddress.getByName(settings.get("IPADDRESS3")), queryPort));
				}
			} catch (UnknownHostException ex) {
				log.log(Level.ERROR, "Unknown host exception while querying rooms", ex);
			}
			
			// A failed send is logged and the remaining destinations are still tried.
			for (InetSocketAddress a: addresses) {
				try {
					log.debug("Sending a room query packet to: " + a.getAddress().getHostAddress());
					socket.send(new DatagramPacket(data, data.length, a));
				} catch (IOException ex) {
					log.log(Level.ERROR, "IOException while sending a room query packet.", ex);			
				}
			}
			// Emptied here so the next run starts with no destinations.
			addresses.clear();
			
			byte[] byteBuffer = new byte[512];
			DatagramPacket p = new DatagramPacket(byteBuffer, byteBuffer.length);
			Vector<Integer> crc = new Vector<Integer>();
			InetAddress roomIpAddress;
			while (true) {
				try {
					socket.receive(p);
					byte[] packetData = p.getData();
					int packetDataLength = p.getLength();
					log.debug("Received a room list packet of: " + packetDataLength + " bytes.");
					// A packet under two bytes has no trailer to check and is skipped.
					if (packetDataLength < 2) {
						continue;
					}

					// Skip packets already received (identified by their trailing two bytes).
					Integer packetCRC = (packetData[packetDataLength-2] << 8) + packetData[packetDataLength-1];
					// The trailer bytes are sign-extended, so 0x00, 0xFF gives -1 and 0x12, 0x34
					// gives 4660; a repeated trailer drops the whole packet.
					if (!crc.contains(packetCRC)) {
						crc.add(packetCRC);
						roomIpAddress = null;
						// Each room entry: 4 bytes IP address followed by a 16 byte name.
						for (int i=6; i+20 <= packetDataLength-2; i += 20) {
							// Entries start at offset 6 and must end two bytes before the trailer:
							// a 48-byte packet gives i=6 and i=26, two rooms.
							byte[] rawIpAddress = Arrays.copyOfRange(packetData, i, i+4);
							try {
								roomIpAddress = InetAddress.getByAddress(rawIpAddress);
							} catch (UnknownHostException e) {
								log.error("Invalid IP address returned by the Kaleido: " + roomIpAddress.toString());
							}
							// trim strips padding such as spaces and NUL bytes from the fixed
							// 16-byte name.
							String roomName = new String(packetData, i+4, 16);
							roomName = roomName.trim();
							roomList.put(roomName, roomIpAddress);
						}
					}
				} catch (SocketTimeoutException ex) {
					// A timeout is the normal end of collection, not a failure.
					log.log(Level.DEBUG, "No more Room packets.", ex);
					socket.close();
					break;
				} catch (IOException ex) {
					log.log(Level.ERROR, "IOException while receiving a room packet.", ex);				
					socket.close();
					break;
				}
			}
	
			socket.close();
		} catch (SocketException ex) {
			// A bind failure lands here and leaves the map empty, so "No Rooms found." is shown.
			log.log(Level.ERROR, "Socket Exception while querying rooms.", ex);
		}
	
		// With no rooms, currentKey stays null, so the next Enter only resets the node.
		if (roomList.size()<1) {
			this.nodeName = this.nodeName.replaceFirst("\\n.*", "\n" + "No Rooms found.");
			firstAccess = false;
			triggerTextUpdate();
			return;
		} else {
			currentKey = roomList.firstKey();
			this.nodeName = this.nodeName.replaceFirst("\\n.*", "\n" + Matcher.quoteReplacement(currentKey));
			firstAccess = false;
			triggerTextUpdate();
		}
	}
	
	/**
	 * Runs on the calling thread, which is the query thread when called from run, so the listeners
	 * redraw from that thread.
	 */
	private void triggerTextUpdate() {
		log.debug("Triggering the updateText action from the RoomQueryMenuNode with text: " + this.nodeName);
		ActionEvent e = new ActionEvent(this, 0, ConfigMenuAction.updateText.toString());
		
		for (ActionListener al : this.listeners) {
			al.actionPerformed(e);
		}
	}

	/**
	 * Keypad entry while the room menu is active: Enter queries or saves, 2 and 8 scroll, Esc
	 * leaves. The listeners then get updateText to redraw.
	 */
	public void handleEvent(int keyEvent) {
		switch (keyEvent) {
		case KeyEvent.VK_ENTER:
			enterAction();
			break;
		case KeyEvent.VK_ESCAPE:
			escAction();
			break;
		case KeyEvent.VK_2:
			// Passes this as both level and selection; while rooms are shown the scroll branch
			// returns the node unchanged, and the result is not used.
			upAction(this, this);
			break;
		case KeyEvent.VK_8:
			downAction(this, this);
			break;
		default:
			return;
		}
		// Reached only for the four handled keys; any other key returns without a redraw.
		triggerTextUpdate();
	}

}
