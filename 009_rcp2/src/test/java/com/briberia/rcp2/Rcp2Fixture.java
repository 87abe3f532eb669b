package com.briberia.rcp2;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;

import standin.frame.FrameStandIn;

/**
 * Starts RCP2 through Main with a settings file pointing at an in-process frame stand-in on free
 * 127.0.0.1 ports, and drives the window with posted key events and button clicks.
 */
class Rcp2Fixture {

	static File home;
	static FrameStandIn frame;

	/** Writes RCP2.config into a fresh folder used as user.home, then runs Main. */
	static JFrame startMain(File folder, String... settings) throws Exception {
		if (frame == null) {
			frame = new FrameStandIn(0, 0, 0);
		}
		home = folder;
		// Port 0 lets the system pick a free UDP port, and closing the socket leaves that port for
		// RCP2 to bind as LocalQueryPort.
		DatagramSocket free = new DatagramSocket(0);
		int localQueryPort = free.getLocalPort();
		free.close();
		FileWriter w = new FileWriter(new File(folder, "RCP2.config"));
		w.write("EthernetAdapter=lo\nKaleidoIP=127.0.0.1\nRoom=Room1\nUser=Admin\nPassword=AAAAAAAAAAAA\n"
				+ "IPADDRESS1=127.000.000.001\nENABLEIP1=ENABLED\nRoomQueryGroup=127.0.0.1\nLoggingLevel=WARN\n"
				+ "KaleidoPort=" + frame.getSessionPort() + "\nGatewayPort=" + frame.getGatewayPort() + "\nQueryPort="
				+ frame.getQueryPort() + "\nLocalQueryPort=" + localQueryPort + "\n");
		// Extra settings are written after the fixed ones, one key=value line each.
		for (String s : settings) {
			w.write(s + "\n");
		}
		w.close();
		// Main reads RCP2.config from user.home, so the file must be written and this property set
		// before Main runs. The property stays set for the rest of the JVM.
		System.setProperty("user.home", folder.getPath());
		Main.main(new String[0]);
		// Posted keys only reach a focused RCP2 window, so the start is complete only once the
		// window shows and has the focus.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Main.getJFrame() != null && Main.getJFrame().isShowing() && hasFocus();
			}
		});
		return Main.getJFrame();
	}

	/** Closes the window as its close button does and waits for its session to end. */
	static void closeMain() throws Exception {
		final JFrame window = Main.getJFrame();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Dispatching WINDOW_CLOSING on the event thread runs the window's close listeners
				// as the close button does. invokeAndWait returns only after they have run.
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The end of the session is seen only through these thread names, so they must
				// match the names RCP2 gives its threads.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getName().equals("Session Thread") || t.getName().equals("Gateway Session Thread")) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The keys go to RCP2 while its window or one of its group windows has the focus. */
	static boolean hasFocus() {
		Window focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		// Only the direct owner is checked, so a window owned by a group window does not count.
		return focused != null && (focused == Main.getJFrame() || focused.getOwner() == Main.getJFrame());
	}

	static void stopFrame() throws IOException {
		frame.close();
		frame = null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and fails the test after 10 s. An exception from the condition ends
		// the wait at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the frame stand-in has received the given line. */
	static void waitForFrame(final String line) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.getReceived().contains(line);
			}
		});
	}

	/** Waits until the LCD shows the given text (lines joined by a space). */
	static void waitForLcd(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<String>() {
					public String call() {
						// Swing components are read on the event thread.
						return find(javax.swing.JLabel.class, "LCD").getText();
					}
				}).replace("<html>", "").replace("</html>", "").replace("<br>", " ").equals(text);
			}
		});
	}

	/** Presses and releases a key on the focused RCP2 window, as the PC keyboard does. */
	static void key(int keyCode, int modifiers) throws Exception {
		post(KeyEvent.KEY_PRESSED, keyCode, modifiers);
		post(KeyEvent.KEY_RELEASED, keyCode, modifiers);
	}

	static void keys(int... keyCodes) throws Exception {
		for (int k : keyCodes) {
			key(k, 0);
		}
	}

	static void post(int id, int keyCode, int modifiers) throws Exception {
		final JFrame window = Main.getJFrame();
		if (!hasFocus()) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					window.toFront();
					window.requestFocus();
				}
			});
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return hasFocus();
				}
			});
		}
		// Posting through the system queue dispatches the event like a real key. No KEY_TYPED
		// event is sent, and the char is left undefined.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(Main.getJFrame(), id,
				System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
		// This empty task is queued after the key event, so returning means the key has been
		// handled.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** The first component of the type (and name, when given) in the main window or its group windows. */
	static <T extends Component> T find(Class<T> type, String name) {
		// The main window is searched before the windows it owns, and the first match wins.
		List<T> all = findAll(Main.getJFrame(), type);
		for (Window w : Main.getJFrame().getOwnedWindows()) {
			all.addAll(findAll(w, type));
		}
		for (T c : all) {
			if (name == null || name.equals(c.getName())) {
				return c;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + name);
	}

	static <T extends Component> T find(Container root, Class<T> type) {
		// Throws IndexOutOfBoundsException when the root holds no component of the type.
		return findAll(root, type).get(0);
	}

	/**
	 * Depth first, with each container listed before its children.
	 */
	static <T extends Component> List<T> findAll(Component c, Class<T> type) {
		List<T> all = new ArrayList<T>();
		if (type.isInstance(c)) {
			all.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				all.addAll(findAll(child, type));
			}
		}
		return all;
	}

	/**
	 * Must not be called on the event thread, where invokeAndWait throws. An exception from the
	 * task reaches the caller wrapped in InvocationTargetException.
	 */
	static <T> T onEdt(final Callable<T> task) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(task.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}
}
