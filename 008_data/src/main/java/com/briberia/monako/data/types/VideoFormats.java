/*
 * Defines a closed set of named video formats as commons-lang ValuedEnum instances. Each one pairs
 * a unique name string and an int code with aspect ratio, size, frequency, interlace, encoding,
 * text mode and an HD flag. Every public static instance registers itself with the base class
 * while the class initialises. So the static lookups by name or code, the name map, the list and
 * the iterator all see exactly the instances declared here, in declaration order. Entries are
 * immutable after construction, and isDigital, isAnalog and toString test the stored int codes
 * against the constants below.
 */
package com.briberia.monako.data.types;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

public class VideoFormats extends ValuedEnum
{
	/**
	 * Encoding codes stored per entry. INVALID, UNAVAILABLE and UNSUPPORTED_DVI use UNKNOWN, so
	 * they report false from both isDigital and isAnalog.
	 */
	public static final int UNKNOWN  = 0;
	public static final int DIGITAL  = 1;
	public static final int ANALOG   = 2;
	
	/**
	 * Text mode codes returned by getTextMode. The entries with UNKNOWN encoding pass a literal 0,
	 * which equals TEXT_MODE_NONE.
	 */
	public static final int TEXT_MODE_NONE     = 0;
	public static final int TEXT_MODE_CC608    = 1;
	public static final int TEXT_MODE_DTVCC708 = 2;
	public static final int TEXT_MODE_WST      = 3;
	
	/**
	 * Lookup codes given to the base class and matched by getEnum(int). They are grouped by
	 * family: HD from 10 to 130, SDI from 200 to 240, 300 for the 720x480 entry, unknown and
	 * invalid from 400 to 420, analog and component from 500 to 610, and 620 to 691 for the rest.
	 * Each 720p and 1080p_25Hz _EM code is its plain twin plus one, e.g. 10 and 11. Codes must
	 * stay distinct, because getEnum(int) returns the first match in declaration order.
	 */
	private static final int _720p_59_94Hz_VALUE = 10;
	private static final int _720p_59_94Hz_EM_VALUE = 11;
	private static final int _720p_29_97Hz_VALUE = 20;
	private static final int _720p_29_97Hz_EM_VALUE = 21;
	private static final int _720p_50Hz_VALUE = 30;
	private static final int _720p_50Hz_EM_VALUE = 31;
	private static final int _720p_25Hz_VALUE = 40;
	private static final int _720p_25Hz_EM_VALUE = 41;
	private static final int _720p_24Hz_VALUE = 50;
	private static final int _720p_24Hz_EM_VALUE = 51;
	private static final int _1080i_59_94Hz_30Hz_PSF_VALUE = 60;
	private static final int _1080p_29_97Hz_VALUE = 70;
	private static final int _1080i_50Hz_25Hz_PSF_VALUE = 80;
	private static final int _1080p_25Hz_VALUE = 90;
	private static final int _1080p_25Hz_EM_VALUE = 91;
	private static final int _1080_25PSF_EM_VALUE = 92;
	private static final int _1080p_23_98Hz_24Hz_VALUE = 100;
	private static final int _1080p_23_98PSF_24PSF_VALUE = 101;
	private static final int _1080p_24Hz_EM_VALUE = 110;
	private static final int _1080_24PSF_EM_VALUE = 111;
	private static final int _1080i_50Hz_VALUE = 120;
	private static final int _1035i_59_94Hz_VALUE = 130;
	
	private static final int SDI_525_VALUE = 200;
	private static final int SDI_525_507_VALUE = 201;
	private static final int SDI_625_VALUE = 210;
	private static final int SDI_525_487_generic_VALUE = 220;
	private static final int SDI_625_generic_EM_VALUE = 230;
	private static final int SDI_525_507_generic_VALUE = 240;
	private static final int _720x480p_59_94Hz_VALUE = 300;
	private static final int UNKNOWN_HD_VALUE = 400;
	private static final int UNKNOWN_SD_VALUE = 410;
	private static final int INVALID_VALUE = 420;
	
