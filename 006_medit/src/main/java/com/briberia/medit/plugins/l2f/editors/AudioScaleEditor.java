/*
 * Provides a property-sheet editor for audio-scale settings: a combo box of stored scales plus a
 * button that opens a dialog to preview, recolour, re-limit, save, copy or delete them. Stored
 * scales are read through the bean DAO, and their UUIDs are turned into URIs, which serve as the
 * combo items. updateUI loads one scale and clones it into audioScaleBean, which every control
 * then edits. updateUIParameters pushes the bean into the preview meter, colour buttons and
 * spinners. updateBean copies the controls back into the bean before each save, copy or preview
 * refresh. The dialog panel must be built before any preview update, because it creates the meter
 * that updateAudioScaleUI draws into.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.icontrol.widget.audio.AudioMeterModel;
import com.briberia.icontrol.widget.audio.AudioMeterUI;
import com.briberia.icontrol.widget.audio.AudioScaleURI;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.AudioUnit;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanHelper;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.audioscale.AudioScaleBean;
import com.briberia.monako.data.bean.audioscale.ZoneColor;
import com.briberia.monako.data.bean.audioscale.ZoneLimit;
import com.briberia.monako.data.entity.impl.AudioScaleDataImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URI;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class AudioScaleEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface {

	private static final String DIALOG_TITLE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.dialog.title");

	private static final String SAVE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.save.name");
	private static final String SAVEAS = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.saveas.name");
	private static final String CLOSE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.close.name");
	private static final String DELETE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.delete.name");

	private static final String CONFIRMATION_TITLE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.confirmation.title");
	private static final String ERROR_TITLE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.error.title");
	private static final String SAVE_CONFIRMATION_SENTENCE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.saveconfirmation.sentence");
	private static final String DELETE_CONFIRMATION_SENTENCE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.deleteconfirmation.sentence");

	private static final String PREVIEW = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.preview.name");
	private static final String CONTROLS = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.controls.name");
	private static final String COLOR_CHOOSER_TITLE = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.colorchooser.title");
	private static final String TOP_COLOR = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.topcolor.name");
	private static final String UPPER_LIMIT = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.upperlimit.name");
	private static final String MIDDLE_COLOR = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.middlecolor.name");
	private static final String LOWER_LIMIT = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.lowerlimit.name");
	private static final String BOTTOM_COLOR = JGraphEditorResources
			.getString("l2f.AudioScaleEditor.bottomcolor.name");

	/**
	 * Resource key for the duplicate-name error; the friendly name of the conflicting bean is
	 * passed in as its argument.
	 */
	private static final String KEY_ERROR_ALREADY_EXISTS = "l2f.AudioScaleEditor.error.message.alreadyExists";

	/**
	 * Preview meter, created by AudioScaleEditorPanel's constructor; updateAudioScaleUI needs it
	 * to be non-null.
	 */
	private AudioMeterUI newUI = null;

	/**
	 * Starting background of the three colour buttons until a scale's zone colours are loaded.
	 */
	private static final Color TRANSPARENT = new Color(0);

	private AudioScaleEditorPanel panel;
	private JButton topButton = new JButton();
	private JButton middleButton = new JButton();
	private JButton bottomButton = new JButton();

	private JSpinner topSpinner = new JSpinner();
	private JSpinner bottomSpinner = new JSpinner();

	private JLabel lowerScaleUnit = new JLabel("");
	private JLabel upperScaleUnit = new JLabel("");

	/**
	 * Editor component of audioScalesCombo; its text becomes the friendly name written by
	 * updateBean.
	 */
	private JTextField textField;

	static Logger logger = Logger.getLogger(AudioScaleEditor.class);

	public static final String CLASS_TAG = "class";
	public static final String UUID_TAG = "UUID";
	public static final String VERSION_TAG = "version";

	/**
	 * Working copy of the scale being edited: a clone set by updateUI, or the new bean from
	 * doSaveAs, and the target of every control listener.
	 */
	private AudioScaleBean audioScaleBean = new AudioScaleBean();

	/**
	 * Placeholder named "default" with an empty URI, stored by setValue in place of null or
	 * URI-less values.
	 */
	private static NamedAudioScaleURI DEFUALT = new NamedAudioScaleURI(
			"default", "");

	/**
	 * Dialog-side list of scales, kept separate from the inherited property-sheet comboBox but
	 * filled from the same array in updateComboBox.
	 */
	private JComboBox audioScalesCombo = new JComboBox();

	/**
	 * constructor
	 */
	public AudioScaleEditor() {
		// The cell editor is the inherited combo box with a button on its east side that opens the
		// full dialog.
		editor = new JPanel(new BorderLayout(0, 0));
		((JPanel) editor).add(BorderLayout.CENTER, comboBox);
		JButton button;
		((JPanel) editor).add(BorderLayout.EAST, button = new JButton());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				launchSpecializedEditor();
			}
		});
		((JPanel) editor).setOpaque(false);

		// Must come before anything loads a scale, since this constructor creates newUI.
		panel = new AudioScaleEditorPanel();

		// Editable so a typed name can be committed; the custom model in updateComboBox turns that
		// text into a named URI.
		audioScalesCombo.setEditable(true);
		textField = (JTextField) audioScalesCombo.getEditor()
				.getEditorComponent();

		audioScalesCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Loads a scale only on selection, never on deselection, and only for items whose
				// URI text is non-empty, so the default placeholder is never sent to the DAO.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					if (event.getItem() instanceof AudioScaleURI) {
						AudioScaleURI audioScaleUri = (AudioScaleURI) event
								.getItem();
						if (audioScaleUri != null
								&& audioScaleUri.getUri() != null
								&& !audioScaleUri.getUri().toString()
										.equals("")) {
							updateUI(audioScaleUri.getUri());
						}
					}
				}
			}
		});
	}

	/**
	 * update audio scale user interface based on bean properties.
	 */
	private void updateAudioScaleUI() {
		// The preview only needs a data object around the bean, so a fixed URI node is built here;
		// the friendly name fills both name arguments.
		URINode node = URITreeNode.create(URI.create("test"));
		AudioScaleDataImpl audioData = new AudioScaleDataImpl(node,
				audioScaleBean.getFriendlyName(),
				audioScaleBean.getFriendlyName(),
				BeanHelper.convertPath(audioScaleBean.getPath()));

		audioData.setBean(audioScaleBean);

		newUI.setAudioScale(audioData);
	}

	private void updateColors() {
		// Matches zone colours by the names "top", "middle" and "bottom"; other names are ignored,
		// and a button whose zone is absent keeps its previous colour.
		List zoneColors = audioScaleBean.getZoneColors();
		for (int i = 0; i < zoneColors.size(); i++) {
			ZoneColor zoneColor = (ZoneColor) zoneColors.get(i);
			Color c = ZoneColor.convertStringToColor(zoneColor.getColor());
			if (zoneColor.getName().equals("top")) {
				topButton.setBackground(c);
			} else if (zoneColor.getName().equals("middle")) {
				middleButton.setBackground(c);
			} else if (zoneColor.getName().equals("bottom")) {
				bottomButton.setBackground(c);
			}
		}
	}

	private void updateZoneLimits() {
		// Spinner range depends on the unit: dBu gives -39 to 24 and any other unit gives -63 to
		// 0. For a dBu bean with an upper limit of 6, the top spinner gets a model spanning
		// -39..24 and is then set to 6.0f.
		int minimum = -63;
		int maximum = 0;
		if (audioScaleBean.getUnit().getName()
				.equals(AudioUnit.dBu.getName())) {
			minimum = -39;
			maximum = 24;
		}
		// Each spinner gets a fresh model starting at 0; a limit the bean doesn't name leaves that
		// spinner at 0.
		SpinnerNumberModel model = new SpinnerNumberModel(0, minimum, maximum,
				1);
		topSpinner.setModel(model);

		model = new SpinnerNumberModel(0, minimum, maximum, 1);
		bottomSpinner.setModel(model);

		List zoneLimits = audioScaleBean.getZoneLimits();
		for (int i = 0; i < zoneLimits.size(); i++) {
			ZoneLimit zoneLimit = (ZoneLimit) zoneLimits.get(i);
			if (zoneLimit.getName().equals("upper")) {
				// Setting a spinner value fires its change listener, which runs updateBean and
				// refreshes the preview from the current controls.
				topSpinner.setValue(new Float(zoneLimit.getLimit()));
			} else if (zoneLimit.getName().equals("lower")) {
				bottomSpinner.setValue(new Float(zoneLimit.getLimit()));
			}
		}

		upperScaleUnit.setText(audioScaleBean.getUnit().getName());
		lowerScaleUnit.setText(audioScaleBean.getUnit().getName());
	}

	private void updateComboBox() {
		try {
			// Any failure here, or an empty bean list, leaves both combo models unchanged.
			BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.AUDIO_SCALE);
			BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
			List list = beanDAO.getAllBeans();
			if (list != null && list.size() > 0) {
				NamedAudioScaleURI[] audioScaleURILst = new NamedAudioScaleURI[list
						.size()];
				for (int i = 0; i < list.size(); i++) {
					AudioScaleBean bean = (AudioScaleBean) list.get(i);
					// Each item pairs the bean's friendly name with the URI encoded from its UUID;
					// the same array feeds the property-sheet choices and the dialog combo.
					URI uri = encoder.getBeanURI(BeanClassEnum.AUDIO_SCALE,
							bean.getUUID());
					NamedAudioScaleURI audioScaleUri = new NamedAudioScaleURI(
							bean.getFriendlyName(), uri.toString());
					audioScaleURILst[i] = audioScaleUri;
				}
				setAvailableValues(audioScaleURILst);

				audioScalesCombo
						.setModel(new DefaultComboBoxModel(audioScaleURILst) {
							public void setSelectedItem(Object anObject) {
								// An editable combo commits typed text as a String. It is wrapped
								// so that a typed name keeps pointing at the currently selected
								// scale's URI, or at the text "null" when nothing is selected.
								if (anObject instanceof String) {
									NamedAudioScaleURI uri = null;
									if (getSelectedItem() != null) {
										NamedAudioScaleURI seletedURI = (NamedAudioScaleURI) getSelectedItem();
										// If a new item is added, use the
										// currently selected uri of the
										// selected item.
										uri = new NamedAudioScaleURI(
												(String) anObject,
												seletedURI.getUri());
									} else {
										uri = new NamedAudioScaleURI(
												(String) anObject, "null");
									}
									super.setSelectedItem((uri));
								} else {
									super.setSelectedItem(anObject);
								}
							}
						});
			}
		} catch (Exception e) {
		}
	}

	public void setValue(Object value) {
		// Null and URI-less values both become DEFUALT, so the sheet always holds an
		// AudioScaleURI. The dialog combo is synced before the value is stored.
		if (value == null) {
			value = DEFUALT;
		} else if (value instanceof AudioScaleURI) {
			AudioScaleURI audioScaleUri = (AudioScaleURI) value;
			if (audioScaleUri.getUri() == null
					|| audioScaleUri.getUri().toString().equals("")) {
				value = DEFUALT;
			}
		}
		updateCurrentSelection(value);
		super.setValue(value);
	}

	/**
	 * Matching compares the URI text, so a freshly built URI object matches the listed one. With no
	 * match the index stays -1, which clears the selection.
	 */
	private void updateCurrentSelection(Object value) {
		JComboBox currentBox = audioScalesCombo;
		Object currentValue = null;
		int index = -1;
		ComboBoxModel model = currentBox.getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++) {
			currentValue = model.getElementAt(i);
			// The getUri() call on each listed item assumes every element of the model carries a
			// non-null URI.
			if (value == currentValue || (currentValue instanceof AudioScaleURI && value instanceof AudioScaleURI
					&& ((AudioScaleURI) currentValue).getUri().equals(((AudioScaleURI) value).getUri()))) {
				index = i;
				break;
			}
		}
		audioScalesCombo.setSelectedIndex(index);
	}

	/**
	 * Reloads the scale list each time the property sheet asks for fresh choices.
	 */
	public void updateChoices(Property property) {
		updateComboBox();
	}

	protected void launchSpecializedEditor() {
		launchSpecializedEditor(editor);
	}

	/**
	 * Launch the dialog used to edit the audio scales, showing the current
	 * value or, if there is none, the first available audio scale.
	 */
	public void launchSpecializedEditor(Component parentComponent) {
		// If the property holds a real scale, that scale is loaded. Otherwise the list is
		// refreshed and its first entry, if any, is shown.
		AudioScaleURI audioScaleUri = (AudioScaleURI) getValue();
		if (audioScaleUri != null && audioScaleUri.getUri() != null
				&& !audioScaleUri.getUri().toString().equals("")) {
			if (audioScaleUri != null) {
				updateUI(audioScaleUri.getUri());
			}
		} else {
			updateComboBox();
			audioScaleUri = (AudioScaleURI) audioScalesCombo.getItemAt(0);
			if (audioScaleUri != null) {
				updateUI(audioScaleUri.getUri());
			}
		}

		// Close is the dialog's only option; saving, copying and deleting happen through the
		// panel's own buttons while the dialog stays open.
		Object[] options = new Object[] { CLOSE };

		XEditDialogs.showOptionDialog(parentComponent, panel, DIALOG_TITLE,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
				options, "Edit", true);

	}

	private void updateBean(AudioScaleBean audioScaleBean) {
		// Writes all controls into the given bean: the name, three colours and two limits, using
		// the same zone names that updateColors and updateZoneLimits read.
		audioScaleBean.setFriendlyName(textField.getText());

		String topC = ZoneColor.convertColorToString2(topButton
				.getBackground());
		audioScaleBean.addZoneColor(new ZoneColor("top", topC));
		String middleC = ZoneColor.convertColorToString2(middleButton
				.getBackground());
		audioScaleBean.addZoneColor(new ZoneColor("middle",
				middleC));
		String bottomC = ZoneColor.convertColorToString2(bottomButton
				.getBackground());
		audioScaleBean
				.addZoneColor(new ZoneColor("bottom", bottomC));

		// Spinner models start with Integer values, but updateZoneLimits sets Float ones, so
		// either type can arrive here.
		Float upperLimit = getFloatValue(topSpinner.getValue());
		audioScaleBean.addZoneLimit(new ZoneLimit("upper",
				upperLimit));

		Float lowerLimit = getFloatValue(bottomSpinner.getValue());
		audioScaleBean.addZoneLimit(new ZoneLimit("lower",
				lowerLimit));

	}

	private static Float getFloatValue(Object object) {
		Float result;
		// Integer values are widened, and anything else is cast to Float; a null passes through as
		// null, while any other Number type would throw ClassCastException.
		if (object instanceof Integer) {
			result = new Float(((Integer) object).floatValue());
		} else {
			result = (Float) object;
		}
		return result;
	}

	public void updateUI(String uri) {
		try {
			BeanURIEncoder beanURIDecoder = BeanURIEncoderManager
					.getURIEncoder();
			// The URI is decoded back to the UUID it was built from in updateComboBox.
			String uuid = beanURIDecoder.getBeanUUID(new URI(uri));

			audioScaleBean = (AudioScaleBean) DAOManager.getFactory()
					.getBeanDAO(BeanClassEnum.AUDIO_SCALE).retrieve(uuid);

			// avoid side-effect:
			audioScaleBean = (AudioScaleBean) audioScaleBean.clone();

			// Read-only scales disable Save and Delete, while Save As stays on so a copy can still
			// be made.
			boolean editable = !audioScaleBean.isReadOnly();
			panel.setEditable(editable);
			updateUIParameters();
		} catch (Exception e) {
			// On failure the previous bean and controls stay as they were.
			logger.warn(
					"unable to retrieve resolution settings bean with uuid="
							+ uri, e);
		}
	}

	private void updateUIParameters() {
		// The preview is drawn first. Colours are applied before limits because the spinner
		// listeners fired by updateZoneLimits write the current button colours back into the bean.
		updateAudioScaleUI();
		updateColors();
		updateZoneLimits();
	}

	private void doDelete() {
		try {
			int n = JOptionPane.showConfirmDialog(editor,
					DELETE_CONFIRMATION_SENTENCE, CONFIRMATION_TITLE,
					JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(
						BeanClassEnum.AUDIO_SCALE);
				// Deletes by the working bean's UUID, then reloads the list and shows its first
				// entry.
				beanDAO.delete(audioScaleBean.getUUID());
				updateComboBox();
				AudioScaleURI audioScaleURI = (AudioScaleURI) audioScalesCombo
						.getItemAt(0);
				updateUI(audioScaleURI.getUri());
				updateCurrentSelection(audioScalesCombo.getItemAt(0));
			}
		} catch (Exception e) {
			String message = e.getLocalizedMessage();
			logger.error("unable to persist resolution e=" + e);
			JOptionPane.showMessageDialog(editor, message, ERROR_TITLE,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void doSave() {
		try {
			int n = JOptionPane.showConfirmDialog(editor,
					SAVE_CONFIRMATION_SENTENCE, CONFIRMATION_TITLE,
					JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				// Controls are copied into the working clone only after the user confirms, then
				// stored under the same UUID.
				updateBean(audioScaleBean);
				BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(
						BeanClassEnum.AUDIO_SCALE);
				beanDAO.update(audioScaleBean);
			}
		} catch (Exception e) {
			String message = e.getLocalizedMessage();
			logger.error("unable to persist resolution", e);
			JOptionPane.showMessageDialog(editor, message, ERROR_TITLE,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Clicking save as will use the parameters as the original parameters, but
	 * set the readonly flag to false.
	 */
	private boolean doSaveAs() {
		boolean result = true;
		try {
			// The copy is built from a clone so a failed create leaves audioScaleBean untouched. A
			// null UUID and a cleared read-only flag make it a new, editable scale.
			AudioScaleBean cloneBean = (AudioScaleBean) audioScaleBean.clone();
			updateBean(cloneBean);
			cloneBean.setUUID(null);
			cloneBean.setReadOnly(false);
			BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.AUDIO_SCALE);
			BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
			beanDAO.create(cloneBean);

			audioScaleBean = cloneBean;
			// The URI is built after create, from the UUID the copy holds at that point.
			URI newEncodedUri = encoder.getBeanURI(BeanClassEnum.AUDIO_SCALE,
					audioScaleBean.getUUID());
			NamedAudioScaleURI newNamedUri = new NamedAudioScaleURI(
					audioScaleBean.getFriendlyName(), newEncodedUri.toString());

			updateComboBox();
			updateCurrentSelection(newNamedUri);

			// Calls the superclass directly, so this class's setValue, with its DEFUALT
			// substitution and reselection, is skipped; updateCurrentSelection has already
			// selected the new entry.
			super.setValue(audioScalesCombo.getSelectedItem());

		} catch (Exception e) {
			logger.error("unable to persist resolution " + e.getMessage());
			String message = null;
			// A constraint failure gets the localized already-exists message naming the clashing
			// bean; any other error shows the exception's own message.
			if (e instanceof DataConstraintException) {
				message = JGraphEditorResources.getString(
						KEY_ERROR_ALREADY_EXISTS, ((DataConstraintException) e)
								.getBean().getFriendlyName());
			}
			if (message == null) {
				message = e.getLocalizedMessage();
			}
			JOptionPane.showMessageDialog(editor, message, ERROR_TITLE,
					JOptionPane.ERROR_MESSAGE);
			// False tells the caller the copy was not created.
			result = false;
		}
		return result;
	}

	public static void main(String[] args) {

		// Shows the panel alone in a plain option dialog, with its own option labels and no
		// property attached.
		Object[] options = new Object[] { "Save", "Save as", "Delete", "Cancel" };
		AudioScaleEditor editor = new AudioScaleEditor();

		JOptionPane.showOptionDialog(null, editor.new AudioScaleEditorPanel(),
				DIALOG_TITLE, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, "Edit");

	}

	/**
	 * Dialog content: the meter preview beside a grid of colour and limit controls, then the scale
	 * combo and the Save, Save As and Delete buttons. Every control change goes through updateBean
	 * on the shared working bean and redraws the preview.
	 */
	private class AudioScaleEditorPanel extends JPanel {

		/**
		 * Button to save the current preferences into the datastore.
		 */
		JButton save;

		/**
		 * Button to save the current preferences with a given name into the
		 * datastore.
		 */
		JButton saveAs;

		/**
		 * Button to delete the selected settings.
		 */
		JButton delete;

		public AudioScaleEditorPanel() {
			save = new JButton(SAVE);
			saveAs = new JButton(SAVEAS);
			delete = new JButton(DELETE);

			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

			JPanel preview = new JPanel();
			preview.setBorder(new TitledBorder(PREVIEW));

			// Assigns the outer newUI field, which updateAudioScaleUI draws into.
			newUI = new AudioMeterUI();
			newUI.initialize(new AudioMeterModel(), null, null);
			newUI.setPreferredSize(new Dimension(20, 140));
			newUI.setView(100, 100, 100, 100, 100);

			preview.add(newUI);

			panel.add(preview);

			JPanel controls = new JPanel(new SpringLayout());
			controls.setBorder(new TitledBorder(CONTROLS));

			topButton.setPreferredSize(new Dimension(20, 20));
			topButton.setBackground(TRANSPARENT);
			JPanel top = new JPanel();
			top.setLayout(new FlowLayout(FlowLayout.TRAILING));
			top.add(topButton);

			controls.add(new JLabel(TOP_COLOR));
			controls.add(top);
			controls.add(Box.createHorizontalGlue());

			topButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Cancelling the chooser returns null and keeps the old colour, but the bean
					// and preview are still refreshed.
					Color newColor = JColorChooser.showDialog(top,
							COLOR_CHOOSER_TITLE, topButton.getBackground());
					if (newColor != null) {
						topButton.setBackground(newColor);
					}

					updateBean(audioScaleBean);
					updateAudioScaleUI();

				}
			});

			topSpinner.setPreferredSize(new Dimension(60, 20));
			topSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updateBean(audioScaleBean);
					updateAudioScaleUI();
				}
			});

			JPanel spinnerPanelTop = new JPanel();
			spinnerPanelTop.setLayout(new FlowLayout(FlowLayout.TRAILING));
			spinnerPanelTop.add(topSpinner);

			controls.add(new JLabel(UPPER_LIMIT));
			controls.add(spinnerPanelTop);
			controls.add(upperScaleUnit);

			middleButton.setBackground(TRANSPARENT);
			middleButton.setPreferredSize(new Dimension(20, 20));

			// A Swing component has only one parent, so adding middleButton to `middle` below
			// removes it from `controls` again.
			controls.add(middleButton);
			JPanel middle = new JPanel();
			middle.setLayout(new FlowLayout(FlowLayout.TRAILING));
			middle.add(middleButton);

			controls.add(new JLabel(MIDDLE_COLOR));
			controls.add(middle);
			controls.add(Box.createHorizontalGlue());

			middleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					Color newColor = JColorChooser.showDialog(middle,
							COLOR_CHOOSER_TITLE, middleButton.getBackground());
					if (newColor != null) {
						middleButton.setBackground(newColor);
					}

					updateBean(audioScaleBean);
					updateAudioScaleUI();
				}
			});

			bottomSpinner.setPreferredSize(new Dimension(60, 20));
			bottomSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updateBean(audioScaleBean);
					updateAudioScaleUI();
				}
			});

			JPanel spinnerPanel = new JPanel();
			spinnerPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
			spinnerPanel.add(bottomSpinner);

			controls.add(new JLabel(LOWER_LIMIT));
			controls.add(spinnerPanel);
			controls.add(lowerScaleUnit);

			bottomButton.setPreferredSize(new Dimension(20, 20));
			bottomButton.setBackground(TRANSPARENT);

			JPanel bottom = new JPanel();
			bottom.setLayout(new FlowLayout(FlowLayout.TRAILING));
			bottom.add(bottomButton);

			controls.add(new JLabel(BOTTOM_COLOR));
			controls.add(bottom);
			controls.add(Box.createHorizontalGlue());

			bottomButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					Color newColor = JColorChooser.showDialog(bottom,
							COLOR_CHOOSER_TITLE, bottomButton.getBackground());
					if (newColor != null) {
						bottomButton.setBackground(newColor);
					}

					updateBean(audioScaleBean);
					updateAudioScaleUI();
				}
			});

			panel.add(controls);

			// Five rows of three cells: label, control, then unit label or glue. The layout needs
			// exactly 15 children in `controls`, so adding or removing a row means changing these
			// counts.
			SpringUtilities.makeCompactGrid(controls, 5, 3, 0, 0, 2, 2);

			// One listener serves all three action buttons and dispatches on the event source.
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if (event.getSource() == save) {
						doSave();
					} else if (event.getSource() == saveAs) {
						doSaveAs();
					} else if (event.getSource() == delete) {
						doDelete();
					}
				}
			};

			save.addActionListener(actionListener);
			saveAs.addActionListener(actionListener);
			delete.addActionListener(actionListener);

			JPanel buttons = new JPanel();
			buttons.add(save);
			buttons.add(saveAs);
			buttons.add(delete);

			// Stacked top to bottom: preview and controls, then the scale list, then the action
			// buttons.
			add(panel);
			add(audioScalesCombo);
			add(buttons);
		}

		/**
		 * Set if the settings are editable or not.
		 */
		public void setEditable(boolean editable) {
			// Only Save and Delete follow the flag; Save As is left enabled.
			save.setEnabled(editable);
			delete.setEnabled(editable);
		}
	}

}
