/*
 * Defines a catalogue of bean types on top of the commons-lang ValuedEnum pattern: each public
 * constant pairs a unique name and an int value with the Bean subclass it stands for. Building a
 * constant registers it in the ValuedEnum registry kept for BeanClassEnum. The static getEnum
 * lookups by name or by value, and iterator(), therefore see every constant constructed so far, in
 * construction order. getEnum(Class) walks that same iterator to map a concrete bean class back to
 * its constant. The two isAssignableFrom methods compare bean classes for subtyping through
 * Class.isAssignableFrom.
 */
package com.briberia.monako.data.bean;

import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.audio.AudioMonitoringColorBean;
import com.briberia.monako.data.bean.audiobox.AudioBoxBean;
import com.briberia.monako.data.bean.audioscale.AudioScaleBean;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.monako.data.bean.device.DeviceBean;
import com.briberia.monako.data.bean.display.DisplayModelBean;
import com.briberia.monako.data.bean.equipmentlayout.DeviceNetworkBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.executive.MachineConfigBean;
import com.briberia.monako.data.bean.federation.FederationBean;
import com.briberia.monako.data.bean.font.FontBean;
import com.briberia.monako.data.bean.gsm.GsmConfigurationBean;
import com.briberia.monako.data.bean.head.ResolutionSettingsBean;
import com.briberia.monako.data.bean.icontrol.IcontrolXmlResourceBean;
import com.briberia.monako.data.bean.image.ImageBean;
import com.briberia.monako.data.bean.inputmanager.InputManagerBean;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.HeadThumbnailBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.router.InternalRouterConfigBean;
import com.briberia.monako.data.bean.router.MonitorWallRouterStatusTableBean;
import com.briberia.monako.data.bean.router.RouterConfigBean;
import com.briberia.monako.data.bean.router.RouterReferenceTableEntryBean;
import com.briberia.monako.data.bean.router.RouterUIDTableBean;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.monako.data.bean.script.ScriptBean;
import com.briberia.monako.data.bean.snmp.SnmpConfigurationBean;
import com.briberia.monako.data.bean.snmp.SnmpTrapEnabledBean;
import com.briberia.monako.data.bean.systemgraph.SystemGraphConfigBean;
import com.briberia.monako.data.bean.timer.TimerBean;
import com.briberia.monako.data.bean.user.UserContextBean;
import com.briberia.monako.data.bean.widget.WidgetBean;
import com.briberia.monako.data.bean.security.SecurityConfigBean;
import com.briberia.monako.data.bean.stb.StbBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;
import com.briberia.monako.data.bean.streaming.ProgramBean;
import com.briberia.monako.data.bean.streaming.ElementaryStreamBean;
import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;

import java.util.Iterator;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * Describes the bean class associated with the enum name
 *
 */
public class BeanClassEnum<T extends Bean> extends ValuedEnum
{
    /**
     * BeanClassEnum is Serializable through the commons-lang Enum base class, so this id must stay
     * fixed for previously serialized constants to be read back.
     */
    private static final long serialVersionUID = -7138945144524915082L;

    /** Initial value of the enum's associated values.*/
    private static final int CHANNEL_VALUE      = 0x00000000;
    /**
     * Every value must differ from every other constant's value. getEnum(int) returns the first
     * registered constant whose value matches, so a repeated value would hide the later constant
     * from lookup by value.
     */
    private static final int LEVEL_VALUE        = 0x00000005;

    private static final int AUDIO_SCALE_VALUE  = 0x0000000A;

    private static final int RESOLUTION_VALUE   = 0x00000028;

    private static final int AUDIOBOX_VALUE     = 0x0000003C;

    private static final int ROUTER_REFERENCE_TABLE_ENTRY_VALUE = 0x00000050;

    private static final int DISPLAY_MODEL_VALUE  = 0x0000005A;

    private static final int DEVICE_VALUE = 0x00000064;

    private static final int MACHINE_CONFIG_VALUE = 0x0000006E;

