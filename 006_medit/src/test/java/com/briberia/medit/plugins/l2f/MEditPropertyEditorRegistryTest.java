package com.briberia.medit.plugins.l2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.beans.PropertyEditor;

import javax.swing.text.JTextComponent;

import org.junit.Test;

public class MEditPropertyEditorRegistryTest {

	@Test
	public void textAndNumbersHaveEditorsAndNumbersKeepTheirType() {
		MEditPropertyEditorRegistry registry = new MEditPropertyEditorRegistry();
		assertNotNull(registry.getEditor(String.class));
		assertNotNull(registry.getEditor(boolean.class));

		PropertyEditor number = registry.getEditor(int.class);
		number.setValue(Integer.valueOf(12));
		assertEquals(Integer.valueOf(12), number.getValue());
		// Surrounding spaces are accepted.
		type(number, " 40 ");
		assertEquals(Integer.valueOf(40), number.getValue());
		type(number, "forty");
		assertEquals("an invalid text keeps the last value", Integer.valueOf(12), number.getValue());

		// The boxed Float class also has an editor, and the text comes back as a Float, not a
		// Double.
		PropertyEditor decimal = registry.getEditor(Float.class);
		type(decimal, "2.5");
		assertEquals(Float.valueOf(2.5f), decimal.getValue());
	}

	/** What the user types in the sheet's cell. */
	private static void type(PropertyEditor editor, String text) {
		((JTextComponent) editor.getCustomEditor()).setText(text);
	}
}
