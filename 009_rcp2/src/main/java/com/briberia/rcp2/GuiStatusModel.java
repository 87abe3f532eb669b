/*
 * Holds the GUI's shared status in one lazily created Observable: screen text, button states, menu
 * and mode flags, port number, user and layout lists, current layout name and a version string.
 * Each field is guarded by its own lock object, so a change to one field does not wait on a change
 * to another. Each setter that changes observable state ends by calling notifyObservers with one
 * of the Short codes below, and an observer compares that code by value to learn which getter to
 * call. The four menu setters also drive keypad menu mode, and the config menu setter also sets
 * the disconnected flag.
 */
package com.briberia.rcp2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.log4j.Logger;

public class GuiStatusModel extends Observable {
	
	private static Logger log = Logger.getLogger(GuiStatusModel.class);	

	// GuiStatusModel specific fields
	private static boolean 		instanceFlag	= false;
	/**
	 * Filled on the first getInstance call, which also sets instanceFlag; every later call returns
	 * this same object.
	 */
	private static GuiStatusModel	instance		= null;
	
	// Main instance data members
	private		String			screenText		= "";
	/**
	 * The text that was showing when a temporary text was first set; it is handed to the
	 * ScreenTextTimer that the temporary setters start.
	 */
	private		String			oldText			= "";
	/**
	 * Timer for the current temporary text, or null when none is pending; the lasting
	 * setScreenText and clearScreenText force-stop it and drop it.
	 */
	private		ScreenTextTimer stt;
	/**
	 * Maps a button code to its state; setAllButtonToDisabled writes 0 to every key, and
	 * clearButtonState removes an entry.
	 */
	private		HashMap<Integer, Integer> 	buttonStates 	= new HashMap<Integer, Integer>();
	private		boolean			connectedToKX	= false;
	private		boolean			configMenuActive	= false;
	private		boolean			loginMenuActive		= false;
	private		int				portNumber;
	/**
	 * Key of the most recent setButtonState call, read back by getLastButtonChanged; it is null
	 * until the first call.
	 */
	private		Integer			lastButtonChanged;
	/**
	 * setUserList must run before getUserList, because getUserList calls toArray on this list for
	 * its log line.
	 */
	private		List<String>	users;
	/**
	 * Kept as one list object whose contents setLayoutList and clearLayoutList replace in place,
	 * so a reference returned by getLayoutList sees later changes.
	 */
	private		List<String>	layoutList		= new ArrayList<String>();
	private		boolean			ipMenuActive	= false;
	/**
	 * Set only through gotDisconnected(boolean), either directly or from setConfigMenuActive, and
	 * never announced to observers.
	 */
	private		boolean			gotDisconnected	= false;
	private		String			currentLayoutName = "";
	private		boolean			roomMenuActive		= false;
	private		String			softwareVersion		= "";
	private		boolean			keypadMenuMode		= false;
	private		boolean			mouseControlModeActive	= false;
	