    private static final int EQUIPMENT_VALUE = 0x00000078;

    private static final int DEVICE_NETWORK_VALUE = 0x00000082;

    /**
     * This constant is public, as are HEADLESS_LAYOUT_VALUE and FULLSCREEN_ZONE_VALUE, so code
     * outside this class can use it directly. Because it is a compile-time constant, its value is
     * copied into calling classes when they compile, and changing it means rebuilding those
     * callers.
     */
    public static final int LAYOUT_VALUE = 0x00000083;

    public static final int HEADLESS_LAYOUT_VALUE = 0x00000087;

    private static final int ROUTER_CONFIG_VALUE = 0x0000008C;

    private static final int WIDGETS_VALUE = 0x00000096;

    private static final int IMAGES_VALUE = 0x000000A0;

    private static final int USER_CONTEXT_VALUE = 0x000000AA;
    
    private static final int ROUTER_UID_TABLE_VALUE = 0x000000B4;
    
    private static final int SCRIPT_VALUE = 0x000000BE;
    
    private static final int ROOM_VALUE = 0x000000C8;
    
    private static final int CALIBRATION_VALUE = 0x000000D2;

    public static final int FULLSCREEN_ZONE_VALUE = 0x000000DC;

    private static final int INTERNAL_ROUTER_CONFIG_VALUE = 0x000000E6;

    private static final int FONT_VALUE = 0x000000F0;
    
    private static final int VIRTUAL_ALARM_VALUE = 0x000000FA;
    
    private static final int SNMP_CONFIGURATION_VALUE = 0x00000104;

    private static final int SNMP_TRAPENABLED_VALUE = 0x0000010E;

    private static final int ACTION_BEAN_VALUE = 0x00000118;

    private static final int TIMER_BEAN_VALUE = 0x00000122;

    private static final int SYSTEM_GRAPH_CONFIG_VALUE = 0x0000012C;
    
    private static final int HEADTHUMBNAIL_BEAN_VALUE = 0x00000136;

    private static final int FEDERATION_BEAN_VALUE = 0x00000140;
    
    private static final int AUDIO_MONITORING_COLOR_BEAN_VALUE = 0x0000014A;

    private static final int MONITOR_WALL_ROUTER_STATUS_TABLE_BEAN_VALUE = 0x00000154;

    private static final int GSMCONFIGURATION_BEAN_VALUE = 0x0000015E;

    private static final int ICONTROL_XML_RESOURCE_BEAN_VALUE = 0x00000168;

    private static final int INPUT_MANAGER_BEAN_VALUE = 0x00000172;

    private static final int SECURITY_CONFIG_BEAN_VALUE = 0x0000017C;

    private static final int STB_BEAN_VALUE = 0x00000186;

    private static final int NETWORK_STREAM_CONFIG_BEAN_VALUE = 0x00000190;

    private static final int STREAM_SOURCE_BEAN_VALUE = 0x0000019A;

    private static final int PROGRAM_BEAN_VALUE = 0x000001A4;

    private static final int ELEMENTARY_STREAM_BEAN_VALUE = 0x000001AE;

    private static final int STREAMING_MANAGER_CONFIG_BEAN_VALUE = 0x000001B8;

    /** Initial name of the enum.*/
    private static final String CHANNEL_NAME = "ChannelBean";
    /**
     * Names are the keys of getEnum(String) and must be unique and non-empty. The commons-lang
     * Enum constructor rejects an empty name, or a name already registered for this class, with
     * IllegalArgumentException. Here that exception would surface as a failure of class
     * initialization.
     */
    private static final String LEVEL_NAME = "LevelBean";

    private static final String AUDIO_SCALE_NAME = "AudioScaleBean";

    private static final String RESOLUTION_NAME = "ResolutionSettingsBean";

    private static final String AUDIOBOX_NAME = "AudioBoxBean";

