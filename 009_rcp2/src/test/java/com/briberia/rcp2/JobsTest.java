package com.briberia.rcp2;

import static com.briberia.rcp2.Rcp2Fixture.find;
import static com.briberia.rcp2.Rcp2Fixture.frame;
import static com.briberia.rcp2.Rcp2Fixture.key;
import static com.briberia.rcp2.Rcp2Fixture.keys;
import static com.briberia.rcp2.Rcp2Fixture.onEdt;
import static com.briberia.rcp2.Rcp2Fixture.post;
import static com.briberia.rcp2.Rcp2Fixture.waitFor;
import static com.briberia.rcp2.Rcp2Fixture.waitForFrame;
import static com.briberia.rcp2.Rcp2Fixture.waitForLcd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briberia.rcp2.gui.AudioControlPanel;
import com.briberia.rcp2.gui.KaleidoFunctionPanel;
import com.briberia.rcp2.gui.RoomUserEnterEscapePanel;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * What a user does, run in order as steps on one RCP2 window started through Main against the frame stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// These settings show the action buttons and the keypad that later steps click. The steps
		// share one window, frame and settings file, and run in name order.
		Rcp2Fixture.startMain(folder.getRoot(), "Action1ControlsVisible=TRUE", "KeypadControlsVisible=TRUE");
	}

	@AfterClass
	public static void stop() throws Exception {
		Rcp2Fixture.closeMain();
		Rcp2Fixture.stopFrame();
	}

	@Test
	public void step01_logsInAndShowsTheConnection() throws Exception {
		waitForFrame("login room=Room1 user=Admin -> 0");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return status().startsWith("CONNECTED");
			}
		});
	}

	@Test
	public void step02_showsPushedTextAndButtonStates() throws Exception {
		// after the login the frame pushes its button states: layout preset 1 (code 1) is lit
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Color.ORANGE.equals(onEdt(new Callable<Color>() {
					public Color call() {
						// Button 0 is preset 1; orange means lit.
						return find(com.briberia.rcp2.gui.LayoutPresetPanel.class, null).getButton(0).getBackground();
					}
				}));
			}
		});
		// Audio button 2 sends 0x82, and the frame answers with text on the screen.
		click(find(AudioControlPanel.class, null).getButton(2));
		waitForFrame("button 0x0082 -> 1");
		waitForLcd("BUTTON 0x82 ON");
	}

	@Test
	public void step03_sendsThePcKeys() throws Exception {
		key(KeyEvent.VK_ENTER, 0);
		waitForFrame("keys modifier=00 keys=280000000000");
		key(KeyEvent.VK_A, 0);
		waitForFrame("keys modifier=00 keys=040000000000");
		// The report for A must not still hold Enter (0x28).
		assertFalse(frame.getReceived().contains("keys modifier=00 keys=280400000000"));
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK);
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK);
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_1, InputEvent.SHIFT_DOWN_MASK);
		// Shift sets modifier bit 0x02 and has no key code of its own; B is 0x05 and 1 is 0x1E, in
		// the order pressed.
		waitForFrame("keys modifier=02 keys=051E00000000");
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK);
		// Releasing B moves 1 to the first slot.
		waitForFrame("keys modifier=02 keys=1E0000000000");
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_1, 0);
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, 0);
		// Waiting for the last report keeps a late one from reaching the next step.
		waitForLastFrame("keys modifier=00 keys=000000000000");
	}

	@Test
	public void step05_sendsTheAudioFunctions() throws Exception {
		click(find(AudioControlPanel.class, null).getButton(0));
		waitForFrame("button 0x0080 -> 1");
		key(KeyEvent.VK_DOWN, 0);
		waitForFrame("button 0x0081 -> 1");
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, InputEvent.ALT_DOWN_MASK);
		// Alt stays held across M and minus through its own press and release: Alt+M sends 0x84
		// and Alt+minus sends 0x83.
		key(KeyEvent.VK_M, InputEvent.ALT_DOWN_MASK);
		key(KeyEvent.VK_MINUS, InputEvent.ALT_DOWN_MASK);
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT, 0);
		waitForFrame("button 0x0084 -> 1");
		waitForFrame("button 0x0083 -> 1");
	}

	@Test
	public void step06_sendsTheFunctionButtons() throws Exception {
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, InputEvent.ALT_DOWN_MASK);
		key(KeyEvent.VK_I, InputEvent.ALT_DOWN_MASK);
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT, 0);
		waitForFrame("button 0x0010 -> 1");
		click(find(KaleidoFunctionPanel.class, null).getButton(8));
		waitForFrame("button 0x0018 -> 1");
	}

	@Test
	public void step07_sendsTheLayoutPresets() throws Exception {
		// F3 presses preset 3, code 0x03.
		key(KeyEvent.VK_F3, 0);
		waitForFrame("button 0x0003 -> 1");
	}

	@Test
	public void step08_listsShowsAndLoadsLayouts() throws Exception {
		@SuppressWarnings("unchecked")
		final JComboBox<String> selector = find(JComboBox.class, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// Five layouts with the empty first entry; Grid4 is the frame's current
						// layout, and 7.80 is the frame version in the status.
						return selector.getItemCount() == 5 && selector.getItemAt(0).equals("")
								&& "Grid4".equals(selector.getSelectedItem());
					}
				}) && status().endsWith("frame 7.80");
			}
		});
		onEdt(new Callable<Void>() {
			public Void call() {
				// Choosing a layout in the box loads it on the frame.
				selector.setSelectedItem("Quad");
				return null;
			}
		});
		waitForFrame("gateway load layout Quad");
		assertEquals("Quad", frame.getCurrentLayout());
	}

	@Test
	public void step09_firesNamedActions() throws Exception {
		click(find(JButton.class, "ActionButton13"));
		waitForFrame("gateway fire action Action13");
	}

	@Test
	public void step10_renamesAnActionButton() throws Exception {
		final JButton button = find(JButton.class, "ActionButton2");
		// the right click shows the button's menu; "Edit name..." opens a modal input dialog
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.getComponentPopupMenu().show(button, 5, 5);
				((JMenuItem) button.getComponentPopupMenu().getComponent(0)).doClick();
			}
		});
		final JDialog[] dialog = new JDialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && "Action name edition".equals(((JDialog) w).getTitle())) {
						dialog[0] = (JDialog) w;
					}
				}
				return dialog[0] != null;
			}
		});
		onEdt(new Callable<Void>() {
			public Void call() {
				Rcp2Fixture.find(dialog[0], JTextField.class).setText("Cameras");
				for (JButton b : Rcp2Fixture.findAll(dialog[0], JButton.class)) {
					if (b.getText().equals("OK")) {
						b.doClick();
					}
				}
				return null;
			}
		});
		// The button now fires the new name.
		click(button);
		waitForFrame("gateway fire action Cameras");
		assertEquals("Cameras", onEdt(new Callable<String>() {
			public String call() {
				return button.getText();
			}
		}));
	}

	@Test
	public void step11_choosesTheUserAndPin() throws Exception {
		click(find(RoomUserEnterEscapePanel.class, null).getButton(1));
		waitForFrame("user query Room1");
		waitForLcd("Select User Admin");
		// 8 moves down the list, as in the room and configuration menus.
		keys(KeyEvent.VK_8);
		waitForLcd("Select User Operator");
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4);
		waitForLcd("Enter Password: ####");
		keys(KeyEvent.VK_ENTER);
		waitForFrame("login room=Room1 user=Operator -> 0");
		List<String> saved = savedSettings();
		assertTrue(saved.contains("User=Operator"));
		assertTrue(saved.contains("Password=MTIzNAAAAAAA"));
	}

	/** The unicast IPs of the configuration menu. */
	@Test
	public void step12_configuresTheUnicastIps() throws Exception {
		holdEnter();
		waitForLcd("Configuration UNICAST IPs");
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_8, KeyEvent.VK_8, KeyEvent.VK_ENTER, KeyEvent.VK_2);
		waitForLcd("ENABLE IP 2 ENABLED");
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_8, KeyEvent.VK_ENTER);
		waitForLcd("IP ADDRESS 2 <u>0</u>10.000.003.080");
		keys(KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_7, KeyEvent.VK_SPACE, KeyEvent.VK_SPACE, KeyEvent.VK_SPACE,
				KeyEvent.VK_SPACE, KeyEvent.VK_SPACE, KeyEvent.VK_1, KeyEvent.VK_DELETE);
		waitForLcd("IP ADDRESS 2 127.000.00<u>1</u>.080");
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE);
		waitForLcd("Configuration UNICAST IPs");
		keys(KeyEvent.VK_ESCAPE);
		// The settings are written only after the menu is left, so the step waits for the file.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return savedSettings().contains("IPADDRESS2=127.000.001.080");
			}
		});
		assertTrue(savedSettings().contains("ENABLEIP2=ENABLED"));
	}

	/** Choosing a room, and a refused login: a new room clears the user, so the frame refuses the next login. */
	@Test
	public void step13_findsAndChoosesARoom() throws Exception {
		click(find(RoomUserEnterEscapePanel.class, null).getButton(0));
		waitForLcd("Configuration ROOM SELECTION");
		keys(KeyEvent.VK_ENTER);
		waitForLcd("ROOM SELECTION Room1");
		keys(KeyEvent.VK_8);
		waitForLcd("ROOM SELECTION Room2");
		keys(KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE);
		// A new room clears the user, and the frame refuses a login with no user, with result 2.
		waitForFrame("login room=Room2 user= -> 2");
		waitForLcd("Access denied: Unknown User.");
		List<String> saved = savedSettings();
		assertTrue(saved.contains("Room=Room2"));
		assertTrue(saved.contains("KaleidoIP=127.0.0.1"));
		assertTrue(saved.contains("User="));
	}

	/** The factory reset of the configuration menu. */
	@Test
	public void step14_resetsToFactorySettings() throws Exception {
		holdEnter();
		keys(KeyEvent.VK_8, KeyEvent.VK_ENTER, KeyEvent.VK_8, KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return savedSettings().contains("ENABLEIP2=DISABLED");
			}
		});
		List<String> saved = savedSettings();
		assertTrue(saved.contains("IPADDRESS2=010.000.003.080"));
		assertTrue(saved.contains("User=Admin"));
		assertTrue(saved.contains("Room="));
	}

	/** Holds the Enter key two seconds, which opens the configuration menu. */
	private static void holdEnter() throws Exception {
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, 0);
		// 2100 ms: just over the two-second hold.
		Thread.sleep(2100);
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, 0);
	}

	private static List<String> savedSettings() throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), "RCP2.config").toPath());
	}

	private static String status() throws Exception {
		return onEdt(new Callable<String>() {
			public String call() {
				for (JLabel label : Rcp2Fixture.findAll(Main.getJFrame(), JLabel.class)) {
					if (label.getText() != null && label.getText().contains("CONNECTED")) {
						return label.getText();
					}
				}
				return "";
			}
		});
	}

	/** Waits until the given line is the last one the frame received, so no report of this test arrives later. */
	private static void waitForLastFrame(final String line) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.getReceived().get(frame.getReceived().size() - 1).equals(line);
			}
		});
	}

	private static void click(final AbstractButton button) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				button.doClick();
				return null;
			}
		});
	}

	/** The PC keys with seven letters held: the report has room for six, so the seventh is left out. */
	@Test
	public void step04_sendsSixOfSevenHeldKeys() throws Exception {
		// Runs fourth by name, though written last. The report holds six keys: with A to G held, G
		// (0x0A) is left out until A is released.
		int start = frame.getReceived().size();
		for (int k = KeyEvent.VK_A; k <= KeyEvent.VK_G; k++) {
			post(KeyEvent.KEY_PRESSED, k, 0);
		}
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 0);
		waitForFrame("keys modifier=00 keys=05060708090A");
		for (int k = KeyEvent.VK_B; k <= KeyEvent.VK_G; k++) {
			post(KeyEvent.KEY_RELEASED, k, 0);
		}
		waitForLastFrame("keys modifier=00 keys=000000000000");
		List<String> sent = new java.util.ArrayList<String>();
		for (String line : frame.getReceived().subList(start, frame.getReceived().size())) {
			if (line.startsWith("keys ")) {
				sent.add(line.substring("keys modifier=00 keys=".length()));
			}
		}
		// The repeated 040506070809 is the report sent for G while it was left out. Each release
		// then shifts the remaining keys left.
		assertEquals(java.util.Arrays.asList("040000000000", "040500000000", "040506000000", "040506070000", "040506070800",
				"040506070809", "040506070809", "05060708090A", "060708090A00", "0708090A0000", "08090A000000",
				"090A00000000", "0A0000000000", "000000000000"), sent);
	}
}
