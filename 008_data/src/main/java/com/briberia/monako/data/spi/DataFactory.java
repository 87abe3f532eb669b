/*
 * Declares the per-system factory that creates entity, property, control, calibration and status
 * data objects, plus getters for the collaborators they are built around: a writer factory, data
 * and status registries, a URI encoder and a descriptor factory. Nearly every new* method takes
 * the object's URINode, a URN string, a display name and an opaque context object, and most also
 * take a description and the owning card's URI. Every creation method and getDataClass reports
 * failure with the checked DataFactoryException. DataManagerFactory.getDataFactory builds the
 * per-system instance as a LocalDataFactory from an encoder, both registries and the writer
 * factory registered for that system.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Compare;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.TextStatusData;
import com.briberia.monako.data.descriptor.DataDescriptorFactory;
import com.briberia.monako.data.entity.ApplicationStateData;
import com.briberia.monako.data.entity.AssemblyNumberData;
import com.briberia.monako.data.entity.AudioData;
import com.briberia.monako.data.entity.AudioOutControl;
import com.briberia.monako.data.entity.AudioOutData;
import com.briberia.monako.data.entity.BlackFreezeZoneControl;
import com.briberia.monako.data.entity.CCData;
import com.briberia.monako.data.entity.CCWSTPageData;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.entity.CardUpdateStateData;
import com.briberia.monako.data.entity.ClusterData;
import com.briberia.monako.data.entity.CommunicationData;
import com.briberia.monako.data.entity.DTVCCData;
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
import com.briberia.monako.data.entity.PrimitiveCalibration;
import com.briberia.monako.data.entity.PrimitiveControl;
import com.briberia.monako.data.entity.ProbingPrimitivePropertyData;
import com.briberia.monako.data.entity.PsuDiagData;
import com.briberia.monako.data.entity.RouterData;
import com.briberia.monako.data.entity.SelfDiagData;
import com.briberia.monako.data.entity.SerialNumberData;
import com.briberia.monako.data.entity.SlotData;
import com.briberia.monako.data.entity.StateCalibration;
import com.briberia.monako.data.entity.StateControl;
import com.briberia.monako.data.entity.StatePropertyData;
import com.briberia.monako.data.entity.StatusData;
import com.briberia.monako.data.entity.TTXData;
import com.briberia.monako.data.entity.ThresholdStatusData;
import com.briberia.monako.data.entity.TimeData;
import com.briberia.monako.data.entity.TimecodeData;
import com.briberia.monako.data.entity.VideoAspectRatioData;
import com.briberia.monako.data.entity.VideoCalibrationData;
import com.briberia.monako.data.entity.VideoData;
import com.briberia.monako.data.entity.VideoFormatData;
import com.briberia.monako.data.entity.WSTData;
import com.briberia.monako.data.entity.XPointControl;
import com.briberia.monako.data.entity.XPointData;

import java.awt.Point;

public interface DataFactory {

    /**
     * Factory-level writer factory. The writer-backed creation methods below still take a
     * WriterFactory argument of their own, so each caller decides which factory is passed for each
     * object.
     */
    WriterFactory getWriterFactory();
    
    DataRegistry getDataRegistry();
    
    StatusRegistry getStatusRegistry();
    
    URIEncoder getURIEncoder();
    
    DataDescriptorFactory getDataDescriptorFactory();
    
    /**
     * Unlike the new* methods, this lookup declares no checked exception, so its failures cannot
     * surface as DataFactoryException.
     */
    Data getData(URINode uri);
    
    /**
     * Returns a raw Class, so the compiler checks nothing about the type a caller casts instances
     * to. Resolution failure is reported through the checked DataFactoryException.
     */
    Class getDataClass(String urn) throws DataFactoryException;
      
    /**
     * Of all the creators that take a PrimitivePropertyType, this is the only one that also takes
     * DataCategories. The writer factory and writerKey follow the card URI.
     */
    ProbingPrimitivePropertyData newProbingPrimitivePropertyData(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, DataCategories dataCategories, WriterFactory writerFactory, String writerKey, Object context) throws DataFactoryException;

    /**
     * Has the same shape as newPrimitiveControl, except that a String groupName takes the place of
     * the initial value.
     */
    PrimitiveCalibration newPrimitiveCalibration(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, WriterFactory writerFactory, String writerKey, String groupName, Object context) throws DataFactoryException;

    /**
     * initValue is a boxed Double, so the signature accepts null, and a primitive double argument
     * is auto-boxed.
     */
    PrimitiveControl newPrimitiveControl(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, WriterFactory writerFactory, String writerKey, Double initValue, Object context) throws DataFactoryException;

    /**
     * writerCMD is a Java byte, so a command code above 127 must be cast and arrives negative; for
     * example (byte) 0x90 is 144 - 256 = -112.
     */
    HeadColorSaturationControl newHeadColorSaturationControl(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, WriterFactory writerFactory, String writerKey, byte writerCMD, Object context) throws DataFactoryException;

    /**
     * Has the same parameter list as newHeadColorSaturationControl and newAudioOutControl. Only
     * the return type tells the three apart, so a call to the wrong one still compiles when its
     * result is not assigned.
     */
    HeadBrightnessContrastGammaControl newHeadBrightnessContrastGammaControl(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, WriterFactory writerFactory, String writerKey, byte writerCMD, Object context) throws DataFactoryException;

    /**
     * Grid geometry comes as bytes for the column counts and shorts for the lengths, so without
     * wrapping they reach at most 127 and 32767. The two origins are passed as java.awt.Point
     * objects.
     */
    BlackFreezeZoneControl newBlackFreezeZoneControl(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, WriterFactory writerFactory, String writerKey, byte xNumOfColumns, byte yNumOfColumns, short xColLength, short yRowLength, Point XPoint0Value, Point YPoint0Value, Object context) throws DataFactoryException;

    AudioOutControl newAudioOutControl(URINode uri, String urn, String name, String description, PrimitivePropertyType type, String unit, URINode cardURI, WriterFactory writerFactory, String writerKey, byte writerCMD, Object context) throws DataFactoryException;

    /**
     * The selectable states arrive as a State array, and initValue is a boxed Integer that may be
     * passed as null.
     */
    StateControl newStateControl(URINode uri, String urn, String name, String description, State[] arrayOfStates, URINode cardURI, WriterFactory writerFactory, String writerKey, Integer initValue, Object context) throws DataFactoryException;
    
    /**
     * XPointCMD is a primitive int while maxValue and minimum are boxed Integers, so only the
     * bounds can be passed as null.
     */
    XPointControl newXPointControl(URINode uri, String urn, String name, String description, URINode cardURI, WriterFactory writerFactory, String writerKey, int XPointCMD, Integer maxValue, Integer minimum, Object context) throws DataFactoryException;
    
    /**
     * Takes the same state table and writer arguments as newStateControl, but has no initial
     * value.
     */
    StateCalibration newStateCalibration(URINode uri, String urn, String name, String description, State[] arrayOfStates, URINode cardURI, WriterFactory writerFactory, String writerKey, Object context) throws DataFactoryException;
  
    /**
     * This is the only creator that takes a DeviceModel. The icon is named by a string key, not
     * passed as an image.
     */
    CardData newCardData(URINode uri, String urn, String name, String description, DeviceModel deviceModel, URINode cardURI, String imageIconKeyName, Object context) throws DataFactoryException;

    CardUpdateStateData newCardUpdateStateData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    /**
     * Takes the owning frame's URI where newCardUpdateStateData takes a card URI.
     */
    FrameUpdateStateData newFrameUpdateStateData(URINode uri, String urn, String name, String description, URINode frameURI, Object context) throws DataFactoryException;
    
    HeadData newHeadData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    /**
     * This and newAssemblyNumberData each add one extra key string after the card URI.
     */
    SerialNumberData newSerialNumberData(URINode uri, String urn, String name, String description, URINode cardURI, String serialNumberKey, Object context) throws DataFactoryException;

    AssemblyNumberData newAssemblyNumberData(URINode uri, String urn, String name, String description, URINode cardURI, String assemblyNumberKey, Object context) throws DataFactoryException;

    PortData newPortData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    CommunicationData newCommunicationData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    SlotData newSlotData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    FrameData newFrameData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    DeviceData newDeviceData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    RouterData newRouterData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    /**
     * Takes no card URI. newEquipmentData drops the description as well and keeps only the URI,
     * URN, name and context.
     */
    ClusterData newClusterData(URINode uri, String urn, String name, String description, Object context) throws DataFactoryException;

    EquipmentData newEquipmentData(URINode uri, String urn, String name, Object context) throws DataFactoryException;
	
    GPI_LineData newGPIData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
	
    /**
     * This, newIPConfigData and newPsuDiagData take a WriterFactory but no writerKey, unlike the
     * controls above.
     */
    XPointData newXPointData(URINode uri, String urn, String name, String description, URINode cardURI, WriterFactory writerFactory, int XPointCMD, Object context) throws DataFactoryException;
    
    IPConfigData newIPConfigData(URINode uri, String urn, String name, String description, URINode cardURI, WriterFactory writerFactory, Object context) throws DataFactoryException;
      
    PsuDiagData newPsuDiagData(URINode uri, String urn, String name, String description, URINode cardURI, WriterFactory writerFactory, Object context) throws DataFactoryException;
    
    /**
     * formatCompliant is the only flag taken by any of the audio, video or caption data creators.
     */
    AudioData newAudioData(URINode uri, String urn, String name, String description, URINode cardURI, boolean formatCompliant, Object context) throws DataFactoryException;
    
    AudioOutData newAudioOutData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
        
    VideoData newVideoData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    CCData newCCData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    CCWSTPageData newCCWSTPageData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
     
    WSTData newWSTData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    DTVCCData newDTVCCData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    EDIDData newEDIDData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    SelfDiagData newSelfDiagData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    TimecodeData newTimecodeData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    VideoAspectRatioData newVideoAspectRatioData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
   
    TimeData newTimeData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    TTXData newTTXData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
        
    /**
     * Generic creator where the kind of entity is given by a DataClassEnum and an int entityType
     * rather than by a dedicated method.
     */
    EntityData newEntityData(URINode uri, DataClassEnum dataClass, String urn, String name, String description, URINode cardURI, int entityType, Object context) throws DataFactoryException;
    
    /**
     * Returns the base Data type and takes a writerKey without a WriterFactory.
     */
    Data newData(URINode uri, String urn, String name, String description, String unit, URINode cardURI, String writerKey, Object context) throws DataFactoryException;
  
    /**
     * Pairs a State table with DataCategories and writer arguments, matching the layout of
     * newProbingPrimitivePropertyData.
     */
    StatePropertyData newStatePropertyData(URINode uri, String urn, String name, String description, State[] arrayOfStates, URINode cardURI, DataCategories dataCategories, WriterFactory writerFactory, String writerKey, Object context) throws DataFactoryException;

    /**
     * Differs from newStatePropertyData in having a trailing groupName instead of DataCategories
     * before the writer arguments.
     */
    OptionData newOptionData(URINode uri, String urn, String name, String description, State[] arrayOfStates, URINode cardURI, WriterFactory writerFactory, String writerKey, String groupName, Object context) throws DataFactoryException;
    
    /**
     * The three newStatusData overloads differ by taking a StatusState array, a unit string, or
     * neither. The first two both have ten parameters that differ only in the fifth, so a bare
     * null there is ambiguous and does not compile; write (String) null to pick the unit form.
     * Only this form names its first flag isMonitoring.
     */
    StatusData newStatusData(URINode uri, String urn, String name, String description, StatusState[] arrayOfStatusStates, URINode cardURI, String imageIconKeyName, boolean isMonitoring, boolean isPersistent, Object context) throws DataFactoryException;
   
    StatusData newStatusData(URINode uri, String urn, String name, String description, String unit, URINode cardURI, String imageIconKeyName, boolean isSwitched, boolean isPersistent, Object context) throws DataFactoryException;
   
    /**
     * This eight-parameter form takes neither states nor a unit.
     */
    StatusData newStatusData(URINode uri, String urn, String name, String description, URINode cardURI, boolean isSwitched, boolean isPersistent, Object context) throws DataFactoryException;

    /**
     * Builds TextStatusData from plain State values, whereas newStatusData and
     * newDetectedStatusData take StatusState arrays.
     */
    TextStatusData newTextStatusState(URINode uri, String urn, String name, String description, State[] arrayOfStates, URINode cardURI, String imageIconKeyName, Object context) throws DataFactoryException;
    
    /**
     * Takes no description, and the format string sits between the unit and the card URI.
     */
    TextStatusData newTextStatusPrimitive(URINode uri, String urn, String name, PrimitivePropertyType type, String unit, String format, URINode cardURI, String groupName, Object context) throws DataFactoryException;

	/**
	 * Has the same null ambiguity as newStatusData: this overload and the unit overload both have
	 * eight parameters and differ only in the fifth, StatusState[] versus String.
	 */
	DetectedStatusData newDetectedStatusData(URINode uri, String urn, String name, String description, StatusState[] arrayOfStatusStates, URINode cardURI, boolean isSwitched, Object context) throws DataFactoryException;
    
    /**
     * The threshold is a primitive int next to a Compare value, so it cannot be null or
     * fractional. Format and unit strings come before the comparison.
     */
    ThresholdStatusData newThresholdStatusData(URINode uri, String urn, String name, String description, String format, String unit, Compare compare, int thresholdValue, URINode cardURI, String imageIconKeyName, boolean isSwitched, String groupName, Object context) throws DataFactoryException;
    
    DetectedStatusData newDetectedStatusData(URINode uri, String urn, String name, String description, String unit, URINode cardURI, boolean isSwitched, Object context) throws DataFactoryException;
    
    DetectedStatusData newDetectedStatusData(URINode uri, String urn, String name, String description, URINode cardURI, boolean isSwitched, Object context) throws DataFactoryException;
        
    /**
     * This and the creators that follow share the plain six-argument shape of URI, URN, name,
     * description, card URI and context.
     */
    ApplicationStateData newApplicationStateData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
    
    VideoFormatData newVideoFormatData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    VideoCalibrationData newVideoCalibrationData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;

    HeadCalibrationData newHeadCalibrationData(URINode uri, String urn, String name, String description, URINode cardURI, Object context) throws DataFactoryException;
}
