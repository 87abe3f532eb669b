package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.gsm.client.MEditAlarmRenderer;
import com.briberia.monako.data.bean.alarm.SubAlarmBean;

import javax.swing.Icon;

/**
 * Enum editor that will display alarm status with different colors and icons. 
 */
public class AlarmLevelEditor extends MEditComboBoxPropertyEditor {



	//the items managed by this editor
	public static MEditComboBoxPropertyEditor.Value[] values;
	//the icons 
	public static Icon[] icons;
	
	static {
		// The icon array must stay the same length and order as the values array, because entries
		// are matched by index.
		values = new MEditComboBoxPropertyEditor.Value[7];
		icons = new Icon[7];
		// The contribution value is narrowed to a byte for getNameForStatus, so only its low eight
		// bits reach that call.
		values[0] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_PASSTHROUGH, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_PASSTHROUGH.getContributionValue()).byteValue()));
		values[1] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_INVERT, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_INVERT.getContributionValue()).byteValue()));
		values[2] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_CRITICAL, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_CRITICAL.getContributionValue()).byteValue()));
		values[3] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_MAJOR, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_MAJOR.getContributionValue()).byteValue()));
		values[4] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_MINOR, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_MINOR.getContributionValue()).byteValue()));
		values[5] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_DISABLED, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_DISABLED.getContributionValue()).byteValue()));
		values[6] = new MEditComboBoxPropertyEditor.Value(SubAlarmBean.Contribution.LEVEL_FAULTS_ONLY, MEditAlarmRenderer.getNameForStatus(Integer.valueOf(SubAlarmBean.Contribution.LEVEL_FAULTS_ONLY.getContributionValue()).byteValue()));
		
		// The icon call receives the int contribution value without byte narrowing, unlike the
		// name lookup above.
		icons[0] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_PASSTHROUGH.getContributionValue());
		icons[1] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_INVERT.getContributionValue());
		icons[2] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_CRITICAL.getContributionValue());
		icons[3] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_MAJOR.getContributionValue());
		icons[4] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_MINOR.getContributionValue());
		icons[5] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_DISABLED.getContributionValue());
		icons[6] = MEditAlarmRenderer.getIconForStatus(SubAlarmBean.Contribution.LEVEL_FAULTS_ONLY.getContributionValue());
	}
	
	
	/**
	 * Constructor for setting up the editor
	 */
	public AlarmLevelEditor() {
		// Both arrays are static and shared by every instance, so a change made to one editor's
		// array affects them all.
		setAvailableValues(getValuesFromList());
		setAvailableIcons(getIcons());
	}
	
	/**
	 * Returns an array of values that will be displayed in the combobox 
	 * @return Returns an array of values the editor will display
	 */
	private Object[] getValuesFromList() {
		return values;
	}

	/**
	 * Returns an array of icons that will be displayed in the combobox. The icons must have a correlation between
	 * position in the returned icon array and the value array item. 
	 * @return Returns an array of icons the editor will display.
	 */
	private Icon[] getIcons() {
		return icons;
	}

}
