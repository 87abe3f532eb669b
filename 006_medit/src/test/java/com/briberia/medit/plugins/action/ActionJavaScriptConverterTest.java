package com.briberia.medit.plugins.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ActionJavaScriptConverterTest {

	/**
	 * This is a class-path resource, not a file path.
	 */
	private static final String TEMPLATE = "/com/briberia/medit/plugins/action/testTemplate.js";

	/** A block of actions is written into its template and read back as the same block. */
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
		// A written script starts with the template line; each block opens with //START_BLOCK, its
		// blockName, then //START before its first action.
		assertTrue(script, script.startsWith("templateName=\"" + TEMPLATE + "\"\n"));
		assertTrue(script, script.contains("//START_BLOCK\nblockName=\"main\"\n//START\n"));

		ActionJavaScriptData read = ActionJavaScriptConverter.convertToScriptData(script);
		assertEquals(TEMPLATE, read.getScriptName());
		ActionBlock readBlock = read.getActionBlock("main");
		assertEquals(1, readBlock.size());
		assertTrue(readBlock.get(0) instanceof CustomAction);
		assertEquals("alert(1);\n", readBlock.get(0).getScriptTemplate());
	}

	/** A click script starts from its template's two blocks and is written back into both. */
	@Test
	public void clickTemplateBlocksAreFilledAndAMissingBlockIsRefused() throws Exception {
		ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
		String template = "/com/briberia/medit/plugins/action/onClickScript.js";
		ActionJavaScriptData data = converter.readJavaScript(converter.getScriptTemplate(template));
		// The click template holds two blocks, "Single Click" and "Double Click".
		assertEquals(2, data.getBlockNames().length);
		CustomAction action = new CustomAction();
		action.setScriptTemplate("alarm(1);\n");
		data.getActionBlock("Single Click").add(action);

		String script = converter.writeJavaScript(data);
		// The untouched "Double Click" block is still written, inside its own branch of the
		// template.
		assertTrue(script, script.contains("if( event.detail == 2  && event.button == 1) {\n//START_BLOCK\nblockName=\"Double Click\"\n"));
		ActionJavaScriptData read = ActionJavaScriptConverter.convertToScriptData(script);
		assertEquals("alarm(1);\n", read.getActionBlock("Single Click").get(0).getScriptTemplate());
		assertEquals(0, read.getActionBlock("Double Click").size());

		// This holds only one of the template's two blocks; writing must refuse it rather than
		// drop the other block.
		ActionJavaScriptData partial = new ActionJavaScriptData(template);
		partial.addActionBlock(read.getActionBlock("Single Click"));
		try {
			converter.writeJavaScript(partial);
			fail();
		} catch (InvalidActionScriptException expected) {
		}
	}

	@Test
	public void malformedScriptsAreRejected() {
		// This only forces CustomAction's class to load and initialize before any script is
		// parsed.
		new CustomAction();
		// The cases are: no templateName line, a block without blockName, and an action naming a
		// class that does not exist.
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

	/** A stored script cut short is refused or read up to where it ends, not a crash. */
	@Test
	public void truncatedScriptsAreRefusedOrReadToTheirEnd() throws Exception {
		new CustomAction();
		try {
			// An empty script is refused.
			ActionJavaScriptConverter.convertToScriptData("");
			fail();
		} catch (InvalidActionScriptException expected) {
		}
		// Here //END and //END_BLOCK are missing; the action is read up to the end of the text.
		ActionJavaScriptData read = ActionJavaScriptConverter.convertToScriptData("templateName=\"t\"\n//START_BLOCK\n"
				+ "blockName=\"main\"\n//START\nname=\"com.briberia.medit.plugins.action.CustomAction\"\nalert(1);\n");
		assertEquals("alert(1);\n", read.getActionBlock("main").get(0).getScriptTemplate());
	}

	/** Several actions put in at one place keep their order. */
	@Test
	public void actionsInsertedTogetherKeepTheirOrder() {
		CustomAction first = new CustomAction();
		first.setScriptTemplate("first();\n");
		CustomAction second = new CustomAction();
		second.setScriptTemplate("second();\n");
		ActionList list = new ActionList(false);
		// Both actions are inserted at index 0 in one call and must not come out reversed.
		list.insertActionItems(new ActionModel[] { first, second }, 0);
		assertEquals("first();\n", ((ActionModel) list.getListModel().get(0)).getScriptTemplate());
		assertEquals("second();\n", ((ActionModel) list.getListModel().get(1)).getScriptTemplate());
	}
}
