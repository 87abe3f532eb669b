/*
 * Builds the local implementations of the data layer's entities, each create method instantiating
 * an Impl class directly with the parent URI, name and label it is given. The collaborators passed
 * to the constructor are kept by AbstractDataFactory, and the methods here read back only two of
 * them: the data registry for data, property, control and calibration entities, and the status
 * registry for status entities. The other arguments are passed straight through in the order each
 * Impl constructor declares, often with an inner or trailing null. No method caches or looks up an
 * existing instance, so every call yields a new object.
 */
package com.briberia.monako.data.spi.local;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Compare;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.TextStatusData;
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
import com.briberia.monako.data.entity.ContentAdvisoryDescriptorData;
import com.briberia.monako.data.entity.DTVCCData;
import com.briberia.monako.data.entity.DetectedStatusData;
import com.briberia.monako.data.entity.DeviceData;
import com.briberia.monako.data.entity.DolbyVancData;
import com.briberia.monako.data.entity.EDIDData;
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
import com.briberia.monako.data.entity.impl.ApplicationStateDataImpl;
import com.briberia.monako.data.entity.impl.AssemblyNumberDataImpl;
import com.briberia.monako.data.entity.impl.AudioDataImpl;
import com.briberia.monako.data.entity.impl.AudioOutControlImpl;
import com.briberia.monako.data.entity.impl.AudioOutDataImpl;
import com.briberia.monako.data.entity.impl.BlackFreezeZoneControlImpl;
import com.briberia.monako.data.entity.impl.CCDataImpl;
import com.briberia.monako.data.entity.impl.CCWSTPageDataImpl;
import com.briberia.monako.data.entity.impl.CardDataImpl;
import com.briberia.monako.data.entity.impl.CardUpdateStateDataImpl;
import com.briberia.monako.data.entity.impl.ClusterDataImpl;
import com.briberia.monako.data.entity.impl.CommunicationDataImpl;
import com.briberia.monako.data.entity.impl.ContentAdvisoryDescriptorDataImpl;
import com.briberia.monako.data.entity.impl.DTVCCDataImpl;
import com.briberia.monako.data.entity.impl.DetectedStatusDataImpl;
import com.briberia.monako.data.entity.impl.DeviceDataImpl;
import com.briberia.monako.data.entity.impl.DolbyVancDataImpl;
import com.briberia.monako.data.entity.impl.EDIDDataImpl;
import com.briberia.monako.data.entity.impl.EquipmentDataImpl;
import com.briberia.monako.data.entity.impl.FrameDataImpl;
import com.briberia.monako.data.entity.impl.FrameUpdateStateDataImpl;
import com.briberia.monako.data.entity.impl.GPI_LineDataImpl;
import com.briberia.monako.data.entity.impl.HeadBrightnessContrastGammaControlImpl;
import com.briberia.monako.data.entity.impl.HeadCalibrationDataImpl;
import com.briberia.monako.data.entity.impl.HeadColorSaturationControlImpl;
import com.briberia.monako.data.entity.impl.HeadDataImpl;
import com.briberia.monako.data.entity.impl.IPConfigDataImpl;
import com.briberia.monako.data.entity.impl.OptionDataImpl;
import com.briberia.monako.data.entity.impl.PortDataImpl;
import com.briberia.monako.data.entity.impl.PrimitiveCalibrationImpl;
import com.briberia.monako.data.entity.impl.PrimitiveControlImpl;
import com.briberia.monako.data.entity.impl.ProbingPrimitivePropertyDataImpl;
import com.briberia.monako.data.entity.impl.PsuDiagDataImpl;
import com.briberia.monako.data.entity.impl.RouterDataImpl;
import com.briberia.monako.data.entity.impl.SelfDiagDataImpl;
import com.briberia.monako.data.entity.impl.SerialNumberDataImpl;
import com.briberia.monako.data.entity.impl.SlotDataImpl;
import com.briberia.monako.data.entity.impl.StateControlImpl;
import com.briberia.monako.data.entity.impl.StatePropertyDataImpl;
import com.briberia.monako.data.entity.impl.StatusDataImpl;
import com.briberia.monako.data.entity.impl.TTXDataImpl;
import com.briberia.monako.data.entity.impl.TextStatusPrimitiveImpl;
import com.briberia.monako.data.entity.impl.TexttStatusStateImpl;
import com.briberia.monako.data.entity.impl.ThresholdStatusDataImpl;
import com.briberia.monako.data.entity.impl.TimeDataImpl;
import com.briberia.monako.data.entity.impl.TimecodeDataImpl;
import com.briberia.monako.data.entity.impl.VideoAspectRatioDataImpl;
import com.briberia.monako.data.entity.impl.VideoCalibrationDataImpl;
import com.briberia.monako.data.entity.impl.VideoDataImpl;
import com.briberia.monako.data.entity.impl.VideoFormatDataImpl;
import com.briberia.monako.data.entity.impl.WSTDataImpl;
import com.briberia.monako.data.entity.impl.XPointControlImpl;
import com.briberia.monako.data.entity.impl.XPointDataImpl;
import com.briberia.monako.data.spi.AbstractDataFactory;
import com.briberia.monako.data.spi.DataFactoryException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.StatusRegistry;
import com.briberia.monako.data.spi.URIEncoder;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterFactory;

