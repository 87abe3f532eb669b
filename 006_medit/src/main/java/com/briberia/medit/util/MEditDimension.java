package com.briberia.medit.util;

import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.monako.data.types.AspectRatio;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

/**
 * A length value tagged with its unit, INCH or MM; a new instance holds 0 in INCH.
 */
public class MEditDimension implements Serializable
{

	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private double value = 0;
	private DimensionFormatType currentFormat = DimensionFormatType.INCH;


	public MEditDimension()
	{
	}

	public MEditDimension(double value, DimensionFormatType currentFormat)
	{
		this.value = value;
		this.currentFormat = currentFormat;
	}

	public DimensionFormatType getCurrentFormat()
	{
		return currentFormat;
	}

	/**
	 * Converts the stored value into the new unit before switching, so the length it stands for
	 * stays the same, e.g. 25.4 MM becomes about 1.0 INCH.
	 */
	public void setCurrentFormat(DimensionFormatType currentFormat)
	{
		value = getFormattedValue(currentFormat);
		this.currentFormat = currentFormat;
	}

	/**
	 * The check reads the value held before the call, not the argument, so a negative argument is
	 * still stored.
	 */
	public void setValue(double value)
	{
		if(this.value >= 0)
			this.value = value;
	}

	public double getValue()
	{
		return value;
	}

	/**
	 * Returns the value in newFormat without changing this object; with the same unit it is
	 * returned as is, e.g. 10 MM to INCH gives about 0.3937.
	 */
	public double getFormattedValue(DimensionFormatType newFormat)
	{
		double newValue = getValue();
		if( ! currentFormat.equals(newFormat) ){
			if(newFormat.equals(DimensionFormatType.INCH)){
				newValue *= 0.0393700787;
			}else if( newFormat.equals(DimensionFormatType.MM) ){
				newValue /= 0.0393700787;
			}
		}
		return newValue;
	}


	/**
	 * Ritorna il valore nel formato attuale corrente
	 */
	public String toString()
	{
		long round = Math.round(value);
		return round + " " + currentFormat.toString() ;
	}


	/**
	 * Compares value and unit exactly, so 25.4 MM and 1 INCH are not equal; hashCode is not
	 * overridden to match.
	 */
	public boolean equals(Object object)
	{
		if( ! (object instanceof MEditDimension))
			return false; 

		MEditDimension mEditDimension = (MEditDimension) object;
		if (mEditDimension.getValue() == getValue() && mEditDimension.getCurrentFormat() == getCurrentFormat())
			return true;
		else
			return false;
	}

	/**
	 * Costruisce un oggetto MEditDimension a partire da una stringa nel formato generato dal metodo toString,
	 * con unita' INCH oppure MM
	 * @param text
	 * @throws NumberFormatException
	 */
	public static MEditDimension valueOf(String text) throws NumberFormatException
	{
		if (text == null || text.equals(""))
			throw new NumberFormatException("The string is null!");

		MEditDimension mEditDimension = new MEditDimension();
		int indexOfCm = text.indexOf(DimensionFormatType.INCH.toString());
		int indexOfMm = text.indexOf(DimensionFormatType.MM.toString());

		if (indexOfCm != -1) {
			// The unit is set while the value is still 0, so the conversion in setCurrentFormat
			// has no effect here.
			mEditDimension.setCurrentFormat(DimensionFormatType.INCH);
			mEditDimension.setValue(Double.parseDouble(text.substring(0, indexOfCm).trim()));
		}
		else {
			mEditDimension.setCurrentFormat(DimensionFormatType.MM);
			mEditDimension.setValue(Double.parseDouble(text.substring(0, indexOfMm).trim()));
		}

		return mEditDimension;
	}

