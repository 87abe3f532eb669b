package com.briberia.medit.plugins.l2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyEditor;

import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.briberia.medit.plugins.l2f.editors.CroppingEditor;
import com.briberia.monako.data.decoder.Cropping;

public class MEditPropertyEditorRegistryTest {

	@Test
	public void textAndNumbersHaveEditorsAndNumbersKeepTheirType() {
		MEditPropertyEditorRegistry registry = new MEditPropertyEditorRegistry();
		assertNotNull(registry.getEditor(String.class));
		assertNotNull(registry.getEditor(boolean.class));

		PropertyEditor number = registry.getEditor(int.class);
		number.setValue(Integer.valueOf(12));
		assertEquals(Integer.valueOf(12), number.getValue());
		type(number, " 40 ");
		assertEquals(Integer.valueOf(40), number.getValue());
		type(number, "forty");
		assertEquals("an invalid text keeps the last value", Integer.valueOf(12), number.getValue());

		PropertyEditor decimal = registry.getEditor(Float.class);
		type(decimal, "2.5");
		assertEquals(Float.valueOf(2.5f), decimal.getValue());
	}

	/** What the user types in the sheet's cell. */
	private static void type(PropertyEditor editor, String text) {
		((JTextComponent) editor.getCustomEditor()).setText(text);
	}

	/** Taking the point out of a left of "5.5" with BackSpace, the right being 90, would crop past 100 per cent: it stays. */
	@Test
	public void croppingSideKeepsItsPointWhenTheSidesWouldGoPast100() throws Exception {
		CroppingEditor.CroppingEditionPanel panel = new CroppingEditor().new CroppingEditionPanel(new Cropping(5.5f, 0, 90, 0));
		JTextComponent left = null;
		for (Component c : ((Container) panel.getComponent(1)).getComponents()) {
			if (left == null && c instanceof JTextComponent) {
				left = (JTextComponent) c;
			}
		}
		left.getDocument().remove(1, 1);
		assertEquals(5.5f, panel.getValue().getLeft(), 0f);
		assertEquals(90f, panel.getValue().getRight(), 0f);
	}
}
