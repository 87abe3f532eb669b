package com.briberia.monako.data;

/**
 * The power supply diagnostic of a frame.
 */
public interface PsuDiag extends Probing {

	public byte getPsuOption();

	public byte getPsuA();

	public byte getPsuB();
}