	/**
	 * Ritorna la diagonale nel formato mm dati due MEditDimension
	 * <br> Effettua il calcolo delle due MEditDimension convertendole in mm<br>
	 * Ritorna il risultato espresso in mm
	 * @param dim1
	 * @param dim2
	 * @return la lunghezza della diagonale espressa in mm
	 */
	public static MEditDimension diagonal(MEditDimension dim1, MEditDimension dim2)
	{
		MEditDimension dim1clone = (MEditDimension) SerializationUtils.clone(dim1);
		MEditDimension dim2clone = (MEditDimension) SerializationUtils.clone(dim2);

		dim1clone.setCurrentFormat(DimensionFormatType.MM);
		dim2clone.setCurrentFormat(DimensionFormatType.MM);

		double a = dim1clone.getValue();
		double b = dim2clone.getValue();

		double diagonal = Math.sqrt(Math.pow(a,2) + Math.pow(b,2));

		return new MEditDimension(diagonal,DimensionFormatType.MM);
	}


	/**
	 * Date le due MEditDimension ritorna l'AspectRatio,
	 * rapporto larghezza (dim1) / altezza (dim2).
	 * Effettua il calcolo delle due MEditDimension convertendole in mm.
	 *
	 * @param dim1
	 * @param dim2
	 * @return Ritorna il rapporto tra dim1 e dim2
	 */
	public static AspectRatio getAspectRatio(MEditDimension dim1, MEditDimension dim2)
	{
		MEditDimension dim1clone = (MEditDimension) SerializationUtils.clone(dim1);
		MEditDimension dim2clone = (MEditDimension) SerializationUtils.clone(dim2);

		dim1clone.setCurrentFormat(DimensionFormatType.MM);
		dim2clone.setCurrentFormat(DimensionFormatType.MM);

		double value = 1000 * dim1clone.getValue() / dim2clone.getValue();
		long numerator = Math.round(value);
		long denominator = 1000;


		if ( value >= 1774 && value <= 1780 ){
			numerator = 16;
			denominator = 9;
		}else if ( value >= 1597 && value <= 1603 ){
			numerator = 16;
			denominator = 10;
		}else if ( value >= 1330 && value <= 1336 ){
			numerator = 4;
			denominator = 3;
		}else if ( value >= 1663 && value <= 1669 ){
			numerator = 15;
			denominator = 9;
		}

		// With a ratio over 1000 the result is only reduced by AspectRatio if it does so itself; a
		// height of 0 makes the division infinite before the cast.
		return new AspectRatio((int)numerator, (int)denominator);
	}


	/**
	 * Note:
	 * a = numeratore, b = denominatore dell'aspect ratio; diagonale in mm
	 * x = sqrt( diagonale^2 / (a^2+b^2) )
	 * larghezza = x*a
	 * altezza = x*b
	 *
	 * @param aspectRatio
	 * @param diagonal
	 * @param dimension "width" oppure "height"
	 * @return la larghezza o l'altezza in mm
	 */
	private static double getDimensionFrom(AspectRatio aspectRatio, MEditDimension diagonal, String dimension)
	{

		double diagonaleMM = diagonal.getFormattedValue(DimensionFormatType.MM);
		double a = aspectRatio.getNumerator();
		double b = aspectRatio.getDenominator();

		double aa = Math.pow(a,2);
		double bb = Math.pow(b,2);
		double diag2 = Math.pow(diagonaleMM,2);

		double x = Math.sqrt( diag2/(aa+bb) );

		// Any text other than WIDTH returns the height.
		if(dimension.equals(WIDTH))
			return x * a;
		else
			return x * b;
	}


	/**
	 * @param aspectRatio
	 * @param diagonal
	 * @return Ritorna la larghezza in mm data la diagonale e l'aspect ratio
	 */
	static public double getWidthFrom(AspectRatio aspectRatio, MEditDimension diagonal){
		return getDimensionFrom(aspectRatio, diagonal, WIDTH);
	};

	/**
	 * @param aspectRatio
	 * @param diagonal
	 * @return Ritorna l'altezza in mm data la diagonale e l'aspect ratio
	 */
	static public double getHeightFrom(AspectRatio aspectRatio, MEditDimension diagonal){
		return getDimensionFrom(aspectRatio, diagonal, HEIGHT);
	};
}
