package com.briberia.monako.data;

/**
 * A slot of a frame, which may host a card.
 */
public interface Slot extends Probing {

	public static final String[] NORMALIZED_PROPS = new String[] { "number" };

	public String getSlotId();

	public int getNumber();

	public int getMajorVersion();

	public int getMinorVersion();

	public int getCardIndex();

	public boolean isCardPresent();

	public Card getCard();

	/**
	 * Integer rather than int, so unlike getNumber this can return null.
	 */
	public Integer getHardSlotId();
}
