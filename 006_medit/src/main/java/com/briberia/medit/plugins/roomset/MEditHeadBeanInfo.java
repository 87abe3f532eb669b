/*
 * Builds the JavaBeans metadata a property sheet uses to show and edit MEditHead objects.
 * getPropertyDescriptors creates the descriptors, takes each display name and tooltip from
 * JGraphEditorResources by key, and tags them with the "readOnly", "CategoryName" and "index"
 * attribute values. It calls isRoomMode once, which asks ContextManager for the current context.
 * When that context is not a RoomTaskPanel, most size and assignment properties are marked
 * read-only. Events, icons and methods are left to the SimpleBeanInfo defaults.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.ContextManager;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean descriptors for MEditHead, with editability that depends on which task panel is active when
 * the descriptors are requested.
 */
public class MEditHeadBeanInfo extends SimpleBeanInfo
{
	// Resource keys for the localized text strings
	private static final String HEAD_INFO_NAME 			= "com.briberia.medit.plugins.roomset.MEditHead.headInfo.name";
	private static final String HEAD_INFO_DESC 			= "com.briberia.medit.plugins.roomset.MEditHead.headInfo.desc";
	/**
	 * This key is public, unlike the other keys, so code outside this class can look up the same
	 * localized name for the logical head id.
	 */
	public static final String LOGICAL_HEADID_NAME = "com.briberia.medit.plugins.roomset.MEditHead.logicalHeadId.name";
	private static final String LOGICAL_HEADID_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.logicalHeadId.desc";
	private static final String HEAD_NUMBER_NAME 			= "com.briberia.medit.plugins.roomset.MEditHead.headNumber.name";
	private static final String HEAD_NUMBER_DESC 			= "com.briberia.medit.plugins.roomset.MEditHead.headNumber.desc";
	private static final String ROTATION_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.rotation.name";
	private static final String ROTATION_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.rotation.desc";
	private static final String RESOLUTION_NAME = "com.briberia.medit.plugins.roomset.MEditHead.resolutionSettingsUUID.name";
	private static final String RESOLUTION_DESC = "com.briberia.medit.plugins.roomset.MEditHead.resolutionSettingsUUID.desc";
	private static final String POSITION_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.position.name";
	private static final String POSITION_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.position.desc";
	private static final String SLOT_NUMBER_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.slotNumber.name";
	private static final String SLOT_NUMBER_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.slotNumber.desc";
	private static final String NAME_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.name.name";
	private static final String NAME_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.name.desc";
	private static final String LIB_ICON_URI_NAME=
		"com.briberia.medit.plugins.roomset.MEditHead.libraryIconUri.name";
	private static final String LIB_ICON_URI_DESC=
		"com.briberia.medit.plugins.roomset.MEditHead.libraryIconUri.desc";
	private static final String MANUFACTURER_NAME = "com.briberia.medit.plugins.roomset.MEditHead.manufacturer.name";
	private static final String MANUFACTURER_DESC = "com.briberia.medit.plugins.roomset.MEditHead.manufacturer.desc";
	private static final String MODELNAME_NAME = "com.briberia.medit.plugins.roomset.MEditHead.modelName.name";
	private static final String MODELNAME_DESC = "com.briberia.medit.plugins.roomset.MEditHead.modelName.desc";
	private static final String DIAGONAL_NAME = "com.briberia.medit.plugins.roomset.MEditHead.diagonal.name";
	private static final String DIAGONAL_DESC = "com.briberia.medit.plugins.roomset.MEditHead.diagonal.desc";
	private static final String AR_NAME = "com.briberia.medit.plugins.roomset.MEditHead.aspectRatio.name";
	private static final String AR_DESC = "com.briberia.medit.plugins.roomset.MEditHead.aspectRatio.desc";
	private static final String WIDTH_NAME = "com.briberia.medit.plugins.roomset.MEditHead.width.name";
	private static final String WIDTH_DESC = "com.briberia.medit.plugins.roomset.MEditHead.width.desc";
	private static final String HEIGHT_NAME = "com.briberia.medit.plugins.roomset.MEditHead.height.name";
	private static final String HEIGHT_DESC = "com.briberia.medit.plugins.roomset.MEditHead.height.desc";
	private static final String ALLOW_DASHBOARD_NAME = "com.briberia.medit.plugins.roomset.MEditHead.allowDashboard.name";
	private static final String ALLOW_DASHBOARD_DESC = "com.briberia.medit.plugins.roomset.MEditHead.allowDashboard.desc";
	private static final String AUTOMATIC_RESOLUTION_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.automaticResolutionDetection.name";
	private static final String AUTOMATIC_RESOLUTION_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.automaticResolutionDetection.desc";
	private static final String SDI_RESOLUTION_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.sdiResolution.name";
	private static final String SDI_RESOLUTION_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.sdiResolution.desc";
	