	// Member locks
	private 		final 		Object	SCREEN_TEXT_LOCK		= new Object();
	/**
	 * Each getter and setter pair synchronizes on its own lock; the setters then take the model's
	 * monitor inside notifyObservers, and the menu setters also take KEYPAD_MENU_MODE_LOCK while
	 * they hold their own lock.
	 */
	private 		final 		Object	BUTTON_STATES_LOCK		= new Object();
	private 		final 		Object	CONNECTED_TO_KX_LOCK	= new Object();
	private 		final 		Object	CONFIG_MENU_ACTIVE_LOCK	= new Object();
	private 		final 		Object	PORT_NUMBER_LOCK		= new Object();
	private 		final 		Object	LOGIN_MENU_ACTIVE_LOCK	= new Object();
	private 		final 		Object	USER_LIST_LOCK			= new Object();
	private 		final 		Object	LAYOUT_LIST_LOCK		= new Object();
	private 		final 		Object	IP_MENU_LOCK			= new Object();
	private 		final 		Object	GOT_DISCONNECTED_LOCK	= new Object();
	private 		final 		Object	CURRENT_LAYOUT_LOCK		= new Object();
	private 		final 		Object	ROOM_MENU_ACTIVE_LOCK	= new Object();
	private 		final 		Object	SOFT_VERSION_LOCK		= new Object();
	private 		final 		Object	KEYPAD_MENU_MODE_LOCK	= new Object();
	private 		final 		Object	MOUSE_CONTROL_MODE_LOCK	= new Object();
	
	
	// To allow the observers to be notified of what function has been used, define
	// constants for Observer updates to compare against
	public 			static final	Short	SCREEN_TEXT_CHANGED			= 0;
	/**
	 * Passed as the argument to notifyObservers; the values 0 to 14 are distinct, so an observer
	 * can switch on them. SINGLE_BUTTON_STATE_CHANGED means only the entry from
	 * getLastButtonChanged changed, while BUTTON_STATES_CHANGED asks for the whole map.
	 */
	public 			static final	Short	BUTTON_STATES_CHANGED		= 1;
	public 			static final	Short	CONNECTED_TO_KX_CHANGED		= 2;
	public 			static final	Short	CONFIG_MENU_ACTIVE_CHANGED	= 3;
	public 			static final	Short	PORT_NUMBER_CHANGED			= 4;
	public 			static final	Short	SINGLE_BUTTON_STATE_CHANGED	= 5;
	public 			static final	Short	LOGIN_MENU_ACTIVE_CHANGED	= 6;
	public 			static final	Short	USER_LIST_CHANGED			= 7;
	public 			static final	Short	LAYOUT_LIST_CHANGED			= 8;
	public 			static final	Short	IP_MENU_ACTIVE_CHANGED		= 9;
	public 			static final	Short	CURRENT_LAYOUT_CHANGED		= 10;
	public 			static final	Short	ROOM_MENU_ACTIVE_CHANGED	= 11;
	public 			static final	Short	SOFT_VERSION_CHANGED		= 12;
	public 			static final	Short	KEYPAD_MENU_MODE_CHANGED	= 13;
	public 			static final	Short	MOUSE_CONTROL_MODE_CHANGED	= 14;

	
	/**
	 * Runs stt; a temporary setter starts a new thread only when this is null or has finished, and
	 * otherwise resets the running timer.
	 */
	private 		Thread			textTimerThread;
	/**
	 * Delay used by setScreenText(String, boolean); setScreenText(String, int) passes the caller's
	 * delay instead.
	 */
	private final int TEXT_TIMER = 2500;
	
	
	/**
	 * Private, so getInstance is the only way to obtain a model.
	 */
	private GuiStatusModel() {
		log.debug("Instanciating the GuiStatusModel.");
	}
	
	
	/**
	 * Creates the model on the first call and returns that same object on every call after.
	 */
	public static GuiStatusModel getInstance() {
		if(instanceFlag == false) {
			log.debug("Creating the GuiStatusModel instance.");
			instanceFlag = true;
			instance = new GuiStatusModel();
			return instance;
		} else {
			log.debug("[" + Thread.currentThread().getName() + "]" + " Returning the existing instance of " +
					"GuiStatusModel.");
			return instance;
		}
	}
	

	/**
	 * Each setter holds only its own field's lock, so the shared changed flag is set and taken
	 * here under the model's lock; else one setter's notification could take the flag that another
	 * set, and that other change would never be announced.
	 */
	@Override
	public synchronized void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
	
	public String getScreenText() {
		synchronized (SCREEN_TEXT_LOCK) {
			return screenText;
		}
	}

	/**
	 * Sets lasting text. Any pending timer is stopped and dropped first, so the next temporary
	 * text starts a new timer whose oldText is this text.
	 */
	public void setScreenText(String text) {
		synchronized(SCREEN_TEXT_LOCK) {
			// A null text throws NullPointerException here, before any state changes.
			log.debug("Setting the screen text with: \"" + text.replace("\n", "\\n") + "\"");
			if(stt != null) {
				stt.forceStopTimer();
				textTimerThread = null;
				stt = null;
			}
			screenText = text;
			setChanged();
			notifyObservers(SCREEN_TEXT_CHANGED);
		}
	}
	