    private static final String ROUTER_REFERENCE_TABLE_ENTRY_NAME = "RouterReferenceTableEntryBean";

    private static final String DISPLAY_MODEL_NAME = "DisplayModelBean";

    private static final String DEVICE_NAME = "DeviceBean";

    private static final String MACHINE_CONFIG_NAME = "MachineConfigBean";

    /**
     * This name is not the simple name of the class it is paired with (EquipmentLayoutBean).
     * getEnum("EquipmentLayoutBean") therefore returns null, while getEnum("EquipmentBean") and
     * getEnum(EquipmentLayoutBean.class) both return EQUIPMENT.
     */
    private static final String EQUIPMENT_NAME = "EquipmentBean";

    private static final String DEVICE_NETWORK_NAME = "DeviceNetworkBean";

    /**
     * This name is public like LAYOUT_VALUE, and for the same reason it is inlined into callers
     * when they compile.
     */
    public static final String LAYOUT_NAME = "MultiHeadLayoutBean";

    public static final String HEADLESS_LAYOUT_NAME = "HeadLessLayoutBean";

    private static final String ROUTER_CONFIG_NAME = "RouterConfigBean";

    private static final String SYSTEM_GRAPH_CONFIG_NAME = "SystemGraphConfigBean";

    private static final String WIDGETS_NAME = "WidgetBean";

    private static final String IMAGES_NAME = "ImageBean";

    private static final String USER_CONTEXT_NAME = "UserContextBean";
    
    private static final String ROUTER_UID_TABLE_NAME = "RouterUIDTableBean";
    
    private static final String SCRIPT_NAME = "ScriptBean";
    
    private static final String ROOM_NAME = "RoomBean";
    
    private static final String CALIBRATION_NAME = "CalibrationBean";
    
    public static final String FULLSCREEN_ZONE_NAME = "FullscreenZoneBean";

    private static final String INTERNAL_ROUTER_CONFIG_NAME = "InternalRouterConfigBean";

    private static final String FONT_NAME = "FontBean";

    private static final String VIRTUAL_ALARM_NAME = "VirtualAlarmBean";

    private static final String SNMP_CONFIGURATION_NAME = "SnmpConfigurationBean";
    
    private static final String SNMP_TRAPENABLED_NAME = "SnmpTrapEnabledBean";

    private static final String ACTION_BEAN_NAME = "ActionBean";

    private static final String TIMER_BEAN_NAME = "TimerBean";
    
    private static final String HEADTHUMBNAIL_BEAN_NAME = "HeadThumbnailBean";
    
    private static final String FEDERATION_BEAN_NAME = "FederationBean";
    
    private static final String AUDIO_MONITORING_COLOR_BEAN_NAME = "AudioMonitoringColorBean";


    private static final String MONITOR_WALL_ROUTER_STATUS_TABLE_BEAN_NAME = "MonitorWallRouterStatusTableBean";
    
    private static final String GSMCONFIGURATION_BEAN_NAME = "GsmConfigurationBean";

    private static final String ICONTROL_XML_RESOURCE_BEAN_NAME = "IcontrolXmlResourceBean";

    private static final String INPUT_MANAGER_BEAN_NAME = "InputManagerBean";

    private static final String SECURITY_CONFIG_BEAN_NAME = "SecurityConfigBean";

    private static final String STB_BEAN_NAME = "StbBean";

    private static final String NETWORK_STREAM_CONFIG_BEAN_NAME = "NetworkStreamConfigBean";

    private static final String STREAM_SOURCE_BEAN_NAME = "StreamSourceBean";

    private static final String PROGRAM_BEAN_NAME = "ProgramBean";

    private static final String ELEMENTARY_STREAM_BEAN_NAME = "ElementaryStreamBean";

    private static final String STREAMING_MANAGER_CONFIG_BEAN_NAME = "StreamingManagerConfigBean";

