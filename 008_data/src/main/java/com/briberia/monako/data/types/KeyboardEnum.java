/*
 * Registers a fixed set of keyboard layouts as commons-lang Enum constants, each named by its
 * display name and holding its layout file name as value. The static block creates every constant
 * once. Each constructor call registers the instance with the commons-lang Enum registry under its
 * display name and records the pair file name to display name in resourceMapping. getEnum resolves
 * a file name by first translating it through resourceMapping and then asking the registry for the
 * constant with that display name. The other static methods pass straight through to the registry.
 */
package com.briberia.monako.data.types;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Enumeration of keyboard layouts, keyed by their layout file name.
 */
public class KeyboardEnum extends org.apache.commons.lang.enums.Enum {

	/**
	 * Must stay declared before the static block: static initializers run in text order, so the
	 * map has to exist before the constructors put into it, or the first put would throw
	 * NullPointerException.
	 */
	private static final Map resourceMapping = new Hashtable();

	String value;

	/**
	 * super(name) registers the instance under its display name, and commons-lang rejects an empty
	 * or duplicate name with IllegalArgumentException, so each display name must be unique. File
	 * names are only map keys, so a repeated file name would overwrite its earlier entry.
	 */
	private KeyboardEnum(String value, String name) {
		super(name);
		this.resourceMapping.put(value, name);
		this.value = value;
	}

	public static KeyboardEnum getEnum(String enumString) {
		// For example, "german.klc" maps to "German", which finds the German constant. An unknown
		// file name gives a null name, and the registry then returns null. A null argument throws
		// NullPointerException from Hashtable.get.
		return (KeyboardEnum) getEnum(KeyboardEnum.class, (String) resourceMapping.get(enumString));
	}

	public static Map getEnumMap() {
		// Keyed by display name, not by file name.
		return getEnumMap(KeyboardEnum.class);
	}

	public static List getEnumList() {
		// Holds the constants in the order the static block creates them.
		return getEnumList(KeyboardEnum.class);
	}

	public static Iterator iterator() {
		return iterator(KeyboardEnum.class);
	}

	/**
	 * Returns the layout file name, such as "us.klc"; toString and getName give the display name
	 * instead.
	 */
	public String getValue() {
		return value;
	}

	public String toString() {
		return super.getName();
	}