	/**
	 * With textIsTemporary false this is the plain setScreenText(text). With true, the first
	 * temporary text records the current text as oldText and starts a timer thread, and a further
	 * one while that thread lives only resets the timer. Example: lasting "A", then temporary "B",
	 * then temporary "C" before the timer ends leaves oldText at "A".
	 */
	public void setScreenText(String text, boolean textIsTemporary) {
		if(textIsTemporary) {
			synchronized(SCREEN_TEXT_LOCK) {
				if((textTimerThread == null) || (!textTimerThread.isAlive())) {
					oldText = screenText;
					stt = new ScreenTextTimer(oldText, TEXT_TIMER);
					textTimerThread = new Thread(stt);
					textTimerThread.setName("ScreenTextTimerThread");
					textTimerThread.start();
				} else {
					// Reset the timer
					stt.resetTimer();
				}
				log.debug("Temporarily setting the screen text with: \"" + text.replace("\n", "\\n") + "\"");
				screenText = text;
				setChanged();
				notifyObservers(SCREEN_TEXT_CHANGED);
			}
		} else {
			setScreenText(text);
		}
	}
	
	/**
	 * Works like the temporary path above, but uses the caller's delay both for a new timer and
	 * for resetTimer on a running one.
	 */
	public void setScreenText(String text, int time) {
		synchronized(SCREEN_TEXT_LOCK) {
			if((textTimerThread == null) || (!textTimerThread.isAlive())) {
				oldText = screenText;
				stt = new ScreenTextTimer(oldText, time);
				textTimerThread = new Thread(stt);
				textTimerThread.setName("ScreenTextTimerThread");
				textTimerThread.start();
			} else {
				// Reset the timer
				stt.resetTimer(time);
			}
			log.debug("Temporarily setting the screen text with: \"" + text.replace("\n", "\\n") + "\"");
			screenText = text;
			setChanged();
			notifyObservers(SCREEN_TEXT_CHANGED);
		}
	}
	
	/**
	 * Leaves stt and oldText as they are, so the added text joins whatever is showing, whether
	 * temporary or lasting.
	 */
	public void appendScreenText(String text) {
		synchronized(SCREEN_TEXT_LOCK) {
			log.debug("Appending: \"" + text.replace("\n", "\\n") + "\" to the existing screen text.");
			screenText = screenText + text;
			setChanged();
			notifyObservers(SCREEN_TEXT_CHANGED);
		}
	}
	
	/**
	 * Stops and drops any pending timer the same way setScreenText does, then empties the text and
	 * notifies.
	 */
	public void clearScreenText() {
		log.debug("Clearing the screen text.");
		if(stt != null) {
			stt.forceStopTimer();
			textTimerThread = null;
			stt = null;
		}
		synchronized(SCREEN_TEXT_LOCK) {
			screenText = "";
			setChanged();
			notifyObservers(SCREEN_TEXT_CHANGED);
		}
	}
	
	/**
	 * Returns the live map itself rather than a copy; the lock covers only the read of the
	 * reference.
	 */
	public HashMap<Integer, Integer> getAllButtonStates() {
		synchronized (BUTTON_STATES_LOCK) {
			return buttonStates;
		}
	}
	
	/**
	 * Builds a one-entry map from lastButtonChanged to its current state; before any
	 * setButtonState call, both key and value are null. Example: after setButtonState(0x12, 1) it
	 * returns {18=1}.
	 */
	public HashMap<Integer, Integer> getLastButtonChanged() {
		Integer lastButtonChangedState = buttonStates.get(lastButtonChanged);
		HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
		hm.put(lastButtonChanged, lastButtonChangedState);
		return hm;
	}
	
	/**
	 * Both lastButtonChanged and the map are updated before the notification, so an observer
	 * calling getLastButtonChanged sees this entry. Button and state must be non-null, because
	 * toHexString unboxes them.
	 */
	public void setButtonState(Integer button, Integer state) {
		synchronized(BUTTON_STATES_LOCK) {
			log.debug("Setting button code: " + Integer.toHexString(button) + " to state: " +
					Integer.toHexString(state) + ".");
			lastButtonChanged = button;
			buttonStates.put(button, state);
			setChanged();
			notifyObservers(SINGLE_BUTTON_STATE_CHANGED);
		}
	}
	
