package com.briberia.icontrol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briberia.icontrol.web.util.ScriptableProperty;
import com.briberia.icontrol.widget.alarm.BlinkMode;
import com.briberia.icontrol.widget.alarm.OverridableTransparencyColor;
import com.briberia.icontrol.widget.audio.AudioMeterModel;
import com.briberia.icontrol.widget.audio.AudioScaleURI;
import com.briberia.icontrol.widget.clock.ClockModel;
import com.briberia.icontrol.widget.text.HorizontalTextPosition;
import com.briberia.icontrol.widget.text.TextModel;
import com.briberia.icontrol.widget.umd.UMDAlarmModel;
import com.briberia.icontrol.widget.util.LanguageSetting;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.icontrol.widget.video.VideoModel.CCMode;
import com.briberia.medit.graph.MEditGraphModel;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.miro.audio.AudioChannelEnum;

import java.awt.Color;
import java.awt.Font;
import java.net.URI;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WidgetModelPersistenceTest {

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/** The page model (layout scripts) is saved in the SMIL header element and read back. */
	@Test
	public void layoutModelReadsBackItsNameAndScripts() throws Exception {
		MEditGraphModel page = new MEditGraphModel();
		page.setName("Studio A");
		page.setLoadScript(new OnLoadScript("document.umd1.textSrc = 'data:,ON AIR';"));
		page.setInitScript(new com.briberia.medit.plugins.roomset.script.OnInitScript(""));
		page.setUnloadScript(new com.briberia.medit.plugins.roomset.script.OnUnloadScript(""));

		Element e = page.getElement(newDocument(), "ignored");
		MEditGraphModel read = new MEditGraphModel(e);

		assertEquals("smil:smil", e.getNodeName());
		assertEquals("Studio A", read.getName());
		// The quotes and the comma inside the script survive the round trip.
		assertEquals("document.umd1.textSrc = 'data:,ON AIR';", read.getLoadScript().getScript());
	}

	/** A widget written to its SMIL body element is read back with every property it had. */
	@Test
	public void videoWidgetReadsBackEveryProperty() throws Exception {
		VideoModel video = new VideoModel();
		video.setName("cam 1");
		video.setSrc("channel://frame/cam1");
		video.setChannelURI(URI.create("bean://CHANNEL/1234"));
		video.setCcMode(CCMode.CC2);
		video.setTextMode(VideoModel.TextMode.SUBTITLE);
		video.setLanguage(LanguageSetting.fromXmlValue("fre:1"));
		// The second value is the vertical offset, read back as 2.5.
		video.setSafeTitleOffset(new com.briberia.icontrol.widget.video.SafeTitleOffset(5, 2.5f));
		MonitorWallRouterDestination dest = new MonitorWallRouterDestination();
		// The comma and space inside the router name must not break how the destination is read
		// back.
		dest.setLogicalRouterName("KX, main");
		dest.setLogicalRouterLevel(1);
		dest.setLogicalRouterOutput(7);
		video.setMonitorWallRouterDestination(dest);
		video.putCustomProperty("widgetUID", "42");
		ScriptableProperty alias = new ScriptableProperty();
		alias.setName("video_1");
		alias.setValue("mainVideo");
		alias.setAlias(true);
		Vector<ScriptableProperty> sps = new Vector<ScriptableProperty>();
		sps.add(alias);
		video.setScriptableProperties(sps);

		Element e = video.getElement(newDocument(), "region.cam 1");
		VideoModel read = new VideoModel(e);

		assertEquals("miranda:video", e.getNodeName());
		assertEquals("region.cam 1", e.getAttribute("region"));
		assertEquals("cam 1", read.getName());
		assertEquals("channel://frame/cam1", read.getSrc());
		assertEquals(URI.create("bean://CHANNEL/1234"), read.getChannelURI());
		assertSame(CCMode.CC2, read.getCcMode());
		assertSame(VideoModel.TextMode.SUBTITLE, read.getTextMode());
		assertEquals(LanguageSetting.fromXmlValue("fre:1"), read.getLanguage());
		assertEquals(2.5f, read.getSafeTitleOffset().getVertical(), 0);
		assertEquals(dest, read.getMonitorWallRouterDestination());
		assertEquals("42", read.getCustomProperty("widgetUID"));
		assertEquals(1, read.getScriptableProperties().size());
		assertTrue(read.getScriptableProperties().get(0).isAlias());
		assertEquals("mainVideo", read.getScriptableProperties().get(0).getValue());
		// A widget with no destination reads back the NULL constant, not null.
		assertEquals(MonitorWallRouterDestination.NULL, new VideoModel(new VideoModel().getElement(newDocument(), "r"))
				.getMonitorWallRouterDestination());
	}

	@Test
	public void textWidgetsReadBackTheirOwnAndInheritedProperties() throws Exception {
		UMDAlarmModel tally = new UMDAlarmModel();
		tally.setName("umd1");
		// The "data:," prefix is not part of the displayed text.
		tally.setSrc("data:,CAM 1|CAM 2");
		tally.setFont(new Font("Serif", Font.BOLD, 20));
		tally.setTextColor(new Color(10, 20, 30, 40));
		tally.setBackgroundColor(new OverridableTransparencyColor(true, Color.BLUE, 30));
		tally.setHorizontalTextPosition(HorizontalTextPosition.LEFT);
		tally.setWithTallies(Boolean.TRUE);
		// A width of "76%" reads back as a text width ratio of 0.76.
		tally.setWidth("76%");
		tally.setBlinkMode(BlinkMode.FAST);
		tally.setLatchColorMode(UMDAlarmModel.LatchColorMode.LATCH_COLOR);

		UMDAlarmModel read = new UMDAlarmModel(tally.getElement(newDocument(), "r"));

		assertEquals("CAM 1|CAM 2", read.toDisplayText());
		assertEquals(tally.getFont(), read.getFont());
		assertEquals(40, read.getTextColor().getAlpha());
		assertTrue(read.getBackgroundColor().isOverrideParentTransparency());
		assertEquals(30, read.getBackgroundColor().getTransparency());
		assertSame(HorizontalTextPosition.LEFT, read.getHorizontalTextPosition());
		assertTrue(read.getWithTallies().booleanValue());
		assertEquals(0.76, read.getTextWidthRatio(), 1e-9);
		assertSame(BlinkMode.FAST, read.getBlinkMode());
		assertSame(UMDAlarmModel.LatchColorMode.LATCH_COLOR, read.getLatchColorMode());

		Element timecode = new TextModel(TextModel.TIMECODE_ACTION).getElement(newDocument(), "r");
		assertEquals("miranda:text", timecode.getNodeName());
		assertEquals(TextModel.TIMECODE_ACTION, new TextModel(timecode).getAction());

		ClockModel clock = new ClockModel();
		// Default time zone: the read model holds the same AUTODETECT_TIMEZONE instance.
		assertSame(ClockModel.AUTODETECT_TIMEZONE, new ClockModel(clock.getElement(newDocument(), "r")).getTimeZone());
		clock.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		assertEquals("Asia/Tokyo", new ClockModel(clock.getElement(newDocument(), "r")).getTimeZone().getID());

		AudioMeterModel meter = new AudioMeterModel();
		meter.setOrientation(180);
		meter.setAudioChannel(AudioChannelEnum.LEFT_SURROUND);
		meter.setAudioScale(new AudioScaleURI("bean://AUDIO_SCALE/9"));
		AudioMeterModel readMeter = new AudioMeterModel(meter.getElement(newDocument(), "r"));
		assertEquals(180f, readMeter.getOrientation(), 0);
		assertSame(AudioChannelEnum.LEFT_SURROUND, readMeter.getAudioChannel());
		assertEquals("bean://AUDIO_SCALE/9", readMeter.getAudioScale().getUri());
	}

	/** An attribute that cannot be read leaves the property at its default and the rest is still read. */
	@Test
	public void badAttributeKeepsTheDefault() throws Exception {
		Element e = new AudioMeterModel().getElement(newDocument(), "r");
		// Neither value matches what the setters write, so the reader has to cope with both.
		e.setAttribute("orientation", "sideways");
		e.setAttribute("audioChannel", "left");
		AudioMeterModel read = new AudioMeterModel(e);
		// 90 is the orientation a meter keeps when the attribute is not a number.
		assertEquals(90f, read.getOrientation(), 0);
		assertSame(AudioChannelEnum.LEFT, read.getAudioChannel());
		// A null scale is not written as an attribute and reads back as null.
		assertNull(read.getAudioScale());
		assertFalse(e.hasAttribute("audioScale"));
	}

	/** The paint brush copies what the widget bean infos mark, and the models keep every property. */
	@Test
	public void beanInfosMarkWhatThePaintBrushCopies() throws Exception {
		UMDAlarmModel tally = new UMDAlarmModel();
		// Compared by identity: the bean info must attach the constant itself.
		assertSame(BeanInfoConstants.PAINTBRUSH_COPY_VALUE_VISUAL,
				PropertyUtils.getPropertyDescriptor(tally, "font").getValue(BeanInfoConstants.PAINTBRUSH));
		assertSame(BeanInfoConstants.PAINTBRUSH_COPY_VALUE_VISUAL,
				PropertyUtils.getPropertyDescriptor(tally, "blinkMode").getValue(BeanInfoConstants.PAINTBRUSH));
		assertSame(BeanInfoConstants.PAINTBRUSH_COPY_VALUE_DATA,
				PropertyUtils.getPropertyDescriptor(new VideoModel(), "src").getValue(BeanInfoConstants.PAINTBRUSH));
		// Name carries no marker, so the paint brush does not copy it.
		assertNull(PropertyUtils.getPropertyDescriptor(tally, "name").getValue(BeanInfoConstants.PAINTBRUSH));
		// These property setters must be reachable through bean introspection without throwing.
		PropertyUtils.setProperty(tally, "channelURI", URI.create("bean://CHANNEL/1"));
		PropertyUtils.setProperty(tally, "width", "50%");
		assertEquals("50%", tally.getWidth());
		assertTrue(PropertyUtils.isWriteable(new VideoModel(), "monitorWallRouterDestination"));
	}
}