    /**
     * Each constructor call below registers its constant as it runs during static initialization.
     * iterator() therefore yields the constants in the order of these lines, not in value order.
     * Example: getEnum(0x05), getEnum("LevelBean") and getEnum(LevelBean.class) all return LEVEL.
     */
    public static final BeanClassEnum<ChannelBean> CHANNEL = new BeanClassEnum<>(CHANNEL_NAME, CHANNEL_VALUE, ChannelBean.class);
    public static final BeanClassEnum<LevelBean> LEVEL = new BeanClassEnum<>(LEVEL_NAME, LEVEL_VALUE, LevelBean.class);

    public static final BeanClassEnum<AudioScaleBean> AUDIO_SCALE = new BeanClassEnum<>(AUDIO_SCALE_NAME, AUDIO_SCALE_VALUE, AudioScaleBean.class);

    public static final BeanClassEnum<ResolutionSettingsBean> RESOLUTION = new BeanClassEnum<>(RESOLUTION_NAME, RESOLUTION_VALUE, ResolutionSettingsBean.class);

    public static final BeanClassEnum<AudioBoxBean> AUDIOBOX = new BeanClassEnum<>(AUDIOBOX_NAME, AUDIOBOX_VALUE, AudioBoxBean.class);

    public static final BeanClassEnum<RouterReferenceTableEntryBean> ROUTER_REFERENCE_TABLE_ENTRY = new BeanClassEnum<>(ROUTER_REFERENCE_TABLE_ENTRY_NAME, ROUTER_REFERENCE_TABLE_ENTRY_VALUE, RouterReferenceTableEntryBean.class);

    public static final BeanClassEnum<DisplayModelBean> DISPLAY_MODEL = new BeanClassEnum<>(DISPLAY_MODEL_NAME, DISPLAY_MODEL_VALUE, DisplayModelBean.class);

    public static final BeanClassEnum<DeviceBean> DEVICE = new BeanClassEnum<>(DEVICE_NAME, DEVICE_VALUE, DeviceBean.class);

    public static final BeanClassEnum<MachineConfigBean> MACHINE_CONFIG = new BeanClassEnum<>(MACHINE_CONFIG_NAME, MACHINE_CONFIG_VALUE, MachineConfigBean.class);

    public static final BeanClassEnum<EquipmentLayoutBean> EQUIPMENT = new BeanClassEnum<>(EQUIPMENT_NAME, EQUIPMENT_VALUE, EquipmentLayoutBean.class);

    public static final BeanClassEnum<DeviceNetworkBean> DEVICE_NETWORK = new BeanClassEnum<>(DEVICE_NETWORK_NAME, DEVICE_NETWORK_VALUE, DeviceNetworkBean.class);

    public static final BeanClassEnum<MultiHeadLayoutBean> LAYOUT = new BeanClassEnum<>(LAYOUT_NAME, LAYOUT_VALUE, MultiHeadLayoutBean.class);

    public static final BeanClassEnum<HeadLessLayoutBean> HEADLESS_LAYOUT = new BeanClassEnum<>(HEADLESS_LAYOUT_NAME, HEADLESS_LAYOUT_VALUE, HeadLessLayoutBean.class);

    public static final BeanClassEnum<RouterConfigBean> ROUTER_CONFIG = new BeanClassEnum<>(ROUTER_CONFIG_NAME, ROUTER_CONFIG_VALUE, RouterConfigBean.class);

    /**
     * This constant is constructed right after ROUTER_CONFIG, so iterator() returns it before
     * WIDGETS even though its value 0x12C is larger than WIDGETS' 0x96. ValuedEnum's compareTo
     * orders constants by value, so sorting them and iterating over them give different orders.
     */
    public static final BeanClassEnum<SystemGraphConfigBean> SYSTEM_GRAPH_CONFIG = new BeanClassEnum<>(SYSTEM_GRAPH_CONFIG_NAME, SYSTEM_GRAPH_CONFIG_VALUE, SystemGraphConfigBean.class);