	/**
	 * Only values are overwritten during the loop, so no entry is added or removed while
	 * iterating; an empty map still sends a notification.
	 */
	public void setAllButtonToDisabled() {
		synchronized(BUTTON_STATES_LOCK) {
			for(Map.Entry<Integer, Integer> entry : buttonStates.entrySet()) {
				Integer entryKey = entry.getKey();
				log.debug("Setting button code: " + Integer.toHexString(entryKey) + " to DISABLED.");
				buttonStates.put(entryKey, 0);
			}
			setChanged();
			notifyObservers(BUTTON_STATES_CHANGED);
		}
	}
	

	/**
	 * Removing a code that is not in the map still notifies observers.
	 */
	public void clearButtonState(Integer buttonEntry) {
		synchronized(BUTTON_STATES_LOCK) {
			log.debug("Removing state for button code: " + Integer.toHexString(buttonEntry) + " from HashMap.");
			buttonStates.remove(buttonEntry);
			setChanged();
			notifyObservers(BUTTON_STATES_CHANGED);
		}
	}
	
	/**
	 * Called directly and from the menu setters; it notifies even when the value is unchanged.
	 */
	public void setKeypadMenuMode(boolean b) {
		synchronized(KEYPAD_MENU_MODE_LOCK) {
			log.debug("Setting keypadMenuMode to " + b);
			keypadMenuMode = b;
			setChanged();
			notifyObservers(KEYPAD_MENU_MODE_CHANGED);
		}
	}
	
	public boolean isKeypadMenuModeActive() {
		synchronized(KEYPAD_MENU_MODE_LOCK) {
			log.debug("Returning a keypadMenuMode of: " + keypadMenuMode);
			return keypadMenuMode;
		}
	}
	
	public void setConnectedToKX(boolean bool) {
		synchronized(CONNECTED_TO_KX_LOCK) {
			log.debug("Setting a new connectedToKX state of: " + bool);
			connectedToKX = bool;
			setChanged();
			notifyObservers(CONNECTED_TO_KX_CHANGED);
		}
	}
	public boolean isConnectedToKX() {
		synchronized(CONNECTED_TO_KX_LOCK) {
			log.debug("Returning a connectedToKX state of: " + connectedToKX);
			return connectedToKX;
		}
	}
	
	/**
	 * Getter and setter share one name and are told apart by the argument.
	 */
	public boolean gotDisconnected() {
		synchronized(GOT_DISCONNECTED_LOCK) {
			log.debug("Returning a gotDisconnected state: " + gotDisconnected);
			return gotDisconnected;
		}
	}

	/**
	 * Unlike the other setters it sends no notification; setConfigMenuActive stores the opposite
	 * of its own value here.
	 */
	public void gotDisconnected(boolean bool) {
		synchronized(GOT_DISCONNECTED_LOCK) {
			log.debug("Setting a gotDisconnected state of: " + bool);
			gotDisconnected = bool;
		}
	}
	
	/**
	 * Acts only when the value changes, so repeated calls send nothing. Example:
	 * setConfigMenuActive(false) after true leaves keypad mode false and gotDisconnected true.
	 * Observers get KEYPAD_MENU_MODE_CHANGED before CONFIG_MENU_ACTIVE_CHANGED.
	 */
	public void setConfigMenuActive(boolean bool) {
		synchronized(CONFIG_MENU_ACTIVE_LOCK) {
			if(configMenuActive != bool) {
				log.debug("Setting a new configMenuActive of: " + bool);
				configMenuActive = bool;
				if(configMenuActive) {
					setKeypadMenuMode(true);
				} else {
					setKeypadMenuMode(false);
				}
				gotDisconnected(!bool);
				setChanged();
				notifyObservers(CONFIG_MENU_ACTIVE_CHANGED);
			}
		}
	}	
	
	public boolean isConfigMenuActive() {
		synchronized(CONFIG_MENU_ACTIVE_LOCK) {
			log.debug("Returning a configMenuActive state of: " + configMenuActive);
			return configMenuActive;
		}
	}	
	
