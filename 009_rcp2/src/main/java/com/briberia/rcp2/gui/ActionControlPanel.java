/*
 * Shows ten buttons in a five-by-two grid, labelled from a settings map under keys
 * "ActionButton<n>Name", where n covers the ten numbers that belong to panelID. Clicking a button
 * sends a setKFireAction command carrying the button's current label. The command goes through the
 * gateway session of whichever GUI the "GuiMode" setting selects. Each button's right-click menu
 * lets the user rename it, and the new label is written both to the button and into the same
 * settings map.
 */
package com.briberia.rcp2.gui;

import com.briberia.rcp2.GatewaySession;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class ActionControlPanel extends JPanel implements ActionListener {
	private static Logger log = Logger.getLogger(ActionControlPanel.class);
	/**
	 * Held by reference: with the map-taking constructors, renames from the popup menu are written
	 * into the caller's map.
	 */
	private final HashMap<String, String> settings;
	/**
	 * Chooses the block of ten button numbers; panel 1 uses 1 to 10, panel 2 uses 11 to 20.
	 */
	private final int panelID;

	/**
	 * Only button names are set and GuiMode is absent, so clicks go through Gui's session.
	 */
	public ActionControlPanel() {
		settings = new HashMap<String, String>();
		panelID = 1;

		settings.put("ActionButton1Name", "Action1");
		settings.put("ActionButton2Name", "Action2");
		settings.put("ActionButton3Name", "Action3");
		settings.put("ActionButton4Name", "Action4");
		settings.put("ActionButton5Name", "Action5");
		settings.put("ActionButton6Name", "Action6");
		settings.put("ActionButton7Name", "Action7");
		settings.put("ActionButton8Name", "Action8");
		settings.put("ActionButton9Name", "Action9");
		settings.put("ActionButton10Name", "Action10");

		initComponents();
	}

	/**
	 * Equivalent to passing panelID 1.
	 */
	public ActionControlPanel(HashMap<String, String> settings) {
		this.settings = settings;
		this.panelID = 1; //DEFAULT
		
		this.initComponents();
	}

	public ActionControlPanel(HashMap<String, String> settings, int panelID) {
		this.settings = settings;
		this.panelID = panelID;
		this.initComponents();
	}

	private void initComponents() {
		action1Button = new JButton();
		action2Button = new JButton();
		action3Button = new JButton();
		action4Button = new JButton();
		action5Button = new JButton();
		action6Button = new JButton();
		action7Button = new JButton();
		action8Button = new JButton();
		action9Button = new JButton();
		action10Button = new JButton();

		setBorder(BorderFactory.createTitledBorder(""));
		// Fixed 208x202 preferred and maximum size, holding a grid of 5 rows by 2 columns with
		// 4-pixel gaps.
		setMaximumSize(new Dimension(208, 202));
		setPreferredSize(new Dimension(208, 202));
		setLayout(new GridLayout(5, 2, 4, 4));

		// each panel holds buttons (panelID - 1) * 10 + 1 to panelID * 10
		action1Button.setText(settings.get("ActionButton" + (panelID * 10 - 9) + "Name"));
		// Each button gets its own popup, and the popup handler finds its button through
		// getInvoker.
		action1Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		// The component name is the settings key without the "Name" suffix, and the popup appends
		// that suffix to write back. For panelID 2 the first button is named "ActionButton11" and
		// is labelled from "ActionButton11Name".
		action1Button.setName("ActionButton" + (panelID * 10 - 9));
		action1Button.addActionListener(this);
		add(action1Button);

		action2Button.setText(settings.get("ActionButton" + (panelID * 10 - 8) + "Name"));
		action2Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action2Button.setName("ActionButton" + (panelID * 10 - 8));
		action2Button.addActionListener(this);
		add(action2Button);

		action3Button.setText(settings.get("ActionButton" + (panelID * 10 - 7) + "Name"));
		action3Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action3Button.setName("ActionButton" + (panelID * 10 - 7));
		action3Button.addActionListener(this);
		add(action3Button);

		action4Button.setText(settings.get("ActionButton" + (panelID * 10 - 6) + "Name"));
		action4Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action4Button.setName("ActionButton" + (panelID * 10 - 6));
		action4Button.addActionListener(this);
		add(action4Button);

		action5Button.setText(settings.get("ActionButton" + (panelID * 10 - 5) + "Name"));
		action5Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action5Button.setName("ActionButton" + (panelID * 10 - 5));
		action5Button.addActionListener(this);
		add(action5Button);

		action6Button.setText(settings.get("ActionButton" + (panelID * 10 - 4) + "Name"));
		action6Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action6Button.setName("ActionButton" + (panelID * 10 - 4));
		action6Button.addActionListener(this);
		add(action6Button);

		action7Button.setText(settings.get("ActionButton" + (panelID * 10 - 3) + "Name"));
		action7Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action7Button.setName("ActionButton" + (panelID * 10 - 3));
		action7Button.addActionListener(this);
		add(action7Button);

		action8Button.setText(settings.get("ActionButton" + (panelID * 10 - 2) + "Name"));
		action8Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action8Button.setName("ActionButton" + (panelID * 10 - 2));
		action8Button.addActionListener(this);
		add(action8Button);

		action9Button.setText(settings.get("ActionButton" + (panelID * 10 - 1) + "Name"));
		// Only this button has a fixed action command; for the others getActionCommand falls back
		// to the button text, which is what the missing-session log prints.
		action9Button.setActionCommand("Action9");
		action9Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action9Button.setName("ActionButton" + (panelID * 10 - 1));
		action9Button.addActionListener(this);
		add(action9Button);

		action10Button.setText(settings.get("ActionButton" + (panelID * 10 - 0) + "Name"));
		action10Button.setComponentPopupMenu(new ActionButtonPopupMenu());
		action10Button.setName("ActionButton" + (panelID * 10 - 0));
		action10Button.addActionListener(this);
		add(action10Button);

	}

	/**
	 * One-item popup that renames the button it was opened on.
	 */
	class ActionButtonPopupMenu extends JPopupMenu implements ActionListener {
		JMenuItem editMenuItem = new JMenuItem("Edit name...");

		ActionButtonPopupMenu() {
			editMenuItem.addActionListener(this);
			add(editMenuItem);
		}

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof JMenuItem) {
				JMenuItem jmi = (JMenuItem) source;
				// A popup item's parent is the popup itself, and getInvoker returns the component
				// whose setComponentPopupMenu showed it.
				JPopupMenu jpm = (JPopupMenu) jmi.getParent();
				JButton button = (JButton) jpm.getInvoker();
				// The dialog starts with the current label, and cancel returns null.
				String actionName = (String) JOptionPane.showInputDialog(
						button,
						"Enter the name of the action this button should trigger:",
						"Action name edition", JOptionPane.QUESTION_MESSAGE,
						null, null, button.getText());
				// Cancel or an empty entry leaves both the label and the settings unchanged.
				if (actionName == null || actionName.equals("")) {
					return;
				}
				log.info("Changing action name of '" + button.getName()
						+ "' to: '" + actionName + "'");
				button.setText(actionName);
				// Writes to the key the label was read from, e.g. "ActionButton3Name"; the next
				// click fires the new name because actionPerformed reads the button text.
				settings.put(button.getName() + "Name", actionName);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		GatewaySession gatewaySession;

		// A missing GuiMode gives null, which equalsIgnoreCase treats as no match, so Gui's
		// session is used; "modular" in any letter case picks GuiModular.
		if ("MODULAR".equalsIgnoreCase(settings.get("GuiMode"))) {
			gatewaySession = GuiModular.getGatewaySession();
		} else {
			gatewaySession = Gui.getGatewaySession();
		}
		// Without a session the click is only logged.
		if (gatewaySession == null) {
			log.error("No gateway session to send command: "
					+ e.getActionCommand());
			return;
		}
		Object eventSource = e.getSource();
		if (eventSource instanceof JButton) {
			JButton button = (JButton) eventSource;
			// Only buttons placed directly in an ActionControlPanel fire. The label is sent
			// unchanged, so a button labelled Action3 sends <setKFireAction>set
			// name="Action3"</setKFireAction>.
			if (button.getParent() instanceof ActionControlPanel) {
				String actionName = button.getText();
				if (gatewaySession != null) {
					log.info("Firing Action: '" + actionName + "'");
					String command = "<setKFireAction>set name=\""+actionName+"\"</setKFireAction>";
					if (gatewaySession != null) {
						gatewaySession.sendGatewayCommand(command);
					}
				}
			}
		}
	}

	/**
	 * Created in initComponents and added in order 1 to 10, so GridLayout fills the grid two per
	 * row, left to right.
	 */
	private JButton action10Button;
	private JButton action1Button;
	private JButton action2Button;
	private JButton action3Button;
	private JButton action4Button;
	private JButton action5Button;
	private JButton action6Button;
	private JButton action7Button;
	private JButton action8Button;
	private JButton action9Button;
	// End of variables declaration
}
