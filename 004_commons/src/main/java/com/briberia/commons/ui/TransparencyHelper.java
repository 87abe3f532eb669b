package com.briberia.commons.ui;

import com.briberia.commons.util.MicroTimer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides convenience methods for converting images, colors and
 * logics to transparency.
 */
public class TransparencyHelper {
	private static Log logger = LogFactory.getLog(TransparencyHelper.class);
	/**
	 * An opaque transparency. If a widget has an opaque transparency this will
	 * be visible.
	 */
	public static final int OPAQUE = 0;
	/**
	 * A transparent transparency. If a widget has a transparent transparency
	 * this will be invisible.
	 */
	public static final int TRANSPARENT = 100;

	/**
	 * Computes a new Color that is a result of the {@link #encodeTransparency(int, int)}
	 * encoding applied on the colorToConvert parameter.
	 * @param colorToConvert the color to apply the transparency encoding on.
	 * @param transparency the transparency between 0 and 100.
	 * @return the computed Color.
	 */
	public static Color computeTransparency(Color colorToConvert, int transparency) {
		// Stays null when colorToConvert is null, so a null color gives a null result rather than
		// an exception.
		Color toReturn = null;
		
		if(colorToConvert != null)
		{
			int argb = colorToConvert.getRGB();
			
			argb = encodeTransparency(argb, transparency);
			
			// When the encoding changes nothing, the caller's own Color instance is returned
			// instead of a new equal one.
			if(argb == colorToConvert.getRGB())
			{
				toReturn = colorToConvert;
			}
			else
			{
				// The true flag keeps the alpha byte, which encodeTransparencyARBGPixel always
				// sets to 255.
				toReturn =  new Color(argb, true);
			
			}
		}		
		
		return toReturn;
	}

	/**
	 * Decodes the transparency from a color previously encoded with the 
	 * {@link #encodeTransparency(int, int)}, {@link #encodeTransparency(BufferedImage, int)} or 
	 * {@link #encodeTransparency(BufferedImage, java.awt.Color, int, java.awt.Color, int)} method.
	 * @param color the color of which to decode the transparency.
	 * @return the transparency between 0 and 100.
	 */
	public static int decodeTransparency(Color color) {
		// The level is read back from the lowest bit of each component: blue is bit 2, green bit
		// 1, red bit 0, giving 0 to 7.
		int transparency = ((color.getBlue() & 0x1) << 2);
		transparency += ((color.getGreen() & 0x1) << 1);
		transparency += (color.getRed() & 0x1);

		// Maps the level 0..7 back onto 0..100 and rounds up, so the result only approximates the
		// encoded value; for example, 50 encodes as level 3 and decodes as ceil(3 * 14.2857) = 43.
		return (int) Math.ceil(transparency * (100 / 7.0D));
	}

	/**
	 * Writes the transparency level into the lowest bit of the RGB components of
	 * the colors.
	 * 
	 * @param argb
	 *            the argb int storage to store the transparency info in.
	 * @param transparency
	 *            The value of the transparency between 0 (meaning opaque) and
	 *            100 (meaning transparent). Please notice the inversal in
	 *            values (the higher the value the more transparent the color is)
	 * @return the color encoded with the transparency level.
	 */
	private static int encodeTransparency(int argb, int transparency) {
		// Throws IllegalArgumentException for values outside 0..100, before any bits are touched.
		int toReturn = 0;

		// Check if the given transparency is in a valid range (0-100)
		if (transparency < 0 || transparency > 100) {
			throw new IllegalArgumentException("transparency must be between 0 and 100 : " + transparency);
		}

		// Transform the transparency into logic levels between 0 and 7.
		int level = transparency * 7 / 100;

		// Integer division truncates the level: 0..14 gives level 0, 100 gives level 7, and 50
		// gives level 3.
		toReturn = encodeTransparencyARBGPixel(argb, level);

		return toReturn;
	}
	
