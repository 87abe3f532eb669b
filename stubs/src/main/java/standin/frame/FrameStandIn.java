/*
 * Stand-in for the multiviewer frame that RCP2 (009_rcp2) drives. A plain program on 127.0.0.1 that
 * answers what the RCP2 client speaks: the RCP session (TCP 5120: login, keep-alive, display text,
 * button states), the text gateway (TCP 13000: openID, layout list, current layout, load layout, fire
 * action, parameter info) and the user and room queries (UDP 5121, unicast: RCP2 reaches it through an
 * enabled IPADDRESSn; the multicast room discovery shares RCP2's own UDP port 5120 and is not answered).
 * It knows two rooms with fixed users and PINs (Room1: Admin without PIN, Operator 1234; Room2: Admin)
 * and four layouts, and echoes every key and button it gets on the LCD.
 * For MEdit it also makes any room/layout it is sent current and acknowledges it, without reading its
 * database, answers the gateway's system name and frame model (an FR7, model id 2) and runs the frame's
 * calibration server (TCP 13100: per message one byte kind; kind 1: key, value, unit; kind 2: card,
 * length, pcode bytes; each answered by the byte 0). The frame's database is the local PostgreSQL,
 * prepared as README "MEdit with a frame" says.
 *
 *   java standin.frame.FrameStandIn [sessionPort gatewayPort queryPort calibrationPort]
 */
