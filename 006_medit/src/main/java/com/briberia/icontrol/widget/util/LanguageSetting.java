package com.briberia.icontrol.widget.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * The language of the audio or text a video widget picks from its source. Either a language
 * (an ISO 639-2 code, with an index to pick the second, third... stream of that language), or
 * a stream by its position in the source (streamIndexBased), whatever its language. The
 * stream-based settings are shared: the editor writes the language the current source carries
 * into them, to show it.
 */
public class LanguageSetting implements Serializable, Comparable<LanguageSetting> {

	public enum LanguageSettingType {
		code, streamIndexBased
	}

	/** Number of stream positions offered. */
	public static final int STREAM_COUNT = 8;

	/**
	 * A value with this prefix names a stream position, not a language.
	 */
	private static final String STREAM_PREFIX = "stream:";

	/** ISO 639-2 bibliographic codes (used by DVB) that differ from the terminology codes Java knows. */
	private static final Map<String, String> BIBLIOGRAPHIC = new HashMap<String, String>();

	/**
	 * Eight shared instances with positions 0 to 7. fromXmlValue returns these same objects, so a
	 * language written into one is seen by every holder.
	 */
	private static final List<LanguageSetting> streamIndexed = new ArrayList<LanguageSetting>();
	/**
	 * Built on first request, under the class lock.
	 */
	private static List<LanguageSetting> pureLanguages;
	private static Map<String, String> names;

	static {
		String[][] codes = { { "fre", "fra" }, { "ger", "deu" }, { "dut", "nld" }, { "chi", "zho" }, { "cze", "ces" },
				{ "gre", "ell" }, { "rum", "ron" }, { "slo", "slk" }, { "ice", "isl" }, { "wel", "cym" } };
		for (String[] c : codes) {
			BIBLIOGRAPHIC.put(c[0], c[1]);
		}
		for (int i = 0; i < STREAM_COUNT; i++) {
			streamIndexed.add(new LanguageSetting(LanguageSettingType.streamIndexBased, null, i));
		}
	}

	private final LanguageSettingType type;
	private String languageCode;
	private int index;

	private LanguageSetting(LanguageSettingType type, String languageCode, int index) {
		this.type = type;
		this.languageCode = languageCode;
		this.index = index;
	}

	/** The stream positions, first stream first. */
	public static Collection<LanguageSetting> getStreamIndexedLanguageSettings() {
		// The list cannot be changed, but the settings in it can.
		return Collections.unmodifiableList(streamIndexed);
	}

	/** One setting for each language Java knows a three letter code for. */
	public static synchronized Collection<LanguageSetting> getPureLanguageSettings() {
		if (pureLanguages == null) {
			Set<String> codes = new LinkedHashSet<String>();
			// The LinkedHashSet drops duplicate three-letter codes and keeps the order of
			// Locale.getISOLanguages.
			for (String two : Locale.getISOLanguages()) {
				try {
					codes.add(new Locale(two).getISO3Language());
				} catch (MissingResourceException e) {
					// no three letter code for this language
				}
			}
			pureLanguages = new ArrayList<LanguageSetting>();
			for (String code : codes) {
				pureLanguages.add(new LanguageSetting(LanguageSettingType.code, code, 0));
			}
		}
		return Collections.unmodifiableList(pureLanguages);
	}

	/** A new setting for the language with this ISO 639-2 code, first stream of it. */
	public static LanguageSetting getLanguageFromIsoCode(String code) {
		// Lower-cased so that "ENG" and "eng" make equal settings.
		return new LanguageSetting(LanguageSettingType.code, code.toLowerCase(), 0);
	}

	/** Forgets the languages written into the stream positions for the last source. */
	public static void clearLangCodeForPidIndexed() {
		for (LanguageSetting s : streamIndexed) {
			s.languageCode = null;
		}
	}

	/** Puts the shared language settings back to the first stream of their language. */
	public static synchronized void clearContextInformation() {
		if (pureLanguages != null) {
			for (LanguageSetting s : pureLanguages) {
				// Only the index is reset. The shared instances stay in the list.
				s.index = 0;
			}
		}
	}

	/** Reads the form written by toXmlValue. */
	public static LanguageSetting fromXmlValue(String value) {
		if (value.startsWith(STREAM_PREFIX)) {
			// "stream:2" gives the shared third stream. A number outside 0 to 7 throws
			// IndexOutOfBoundsException.
			return streamIndexed.get(Integer.parseInt(value.substring(STREAM_PREFIX.length())));
		}
		// "eng:1" gives English at index 1. "eng" alone keeps index 0.
		String[] parts = value.split(":");
		LanguageSetting s = getLanguageFromIsoCode(parts[0]);
		if (parts.length > 1) {
			s.setIndex(Integer.parseInt(parts[1]));
		}
		return s;
	}

	/** "stream:2" for the third stream, "eng" or "eng:1" (second English stream) for a language. */
	public String toXmlValue() {
		if (type == LanguageSettingType.streamIndexBased) {
			return STREAM_PREFIX + index;
		}
		// Index 0 is written as the bare code, which fromXmlValue reads back as index 0.
		return index == 0 ? languageCode : languageCode + ":" + index;
	}

	public LanguageSettingType getLanguageSettingType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Sets the language this setting stands for, from its ISO 639-2 code. */
	public void setLanguageForCode(String code) {
		this.languageCode = (code == null) ? null : code.toLowerCase();
	}

	/** The English name of the language of code, or the code when it is not known. */
	static synchronized String languageName(String code) {
		if (names == null) {
			names = new HashMap<String, String>();
			for (String two : Locale.getISOLanguages()) {
				Locale l = new Locale(two);
				try {
					names.put(l.getISO3Language(), l.getDisplayLanguage(Locale.ENGLISH));
				} catch (MissingResourceException e) {
					// no three letter code for this language
				}
			}
		}
		// A bibliographic code is mapped to its terminology code before the lookup, so "ger" gives
		// "German".
		String name = names.get(BIBLIOGRAPHIC.containsKey(code) ? BIBLIOGRAPHIC.get(code) : code);
		return name == null ? code : name;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof LanguageSetting)) {
			return false;
		}
		LanguageSetting s = (LanguageSetting) obj;
		if (type != s.type || index != s.index) {
			return false;
		}
		// Stream positions are compared by index only, ignoring any language written into them.
		return type == LanguageSettingType.streamIndexBased || languageCode.equals(s.languageCode);
	}

	public int hashCode() {
		// Follows equals: the language code counts only for code settings.
		return type.hashCode() * 31 + index + (type == LanguageSettingType.code ? languageCode.hashCode() : 0);
	}

	/** Stream positions first, by position; then languages by name, then by index. */
	public int compareTo(LanguageSetting o) {
		if (type != o.type) {
			// Stream positions sort before all languages.
			return type == LanguageSettingType.streamIndexBased ? -1 : 1;
		}
		if (type == LanguageSettingType.code) {
			// Languages sort by English name, not by code, so the list reads alphabetically.
			int c = languageName(languageCode).compareTo(languageName(o.languageCode));
			if (c != 0) {
				return c;
			}
		}
		return index - o.index;
	}

	/** "Stream 2", or "Stream 2 (French)" when its language is known; "English", "English 2". */
	public String toString() {
		if (type == LanguageSettingType.streamIndexBased) {
			// Positions count from 0 but are shown from 1, so "stream:0" reads "Stream 1".
			String s = "Stream " + (index + 1);
			return languageCode == null ? s : s + " (" + languageName(languageCode) + ")";
		}
		String name = languageName(languageCode);
		return index == 0 ? name : name + " " + (index + 1);
	}
}