import java.awt.Point;

/**
 * Holds no fields of its own; all shared state is reached through the base class getters
 * getDataRegistry and getStatusRegistry.
 */
public final class LocalDataFactory extends AbstractDataFactory {

	/**
	 * Hands the encoder, both registries and the writer factory to AbstractDataFactory. The
	 * writerFactory_ stored there is not the one the XPoint, IPConfig and PsuDiag methods use,
	 * since each of those takes its own factory argument.
	 */
	public LocalDataFactory(URIEncoder uriEncoder, DataRegistry dataRegistry, StatusRegistry statusRegistry, WriterFactory writerFactory_) {
		super(uriEncoder, dataRegistry, statusRegistry, writerFactory_);
	}

	/**
	 * Builds an AudioDataImpl bound to the caller's writer and the shared data registry, followed
	 * by a trailing null. Most entity methods below use this same parent, name, label, writer,
	 * registry shape.
	 */
	@Override
	public final AudioData createAudioData(URINode parentURI, String name, String label, Writer writer, boolean mono)
			throws DataFactoryException {
		return new AudioDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * Same six-argument layout as createAudioData, producing an AudioOutDataImpl.
	 */
	@Override
	public final AudioOutData createAudioOutData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new AudioOutDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * The hint goes after the data registry and before the trailing null. Because label, unit and
	 * hint are all Strings, the compiler would not catch them being reordered.
	 */
	@Override
	public final ProbingPrimitivePropertyData createProbingPrimitivePropertyData(URINode parentURI, String name, String label, PrimitivePropertyType type,
			String unit, DataCategories category, Writer writer, String hint) throws DataFactoryException {
		return new ProbingPrimitivePropertyDataImpl(parentURI, name, label, type, unit, category, getDataRegistry(), hint, null);
	}

	/**
	 * Unlike createPrimitiveControl, no data registry is passed; the calibration receives the
	 * hint, a null and the caller's uri string, in that order.
	 */
	@Override
	protected PrimitiveCalibration createPrimitiveCalibration(URINode parentURI, String name, String label,
			PrimitivePropertyType type, String unit, Writer writer, String hint, String uri) throws DataFactoryException {
		return new PrimitiveCalibrationImpl(parentURI, name, label, type, unit, hint, null, uri);
	}

	/**
	 * The limit is a Double and may be null; it goes last, after the hint and an inner null.
	 */
	@Override
	protected PrimitiveControl createPrimitiveControl(URINode parentURI, String name, String label,
			PrimitivePropertyType type, String unit, Writer writer, String hint, Double limit) throws DataFactoryException {
		return new PrimitiveControlImpl(parentURI, name, label, type, unit, writer, getDataRegistry(), hint, null, limit);
	}

	/**
	 * The uri string precedes a null and the byte id, which is handed on unchanged;
	 * createHeadBrightnessContrastGammaControl uses the same order.
	 */
	@Override
	protected HeadColorSaturationControl createHeadColorSaturationControl(URINode parentURI, String name,
			String label, PrimitivePropertyType type, String unit, Writer writer, String uri, byte id)
			throws DataFactoryException {
		return new HeadColorSaturationControlImpl(parentURI, name, label, type, unit, writer, getDataRegistry(), uri, null, id);
	}

	/**
	 * Same argument layout as the color saturation control, producing a
	 * HeadBrightnessContrastGammaControlImpl instead.
	 */
	@Override
	protected HeadBrightnessContrastGammaControl createHeadBrightnessContrastGammaControl(URINode parentURI,
			String name, String label, PrimitivePropertyType type, String unit, Writer writer, String uri, byte id)
			throws DataFactoryException {
		return new HeadBrightnessContrastGammaControlImpl(parentURI, name, label, type, unit, writer, getDataRegistry(), uri, null, id);
	}

	/**
	 * After the uri and a null, the two byte values, the two short values and the start and stop
	 * points are passed in the order received. The java.awt.Point arguments are handed over as the
	 * caller's own objects.
	 */
	@Override
	protected BlackFreezeZoneControl createBlackFreezeZoneControl(URINode parentURI, String name, String label,
			PrimitivePropertyType type, String unit, Writer writer, String uri, byte l0, byte l1, short a0, short a1,
			Point start, Point stop) throws DataFactoryException {
		return new BlackFreezeZoneControlImpl(parentURI, name, label, type, unit, writer, getDataRegistry(), uri, null,
				l0, l1, a0, a1, start, stop);
	}	
	
	/**
	 * The single byte value goes last, after the uri and a null.
	 */
	@Override
	protected AudioOutControl createAudioOutControl(URINode parentURI, String name, String label,
			PrimitivePropertyType type, String unit, Writer writer, String uri, byte value) throws DataFactoryException {
		return new AudioOutControlImpl(parentURI, name, label, type, unit, writer, getDataRegistry(), uri, null, value);
	}

	/**
	 * Another writer-plus-registry entity with a trailing null.
	 */
	@Override
	public final VideoData createVideoData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new VideoDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * The device model sits between the label and the writer in the Impl call, and the data
	 * registry is followed by a trailing null.
	 */
	@Override
	public final CardData createCardData(URINode parentURI, String name, String label, DeviceModel deviceType,
			Writer writer, String humanLabel) throws DataFactoryException {
		return new CardDataImpl(parentURI, name, label, deviceType, writer, getDataRegistry(), null);
	}

	/**
	 * Takes no writer, and the human label is the last Impl argument, after the data registry.
	 * Unlike most public methods here it is not final, though the class being final already keeps
	 * it from being overridden.
	 */
	@Override
	public FrameUpdateStateData createFrameUpdateStateData(URINode parentURI, String name, String label, String humanLabel)
			throws DataFactoryException {
		return new FrameUpdateStateDataImpl(parentURI, name, label, getDataRegistry(), humanLabel);
	}

	/**
	 * Mirrors createFrameUpdateStateData, producing a CardUpdateStateDataImpl.
	 */
	@Override
	public final CardUpdateStateData createCardUpdateStateData(URINode parentURI, String name, String label,
			String humanLabel) throws DataFactoryException {
		return new CardUpdateStateDataImpl(parentURI, name, label, getDataRegistry(), humanLabel);
	}

	/**
	 * Two nulls follow the registry, as they do for frame, device and router data.
	 */
	@Override
	public final HeadData createHeadData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new HeadDataImpl(parentURI, name, label, writer, getDataRegistry(), null, null);
	}

