/*
 * Describes the editable properties of RoomNode for a property sheet: ten layout presets, an audio
 * output, a large-cursor flag and a timer. Each descriptor is built through the inherited
 * createPropertyDescriptor, with a label and short description looked up from the JGraphEditor
 * resources. Each is then tagged with an "index" value from "0" to "12" that matches its position
 * in the returned array. All ten preset descriptors share one label key and one description key,
 * told apart by the preset number passed as a format argument.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.briberia.medit.plugins.common.MEditBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class RoomNodeBeanInfo extends MEditBeanInfo {

	/**
	 * Every lookup of the two preset keys passes the preset number (1 to 10) as its only format
	 * argument, so one resource entry serves all ten presets.
	 */
	private static final String ROOM_PRESET_LABEL = 
		"roomNodeBeanInfo.room.preset.label";
	private static final String ROOM_PRESET_SDESC = 
		"roomNodeBeanInfo.room.preset.sdesc";
	/**
	 * The audio output and large cursor keys are looked up without format arguments.
	 */
	private static final String AUDIO_LABEL = 
		"roomNodeBeanInfo.audioOut.label";
	private static final String AUDIO_SDESC = 
		"roomNodeBeanInfo.audioOut.sdesc";
	private static final String MOUSE_POINTER_LABEL = 
		"roomNodeBeanInfo.useLargeCursor.label";
	private static final String MOUSE_POINTER_SDESC = 
		"roomNodeBeanInfo.useLargeCursor.sdesc";

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Preset numbers shown to the user are one-based while indexes are zero-based: preset
			// 1 gets argument 1 and index "0", and preset 10 gets argument 10 and index "9".
			PropertyDescriptor layoutPreset1 = 
				createPropertyDescriptor("layoutPreset1", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 1 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 1 }));
			layoutPreset1.setValue("index", "0");

			PropertyDescriptor layoutPreset2 = 
				createPropertyDescriptor("layoutPreset2", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 2 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 2 }));
			layoutPreset2.setValue("index", "1");

			PropertyDescriptor layoutPreset3 = 
				createPropertyDescriptor("layoutPreset3", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 3 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 3 }));
			layoutPreset3.setValue("index", "2");

			PropertyDescriptor layoutPreset4 = 
				createPropertyDescriptor("layoutPreset4", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 4 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 4 }));
			layoutPreset4.setValue("index", "3");

			PropertyDescriptor layoutPreset5 = 
				createPropertyDescriptor("layoutPreset5", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 5 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 5 }));
			layoutPreset5.setValue("index", "4");

			PropertyDescriptor layoutPreset6 = 
				createPropertyDescriptor("layoutPreset6", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 6 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 6 }));
			layoutPreset6.setValue("index", "5");

			PropertyDescriptor layoutPreset7 = 
				createPropertyDescriptor("layoutPreset7", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 7 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 7 }));
			layoutPreset7.setValue("index", "6");

			PropertyDescriptor layoutPreset8 = 
				createPropertyDescriptor("layoutPreset8", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 8 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 8 }));
			layoutPreset8.setValue("index", "7");

			PropertyDescriptor layoutPreset9 = 
				createPropertyDescriptor("layoutPreset9", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 9 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 9 }));
			layoutPreset9.setValue("index", "8");

			PropertyDescriptor layoutPreset10 = 
				createPropertyDescriptor("layoutPreset10", RoomNode.class, 
						true,
						JGraphEditorResources.getString(
								ROOM_PRESET_LABEL, 
								new Object[]{ 10 }),
						JGraphEditorResources.getString(
								ROOM_PRESET_SDESC, 
								new Object[]{ 10 }));
			layoutPreset10.setValue("index", "9");

			
			// The properties after the presets continue the index sequence from "10".
			PropertyDescriptor audioOut = 
				createPropertyDescriptor("audioOut", RoomNode.class,
						true, 
						JGraphEditorResources.getString(AUDIO_LABEL),
						JGraphEditorResources.getString(AUDIO_SDESC));
			audioOut.setValue("index", "10");
			
			PropertyDescriptor useLargeCursor = 
				createPropertyDescriptor("useLargeCursor", RoomNode.class,
						true, 
						JGraphEditorResources.getString(MOUSE_POINTER_LABEL),
						JGraphEditorResources.getString(MOUSE_POINTER_SDESC));
			useLargeCursor.setValue("index", "11");

			// Stored as ExtendedPropertyDescriptor, which the helper's return value satisfies; its
			// label and description come from userNodeBeanInfo keys rather than roomNodeBeanInfo
			// keys.
			ExtendedPropertyDescriptor timer = 
				createPropertyDescriptor("timer", RoomNode.class, true,
						JGraphEditorResources.getString(
								"userNodeBeanInfo.timer.label"),
						JGraphEditorResources.getString(
								"userNodeBeanInfo.timer.sdesc"));
			timer.setValue("index", "12");


			// The array order here is the order in which the descriptors are returned.
			PropertyDescriptor[] descriptors = new PropertyDescriptor[] {
					layoutPreset1,
					layoutPreset2,
					layoutPreset3,
					layoutPreset4,
					layoutPreset5,
					layoutPreset6,
					layoutPreset7,
					layoutPreset8,
					layoutPreset9,
					layoutPreset10,
					audioOut,
					useLargeCursor,
					timer};

			return descriptors;
		} catch (IntrospectionException e) {
			// An IntrospectionException from any of the thirteen descriptors ends the whole call;
			// it is rethrown as an unchecked Error that holds only the exception text, so callers
			// never receive a partial array.
			throw new Error(e.toString());
		}
	}
	
}