    public static final BeanClassEnum<WidgetBean> WIDGETS = new BeanClassEnum<>(WIDGETS_NAME, WIDGETS_VALUE, WidgetBean.class);

    public static final BeanClassEnum<ImageBean> IMAGES = new BeanClassEnum<>(IMAGES_NAME, IMAGES_VALUE, ImageBean.class);

    public static final BeanClassEnum<UserContextBean> USER_CONTEXT = new BeanClassEnum<>(USER_CONTEXT_NAME, USER_CONTEXT_VALUE, UserContextBean.class);

    public static final BeanClassEnum<RouterUIDTableBean> ROUTER_UID_TABLE = new BeanClassEnum<>(ROUTER_UID_TABLE_NAME, ROUTER_UID_TABLE_VALUE, RouterUIDTableBean.class);

    public static final BeanClassEnum<ScriptBean> SCRIPT = new BeanClassEnum<>(SCRIPT_NAME, SCRIPT_VALUE, ScriptBean.class);

    public static final BeanClassEnum<RoomBean> ROOM = new BeanClassEnum<>(ROOM_NAME, ROOM_VALUE, RoomBean.class);

    public static final BeanClassEnum<CalibrationBean> CALIBRATION = new BeanClassEnum<>(CALIBRATION_NAME, CALIBRATION_VALUE, CalibrationBean.class);

    public static final BeanClassEnum<FullscreenZoneBean> FULLSCREEN_ZONE = new BeanClassEnum<>(FULLSCREEN_ZONE_NAME, FULLSCREEN_ZONE_VALUE, FullscreenZoneBean.class);
    
    public static final BeanClassEnum<InternalRouterConfigBean> INTERNAL_ROUTER_CONFIG = new BeanClassEnum<>(INTERNAL_ROUTER_CONFIG_NAME, INTERNAL_ROUTER_CONFIG_VALUE, InternalRouterConfigBean.class);

    public static final BeanClassEnum<FontBean> FONT = new BeanClassEnum<>(FONT_NAME, FONT_VALUE, FontBean.class);

    public static final BeanClassEnum<VirtualAlarmBean> VIRTUAL_ALARM = new BeanClassEnum<>(VIRTUAL_ALARM_NAME, VIRTUAL_ALARM_VALUE, VirtualAlarmBean.class);
    
    public static final BeanClassEnum<SnmpConfigurationBean> SNMP_CONFIGURATION = new BeanClassEnum<>(SNMP_CONFIGURATION_NAME, SNMP_CONFIGURATION_VALUE, SnmpConfigurationBean.class);
    
    public static final BeanClassEnum<SnmpTrapEnabledBean> SNMP_TRAPENABLED = new BeanClassEnum<>(SNMP_TRAPENABLED_NAME, SNMP_TRAPENABLED_VALUE, SnmpTrapEnabledBean.class);

    public static final BeanClassEnum<ActionBean> ACTION_BEAN = new BeanClassEnum<>(ACTION_BEAN_NAME, ACTION_BEAN_VALUE, ActionBean.class);

    public static final BeanClassEnum<TimerBean> TIMER_BEAN = new BeanClassEnum<>(TIMER_BEAN_NAME, TIMER_BEAN_VALUE, TimerBean.class);
    
    public static final BeanClassEnum<HeadThumbnailBean> HEADTHUMBNAIL_BEAN = new BeanClassEnum<>(HEADTHUMBNAIL_BEAN_NAME, HEADTHUMBNAIL_BEAN_VALUE, HeadThumbnailBean.class);
    
    public static final BeanClassEnum<FederationBean> FEDERATION_BEAN = new BeanClassEnum<>(FEDERATION_BEAN_NAME, FEDERATION_BEAN_VALUE, FederationBean.class);
    
    public static final BeanClassEnum<AudioMonitoringColorBean> AUDIO_MONITORING_COLOR_BEAN = new BeanClassEnum<>(AUDIO_MONITORING_COLOR_BEAN_NAME, AUDIO_MONITORING_COLOR_BEAN_VALUE, AudioMonitoringColorBean.class);

