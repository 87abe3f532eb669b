/*
 * Builds a fixed registry of data kinds on the commons-lang ValuedEnum base, where each kind ties
 * together a short name, an integer code and an implementation class. Every instance is created
 * once during static initialisation, and the base class records it, so lookup by name, lookup by
 * code and the iterator all see the same set in declaration order. Lookup by class walks that
 * iterator and compares classes exactly. The instance predicates ask the JVM whether EntityData,
 * UserData or Probing is assignable from the stored class. Callers can therefore convert between a
 * code, a name and a Java type through the getEnum overloads, then test what kind it is with the
 * predicates.
 */
package com.briberia.monako.data;

import com.briberia.monako.data.entity.ApplicationStateData;
import com.briberia.monako.data.entity.AudioData;
import com.briberia.monako.data.entity.AudioMonitoringData;
import com.briberia.monako.data.entity.AudioOutData;
import com.briberia.monako.data.entity.AudioScaleData;
import com.briberia.monako.data.entity.BlackFreezeZoneControl;
import com.briberia.monako.data.entity.CCData;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.entity.CardUpdateStateData;
import com.briberia.monako.data.entity.ChannelData;
import com.briberia.monako.data.entity.ClusterData;
import com.briberia.monako.data.entity.CommunicationData;
import com.briberia.monako.data.entity.DetectedStatusData;
import com.briberia.monako.data.entity.DeviceData;
import com.briberia.monako.data.entity.EDIDData;
import com.briberia.monako.data.entity.EntityData;
import com.briberia.monako.data.entity.EquipmentData;
import com.briberia.monako.data.entity.FrameData;
import com.briberia.monako.data.entity.FrameUpdateStateData;
import com.briberia.monako.data.entity.GPI_LineData;
import com.briberia.monako.data.entity.HeadBrightnessContrastGammaControl;
import com.briberia.monako.data.entity.HeadCalibrationData;
import com.briberia.monako.data.entity.HeadColorSaturationControl;
import com.briberia.monako.data.entity.HeadData;
import com.briberia.monako.data.entity.IPConfigData;
import com.briberia.monako.data.entity.OptionData;
import com.briberia.monako.data.entity.PortData;
import com.briberia.monako.data.entity.PrimitivePropertyData;
import com.briberia.monako.data.entity.PsuDiagData;
import com.briberia.monako.data.entity.RouterData;
import com.briberia.monako.data.entity.SelfDiagData;
import com.briberia.monako.data.entity.SlotData;
import com.briberia.monako.data.entity.StatePropertyData;
import com.briberia.monako.data.entity.StatusData;
import com.briberia.monako.data.entity.TTXData;
import com.briberia.monako.data.entity.ThresholdStatusData;
import com.briberia.monako.data.entity.TimeData;
import com.briberia.monako.data.entity.TimecodeData;
import com.briberia.monako.data.entity.TimerData;
import com.briberia.monako.data.entity.VideoAspectRatioData;
import com.briberia.monako.data.entity.VideoCalibrationData;
import com.briberia.monako.data.entity.VideoData;
import com.briberia.monako.data.entity.VideoFormatData;
import com.briberia.monako.data.entity.XPointControl;
import com.briberia.monako.data.entity.XPointData;
import com.briberia.monako.data.entity.impl.CCWSTPageDataImpl;
import com.briberia.monako.data.entity.impl.ContentAdvisoryDescriptorDataImpl;
import com.briberia.monako.data.entity.impl.DTVCCDataImpl;
import com.briberia.monako.data.entity.impl.DolbyVancDataImpl;
import com.briberia.monako.data.entity.impl.WSTDataImpl;

import java.util.Iterator;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 *
 * Supported data classes enumeration. Used for mapping to a data name, data
 * description or a data code.
 *
 */
