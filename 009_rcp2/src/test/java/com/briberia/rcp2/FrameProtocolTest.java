package com.briberia.rcp2;

import static com.briberia.rcp2.Rcp2Fixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.frame.FrameStandIn;

/**
 * The rules of the frame protocols that RCP2 rests on: packet parsing of the RCP session, the
 * gateway handshake and the user query's empty answer.
 */
public class FrameProtocolTest {

	private static FrameStandIn frame;
	private final GuiStatusModel model = GuiStatusModel.getInstance();

	@BeforeClass
	public static void startFrame() throws Exception {
		frame = new FrameStandIn(0, 0, 0);
	}

	@AfterClass
	public static void stopFrame() throws Exception {
		frame.close();
	}

	@Test
	public void readsTheSessionPacketsAndSkipsWhatIsInvalid() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		Socket kx = server.accept();
		Thread receiving = new Thread(new SessionReceivingThread(client, new Object()));
		receiving.start();
		OutputStream out = kx.getOutputStream();
		SessionThread.loggedIn = false;

		// stray bytes, a keep-alive before access was granted, a count of 2 and a too short button state
		out.write(new byte[] { 0x55, 0x03, 0x01, 0x00, 0x00, 0x03, 0x01, 0x00, 0x02, 0x03, 0x01, 0x00, 0x04, 0x20, 0x07, 0x07, 0x77 });
		// login granted, mouse port 0x1234
		out.write(new byte[] { 0x03, 0x01, 0x00, 0x05, 0x21, 0x02, 0x00, 0x12, 0x34 });
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.getPortNumber() == 0x1234;
			}
		});
		assertTrue(model.isConnectedToKX());
		assertFalse(SessionThread.loggedIn);
		assertEquals(0x1234, model.getPortNumber());
		assertEquals("Access granted", model.getScreenText());

		// a display message: line 1 is characters 0-14, line 2 runs from 16 to the last NUL
		byte[] text = ("x" + "FIRST LINE 1234X" + "second\0\0").getBytes("ISO-8859-1");
		byte[] display = new byte[6 + text.length];
		System.arraycopy(new byte[] { 0x03, 0x01, 0x00, (byte) (2 + text.length), 0x23, 0x10 }, 0, display, 0, 6);
		System.arraycopy(text, 0, display, 6, text.length);
		out.write(display);
		// a button state, then a keep-alive, which now counts
		out.write(new byte[] { 0x03, 0x01, 0x00, 0x05, 0x20, 0x07, 0x00, 0x09, 0x01, 0x03, 0x01, 0x00, 0x00 });
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SessionThread.loggedIn;
			}
		});
		assertEquals("FIRST LINE 1234\nsecond", model.getScreenText());
		assertEquals(Integer.valueOf(1), model.getAllButtonStates().get(9));
		assertFalse(model.getAllButtonStates().containsKey(0x777));

		kx.close();
		receiving.join(5000);
		client.close();
		server.close();
		model.setConnectedToKX(false);
		model.clearButtonState(9);
	}

	@Test
	public void opensTheGatewayForTheRoomAfterTheBackslashAndStopsForGoodWhenRefused() throws Exception {
		HashMap<String, String> settings = settings("Site\\Room2");
		GatewaySession gateway = new GatewaySession(settings);
		Thread running = new Thread(gateway);
		running.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.getLayoutList().equals(Arrays.asList("", "Grid4", "Grid9", "Quad", "Single"));
			}
		});
		gateway.stopSessionThread();
		running.join(5000);
		assertTrue(frame.getReceived().contains("gateway openID Room2"));

		Thread refused = new Thread(new GatewaySession(settings("Room9")));
		refused.start();
		refused.join(5000);
		assertFalse(refused.isAlive());
		assertTrue(frame.getReceived().contains("gateway openID Room9"));
		assertTrue(model.getLayoutList().isEmpty());
	}

	@Test
	public void pollsAgainWhenTheFrameClosesTheGatewayAndComesBack() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		GatewaySession gateway = startGateway(server);
		// the frame closes the connection after the first poll, then takes the next one
		for (int i = 0; i < 2; i++) {
			Socket kx = server.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(kx.getInputStream(), "UTF-8"));
			assertEquals("<openID>Room1</openID>", in.readLine());
			kx.getOutputStream().write("<ack/>\n".getBytes("UTF-8"));
			assertEquals("<getKLayoutList/>", in.readLine());
			kx.close();
		}
		server.close();
		gateway.stopSessionThread();
	}

	@Test
	public void leavesTheUserMenuWhenTheRoomHasNoUsers() throws Exception {
		RoomUserQueryMenu menu = new RoomUserQueryMenu(settings("Room9"));
		model.setLoginMenuActive(true);
		Thread query = new Thread(menu);
		query.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.getScreenText().equals("No users received.\nCheck room name.");
			}
		});
		query.join(5000);
		assertFalse(model.isLoginMenuActive());
	}

	@Test
	public void announcesEachChangeWhenTheSessionAndTheGatewaySetTheModelAtOnce() throws Exception {
		final int[] announced = new int[2];
		Observer counter = new Observer() {
			public synchronized void update(Observable o, Object arg) {
				announced[GuiStatusModel.PORT_NUMBER_CHANGED.equals(arg) ? 0 : 1]++;
			}
		};
		final int port = model.getPortNumber();
		final String version = model.getKaleidoSoftwareVersion();
		model.addObserver(counter);
		Thread gateway = new Thread() {
			public void run() {
				for (int i = 0; i < 20000; i++) {
					model.setKaleidoSoftwareVersion(version);
				}
			}
		};
		gateway.start();
		for (int i = 0; i < 20000; i++) {
			model.setPortNumber(port);
		}
		gateway.join();
		model.deleteObserver(counter);
		synchronized (counter) {
			assertEquals("[20000, 20000]", Arrays.toString(announced));
		}
	}

	/** Starts a Room1 gateway session that polls the given server, which stands for the frame. */
	private static GatewaySession startGateway(ServerSocket server) throws Exception {
		server.setSoTimeout(10000);
		HashMap<String, String> settings = settings("Room1");
		settings.put("GatewayPort", String.valueOf(server.getLocalPort()));
		GatewaySession gateway = new GatewaySession(settings);
		new Thread(gateway).start();
		return gateway;
	}

	private static HashMap<String, String> settings(String room) throws Exception {
		DatagramSocket free = new DatagramSocket(0);
		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put("Room", room);
		settings.put("KaleidoIP", "127.0.0.1");
		settings.put("EthernetAdapterAddress", "127.0.0.1");
		settings.put("GatewayPort", String.valueOf(frame.getGatewayPort()));
		settings.put("QueryPort", String.valueOf(frame.getQueryPort()));
		settings.put("LocalQueryPort", String.valueOf(free.getLocalPort()));
		free.close();
		return settings;
	}

	@Test
	public void keepsPollingWhenTheFrameRefusesTheLayoutQueries() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		GatewaySession gateway = startGateway(server);
		Socket kx = server.accept();
		kx.setSoTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(kx.getInputStream(), "UTF-8"));
		assertEquals("<openID>Room1</openID>", in.readLine());
		kx.getOutputStream().write("<ack/>\n".getBytes("UTF-8"));
		// the frame refuses the layout list, the current layout and the version, then the next layout list
		for (String query : new String[] { "<getKLayoutList/>", "<getKCurrentLayout/>",
				"<getParameterInfo>get key=\"softwareVersion\"</getParameterInfo>", "<getKLayoutList/>" }) {
			assertEquals(query, in.readLine());
			kx.getOutputStream().write("<nack/>\n".getBytes("UTF-8"));
		}
		assertEquals("<getKCurrentLayout/>", in.readLine());
		assertFalse(model.getCurrentLayout().contains("nack"));
		assertFalse(model.getKaleidoSoftwareVersion().contains("nack"));
		gateway.stopSessionThread();
		kx.close();
		server.close();
	}

	@Test
	public void queriesTheRoomsAgainAfterEnterOnNoRoomsFound() throws Exception {
		HashMap<String, String> settings = settings("Room1");
		settings.put("EthernetAdapter", "lo");
		settings.put("RoomQueryGroup", "127.0.0.1");
		settings.put("ENABLEIP1", "DISABLED");
		settings.put("ENABLEIP2", "DISABLED");
		settings.put("ENABLEIP3", "DISABLED");
		final com.briberia.rcp2.configMenu.RoomQueryMenuNode menu = new com.briberia.rcp2.configMenu.RoomQueryMenuNode(
				"Configuration\nROOM SELECTION", false, com.briberia.rcp2.configMenu.ConfigMenuAction.queryRooms,
				com.briberia.rcp2.configMenu.ConfigMenuAction.exitMenu, settings);
		menu.handleEvent(java.awt.event.KeyEvent.VK_ENTER);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return menu.toString().equals("ROOM SELECTION\nNo Rooms found.");
			}
		});
		menu.handleEvent(java.awt.event.KeyEvent.VK_ENTER);
		assertEquals("Configuration\nROOM SELECTION", menu.toString());
		assertEquals("Room1", settings.get("Room"));
	}

	@Test
	public void queriesTheUsersAgainAfterTheQueryCouldNotBeSent() throws Exception {
		HashMap<String, String> settings = settings("Room1");
		// a frame name that doesn't resolve, so the query isn't sent
		settings.put("KaleidoIP", "frame.invalid");
		new RoomUserQueryMenu(settings).run();
		settings.put("KaleidoIP", "127.0.0.1");
		model.setLoginMenuActive(true);
		Thread query = new Thread(new RoomUserQueryMenu(settings));
		query.start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.getScreenText().equals("Select User\nAdmin");
			}
		});
		query.join(5000);
		model.setLoginMenuActive(false);
	}
}
