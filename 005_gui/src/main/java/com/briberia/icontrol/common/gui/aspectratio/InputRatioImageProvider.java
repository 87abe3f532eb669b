package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * InputRatioImageProvider provide area of image with the index declared as inputRatio.<br>
 * This index rapresent one of the most common value of ratio conversion.
 * <br>
 */
public interface InputRatioImageProvider {
	/**
	 * Input ratio indices accepted by setType.
	 */
	public static final int TYPE_PURE = 0;
	/**
	 * LBOX types add bars above and below the picture. SIDE types add bars left and right. The
	 * number is the total bar share in percent.
	 */
	public static final int TYPE_12_LBOX = 1;
	public static final int TYPE_25_LBOX = 2;
	public static final int TYPE_12_SIDE = 3;
	public static final int TYPE_25_SIDE = 4;
	
	/**
	 * TYPE_ANA draws a picture 25% wider than high in DynamicInputRatioImageProvider. There, the
	 * AFD types fall to its default centred circle.
	 */
	public static final int TYPE_ANA = 5;
	public static final int TYPE_AFD_43_0 = 6;
	public static final int TYPE_AFD_43_1 = 7;
	public static final int TYPE_AFD_43_2 = 8;
	public static final int TYPE_AFD_43_3 = 9;
	public static final int TYPE_AFD_43_4 = 10;
	public static final int TYPE_AFD_43_5 = 11;
	public static final int TYPE_AFD_43_6 = 12;
	public static final int TYPE_AFD_43_7 = 13;
	public static final int TYPE_AFD_169_0 = 14;
	public static final int TYPE_AFD_169_1 = 15;
	public static final int TYPE_AFD_169_2 = 16;
	public static final int TYPE_AFD_169_3 = 17;
	public static final int TYPE_AFD_169_4 = 18;
	public static final int TYPE_AFD_169_5 = 19;
	
	/**
	 * Changes the inputRatio type
	 * @param _inType
	 */
	public void setType(int _inType);
	
	/**
	 * draw part of itself having the declared type of ratio
	 * type is set altways with setType(int ty)
	 * @param g2D
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void drawImage(Graphics2D g2D, int x, int y, int w, int h);

	/**
	 * returns the subImage.<br>
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public Image getSubImage(int x, int y, int w, int h);
	
}
