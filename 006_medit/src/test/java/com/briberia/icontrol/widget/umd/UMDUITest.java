package com.briberia.icontrol.widget.umd;

import static org.junit.Assert.assertEquals;

import com.briberia.icontrol.widget.types.CycleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.junit.Test;

public class UMDUITest {

	/** Told each text a cycling UMD shows; named by the system property, as the editor does. */
	public static class Listener implements CyclingListenerInterface {
		/**
		 * Static because the UMD builds the listener from its class name, so the test cannot pass
		 * an instance; nothing clears it between runs.
		 */
		static final List<String> texts = new ArrayList<String>();

		public void textUpdated(String text, JComponent widget) {
			texts.add(text);
		}
	}

	/** A cycling UMD shows its texts in turn and tells the listener; a ONCE cycle stops at the last. */
	@Test
	public void cyclingUmdShowsEachTextInTurn() {
		System.setProperty(UMDUI.CYCLING_LISTENER_PROPERTY, Listener.class.getName());
		UMDModel model = new UMDModel();
		model.setSrc("data:,A|B|C");
		model.setCycleType(CycleType.ONCE);
		UMDUI umd = new UMDUI();
		umd.initialize(model, null, null);
		umd.clean();
		// Four calls on three texts: A is shown first, B and C are reported, and the ONCE cycle
		// stays on C, so only two texts are told.
		for (int i = 0; i < 4; i++) {
			umd.nextText();
		}
		assertEquals(Arrays.asList("B", "C"), Listener.texts);

		// With NONE the source is a single text and the "|" separators are kept.
		model.setCycleType(CycleType.NONE);
		assertEquals(Arrays.asList("A|B|C"), Arrays.asList(umd.getTexts()));
	}
}