	private static final String SDI_DISPLAYMODE_NAME 	= "com.briberia.medit.plugins.roomset.MEditHead.sdiDisplayMode.name";
	private static final String SDI_DISPLAYMODE_DESC 	= "com.briberia.medit.plugins.roomset.MEditHead.sdiDisplayMode.desc";

	/**
	 * The numeric prefixes give the categories an order under string comparison, the same scheme
	 * that puts "zzOther" last: "0-Assignment" sorts before "6-Size & Position".
	 */
	private static final String ASSIGNMENT_CATEGORY 	 	 = "0-Assignment";
	private static final String SIZE_CATEGORY 	 	 = "6-Size & Position";

	/**
	 * SimpleBeanInfo returns null here, which tells the Introspector to find event sets by
	 * reflection on MEditHead.
	 */
	@Override
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		return super.getEventSetDescriptors();
	}

	/**
	 * SimpleBeanInfo returns null for every icon kind, so no icon is supplied for the bean.
	 */
	@Override
	public Image getIcon(int iconKind)
	{
		return super.getIcon(iconKind);
	}

	/**
	 * A null result from SimpleBeanInfo leaves method discovery to reflection.
	 */
	@Override
	public MethodDescriptor[] getMethodDescriptors()
	{
		return super.getMethodDescriptors();
	}

	/**
	 * Gets the bean's PropertyDescriptors.
	 * 
	 * @return An array of PropertyDescriptors describing the editable
	 *         properties supported by this bean.
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{	
		// The size must equal the number of descriptors filled in below, indices 0 to 14. Adding a
		// property without enlarging the array throws ArrayIndexOutOfBoundsException. Enlarging it
		// without filling the new slot returns an array that contains a null.
		PropertyDescriptor[] pds = new PropertyDescriptor[15];
		// The PropertyDescriptor(String, Class) constructor looks for matching getter and setter
		// methods on MEditHead. A renamed or missing accessor makes it throw
		// IntrospectionException, which is handled at the end of the method.
		try
		{
			// The mode is read once, so every descriptor in this array agrees on it. The
			// descriptors are rebuilt on each call, so the read-only flags follow whatever context
			// is active at that moment.
			boolean isRoomMode = isRoomMode();
			
			// headInfo property
			pds[0] = new PropertyDescriptor("headInfo", MEditHead.class);
			// Bound means MEditHead fires a property change for this property, so an open editor
			// can refresh when the value changes elsewhere.
			pds[0].setBound(true);
			pds[0].setDisplayName(JGraphEditorResources.getString(HEAD_INFO_NAME));
			pds[0].setShortDescription(JGraphEditorResources.getString(HEAD_INFO_DESC));
			// The flag is the string "true", not a Boolean, so any reader of the attribute has to
			// compare strings.
			pds[0].setValue("readOnly", "true"); // It's a read only property - you should never edit this!
			pds[0].setValue("CategoryName", ASSIGNMENT_CATEGORY);

			// rotation property
			pds[1] = new PropertyDescriptor("rotation", MEditHead.class);
			pds[1].setBound(true);
			pds[1].setDisplayName(JGraphEditorResources.getString(ROTATION_NAME));
			pds[1].setShortDescription(JGraphEditorResources.getString(ROTATION_DESC));
			// Leaving the attribute unset in room mode makes rotation editable there. The same
			// pattern is used for resolution, position, name, diagonal, aspect ratio, width and
			// height.
			if (!isRoomMode)
			{
				pds[1].setValue("readOnly", "true"); // editable only in room mode
			}
			pds[1].setValue("CategoryName", SIZE_CATEGORY);
			pds[1].setValue("index","8");
			
			// resolution property
			pds[2] = new PropertyDescriptor("resolutionSettingsUUID", MEditHead.class);
			pds[2].setBound(true);
			pds[2].setDisplayName(JGraphEditorResources.getString(RESOLUTION_NAME));
			pds[2].setShortDescription(JGraphEditorResources.getString(RESOLUTION_DESC));
			if (!isRoomMode)
			{
				pds[2].setValue("readOnly", "true"); // editable only in room mode
			}
			pds[2].setValue("CategoryName", SIZE_CATEGORY);
			// Within "6-Size & Position" the index values run: resolutionSettingsUUID 0,
			// automaticResolutionDetection 1, aspectRatio 4, diagonal 5, height 6, width 7,
			// rotation 8, position 9. A new property in this category needs its own index to take
			// a place in that sequence.
			pds[2].setValue("index","0");
			
			// position property
			pds[3] = new PropertyDescriptor("position", MEditHead.class);
			pds[3].setBound(true);
			pds[3].setDisplayName(JGraphEditorResources.getString(POSITION_NAME));
			pds[3].setShortDescription(JGraphEditorResources.getString(POSITION_DESC));
			if (!isRoomMode)
			{
				pds[3].setValue("readOnly", "true"); // editable only in room mode
			}
			pds[3].setValue("CategoryName", SIZE_CATEGORY);
			pds[3].setValue("index","9");

			// name property
			pds[4] =
				new PropertyDescriptor("name",MEditHead.class);
			pds[4].setBound(true);
			pds[4].setDisplayName(JGraphEditorResources.getString(NAME_NAME));
			pds[4].setShortDescription(JGraphEditorResources.getString(NAME_DESC));
			pds[4].setValue("CategoryName", ASSIGNMENT_CATEGORY);
			// Expert marks name as an advanced property, which a property sheet may show only in
			// an expert view. It also has no "index" within the assignment category.
			pds[4].setExpert(true);
			if (!isRoomMode)
			{
				pds[4].setValue("readOnly", "true");
			}			
			
			// libraryIconUri property
			pds[5] = new PropertyDescriptor("libraryIconUri", MEditHead.class);
			// libraryIconUri, manufacturer and modelName are hidden and get no category, so they
			// stay bean properties but are not offered for editing.
			pds[5].setBound(true);
			pds[5].setDisplayName(JGraphEditorResources.getString(LIB_ICON_URI_NAME));
			pds[5].setShortDescription(JGraphEditorResources.getString(LIB_ICON_URI_DESC));
			pds[5].setHidden(true); // makes sure that this property will never show up (normally)
			
			// manufacturer property
			pds[6] = new PropertyDescriptor("manufacturer", MEditHead.class);
			pds[6].setBound(true);
			pds[6].setDisplayName(JGraphEditorResources.getString(MANUFACTURER_NAME));
			pds[6].setShortDescription(JGraphEditorResources.getString(MANUFACTURER_DESC));
			pds[6].setHidden(true); // makes sure that this property will never show up (normally)
			
			// modelName property
			pds[7] = new PropertyDescriptor("modelName", MEditHead.class);
			pds[7].setBound(true);
			pds[7].setDisplayName(JGraphEditorResources.getString(MODELNAME_NAME));
			pds[7].setShortDescription(JGraphEditorResources.getString(MODELNAME_DESC));
			pds[7].setHidden(true); // makes sure that this property will never show up (normally)
			
			// diagonal property
			pds[8] = new PropertyDescriptor("diagonal", MEditHead.class);
			pds[8].setBound(true);
			pds[8].setDisplayName(JGraphEditorResources.getString(DIAGONAL_NAME));
			pds[8].setShortDescription(JGraphEditorResources.getString(DIAGONAL_DESC));
			if (!isRoomMode)
			{
				pds[8].setValue("readOnly", "true");
			}			
			pds[8].setValue("CategoryName", SIZE_CATEGORY);
			pds[8].setValue("index","5");

			// aspectRatio property
			pds[9] = new PropertyDescriptor("aspectRatio", MEditHead.class);
			pds[9].setBound(true);
			pds[9].setDisplayName(JGraphEditorResources.getString(AR_NAME));
			pds[9].setShortDescription(JGraphEditorResources.getString(AR_DESC));
			if (!isRoomMode)
			{
				pds[9].setValue("readOnly", "true");
			}
			pds[9].setValue("CategoryName", SIZE_CATEGORY);
			pds[9].setValue("index","4");
			
			// width property
			pds[10] = new PropertyDescriptor("width", MEditHead.class);
			pds[10].setBound(true);
			pds[10].setDisplayName(JGraphEditorResources.getString(WIDTH_NAME));
			pds[10].setShortDescription(JGraphEditorResources.getString(WIDTH_DESC));
			if (!isRoomMode)
			{
				pds[10].setValue("readOnly", "true");
			}			
			pds[10].setValue("CategoryName", SIZE_CATEGORY);
			pds[10].setValue("index","7");
			
			// height property
			pds[11] = new PropertyDescriptor("height", MEditHead.class);
			pds[11].setBound(true);
			pds[11].setDisplayName(JGraphEditorResources.getString(HEIGHT_NAME));
			pds[11].setShortDescription(JGraphEditorResources.getString(HEIGHT_DESC));
			if (!isRoomMode)
			{
				pds[11].setValue("readOnly", "true");
			}			
			pds[11].setValue("CategoryName", SIZE_CATEGORY);
			pds[11].setValue("index","6");

			// logicalId property
			pds[12] = new PropertyDescriptor("logicalID", MEditHead.class);
			pds[12].setBound(true);
			// logicalID is hidden, yet it is the only descriptor that sets "readOnly" to an
			// explicit "false" in room mode instead of leaving it unset.
			pds[12].setHidden(true);
			pds[12].setDisplayName(JGraphEditorResources.getString(LOGICAL_HEADID_NAME));
			pds[12].setShortDescription(JGraphEditorResources.getString(LOGICAL_HEADID_DESC));
			if (isRoomMode)
			{
				pds[12].setValue("readOnly", "false");
			} else {
				pds[12].setValue("readOnly", "true");
			}
			pds[12].setValue("CategoryName", ASSIGNMENT_CATEGORY);

			// allowDashboard property
			pds[13] = new PropertyDescriptor("allowDashboard", MEditHead.class);
			pds[13].setBound(true);
			// allowDashboard has no mode check, so it stays editable in every context.
			pds[13].setDisplayName(JGraphEditorResources.getString(ALLOW_DASHBOARD_NAME));
			pds[13].setShortDescription(JGraphEditorResources.getString(ALLOW_DASHBOARD_DESC));
			pds[13].setValue("CategoryName", "zzOther"); // 'z' makes sure that it appears in the last category
			
			// automaticResolutionDetection property
			pds[14] = new PropertyDescriptor("automaticResolutionDetection", MEditHead.class);
			// automaticResolutionDetection is also editable in every mode, although it sits in the
			// size category beside resolution settings that become read-only outside room mode.
			pds[14].setBound(true);
			pds[14].setDisplayName(JGraphEditorResources.getString(AUTOMATIC_RESOLUTION_NAME));
			pds[14].setShortDescription(JGraphEditorResources.getString(AUTOMATIC_RESOLUTION_DESC));
			pds[14].setValue("CategoryName", SIZE_CATEGORY);
			pds[14].setValue("index","1");
			return pds;
		}
		catch (IntrospectionException ex)
		{
			// The checked exception is rethrown as an Error carrying only its text. This keeps the
			// method signature that BeanInfo declares and stops a bad descriptor from being
			// silently skipped.
			throw new Error(ex.toString());
		}
	}
	
	/**
	 * Returns true only when the current context is a RoomTaskPanel or a subclass of it. A null
	 * context fails the instanceof test, so it counts as not being in room mode.
	 */
	private boolean isRoomMode()
	{
		if(ContextManager.getInstance().getCurrentContext() instanceof RoomTaskPanel){
			return true;
		} 

		return false;
	}
}
