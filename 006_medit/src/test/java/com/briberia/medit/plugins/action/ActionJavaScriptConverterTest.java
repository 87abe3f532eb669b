package com.briberia.medit.plugins.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ActionJavaScriptConverterTest {

	private static final String TEMPLATE = "/com/briberia/medit/plugins/action/testTemplate.js";

	/** Job G1: a block of actions is written into its template and read back as the same block. */
	@Test
	public void actionBlockSurvivesWritingAndReading() throws Exception {
		CustomAction action = new CustomAction();
		action.setScriptTemplate("alert(1);\n");
		ActionBlock block = new ActionBlock();
		block.setName("main");
		block.add(action);
		ActionJavaScriptData data = new ActionJavaScriptData(TEMPLATE);
		data.addActionBlock(block);

		String script = data.getJavaScript();
		assertTrue(script, script.startsWith("templateName=\"" + TEMPLATE + "\"\n"));
		assertTrue(script, script.contains("//START_BLOCK\nblockName=\"main\"\n//START\n"));

		ActionJavaScriptData read = ActionJavaScriptConverter.convertToScriptData(script);
		assertEquals(TEMPLATE, read.getScriptName());
		ActionBlock readBlock = read.getActionBlock("main");
		assertEquals(1, readBlock.size());
		assertTrue(readBlock.get(0) instanceof CustomAction);
		assertEquals("alert(1);\n", readBlock.get(0).getScriptTemplate());
	}

	@Test
	public void malformedScriptsAreRejected() {
		new CustomAction();
		String[] scripts = {
				"function f() {}\n",
				"templateName=\"t\"\n//START_BLOCK\nfunction f() {}\n",
				"templateName=\"t\"\n//START_BLOCK\nblockName=\"main\"\n//START\nname=\"no.such.Action\"\n//END\n//END_BLOCK\n" };
		for (String script : scripts) {
			try {
				ActionJavaScriptConverter.convertToScriptData(script);
				fail("accepted: " + script);
			} catch (InvalidActionScriptException expected) {
			}
		}
	}
}
