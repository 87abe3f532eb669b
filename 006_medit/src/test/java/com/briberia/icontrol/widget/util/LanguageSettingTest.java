package com.briberia.icontrol.widget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briberia.icontrol.widget.util.LanguageSetting.LanguageSettingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class LanguageSettingTest {

	@Test
	public void settingsReadBackFromTheirXmlValue() {
		// Stream settings are numbered from 0, so the third one is "stream:2", and reading that
		// value gives back the same instance.
		LanguageSetting third = new ArrayList<LanguageSetting>(LanguageSetting.getStreamIndexedLanguageSettings()).get(2);
		assertEquals("stream:2", third.toXmlValue());
		assertSame(third, LanguageSetting.fromXmlValue("stream:2"));
		// The code is read in any case and written back in lower case; index 1 is shown counted
		// from one, as "French 2".
		LanguageSetting secondFrench = LanguageSetting.fromXmlValue("FRE:1");
		assertEquals(LanguageSettingType.code, secondFrench.getLanguageSettingType());
		assertEquals("fre:1", secondFrench.toXmlValue());
		assertEquals("French 2", secondFrench.toString());
	}

	/** The editor's list: a context language already among the plain languages is not repeated. */
	@Test
	public void equalityAndOrderMatchTheLanguageList() {
		Set<LanguageSetting> values = new LinkedHashSet<LanguageSetting>();
		values.add(LanguageSetting.getLanguageFromIsoCode("eng"));
		LanguageSetting secondEnglish = LanguageSetting.getLanguageFromIsoCode("eng");
		// A second English with index 1 is distinct from the plain one.
		secondEnglish.setIndex(1);
		values.add(secondEnglish);
		values.addAll(LanguageSetting.getPureLanguageSettings());
		// The plain English is already among the pure settings, so only the indexed one adds an
		// entry.
		assertEquals(LanguageSetting.getPureLanguageSettings().size() + 1, values.size());
		assertNotEquals(LanguageSetting.getLanguageFromIsoCode("eng"), LanguageSetting.getLanguageFromIsoCode("spa"));

		List<LanguageSetting> sorted = new ArrayList<LanguageSetting>();
		sorted.add(LanguageSetting.getLanguageFromIsoCode("spa"));
		sorted.add(secondEnglish);
		sorted.add(LanguageSetting.fromXmlValue("stream:1"));
		sorted.add(LanguageSetting.getLanguageFromIsoCode("eng"));
		// Stream settings sort before language codes, and settings with the same code sort by
		// index: stream:1, eng, eng:1, spa.
		Collections.sort(sorted);
		assertEquals("[stream:1, eng, eng:1, spa]", xml(sorted));
	}

	@Test
	public void streamSettingsShowTheLanguageOfTheCurrentSource() {
		LanguageSetting first = LanguageSetting.fromXmlValue("stream:0");
		// The stream setting is a shared instance, so this language stays on it until it is
		// cleared.
		first.setLanguageForCode("GER");
		assertEquals("Stream 1 (German)", first.toString());
		// This clears the language of every stream setting, including the one held in first.
		LanguageSetting.clearLangCodeForPidIndexed();
		assertEquals("Stream 1", first.toString());
		// "GER" and "deu" are both ISO 639-2 codes for German; the one that was set must not hide
		// the other from the plain list.
		assertTrue(LanguageSetting.getPureLanguageSettings().contains(LanguageSetting.getLanguageFromIsoCode("deu")));
	}

	private static String xml(List<LanguageSetting> settings) {
		List<String> out = new ArrayList<String>();
		for (LanguageSetting s : settings) {
			out.add(s.toXmlValue());
		}
		return out.toString();
	}
}