public class DataClassEnum
extends ValuedEnum {

	/**
	 *
	 * Type-safe DataClassEnum values.
	 *
	 */
	public static final int PROPERTY_VALUE                                      = 0;
	/**
	 * These int fields are compile-time constants, so any code that uses them, for example in a
	 * switch, gets the numbers copied in when it is compiled. Changing a code here does not reach
	 * that code until it is recompiled, so existing codes are best left unchanged.
	 */
	public static final int USER_DATA_VALUE                                     = 1;
	public static final int STATE_PROPERTY_VALUE                                = 5;
	public static final int OPTION_PROPERTY_VALUE                               = 6;
	public static final int X_POINT_CONTROL_PROPERTY_VALUE                      = 8;
	public static final int HEAD_COLOR_SATURATION_CONTROL_PROPERTY_VALUE        = 9;
	public static final int HEAD_BRIGHTNESS_CONTRAST_GAMMA_CONTROL_PROPERTY_VALUE = 11;
	public static final int		BLACK_FREEZE_ZONE_CONTROL_PROPERTY_VALUE			= 12;
	/**
	 * Codes are not declared in ascending order (12 above 10) and have gaps, and nothing here
	 * depends on their order. Each code must still be distinct, because getEnum(int) returns the
	 * first registered entry whose value matches, which would hide any later entry with the same
	 * code.
	 */
	public static final int AUDIO_VALUE                                         = 10;
	public static final int AUDIO_OUT_VALUE                                     = 15;
	public static final int AUDIO_MONITORING_VALUE                              = 17;
	public static final int VIDEO_VALUE                                         = 20;
	public static final int VIDEO_FORMAT_VALUE                                  = 22;
	public static final int VIDEO_CALIBRATION_VALUE                             = 24;
	public static final int HEAD_CALIBRATION_VALUE                              = 25;
	public static final int	GPI_LINE_VALUE										= 30;
	public static final int X_POINT_VALUE                                       = 35;
	public static final int STATUS_VALUE                                        = 40;
	public static final int DETECTED_STATUS_VALUE                               = 42;
	public static final int THRESHOLD_STATUS_VALUE                              = 43;
	public static final int CARD_VALUE                                          = 45;
	public static final int HEAD_VALUE                                          = 50;
	public static final int SLOT_VALUE                                          = 55;
	public static final int FRAME_VALUE                                         = 60;
	public static final int DEVICE_VALUE                                        = 65;
	public static final int ROUTER_VALUE                                        = 66;
	public static final int CLUSTER_VALUE                                       = 70;
	public static final int EQUIPMENT_VALUE                                     = 75;
	public static final int CC_VALUE                                            = 80;
	public static final int CCWSTPage_VALUE                                     = 82;
	public static final int WST_VALUE                                           = 83;
	public static final int DTVCC_VALUE                                         = 84;
	public static final int CAD_VALUE                                           = 85;
	public static final int DOLBY_VANC_VALUE                                    = 86;
	public static final int TIMECODE_VALUE                                      = 90;
	public static final int TIME_VALUE                                          = 95;
	public static final int TIMER_VALUE                                         = 96;
	public static final int TTX_VALUE                                           = 100;
	public static final int VIDEO_ASPECT_RATIO_VALUE                            = 105;
	public static final int PORT_VALUE                                          = 110;
	public static final int COM_VALUE                                           = 115;
	public static final int EDID_VALUE                                          = 120;
	public static final int SELF_DIAG_VALUE                                     = 125;
	/**
	 * The larger codes from 500 upward follow the same rules as the small ones. Only distinctness
	 * matters, and a new kind can take any unused int, such as one in the gap between 125 and 500.
	 */
	public static final int	CHANNEL_VALUE										= 500;
	public static final int	AUDIO_SCALE_VALUE									= 510;
	public static final int SERIAL_NUMBER_VALUE                                 = 600;
	public static final int IP_CONFIG_VALUE                                     = 610;
	public static final int PSU_DIAG_VALUE                                      = 620;
	public static final int ASSEMBLY_NUMBER_VALUE                               = 650;
	/**
	 * The codes 1000, 2000 and 2005 are ordinary values to this class. The base class gives them
	 * no special handling compared with the small codes, and they are looked up by the same linear
	 * scan.
	 */
	public static final int APPLICATION_STATE_VALUE                             = 1000;
	public static final int FRAME_UPDATE_STATE_VALUE                            = 2000;
	public static final int CARD_UPDATE_STATE_VALUE                             = 2005;

	// DataClassEnum corresponding to the implementation data classes
	public static final Class PROPERTY_DATA_CLASS                                 = PrimitivePropertyData.class;
	/**
	 * Each class assigned here must be assignable to Data, because the constructor asserts that.
	 * Each should also appear only once in this list, since getEnum(Class) matches by equality and
	 * keeps the first entry it finds.
	 */
	public static final Class USER_DATA_CLASS                                     = UserData.class;
	public static final Class STATE_PROPERTY_DATA_CLASS                           = StatePropertyData.class;
	public static final Class OPTION_PROPERTY_DATA_CLASS                          = OptionData.class;
	public static final Class X_POINT_CONTROL_DATA_CLASS                          = XPointControl.class;
	public static final Class HEAD_COLOR_SATURATION_CONTROL_DATA_CLASS            = HeadColorSaturationControl.class;
	public static final Class HEAD_BRIGHTNESS_CONTRAST_GAMMA_CONTROL_DATA_CLASS   = HeadBrightnessContrastGammaControl.class;
	public static final Class	BLACK_FREEZE_ZONE_CONTROL_DATA_CLASS			  = BlackFreezeZoneControl.class;
	public static final Class STATUS_DATA_CLASS                                   = StatusData.class;
	public static final Class DETECTED_STATUS_DATA_CLASS                          = DetectedStatusData.class;
	public static final Class THRESHOLD_STATUS_DATA_CLASS                         = ThresholdStatusData.class;
	public static final Class CARD_DATA_CLASS                                     = CardData.class;
	public static final Class HEAD_DATA_CLASS                                     = HeadData.class;
	public static final Class SLOT_DATA_CLASS                                     = SlotData.class;
	public static final Class AUDIO_DATA_CLASS                                    = AudioData.class;
	public static final Class AUDIO_OUT_DATA_CLASS                                = AudioOutData.class;
	public static final Class AUDIO_MONITORING_DATA_CLASS                         = AudioMonitoringData.class;
	public static final Class VIDEO_DATA_CLASS                                    = VideoData.class;
	public static final Class VIDEO_FORMAT_DATA_CLASS                             = VideoFormatData.class;
	public static final Class VIDEO_CALIBRATION_DATA_CLASS                        = VideoCalibrationData.class;
	public static final Class HEAD_CALIBRATION_DATA_CLASS                         = HeadCalibrationData.class;
	public static final Class	GPI_LINE_DATA_CLASS 							  = GPI_LineData.class;
	public static final Class X_POINT_DATA_CLASS                                  = XPointData.class;
	public static final Class FRAME_DATA_CLASS                                    = FrameData.class;
	public static final Class DEVICE_DATA_CLASS                                   = DeviceData.class;
	public static final Class ROUTER_DATA_CLASS                                   = RouterData.class;
	public static final Class CLUSTER_DATA_CLASS                                  = ClusterData.class;
	public static final Class EQUIPMENT_DATA_CLASS                                = EquipmentData.class;
	public static final Class CC_DATA_CLASS                                       = CCData.class;
	/**
	 * These entries register concrete Impl classes. getEnum(Class) finds them only when given
	 * exactly that class, not an interface it implements or a subclass of it.
	 */
	public static final Class CCWSTPage_DATA_CLASS                                = CCWSTPageDataImpl.class;
	public static final Class WST_DATA_CLASS                                      = WSTDataImpl.class;
	public static final Class DTVCC_DATA_CLASS                                    = DTVCCDataImpl.class;
	public static final Class CAD_DATA_CLASS                                      = ContentAdvisoryDescriptorDataImpl.class;
	public static final Class DOLBY_VANC_DATA_CLASS                               = DolbyVancDataImpl.class;
	public static final Class TIMECODE_DATA_CLASS                                 = TimecodeData.class;
	public static final Class TIME_DATA_CLASS                                     = TimeData.class;
	public static final Class TIMER_DATA_CLASS                                    = TimerData.class;
	public static final Class TTX_DATA_CLASS                                      = TTXData.class;
	public static final Class VIDEO_ASPECT_RATIO_DATA_CLASS                       = VideoAspectRatioData.class;
	public static final Class PORT_DATA_CLASS                                     = PortData.class;
	public static final Class COM_DATA_CLASS                                      = CommunicationData.class;
	public static final Class EDID_DATA_CLASS                                     = EDIDData.class;
	public static final Class SELF_DIAG_DATA_CLASS                                = SelfDiagData.class;
	public static final Class	CHANNEL_DATA_CLASS								  = ChannelData.class;
	public static final Class	AUDIO_SCALE_DATA_CLASS							  = AudioScaleData.class;
	/**
	 * SerialNumber and AssemblyNumber are used without an import, so they resolve from this
	 * class's own package. Like the other classes they must pass the Data assertion in the
	 * constructor.
	 */
	public static final Class SERIAL_NUMBER_DATA_CLASS                            = SerialNumber.class;
	public static final Class ASSEMBLY_NUMBER_DATA_CLASS                          = AssemblyNumber.class;
	public static final Class APPLICATION_STATE_DATA_CLASS                        = ApplicationStateData.class;
	public static final Class FRAME_UPDATE_STATE_DATA_CLASS                       = FrameUpdateStateData.class;
	public static final Class CARD_UPDATE_STATE_DATA_CLASS                        = CardUpdateStateData.class;
	public static final Class IP_CONFIG_DATA_CLASS                                = IPConfigData.class;
	public static final Class PSU_DIAG_DATA_CLASS                                 = PsuDiagData.class;

	// DataClassEnum corresponding to the implementation data names
	public static final String PROPERTY_NAME                                      = "PrimitivePropertyData";
	/**
	 * The names are the keys the base class uses to find an instance by name, and getEnum(String)
	 * expects them character for character. Several differ from their class's simple name
	 * (CHANNEL_NAME is "Channel" while its class is ChannelData), so a name cannot be built from
	 * getDataClass().getSimpleName().
	 */
	public static final String USER_DATA_NAME                                     = "UserData";
	public static final String STATE_PROPERTY_NAME                                = "StatePropertyData";
	public static final String OPTION_PROPERTY_NAME                               = "OptionData";
	public static final String STATUS_NAME                                        = "StatusData";
	public static final String X_POINT_CONTROL_NAME                               = "XPointControl";
	public static final String HEAD_COLOR_SATURATION_CONTROL_NAME                 = "HeadColorSaturationControl";
	/**
	 * Here the field is called ..._GAMMA_NAME but the string ends in "Control", matching the class
	 * HeadBrightnessContrastGammaControl. Callers looking this kind up by name must pass the
	 * string, not something built from the field name.
	 */
	public static final String HEAD_BRIGHTNESS_CONTRAST_GAMMA_NAME                = "HeadBrightnessContrastGammaControl";
	public static final String	BLACK_FREEZE_ZONE_NAME							  = "BlackFreezeZoneControl";
	public static final String DETECTED_STATUS_NAME                               = "DetectedStatusData";
	public static final String THRESHOLD_STATUS_NAME                              = "ThresholdStatusData";
	public static final String CARD_NAME                                          = "CardData";
	public static final String HEAD_NAME                                          = "HeadData";
	public static final String SLOT_NAME                                          = "SlotData";
	public static final String AUDIO_NAME                                         = "AudioData";
	public static final String AUDIO_OUT_NAME                                     = "AudioOutData";
	public static final String AUDIO_MONITORING_NAME                              = "AudioMonitoringData";
	public static final String VIDEO_NAME                                         = "VideoData";
	public static final String VIDEO_FORMAT_NAME                                  = "VideoFormatData";
	public static final String VIDEO_CALIBRATION_NAME                             = "VideoCalibrationData";
	public static final String HEAD_CALIBRATION_NAME                              = "HeadCalibrationData";
	public static final String	GPI_LINE_NAME									  = "GPI_LineData";
	public static final String X_POINT_NAME                                       = "XPointData";
	public static final String FRAME_NAME                                         = "FrameData";
	public static final String DEVICE_NAME                                        = "DeviceData";
	public static final String ROUTER_NAME                                        = "RouterData";
	public static final String CLUSTER_NAME                                       = "ClusterData";
	public static final String EQUIPMENT_NAME                                     = "EquipmentData";
	public static final String CC_NAME                                            = "CCData";
	public static final String CCWSTPage_NAME                                     = "CCWSTPageData";
	public static final String WST_NAME                                           = "WSTData";
	public static final String DTVCC_NAME                                         = "DTVCCData";
	public static final String CAD_NAME                                           = "ContentAdvisoryDescriptorData";
	public static final String DOLBY_VANC_NAME                                    = "DolbyVancData";
	public static final String TIMECODE_NAME                                      = "TimecodeData";
	public static final String TIME_NAME                                          = "TimeData";
	public static final String TIMER_NAME                                         = "TimerData";
	public static final String TTX_NAME                                           = "TTXData";
	public static final String VIDEO_ASPECT_RATIO_NAME                            = "VideoAspectRatioData";
	public static final String PORT_NAME                                          = "PortData";
	public static final String COM_NAME                                           = "CommunicationData";
	public static final String EDID_NAME                                          = "EDIDData";
	public static final String SELF_DIAG_NAME                                     = "SelfDiagData";
	/**
	 * Unlike most names in this block, "Channel" and "AudioScale" carry no "Data" suffix.
	 * getEnum("ChannelData") therefore returns null, while getEnum("Channel") returns CHANNEL.
	 */
	public static final String	CHANNEL_NAME									  = "Channel";
	public static final String	AUDIO_SCALE_NAME								  = "AudioScale";
	public static final String SERIAL_NUMBER_NAME                                 = "SerialNumberData";
	public static final String ASSEMBLY_NUMBER_NAME                               = "AssemblyNumberData";
	/**
	 * Lookups must use this exact string. getEnum("ApplicationSateData") returns
	 * APPLICATION_STATE, while getEnum("ApplicationStateData") finds no registered name and
	 * returns null.
	 */
	public static final String APPLICATION_STATE_NAME                             = "ApplicationSateData";
	public static final String FRAME_UPDATE_STATE_NAME                            = "FrameUpdateStateData";
	public static final String CARD_UPDATE_STATE_NAME                             = "CardUpdateStateData";
	/**
	 * "IPConfig" also differs from its class name IPConfigData, so name lookups for this kind must
	 * use the short form.
	 */
	public static final String IP_CONFIG_NAME                                     = "IPConfig";
	public static final String PSU_DIAG_NAME                                      = "PsuDiagData";

	/**
	 *
	 * Type-safe DataClassEnum objects.
	 *
	 */
	public static final DataClassEnum PROPERTY                        = new DataClassEnum(PROPERTY_NAME,                       PROPERTY_VALUE,                                        PROPERTY_DATA_CLASS);
	/**
	 * These objects must stay below the Class fields. Unlike the int and String fields, a field
	 * holding a class literal is not a compile-time constant; it is assigned in textual order
	 * during static initialisation. Declared after this point, it would still be null when the
	 * constructor runs. With -ea the assertion would then throw a NullPointerException, and
	 * without -ea a null class would be stored.
	 */
	public static final DataClassEnum USER_DATA                       = new DataClassEnum(USER_DATA_NAME,                      USER_DATA_VALUE,                                       USER_DATA_CLASS);
	public static final DataClassEnum STATUS                          = new DataClassEnum(STATUS_NAME,                         STATUS_VALUE,                                          STATUS_DATA_CLASS);
	public static final DataClassEnum DETECTED_STATUS                 = new DataClassEnum(DETECTED_STATUS_NAME,                DETECTED_STATUS_VALUE,                                 DETECTED_STATUS_DATA_CLASS);
	public static final DataClassEnum THRESHOLD_STATUS                = new DataClassEnum(THRESHOLD_STATUS_NAME,               THRESHOLD_STATUS_VALUE,                                THRESHOLD_STATUS_DATA_CLASS);
	public static final DataClassEnum CARD                            = new DataClassEnum(CARD_NAME,                           CARD_VALUE,                                            CARD_DATA_CLASS);
	public static final DataClassEnum HEAD                            = new DataClassEnum(HEAD_NAME,                           HEAD_VALUE,                                            HEAD_DATA_CLASS);
	public static final DataClassEnum SLOT                            = new DataClassEnum(SLOT_NAME,                           SLOT_VALUE,                                            SLOT_DATA_CLASS);
	public static final DataClassEnum AUDIO                           = new DataClassEnum(AUDIO_NAME,                          AUDIO_VALUE,                                           AUDIO_DATA_CLASS);
	public static final DataClassEnum AUDIO_OUT                       = new DataClassEnum(AUDIO_OUT_NAME,                      AUDIO_OUT_VALUE,                                       AUDIO_OUT_DATA_CLASS);
	public static final DataClassEnum AUDIO_MONITORING                = new DataClassEnum(AUDIO_MONITORING_NAME,               AUDIO_MONITORING_VALUE,                                AUDIO_MONITORING_DATA_CLASS);
	public static final DataClassEnum VIDEO                           = new DataClassEnum(VIDEO_NAME,                          VIDEO_VALUE,                                           VIDEO_DATA_CLASS);
	public static final DataClassEnum VIDEO_FORMAT                    = new DataClassEnum(VIDEO_FORMAT_NAME,                   VIDEO_FORMAT_VALUE,                                    VIDEO_FORMAT_DATA_CLASS);
	public static final DataClassEnum VIDEO_CALIBRATION               = new DataClassEnum(VIDEO_CALIBRATION_NAME,              VIDEO_CALIBRATION_VALUE,                               VIDEO_CALIBRATION_DATA_CLASS);
	public static final DataClassEnum HEAD_CALIBRATION                = new DataClassEnum(HEAD_CALIBRATION_NAME,               HEAD_CALIBRATION_VALUE,                                HEAD_CALIBRATION_DATA_CLASS);
	/**
	 * Each line here passes a matching name, code and class triple. Mixing fields from two
	 * different kinds would register a kind whose name, code and class disagree, and nothing in
	 * the constructor checks that they belong together.
	 */
	public static final DataClassEnum	GPI_LINE						  = new DataClassEnum(GPI_LINE_NAME,						GPI_LINE_VALUE,											GPI_LINE_DATA_CLASS);
	public static final DataClassEnum X_POINT                         = new DataClassEnum(X_POINT_NAME,                        X_POINT_VALUE,                                         X_POINT_DATA_CLASS);
	public static final DataClassEnum FRAME                           = new DataClassEnum(FRAME_NAME,                          FRAME_VALUE,                                           FRAME_DATA_CLASS);
	public static final DataClassEnum DEVICE                          = new DataClassEnum(DEVICE_NAME,                         DEVICE_VALUE,                                          DEVICE_DATA_CLASS);
	public static final DataClassEnum ROUTER                          = new DataClassEnum(ROUTER_NAME,                         ROUTER_VALUE,                                          ROUTER_DATA_CLASS);
	public static final DataClassEnum CLUSTER                         = new DataClassEnum(CLUSTER_NAME,                        CLUSTER_VALUE,                                         CLUSTER_DATA_CLASS);
	public static final DataClassEnum EQUIPMENT                       = new DataClassEnum(EQUIPMENT_NAME,                      EQUIPMENT_VALUE,                                       EQUIPMENT_DATA_CLASS);
	public static final DataClassEnum CC                              = new DataClassEnum(CC_NAME,                             CC_VALUE,                                              CC_DATA_CLASS);
	public static final DataClassEnum CCWSTPage                       = new DataClassEnum(CCWSTPage_NAME,                      CCWSTPage_VALUE,                                       CCWSTPage_DATA_CLASS);
	public static final DataClassEnum WST                             = new DataClassEnum(WST_NAME,                            WST_VALUE,                                             WST_DATA_CLASS);
	public static final DataClassEnum DTVCC                           = new DataClassEnum(DTVCC_NAME,                          DTVCC_VALUE,                                           DTVCC_DATA_CLASS);
	public static final DataClassEnum CAD                             = new DataClassEnum(CAD_NAME,                            CAD_VALUE,                                             CAD_DATA_CLASS);
	public static final DataClassEnum DOLBY_VANC                      = new DataClassEnum(DOLBY_VANC_NAME,                     DOLBY_VANC_VALUE,                                      DOLBY_VANC_DATA_CLASS);
	public static final DataClassEnum TIMECODE                        = new DataClassEnum(TIMECODE_NAME,                       TIMECODE_VALUE,                                        TIMECODE_DATA_CLASS);
	public static final DataClassEnum TIME                            = new DataClassEnum(TIME_NAME,                           TIME_VALUE,                                            TIME_DATA_CLASS);
	public static final DataClassEnum TIMER                           = new DataClassEnum(TIMER_NAME,                          TIMER_VALUE,                                           TIMER_DATA_CLASS);
	public static final DataClassEnum TTX                             = new DataClassEnum(TTX_NAME,                            TTX_VALUE,                                             TTX_DATA_CLASS);
	public static final DataClassEnum VIDEO_ASPECT_RATIO              = new DataClassEnum(VIDEO_ASPECT_RATIO_NAME,             VIDEO_ASPECT_RATIO_VALUE,                              VIDEO_ASPECT_RATIO_DATA_CLASS);
	public static final DataClassEnum PORT                            = new DataClassEnum(PORT_NAME,                           PORT_VALUE,                                            PORT_DATA_CLASS);
	public static final DataClassEnum COM                             = new DataClassEnum(COM_NAME,                            COM_VALUE,                                             COM_DATA_CLASS);
	public static final DataClassEnum EDID                            = new DataClassEnum(EDID_NAME,                           EDID_VALUE,                                            EDID_DATA_CLASS);
	public static final DataClassEnum SELF_DIAG                       = new DataClassEnum(SELF_DIAG_NAME,                      SELF_DIAG_VALUE,                                       SELF_DIAG_DATA_CLASS);
	/**
	 * APPLICATION_STATE (code 1000) is registered before CHANNEL (code 500). The iterator, and
	 * therefore getEnum(Class), follows this declaration order, not the numeric order of the
	 * codes.
	 */
	public static final DataClassEnum APPLICATION_STATE               = new DataClassEnum(APPLICATION_STATE_NAME,              APPLICATION_STATE_VALUE,                               APPLICATION_STATE_DATA_CLASS);
	public static final DataClassEnum	CHANNEL									  = new DataClassEnum(CHANNEL_NAME,									CHANNEL_VALUE,											CHANNEL_DATA_CLASS);
	public static final DataClassEnum	AUDIO_SCALE								  = new DataClassEnum(AUDIO_SCALE_NAME,									AUDIO_SCALE_VALUE,											AUDIO_SCALE_DATA_CLASS);
	public static final DataClassEnum SERIAL_NUMBER                   = new DataClassEnum(SERIAL_NUMBER_NAME,                  SERIAL_NUMBER_VALUE,                                   SERIAL_NUMBER_DATA_CLASS);
	public static final DataClassEnum ASSEMBLY_NUMBER                 = new DataClassEnum(ASSEMBLY_NUMBER_NAME,                ASSEMBLY_NUMBER_VALUE,                                 ASSEMBLY_NUMBER_DATA_CLASS);
	public static final DataClassEnum FRAME_UPDATE_STATE              = new DataClassEnum(FRAME_UPDATE_STATE_NAME,             FRAME_UPDATE_STATE_VALUE,                              FRAME_UPDATE_STATE_DATA_CLASS);
	public static final DataClassEnum CARD_UPDATE_STATE               = new DataClassEnum(CARD_UPDATE_STATE_NAME,              CARD_UPDATE_STATE_VALUE,                               CARD_UPDATE_STATE_DATA_CLASS);
	/**
	 * STATE_PROPERTY has code 5 but is registered after CARD_UPDATE_STATE (2005). Iterating yields
	 * PROPERTY, USER_DATA, STATUS, and so on, and reaches STATE_PROPERTY only near the end.
	 */
	public static final DataClassEnum STATE_PROPERTY                  = new DataClassEnum(STATE_PROPERTY_NAME,                 STATE_PROPERTY_VALUE,                                  STATE_PROPERTY_DATA_CLASS);
	public static final DataClassEnum OPTION_PROPERTY                 = new DataClassEnum(OPTION_PROPERTY_NAME,                OPTION_PROPERTY_VALUE,                                 OPTION_PROPERTY_DATA_CLASS);
	public static final DataClassEnum X_POINT_CONTROL_PROPERTY        = new DataClassEnum(X_POINT_CONTROL_NAME,                X_POINT_CONTROL_PROPERTY_VALUE,                        X_POINT_CONTROL_DATA_CLASS);
	/**
	 * The two-line declarations are just wrapped lines, and they register like the others. The
	 * field name ends in _PROPERTY while the name string is the control class's name.
	 */
	public static final DataClassEnum HEAD_COLOR_SATURATION_CONTROL_PROPERTY
	= new DataClassEnum(HEAD_COLOR_SATURATION_CONTROL_NAME, HEAD_COLOR_SATURATION_CONTROL_PROPERTY_VALUE,         HEAD_COLOR_SATURATION_CONTROL_DATA_CLASS);
	public static final DataClassEnum HEAD_BRIGHTNESS_CONTRAST_GAMMA_PROPERTY
	= new DataClassEnum(HEAD_BRIGHTNESS_CONTRAST_GAMMA_NAME, HEAD_BRIGHTNESS_CONTRAST_GAMMA_CONTROL_PROPERTY_VALUE,HEAD_BRIGHTNESS_CONTRAST_GAMMA_CONTROL_DATA_CLASS);
	/**
	 * New kinds added at the end of this list are iterated last. Each needs a fresh name, code and
	 * class, or a lookup by code or by class would return an earlier entry instead.
	 */
	public static final DataClassEnum	BLACK_FREEZE_ZONE_PROPERTY						= new DataClassEnum(BLACK_FREEZE_ZONE_NAME, BLACK_FREEZE_ZONE_CONTROL_PROPERTY_VALUE, BLACK_FREEZE_ZONE_CONTROL_DATA_CLASS);
	public static final DataClassEnum IP_CONFIG                       = new DataClassEnum(IP_CONFIG_NAME,                      IP_CONFIG_VALUE,                                       IP_CONFIG_DATA_CLASS);
	public static final DataClassEnum PSU_DIAG                        = new DataClassEnum(PSU_DIAG_NAME,                       PSU_DIAG_VALUE,                                        PSU_DIAG_DATA_CLASS);

	/** The implementation class can be an instance of this class */
	private final Class dataClass;

	/**
	 * Constructor.
	 *
	 * @param name              the short name of the data class
	 * @param value             the code for the data class
	 * @param dataClass         the implementation class
	 * @exception AssertionError
	 *                          If the <code>dataClass</code> is not an instance
	 *                          of <code>Data.class</code>.
	 */
	private DataClassEnum(String name, int value, Class dataClass) {
		// The ValuedEnum constructor records this instance against DataClassEnum under its name
		// and value. In commons-lang it also rejects an empty or repeated name with
		// IllegalArgumentException, which thrown here during static initialisation leaves the
		// whole class unusable.
		super(name, value);

		// The check runs only when assertions are enabled (-ea). If it fails inside static
		// initialisation, the first use of DataClassEnum fails with ExceptionInInitializerError.
		// Without -ea it is skipped entirely, so a class outside the Data hierarchy, or even null,
		// would be stored unchecked.
		assert Data.class.isAssignableFrom(dataClass)
		: "DataClassEnum.<cinit> - The data class '"
		+ dataClass.getName() + "' argument must be an instanceof "
		+ Data.class.getName();

		// The class is set once and never changes afterwards. The lookups and predicates below all
		// assume it is non-null. With a null here, getEnum(Class) would throw a
		// NullPointerException when it reached this entry.
		this.dataClass = dataClass;
	}

	/**
	 * <p>
	 * Gets the data class for a name. If a data class does not exist with the
	 * specified name then <code>null</code> is returned..
	 * </p>
	 *
	 * @param name              the name of the DataClassEnum to retrieve
	 * @return the data class with the requested name, null if not found
	 */
	public static DataClassEnum getEnum(String name) {
		// Delegates to the base class's by-name lookup for DataClassEnum. For example,
		// getEnum("WSTData") yields WST, whose code is 83 and class WSTDataImpl. Any string that
		// is not exactly a registered name yields null.
		return (DataClassEnum) getEnum(DataClassEnum.class, name);
	}

	/**
	 * <p>
	 * Gets the data class for a value. If a data class does not exist with the
	 * specified value then <code>null</code> is returned.
	 * </p>
	 *
	 * @param value             the value of the DataClassEnum to retrieve
	 * @return the DataClassEnum with the requested value,
	 *         <code>null</code> if not found
	 */
	public static DataClassEnum getEnum(int value) {
		// Delegates to ValuedEnum, which scans the registered instances and returns the first one
		// whose value equals the argument. For example, getEnum(84) yields DTVCC, and its
		// getDataClass() is DTVCCDataImpl.class. getEnum(3) yields null because no kind has code
		// 3.
		return (DataClassEnum) getEnum(DataClassEnum.class, value);
	}

	/**
	 * <p>
	 * Gets the data class for an implementation class. If a data class does not
	 * exist with an implementation class equal to the specified
	 * implementation class then <code>null</code> is returned.
	 * </p>
	 *
	 * @param dataClass         the dataClass of the DataClassEnum to retrieve
	 * @return the DataClassEnum with the requested implementation class,
	 *         <code>null</code> if not found
	 */
	public static DataClassEnum getEnum(Class dataClass) {
		// Stays null unless an entry's class matches, so an unregistered class yields null rather
		// than an exception.
		DataClassEnum dataClassEnum = null;

		// Walks every registered kind in declaration order. This is a linear search, with no index
		// from class to kind.
		for (Iterator i = DataClassEnum.iterator(); i.hasNext(); ) {
			DataClassEnum entry = (DataClassEnum) i.next();

			// Class.equals is an identity test. A subclass or implementing class of a registered
			// class does not match, and neither does a superinterface. A null argument never
			// equals a stored class, so getEnum(null) returns null.
			if (entry.getDataClass().equals(dataClass)) {
				dataClassEnum = entry;
				// Stopping at the first hit means that if two kinds shared a class, the one
				// declared earlier would always win.
				break;
			}
		}

		return dataClassEnum;
	}

	/**
	 *
	 * @return an iterator
	 */
	public static Iterator iterator() {
		// The base class returns an iterator over its list of DataClassEnum instances in
		// registration order. In commons-lang that list is unmodifiable, so calling remove on this
		// iterator fails.
		return iterator(DataClassEnum.class);
	}

	/**
	 * @return  the implementation class
	 */
	public Class getDataClass() {
		// The returned class is fixed at construction and is the one the predicates below test
		// against.
		return this.dataClass;
	}

	/**
	 *
	 * @param dataClassEnum
	 * @return <code>true</code> if the dataClass represented by this object
	 *         is either the same as, or is a superclass or superinterface
	 *         of, the data class represented by the specified
	 *         <code>dataClassEnum</code> parameter; it returns
	 *         <code>false</code> otherwise.
	 */
	public boolean isAssignableFrom(DataClassEnum dataClassEnum) {
		// True when this kind's class is the same as, or a supertype of, the other kind's class.
		// For example, CARD.isAssignableFrom(CARD) is true, because a class is assignable from
		// itself. A null argument throws a NullPointerException at getDataClass().
		return this.dataClass.isAssignableFrom(dataClassEnum.getDataClass());
	}

	/**
	 *
	 * @param dataClass
	 * @return <code>true</code> if the dataClass represented by this object
	 *         is either the same as, or is a superclass or superinterface
	 *         of, an instance of this dataClass; it returns
	 *         <code>false</code> otherwise.
	 * @exception AssertionError
	 *                          If the <code>dataClass</code> is not an instance
	 *                          of a supported data.
	 */
	public boolean isAssignableFrom(Class dataClass) {
		// just check that one of the enumerations is returned
		assert getEnum(dataClass) != null
		: "isAssignableFrom(Class) - Unsupported data class element: "
		+ dataClass.getName();

		// Under -ea the assertion above requires the argument to be exactly a registered class. A
		// subclass of CardData that is not itself registered trips it, even though this line would
		// return true for CARD. Without -ea any class is accepted. A null argument throws a
		// NullPointerException either way: from getName() in the assertion message, or from
		// isAssignableFrom here.
		return this.dataClass.isAssignableFrom(dataClass);
	}

	/**
	 * @return  <code>true</code> if the implementation class is an instance
	 *          of EntityData. Otherwise <code>false</code>.
	 */
	public boolean isEntityData() {
		// True when the stored class extends or implements EntityData, including when it is
		// EntityData itself. This is decided from the class alone, with no instance needed.
		return EntityData.class.isAssignableFrom(this.dataClass);
	}



	/**
	 * @return  <code>true</code> if the implementation class is an instance
	 *          of UserData. Otherwise <code>false</code>.
	 */
	public boolean isUserData() {
		// True when the stored class is UserData or a subtype of it. For USER_DATA this is always
		// true, since its class is UserData.class itself.
		return UserData.class.isAssignableFrom(this.dataClass);
	}

	/**
	 *
	 * @param dataClass         the class to check
	 * @return  <code>true</code> if the given class is an instance
	 *          of Probing. Otherwise <code>false</code>.
	 */
	public static boolean isProbing(Class dataClass) {
		// Works on any class, registered or not, and makes no assertion. A null argument throws a
		// NullPointerException from isAssignableFrom.
		return Probing.class.isAssignableFrom(dataClass);
	}

	/**
	 * @return  <code>true</code> if the implementation class is an instance
	 *          of Probing. Otherwise <code>false</code>.
	 */
	public boolean isProbing() {
		// Applies the static test to this kind's stored class, so the instance and static forms
		// always agree for a registered kind.
		return isProbing(this.dataClass);
	}
}
