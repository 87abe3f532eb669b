package com.briberia.icontrol.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briberia.icontrol.web.runtime.js.Document;
import com.briberia.icontrol.web.runtime.js.Zone;
import com.briberia.icontrol.web.util.ScriptableProperty;
import com.briberia.icontrol.widget.audio.AudioMeterJs;
import com.briberia.icontrol.widget.clock.ClockJs;
import com.briberia.icontrol.widget.metadata.MetadataJs;
import com.briberia.icontrol.widget.text.TextModel;
import com.briberia.icontrol.widget.timecode.TimeCodeJs;
import com.briberia.icontrol.widget.umd.TallyJs;
import com.briberia.icontrol.widget.umd.UMDJs;
import com.briberia.icontrol.widget.umd.UMDModel;
import com.briberia.icontrol.widget.umd.UMDUI;
import com.briberia.icontrol.widget.video.VideoJs;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.icontrol.widget.video.VideoUI;

import java.awt.Dimension;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class WidgetScriptingTest {

	private Context cx;
	private Scriptable docScope;

	/** The script classes, document and zone set up as the editor sets them up at start. */
	@Before
	public void setUp() throws Exception {
		cx = Context.enter();
		// Level -1 makes Rhino interpret the scripts instead of compiling them to classes.
		cx.setOptimizationLevel(-1);
		Scriptable top = cx.initStandardObjects(null);
		Class[] classes = { AudioMeterJs.class, ClockJs.class, TimeCodeJs.class, TallyJs.class, UMDJs.class,
				VideoJs.class, MetadataJs.class, Document.class, Zone.class };
		for (Class c : classes) {
			// Each class is registered as a constructor on the top scope, so this must come before
			// newObject asks for "Document" or "Zone".
			ScriptableObject.defineClass(top, c);
		}
		docScope = cx.newObject(top, "Document");
		// The document's parent is the top scope, so a script run in the document still finds the
		// standard objects.
		docScope.put("parent", docScope, top);
	}

	@After
	public void tearDown() {
		// Pairs with Context.enter in setUp; each enter must be matched by an exit on the same
		// thread.
		Context.exit();
	}

	private Scriptable newZone() {
		// A zone's parent is the document, so "parent.umd1" in a zone script reaches the widget
		// registered as "umd1".
		Scriptable zone = cx.newObject(docScope, "Zone");
		zone.put("parent", zone, docScope);
		return zone;
	}

	private Object eval(Scriptable scope, String script) {
		return cx.evaluateString(scope, script, "test", 1, null);
	}

	/** A layout script reaches a widget by name through the document and changes its model. */
	@Test
	public void layoutScriptDrivesWidgetsThroughTheDocument() {
		UMDModel umdModel = new UMDModel();
		umdModel.setName("umd1");
		UMDUI umd = new UMDUI();
		umd.initialize(umdModel, new Dimension(100, 20), newZone());
		VideoModel videoModel = new VideoModel();
		videoModel.setName("cam1");
		VideoUI video = new VideoUI();
		video.initialize(videoModel, null, newZone());

		eval(docScope, "document.umd1.textSrc = 'data:,ON AIR'; document.cam1.src = 'channel://cam/2';");
		// This zone is made after the script ran and still sees the widgets through parent.
		Scriptable zone = newZone();

		assertEquals("ON AIR", umdModel.toDisplayText());
		assertEquals("channel://cam/2", videoModel.getSrc());
		assertEquals("data:,ON AIR", Context.toString(eval(zone, "parent.umd1.textSrc")));
		assertSame(docScope, ((UMDJs) umd.getJsScope()).jsGet_document());
		assertTrue(umd.isScriptingEnabled());

		// Renaming the model moves the widget's entry in the document: "umd1" is gone and "umd2"
		// holds the same widget.
		umdModel.setName("umd2");
		assertEquals("undefined", Context.toString(eval(zone, "typeof parent.umd1")));
		assertEquals("data:,ON AIR", Context.toString(eval(zone, "parent.document.umd2.textSrc")));
	}

	@Test
	public void widgetWithoutZoneHasNoScripting() {
		TextModel model = new TextModel(TextModel.TIMECODE_ACTION);
		model.setName("t1");
		UMDUI text = new UMDUI();
		// With a null zone the widget registers nothing in the document, yet its script object
		// still writes through to the model.
		text.initialize(model, null, null);
		// The script object follows the model, so a TIMECODE_ACTION text model gets a TimeCodeJs
		// even inside a UMDUI.
		assertTrue(text.getJsScope() instanceof TimeCodeJs);
		assertFalse(text.isScriptingEnabled());
		assertFalse(docScope.has("t1", docScope));
		((UMDJs) text.getJsScope()).jsSet_textSrc("");
		assertEquals("", model.getSrc());
	}

	/** The channel is told the level ids of the widget's alias properties only. */
	@Test
	public void aliasesAreTheLevelIdsOfAliasProperties() {
		Vector<ScriptableProperty> sps = new Vector<ScriptableProperty>();
		String[][] props = { { "video_3", "mainVideo", "true" }, { "color", "red", "false" }, { "audio_1", "pair1", "true" } };
		for (String[] p : props) {
			ScriptableProperty sp = new ScriptableProperty();
			sp.setName(p[0]);
			sp.setValue(p[1]);
			sp.setAlias(Boolean.parseBoolean(p[2]));
			sps.add(sp);
		}
		VideoModel model = new VideoModel();
		model.setScriptableProperties(sps);
		VideoUI video = new VideoUI();
		video.initialize(model, null, newZone());
		// Only properties with the alias flag set are kept, in their order; "color" is left out,
		// so the result is {video_3, audio_1}.
		assertArrayEquals(new Object[] { "video_3", "audio_1" }, ((VideoJs) video.getJsScope()).getAliases());
	}

	/** A cleaned widget leaves the document, so the widget that takes its name is the one scripts reach. */
	@Test
	public void cleanedWidgetGivesItsNameToTheNextWidget() {
		UMDModel oldModel = new UMDModel();
		oldModel.setName("umd1");
		UMDUI old = new UMDUI();
		old.initialize(oldModel, null, newZone());
		// clean removes "umd1" from the document, so the next widget with that name is the one the
		// document holds.
		old.clean();
		UMDModel newModel = new UMDModel();
		newModel.setName("umd1");
		UMDUI umd = new UMDUI();
		umd.initialize(newModel, null, newZone());
		assertSame(umd.getJsScope(), docScope.get("umd1", docScope));
	}
}
