package com.briberia.rcp2.gui;

import com.briberia.rcp2.CommandToSend;
import com.briberia.rcp2.ConfigurationFile;
import com.briberia.rcp2.GatewaySession;
import com.briberia.rcp2.GuiStatusModel;
import com.briberia.rcp2.SessionThread;
import com.briberia.rcp2.keyboard.RCPKeyListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The main window: the two-line LCD, the state of the connection, the mouse control and the keypad
 * menus, and the control groups (audio, keypad, layout presets, layout functions, layout selector,
 * two action panels). It starts the RCP session and the gateway session, hands the keyboard to
 * RCPKeyListener, and saves the settings when a menu changed them and on close. Gui shows every group
 * in its one window; GuiModular gives each group a window of its own.
 */
public class Gui extends JFrame implements Observer {
	private static Logger log = Logger.getLogger(Gui.class);
	private static final String[] GROUPS = { "Audio", "Keypad", "LayoutPresets", "LayoutFunctions",
			"LayoutSelector", "Action1", "Action2" };
	private static volatile GatewaySession gatewaySession;

	private final HashMap<String, String> settings;
	private final LinkedBlockingQueue<CommandToSend> sendingQueue = new LinkedBlockingQueue<CommandToSend>();
	private final GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();
	private final Map<String, JComponent> groups = new LinkedHashMap<String, JComponent>();
	private final Map<String, JDialog> groupWindows = new HashMap<String, JDialog>();
	private final Map<Integer, JButton> buttonsByCode = new HashMap<Integer, JButton>();
	private final JLabel lcdLabel = new JLabel();
	private final JLabel statusLabel = new JLabel();
	private final JComboBox<String> layoutSelector = new JComboBox<String>();
	private final Timer statusTimer;
	private final KeyEventDispatcher keyDispatcher;
	private SessionThread sessionThread;
	private Thread sessionRunner;
	private HashMap<String, String> settingsBeforeMenu;
	private boolean showingLayouts;

	public Gui(HashMap<String, String> settings, String softwareVersion) {
		this(settings, softwareVersion, false);
	}