	/**
	 * Notifies on every call; p is stored without a range check.
	 */
	public void setPortNumber(int p) {
		synchronized(PORT_NUMBER_LOCK) {
			log.debug("Setting a UDP portNumber of: " + p);
			portNumber = p;
			setChanged();
			notifyObservers(PORT_NUMBER_CHANGED);
		}
	}
	
	public int getPortNumber() {
		synchronized(PORT_NUMBER_LOCK) {
			log.debug("Returning a portNumber of: " + portNumber);
			return portNumber;
		}
	}
	
	/**
	 * Like setConfigMenuActive it acts only on a change and ties keypad menu mode to the new
	 * value, but it leaves gotDisconnected alone.
	 */
	public void setLoginMenuActive(boolean bool) {
		synchronized(LOGIN_MENU_ACTIVE_LOCK) {
			if(loginMenuActive != bool) {
				log.debug("Setting a loginMenuActive of: " + bool);
				loginMenuActive = bool;
				
				if(loginMenuActive) {
					setKeypadMenuMode(true);
				} else {
					setKeypadMenuMode(false);
				}
				
				setChanged();
				notifyObservers(LOGIN_MENU_ACTIVE_CHANGED);
			}
		}
	}
	
	public boolean isLoginMenuActive() {
		synchronized(LOGIN_MENU_ACTIVE_LOCK) {
			log.debug("Returning a loginMenuActive state of: " + loginMenuActive);
			return loginMenuActive;
		}
	}

	/**
	 * Stores the caller's list reference; a null list throws at the log line before anything is
	 * stored.
	 */
	public void setUserList(List<String> users) {
		synchronized(USER_LIST_LOCK) {
			log.debug("Setting a List of Users: " + Arrays.toString(users.toArray()));
			this.users = users;
			setChanged();
			notifyObservers(USER_LIST_CHANGED);
		}
	}
	
	public List<String> getUserList() {
		synchronized(USER_LIST_LOCK) {
			log.debug("Returning a List of Users: " + Arrays.toString(users.toArray()));
			return users;
		}
	}
	
	/**
	 * Empties the stored list in place, which also empties the list that was passed to
	 * setUserList, and sends no notification; it does nothing before a list is set.
	 */
	public void clearUserList() {
		if(users != null) {
			synchronized(USER_LIST_LOCK) {
				log.debug("Clearing the RCP user List.");
				users.clear();
			}
		}
	}

	
	/**
	 * Compares with List.equals, so the same names in the same order send nothing while a
	 * reordering counts as a change. On a change the names are copied into the kept list instead
	 * of storing the caller's list.
	 */
	public void setLayoutList(List<String> layoutNames) {
		synchronized(LAYOUT_LIST_LOCK) {
			log.debug("Comparing the oldList with newList...");
			log.debug("oldList = " + Arrays.toString(layoutList.toArray()));
			log.debug("newList = " + Arrays.toString(layoutNames.toArray()));
			if( ! layoutNames.equals(layoutList)) {
				log.debug("Setting a layoutList of: " + Arrays.toString(layoutNames.toArray()));
				layoutList.clear();
				// subList(0, size) spans the whole list, so every name is copied.
				layoutList.addAll(layoutNames.subList(0, layoutNames.size()));
				setChanged();
				notifyObservers(LAYOUT_LIST_CHANGED);			
			} else {
				log.debug("LayoutList hasn't changed.");
			}
		}
	}
	
	/**
	 * Returns the kept list itself, so the caller sees later replacements of its contents.
	 */
	public List<String> getLayoutList() {
		synchronized(LAYOUT_LIST_LOCK) {
			log.debug("Returning a layoutList of: " + Arrays.toString(layoutList.toArray()));
			return layoutList;
		}
	}
	
	public void clearLayoutList() {
		synchronized (LAYOUT_LIST_LOCK) {
			log.debug("Clearing a layoutList of: " + Arrays.toString(layoutList.toArray()));
			layoutList.clear();
			setChanged();
			notifyObservers(LAYOUT_LIST_CHANGED);
		}
	}
	
