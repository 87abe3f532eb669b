/*
 * Tree node for a room. It is a JLabel that holds a deep serialized copy of a RoomBean, so edits
 * do not touch the caller's bean until save writes it through DAOUtils. The preference getters and
 * setters expose the bean's default room preferences as bean properties. The setters add or remove
 * a preference and set the modified flag, which shows as a trailing "*" in the text. A successful
 * save clears the flag.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;
import com.briberia.monako.data.bean.user.RoomPreferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

public class RoomNode extends JLabel implements Cloneable, Comparable
{
	private static Logger logger = Logger.getLogger(RoomNode.class);
	
	/**
	 * Same resource key that RoomFullscreenObjRenderer uses for its missing-reference message.
	 */
	public final static String REFERENCE_ERROR = "ReferenceMissingErrorMsg";

	private final static String PATH_TO_ROOM_ICON =  JGraphEditorResources.getString("pathToRoomIcon");
	/**
	 * Loaded once, when the class loads. initializeRoom applies it to every node, replacing any
	 * icon passed to the four-argument constructor.
	 */
	private final static ImageIcon ROOM_ICON = MEditIconUtilities.getInstance().getImageFromUri(PATH_TO_ROOM_ICON);

	private RoomBean id = null;
	private String roomUuid = null;
	private boolean modified = false;

	public RoomNode(RoomBean roomBean, String label)
	{
		super(label);
		// Copying gives the node its own bean, so later changes stay local until save.
		this.id = (RoomBean)SerializationUtils.clone(roomBean);
		initializeRoom();
	}
	
	public RoomNode(RoomBean roomBean, String label, Icon icon, int horizontalAlignment)
	{
		super(label, icon, horizontalAlignment);
		this.id = (RoomBean)SerializationUtils.clone(roomBean);
		initializeRoom();
	}

	private void initializeRoom() {
		// The uuid is captured only here, so it reflects the bean given at construction.
		this.roomUuid = id.getUUID();

		// make sure we have a default room preference
		if (id.getDefaultRoomPreferences() == null)
			id.setDefaultRoomPreferences(new RoomPreferences());

		this.setIcon(ROOM_ICON);
	}

	public Object clone()
	{
		// getText includes the "*" marker, so a modified node labelled Hall yields a clone
		// labelled "Hall*" with modified false. The bean is copied again by the constructor.
		RoomNode newNode = new RoomNode(getId(), getText(), getIcon(), getHorizontalAlignment());
		return newNode;
	}

	public boolean equals(RoomNode node)
	{
		// This overloads rather than overrides Object.equals, so collections still compare by
		// identity. It compares the displayed text, including any "*".
		return this.getText().equals(node.getText());
	}

	public String toString()
	{
		return getText();
	}

	/**
	 * JLabel painting and toString both go through this override, so the "*" appears wherever the
	 * node is shown.
	 */
	public String getText()
	{
		String nodeLabel = super.getText();

		// mark unsaved changes
		return nodeLabel + (isModified() ? "*" : "");
	}

	public boolean isModified()
	{
		return this.modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public RoomBean getId()
	{
		return this.id;
	}

	/**
	 * Unlike the constructors, this does not refresh roomUuid and does not ensure default
	 * preferences exist.
	 */
	public void setId(RoomBean roomBean)
	{
		this.id = (RoomBean)SerializationUtils.clone(roomBean);

	}

	/*
	 * To sort nodes by name 
	 */
	public int compareTo(Object anotherNode)
	{
		assert anotherNode instanceof RoomNode : "compareTo - the comparison object is not a RoomNode";
		// Orders nodes by displayed text. When assertions are disabled, a non-RoomNode argument
		// fails with ClassCastException instead.
		return (this.getText() != null ? this.getText() : "").compareTo(((RoomNode)anotherNode).getText());
	}
	
	public void save() {
		try {
			// The modified flag is cleared only if the write succeeds. On failure the error is
			// logged and the "*" remains.
			DAOUtils.writeBean(this.id,BeanClassEnum.ROOM);
			setModified(false);
		} catch (Exception ex) {
			logger.error("unable to save room bean ex=" + ex);
		}
	}
	
	public String getRoomUuid() {
		return this.roomUuid;
	}
	
	/**
	 * A null preference is ignored and leaves the flag untouched.
	 */
	private void setPreference(Preference preference) {
		if (preference != null) {
			// removes preference if value is empty
			if (preference.getValue() == null || preference.getValue().equals("")) {
				// A value of null or "" removes the preference instead of storing an empty one.
				id.getDefaultRoomPreferences().removePreference(preference);
			} else
				id.getDefaultRoomPreferences().addPreference(preference);

			setModified(true);
		}
	}
	
	/**
	 * The uid is built from the LAYOUT class and the slot number. A stored preference wins;
	 * otherwise the template from knownUids is returned without being added.
	 */
	private RoomPreference getLayoutPreset(int value) {
		RoomPreference prefItem = null;
		
		String uid = RoomPreferences.preferenceUidfactory(BeanClassEnum.LAYOUT,value);
		prefItem = (RoomPreference)id.getDefaultRoomPreferences().lookupPreference(uid);
		
		if (prefItem == null) 
			prefItem = (RoomPreference)id.getDefaultRoomPreferences().knownUids.get(uid);
		
		return prefItem;
	}
	
	/**
	 * All ten setters route to setPreference, so the slot written depends on the preference passed
	 * in, not on which setter is called.
	 */
	public void setLayoutPreset1(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset2(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset3(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset4(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset5(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset6(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset7(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset8(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset9(RoomPreference obj) {
		setPreference(obj);
	}
	
	public void setLayoutPreset10(RoomPreference obj) {
		setPreference(obj);
	}
	
	/**
	 * Each numbered getter reads the slot with the same number, from 1 to 10.
	 */
	public RoomPreference getLayoutPreset1() {
		return getLayoutPreset(1);
	}
	
	public RoomPreference getLayoutPreset2() {
		return getLayoutPreset(2);
	}
	
	public RoomPreference getLayoutPreset3() {
		return getLayoutPreset(3);
	}
	
	public RoomPreference getLayoutPreset4() {
		return getLayoutPreset(4);
	}
	
	public RoomPreference getLayoutPreset5() {
		return getLayoutPreset(5);
	}
	
	public RoomPreference getLayoutPreset6() {
		return getLayoutPreset(6);
	}
	
	public RoomPreference getLayoutPreset7() {
		return getLayoutPreset(7);
	}
	
	public RoomPreference getLayoutPreset8() {
		return getLayoutPreset(8);
	}
	
	public RoomPreference getLayoutPreset9() {
		return getLayoutPreset(9);
	}
	
	public RoomPreference getLayoutPreset10() {
		return getLayoutPreset(10);
	}
	
	public void setAudioOut(RoomPreference prefItem) {
		setPreference(prefItem);
	}
	
	public void setTimer(RoomPreference prefItem) {
		setPreference(prefItem);
	}
	
	public RoomPreference getAudioOut() {
		RoomPreference prefItem = null;
		
		String uid = "audioOut";
		// Same lookup as getLayoutPreset, but with the fixed uid "audioOut". getTimer and
		// getUseLargeCursor follow the same pattern.
		prefItem = (RoomPreference)id.getDefaultRoomPreferences().lookupPreference(uid);
		
		if (prefItem == null) 
			prefItem = (RoomPreference)id.getDefaultRoomPreferences().knownUids.get(uid);
		
		return prefItem;
	}
	
	public RoomPreference getTimer() {
		RoomPreference prefItem = null;
		
		String uid = "timer";
		prefItem = (RoomPreference)id.getDefaultRoomPreferences().lookupPreference(uid);
		
		if (prefItem == null) 
			prefItem = (RoomPreference)id.getDefaultRoomPreferences().knownUids.get(uid);
		
		return prefItem;
	}
	
	public void setUseLargeCursor(RoomPreference prefItem) {
		setPreference(prefItem);
	}
	
	public RoomPreference getUseLargeCursor() {
		RoomPreference prefItem = null;
		
		String uid = "useLargeCursor";
		prefItem = (RoomPreference)id.getDefaultRoomPreferences().lookupPreference(uid);
		
		if (prefItem == null) 
			prefItem = (RoomPreference)id.getDefaultRoomPreferences().knownUids.get(uid);
		
		return prefItem;
	}
	
}
