/*
 * Holds shared GUI values as static fields: default window and dialog sizes, empty borders used as
 * padding, colors, icons loaded through the JGraph editor resource loader, and a custom cursor.
 * All are set once when the class initializes; focusedComponent and COLOR_MIRANDA are the only
 * public fields that are not final, so other code can reassign them.
 */
package com.briberia.medit.gui.utilities;

import com.jgraph.editor.JGraphEditorResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class MEditConstants {

	public static Component focusedComponent = null;

	public final static int DEFAULT_WIDTH = 1024;

	public final static int DEFAULT_HEIGHT = 768;

	public final static int DEFAULT_DIALOG_WIDTH = 800;

	public final static int DEFAULT_DIALOG_HEIGHT = 600;

	public final static int DEFAULT_FIND_DIALOG_WIDTH = 640;

	public final static int DEFAULT_FIND_DIALOG_HEIGHT = 480;

	public final static int DEFAULT_TAB_DIALOG_WIDTH = 480;

	public final static int DEFAULT_TAB_DIALOG_HEIGHT = 480;

	public final static Border STANDARD_EMPTY_BORDER = new EmptyBorder(
			new Insets(5, 5, 5, 5));

	public final static Border STANDARD_HANDLE_BORDER = new EmptyBorder(
			new Insets(2, 2, 2, 2));

	public final static Border STANDARD_SEPERATOR_BORDER = new EmptyBorder(
			new Insets(0, 0, 0, 0));

	/**
	 * Insets are top, left, bottom, right, so this pads only the right edge by 5 pixels, and the
	 * next one by 10.
	 */
	public final static Border STANDARD_LINE_SEPERATOR_BORDER = new EmptyBorder(
			new Insets(0, 0, 0, 5));

	public final static Border EXTENDED_LINE_SEPERATOR_BORDER = new EmptyBorder(
			new Insets(0, 0, 0, 10));

	/**
	 * This EmptyBorder constructor uses the same order: 10 above, 12 on each side, none below.
	 */
	public final static Border STANDARD_PANEL_SEPERATOR_BORDER = new EmptyBorder(
			10, 12, 0, 12);

	public static Color COLOR_MIRANDA = new Color(0x541464);

	public final static Color COLOR_MIRANDA_LIGHT = new Color(0xb3b3b3);

	public final static Color COLOR_MIRANDA_LIGHTER = new Color(0xe7e7e7);

	/**
	 * Takes the color COLOR_MIRANDA holds at class initialization; reassigning COLOR_MIRANDA later
	 * leaves this unchanged.
	 */
	public final static Color COLOR_TABPANEL_FOREGROUND = COLOR_MIRANDA;

	public final static ImageIcon iconProperties = JGraphEditorResources
			.getImage("/com/briberia/medit/images/Properties.png");

	public final static ImageIcon iconOpen = JGraphEditorResources
			.getImage("/com/briberia/medit/images/Open.png");

	private static Cursor selectMoveCursor;

	static {
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		Image pencil = JGraphEditorResources.getImage(
				"/com/briberia/medit/images/cursor/selectMoveCursor.png")
				.getImage();
		// The hot spot is the pixel of the image, from its top-left corner, that marks the pointer
		// position.
		Point penHotSpot = new Point(12, 12);

		selectMoveCursor = toolkit.createCustomCursor(pencil, penHotSpot,
				"Pencil");
	}

	/**
	 * Static initializers run in textual order, so this must stay below the static block; placed
	 * above it, it would read selectMoveCursor before assignment and stay null.
	 */
	public static final Cursor SELECT_MOVE_CURSOR = selectMoveCursor;
}