	/**
	 * For internal use only. Use at your own risk.
	 * 
	 * A performance method that encode the transparency of the pixel.
	 * 
	 * @param argb
	 * 		The pixels' value.
	 * @param level
	 * 		The transparency level between 0 (opaque) and 7 (transparent)
	 * @return
	 * 		The new pixel value with a new transparent level.
	 */
	public static int encodeTransparencyARBGPixel(int argb, int level)
	{
		// A level above 7 is not checked here; only its three lowest bits are used.
		int lBLevel = (level >> 2) & 0x1;
		int lGLevel = (level >> 1) & 0x1;
		int lRLevel = level & 0x1;

		// The alpha byte is always forced to 255, so the result is fully opaque whatever alpha
		// argb carried.
		int alphaMask = 255 << 24;
		int lTransMask = alphaMask | lRLevel << 16 | lGLevel << 8 | lBLevel;

		// Clears the alpha byte and the lowest bit of each color component, which must happen
		// before the level bits are ORed in.
		argb = argb & 0x00FEFEFE;
		argb = argb | lTransMask;
		
		return argb;

	}

	/**
	 * Encodes two discrete transparency levels into an image. This is to be
	 * used if the image represents two objects, one in frontColor and one in
	 * backColor. Then each pixel is evaluated to fall into one of the colors.
	 * The encoding procedure then writes the respective transparency value into
	 * the pixels. The encoding does NOT restrict itself to write the
	 * backTransparency value in the pixels classified as backColor and the
	 * frontTransparency to those classified to frontColor. The encoding also
	 * makes a transition between the values to avoid hard edges in the
	 * transparency transitions.
	 * 
	 * 
	 * @param img
	 *            The image to encode. The image must be of type
	 *            "BufferedImage.TYPE_INT_RGB" or "BufferedImage.TYPE_INT_ARGB".
	 * @param frontColor
	 *            The color of the front element.
	 * @param frontTransparency
	 *            The transparency to assign to the front element. The value of
	 *            the transparency between 0 (meaning opaque) and 100 (meaning
	 *            transparent). Please notice the inversal in values (the higher
	 *            the value the more transparent the color is)
	 * @param backColor
	 *            The color of the back element.
	 * @param backTransparency
	 *            The transparency to assign to the back element. The value of
	 *            the transparency between 0 (meaning opaque) and 100 (meaning
	 *            transparent). Please notice the inversal in values (the higher
	 *            the value the more transparent the color is)
	 */
	public static void encodeTransparency(BufferedImage img, Color frontColor, int frontTransparency,
			Color backColor, int backTransparency) {
		// Enforced only when assertions are enabled; other image types fall through to the data
		// buffer check below.
		assert img.getType() == BufferedImage.TYPE_INT_RGB || img.getType() == BufferedImage.TYPE_INT_ARGB;

		// Null colors are rejected by the else branch at the end of this method.
		if (frontColor != null && backColor != null) {
			// If we have two colors that are same we have a big problem because we cannot
			// differentiate them. Therefore we change one of them by a very little bit, 
			// essentially nudging away from each other a bit.
			if(frontColor.getRGB() == backColor.getRGB())
			{
				int r = frontColor.getRed();
				
				// Shifting red by 2 keeps the colors distinct even after the lowest bit is masked
				// off; red above 253 moves down so the value stays within 0..255.
				if(r > 253)
				{
					r = r - 2;
				}
				else
				{
					r = r + 2;
				}
				frontColor = new Color(r, frontColor.getGreen(), frontColor.getBlue(), frontColor.getAlpha());
			}
			
			// We transform the colors to numbers and find the coordinate 
			// that has the highest delta. We will check every 
			// pixel on this component to classify the pixel.
			int mask = 0x000000FF;
			// The channel with the largest front/back difference drives classification: offset 0
			// is blue, 8 is green, 16 is red. Ties keep the earliest channel because the
			// comparison is strict.
			int offset = 0;
			int backComp = 0;
			int frontComp = 0;
			int delta = -1;
			int backRGB = backColor.getRGB();
			int frontRGB = frontColor.getRGB();
			for (int toffset = 0; toffset < 24; toffset += 8) {
				int tmask = 0x000000FF << toffset;
				int backComponent = (backRGB & tmask) >> toffset;
				int frontComponent = (frontRGB & tmask) >> toffset;
				if (Math.abs(frontComponent - backComponent) > delta) {
					delta = Math.abs(frontComponent - backComponent);

					offset = toffset;
					mask = tmask;

					backComp = backComponent;
					frontComp = frontComponent;
				}
			}

			DataBuffer buff = img.getRaster().getDataBuffer();

			// Convert the transparency to level values between 0 and 7.
			backTransparency = backTransparency * 7 / 100;
			frontTransparency = frontTransparency * 7 / 100;

			int encodedBackColor = encodeTransparencyARBGPixel(backRGB, backTransparency);
			int encodedFrontColor = encodeTransparencyARBGPixel(frontRGB, frontTransparency);
			
			// Clearing the low bits lets pixels that already carry encoded levels still match the
			// pure colors exactly.
			backRGB = backRGB & 0x00FEFEFE;
			frontRGB = frontRGB & 0x00FEFEFE;
						
			// DataBufferInt.getData() returns the live backing array, so every pixel is modified
			// in place in img.
			if (buff.getDataType() == DataBuffer.TYPE_INT) {
				DataBufferInt intBuff = (DataBufferInt) buff;
				int[] data = intBuff.getData();
				
				double startTotalLoopTime = MicroTimer.queryTimer();
				
				int test1 = 0;
				int test2 = 0;
				int test3 = 0;
				int pixelComp = 0;
				for (int i = 0; i < data.length; i++) {
					// If transparent just ignore.
					if (img.getType() == BufferedImage.TYPE_INT_ARGB && (data[i] & 0xFF000000) == 0) {
						continue;
					}
										
					// An exact match to either color receives that color's encoded value, with its
					// RGB replaced by the reference color's bits.
					if((data[i] & 0x00FEFEFE) == backRGB)
					{
						data[i] = encodedBackColor;
						test1++;
					}
					else if((data[i] & 0x00FEFEFE) == frontRGB)
					{
						data[i] = encodedFrontColor;
						test2++;
					}
					else
					{
						test3++;
						
						// Pixels matching neither color are placed between the two on the dominant
						// channel only, and keep their own RGB.
						pixelComp = (data[i] & mask) >> offset;
						
						float pixelPercent = 0;
						// We find how much the component contributes for this pixel
						if (backComp < frontComp) {
							// delta is always greater than 0 here, because the two colors were
							// nudged apart above, so this division is defined.
							pixelPercent = (float) (pixelComp - backComp) / (float) delta;
						} else {
							pixelPercent = (float) (backComp - pixelComp) / (float) delta;
						}

						if (pixelPercent < 0) {
							pixelPercent = 0;
						} else if (pixelPercent > 1) {
							pixelPercent = 1;
						}

						// The level is interpolated linearly and truncated. For example, with back
						// level 0, front level 7 and percent 0.5, the level is (int) 3.5 = 3.
						int level = (int) (backTransparency + (pixelPercent * (frontTransparency - backTransparency)));

						data[i] = encodeTransparencyARBGPixel(data[i], level);
						
					}									
				}				
				
				if(logger.isDebugEnabled())
				{
					logger.debug("Test1 : " + test1 + ", test2 : " + test2 + ", test3 : " + test3);
					
					double endTotalLoopTime = MicroTimer.queryTimer();
					logger.debug("Time to loop " + (endTotalLoopTime - startTotalLoopTime));
				}
				
			} else {
				throw new UnsupportedOperationException(
						"The data format of the image is not supported! Only TYPE_INT images are supported for now.");
			}
		} else {
			throw new IllegalArgumentException("The front color and the back color must be non-null");
		}
	}
	