	/**
	 * Unlike the other menu setters, this one turns keypad menu mode off while the IP menu is open
	 * and on when it closes; it notifies even if the value is unchanged.
	 */
	public void setIpMenuActive(boolean bool) {
		synchronized(IP_MENU_LOCK) {
			log.debug("Setting a ipMenuActive of: " + bool);
			ipMenuActive = bool;
			
			if(ipMenuActive) {
				setKeypadMenuMode(false);
			} else {
				setKeypadMenuMode(true);
			}
			setChanged();
			notifyObservers(IP_MENU_ACTIVE_CHANGED);			
		}
	}
	
	public boolean isIpMenuActive() {
		synchronized(IP_MENU_LOCK) {
			log.debug("Returning an ipMenuActive of: " + ipMenuActive);
			return ipMenuActive;
		}
	}
	
	/**
	 * A null name throws here; an unchanged name sends no notification.
	 */
	public void setCurrentLayout(String layoutName) {
		synchronized(CURRENT_LAYOUT_LOCK) {
			if( ! layoutName.equals(currentLayoutName)) {
				log.debug("Setting a currentLayoutName of: " + layoutName);
				currentLayoutName = layoutName;
				setChanged();
				notifyObservers(CURRENT_LAYOUT_CHANGED);
			} else {
				log.debug("CurrentLayoutName hasn't changed.");
			}
		}
	}
	
	public String getCurrentLayout() {
		synchronized(CURRENT_LAYOUT_LOCK) {
			log.debug("Returning a currentLayoutName of: '" + currentLayoutName + "'");
			return currentLayoutName;
		}
	}
	
	/**
	 * Always notifies, even when the name was already empty.
	 */
	public void clearCurrentLayout() {
		synchronized(CURRENT_LAYOUT_LOCK) {
			log.debug("Clearing the currentLayoutName of: '" + currentLayoutName + "'");
			currentLayoutName = "";
			setChanged();
			notifyObservers(CURRENT_LAYOUT_CHANGED);
		}
		
	}
	
	/**
	 * A null version is stored as an empty string, so the getter never returns null.
	 */
	public void setKaleidoSoftwareVersion(String version) {
		synchronized(SOFT_VERSION_LOCK) {
			if(version == null) {
				version = "";
			}
			log.debug("Setting softwareVersion to: '" + version + "'");
			softwareVersion = version;
			setChanged();
			notifyObservers(SOFT_VERSION_CHANGED);
		}
	}
	
	public String getKaleidoSoftwareVersion() {
		synchronized(SOFT_VERSION_LOCK) {
			log.debug("Returning a softwareVersion of: '" + softwareVersion + "'");
			return softwareVersion;
		}
	}
	
	/**
	 * Ties keypad menu mode to the new value like the login menu setter does, but notifies on
	 * every call.
	 */
	public void setRoomMenuActive(boolean bool) {
		synchronized(ROOM_MENU_ACTIVE_LOCK) {
			log.debug("Setting a roomMenuActive of: " + bool);
			roomMenuActive = bool;
			if(roomMenuActive) {
				setKeypadMenuMode(true);
			} else {
				setKeypadMenuMode(false);
			}
			setChanged();
			notifyObservers(ROOM_MENU_ACTIVE_CHANGED);
		}
		
	}
	
	public boolean isRoomMenuActive() {
		synchronized(ROOM_MENU_ACTIVE_LOCK) {
			log.debug("Returning a roomMenuActive of: " + roomMenuActive);
			return roomMenuActive;
		}
	}
	
	/**
	 * Notifies on every call, even when the value is unchanged.
	 */
	public void setMouseControlMode(boolean b) {
		synchronized(MOUSE_CONTROL_MODE_LOCK) {
			log.debug("Setting mouseControlModeActive to: " + b);
			mouseControlModeActive = b;
			setChanged();
			notifyObservers(MOUSE_CONTROL_MODE_CHANGED);
		}
	}
	
	public boolean getMouseControlMode() {
		synchronized(MOUSE_CONTROL_MODE_LOCK) {
			log.debug("Returning a mouseControlModeActive of: " + mouseControlModeActive);
			return mouseControlModeActive;
		}
	}
	

}
