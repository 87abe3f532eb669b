package com.briberia.medit.framework.factory;

import static org.junit.Assert.assertEquals;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.junit.Test;

/** A task without a tips page, or whose page is missing, shows "No tips found." */
public class MEditTipPanelTest {

	private static String shown(MEditTipPanel panel) throws Exception {
		// The panel's first child is a scroll pane, and its view is the editor pane holding the
		// page.
		JEditorPane pane = (JEditorPane) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		// The trim lets line breaks around the text not count.
		return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
	}

	@Test
	public void noPageOrAMissingPageShowsNoTipsFound() throws Exception {
		MEditTipPanel panel = new MEditTipPanel();
		panel.updateTips(null);
		assertEquals("No tips found.", shown(panel));
		panel.updateTips("/com/briberia/medit/tips/none.html");
		assertEquals("No tips found.", shown(panel));
	}
}