	protected Gui(HashMap<String, String> settings, String softwareVersion, boolean modular) {
		super("RCP2 " + softwareVersion);
		this.settings = settings;
		settings.put("EthernetAdapterAddress", adapterAddress(settings.get("EthernetAdapter")));

		AudioControlPanel audioControlPanel = new AudioControlPanel(sendingQueue);
		final RoomUserEnterEscapePanel roomUserEnterEscapePanel = new RoomUserEnterEscapePanel(settings);
		LayoutPresetPanel layoutPresetPanel = new LayoutPresetPanel(sendingQueue);
		KaleidoFunctionPanel kaleidoFunctionPanel = new KaleidoFunctionPanel(sendingQueue);
		JPanel layoutSelectorPanel = new JPanel(new BorderLayout());
		layoutSelectorPanel.setBorder(BorderFactory.createTitledBorder("Layout Selector"));
		layoutSelector.setPrototypeDisplayValue("XXXXXXXXXXXXXXXX");
		layoutSelectorPanel.add(layoutSelector, BorderLayout.NORTH);
		groups.put("Audio", audioControlPanel);
		groups.put("Keypad", roomUserEnterEscapePanel);
		groups.put("LayoutPresets", layoutPresetPanel);
		groups.put("LayoutFunctions", kaleidoFunctionPanel);
		groups.put("LayoutSelector", layoutSelectorPanel);
		groups.put("Action1", new ActionControlPanel(settings, 1));
		groups.put("Action2", new ActionControlPanel(settings, 2));
		for (int i = 0; i < 5; i++) {
			buttonsByCode.put(128 + i, audioControlPanel.getButton(i));
		}
		layoutPresetPanel.putButtons(buttonsByCode);
		kaleidoFunctionPanel.putButtons(buttonsByCode);

		lcdLabel.setName("LCD");
		lcdLabel.setOpaque(true);
		lcdLabel.setBackground(Color.BLACK);
		lcdLabel.setForeground(Color.GREEN);
		lcdLabel.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		lcdLabel.setPreferredSize(new Dimension(260, 60));
		lcdLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		JPanel top = new JPanel(new BorderLayout());
		top.add(lcdLabel, BorderLayout.CENTER);
		top.add(statusLabel, BorderLayout.SOUTH);
		getContentPane().add(top, BorderLayout.NORTH);
		showStatus();

		if (modular) {
			JMenu viewMenu = new JMenu("View");
			int x = 0;
			int y = 120;
			for (final String group : GROUPS) {
				final JDialog window = new JDialog(this, group);
				window.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				window.getContentPane().add(groups.get(group));
				window.pack();
				// Without a position setting the groups are lined up below the main window.
				if (x + window.getWidth() > 1280) {
					x = 0;
					y += 240;
				}
				window.setLocation(x, y);
				x += window.getWidth();
				placeWindow(window, settings.get(group + "ControlsPosition"));
				groupWindows.put(group, window);
				JMenuItem item = new JMenuItem(group);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						window.setVisible(!window.isVisible());
					}
				});
				viewMenu.add(item);
			}
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(viewMenu);
			setJMenuBar(menuBar);
		} else {
			JPanel center = new JPanel(new GridLayout(2, 1));
			JPanel row = null;
			int i = 0;
			for (JComponent group : groups.values()) {
				if (i++ % 4 == 0) {
					row = new JPanel(new FlowLayout(FlowLayout.LEFT));
					center.add(row);
				}
				row.add(group);
			}
			getContentPane().add(center, BorderLayout.CENTER);
		}
		pack();
		placeWindow(this, settings.get("MainWindowControlsPosition"));

		layoutSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String layout = (String) layoutSelector.getSelectedItem();
				if (!showingLayouts && gatewaySession != null && layout != null && !layout.equals("")) {
					gatewaySession.loadLayout(layout);
				}
			}
		});

		final RCPKeyListener keyListener = new RCPKeyListener(settings, sendingQueue, layoutPresetPanel,
				kaleidoFunctionPanel, audioControlPanel, roomUserEnterEscapePanel);
		keyDispatcher = new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
				if (window != Gui.this && !groupWindows.containsValue(window)) {
					return false;
				}
				roomUserEnterEscapePanel.pcKeyHandling = true;
				if (e.getID() == KeyEvent.KEY_PRESSED) {
					keyListener.keyPressed(e);
				} else if (e.getID() == KeyEvent.KEY_RELEASED) {
					keyListener.keyReleased(e);
				}
				roomUserEnterEscapePanel.pcKeyHandling = false;
				return e.isConsumed();
			}
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);

		// gotDisconnected sends no notification, so the state is also read once a second.
		statusTimer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showStatus();
			}
		});
		statusTimer.start();
		guiStatusModel.addObserver(this);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		startSessions();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		for (Map.Entry<String, JDialog> entry : groupWindows.entrySet()) {
			entry.getValue().setVisible(visible && "TRUE".equalsIgnoreCase(settings.get(entry.getKey() + "ControlsVisible")));
		}
	}

	public static GatewaySession getGatewaySession() {
		return gatewaySession;
	}

	public void update(Observable o, final Object arg) {
		// The buttons are read here, as the notifying thread may change the next one before the event thread runs.
		final HashMap<Integer, Integer> buttonChanged = GuiStatusModel.SINGLE_BUTTON_STATE_CHANGED.equals(arg)
				? guiStatusModel.getLastButtonChanged() : GuiStatusModel.BUTTON_STATES_CHANGED.equals(arg)
				? new HashMap<Integer, Integer>(guiStatusModel.getAllButtonStates()) : null;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				showChange((Short) arg, buttonChanged);
			}
		});
	}

	private void showChange(Short change, HashMap<Integer, Integer> buttonChanged) {
		if (GuiStatusModel.SCREEN_TEXT_CHANGED.equals(change)) {
			lcdLabel.setText("<html>" + guiStatusModel.getScreenText().replace("\n", "<br>") + "</html>");
		} else if (buttonChanged != null) {
			for (Map.Entry<Integer, Integer> entry : buttonChanged.entrySet()) {
				JButton button = buttonsByCode.get(entry.getKey());
				if (button != null) {
					button.setBackground(entry.getValue() != 0 ? Color.ORANGE : UIManager.getColor("Button.background"));
				}
			}
		} else if (GuiStatusModel.LAYOUT_LIST_CHANGED.equals(change)
				|| GuiStatusModel.CURRENT_LAYOUT_CHANGED.equals(change)) {
			showingLayouts = true;
			layoutSelector.setModel(new DefaultComboBoxModel<String>(guiStatusModel.getLayoutList().toArray(new String[0])));
			layoutSelector.setSelectedItem(guiStatusModel.getCurrentLayout());
			showingLayouts = false;
		} else if (GuiStatusModel.CONFIG_MENU_ACTIVE_CHANGED.equals(change)
				|| GuiStatusModel.LOGIN_MENU_ACTIVE_CHANGED.equals(change)
				|| GuiStatusModel.ROOM_MENU_ACTIVE_CHANGED.equals(change)) {
			menuChanged(!GuiStatusModel.CONFIG_MENU_ACTIVE_CHANGED.equals(change));
		}
		showStatus();
	}

	/**
	 * Saves the settings when a menu that changed them closes; a new user, PIN or room also starts a
	 * new session with them.
	 */
	private void menuChanged(boolean sessionMenu) {
		if (guiStatusModel.isConfigMenuActive() || guiStatusModel.isLoginMenuActive()
				|| guiStatusModel.isRoomMenuActive()) {
			if (settingsBeforeMenu == null) {
				settingsBeforeMenu = new HashMap<String, String>(settings);
			}
		} else if (settingsBeforeMenu != null) {
			guiStatusModel.clearScreenText();
			if (!settingsBeforeMenu.equals(settings)) {
				ConfigurationFile.saveSettingsToFile(settings);
				if (sessionMenu) {
					restartSessions();
				}
			}
			settingsBeforeMenu = null;
		}
	}

	private void showStatus() {
		String status = guiStatusModel.isConnectedToKX() ? "CONNECTED"
				: guiStatusModel.gotDisconnected() ? "CONNECTION LOST" : "NOT CONNECTED";
		if (guiStatusModel.getMouseControlMode()) {
			status += " | MOUSE";
		}
		if (guiStatusModel.isIpMenuActive()) {
			status += " | IP EDIT";
		} else if (guiStatusModel.isKeypadMenuModeActive()) {
			status += " | KEYPAD MENU";
		}
		if (!guiStatusModel.getKaleidoSoftwareVersion().equals("")) {
			status += " | frame " + guiStatusModel.getKaleidoSoftwareVersion();
		}
		statusLabel.setText(status);
	}

	private void startSessions() {
		sessionThread = new SessionThread(settings, sendingQueue);
		sessionRunner = new Thread(sessionThread);
		sessionRunner.setName("Session Thread");
		sessionRunner.start();
		gatewaySession = new GatewaySession(settings);
		Thread gatewayRunner = new Thread(gatewaySession);
		gatewayRunner.setName("Gateway Session Thread");
		gatewayRunner.start();
	}

	private void stopSessions() {
		sessionThread.setSessionActive(false);
		sessionThread.stop();
		sessionRunner.interrupt();
		gatewaySession.stopSessionThread();
	}

	private void restartSessions() {
		stopSessions();
		final Thread oldRunner = sessionRunner;
		new Thread(new Runnable() {
			public void run() {
				try {
					oldRunner.join();
				} catch (InterruptedException e) {
					return;
				}
				startSessions();
			}
		}, "Session Restart Thread").start();
	}

	private void close() {
		settings.put("MainWindowControlsPosition", getX() + "," + getY());
		for (Map.Entry<String, JDialog> entry : groupWindows.entrySet()) {
			JDialog window = entry.getValue();
			settings.put(entry.getKey() + "ControlsPosition", window.getX() + "," + window.getY());
			settings.put(entry.getKey() + "ControlsVisible", window.isVisible() ? "TRUE" : "FALSE");
		}
		ConfigurationFile.saveSettingsToFile(settings);
		statusTimer.stop();
		guiStatusModel.deleteObserver(this);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
		stopSessions();
	}

	/**
	 * Places a window at the "x,y" of its position setting; an empty setting leaves it where it is.
	 */
	private static void placeWindow(Window window, String position) {
		if (position != null && position.matches("-?\\d+,-?\\d+")) {
			String[] xy = position.split(",");
			window.setLocation(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		}
	}

	/**
	 * The first IPv4 address of the network adapter named by EthernetAdapter, or any local address
	 * when there is no such adapter.
	 */
	private static String adapterAddress(String adapterName) {
		try {
			NetworkInterface nif = NetworkInterface.getByName(adapterName);
			if (nif != null) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			log.error("Could not read the network adapter '" + adapterName + "'.", e);
		}
		return "0.0.0.0";
	}
}