	/**
	 * The human label takes the last slot, where the other writer entities pass null.
	 */
	@Override
	public final SerialNumberData createSerialNumberData(URINode parentURI, String name, String label, Writer writer,
			String humanLabel) throws DataFactoryException {
		return new SerialNumberDataImpl(parentURI, name, label, writer, getDataRegistry(), humanLabel);
	}

	/**
	 * Same layout as createSerialNumberData.
	 */
	@Override
	public final AssemblyNumberData createAssemblyNumberData(URINode parentURI, String name, String label,
			Writer writer, String humanLabel) throws DataFactoryException {
		return new AssemblyNumberDataImpl(parentURI, name, label, writer, getDataRegistry(), humanLabel);
	}

	/**
	 * Writer and registry, then a trailing null.
	 */
	@Override
	public final PortData createPortData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new PortDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * Same layout as createPortData, producing a CommunicationDataImpl.
	 */
	@Override
	public final CommunicationData createCommunicationData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new CommunicationDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * Nothing follows the registry here, so the Impl constructor takes five arguments.
	 */
	@Override
	public final SlotData createSlotData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new SlotDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * The method name differs from the entity name; it builds a GPI_LineDataImpl with a trailing
	 * null.
	 */
	@Override
	public final GPI_LineData createGPIData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new GPI_LineDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * Instead of taking a Writer, this asks the caller's writerFactory for one via newWriter(), so
	 * each call draws its own writer from that factory. The int id goes last, after the human
	 * label.
	 */
	@Override
	public final XPointData createXPointData(URINode parentURI, String name, String label, WriterFactory writerFactory,
			String humanLabel, int id) throws DataFactoryException {
		return new XPointDataImpl(parentURI, name, label, writerFactory.newWriter(), getDataRegistry(), humanLabel, id);
	}