	private static final int NTSC_M_VALUE          = 500;
	private static final int PAL_BGDHI_VALUE       = 510;
	private static final int PAL_60Hz_VALUE        = 520;
	private static final int NTSC_50Hz_VALUE       = 530;
	private static final int NTSC_443_VALUE        = 540;
	private static final int PAL_N_VALUE           = 550;
	private static final int PAL_M_VALUE           = 560;
	private static final int NTSC_N_VALUE          = 570;
	private static final int NTSC_J_VALUE          = 580;
	private static final int SECAM_VALUE           = 590;
	private static final int Component_Y_Only_525_VALUE = 600;
	private static final int Component_Y_Only_625_VALUE = 610;
	
	private static final int UNAVAILABLE_VALUE     = 620;
	private static final int XGA_VALUE             = 630; 
	private static final int SXGA_VALUE            = 640;
	private static final int WXGA_VALUE            = 650;
	private static final int WSXGA_PLUS_VALUE      = 660;
	private static final int UXGA_VALUE            = 670;
	private static final int UNSUPPORTED_DVI_VALUE = 680;
	private static final int _1080p_59_94Hz_VALUE  = 690;
	private static final int _1080p_50Hz_VALUE     = 691;
	
	/**
	 * These names are the keys for getEnum(String) and getEnumMap, and they must be unique within
	 * the class. The ValuedEnum base constructor rejects a repeated name with an
	 * IllegalArgumentException, which would abort class initialisation.
	 */
	private static final String _720p_59_94Hz_NAME = "720p_59.94Hz";
	private static final String _720p_59_94Hz_EM_NAME = "720p_59.94Hz_(EM)";
	private static final String _720p_29_97Hz_NAME = "720p_29.97Hz";
	private static final String _720p_29_97Hz_EM_NAME = "720p_29.97Hz_(EM)";
	private static final String _720p_50Hz_NAME = "720p_50Hz";
	private static final String _720p_50Hz_EM_NAME = "720p_50Hz_(EM)";
	private static final String _720p_25Hz_NAME = "720p_25Hz";
	private static final String _720p_25Hz_EM_NAME = "720p_25Hz_(EM)";
	private static final String _720p_24Hz_NAME = "720p_24Hz";
	private static final String _720p_24Hz_EM_NAME = "720p_24Hz_(EM)";
	private static final String _1080i_59_94Hz_30Hz_PSF_NAME = "1080i_59.94Hz_/_30Hz(PSF)";
	private static final String _1080p_29_97Hz_NAME = "1080p_29.97Hz";
	private static final String _1080i_50Hz_25Hz_PSF_NAME = "1080i_50Hz_/_25Hz(PSF)";
	private static final String _1080p_25Hz_NAME = "1080p_25Hz";
	private static final String _1080p_25Hz_EM_NAME = "1080p_25Hz_(EM)";
	private static final String _1080_25PSF_EM_NAME = "1080_25PSF_(EM)";
	private static final String _1080p_23_98Hz_24Hz_NAME = "1080p_23.98Hz_/_24Hz";
	private static final String _1080p_23_98PSF_24PSF_NAME = "1080p_23.98PSF_/_24PSF";
	private static final String _1080p_24Hz_EM_NAME = "1080p_24Hz_(EM)";
	private static final String _1080_24PSF_EM_NAME = "1080_24PSF_(EM)";
	private static final String _1080i_50Hz_NAME = "1080i_50Hz";
	private static final String _1035i_59_94Hz_NAME = "1035i_59.94Hz";