    public static final BeanClassEnum<MonitorWallRouterStatusTableBean> MONITOR_WALL_ROUTER_STATUS_TABLE_BEAN = new BeanClassEnum<>(MONITOR_WALL_ROUTER_STATUS_TABLE_BEAN_NAME, MONITOR_WALL_ROUTER_STATUS_TABLE_BEAN_VALUE, MonitorWallRouterStatusTableBean.class);
    
    public static final BeanClassEnum<GsmConfigurationBean> GSMCONFIGURATION_BEAN = new BeanClassEnum<>(GSMCONFIGURATION_BEAN_NAME, GSMCONFIGURATION_BEAN_VALUE, GsmConfigurationBean.class);

    public static final BeanClassEnum<IcontrolXmlResourceBean> ICONTROL_XML_RESOURCE_BEAN = new BeanClassEnum<>(ICONTROL_XML_RESOURCE_BEAN_NAME, ICONTROL_XML_RESOURCE_BEAN_VALUE, IcontrolXmlResourceBean.class);

    public static final BeanClassEnum<InputManagerBean> INPUT_MANAGER_BEAN = new BeanClassEnum<>(INPUT_MANAGER_BEAN_NAME, INPUT_MANAGER_BEAN_VALUE, InputManagerBean.class);

    public static final BeanClassEnum<SecurityConfigBean> SECURITY_CONFIG_BEAN = new BeanClassEnum<>(SECURITY_CONFIG_BEAN_NAME, SECURITY_CONFIG_BEAN_VALUE, SecurityConfigBean.class);

    public static final BeanClassEnum<StbBean> STB_BEAN = new BeanClassEnum<>(STB_BEAN_NAME, STB_BEAN_VALUE, StbBean.class);

    public static final BeanClassEnum<NetworkStreamConfigBean> NETWORK_STREAM_CONFIG_BEAN = new BeanClassEnum<>(NETWORK_STREAM_CONFIG_BEAN_NAME, NETWORK_STREAM_CONFIG_BEAN_VALUE, NetworkStreamConfigBean.class);

    public static final BeanClassEnum<StreamSourceBean> STREAM_SOURCE_BEAN = new BeanClassEnum<>(STREAM_SOURCE_BEAN_NAME, STREAM_SOURCE_BEAN_VALUE, StreamSourceBean.class);

    public static final BeanClassEnum<ProgramBean> PROGRAM_BEAN = new BeanClassEnum<>(PROGRAM_BEAN_NAME, PROGRAM_BEAN_VALUE, ProgramBean.class);

    public static final BeanClassEnum<ElementaryStreamBean> ELEMENTARY_STREAM_BEAN = new BeanClassEnum<>(ELEMENTARY_STREAM_BEAN_NAME, ELEMENTARY_STREAM_BEAN_VALUE, ElementaryStreamBean.class);

    public static final BeanClassEnum<StreamingManagerConfigBean> STREAMING_MANAGER_CONFIG_BEAN = new BeanClassEnum<>(STREAMING_MANAGER_CONFIG_BEAN_NAME, STREAMING_MANAGER_CONFIG_BEAN_VALUE, StreamingManagerConfigBean.class);

    //-----------------------[ Fields ]-----------------------
    private final Class<T> beanClass; /*<--- supported bean class element*/

    /*<--- Constructors --->*/
    public BeanClassEnum(String name, int value, Class<T> clazz) {
        // The commons-lang constructor stores the name and value and adds this instance to the
        // registry kept for BeanClassEnum. Because this constructor is public, a BeanClassEnum
        // built anywhere else joins the same registry and shows up in iterator() and in the
        // getEnum lookups.
        super(name, value);
        // This check runs only when assertions are enabled, and the message string is built only
        // when it fails. The generic bound already forces a Bean subtype for typed callers, so the
        // check matters only for raw-typed calls.
        assert Bean.class.isAssignableFrom(clazz)
            : "BeanClassEnum.<cinit> - The bean class '" + clazz.getName() +
              "' argument must be an instanceof " + Bean.class.getName();
        // The class is stored as given. getEnum(Class) compares it with equals, so it has to be
        // the exact concrete class that callers will look up.
        beanClass = clazz; /*<--- a reference to our bean class*/
    }