	/**
	 * Checks the alpha values of each of the pixels in the images and encodes
	 * the corresponding transparency level in the pixels.
	 * 
	 * @param img
	 *            The image to perform the encoding on. Images not backed by int
	 *            data or by byte data with 3 or 4 components are first drawn
	 *            into a new "BufferedImage.TYPE_INT_ARGB" image.
	 * @param transparency
	 *            The value of the transparency between 0 (meaning opaque) and
	 *            100 (meaning transparent). Please notice the inversal in values
	 *            (the higher the value the more transparent the color is)
	 * @return The image with the transparency encoded.
	 */
	public static BufferedImage encodeTransparencyFromAlpha(BufferedImage img, int transparency) {
		BufferedImage retImg = null;

		DataBuffer buff = img.getRaster().getDataBuffer();
		int width = img.getWidth();

		if (buff.getDataType() == DataBuffer.TYPE_INT) {
			DataBufferInt intBuff = (DataBufferInt) buff;
			int[] data = intBuff.getData();

			int alpha = 0;
			int pixelTransparency = 0;

			// Pixels with zero alpha are left untouched. The others have their alpha byte folded
			// into the transparency and are then made opaque.
			for (int i = 0; i < data.length; i++) {
				// If transparent just ignore.
				if (!img.getColorModel().hasAlpha() || (data[i] & 0xFF000000) != 0) {
					alpha = img.getColorModel().hasAlpha() ? (data[i] >> 24) & 0xFF : 0xFF;
					// A lower alpha raises the transparency. For example, with transparency 0 and
					// alpha 128, the result is (int)(100 - 50.196) = 49.
					pixelTransparency = (int) (100 - (((100 - transparency) * alpha) / 255D));

					data[i] = encodeTransparency(data[i], pixelTransparency);
					assert ((data[i] >> 24) & 0xFF) == 255;
				}
			}
			retImg = img;
		} else if (buff.getDataType() == DataBuffer.TYPE_BYTE) {

			DataBufferByte byteBuff = (DataBufferByte) buff;
			byte[] data = byteBuff.getData();

			int alpha = 0;
			int pixelTransparency = 0;

			byte bLevel = 0;
			byte gLevel = 0;
			byte rLevel = 0;
			
			int height = img.getHeight();
			// The number of bytes per pixel is inferred from the buffer size. Layouts other than 3
			// or 4 bytes per pixel leave retImg null and trigger the conversion below.
			int numComponents = data.length / (width * height);
			if(numComponents == 4 || numComponents == 3)
			{
				int[] offsets = ((ComponentSampleModel) img.getSampleModel()).getBandOffsets();
								
				for (int i = 0; i < data.length; i += numComponents) {
					// If transparent just ignore.
					if(numComponents == 4)
					{
						alpha = data[i + offsets[3]] & 0xFF;
					}
					else
					{
						// If we have no alpha component, assume it is
						// completely opaque.
						alpha = 0xFF;
					}
					
					if (alpha != 0) {
						pixelTransparency = (int) (100 - (((100 - transparency) * alpha) / 255D));
	
						pixelTransparency = pixelTransparency * 7 / 100;
	
						bLevel = (byte) ((pixelTransparency >> 2) & 0x1);
						gLevel = (byte) ((pixelTransparency >> 1) & 0x1);
						rLevel = (byte) (pixelTransparency & 0x1);
	
						// The byte positions come from the band offsets, with the bit assignment
						// matching encodeTransparencyARBGPixel.
						data[i + offsets[0]] = (byte) ((data[i + offsets[0]] & 0xFE) | rLevel); // R
						data[i + offsets[1]] = (byte) ((data[i + offsets[1]] & 0xFE) | gLevel); // G
						data[i + offsets[2]] = (byte) ((data[i + offsets[2]] & 0xFE) | bLevel); // B
						// Set the alpha channel to fully opaque if there is one.
						if(numComponents == 4)
						{
							data[i + offsets[3]] = (byte) 0xFF; // alpha
						}
					}
				}
				retImg = img;
			}
		} 
		
		// Unsupported layouts are redrawn into a new TYPE_INT_ARGB image. In that case the
		// returned image is a copy and the original is left unchanged.
		if(retImg == null)
		{
			BufferedImage validImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D) validImage.getGraphics();
			
			g2d.drawImage(img, 0, 0, null);
			// The recursion ends after one step, because the new image is int-backed.
			retImg = encodeTransparencyFromAlpha(validImage, transparency);
		}
		
