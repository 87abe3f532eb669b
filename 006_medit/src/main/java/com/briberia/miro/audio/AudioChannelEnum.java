package com.briberia.miro.audio;

import java.util.List;

import org.apache.commons.lang.enums.Enum;

/**
 * The audio channel of a pair or program an audio meter shows.
 */
public final class AudioChannelEnum extends Enum {

	/**
	 * Enum lookup by name and deserialization resolve constants by these names, so renaming one
	 * changes which constant a name finds.
	 */
	public static final AudioChannelEnum LEFT = new AudioChannelEnum("left");
	public static final AudioChannelEnum RIGHT = new AudioChannelEnum("right");
	public static final AudioChannelEnum STEREO = new AudioChannelEnum("stereo");
	public static final AudioChannelEnum CENTER = new AudioChannelEnum("center");
	public static final AudioChannelEnum LFE = new AudioChannelEnum("lfe");
	public static final AudioChannelEnum LEFT_SURROUND = new AudioChannelEnum("leftSurround");
	public static final AudioChannelEnum RIGHT_SURROUND = new AudioChannelEnum("rightSurround");

	private AudioChannelEnum(String name) {
		super(name);
	}

	/**
	 * The constants in declaration order, LEFT first and RIGHT_SURROUND last.
	 */
	public static List getEnumList() {
		return getEnumList(AudioChannelEnum.class);
	}
}