	private static final String SDI_525_NAME = "SDI-525";
	private static final String SDI_525_507_NAME = "SDI-525_507";
	private static final String SDI_625_NAME = "SDI-625";
	private static final String SDI_525_487_generic_NAME = "SDI-525_487_generic";
	private static final String SDI_625_generic_EM_NAME = "SDI-625_generic_(EM)";
	private static final String SDI_525_507_generic_NAME = "SDI-525_507_generic";
	private static final String _720x480p_59_94Hz_NAME = "720x480p_59.94Hz";
	private static final String UNKNOWN_HD_NAME = "Unknown_HD";
	private static final String UNKNOWN_SD_NAME = "Unknown_SD";
	private static final String INVALID_NAME = "invalid";

	private static final String NTSC_M_NAME          = "NTSC_M";
	private static final String PAL_BGDHI_NAME       = "PAL_BGDHI";
	private static final String PAL_60Hz_NAME        = "PAL_60Hz";
	private static final String NTSC_50Hz_NAME       = "NTSC_50Hz";
	private static final String NTSC_443_NAME        = "NTSC_443";
	private static final String PAL_N_NAME           = "PAL_N";
	private static final String PAL_M_NAME           = "PAL_M";
	private static final String NTSC_N_NAME          = "NTSC_N";
	private static final String NTSC_J_NAME          = "NTSC_J";
	private static final String SECAM_NAME           = "SECAM";
	private static final String Component_Y_Only_525_NAME = "Component_Y_Only_525";
	private static final String Component_Y_Only_625_NAME = "Component_Y_Only_625";

	private static final String UNAVAILABLE_NAME     = "Unavailable";
	private static final String XGA_NAME             = "1024x768"; 
	private static final String SXGA_NAME            = "1280x1024";
	private static final String WXGA_NAME            = "1366x768/1368x768";
	private static final String WSXGA_PLUS_NAME      = "1680x1050";
	private static final String UXGA_NAME            = "1600x1200";
	private static final String UNSUPPORTED_DVI_NAME = "Unsupported_DVI_format";
	private static final String _1080p_59_94Hz_NAME  = "1080p_59.94Hz";
	private static final String _1080p_50Hz_NAME     = "1080p_50Hz";
	