	static {
		// Each line registers one layout as a side effect; the created object is reachable only
		// through the registry.
		new KeyboardEnum("albanian.klc", "Albanian");
		new KeyboardEnum("azericyrillic.klc", "Azeri Cyrillic");
		new KeyboardEnum("azerilatin.klc", "Azeri Latin");
		new KeyboardEnum("belarusian.klc", "Belarusian");
		new KeyboardEnum("belgianfrcomma.klc", "Belgian (Comma)");
		new KeyboardEnum("belgianfrench.klc", "Belgian French");
		new KeyboardEnum("belgianfrperiod.klc", "Belgian (Period)");
		new KeyboardEnum("bengali.klc", "Bengali");
		new KeyboardEnum("bengaliinscript.klc", "Bengali (Inscript)");
		new KeyboardEnum("bosnian.klc", "Bosnian");
		new KeyboardEnum("bulgarian.klc", "Bulgarian");
		new KeyboardEnum("bulgarianlatin.klc", "Bulgarian (Latin)");
		new KeyboardEnum("canadianfrench.klc", "Canadian French");
		new KeyboardEnum("canadianfrenchlegacy.klc", "Canadian French (Legacy)");
		new KeyboardEnum("canadianmultilingual.klc", "Canadian Multilingual Standard");
		new KeyboardEnum("croatian.klc", "Croatian");
		new KeyboardEnum("czech.klc", "Czech");
		new KeyboardEnum("czechquerty.klc", "Czech (QWERTY)");
		new KeyboardEnum("danish.klc", "Danish");
		new KeyboardEnum("estonian.klc", "Estonian");
		new KeyboardEnum("faeroese.klc", "Faeroese");
		new KeyboardEnum("finnish.klc", "Finnish");
		new KeyboardEnum("finnishsami.klc", "Finnish with Sami");
		new KeyboardEnum("french.klc", "French");
		new KeyboardEnum("fyromacedonian.klc", "FYRO Macedonian");
		new KeyboardEnum("gaelic.klc", "Gaelic");
		new KeyboardEnum("german.klc", "German");
		new KeyboardEnum("germanibm.klc", "German (IBM)");
		new KeyboardEnum("greek.klc", "Greek");
		new KeyboardEnum("greek220.klc", "Greek (220)");
		new KeyboardEnum("greek220latin.klc", "Greek (220) Latin");
		new KeyboardEnum("greek319.klc", "Greek (319)");
		new KeyboardEnum("greeklatin.klc", "Greek Latin");
		new KeyboardEnum("greekpolytonic.klc", "Greek Polytonic");
		new KeyboardEnum("hungarian.klc", "Hungarian");
		new KeyboardEnum("hungarian101k.klc", "Hungarian 101-key");
		new KeyboardEnum("icelandic.klc", "Icelandic");
		new KeyboardEnum("irish.klc", "Irish");
		new KeyboardEnum("italian.klc", "Italian");
		new KeyboardEnum("italian142.klc", "Italian (142)");
		new KeyboardEnum("kazakh.klc", "Kazakh");
		new KeyboardEnum("kyrgyzcyrillic.klc", "Kyrgyz Cyrillic");
		new KeyboardEnum("latinamerican.klc", "Latin American");
		new KeyboardEnum("latvian.klc", "Latvian");
		new KeyboardEnum("latvianquerty.klc", "Latvian (QWERTY)");
		new KeyboardEnum("lithuanian.klc", "Lithuanian");
		new KeyboardEnum("lithuanianibm.klc", "Lithuanian IBM");
		new KeyboardEnum("malayalam.klc", "Malayalam");
		new KeyboardEnum("maltese47k.klc", "Maltese 47-key");
		new KeyboardEnum("maltese48k.klc", "Maltese 48-key");
		new KeyboardEnum("maori.klc", "Maori");
		new KeyboardEnum("mongoliancyrillic.klc", "Mongolian Cyrillic");
		new KeyboardEnum("norwegian.klc", "Norwegian");
		new KeyboardEnum("norwegiansami.klc", "Norwegian with Sami");
		new KeyboardEnum("polish214.klc", "Polish (214)");
		new KeyboardEnum("portuguese.klc", "Portuguese");
		new KeyboardEnum("portugueseabnt.klc", "Portuguese (Brazilian ABNT)");
		new KeyboardEnum("portugueseabnt2.klc", "Portuguese (Brazilian ABNT2)");
		new KeyboardEnum("romanian.klc", "Romanian");
		new KeyboardEnum("rurriantypewriter.klc", "Russian (Typewriter)");
		new KeyboardEnum("russian.klc", "Russian");
		new KeyboardEnum("samiextendedfinlandsweden.klc", "Sami Extended Finland-Sweden");
		new KeyboardEnum("samiextendednorway.klc", "Sami Extended Norway");
		new KeyboardEnum("serbiancyrillic.klc", "Serbian (Cyrillic)");
		new KeyboardEnum("serbianlatin.klc", "Serbian (Latin)");
		new KeyboardEnum("slovak.klc", "Slovak");
		new KeyboardEnum("slovakquerty.klc", "Slovak (QWERTY)");
		new KeyboardEnum("slovenian.klc", "Slovenian");
		new KeyboardEnum("spanish.klc", "Spanish");
		new KeyboardEnum("spanishvariation.klc", "Spanish Variation");
		new KeyboardEnum("swedish.klc", "Swedish");
		new KeyboardEnum("swedishsami.klc", "Swedish with Sami");
		new KeyboardEnum("swissfrench.klc", "Swiss French");
		new KeyboardEnum("swissgerman.klc", "Swiss German");
		new KeyboardEnum("tatar.klc", "Tatar");
		new KeyboardEnum("turkishq.klc", "Turkish Q");
		new KeyboardEnum("turkisht.klc", "Turkish F");
		new KeyboardEnum("ukranian.klc", "Ukrainian");
		new KeyboardEnum("unitedkingdom.klc", "United Kingdom");
		new KeyboardEnum("unitedkingdomext.klc", "United Kingdom Extended");
		new KeyboardEnum("unitedstatesamericadvorak.klc", "United States-Dvorak");
		new KeyboardEnum("unitedstatesamericainternational.klc", "United States-International");
		new KeyboardEnum("unitedstatesamericalefthand.klc", "United States-Dvorak for left hand");
		new KeyboardEnum("unitedstatesamericarighthand.klc", "United States-Dvorak for right hand");
		new KeyboardEnum("us.klc", "US");
		new KeyboardEnum("uzbekcyrilloc.klc", "Uzbek Cyrillic");
	}
}
