package com.briberia.rcp2.keyboard;

import com.briberia.rcp2.CommandToSend;
import com.briberia.rcp2.GuiStatusModel;
import com.briberia.rcp2.MouseEventHook;
import com.briberia.rcp2.gui.AudioControlPanel;
import com.briberia.rcp2.gui.KaleidoFunctionPanel;
import com.briberia.rcp2.gui.LayoutPresetPanel;
import com.briberia.rcp2.gui.RoomUserEnterEscapePanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JButton;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RCPKeyListener extends KeyAdapter {

	public static final Logger log = Logger.getLogger(RCPKeyListener.class);
	private List<Integer> pressedKeys = new ArrayList<Integer>(0);
	private HashMap<String, String> settings;
	private LinkedBlockingQueue<CommandToSend> sendingQueue;

	// access to the buttons to trigger actions
	private LayoutPresetPanel layoutPresetPanel;
	private KaleidoFunctionPanel kaleidoFunctionPanel;
	private AudioControlPanel audioControlPanel;
	private RoomUserEnterEscapePanel roomUserEnterEscapePanel;

	private byte modifier = 0;
	private boolean altKeyPressed = false;
	private boolean f1KeyFirstPress = true;
	private boolean f2KeyFirstPress = true;
	private boolean f3KeyFirstPress = true;
	private boolean f4KeyFirstPress = true;
	private boolean f5KeyFirstPress = true;
	private boolean f6KeyFirstPress = true;
	private boolean f7KeyFirstPress = true;
	private boolean f8KeyFirstPress = true;
	private boolean f9KeyFirstPress = true;
	private boolean f10KeyFirstPress = true;
	
	private GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();
    
	private boolean enterKeyFirstPress = true;
	private Thread mouseEventThread;
	private MouseEventHook meh;

	public RCPKeyListener(HashMap<String, String> settings, LinkedBlockingQueue<CommandToSend> sendingQueue, LayoutPresetPanel layoutPresetPanel, KaleidoFunctionPanel kaleidoFunctionPanel, AudioControlPanel audioControlPanel, RoomUserEnterEscapePanel roomUserEnterEscapePanel) {
		super();
		this.settings = settings;
		this.sendingQueue = sendingQueue;
		this.layoutPresetPanel = layoutPresetPanel;
		this.kaleidoFunctionPanel = kaleidoFunctionPanel;
		this.audioControlPanel = audioControlPanel;
		this.roomUserEnterEscapePanel = roomUserEnterEscapePanel;
	}


	@Override
	public void keyPressed(KeyEvent evt) {
		
		// Alt only sets a flag here. When an Alt chord is detected below, its key is never added
		// to pressedKeys.
		if (evt.getKeyCode() == KeyEvent.VK_ALT) {
			altKeyPressed = true;
		} else if (altKeyPressed) {
			JButton button;
			switch (evt.getKeyCode()) {
			case KeyEvent.VK_A:
				button = kaleidoFunctionPanel.getButton(5);
				button.doClick();
				return;
			case KeyEvent.VK_C:
				button = kaleidoFunctionPanel.getButton(2);
				button.doClick();
				return;
			case KeyEvent.VK_E:
				// no action assigned
				return;
			case KeyEvent.VK_F:
				button = kaleidoFunctionPanel.getButton(3);
				button.doClick();
				return;
			case KeyEvent.VK_I:
				button = kaleidoFunctionPanel.getButton(0);
				button.doClick();
				return;
			case KeyEvent.VK_L:
				button = kaleidoFunctionPanel.getButton(4);
				button.doClick();
				return;
			case KeyEvent.VK_MINUS:
				button = audioControlPanel.getButton(3);
				button.doClick();
				return;
			case KeyEvent.VK_M:
				button = audioControlPanel.getButton(4);
				button.doClick();
				return;
			case KeyEvent.VK_N:
				button = kaleidoFunctionPanel.getButton(8);
				button.doClick();
				return;
			case KeyEvent.VK_O:
				// no action assigned
				return;
			case KeyEvent.VK_R:
				button = kaleidoFunctionPanel.getButton(1);
				button.doClick();
				return;
			case KeyEvent.VK_S:
				button = kaleidoFunctionPanel.getButton(6);
				button.doClick();
				return;
			case KeyEvent.VK_T:
				button = audioControlPanel.getButton(2);
				button.doClick();
				return;
			case KeyEvent.VK_U:
				button = kaleidoFunctionPanel.getButton(7);
				button.doClick();
				return;
			case KeyEvent.VK_X:
				toggleMouseControl();
				return;
			// An Alt chord that is not listed falls through to the ordinary key handling below, so
			// it still reaches the RCP key list or the menus.
			default:
			}
		}

		JButton button;
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_UP:
			button = audioControlPanel.getButton(0);
			button.doClick();
			return;
		case KeyEvent.VK_DOWN:
			button = audioControlPanel.getButton(1);
			button.doClick();
			return;
		// Enter passes through only when Alt is not held or the Alt key had no action mapped to
		// it. Only the first keyPressed of an auto-repeat sends the press to the enter button, and
		// the break then falls through to handleKeyEvent. Later repeats return before reaching it
		// until keyReleased clears the flag.
		case KeyEvent.VK_ENTER:
			if (enterKeyFirstPress == true) {
				enterKeyFirstPress = false;
				JButton b =  roomUserEnterEscapePanel.getButton(3);
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), MouseEvent.BUTTON1_MASK
								+ MouseEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false,
						MouseEvent.BUTTON1));
				break;
			}
			return;
		// F1 to F10 map to layout preset buttons 0 to 9. The FirstPress flags block auto-repeat,
		// so each physical press dispatches one MOUSE_PRESSED. keyReleased restores each flag.
		case KeyEvent.VK_F1:
			if (f1KeyFirstPress == true) {
				f1KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(0);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F2:
			if (f2KeyFirstPress == true) {
				f2KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(1);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F3:
			if (f3KeyFirstPress == true) {
				f3KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(2);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F4:
			if (f4KeyFirstPress == true) {
				f4KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(3);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F5:
			if (f5KeyFirstPress == true) {
				f5KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(4);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F6:
			if (f6KeyFirstPress == true) {
				f6KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(5);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F7:
			if (f7KeyFirstPress == true) {
				f7KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(6);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F8:
			if (f8KeyFirstPress == true) {
				f8KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(7);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F9:
			if (f9KeyFirstPress == true) {
				f9KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(8);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		case KeyEvent.VK_F10:
			if (f10KeyFirstPress == true) {
				f10KeyFirstPress = false;
				JButton fButton =  layoutPresetPanel.getButton(9);
				fButtonEvent(fButton, MouseEvent.MOUSE_PRESSED);
			}
			return;
		}

		// consume and send the key event
		handleKeyEvent(evt);
	}


	/*
	 *  (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
	 * 
	 * Whenever a key is released, remove it from the list of currently pressed keys
	 * and send new keyboard data.
	 * 
	 * If the enter key has been released, send a mouse release to the "enter" button
	 */
	@Override
	public void keyReleased(KeyEvent evt) {
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			enterKeyFirstPress = true;
			JButton b =  roomUserEnterEscapePanel.getButton(3);
			// This release does not check enterKeyFirstPress, so a release always reaches the
			// button even when no press was dispatched for it.
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED,
					System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, 0, 0,
					1, false, MouseEvent.BUTTON1));
			// handleKeyEvent may have put Enter in pressedKeys, so its release is sent as well.
			break;
		case KeyEvent.VK_ALT:
			altKeyPressed = false;
			return;
		case KeyEvent.VK_F1:
			f1KeyFirstPress = true;
			JButton fButton =  layoutPresetPanel.getButton(0);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F2:
			f2KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(1);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F3:
			f3KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(2);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F4:
			f4KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(3);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F5:
			f5KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(4);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F6:
			f6KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(5);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F7:
			f7KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(6);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F8:
			f8KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(7);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F9:
			f9KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(8);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		case KeyEvent.VK_F10:
			f10KeyFirstPress = true;
			fButton =  layoutPresetPanel.getButton(9);
			fButtonEvent(fButton, MouseEvent.MOUSE_RELEASED);
			return;
		}
		// The F-keys and Alt return above this point, so only keys that handleKeyEvent may have put
		// in pressedKeys get this far. A key that was never added, for example one
		// pressed while a menu was active, is logged and sends nothing.
		Integer rcpKey = KeyCodeTranslator.translateKeyCode(evt);
		// remove the key from the list of currently pressed buttons
		if (pressedKeys.remove(rcpKey)) {
			modifier = KeyCodeTranslator.translateModifiers(evt);
			sendKeyboardEvent();
		} else {
			log.debug("RCPKey '" + rcpKey + "' was not in the list.");
		}
	}

	/**
	 * Send the keys when a new key was pressed or released.
	 */
	private synchronized void sendKeyboardEvent() {
		// This builds a 10-byte report: byte 0, flags, modifier and a fixed 0x00, then up to six
		// key codes from byte 4. Slots for keys that are not held stay 0. Distinct pressed
		// keys beyond the sixth are left out of the report.
		byte[] data = new byte[10];
		data[0] = (byte) 0x00;
		data[1] = (byte) 0x00; // Flags
		data[2] = (byte) modifier; // Modifier
		data[3] = (byte) 0x00; // fixed 0x00
		Object[] array = pressedKeys.toArray();
		log.debug("Keys to send: '" + Arrays.toString(array) + "'");
		// the currently pressed keys follow from byte 4 on
		int index = 0;
		for (Object o : array) {
			if (o instanceof Integer && index + 4 < data.length) {
				Integer i = (Integer) o;
				// The value is narrowed to one byte, so an RCP code above 255 keeps only its low 8
				// bits.
				data[index + 4] = i.byteValue();
				index++;
			}
		}
		log.debug("Keyboard Data to send: '" + Arrays.toString(data) + "'");
		// 8197 is passed as given to CommandToSend. Each press or release queues a full snapshot
		// of every key held at that moment, not a single delta.
		sendingQueue.add(new CommandToSend(8197, data));
	}

	/**
	 * Function to handle the event when a button in the layout preset panel is triggered by a keyboard press
	 * 
	 * @param fButton
	 *            the JButton that was activated
	 * @param mouseEventType
	 *            the type of event to trigger
	 */
	private void fButtonEvent(final JButton fButton, int mouseEventType) {
		// Any other event type is ignored. The press and release events both carry
		// BUTTON1_DOWN_MASK.
		if (mouseEventType == MouseEvent.MOUSE_RELEASED || mouseEventType == MouseEvent.MOUSE_PRESSED) {
			fButton.dispatchEvent(new MouseEvent(fButton, mouseEventType, System.currentTimeMillis(),
					MouseEvent.BUTTON1_MASK + MouseEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1));
		}
	}

	/**
	 * Handle a KeyEvent either by translating it to an RCP-compatible key (scan code) or handle the keyboard-controlled
	 * menu system
	 * 
	 * @param e the typed key event
	 */
	private void handleKeyEvent(KeyEvent e) {
	
		int keyCode = e.getKeyCode();

		// The menus take priority in this order: config, then login, then room. While any of them
		// is active, keys go only to that menu, and pressedKeys and the remote side are left
		// untouched.
		if (guiStatusModel.isConfigMenuActive() ) {
			roomUserEnterEscapePanel.getConfigMenuTree().handleEvent(keyCode);
		} else if (guiStatusModel.isLoginMenuActive()) {
			roomUserEnterEscapePanel.getUserQueryMenu().handleEvent(keyCode);
		} else if (guiStatusModel.isRoomMenuActive()) {
			roomUserEnterEscapePanel.getRoomQueryMenu().handleEvent(keyCode);
		} else if (guiStatusModel.isConnectedToKX()){

			Integer rcpKey = KeyCodeTranslator.translateKeyCode(e);
			// don't allow adding -1 ("unknown") keys to the list and no double entries either
			if (rcpKey != -1 && !pressedKeys.contains(rcpKey)) {
				pressedKeys.add(rcpKey);
			}
			// The modifier byte is resent even when the key was not added. This lets a change in a
			// modifier on its own reach the remote side.
			modifier = KeyCodeTranslator.translateModifiers(e);
			sendKeyboardEvent();
		}

		// the escape key is not consumed
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
			e.consume();
		}			
	
	}
	
	private void toggleMouseControl() {
		// Enabling the hook requires a KX connection, but disabling it does not. If the hook
		// cannot be created, mouseEventThread stays null so that a later Alt+X can try again.
		if (mouseEventThread == null && guiStatusModel.isConnectedToKX()) {
			// enable
			try {
				meh = new MouseEventHook(settings.get("EthernetAdapterAddress"), settings.get("KaleidoIP"),
						guiStatusModel.getPortNumber());
			} catch (UnknownHostException e) {
				log.log(Level.ERROR, "UnknownHost exception while activating mouse.", e);
				return;
			} catch (SocketException e) {
				log.log(Level.ERROR, "Error while retrieving network interface.", e);
				return;
			} catch (UnsatisfiedLinkError e){
				guiStatusModel.setScreenText("\"libRCP2_MouseHook.dll\"\nNOT FOUND!!!", true);
				log.log(Level.ERROR, "libRCP2_MouseHook.dll not found.", e);
				return;
			}
			mouseEventThread = new Thread(meh);
			mouseEventThread.setName("MouseEventThread");
			mouseEventThread.start();
			log.info("Mouse control enabled.");
			guiStatusModel.setMouseControlMode(true);
		} else if (mouseEventThread != null) {
			// disable
			meh.removeHook();
			mouseEventThread = null;
			meh = null;
			log.info("Mouse control disabled.");
			guiStatusModel.setMouseControlMode(false);
		}
	}


}
