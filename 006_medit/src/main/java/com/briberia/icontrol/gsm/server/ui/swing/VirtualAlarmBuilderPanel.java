package com.briberia.icontrol.gsm.server.ui.swing;

import com.briberia.icontrol.gsm.client.VirtualAlarmDecomposition;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.server.plugins.providers.VirtualAlarmPluginUIFactory;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Builds a virtual alarm: its name, path and logic on top, the alarms to pick from (left) and the
 * sub-alarms with their contributions (right), and the buttons to move alarms across, apply and
 * close. Subclasses give the settings to start from, the sub-alarm table and what Apply does, and
 * call {@link #init()} once the browser panes are set.
 */
public abstract class VirtualAlarmBuilderPanel extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	protected final Dialog dialog;

	protected GSMServer gsm;

	/** the left pane as shown */
	protected JComponent treePane;

	/** the alarm browser selections are taken from: an {@link AlarmTree} or a subclass's own */
	protected JComponent currentTreePane;

	protected VirtualAlarmDecomposition selectionTable;

	protected final JCheckBox pickCheck = new JCheckBox("Include sub-folders");

	protected final JTextField nameField = new JTextField(20);
	protected final JTextField pathField = new JTextField(20);

	protected final ButtonGroup statusLogicButtonGroup = new ButtonGroup();
	protected final JRadioButton orRadioButton = new JRadioButton("OR");
	protected final JRadioButton andRadioButton = new JRadioButton("AND");
	protected final JRadioButton xorRadioButton = new JRadioButton("XOR");

	protected final ButtonGroup textLogicButtonGroup = new ButtonGroup();
	protected final JRadioButton ignoreRadioButton = new JRadioButton("No text");
	protected final JRadioButton concatenateRadioButton = new JRadioButton("Concatenate texts");
	protected final JRadioButton listErrorsRadioButton = new JRadioButton("List errors");

	protected boolean forIncident;
	protected boolean noLog;

	/** set once an Apply has been made */
	protected boolean updateApplied;

	private final JButton applyButton = new JButton("Apply");

	/**
	 * The busy flags are for editors that run their queries and actions in the background; this
	 * one runs them on the event thread and ignores them.
	 */
	public VirtualAlarmBuilderPanel(Dialog dialog, boolean busyAction, boolean busyQuery) {
		super(new BorderLayout(4, 4));
		this.dialog = dialog;
	}

	/** The settings the panel starts with. */
	protected abstract VirtualAlarmPluginUIFactory.Config getConfig();

	protected abstract VirtualAlarmDecomposition createVirtualAlarmPanel(VirtualAlarmPluginUIFactory.Config config);

	protected abstract ApplyActionListener getApplyActionListener();

	/** Builds the panel from {@link #getConfig()}; not dirty until something changes. */
	protected void init() {
		VirtualAlarmPluginUIFactory.Config config = getConfig();
		selectionTable = createVirtualAlarmPanel(config);
		nameField.setText(config.name);
		pathField.setText(AlarmImpl.pathToString(config.path));
		forIncident = config.incidentTemplate;
		noLog = config.noLog;

		ActionListener dirty = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDirty(true);
			}
		};
		JPanel statusLogic = group("Status logic:", statusLogicButtonGroup, dirty, orRadioButton, andRadioButton, xorRadioButton);
		JPanel textLogic = group("Text logic:", textLogicButtonGroup, dirty, ignoreRadioButton, concatenateRadioButton,
				listErrorsRadioButton);
		(config.statusLogic == VirtualAlarmBean.StatusLogic.AND ? andRadioButton
				: config.statusLogic == VirtualAlarmBean.StatusLogic.XOR ? xorRadioButton : orRadioButton).setSelected(true);
		(config.textLogic == VirtualAlarmBean.TextLogic.NONE ? ignoreRadioButton
				: config.textLogic == VirtualAlarmBean.TextLogic.CONCATENATE_TEXT ? concatenateRadioButton
						: listErrorsRadioButton).setSelected(true);
		final JCheckBox incidentCheck = new JCheckBox("Incident template", forIncident);
		final JCheckBox noLogCheck = new JCheckBox("Do not log", noLog);
		ActionListener flags = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				forIncident = incidentCheck.isSelected();
				noLog = noLogCheck.isSelected();
				setDirty(true);
			}
		};
		incidentCheck.addActionListener(flags);
		noLogCheck.addActionListener(flags);
		DocumentListener typed = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				setDirty(true);
			}

			public void removeUpdate(DocumentEvent e) {
				setDirty(true);
			}

			public void changedUpdate(DocumentEvent e) {
				setDirty(true);
			}
		};
		nameField.getDocument().addDocumentListener(typed);
		pathField.getDocument().addDocumentListener(typed);

		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel("Name:"));
		form.add(nameField);
		form.add(new JLabel("Path:"));
		form.add(pathField);
		form.add(statusLogic);
		form.add(textLogic);
		form.add(incidentCheck);
		form.add(noLogCheck);

		JPanel moves = new JPanel();
		moves.setLayout(new BoxLayout(moves, BoxLayout.Y_AXIS));
		moves.add(button("Select >", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAction(e);
			}
		}));
		moves.add(button("New...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newAction(e);
			}
		}));
		moves.add(button("< Remove", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectionTable.removeSelected();
			}
		}));
		moves.add(pickCheck);
		JPanel right = new JPanel(new BorderLayout(4, 4));
		right.add(moves, BorderLayout.WEST);
		right.add(selectionTable, BorderLayout.CENTER);

		applyButton.addActionListener(getApplyActionListener());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(applyButton);
		buttons.add(button("Close", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction(e);
			}
		}));

		add(form, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, right), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		selectionTable.addPropertyChangeListener("tableChange", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setDirty(true);
			}
		});
		selectionTable.addSelectionListener(new VirtualAlarmDecomposition.SelectionListener() {
			public void selected(AlarmDescriptor ad) {
				if (ad != null) {
					selectAlarmInTree(ad);
				}
			}
		});
		setDirty(false);
	}

	private static JPanel group(String title, ButtonGroup group, ActionListener listener, AbstractButton... buttons) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(title));
		for (AbstractButton button : buttons) {
			group.add(button);
			button.addActionListener(listener);
			panel.add(button);
		}
		return panel;
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/** Apply is enabled only when there is something to apply. */
	protected void setDirty(boolean dirty) {
		applyButton.setEnabled(dirty);
	}

	/** Adds the alarm as passed through, unless it is there already. */
	protected void addAlarmDescriptor(AlarmDescriptor ad) {
		if (!selectionTable.contains(ad)) {
			selectionTable.add(ad, (byte) -2);
		}
	}

	/** Adds an alarm typed in by the user, proposing the last one selected in the browser. */
	protected void newAction(ActionEvent event) {
		AlarmDescriptor[] selected = ((AlarmTree) currentTreePane).getSelectedAlarms();
		selectionTable.addCustomAlarm(selected.length > 0 ? selected[selected.length - 1] : null);
	}

	/**
	 * Adds the alarms selected in the browser; of a selected folder those directly in it, and those
	 * of its sub-folders too when "Include sub-folders" is checked.
	 */
	protected void selectAction(ActionEvent event) {
		setDirty(true);
		for (AlarmDescriptor ad : ((AlarmTree) currentTreePane).getSelectedAlarms(pickCheck.isSelected())) {
			addAlarmDescriptor(ad);
		}
	}

	/** Shows the alarm in the browser. */
	protected void selectAlarmInTree(AlarmDescriptor ad) {
		((AlarmTree) currentTreePane).selectAlarm(ad);
	}

	protected void cancelAction(ActionEvent event) {
		dialog.dispose();
	}

	/** Follows the browser a multi-GSM pane switches to ("treeChange"). */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("treeChange".equals(evt.getPropertyName())) {
			currentTreePane = (JComponent) evt.getNewValue();
		}
	}

	/** Applies the panel's settings. */
	public abstract static class ApplyActionListener implements ActionListener {

		protected final VirtualAlarmBuilderPanel panel;

		public ApplyActionListener(VirtualAlarmBuilderPanel panel) {
			this.panel = panel;
		}
	}
}