	/**
	 * Arguments are, in order: name, code, horizontal then vertical ratio, width, height,
	 * frequency in Hz, interlaced, encoding, text mode and HD flag. The NAME and VALUE constants
	 * are compile-time constants, so they are inlined here and are never read before they are set.
	 * The order of these declarations fixes the order of getEnumList, the iterator and main's
	 * numbering.
	 */
	public static final VideoFormats _720p_59_94Hz            = new VideoFormats(_720p_59_94Hz_NAME, _720p_59_94Hz_VALUE, 16, 9, 1280, 720, 59.94F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_59_94Hz_EM         = new VideoFormats(_720p_59_94Hz_EM_NAME, _720p_59_94Hz_EM_VALUE, 16, 9, 1280, 720, 59.94F, false, DIGITAL, TEXT_MODE_DTVCC708, true);	
	public static final VideoFormats _720p_29_97Hz            = new VideoFormats(_720p_29_97Hz_NAME, _720p_29_97Hz_VALUE, 16, 9, 1280, 720, 29.97F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_29_97Hz_EM         = new VideoFormats(_720p_29_97Hz_EM_NAME, _720p_29_97Hz_EM_VALUE, 16, 9, 1280, 720, 29.97F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_50Hz               = new VideoFormats(_720p_50Hz_NAME, _720p_50Hz_VALUE, 16, 9, 1280, 720, 50.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_50Hz_EM            = new VideoFormats(_720p_50Hz_EM_NAME, _720p_50Hz_EM_VALUE, 16, 9, 1280, 720, 50.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_25Hz               = new VideoFormats(_720p_25Hz_NAME, _720p_25Hz_VALUE, 16, 9, 1280, 720, 25.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_25Hz_EM            = new VideoFormats(_720p_25Hz_EM_NAME, _720p_25Hz_EM_VALUE, 16, 9, 1280, 720, 25.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_24Hz               = new VideoFormats(_720p_24Hz_NAME, _720p_24Hz_VALUE, 16, 9, 1280, 720, 24.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _720p_24Hz_EM            = new VideoFormats(_720p_24Hz_EM_NAME, _720p_24Hz_EM_VALUE, 16, 9, 1280, 720, 24.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080i_59_94Hz_30Hz_PSF  = new VideoFormats(_1080i_59_94Hz_30Hz_PSF_NAME, _1080i_59_94Hz_30Hz_PSF_VALUE, 16, 9, 1920, 1080, 59.94F, true,  DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_29_97Hz           = new VideoFormats(_1080p_29_97Hz_NAME, _1080p_29_97Hz_VALUE, 16, 9, 1920, 1080, 29.97F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080i_50Hz_25Hz_PSF     = new VideoFormats(_1080i_50Hz_25Hz_PSF_NAME, _1080i_50Hz_25Hz_PSF_VALUE, 16, 9, 1920, 1080, 50.00F, true,  DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_25Hz              = new VideoFormats(_1080p_25Hz_NAME, _1080p_25Hz_VALUE, 16, 9, 1920, 1080, 25.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_25Hz_EM           = new VideoFormats(_1080p_25Hz_EM_NAME, _1080p_25Hz_EM_VALUE, 16, 9, 1920, 1080, 25.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080_25PSF_EM           = new VideoFormats(_1080_25PSF_EM_NAME, _1080_25PSF_EM_VALUE, 16, 9, 1920, 1080, 25.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_23_98Hz_24Hz      = new VideoFormats(_1080p_23_98Hz_24Hz_NAME, _1080p_23_98Hz_24Hz_VALUE, 16, 9, 1920, 1080, 23.98F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_23_98PSF_24PSF    = new VideoFormats(_1080p_23_98PSF_24PSF_NAME, _1080p_23_98PSF_24PSF_VALUE, 16, 9, 1920, 1080, 23.98F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_24Hz_EM           = new VideoFormats(_1080p_24Hz_EM_NAME, _1080p_24Hz_EM_VALUE, 16, 9, 1920, 1080, 24.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080_24PSF_EM           = new VideoFormats(_1080_24PSF_EM_NAME, _1080_24PSF_EM_VALUE, 16, 9, 1920, 1080, 24.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080i_50Hz              = new VideoFormats(_1080i_50Hz_NAME, _1080i_50Hz_VALUE, 16, 9, 1920, 1080, 50.00F, true,  DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1035i_59_94Hz           = new VideoFormats(_1035i_59_94Hz_NAME, _1035i_59_94Hz_VALUE, 16, 9, 1920, 1035, 59.94F, true,  DIGITAL, TEXT_MODE_DTVCC708, true);
	
	/**
	 * The SDI entries are all 4:3, 720 wide, interlaced, DIGITAL and non-HD. The 525 entries use
	 * 59.94 Hz with CC608 text, and the 625 entries use 50 Hz with WST text.
	 */
	public static final VideoFormats SDI_525                  = new VideoFormats(SDI_525_NAME, SDI_525_VALUE, 4, 3, 720, 487, 59.94F, true,  DIGITAL, TEXT_MODE_CC608, false);
	public static final VideoFormats SDI_525_507              = new VideoFormats(SDI_525_507_NAME, SDI_525_507_VALUE, 4, 3, 720, 507, 59.94F, true,  DIGITAL, TEXT_MODE_CC608, false);
	public static final VideoFormats SDI_625                  = new VideoFormats(SDI_625_NAME, SDI_625_VALUE, 4, 3, 720, 576, 50.0F,  true,  DIGITAL, TEXT_MODE_WST, false);
	public static final VideoFormats SDI_525_487_generic      = new VideoFormats(SDI_525_487_generic_NAME, SDI_525_487_generic_VALUE, 4, 3, 720, 487, 59.94F, true,  DIGITAL, TEXT_MODE_CC608, false);
	public static final VideoFormats SDI_625_generic_EM       = new VideoFormats(SDI_625_generic_EM_NAME, SDI_625_generic_EM_VALUE, 4, 3, 720, 576, 50.0F,  true,  DIGITAL, TEXT_MODE_WST, false);
	public static final VideoFormats SDI_525_507_generic      = new VideoFormats(SDI_525_507_generic_NAME, SDI_525_507_generic_VALUE, 4, 3, 720, 507, 59.94F, true,  DIGITAL, TEXT_MODE_CC608, false);
	/**
	 * This entry is 720 wide and 480 high, matching its name.
	 */
	public static final VideoFormats _720x480p_59_94Hz        = new VideoFormats(_720x480p_59_94Hz_NAME, _720x480p_59_94Hz_VALUE, 4, 3, 720, 480, 59.94F, false,   DIGITAL, TEXT_MODE_DTVCC708, true);
	/**
	 * These placeholders carry only an aspect ratio, an encoding and an HD flag. Width, height and
	 * frequency are 0, so getHorizontalSize, getVerticalSize and getFrequency return 0 for them.
	 */
	public static final VideoFormats UNKNOWN_HD               = new VideoFormats(UNKNOWN_HD_NAME, UNKNOWN_HD_VALUE, 16, 9, 0, 0, 00.0F, false, DIGITAL, TEXT_MODE_NONE, true);
	public static final VideoFormats UNKNOWN_SD               = new VideoFormats(UNKNOWN_SD_NAME, UNKNOWN_SD_VALUE, 4, 3, 0, 0, 00.0F, false, DIGITAL, TEXT_MODE_NONE, false);
	public static final VideoFormats INVALID                  = new VideoFormats(INVALID_NAME, INVALID_VALUE, -1, -1, 0, 0, 00.0F, false,  UNKNOWN, 0, false);

	/**
	 * The analog entries follow two size groups. NTSC_M, PAL_60Hz, NTSC_443, PAL_M and NTSC_J are
	 * 720x487 at 59.94 Hz, and the rest are 720x576 at 50 Hz. Their text mode follows the name
	 * family, CC608 for NTSC and WST for PAL and SECAM, not the size: PAL_60Hz is 487 high with
	 * WST.
	 */
	public static final VideoFormats NTSC_M                   = new VideoFormats(NTSC_M_NAME, NTSC_M_VALUE, 4, 3, 720, 487, 59.94F, true,  ANALOG, TEXT_MODE_CC608, false);
	public static final VideoFormats PAL_BGDHI                = new VideoFormats(PAL_BGDHI_NAME, PAL_BGDHI_VALUE, 4, 3, 720, 576, 50.0F, true,  ANALOG, TEXT_MODE_WST, false);
	public static final VideoFormats PAL_60Hz                 = new VideoFormats(PAL_60Hz_NAME, PAL_60Hz_VALUE, 4, 3, 720, 487, 59.94F, true,  ANALOG, TEXT_MODE_WST, false);
	public static final VideoFormats NTSC_50Hz                = new VideoFormats(NTSC_50Hz_NAME, NTSC_50Hz_VALUE, 4, 3, 720, 576, 50.0F, true,  ANALOG, TEXT_MODE_CC608, false);
	public static final VideoFormats NTSC_443                 = new VideoFormats(NTSC_443_NAME, NTSC_443_VALUE, 4, 3, 720, 487, 59.94F, true,  ANALOG, TEXT_MODE_CC608, false);
	public static final VideoFormats PAL_N                    = new VideoFormats(PAL_N_NAME, PAL_N_VALUE, 4, 3, 720, 576, 50.0F, true,  ANALOG, TEXT_MODE_WST, false);
	public static final VideoFormats PAL_M                    = new VideoFormats(PAL_M_NAME, PAL_M_VALUE, 4, 3, 720, 487, 59.94F, true,  ANALOG, TEXT_MODE_WST, false);
	public static final VideoFormats NTSC_N                   = new VideoFormats(NTSC_N_NAME, NTSC_N_VALUE, 4, 3, 720, 576, 50.0F, true,  ANALOG, TEXT_MODE_CC608, false);
	public static final VideoFormats NTSC_J                   = new VideoFormats(NTSC_J_NAME, NTSC_J_VALUE, 4, 3, 720, 487, 59.94F, true,  ANALOG, TEXT_MODE_CC608, false);
	public static final VideoFormats SECAM                    = new VideoFormats(SECAM_NAME, SECAM_VALUE, 4, 3, 720, 576, 50.0F, true,  ANALOG, TEXT_MODE_WST, false);
	/**
	 * The component entries are encoded DIGITAL although they sit with the analog block, so
	 * isDigital is true for them and main lists them.
	 */
	public static final VideoFormats Component_Y_Only_525     = new VideoFormats(Component_Y_Only_525_NAME, Component_Y_Only_525_VALUE, 4, 3, 720, 487, 59.94F, true,  DIGITAL, TEXT_MODE_NONE, false);
	public static final VideoFormats Component_Y_Only_625     = new VideoFormats(Component_Y_Only_625_NAME, Component_Y_Only_625_VALUE, 4, 3, 720, 576, 50.0F, true,  DIGITAL, TEXT_MODE_NONE, false);

	/**
	 * The computer-resolution entries all use 30 Hz, progressive, DIGITAL, no text mode and HD
	 * false. SXGA is the 5:4 one. isHD stays false even for UXGA at 1600x1200, because the flag is
	 * passed in, not computed from size.
	 */
	public static final VideoFormats XGA                      = new VideoFormats(XGA_NAME, XGA_VALUE, 4, 3, 1024, 768, 30.0F, false,  DIGITAL, TEXT_MODE_NONE, false);
	public static final VideoFormats SXGA                     = new VideoFormats(SXGA_NAME, SXGA_VALUE, 5, 4, 1280, 1024, 30.0F, false,  DIGITAL, TEXT_MODE_NONE, false);
	/**
	 * This entry is 1368x768 at 16:9, and its name is "1366x768/1368x768".
	 */
	public static final VideoFormats WXGA                     = new VideoFormats(WXGA_NAME, WXGA_VALUE, 16, 9, 1368, 768, 30.0F, false,  DIGITAL, TEXT_MODE_NONE, false);
	/**
	 * The constant is WXGA_PLUS, but its name and value constants say WSXGA_PLUS, and its size is
	 * 1680x1050, matching the name "1680x1050".
	 */
	public static final VideoFormats WXGA_PLUS                = new VideoFormats(WSXGA_PLUS_NAME, WSXGA_PLUS_VALUE, 16, 10, 1680, 1050, 30.0F, false,  DIGITAL, TEXT_MODE_NONE, false);
	public static final VideoFormats UXGA                     = new VideoFormats(UXGA_NAME, UXGA_VALUE, 4, 3, 1600, 1200, 30.0F, false,  DIGITAL, TEXT_MODE_NONE, false);

	public static final VideoFormats UNAVAILABLE              = new VideoFormats(UNAVAILABLE_NAME, UNAVAILABLE_VALUE, -1, -1, 0, 0, 00.0F, true,  UNKNOWN, 0, false);
	public static final VideoFormats UNSUPPORTED_DVI          = new VideoFormats(UNSUPPORTED_DVI_NAME, UNSUPPORTED_DVI_VALUE, 16, 9, 0, 0, 00.0F, true,  UNKNOWN, 0, false);

	/**
	 * These are declared last, so they come after UNSUPPORTED_DVI in the list and in main's
	 * output.
	 */
	public static final VideoFormats _1080p_59_94Hz           = new VideoFormats(_1080p_59_94Hz_NAME, _1080p_59_94Hz_VALUE, 16, 9, 1920, 1080, 59.94F, false, DIGITAL, TEXT_MODE_DTVCC708, true);
	public static final VideoFormats _1080p_50Hz              = new VideoFormats(_1080p_50Hz_NAME, _1080p_50Hz_VALUE, 16, 9, 1920, 1080, 50.00F, false, DIGITAL, TEXT_MODE_DTVCC708, true);

	/**
	 * Per-entry attributes, set once in the constructor. There are no setters, so a shared
	 * instance never changes.
	 */
	private final int horizontalRatio;
	private final int verticalRatio;
	private final int horizontalSize;
	private final int verticalSize;
	private final float frequency;
	private final boolean interlaced;
	/**
	 * Holds UNKNOWN, DIGITAL or ANALOG. Any other value would print as "unknown encoding".
	 */
	private final int encoding;
	/**
	 * Holds one of the TEXT_MODE codes, or 0 for the placeholder entries.
	 */
	private final int textMode;
	private final boolean hd;

	/**
	 * Constructor
	 * @param name the format's name.
	 * @param value the value of the format.
	 * @param horizontalRatio the horizontal ratio of the format. i.e. 4 of (in 4:3 ratio)
	 * @param verticalRatio the vertical ratio of the format. i.e. 3 of (in 4:3 ratio)
	 * @param horizontalSize the horizontal size of the format.
	 * @param verticalSize the vertical size of the format.
	 * @param frequency the frequency of the format.
	 * @param interlace <code>true</code> if the format is interlace.
	 * @param encoding the encoding of the format. DIGITAL or ANALOG.
	 * @param textMode the text mode of the format. i.e TEXT_MODE_CC608 or TEXT_MODE_DTVCC708 ...
	 * @param hd <code>true</code> if the format is HD.
	 */
	private VideoFormats(String name, int value, int horizontalRatio, int verticalRatio, 
			int horizontalSize, int verticalSize, float frequency, boolean interlace, int encoding, int textMode,
			boolean hd)
	{
		// The base constructor registers this instance under VideoFormats.class, which is what
		// makes it visible to the static lookups. A repeated name fails here.
		super(name, value);
		
		// These checks run only when assertions are enabled; otherwise a zero ratio would be
		// stored silently. Negative ratios pass, and INVALID and UNAVAILABLE rely on that.
		assert horizontalRatio != 0;
		assert verticalRatio != 0;
		
		this.horizontalRatio = horizontalRatio;
		this.verticalRatio = verticalRatio;

		this.horizontalSize = horizontalSize;
		this.verticalSize = verticalSize;
		this.frequency = frequency;
		this.interlaced = interlace;
		this.encoding = encoding;
		this.textMode = textMode;
		this.hd = hd;
	} 

	/**
	 * @return the horizontal ratio of the format. i.e. 4 of (in 4:3 ratio)
	 */
	public int getHorizontalRatio()
	{
		return horizontalRatio;
	}
	
	/**
	 * @return the vertical ratio of the format. i.e. 9 of (in 16:9 ratio)
	 */
	public int getVerticalRatio()
	{
		return verticalRatio;
	}
	
	/**
	 * Returns the flag given at construction. For example, _720x480p_59_94Hz reports true while
	 * UXGA reports false.
	 */
	public boolean isHD()
	{
		return hd;
	}
 
	
	/**
	 * Get the format by its name.
	 * @param name the name of the format.
	 * @return the format.
	 */
	public static VideoFormats getEnum(String name)
	{
		// Looks up by the exact name string, e.g. "1080i_50Hz" yields _1080i_50Hz. An unmatched
		// name yields null.
		return (VideoFormats)getEnum(VideoFormats.class, name);
	}

	/**
	 * Get the format by its value.
	 * @param value the value of the format.
	 * @return the format.
	 */
	public static VideoFormats getEnum(int value)
	{
		// Scans the entries in declaration order and returns the first whose code matches, or
		// null. For example, 120 yields _1080i_50Hz and 999 yields null.
		return (VideoFormats)getEnum(VideoFormats.class, value);
	}

	/**
	 * Get the map of all formats, keyed by name
	 * @return the map of all formats, keyed by name
	 */
	public static Map getEnumMap()
	{
		// Keys are the NAME strings, e.g. "1024x768" maps to XGA.
		return getEnumMap(VideoFormats.class);
	}

	/**
	 * Get the entire list of formats
	 * @return the entire list of formats
	 */
	public static List getEnumList()
	{
		// Elements come in declaration order, which main's numbering depends on.
		return getEnumList(VideoFormats.class);
	}

	/**
	 * Get the iterator.
	 * @return the iterator.
	 */
	public static Iterator iterator()
	{
		// Walks the same entries, in the same order, as getEnumList.
		return iterator(VideoFormats.class);
	}

	/**
	 * Overrides the <code>toString()</code> method to print the following fields:</br>
	 * Video format name</br>
	 * horizontal and vertical size
	 * frequency (Hz)
	 * whether it's interlaced
	 * aspect ratio
	 * encoding
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( getName() );
		sb.append( " [" );
		sb.append(horizontalSize); 
		sb.append("x");
		sb.append(verticalSize); 
		sb.append("@");
		sb.append(frequency); 
		sb.append("Hz");
		
		// Progressive entries add nothing here, so the ratio follows the rate directly.
		if (interlaced)
		{
			sb.append(" interlaced"); 
		}
		
		sb.append(" (");
		sb.append(horizontalRatio); 
		sb.append(":");
		sb.append(verticalRatio); 
		sb.append(")");
		
		sb.append(" ");
		
		// Any code other than DIGITAL or ANALOG, in practice UNKNOWN, falls to the default branch.
		switch (getEncoding())
		{
			case DIGITAL :
				sb.append("DIGITAL");
				break;
			case ANALOG :
				sb.append("ANALOG"); 
				break;
			default:
				sb.append("unknown encoding"); 
				break;
		}
		
		sb.append( "]" );
		return sb.toString();	
	}
	
	public int getEncoding()
	{
		return encoding;
	}
	
	public boolean isDigital()
	{
		// Compares the stored code, so an entry with UNKNOWN encoding fails both this and
		// isAnalog.
		return getEncoding() == DIGITAL;
	}
	
	public boolean isAnalog()
	{
		return getEncoding() == ANALOG;
	}

	/**
	 * Returns the rate as given, e.g. 23.98F for both 23.98 entries and 0.0 for the placeholders.
	 */
	public float getFrequency()
	{
		return frequency;
	}

	public int getHorizontalSize()
	{
		return horizontalSize;
	}
	
	/**
	 * @return <code>true</code> if the format is interlace 
	 */
	public boolean isInterlaced()
	{
		return interlaced;
	}

	public int getVerticalSize()
	{
		return verticalSize;
	}

	public int getTextMode()
	{
		return textMode;
	}




	
	/**
	 * Prints, on one line, each DIGITAL entry in declaration order as "index name, ". The index
	 * counts only the printed entries, so output starts "0 720p_59.94Hz, 1 720p_59.94Hz_(EM), ".
	 * Analog and UNKNOWN entries are skipped without using up a number.
	 */
	public static void main(String[] args)
	{
		int i = 0;
		// The base class returns a raw List of Object, hence the cast below.
		List list = VideoFormats.getEnumList();

		for (int x = 0; x < list.size(); x++)
		{
			VideoFormats format = (VideoFormats)list.get(x);

			if (format.isDigital())
			{
				System.out.print(i++ + " " + format.getName() + ", ");
			}
		}

		System.out.println();
	}

}