    /*<--- Methods --->*/
    public static BeanClassEnum getEnum(String name)
    {
        // Returns the constant registered under exactly this name, such as "ChannelBean". It
        // returns null when no constant matches.
        return (BeanClassEnum)getEnum(BeanClassEnum.class, name);
    }

    public static BeanClassEnum getEnum(int value)
    {
        // Searches the registered constants by value and returns null for a value no constant
        // uses. For example, 0x84 lies between LAYOUT's 0x83 and HEADLESS_LAYOUT's 0x87 and
        // matches nothing.
        return (BeanClassEnum)getEnum(BeanClassEnum.class, value);
    }

    public static BeanClassEnum getEnum(Class c)
    {
        // The result stays null when no constant carries exactly class c. That includes a null c
        // and any class that is only a subclass or superclass of a registered bean class.
        BeanClassEnum bce = null;
        for (Iterator iterator = iterator(); iterator.hasNext();) {
            BeanClassEnum bce1 = (BeanClassEnum) iterator.next();
            // The match uses exact equality, not assignability, so a subclass of ChannelBean does
            // not resolve to CHANNEL. The scan stops at the first match in construction order, and
            // that order would decide the result if two constants ever shared a class.
            if (bce1.beanClass.equals(c)) {
                bce = bce1;
                break;
            }
        }
        return bce;
    }

    public static Iterator iterator()
    {
        // Walks the constants in the order they were registered, backed by the commons-lang list
        // for this class. The list cannot be changed through this iterator.
        return iterator(BeanClassEnum.class);
    }

    public Class<T> getBeanClass()
    {
        // The return type follows T, so CHANNEL.getBeanClass() is a Class<ChannelBean> without a
        // cast.
        return beanClass;
    }

    /**
     * Answers if the specified bean class element is a subtype of this
     * bean class element.
     * <p>
     * Note: A bean class is considered to be assignable to its implementation
     * class.  That is, all bean classes are assignable from themselves.
     * </p>
     * @param bce the bean class element from which we are checking if 
     * assignable to our type, see above.
     * @return true if the specified bean class element is a subtype
     * of (e.g., is assignable to) this bean class element, false otherwise.
     * @see #isAssignableFrom(Class)
     */
    public boolean isAssignableFrom(BeanClassEnum bce)
    {
        // Returns true when this constant's bean class is the same as, or a supertype of, the bean
        // class of bce; for example, CHANNEL.isAssignableFrom(CHANNEL) is true. A null bce throws
        // NullPointerException at the getBeanClass call.
        return beanClass.isAssignableFrom(bce.getBeanClass());
    }

    /**
     * Answers if the specified class is a subtype of this bean
     * class element.
     * <p>
     * Note: A bean class is considered to be assignable to its bean class
     * element.  That is, all bean class elements are assignable from the 
     * bean class that they represent.
     * </p>
     * @param clazz the class to be tested.
     * @return true if the specified class is a subtype of this bean class
     * element, false otherwise.
     * @see #isAssignableFrom(BeanClassEnum)
     */
    public boolean isAssignableFrom(Class clazz)
    {
        // With assertions enabled, clazz must be exactly one of the registered bean classes,
        // because getEnum(Class) uses equals. A subclass of a registered bean then fails this
        // assertion even though the next line would accept it. With assertions off, only the next
        // line runs.
        assert getEnum(clazz) != null
            : "isAssignableFrom(Class) - Unsupported bean class element: " + clazz.getName();
        // Applies the same subtype rule as the other overload, but to the raw class.
        return beanClass.isAssignableFrom(clazz);
    }

}