package standin.frame;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrameStandIn {

	/** room -> user -> PIN */
	private static final Map<String, Map<String, String>> ROOMS = new LinkedHashMap<>();
	static {
		Map<String, String> room1 = new LinkedHashMap<>();
		room1.put("Admin", "");
		room1.put("Operator", "1234");
		ROOMS.put("Room1", room1);
		ROOMS.put("Room2", Collections.singletonMap("Admin", ""));
	}

	private static final String SOFTWARE_VERSION = "7.80";
	private static final String SYSTEM_NAME = "Frame1";
	/** system property -> value, read through the gateway's parameter "systemProperty" */
	private static final Map<String, String> SYSTEM_PROPERTIES = Collections.singletonMap(
			"com.briberia.monako.konnector.FrameModelId", "2");
	private static final int MOUSE_PORT = 5122;

	private final InetAddress address = InetAddress.getLoopbackAddress();
	private final ServerSocket sessionServer;
	private final ServerSocket gatewayServer;
	private final DatagramSocket querySocket;
	private final ServerSocket calibrationServer;
	private final List<String> layouts = List.of("Grid4", "Grid9", "Quad", "Single");
	private volatile String currentLayout = "Grid4";
	private final Map<Integer, Integer> buttonStates = new HashMap<>();
	/** One line for each command received, in order. */
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());

	public FrameStandIn(int sessionPort, int gatewayPort, int queryPort) throws IOException {
		this(sessionPort, gatewayPort, queryPort, 0);
	}

	public FrameStandIn(int sessionPort, int gatewayPort, int queryPort, int calibrationPort) throws IOException {
		sessionServer = new ServerSocket(sessionPort, 5, address);
		gatewayServer = new ServerSocket(gatewayPort, 5, address);
		querySocket = new DatagramSocket(queryPort, address);
		calibrationServer = new ServerSocket(calibrationPort, 5, address);
		buttonStates.put(0x01, 1);
		startThread("session", () -> accept(sessionServer, true));
		startThread("gateway", () -> accept(gatewayServer, false));
		startThread("query", this::answerQueries);
		startThread("calibration", this::acceptCalibrations);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int[] ports = { 5120, 13000, 5121, 13100 };
		for (int i = 0; i < args.length && i < 4; i++) {
			ports[i] = Integer.parseInt(args[i]);
		}
		FrameStandIn frame = new FrameStandIn(ports[0], ports[1], ports[2], ports[3]);
		System.out.println("Frame stand-in on 127.0.0.1: session TCP " + frame.getSessionPort() + ", gateway TCP "
				+ frame.getGatewayPort() + ", queries UDP " + frame.getQueryPort() + ", calibration TCP "
				+ frame.getCalibrationPort());
		Thread.currentThread().join();
	}

	public int getSessionPort() {
		return sessionServer.getLocalPort();
	}

	public int getGatewayPort() {
		return gatewayServer.getLocalPort();
	}

	public int getQueryPort() {
		return querySocket.getLocalPort();
	}

	public int getCalibrationPort() {
		return calibrationServer.getLocalPort();
	}

	public List<String> getReceived() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	public String getCurrentLayout() {
		return currentLayout;
	}

	public void close() throws IOException {
		sessionServer.close();
		gatewayServer.close();
		querySocket.close();
		calibrationServer.close();
	}

	private void log(String line) {
		received.add(line);
		System.out.println(line);
	}

	private static void startThread(String name, Runnable r) {
		Thread t = new Thread(r, "frame " + name);
		t.setDaemon(true);
		t.start();
	}

	private void accept(ServerSocket server, boolean session) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				startThread(session ? "session client" : "gateway client", () -> {
					try (s) {
						if (session) {
							serveSession(s);
						} else {
							serveGateway(s);
						}
					} catch (IOException e) {
						// the client went away
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	// ---- RCP session: 0x03 0x01 countHi countLo [opHi opLo data...] ----

	private void serveSession(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		while (true) {
			if (in.readUnsignedByte() != 0x03 || in.readUnsignedByte() != 0x01) {
				continue;
			}
			int count = in.readUnsignedShort();
			if (count == 0) {
				send(out, -1, new byte[0]);
				continue;
			}
			int opcode = in.readUnsignedShort();
			byte[] data = new byte[count - 2];
			in.readFully(data);
			if (opcode == 0x2002) {
				login(out, data);
			} else if (opcode == 0x2005) {
				StringBuilder keys = new StringBuilder();
				for (int i = 4; i < 10; i++) {
					keys.append(String.format("%02X", data[i]));
				}
				log("keys modifier=" + String.format("%02X", data[2]) + " keys=" + keys);
				display(out, "KEYS " + String.format("%02X", data[2]), keys.toString());
			} else if (opcode == 0x2006) {
				int code = ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
				int state;
				synchronized (buttonStates) {
					state = buttonStates.getOrDefault(code, 0) == 0 ? 1 : 0;
					buttonStates.put(code, state);
				}
				log("button " + String.format("0x%04X", code) + " -> " + state);
				buttonState(out, code, state);
				display(out, String.format("BUTTON 0x%02X", code), state == 1 ? "ON" : "OFF");
			} else {
				log("unknown opcode " + Integer.toHexString(opcode));
			}
		}
	}

	private void login(OutputStream out, byte[] data) throws IOException {
		String room = field(data, 1, 16);
		String user = field(data, 18, 16);
		String password = new String(data, 34, data.length - 34, StandardCharsets.ISO_8859_1);
		Map<String, String> users = ROOMS.get(room);
		int result;
		if (users == null) {
			result = 1;
		} else if (!users.containsKey(user)) {
			result = 2;
		} else if (!password.equals(encodePin(users.get(user)))) {
			result = 3;
		} else {
			result = 0;
		}
		log("login room=" + room + " user=" + user + " -> " + result);
		send(out, 0x2102, new byte[] { (byte) result, (byte) (MOUSE_PORT >> 8), (byte) MOUSE_PORT });
		if (result == 0) {
			display(out, room, user);
			synchronized (buttonStates) {
				for (Map.Entry<Integer, Integer> e : buttonStates.entrySet()) {
					buttonState(out, e.getKey(), e.getValue());
				}
			}
		}
	}

	/** The password RCP2 sends: Base64 of the PIN zero-padded to 9 bytes. */
	private static String encodePin(String pin) {
		byte[] bytes = new byte[9];
		System.arraycopy(pin.getBytes(StandardCharsets.ISO_8859_1), 0, bytes, 0, pin.length());
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static String field(byte[] data, int from, int length) {
		return new String(data, from, length, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
	}

	private void buttonState(OutputStream out, int code, int state) throws IOException {
		send(out, 0x2007, new byte[] { (byte) (code >> 8), (byte) code, (byte) state });
	}

	/** Two LCD lines: line 1 in characters 0-14, line 2 from character 16, NUL-padded. */
	private void display(OutputStream out, String line1, String line2) throws IOException {
		byte[] data = new byte[33];
		byte[] l1 = line1.getBytes(StandardCharsets.ISO_8859_1);
		byte[] l2 = line2.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(l1, 0, data, 1, Math.min(15, l1.length));
		System.arraycopy(l2, 0, data, 17, Math.min(15, l2.length));
		send(out, 0x2310, data);
	}

	private static synchronized void send(OutputStream out, int opcode, byte[] data) throws IOException {
		int count = opcode < 0 ? 0 : data.length + 2;
		byte[] packet = new byte[4 + count];
		packet[0] = 0x03;
		packet[1] = 0x01;
		packet[2] = (byte) (count >> 8);
		packet[3] = (byte) count;
		if (opcode >= 0) {
			packet[4] = (byte) (opcode >> 8);
			packet[5] = (byte) opcode;
			System.arraycopy(data, 0, packet, 6, data.length);
		}
		out.write(packet);
		out.flush();
	}

	// ---- Gateway: one text command a line, each reply in one write ----

	private void serveGateway(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		OutputStream out = s.getOutputStream();
		String line;
		while ((line = in.readLine()) != null) {
			String reply;
			if (line.startsWith("<openID>")) {
				String room = line.replace("<openID>", "").replace("</openID>", "");
				log("gateway openID " + room);
				// an empty ID opens a session that is bound to no room
				reply = room.isEmpty() || ROOMS.containsKey(room) ? "<ack/>" : "<nack/>";
			} else if (line.equals("<getKLayoutList/>")) {
				StringBuilder list = new StringBuilder();
				for (String layout : layouts) {
					list.append(list.length() == 0 ? "" : " ").append(layout).append(".kg2");
				}
				reply = "<kLayoutList>" + list + "</kLayoutList>";
			} else if (line.equals("<getKCurrentLayout/>")) {
				reply = "<kCurrentLayout>name=\"" + currentLayout + ".kg2\"</kCurrentLayout>";
			} else if (line.equals("<getParameterInfo>get key=\"softwareVersion\"</getParameterInfo>")) {
				reply = "<kParameterInfo>softwareVersion=\"" + SOFTWARE_VERSION + "\"</kParameterInfo>";
			} else if (line.equals("<getParameterInfo>get key=\"systemName\"</getParameterInfo>")) {
				log("gateway parameter systemName");
				reply = "<kParameterInfo>systemName=\"" + SYSTEM_NAME + "\"</kParameterInfo>";
			} else if (line.startsWith("<getParameterInfo>get key=\"systemProperty\" arg1=\"")) {
				String property = line.replace("<getParameterInfo>get key=\"systemProperty\" arg1=\"", "")
						.replace("\"</getParameterInfo>", "");
				log("gateway parameter " + property);
				reply = "<kParameterInfo>" + property + "=\"" + SYSTEM_PROPERTIES.get(property) + "\"</kParameterInfo>";
			} else if (line.startsWith("<setKCurrentLayout>set ")) {
				String layout = line.replace("<setKCurrentLayout>set ", "").replace("</setKCurrentLayout>", "");
				if (layouts.contains(layout)) {
					currentLayout = layout;
					reply = "<ack/>";
				} else {
					reply = "<nack/>";
				}
				log("gateway load layout " + layout);
			} else if (line.startsWith("<setKCurrentLayout>") && line.indexOf('/') > 0 && !line.startsWith("<setKCurrentLayout> ")) {
				// MEdit loads a layout of the frame's database by room and layout name
				String layout = line.replace("<setKCurrentLayout>", "").replace("</setKCurrentLayout>", "");
				currentLayout = layout;
				reply = "<ack/>";
				log("gateway load layout " + layout);
			} else if (line.startsWith("<setKFireAction>set name=\"")) {
				log("gateway fire action " + line.replace("<setKFireAction>set name=\"", "").replace("\"</setKFireAction>", ""));
				reply = "<ack/>";
			} else {
				log("gateway unknown " + line);
				reply = "<nack/>";
			}
			out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	// ---- Calibration server: each calibration message is answered by the byte 0 ----

	private void acceptCalibrations() {
		while (!calibrationServer.isClosed()) {
			try {
				Socket s = calibrationServer.accept();
				log("calibration client connected");
				startThread("calibration client", () -> {
					try (s) {
						DataInputStream in = new DataInputStream(s.getInputStream());
						OutputStream out = s.getOutputStream();
						while (true) {
							int kind = in.readByte();
							if (kind == 1) {
								log("calibrate " + in.readUTF() + " = " + in.readDouble() + " " + in.readUTF());
							} else if (kind == 2) {
								String card = in.readUTF();
								byte[] pcode = new byte[in.readInt()];
								in.readFully(pcode);
								log("calibrate pcode of " + pcode.length + " bytes for " + card);
							} else {
								log("calibration unknown kind " + kind);
								return;
							}
							out.write(0);
							out.flush();
						}
					} catch (IOException e) {
						// the client went away
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	// ---- UDP: user query 0x2011 -> 0x2111, room query 0x2001 -> 0x2101 ----

	private void answerQueries() {
		byte[] buffer = new byte[512];
		while (!querySocket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buffer, buffer.length);
				querySocket.receive(p);
				if (p.getLength() < 6 || buffer[0] != 0x03 || buffer[4] != 0x20) {
					continue;
				}
				byte[] reply;
				if (buffer[5] == 0x11 && p.getLength() >= 24) {
					String room = field(buffer, 8, 16);
					log("user query " + room);
					List<String> users = new ArrayList<>(ROOMS.getOrDefault(room, Collections.emptyMap()).keySet());
					reply = new byte[6 + 16 * users.size()];
					for (int i = 0; i < users.size(); i++) {
						byte[] name = users.get(i).getBytes(StandardCharsets.ISO_8859_1);
						System.arraycopy(name, 0, reply, 6 + 16 * i, Math.min(16, name.length));
					}
					reply[5] = 0x11;
				} else if (buffer[5] == 0x01) {
					log("room query");
					reply = new byte[6 + 20 * ROOMS.size() + 2];
					int i = 6;
					for (String room : ROOMS.keySet()) {
						System.arraycopy(address.getAddress(), 0, reply, i, 4);
						byte[] name = room.getBytes(StandardCharsets.ISO_8859_1);
						System.arraycopy(name, 0, reply, i + 4, Math.min(16, name.length));
						i += 20;
					}
					// the packet id: the same list always gets the same id
					reply[i] = 0x12;
					reply[i + 1] = 0x34;
					reply[5] = 0x01;
				} else {
					continue;
				}
				reply[0] = 0x03;
				reply[1] = 0x01;
				reply[2] = (byte) ((reply.length - 4) >> 8);
				reply[3] = (byte) (reply.length - 4);
				reply[4] = 0x21;
				querySocket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}
}