	/**
	 * Sources its writer from writerFactory.newWriter(), as createXPointData does; the human label
	 * goes last.
	 */
	@Override
	protected IPConfigData createIPConfigData(URINode parentURI, String name, String label,
			WriterFactory writerFactory, String humanLabel) throws DataFactoryException {
		return new IPConfigDataImpl(parentURI, name, label, writerFactory.newWriter(), getDataRegistry(), humanLabel);
	}

	/**
	 * Sources its writer the same way, with nothing after the registry.
	 */
	@Override
	protected PsuDiagData createPsuDiagData(URINode parentURI, String name, String label, WriterFactory writerFactory)
			throws DataFactoryException {
		return new PsuDiagDataImpl(parentURI, name, label, writerFactory.newWriter(), getDataRegistry());
	}

	/**
	 * The int id and the Integer bounds, either of which may be null, come right after the label
	 * and before the writer taken from writerFactory.newWriter(). The uri and a null go last.
	 */
	@Override
	public XPointControl createXPointControl(URINode parentURI, String name, String label, String humanLabel, URINode child, WriterFactory writerFactory, String uri, int id, Integer minValue, Integer maxValue) throws DataFactoryException {
		return new XPointControlImpl(parentURI, name, label, id,minValue, maxValue, writerFactory.newWriter(), getDataRegistry(), uri, null);
	}

