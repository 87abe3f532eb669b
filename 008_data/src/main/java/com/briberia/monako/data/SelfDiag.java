package com.briberia.monako.data;

/**
 * The self diagnostic values of a card.
 */
public interface SelfDiag extends Probing {

	public int[] getValue();
}