		return retImg;		
	}
	
	/**
	 * Encodes a given Buffered Image with a given transparency.
	 * 
	 * @param img
	 * 			The Buffered Image to encode the values into.
	 * @param transparencyLevel
	 * 			The transparency level of the image.
	 * @return
	 * 			The encoded buffered image.
	 */
	public static final BufferedImage encodeTransparency(BufferedImage img, int transparencyLevel) {
		BufferedImage retImg = null;

		DataBuffer buff = img.getRaster().getDataBuffer();
		int width = img.getWidth();

		if (buff.getDataType() == DataBuffer.TYPE_INT) {
			DataBufferInt intBuff = (DataBufferInt) buff;
			int[] data = intBuff.getData();

			for (int i = 0; i < data.length; i++) {
				// If transparent just ignore.
				if (!img.getColorModel().hasAlpha() || (data[i] & 0xFF000000) != 0) {
					// Every pixel that is not fully transparent receives the same level. The
					// pixel's existing alpha is otherwise ignored and replaced with 255.
					data[i] = encodeTransparency(data[i], transparencyLevel);
					
					assert ((data[i] >> 24) & 0xFF) == 255;
				}
			}
			retImg = img;
		} else if (buff.getDataType() == DataBuffer.TYPE_BYTE) {

			DataBufferByte byteBuff = (DataBufferByte) buff;
			byte[] data = byteBuff.getData();

			int alpha = 0;
			int pixelTransparency = 0;

			byte bLevel = 0;
			byte gLevel = 0;
			byte rLevel = 0;
			
			int height = img.getHeight();
			int numComponents = data.length / (width * height);
			if(numComponents == 4 || numComponents == 3)
			{
				int[] offsets = ((ComponentSampleModel) img.getSampleModel()).getBandOffsets();
								
				for (int i = 0; i < data.length; i += numComponents) {
					// If transparent just ignore.
					if(numComponents == 4)
					{
						alpha = data[i + offsets[3]] & 0xFF;
					}
					else
					{
						// If we have no alpha component, assume it is
						// completely opaque.
						alpha = 0xFF;
					}
					
					if (alpha != 0) {
						pixelTransparency = transparencyLevel;
	
						// Unlike the int path, this value is not range-checked, so a value outside
						// 0..100 silently yields the low three bits of its level.
						pixelTransparency = pixelTransparency * 7 / 100;
	
						bLevel = (byte) ((pixelTransparency >> 2) & 0x1);
						gLevel = (byte) ((pixelTransparency >> 1) & 0x1);
						rLevel = (byte) (pixelTransparency & 0x1);
	
						data[i + offsets[0]] = (byte) ((data[i + offsets[0]] & 0xFE) | rLevel); // R
						data[i + offsets[1]] = (byte) ((data[i + offsets[1]] & 0xFE) | gLevel); // G
						data[i + offsets[2]] = (byte) ((data[i + offsets[2]] & 0xFE) | bLevel); // B
						// Set the alpha channel to fully opaque if there is one.
						if(numComponents == 4)
						{
							data[i + offsets[3]] = (byte) 0xFF; // alpha
						}
					}
				}
				retImg = img;
			}
		} 
		
		if(retImg == null)
		{
			// Same fallback as encodeTransparencyFromAlpha: a redrawn TYPE_INT_ARGB copy is
			// encoded and returned.
			BufferedImage validImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D) validImage.getGraphics();
			
			g2d.drawImage(img, 0, 0, null);
			retImg = encodeTransparency(validImage, transparencyLevel);
		}
		
		return retImg;		
	}
}