	/**
	 * Two nulls follow the registry, as for head data.
	 */
	@Override
	public final FrameData createFrameData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new FrameDataImpl(parentURI, name, label, writer, getDataRegistry(), null, null);
	}

	/**
	 * Same two-null layout as createFrameData.
	 */
	@Override
	public final DeviceData createDeviceData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new DeviceDataImpl(parentURI, name, label, writer, getDataRegistry(), null, null);
	}

	/**
	 * Protected, with the same two-null layout as frame and device data.
	 */
	@Override
	protected RouterData createRouterData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new RouterDataImpl(parentURI, name, label, writer, getDataRegistry(), null, null);
	}

	/**
	 * Writer and registry only, with no trailing argument.
	 */
	@Override
	public final ClusterData createClusterData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new ClusterDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout as createClusterData.
	 */
	@Override
	public final EquipmentData createEquipmentData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new EquipmentDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Status entities receive the status registry rather than the data registry, along with the
	 * states array, the human label and an inner null.
	 */
	@Override
	public StatusData createStatusData(URINode parentURI, String name, String label, StatusState[] states,
			String humanLabel, boolean diagnostic) throws DataFactoryException {
		// The flag is forced on when the human label equals "diagnostic" in any letter case. For
		// example, diagnostic false with the label "Diagnostic" yields true. A null label leaves
		// the flag as passed, because equalsIgnoreCase(null) returns false rather than throwing.
		diagnostic = diagnostic || "diagnostic".equalsIgnoreCase(humanLabel);
		return new StatusDataImpl(parentURI, name, label, states, getStatusRegistry(), humanLabel, null, diagnostic);
	}

	/**
	 * Builds a TexttStatusStateImpl over the given states, with the status registry, the human
	 * label and a trailing null.
	 */
	@Override
	public TextStatusData createTextStatusState(URINode parentURI, String name, String label, State[] states,
			String humanLabel) throws DataFactoryException {
		return new TexttStatusStateImpl(parentURI, name, label, states, getStatusRegistry(), humanLabel, null);
	}

	/**
	 * The argument order differs from the other status methods: type and human label precede the
	 * registry, and the poolingExpression follows it. Both of those are Strings, so swapping them
	 * would still compile.
	 */
	@Override
	public TextStatusData createTextStatusPrimitive(URINode parentURI, String name, String label,
			PrimitivePropertyType type, String humanLabel, String poolingExpression) throws DataFactoryException {
		return new TextStatusPrimitiveImpl(parentURI, name, label, type, humanLabel, getStatusRegistry(), poolingExpression, null);
	}

	/**
	 * The category sits between the states and the data registry, and a trailing null follows the
	 * human label.
	 */
	@Override
	public StatePropertyData createStatePropertyData(URINode parentURI, String name, String label, State[] states,
			DataCategories category, Writer writer, String humanLabel) throws DataFactoryException {
		return new StatePropertyDataImpl(parentURI, name, label, states, category, getDataRegistry(), humanLabel, null);
	}

	/**
	 * The polling expression goes last, after the human label and a null.
	 */
	@Override
	public OptionData createOptionData(URINode parentURI, String name, String label, State[] states, Writer writer,
			String humanLabel, String pollingExpression) throws DataFactoryException {
		return new OptionDataImpl(parentURI, name, label, states, getDataRegistry(), humanLabel, null, pollingExpression);
	}

	/**
	 * The Integer limit may be null and goes last. createStateCalibration builds the same Impl
	 * class with a null limit.
	 */
	@Override
	public StatePropertyData createStateControl(URINode parentURI, String name, String label, State[] states,
			Writer writer, String humanLabel, Integer limit) throws DataFactoryException {
		return new StateControlImpl(parentURI, name, label, states, writer, getDataRegistry(), humanLabel, null, limit);
	}
	
	/**
	 * Returns a StateControlImpl, so state calibrations and state controls share one
	 * implementation and differ here only in the limit being null.
	 */
	@Override
	public StateCalibration createStateCalibration(URINode parentURI, String name, String label,
			State[] states, Writer writer, String humanLabel) throws DataFactoryException {
		return new StateControlImpl(parentURI, name, label, states, writer, getDataRegistry(), humanLabel, null, null);
	} 

	/**
	 * Unlike createStatusData there is no diagnostic parameter.
	 */
	@Override
	public final ThresholdStatusData createThresholdStatusData(URINode parentURI, String name, String label, String unit, String pullingExpression,
			Compare compare, int statusId, String humanLabel) throws DataFactoryException {
		// The flag comes only from the human label: for example, "DIAGNOSTIC" gives true, while
		// any other label or null gives false.
		boolean diagnostic = "diagnostic".equalsIgnoreCase(humanLabel);
		// The status registry follows the label directly. Unit and pullingExpression are adjacent
		// Strings, and compare and statusId are passed on unchanged.
		return new ThresholdStatusDataImpl(parentURI, name, label, getStatusRegistry(), unit, pullingExpression, compare, statusId, humanLabel, null, diagnostic);
	}

	/**
	 * The status registry is followed by two nulls; this method takes no human label.
	 */
	@Override
	public final DetectedStatusData createDetectedStatusData(URINode parentURI, String name, String label,
			StatusState[] states) throws DataFactoryException {
		return new DetectedStatusDataImpl(parentURI, name, label, states, getStatusRegistry(), null, null);
	}

	/**
	 * Writer and registry, with no trailing argument.
	 */
	@Override
	public final CCData createCCData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new CCDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout as createCCData.
	 */
	@Override
	public final CCWSTPageData createCCWSTPageData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new CCWSTPageDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout as createCCData, producing a WSTDataImpl.
	 */
	@Override
	public final WSTData createWSTData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new WSTDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout again, producing a DTVCCDataImpl.
	 */
	@Override
	public final DTVCCData createDTVCCData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new DTVCCDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * The method is named createCadData and builds a ContentAdvisoryDescriptorDataImpl.
	 */
	@Override
	public final ContentAdvisoryDescriptorData createCadData(URINode parentURI, String name, String label,
			Writer writer) throws DataFactoryException {
		return new ContentAdvisoryDescriptorDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Writer and registry, with no trailing argument.
	 */
	@Override
	public final DolbyVancData createDolbyVancData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new DolbyVancDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Writer and registry, followed by a trailing null.
	 */
	@Override
	public final EDIDData createEDIDData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new EDIDDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * Same trailing-null layout as createEDIDData.
	 */
	@Override
	public final SelfDiagData createSelfDiagData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new SelfDiagDataImpl(parentURI, name, label, writer, getDataRegistry(), null);
	}

	/**
	 * Writer and registry, with no trailing argument.
	 */
	@Override
	public final TimecodeData createTimecodeData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new TimecodeDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout as createTimecodeData.
	 */
	@Override
	public final VideoAspectRatioData createVideoAspectRatioData(URINode parentURI, String name, String label,
			Writer writer) throws DataFactoryException {
		return new VideoAspectRatioDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout, producing a TimeDataImpl.
	 */
	@Override
	public final TimeData createTimeData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new TimeDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout, producing a TTXDataImpl.
	 */
	@Override
	public final TTXData createTTXData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new TTXDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * ApplicationStateDataImpl takes only the parent, name, label and data registry.
	 */
	@Override
	public final ApplicationStateData createApplicationStateData(URINode parentURI, String name, String label,
			Writer writer) throws DataFactoryException {
		return new ApplicationStateDataImpl(parentURI, name, label, getDataRegistry());
	}

	/**
	 * Writer and registry, with no trailing argument.
	 */
	@Override
	public final VideoFormatData createVideoFormatData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new VideoFormatDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

	/**
	 * Same layout as createVideoFormatData.
	 */
	@Override
	public final VideoCalibrationData createVideoCalibrationData(URINode parentURI, String name, String label, Writer writer)
			throws DataFactoryException {
		return new VideoCalibrationDataImpl(parentURI, name, label, writer, getDataRegistry());
	}
	
	/**
	 * Same layout, producing a HeadCalibrationDataImpl.
	 */
	@Override
	public final HeadCalibrationData createHeadCalibrationData (URINode parentURI,String name, String label, Writer writer)
			throws DataFactoryException {
		return new HeadCalibrationDataImpl(parentURI, name, label, writer, getDataRegistry());
	}

}
