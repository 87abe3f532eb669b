package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.data.Compare;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.State;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.TextStatusData;
import com.briberia.monako.data.descriptor.DataDescriptor;
import com.briberia.monako.data.descriptor.DataDescriptorFactory;
import com.briberia.monako.data.descriptor.DescriptorFactorySelector;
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
import com.briberia.monako.data.entity.EntityData;
import com.briberia.monako.data.entity.EntityPropertyData;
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
import com.briberia.monako.data.entity.ProbingData;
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
import com.briberia.monako.data.exception.DataException;

import java.awt.Point;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base factory for every data object in this layer. Each public new* method follows one pattern:
 * look the URI up in a registry, and return the registered instance if one is found. Otherwise it
 * calls the matching abstract create* hook that a subclass implements, then registers the result
 * through putData. Subclasses decide the concrete classes; this class decides lookup, parenting,
 * descriptor creation and registry placement.
 */
public abstract class AbstractDataFactory implements DataFactory
{
	/**
	 * Holds every non-status data object; putData routes all data that is not a Status here.
	 */
	private final DataRegistry   dataRegistry;
	/**
	 * Holds every Status object; consulted before dataRegistry by getData, so a URI present in
	 * both resolves to the status.
	 */
	private final StatusRegistry statusRegistry;
	/**
	 * Default source of writers; used whenever a caller passes no WriterFactory of its own.
	 */
	private final WriterFactory  writerFactory;
	/**
	 * Used to derive child URIs, such as the default XPointControl URI built under an XPointData
	 * node.
	 */
	private final URIEncoder     uriEncoder;

	/**
	 * Picked once per instance at field initialisation; every descriptor created by this factory
	 * comes from this one factory.
	 */
	private DataDescriptorFactory dataDescriptorFactory = DescriptorFactorySelector.getDescriptorFactory( DataDescriptor.class );

	private static Log log = LogFactory.getLog( AbstractDataFactory.class );

	/**
	 * The four collaborators are checked only by assertions, so with assertions disabled a null
	 * argument is stored as is and fails at the first use.
	 */
	protected AbstractDataFactory( URIEncoder uriEncoder, DataRegistry dataRegistry, StatusRegistry statusRegistry, WriterFactory writerFactory )
	{
		assert uriEncoder != null     : "Missing mandatory URI encoder argument";
		assert statusRegistry != null : "Missing mandatory status registry argument";
		assert dataRegistry != null   : "Missing mandatory data registry argument";
		assert writerFactory != null  : "Missing mandatory data registry argument";

		this.writerFactory   = writerFactory;
		this.dataRegistry    = dataRegistry;
		this.statusRegistry  = statusRegistry;
		this.uriEncoder      = uriEncoder;
		
		// The registries receive this factory before any subclass constructor body has run, so
		// anything they call back on during setDataFactory cannot rely on subclass state.
		dataRegistry.setDataFactory( this );
		// The status registry's factory is also what buildDebouncingCalibration and
		// newThresholdStatusData call through to create calibrations, so it must be set for those
		// paths to work.
		statusRegistry.setDataFactory( this );
		
		
	}

	/**
	 * Retrieve a data object associated to a specific URI.
	 *
	 * @param uri
	 *            URI of data to retrieve
	 *
	 * @return A data object or <code>null</code> if no data object can be found
	 *         for the specified URI
	 */
	public Data getData( URINode uri )
	{
		// Returns null for a null URI instead of querying the registries.
		Data data = null;

		if( uri != null )
		{
			// Statuses win over plain data for the same URI because they are looked up first.
			data = statusRegistry.getData( uri );
			if( data == null )
			{
				// Only reached when no status is registered under the URI.
				data = dataRegistry.getData( uri );
			}
		}

		return data;
	}

	/**
	 * Builds a descriptor that mirrors the data's URI, id, names, group and class, and links it
	 * under the descriptor of parentUri.
	 */
	private DataDescriptor createDescriptor( Data data, String label, URINode parentUri )
	{
		// parentUri may be null, for cluster and equipment data, so the descriptor factory is
		// asked for the descriptor of a null parent in that case.
		DataDescriptor parentDescriptor = dataDescriptorFactory.getDescriptor( parentUri );
		DataDescriptor descriptor       = dataDescriptorFactory.newDescriptor( data.getURI(),
		                                                                       parentDescriptor,
		                                                                       data.getId(),
		                                                                       data.getFriendlyName(),
		                                                                       label,
		                                                                       data.getGroup(),
		                                                                       data.getDataClassEnum().getDataClass() );
		// Copies the probing flag so descriptor consumers can tell probing data apart without the
		// data object.
		descriptor.setProbingData( data.isProbingData() );
		return descriptor;
	}

	/**
	 * Statuses share the general registration path; putData sends them to the status registry
	 * because they implement Status.
	 */
	private void putStatus( Status status, String label, URINode parentUri, Object samContext ) throws DataFactoryException
	{
		putData( status, label, parentUri, samContext );
	}

	/**
	 * Common registration step for every newly built object: create its descriptor, attach the
	 * parent if it has none, then store it in the right registry. It is called only for objects
	 * that were just created, never for ones found in a registry.
	 */
	private void putData( Data data, String label, URINode parentUri, Object samContext ) throws DataFactoryException
	{
		// The descriptor is created before the data is placed in a registry, so descriptor lookups
		// can already see the new URI when the registry is updated.
		DataDescriptor descriptor = createDescriptor( data, label, parentUri );
		// Each descriptor carries the caller's context object; it is stored whether or not it is
		// null.
		descriptor.setSamContext( samContext );
		
		// Without a parent URI no parent linking is attempted and the object stays a root.
		if( parentUri != null )
		{
			// Only entity and entity-property objects take a parent here; other data kinds are
			// registered without one.
			if( data instanceof EntityData )
			{
				EntityData entityData = (( EntityData )data);
				// A parent already set by the create hook or by the calling new* method is kept;
				// this step only fills in a missing one.
				if( entityData.getParent() == null )
				{
					setParent( entityData, parentUri );
				}
			}
			else if( data instanceof EntityPropertyData )
			{
				EntityPropertyData entityPropertyData = (( EntityPropertyData )data);
				if( entityPropertyData.getParent() == null )
				{
					// For properties, setParent also adds the property to the parent entity's
					// property list.
					setParent( entityPropertyData, parentUri );
				}
			}
		}

		// Status objects and plain data live in separate registries; this split is what getData
		// relies on when it checks statuses first.
		if( data instanceof Status )
		{
			statusRegistry.putData(data);
		}
		else
		{
			dataRegistry.putData(data);
		}

		// Reports a descriptor the factory could not create; the data object has already been
		// registered at this point.
		if( log.isWarnEnabled() && ( descriptor == null ) )
		{
			log.warn( "Unable to create descriptor for data with URI=" + data.getURI() );
		}
	}

	/**
	 * Retrieve the default data descriptor factory.
	 *
	 * @return The default data descriptor factory
	 */
	public DataDescriptorFactory getDataDescriptorFactory()
	{
		return dataDescriptorFactory;
	}

	/**
	 * Retrieve the URI encoder used to generate URIs for data properties
	 * instances.
	 *
	 * @return The URI encoder used to generate URIs for data properties
	 *         instances.
	 */
	public URIEncoder getURIEncoder()
	{
		return uriEncoder;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public AudioData newAudioData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		boolean       probing,
		Object        samContext
	)
	throws DataFactoryException
	{
		// These checks are assertions only; with assertions off, a blank id or name reaches the
		// create hook unchanged.
		assert node != null                          : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName ): "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )          : "The data identifier can not be 'blank'";

		// The lookup is by URI and class, so a registered object of a different class at the same
		// URI does not count as a match here.
		Data data = dataRegistry.findData( node, DataClassEnum.AUDIO );
		// Label, parent and context are used only when a new object is built; on a hit they are
		// ignored and the existing object is returned unchanged.
		if( data == null )
		{
			// A fresh writer is created per data object, and only on the creation path.
			data = createAudioData( node, id, friendlyName, writerFactory.newWriter(), probing );
			putData( data, label, parentUri, samContext );
		}

		// The cast holds for a found object because the lookup was restricted to the AUDIO class.
		return	(AudioData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public AudioOutData newAudioOutData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                          : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName ): "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )          : "The data identifier can not be 'blank'";

		// Same find-or-create rule as newAudioData: an existing AUDIO_OUT object is returned
		// without re-registering.
		Data data = dataRegistry.findData( node, DataClassEnum.AUDIO_OUT );
		if( data == null )
		{
			data = createAudioOutData(node, id, friendlyName, writerFactory.newWriter());
			putData( data, label, parentUri, samContext);
		}

		return	(AudioOutData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public VideoData newVideoData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Same find-or-create rule: an existing VIDEO object is returned as is and the arguments
		// other than node are then unused.
		Data data = dataRegistry.findData( node, DataClassEnum.VIDEO );
		if( data == null )
		{
			data = createVideoData(node, id, friendlyName, writerFactory.newWriter());
			putData( data, label, parentUri, samContext );
		}

		return	(VideoData) data;
	}

	/**
	 * Seeks the data object class associated with the provided data object class
	 * name.
	 *
	 * @param dataClassName
	 *            The name of the requested data object class
	 *
	 * @return The data object class associated with the provided data object
	 *         class name or <code>null</code> if no class is associated
	 *         with the specified name
	 */
	public Class getDataClass( String dataClassName )
	{
		// A null, empty or whitespace-only name yields null without consulting the enum.
		if( StringUtils.isNotBlank( dataClassName ) )
		{
			// Names unknown to the enum also yield null instead of an exception.
			DataClassEnum dataClassEnum = DataClassEnum.getEnum( dataClassName );
			if( dataClassEnum != null )
			{
				return dataClassEnum.getDataClass();
			}
		}

		return	null;
	}

	/**
	 * Create the root entity data object.<br/>
	 * NOTE: If the data object already exists, the currently registered
	 *       instance is returned without having created a new one.
	 * @param dataClassEnum The data class enumerator
	 * @param id The data identifier (ex: 048101)
	 * @param node The URI to be associated with this data object
	 * @param friendlyName The friendly name of this data object to display to
	 *            users
	 * @param label The label to be used in reference to this property to display to users
	 * @param parentUri The URI of the parent data object
	 * @param signalNumber
	 *            The signal port numbering starting at 1 and increasing from
	 *            upper left to lower right as would be read in English. This
	 *            property shall only be used by data objects that provide
	 *            probing for signals. Other data objects configured to get
	 *            signal port number shall be assumed to be port 1, so for these
	 *            systems this attribute will never be used.
	 * @param samContext Context of AbstractVirtualServerApplicationModule object associated with this data
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public EntityData newEntityData
	(
		URINode       node,
		DataClassEnum dataClassEnum,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		int           signalNumber,
		Object        samContext
	)
	throws DataFactoryException
	{
		// The class must be an entity type; property and status classes are created through their
		// own new* methods.
		assert node != null              : "The data URI can not be 'null'";
		assert dataClassEnum != null     : "Missing mandatory DataClassEnum argument for URI " + node;
		assert dataClassEnum.isEntityData() : "The data class is not an entity type: " + dataClassEnum.getName();

		// On a hit the object is returned immediately, so signalNumber is never applied to an
		// already registered object.
		EntityData data = (EntityData) dataRegistry.findData( node, dataClassEnum );
		if( data == null )
		{
			// Id and name are only required when something is actually created.
			assert StringUtils.isNotBlank( id )           : "The data identifier can not be 'null' or empty";
			assert StringUtils.isNotBlank( friendlyName ) : "The data friendly name can not be 'null' or empty";

			// Dispatches on the enum's numeric value. A new entity class needs its own case here,
			// otherwise it ends in the default branch and raises IllegalArgumentException.
			switch( dataClassEnum.getValue() )
			{
			// Value 1 denotes user data classes, which this factory refuses to build.
			case 1    : throw new IllegalArgumentException( "User data classes are not supported by this factory:" + dataClassEnum );
			// Audio created by this path is always non-probing; only direct calls to newAudioData
			// can request probing.
			case 10   : data = newAudioData( node, id, friendlyName, label, parentUri, false, samContext ); break;
			case 15   : data = newAudioOutData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 20   : data = newVideoData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 22   : data = newVideoFormatData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 24   : data = newVideoCalibrationData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 25   : data = newHeadCalibrationData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 30   : data = newGPIData( node, id, friendlyName, label, parentUri, samContext ); break;
			// Each X-point built here also gets a default XPointControl child, and signalNumber is
			// passed in as the output id.
			case 35   : data = newXPointData( node, id, friendlyName, label, parentUri, writerFactory, signalNumber, samContext ); break;
			// No model and no group are supplied when a card is created through this generic path.
			case 45   : data = newCardData( node, id, friendlyName, label, null, parentUri, null, samContext ); break;
			case 50   : data = newHeadData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 55   : data = newSlotData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 60   : data = newFrameData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 65   : data = newDeviceData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 66   : data = newRouterData( node, id, friendlyName, label, parentUri, samContext ); break;
			// Cluster and equipment data take no parent URI, so they are always registered as
			// roots.
			case 70   : data = newClusterData( node, id, friendlyName, label, samContext ); break;
			// Equipment also takes no label; newEquipmentData uses its friendly name as the label.
			case 75   : data = newEquipmentData( node, id, friendlyName, samContext ); break;
			case 80   : data = newCCData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 82   : data = newCCWSTPageData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 83   : data = newWSTData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 84   : data = newDTVCCData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 85   : data = newCadData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 86   : data = newDolbyVancData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 90   : data = newTimecodeData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 95   : data = newTimeData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 100  : data = newTTXData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 105  : data = newVideoAspectRatioData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 110  : data = newPortData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 120  : data = newEDIDData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 125  : data = newSelfDiagData( node, id, friendlyName, label, parentUri, samContext ); break;
			// Serial and assembly numbers start with a null value when created through this path.
			case 600  : data = newSerialNumberData( node, id, friendlyName, label, parentUri, null, samContext ); break;
			case 610  : data = newIPConfigData( node, id, friendlyName, label, parentUri, writerFactory, samContext ); break;
			case 620  : data = newPsuDiagData( node, id, friendlyName, label, parentUri, writerFactory, samContext ); break;
			case 650  : data = newAssemblyNumberData( node, id, friendlyName, label, parentUri, null, samContext ); break;
			case 1000 : data = newApplicationStateData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 2000 : data = newFrameUpdateStateData( node, id, friendlyName, label, parentUri, samContext ); break;
			case 2005 : data = newCardUpdateStateData( node, id, friendlyName, label, parentUri, samContext ); break;
			default: throw new IllegalArgumentException( "[newEntityData] - Unknown data type method factory:" + dataClassEnum );
			}
			
			// The signal number is applied after the object is registered, and only to data that
			// reports itself as probing.
			if( data.isProbingData())
			{
				(( ProbingData )data).setSignalNumber( signalNumber );
			}
		}

		return data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param model
	 *            Contains the card's model, brand and user defined name if any
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public CardData newCardData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		DeviceModel   model,
		URINode       parentUri,
		String        group,
		Object        samContext
	)
	throws DataFactoryException
	{
		// Unlike most factories, this one may replace a registered object; see the branch below.
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Looked up by URI and the CARD class only.
		Data data = dataRegistry.findData( node, DataClassEnum.CARD );
		if( data == null )
		{
			// New cards are registered twice: once through putData like all data, and once more in
			// the registry's own card list.
			data = createCardData( node, id, friendlyName, model, writerFactory.newWriter(), group );
			putData( data, label, parentUri, samContext );
			dataRegistry.putCardData((CardData)data);
		}
		else 
		if(!model.getId().equals( data.getId() ))
		{
			data = createCardData( node, id, friendlyName, model, writerFactory.newWriter(), group );
			// The old descriptor is removed first so putData can create a new one for the same
			// URI.
			DataDescriptorFactory.getInstance().removeDescriptor(node);
			putData( data, label, parentUri, samContext );
			// The replacement card is also put into the card list, so lookups by card return the
			// new instance.
			dataRegistry.putCardData((CardData)data );
		}

		return	(CardData) data;
	}

	public CardUpdateStateData newCardUpdateStateData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		// The update-state objects are built without a writer, and with a null group.
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		Data data = dataRegistry.findData( node, DataClassEnum.CARD_UPDATE_STATE );
		if( data == null )
		{
			// The create hook receives a null group for this kind.
			data = createCardUpdateStateData( node, id, friendlyName, null);
			putData( data, label, parentUri, samContext );
		}

		return	(CardUpdateStateData) data;
	}

	public FrameUpdateStateData newFrameUpdateStateData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Same rule as newCardUpdateStateData: no writer, null group, find-or-create by URI and
		// class.
		Data data = dataRegistry.findData( node, DataClassEnum.FRAME_UPDATE_STATE );
		if( data == null )
		{
			data = createFrameUpdateStateData( node, id, friendlyName, null);
			putData( data, label, parentUri, samContext );
		}

		return	(FrameUpdateStateData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public HeadData newHeadData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		// The id is not asserted here, unlike most factories in this class.
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";

		// The cast to HeadData holds because the lookup is restricted to the HEAD class.
		HeadData data = (HeadData) dataRegistry.findData( node, DataClassEnum.HEAD );
		if( data == null )
		{
			// A head must be linked to its DeviceData parent, so the parent is resolved before
			// registration rather than left to putData.
			data = createHeadData( node, id, friendlyName, writerFactory.newWriter() );

			// The create hook may already have set a parent; that parent is assumed to be a
			// DeviceData.
			DeviceData parent = ( DeviceData ) data.getParent();
			if( parent == null )
			{
				// The parent is looked up in the data registry only, by URI, and must be a
				// DeviceData for the cast to hold.
				DeviceData parentData = ( DeviceData ) dataRegistry.findData( parentUri );
				if( parentData != null )
				{
					data.setParent(parentData);
					parent = parentData;
				}
			}
			else
			{
				// A parent preset by the create hook must match the requested parent URI.
				assert parent.getURI().equals( parentUri ) : "A parent entity is already setted but is not coherent with expected current parent - the property URI=" + data.getURI();
			}

			// Because the parent is already set, putData does not run its own parent linking for
			// this head.
			putData( data, label, parentUri, samContext );

			try
			{
				// The head is added to the device's head list after registration, so the head is
				// already findable when the device is notified.
				if( parent != null )
				{
					parent.addHeadData( data );
				}
			}
			catch( DataException e )
			{
				// A refusal from the device is rethrown as a factory error, but the head stays
				// registered.
				throw new DataFactoryException( e );
			}
		}

		return	data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public SerialNumberData newSerialNumberData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		String        value,
		Object        samContext
	)
	throws DataFactoryException
	{
		// Neither the id nor the value is asserted; a null value is what the generic newEntityData
		// path passes.
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";

		// An existing object keeps its current value; the value argument only applies to a newly
		// created object.
		Data data = dataRegistry.findData( node, DataClassEnum.SERIAL_NUMBER );
		if( data == null )
		{
			data = createSerialNumberData( node, id, friendlyName, writerFactory.newWriter(), value );
			putData( data, label, parentUri, samContext );
		}

		return	(SerialNumberData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public AssemblyNumberData newAssemblyNumberData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		String        value,
		Object        samContext
	)
	throws DataFactoryException
	{
		// Same rule as newSerialNumberData: the value argument is used only when a new object is
		// created.
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";

		Data data = dataRegistry.findData( node, DataClassEnum.ASSEMBLY_NUMBER );
		if( data == null )
		{
			data = createAssemblyNumberData( node, id, friendlyName, writerFactory.newWriter(), value );
			putData( data, label, parentUri, samContext );
		}

		return	(AssemblyNumberData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public PortData newPortData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the PORT class.
		Data data = dataRegistry.findData( node, DataClassEnum.PORT );
		if( data == null )
		{
			data = createPortData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (PortData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public CommunicationData newCommunicationData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Looked up under the COM class; newEntityData has no case for this kind, so it is reached
		// only by direct calls.
		Data data = dataRegistry.findData( node, DataClassEnum.COM );
		if( data == null )
		{
			data = createCommunicationData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return	(CommunicationData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public SlotData newSlotData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the SLOT class.
		Data data = dataRegistry.findData( node, DataClassEnum.SLOT );
		if( data == null )
		{
			data = createSlotData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return	(SlotData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public GPI_LineData newGPIData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                          : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName ): "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )          : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the GPI_LINE class.
		Data data = dataRegistry.findData( node, DataClassEnum.GPI_LINE );
		if( data == null )
		{
			data = createGPIData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (GPI_LineData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public IPConfigData newIPConfigData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		WriterFactory factory,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                          : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName ): "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )          : "The data identifier can not be 'blank'";

		// The lookup uses the IP_CONFIG class.
		Data data = dataRegistry.findData( node, DataClassEnum.IP_CONFIG );
		if( data == null )
		{
			// The caller's WriterFactory is handed to the create hook as is, not a single writer,
			// and the group is null.
			data = createIPConfigData( node, id, friendlyName, factory, null );
			putData( data, label, parentUri, samContext );
		}

		return (IPConfigData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public PsuDiagData newPsuDiagData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		WriterFactory factory,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                          : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName ): "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )          : "The data identifier can not be 'blank'";

		// The lookup uses the PSU_DIAG class, and the caller's WriterFactory goes straight to the
		// create hook.
		Data data = dataRegistry.findData( node, DataClassEnum.PSU_DIAG );
		if( data == null )
		{
			data = createPsuDiagData( node, id, friendlyName, factory );
			putData( data, label, parentUri, samContext );
		}

		return (PsuDiagData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public XPointData newXPointData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		WriterFactory factory,
		int           outputId,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                          : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName ): "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )          : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the X_POINT class; a hit returns the existing X-point without
		// touching its control.
		Data data = dataRegistry.findData( node, DataClassEnum.X_POINT );
		if( data == null )
		{
			// Group is null; outputId is passed to the hook and read back below through
			// getOutputId.
			data = createXPointData( node, id, friendlyName, factory, null, outputId );
			// The parent is set before the default control is built, so the X-point already sits
			// in the tree when its child is attached.
			setParent( ( XPointData ) data, parentUri );

			try
			{
				// Every new X-point gets exactly one default control, at a URI derived from the
				// X-point's own URI with the property id "XPointControl".
				XPointData xPointData = (XPointData) data;
				// Create default control
				XPointControl control = newXPointControl( uriEncoder.encodeURIPropertyId( node, "XPointControl" ),
				                                "XPointControl", "X Point Control", "X Point Control", node, factory, null, xPointData.getOutputId(), null, null, samContext );
				// The control is created, and registered by newXPointControl, before the X-point
				// itself is put into the registry.
				xPointData.setXPointControl(control);
			}
			catch( DataException e )
			{
				// Only DataException is converted here; a DataFactoryException from
				// newXPointControl propagates unchanged.
				throw new DataFactoryException( "Unable to create default control 'XPointControl' for data with URI " + node + ": " + e.getMessage() );
			}

			// putData runs after the parent was set above, so it does not change the parent.
			putData( data, label, parentUri, samContext );
		}

		return (XPointData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public XPointControl newXPointControl
	(
		URINode                         node,
		String                          id,
		String                          friendlyName,
		String                          label,
		URINode                         parentUri,
		WriterFactory                   factory,
		String                          description,
		int                             outputId,
		Integer                         minimum,
		Integer                         maximum,
		Object                          samContext
	)
	throws DataFactoryException
	{
		assert node             != null                    : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )                : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )      : "The data friendly name can not be 'blank'";

		// The lookup uses the X_POINT class even though the object built here is an XPointControl.
		Data data = dataRegistry.findData( node, DataClassEnum.X_POINT );
		if( data == null )
		{
			// A null factory falls back to the factory's default WriterFactory.
			WriterFactory selectedFactory = factory == null ? writerFactory : factory ;
			data = createXPointControl( node, id, friendlyName, label, parentUri, selectedFactory, description, outputId,  minimum, maximum );

			XPointControl control = ( XPointControl ) data;
			// The output id is set again after creation, so it holds even if the create hook
			// ignored its outputId argument.
			control.setOutputId( outputId );

			// The parent may be plain data or a status, so both registries are searched, data
			// first.
			Data parentData = dataRegistry.findData( parentUri );
			if( parentData == null )
			{
				// Only consulted when the data registry has no entry for the parent URI.
				parentData  = statusRegistry.findData( parentUri );
			}
			// If neither registry has the parent, the control is registered without one.
			if( parentData != null )
			{
				// A parent already set by the create hook is kept and only checked against the one
				// found.
				if( control.getParent() == null )
				{
					control.setParent( parentData );
				}
				else
				{
					assert control.getParent().getURI().equals( parentData.getURI() ) : "A parent entity is already setted but is not coherent with expected current parent - the property URI=" + control.getURI();
				}
			}

			// putData can still link the parent afterwards for entity-property controls that have
			// none.
			putData( data, label, parentUri, samContext );
		}

		return (XPointControl) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public FrameData newFrameData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the FRAME class.
		Data data = dataRegistry.findData( node, DataClassEnum.FRAME );
		if( data == null )
		{
			data = createFrameData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return	(FrameData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public DeviceData newDeviceData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the DEVICE class; heads later attach to this object through
		// newHeadData.
		Data data = dataRegistry.findData( node, DataClassEnum.DEVICE );
		if( data == null )
		{
			data = createDeviceData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return	(DeviceData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public RouterData newRouterData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the ROUTER class.
		Data data = dataRegistry.findData( node, DataClassEnum.ROUTER );
		if( data == null )
		{
			data = createRouterData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return	(RouterData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public ClusterData newClusterData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Clusters are always roots: putData receives a null parent URI, so no parent linking
		// happens.
		Data data = dataRegistry.findData( node, DataClassEnum.CLUSTER );
		if( data == null )
		{
			data = createClusterData( node, id, friendlyName, writerFactory.newWriter() );
			// The null parent also means the descriptor is created under a null parent.
			putData( data, label, null, samContext );
		}

		return	(ClusterData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public EquipmentData newEquipmentData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";

		// Equipment takes no label argument.
		Data data = dataRegistry.findData( node, DataClassEnum.EQUIPMENT );
		if( data == null )
		{
			data = createEquipmentData( node, id, friendlyName, writerFactory.newWriter() );
			// The friendly name doubles as the label, and the object is registered with no parent.
			putData( data, data.getFriendlyName(), null, samContext );
		}

		return	(EquipmentData) data;
	}

	/**
	* Create the specified calibrated data object.<br/>
	* NOTE: If the data object already exist, the currently registered instance 
	*       will be returned without having created a new one.
	* @param id
	*            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public ProbingPrimitivePropertyData newProbingPrimitivePropertyData
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		DataCategories           categories,
		WriterFactory            factory,
		String                   unit,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the generic PROPERTY class.
		Data data = dataRegistry.findData( node, DataClassEnum.PROPERTY );
		if( data == null )
		{
			// A caller's factory takes precedence; without one, the default writer factory
			// supplies the writer.
			Writer writerInstance = factory == null ? writerFactory.newWriter() : factory.newWriter();
			data = createProbingPrimitivePropertyData( node, id, friendlyName, type, group, categories, writerInstance, unit );
			putData( data, label, parentUri, samContext );
		}

		return (ProbingPrimitivePropertyData) data;
	}

	/**
	* Create the specified calibrated data object.<br/>
	* NOTE: If the data object already exist, the currently registered instance 
	*       will be returned without having created a new one.
	* @param id
	*            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public PrimitiveCalibration newPrimitiveCalibration
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   unit,
		String                   format,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the generic PROPERTY class, so a registered property of that class at
		// the same URI is returned instead of a new calibration.
		Data data = dataRegistry.findData( node, DataClassEnum.PROPERTY );
		if( data == null )
		{
			// A writer is always supplied, falling back to the default writer factory when the
			// caller passes none.
			Writer writerInstance = factory == null ? writerFactory.newWriter() : factory.newWriter();
			data = createPrimitiveCalibration( node, id, friendlyName, type, group, writerInstance, unit, format );

			// Calibrations hang under plain data or statuses; the data registry is searched first,
			// then the status registry. The debouncing and threshold calibrations rely on the
			// status fallback, since their parents are statuses.
			Data parentData = dataRegistry.findData( parentUri );
			if( parentData == null )
			{
				parentData  = statusRegistry.findData( parentUri );
			}
			PrimitiveCalibration calibration = (PrimitiveCalibration) data;
			// With no parent found, the calibration is registered without a parent.
			if( parentData != null )
			{
				// A parent preset by the create hook is kept and only checked for consistency.
				if( calibration.getParent() == null )
				{
					calibration.setParent( parentData );
				}
				else
				{
					assert calibration.getParent().getURI().equals( parentData.getURI() ) : "A parent entity is already setted but is not coherent with expected current parent - the property URI=" + calibration.getURI();
				}
			}

			putData( data, label, parentUri, samContext );

			// Calibrations are registered twice: once as data through putData, and once in the
			// registry's calibration list.
			getDataRegistry().putCalibration( (PrimitiveCalibration) data );
		}

		return (PrimitiveCalibration) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public CCData newCCData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the CC class.
		Data data = dataRegistry.findData( node, DataClassEnum.CC );
		if( data == null )
		{
			data = createCCData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (CCData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public CCWSTPageData newCCWSTPageData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the CCWSTPage class.
		Data data = dataRegistry.findData( node, DataClassEnum.CCWSTPage );
		if( data == null )
		{
			data = createCCWSTPageData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (CCWSTPageData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public WSTData newWSTData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the WST class.
		Data data = dataRegistry.findData( node, DataClassEnum.WST );
		if( data == null )
		{
			data = createWSTData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (WSTData) data;
	}


	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public DTVCCData newDTVCCData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the DTVCC class.
		Data data = dataRegistry.findData( node, DataClassEnum.DTVCC );
		if( data == null )
		{
			data = createDTVCCData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (DTVCCData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public ContentAdvisoryDescriptorData newCadData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the CAD class.
		Data data = dataRegistry.findData( node, DataClassEnum.CAD );
		if( data == null )
		{
			data = createCadData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (ContentAdvisoryDescriptorData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public DolbyVancData newDolbyVancData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the DOLBY_VANC class.
		Data data = dataRegistry.findData( node, DataClassEnum.DOLBY_VANC );
		if( data == null )
		{
			data = createDolbyVancData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (DolbyVancData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public EDIDData newEDIDData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the EDID class.
		Data data = dataRegistry.findData( node, DataClassEnum.EDID );
		if( data == null )
		{
			data = createEDIDData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (EDIDData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public SelfDiagData newSelfDiagData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the SELF_DIAG class.
		Data data = dataRegistry.findData( node, DataClassEnum.SELF_DIAG );
		if( data == null )
		{
			data = createSelfDiagData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (SelfDiagData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public TimecodeData newTimecodeData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the TIMECODE class.
		Data data = dataRegistry.findData( node, DataClassEnum.TIMECODE );
		if( data == null )
		{
			data = createTimecodeData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (TimecodeData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public VideoAspectRatioData newVideoAspectRatioData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the VIDEO_ASPECT_RATIO class.
		Data data = dataRegistry.findData( node, DataClassEnum.VIDEO_ASPECT_RATIO );
		if( data == null )
		{
			data = createVideoAspectRatioData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (VideoAspectRatioData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public TimeData newTimeData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// The lookup uses the TIME class.
		Data data = dataRegistry.findData( node, DataClassEnum.TIME );
		if( data == null )
		{
			data = createTimeData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (TimeData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 *
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public TTXData newTTXData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                             : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( friendlyName )   : "The data friendly name can not be 'blank'";
		assert StringUtils.isNotBlank( id )             : "The data identifier can not be 'blank'";

		// Find-or-create by URI and the TTX class.
		Data data = dataRegistry.findData( node, DataClassEnum.TTX );
		if( data == null )
		{
			data = createTTXData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (TTXData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101) to be associated with this
	 *            data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param states
	 *            The state values and encoding format to be used for this
	 *            property
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public StatePropertyData newStatePropertyData
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		State[]                  states,
		URINode                  parentUri,
		DataCategories           categories,
		WriterFactory            factory,
		String                   group,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		// State properties always require a parent; this is asserted, unlike for most entity
		// factories.
		assert parentUri != null                       : "A property must have a parent URI";

		// Looked up by URI alone, so an object of any class at that URI is returned, and the cast
		// below assumes it is a StatePropertyData.
		Data data = dataRegistry.findData( node );
		if( data == null )
		{
			// Without a factory the property gets a null writer; there is no fallback to the
			// default writer factory here.
			Writer writerInstance   = null;
			if( factory != null )
			{
				writerInstance = factory.newWriter();
			}
			data = createStatePropertyData( node, id, friendlyName, states, categories, writerInstance, group );
			putData( data, label, parentUri, samContext );
		}

		return (StatePropertyData) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101) to be associated with this
	 *            data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param states
	 *            The state values and encoding format to be used for this
	 *            property
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public OptionData newOptionData
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		State[]                  states,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   group,
		String                   unit,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert parentUri != null                       : "A property must have a parent URI";

		// Looked up by URI alone, like newStatePropertyData; the cast assumes any object found is
		// an OptionData.
		Data data = dataRegistry.findData( node );
		if( data == null )
		{
			// A null factory leaves the option without a writer.
			Writer writerInstance   = null;
			if( factory != null )
			{
				writerInstance = factory.newWriter();
			}
			data = createOptionData( node, id, friendlyName, states, writerInstance, group, unit );
			putData( data, label, parentUri, samContext );
		}

		return (OptionData) data;
	}

	/**
	* Create the specified calibrated data object.<br/>
	* NOTE: If the data object already exist, the currently registered instance 
	*       will be returned without having created a new one.
	* @param id
	*            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public PrimitiveControl newPrimitiveControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   unit,
		Double                   defaultValue,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the generic PROPERTY class.
		Data data = dataRegistry.findData( node, DataClassEnum.PROPERTY );
		if( data == null )
		{
			// A null factory falls back to the default writer factory, so a control always has a
			// writer.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			data = createPrimitiveControl( node, id, friendlyName, type, group, selectedFactory.newWriter(), unit, defaultValue );
			putData( data, label, parentUri, samContext );
		}

		return	(PrimitiveControl)data;
	}

	/**
	* Create the specified calibrated data object.<br/>
	* NOTE: If the data object already exist, the currently registered instance 
	*       will be returned without having created a new one.
	* @param id
	*            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public HeadColorSaturationControl newHeadColorSaturationControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   unit,
		byte                     defaultValue,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under its own class, HEAD_COLOR_SATURATION_CONTROL_PROPERTY.
		Data data = dataRegistry.findData( node, DataClassEnum.HEAD_COLOR_SATURATION_CONTROL_PROPERTY );
		if( data == null )
		{
			// A null factory falls back to the default writer factory.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			data = createHeadColorSaturationControl( node, id, friendlyName, type, group, selectedFactory.newWriter(), unit, defaultValue );
			putData( data, label, parentUri, samContext );
		}

		return	(HeadColorSaturationControl)data;
	}

	/**
	* Create the specified calibrated data object.<br/>
	* NOTE: If the data object already exist, the currently registered instance
	*       will be returned without having created a new one.
	* @param id
	*            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public HeadBrightnessContrastGammaControl newHeadBrightnessContrastGammaControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   unit,
		byte                     defaultValue,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under its own class, HEAD_BRIGHTNESS_CONTRAST_GAMMA_PROPERTY.
		Data data = dataRegistry.findData( node, DataClassEnum.HEAD_BRIGHTNESS_CONTRAST_GAMMA_PROPERTY );
		if( data == null )
		{
			// A null factory falls back to the default writer factory.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			data = createHeadBrightnessContrastGammaControl( node, id, friendlyName, type, group, selectedFactory.newWriter(), unit, defaultValue );
			putData( data, label, parentUri, samContext );
		}

		return	(HeadBrightnessContrastGammaControl)data;
	}

	/**
	* Create the specified calibrated data object.<br/>
	* NOTE: If the data object already exist, the currently registered instance
	*       will be returned without having created a new one.
	* @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            Label associated with the data
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public BlackFreezeZoneControl newBlackFreezeZoneControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   unit,
		byte                     minValue,
		byte                     maxValue,
		short                    minPosition,
		short                    maxPosition,
		Point                    topLeft        ,
		Point                    bottomRight    ,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the BLACK_FREEZE_ZONE_PROPERTY class.
		Data data = dataRegistry.findData( node, DataClassEnum.BLACK_FREEZE_ZONE_PROPERTY );
		if( data == null )
		{
			// A null factory falls back to the default writer factory.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			// The value range, position range and zone corners are handed to the create hook
			// unchanged; no check on them is done here.
			data = createBlackFreezeZoneControl(
				node, id, friendlyName, type, group,
				selectedFactory.newWriter(),unit,
				minValue, maxValue,
				minPosition, maxPosition,
				topLeft, bottomRight );
			putData( data, label, parentUri, samContext );
		}

		return	(BlackFreezeZoneControl)data;
	}

	/**
	 * Create the specified calibrated data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param type
	 *            The type of data representation, hex, bit, unsigned byte, etc.
	 * @param defaultValue
	 *            The default value to set upon probing this property
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException Indicates a problem occurred during the
	 *                process of instantiating the newly requested data object.
	 */
	public AudioOutControl newAudioOutControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		PrimitivePropertyType    type,
		String                   group,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   unit,
		byte                     defaultValue,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the AUDIO_OUT class, the same class newAudioOutData uses.
		Data data = dataRegistry.findData( node, DataClassEnum.AUDIO_OUT );
		if( data == null )
		{
			// A null factory falls back to the default writer factory.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			data = createAudioOutControl( node, id, friendlyName, type, group, selectedFactory.newWriter(), unit, defaultValue );
			putData( data, label, parentUri, samContext );
		}

		return	(AudioOutControl)data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101) to be associated with this
	 *            data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param states
	 *            The state values and encoding format to be used for this
	 *            property
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public StateControl newStateControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		State[]                  states,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   group,
		Integer                  defaultValue,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the STATE_PROPERTY class.
		Data data = dataRegistry.findData( node, DataClassEnum.STATE_PROPERTY );
		if( data == null )
		{
			// A null factory falls back to the default writer factory.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			// The default value may be null, and is passed to the hook unchanged.
			data = createStateControl( node, id, friendlyName, states, selectedFactory.newWriter(), group, defaultValue );
			putData( data, label, parentUri, samContext );
		}

		return	(StateControl)data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param group
	 *            The name of the group to associate with this data object
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public StateCalibration newStateCalibration
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		State[]                  states,
		URINode                  parentUri,
		WriterFactory            factory,
		String                   group,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Looked up under the generic PROPERTY class.
		Data data = dataRegistry.findData( node, DataClassEnum.PROPERTY );
		if( data == null )
		{
			// A null factory falls back to the default writer factory.
			WriterFactory selectedFactory = factory;
			if( selectedFactory == null )
			{
				selectedFactory = writerFactory;
			}
			data = createStateCalibration( node, id, friendlyName, states, selectedFactory.newWriter(), group );
			putData( data, label, parentUri, samContext );

			// Like newPrimitiveCalibration, the new object is also added to the registry's
			// calibration list; the cast assumes the hook returns a PrimitiveCalibration.
			getDataRegistry().putCalibration( (PrimitiveCalibration) data );
		}

		return	(StateCalibration) data;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param statusStates
	 *            Array of result state codes. Values must be in the range [0,
	 *            15]
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param inverted
	 *            Indicates if status must be inverted - usefull when dealing
	 *            with <code>NORMAL CLOSE</code> binary contact switch types
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public StatusData newStatusData
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		String                   label,
		StatusState[]            statusStates,
		URINode                  parentUri,
		String                   group,
		boolean                  inverted,
		boolean                  debounce,
		Object                   samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The status URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		// Statuses must have a parent; putStatus links them to it.
		assert parentUri != null                       : "A property must have a parent URI";

		// Statuses are looked up in the status registry only, by URI, with no class filter.
		StatusData status = statusRegistry.getStatus( node );
		if( status == null )
		{
			// The inverted flag is fixed at creation; an existing status keeps its own flag.
			status = createStatusData( node, id, friendlyName, statusStates, group, inverted );
			putStatus( status, label, parentUri, samContext );

			// Debouncing calibrations are added only to a status created by this call; an existing
			// status is returned without them.
			if( debounce )
			{
				// Registration comes first, because the calibrations look up their parent status
				// by URI.
				buildDebouncingCalibrations( status, samContext );
			}
		}

		return	status;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101) to be associated with this
	 *            data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param format
	 *            The type of data represenation, hex, bit, unsigned byte, etc.
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param groupName
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param unit
	 *            The unit of measure
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public TextStatusData newTextStatusPrimitive
	(
		URINode node,
		String id,
		String friendlyName,
		PrimitivePropertyType format,
		String groupName,
		String label,
		URINode parentUri,
		String unit,
		Object samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The status URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert parentUri != null                       : "A property must have a parent URI";
		assert format != null                          : "A property type can not be 'null'";

		// Looked up in the status registry by URI only; the cast below assumes any status found is
		// a TextStatusData.
		StatusData status = statusRegistry.getStatus( node );
		if( ( status == null ) )
		{
			// The format argument becomes the hook's type parameter.
			status = createTextStatusPrimitive( node, id, friendlyName, format, groupName, unit );
			putStatus(status, label, parentUri, samContext);
		}

		return (TextStatusData) status;
	}

	/**
	 * Leaves data without a parent when parentUri is null or names no registered entity; that case
	 * is not an error.
	 */
	private void setParent( EntityData data, URINode parentUri ) throws DataFactoryException
	{
		if( parentUri == null )
		{
			return;
		}

		// Only entities can be parents here; a non-entity object at parentUri is ignored.
		EntityData entityData = dataRegistry.getEntityData( parentUri );
		if( entityData != null )
		{
			data.setParent( entityData );
		}
	}

	/**
	 * Links a property to its parent entity in both directions: the property's parent field and
	 * the entity's property list.
	 */
	private void setParent( EntityPropertyData data, URINode parentUri ) throws DataFactoryException
	{
		if( parentUri == null )
		{
			return;
		}

		// Only entities can be parents; a URI naming nothing registered leaves the property
		// without a parent.
		EntityData entityData = dataRegistry.getEntityData( parentUri );
		if( entityData != null )
		{
			try
			{
				data.setParent(entityData);
				// The duplicate check keeps one entry per property URI in the entity's list when
				// this runs more than once.
				if(entityData.getProperty(data.getURI()) == null)
				{
					entityData.addEntityPropertyData( data );
				}
			}
			catch(DataException e)
			{
				// The message of the original DataException is not carried into the factory error.
				throw new DataFactoryException("Unable to set entity property '" + data.getURI() + "' parent '" + parentUri + "'");
			}
		}
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101) to be associated with this
	 *            data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param groupName
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public TextStatusData newTextStatusState
	(
		URINode node,
		String id,
		String friendlyName,
		String label,
		State[] states,
		URINode parentUri,
		String groupName,
		Object samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The status URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert parentUri != null                       : "A property must have a parent URI";

		// Looked up by URI only; the cast assumes any status found is a TextStatusData.
		StatusData status = statusRegistry.getStatus( node );
		if( ( status == null ) )
		{
			status = createTextStatusState( node, id, friendlyName, states, groupName );
			putStatus(status, label, parentUri, samContext);
		}

		return (TextStatusData) status;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param inverted
	 *            Indicates if status must be inverted - usefull when dealing
	 *            with <code>NORMAL CLOSE</code> binary contact switch types
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public StatusData newStatusData
	(
		URINode   node,
		String    id,
		String    friendlyName,
		String    label,
		URINode   parentUri,
		boolean   inverted,
		boolean   debounce,
		Object    samContext
	)
	throws DataFactoryException
	{
		// Uses the default state set and no group.
		return newStatusData( node, id, friendlyName, label, Status.DEFAULT_STATES, parentUri, null, inverted, debounce, samContext );
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param group
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param debounce
	 *            When <code>true</code>, the debouncing calibrations will be
	 *            created for this status
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public StatusData newStatusData
	(
		URINode   node,
		String    id,
		String    friendlyName,
		String    label,
		String    stateNames,
		URINode   parentUri,
		String    group,
		boolean   inverted,
		boolean   debounce,
		Object    samContext
	)
	throws DataFactoryException
	{
		// The states are parsed from a single string before delegating; parsing happens even when
		// the status already exists.
		return newStatusData( node, id, friendlyName, label, StatusState.parseStates( stateNames ), parentUri, group, inverted, debounce, samContext );
	}

	/**
	 * Adds one integer calibration under a status and sets its range and starting value. The
	 * calibration URI is the status URI plus "." plus id; for example, status "a.b" with id
	 * "duration" gives "a.b.duration".
	 */
	private void buildDebouncingCalibration
	(
		StatusData data,
		String id,
		String friendlyName,
		String label,
		int min,
		int max,
		int value,
		String group,
		String unit,
		Object samContext
	)
	throws DataFactoryException
	{
		URINode uri = data.getURI();

		URINode calibrationUri = URITreeNode.create( uri.toString() + "." + id );

		// Created through the status registry's factory, which the constructor set to this
		// factory. The status URI is passed as parent, so newPrimitiveCalibration finds the parent
		// through its status-registry fallback.
		PrimitiveCalibration calibration = getStatusRegistry().getDataFactory()
		.newPrimitiveCalibration( calibrationUri, id, friendlyName, label, PrimitivePropertyType.INTEGER, group, data.getURI(), null, unit, null, samContext );

		// The range is set before the value, so the value at the end is applied within the 1..90,
		// 1..16 and similar bounds.
		calibration.setMin( min );
		calibration.setMax( max );

		try
		{
			// The calibration is attached to the status before its value is set.
			data.addCalibration( calibration );
		}
		catch(DataException e)
		{
			throw new DataFactoryException("Unable to add calibration with id '" + id + "' to status with URI " + uri + ": " + e.getMessage());
		}

		// The starting value is set only once the calibration belongs to the status.
		calibration.setValue( value );

		// Marked as not recalibrated after each calibration is added, so the status ends in that
		// state once the whole set is built.
		data.setRecalibrated( false );
	}

	/**
	 * The four debouncer calibrations, all in group "debouncer". The order below is the order they
	 * are added to the status.
	 */
	private void buildDebouncingCalibrations( StatusData data, Object samContext ) throws DataFactoryException
	{
		// Duration is 1 to 90 seconds, starting at 5.
		buildDebouncingCalibration( data, "duration",	"Duration",        "Duration",         1,    90,    5, "debouncer", "sec", samContext );
		// Occurrence count is 1 to 16, starting at 3, with no unit.
		buildDebouncingCalibration( data, "occurences",	"Occurences",      "Occurences",       1,    16,    3, "debouncer", "",    samContext );
		// Detection window is 1 to 1440 minutes, that is up to 24 hours, starting at 1.
		buildDebouncingCalibration( data, "window",		"Detection window","Detection window", 1,  1440,    1, "debouncer", "min", samContext );

		// Reset delay is 0 to 60 seconds, starting at 0; it is the only one of the four whose
		// range allows 0.
		buildDebouncingCalibration( data, "latch",		"Reset delay",     "Reset delay",      0,    60,    0, "debouncer", "sec", samContext );
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param groupName
	 *            The name of the group to associate with this data object. If no
	 *            value is provided, the default group will be used
	 * @param compare
	 *            The logical comparison between value and threshold
	 * @param threshold
	 *            The threshold value
	 * @param debounce
	 *            When <code>true</code>, the debouncing calibrations will be
	 *            created for this status.
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public ThresholdStatusData newThresholdStatusData
	(
		URINode node,
		String id,
		String friendlyName,
		String label,
		String groupName,
		String unit,
		Compare compare,
		int threshold,
		URINode parentUri,
		String statusPropertyURI,
		boolean debounce,
		String format,
		Object samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The status URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert parentUri != null                       : "A propertymas must have a parent URI";

		// Only a status created by this call gets the threshold calibration and, when requested,
		// the debouncers.
		StatusData status = statusRegistry.getStatus( node );
		if( status == null )
		{
			// The threshold value is given to the status and also stored in the calibration below.
			status = createThresholdStatusData( node, id, friendlyName, groupName, unit, compare, threshold, statusPropertyURI );
			putStatus( status, label, parentUri, samContext );

			try
			{
				// The threshold calibration lives at the status URI plus ".threshold"; for
				// example, status "a.b" gives "a.b.threshold".
				URINode thresholdUri = URITreeNode.create( node.toString() + "." + "threshold");
				// The format argument is passed in the calibration's format slot, with no group or
				// unit, and the status is its parent.
				PrimitiveCalibration calibration = getStatusRegistry().getDataFactory().newPrimitiveCalibration( thresholdUri, "threshold", "threshold", "threshold", PrimitivePropertyType.INTEGER, null, status.getURI(), null, null, format, samContext );
				try
				{
					status.addCalibration( calibration );
				}
				catch(DataException e)
				{
					throw new DataFactoryException("Unable to add calibration to threshold with URI " + calibration.getURI() + ": " + e.getMessage());                }

				// The calibration starts at the same threshold the status was created with.
				calibration.setValue( threshold );

				if(debounce)
				{
					// The status is marked not recalibrated before the debouncers are built.
					status.setRecalibrated( false );
					buildDebouncingCalibrations( status, samContext );
				}
			}
			catch(DataFactoryException e)
			{
				// Any factory failure while building calibrations surfaces as
				// IllegalArgumentException. The status is then already registered, and the cause's
				// message is not kept.
				throw new IllegalArgumentException( "Unable to create calibration for a threshold with URI=" + node );
			}
		}

		return	(ThresholdStatusData) status;
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param statusStates
	 *            Array of result state codes. Values must be in the range [0,
	 *            15]
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param debounce
	 *            When <code>true</code>, the debouncing calibrations will be
	 *            created for this status.
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 *
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public DetectedStatusData newDetectedStatusData
	(
		URINode node,
		String id,
		String friendlyName,
		String label,
		StatusState[] statusStates,
		URINode parentUri,
		boolean debounce,
		Object samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The status URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";
		assert parentUri != null                       : "A property must have a parent URI";

		// Looked up by URI only; the cast at the end assumes any status found is a
		// DetectedStatusData.
		StatusData status = statusRegistry.getStatus( node );
		if( status == null )
		{
			status = createDetectedStatusData( node, id, friendlyName, statusStates );
			putStatus( status, label, parentUri, samContext );

			// As with the other status factories, debouncing runs only for a status created by
			// this call.
			if( debounce )
			{
				// The status is marked not recalibrated before its debouncer calibrations are built.
				status.setRecalibrated( false );
				buildDebouncingCalibrations( status, samContext );
			}
		}

		return	(DetectedStatusData) status;
	}
	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param debounce
	 *            When <code>true</code>, the debouncing calibrations will be
	 *            created for this status
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public DetectedStatusData newDetectedStatusData
	(
		URINode node,
		String  id,
		String  friendlyName,
		String  label,
		URINode parentUri,
		boolean debounce,
		Object  samContext
	)
	throws DataFactoryException
	{
		// Uses the default state set.
		return newDetectedStatusData( node, id, friendlyName, label, Status.DEFAULT_STATES, parentUri, debounce, samContext );
	}

	/**
	 * Create the specified data object.<br/>
	 * NOTE: If the data object already exist, the currently registered instance
	 *       will be returned without having created a new one.
	 *
	 * @param node
	 *            The URI to be associated with this data object
	 * @param id
	 *            The data identifier (ex: 048101)
	 * @param friendlyName
	 *            The friendly name of this data object to display to users
	 * @param label
	 *            The label to be used in reference to this property to display
	 *            to users
	 * @param parentUri
	 *            The URI of the parent data object
	 * @param debounce
	 *            When <code>true</code>, the debouncing calibrations will be
	 *            created for this status
	 * @param samContext
	 *            Context of AbstractVirtualServerApplicationModule
	 *            object associated with this data
	 * @return The data object for the specified URI.
	 * @exception DataFactoryException
	 *                Indicates a problem occurred during the process of
	 *                instantiating the newly requested data object.
	 */
	public DetectedStatusData newDetectedStatusData
	(
		URINode node,
		String  id,
		String  friendlyName,
		String  label,
		String  stateNames,
		URINode parentUri,
		boolean debounce,
		Object  samContext
	)
	throws DataFactoryException
	{
		// The state names are parsed from a single string before delegating.
		return newDetectedStatusData( node, id, friendlyName, label, StatusState.parseStates( stateNames ), parentUri, debounce, samContext );
	}

	/**
	 * Create the application state data.<br/>
	 *
	 * @param node The URI to be associated with this data object
	 * @param id   The data identifier to be associated with this data object
	 * @param friendlyName The friendly name to display to users
	 * @param label The label of this data
	 * @param parentUri URI of the parent data object if any
	 * @param samContext Context of AbstractVirtualServerApplicationModule object associated with this data
	 *
	 * @return The created data object.
	 */
	public ApplicationStateData newApplicationStateData
	(
		URINode node,
		String  id,
		String  friendlyName,
		String  label,
		URINode parentUri,
		Object  samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data id can not be 'null' or empty";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'blank'";

		// Find-or-create by URI and the APPLICATION_STATE class.
		Data data = dataRegistry.findData( node, DataClassEnum.APPLICATION_STATE );
		if( data == null )
		{
			data = createApplicationStateData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (ApplicationStateData) data;
	}

	/**
	 * Creates the application state data.<br/>
	 * @param id Unique string identifier of this data
	 * @param node URI associated with this data
	 * @param friendlyName The friendly name of this data for display purpose
	 * @param writer Writer instance used by this data to send its state to remote endpoint
	 * @return The created application state data
	 * @exception DataFactoryException An error occurred while trying to create application state data instance
	 * @see {@link Data}
	 * @see {@link DataFactory}
	 */
	public abstract ApplicationStateData createApplicationStateData( URINode node, String id, String friendlyName, Writer writer ) throws DataFactoryException;

	/**
	 * Receives a null group from newCardUpdateStateData; no writer is involved.
	 */
	public abstract CardUpdateStateData createCardUpdateStateData( URINode node, String id, String friendlyName, String groupName ) throws DataFactoryException;

	/**
	 * Receives a null group from newFrameUpdateStateData; no writer is involved.
	 */
	public abstract FrameUpdateStateData createFrameUpdateStateData( URINode node, String id, String friendlyName, String groupName ) throws DataFactoryException;

	/**
	 * The writer passed here is never null; the caller falls back to the default factory.
	 */
	protected abstract ProbingPrimitivePropertyData createProbingPrimitivePropertyData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		DataCategories        categories,
		Writer                writer,
		String                unit
	)
	throws DataFactoryException;

	/**
	 * The writer passed here is never null; newPrimitiveCalibration falls back to the default
	 * factory.
	 */
	protected abstract PrimitiveCalibration createPrimitiveCalibration
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		Writer                writer,
		String                unit,
		String                format
	)
	throws DataFactoryException;

	protected abstract PrimitiveControl createPrimitiveControl
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		Writer                writer,
		String                unit,
		Double                defaultValue
	)
	throws DataFactoryException;

	protected abstract HeadColorSaturationControl createHeadColorSaturationControl
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		Writer                writer,
		String                unit,
		byte                  defaultValue
	)
	throws DataFactoryException;

	protected abstract HeadBrightnessContrastGammaControl createHeadBrightnessContrastGammaControl
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		Writer                writer,
		String                unit,
		byte                  defaultValue
	)
	throws DataFactoryException;

	protected abstract BlackFreezeZoneControl createBlackFreezeZoneControl
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		Writer                writer,
		String                unit,
		byte                  minValue,
		byte                  maxValue,
		short                 minPosition,
		short                 maxPosition,
		Point                 topLeft        ,
		Point                 bottomRight
	)
	throws DataFactoryException;

	protected abstract AudioOutControl createAudioOutControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		PrimitivePropertyType    type,
		String                   group,
		Writer                   writer,
		String                   unit,
		byte                     defaultValue
	)
	throws DataFactoryException;

	/**
	 * The caller registers the returned status and, when asked, adds debouncers; the hook only
	 * builds the object.
	 */
	protected abstract StatusData createStatusData(URINode node, String id, String friendlyName, StatusState[] statusStates, String groupName, boolean inverted)
	throws DataFactoryException;

	public abstract TextStatusData createTextStatusState
	(
		URINode  node,
		String   id,
		String   friendlyName,
		State[]  states,
		String   group
	)
	throws DataFactoryException;

	public abstract TextStatusData createTextStatusPrimitive
	(
		URINode               node,
		String                id,
		String                friendlyName,
		PrimitivePropertyType type,
		String                group,
		String                unit
	)
	throws DataFactoryException;

	/**
	 * The writer may be null when the caller passed no WriterFactory.
	 */
	public abstract StatePropertyData createStatePropertyData
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		State[]                  states,
		DataCategories           categories,
		Writer                   writer,
		String                   group
	)
	throws DataFactoryException;

	/**
	 * The writer may be null when the caller passed no WriterFactory.
	 */
	public abstract OptionData createOptionData
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		State[]                  states,
		Writer                   writer,
		String                   group,
		String                   unit
	)
	throws DataFactoryException;

	/**
	 * The returned object is cast to StateControl by newStateControl, so implementations must
	 * return one.
	 */
	public abstract StatePropertyData createStateControl
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		State[]                  states,
		Writer                   writer,
		String                   group,
		Integer                  defaultValue
	)
	throws DataFactoryException;

	/**
	 * The returned object is also cast to PrimitiveCalibration by newStateCalibration, so
	 * implementations must satisfy both types.
	 */
	public abstract StateCalibration createStateCalibration
	(
		URINode                  node,
		String                   id,
		String                   friendlyName,
		State[]                  states,
		Writer                   writer,
		String                   group
	)
	throws DataFactoryException;

	protected abstract ThresholdStatusData createThresholdStatusData
	(
		URINode              node,
		String               id,
		String               friendlyName,
		String               group,
		String               unit,
		Compare              compare,
		int                  threshold,
		String               statusPropertyURI
	)
	throws DataFactoryException;

	protected abstract DetectedStatusData createDetectedStatusData
	(
		URINode              node,
		String               id,
		String               friendlyName,
		StatusState[]        states
	)
	throws DataFactoryException;

	protected abstract AudioData createAudioData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer,
		boolean               probe
	)
	throws DataFactoryException;

	protected abstract AudioOutData createAudioOutData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract VideoData createVideoData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	/**
	 * Called both for new cards and for replacements when the model id changes; the model is null
	 * on the generic newEntityData path.
	 */
	protected abstract CardData createCardData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		DeviceModel           model,
		Writer                writer,
		String                group
	)
	throws DataFactoryException;

	/**
	 * newHeadData treats any parent set here as a DeviceData that must match the requested parent
	 * URI.
	 */
	protected abstract HeadData createHeadData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract SerialNumberData createSerialNumberData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer,
		String                value
	)
	throws DataFactoryException;

	protected abstract AssemblyNumberData createAssemblyNumberData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer,
		String                value
	)
	throws DataFactoryException;

	protected abstract PortData createPortData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract CommunicationData createCommunicationData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract SlotData createSlotData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract GPI_LineData createGPIData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	/**
	 * Receives the WriterFactory itself, not a writer, and a null group; the outputId must be
	 * readable back through getOutputId.
	 */
	protected abstract XPointData createXPointData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		WriterFactory         factory,
		String                group,
		int                   outputId
	)
	throws DataFactoryException;

	/**
	 * Receives the caller's WriterFactory itself, and a null group.
	 */
	protected abstract IPConfigData createIPConfigData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		WriterFactory         factory,
		String                group
	)
	throws DataFactoryException;

	/**
	 * Receives the caller's WriterFactory itself.
	 */
	protected abstract PsuDiagData createPsuDiagData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		WriterFactory         factory
	)
	throws DataFactoryException;

	/**
	 * The factory is never null; newXPointControl falls back to the default one. The output id is
	 * set again on the returned control afterwards.
	 */
	protected abstract XPointControl createXPointControl
	(
		URINode               node,
		String                id,
		String                friendlyName,
		String                label,
		URINode               parentUri,
		WriterFactory         factory,
		String                group,
		int                   outputId,
		Integer               minimum,
		Integer               maximum
	)
	throws DataFactoryException;

	protected abstract FrameData createFrameData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract DeviceData createDeviceData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract RouterData createRouterData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract ClusterData createClusterData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract EquipmentData createEquipmentData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract CCData createCCData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract CCWSTPageData createCCWSTPageData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract WSTData createWSTData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract DTVCCData createDTVCCData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract ContentAdvisoryDescriptorData createCadData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract DolbyVancData createDolbyVancData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract EDIDData createEDIDData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract SelfDiagData createSelfDiagData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract TimecodeData createTimecodeData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract VideoAspectRatioData createVideoAspectRatioData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract TimeData createTimeData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	protected abstract TTXData createTTXData
	(
		URINode               node,
		String                id,
		String                friendlyName,
		Writer                writer
	)
	throws DataFactoryException;

	/**
	 * Create a data of the class with the specified name.<br/>
	 * NOTE: Only entity data classes are handled; user data classes and
	 *       unknown class names are rejected with an
	 *       {@link IllegalArgumentException}.
	 * @param dataClassName Name of data class
	 * @param node {@link URINode} associated with this data
	 * @param id Unique string identifier of this data
	 * @param friendlyName The friendly name of this data for display purpose
	 * @param label User label for this data
	 * @param parentUri URI of parent data for this data object
	 * @param groupName Name of group to associate with this data object
	 * @param samContext Context of AbstractVirtualServerApplicationModule object associated with this data
	 * @return The created data of specified class name
	 * @exception DataFactoryException An error occurred while trying to create
	 *                data with specified class name.
	 */
	public Data newData
	(
		URINode                node,
		String                 dataClassName,
		String                 id,
		String                 friendlyName,
		String                 label,
		URINode                parentUri,
		String                 groupName,
		Object                 samContext
	)
	throws DataFactoryException
	{
		// The group name is not used on this path; newEntityData creates entities without it.
		assert dataClassName != null                   : "The data class can not be 'null'";
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'null' or empty. URI=" + node;
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'null' or empty. URI=" + node;

		// Unknown names are rejected with IllegalArgumentException rather than a null return.
		DataClassEnum dataClassEnum = DataClassEnum.getEnum( dataClassName );
		if( dataClassEnum == null )
		{
			throw new IllegalArgumentException( "[newAcquiredData] - Invalid data class name: " + dataClassName );
		}

		// The generic path always passes signal number 0, so probing entities created here get
		// signal number 0.
		return newEntityData( node, dataClassEnum, id, friendlyName, label, parentUri, 0, samContext );
	}

	/**
	 * Returns the data registry associated with this factory
	 * @return The data registry associated with this factory
	 * @see {@link DataRegistry}
	 */
	public DataRegistry getDataRegistry()
	{
		return dataRegistry;
	}

	/**
	 * Returns the status registry associated with this factory
	 * @return The status registry associated with this factory
	 * @see {@link StatusRegistry}
	 */
	public StatusRegistry getStatusRegistry()
	{
		return statusRegistry;
	}

	/**
	 * Returns the {@link WriterFactory} associated with this factory. There is
	 * always at least one writer factory associated with each data factory.
	 *
	 * @return Returns the {@link WriterFactory} associated with this factory
	 */
	public WriterFactory getWriterFactory()
	{
		return writerFactory;
	}

	public VideoFormatData newVideoFormatData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'null' or empty";

		// Find-or-create by URI and the VIDEO_FORMAT class.
		Data data = dataRegistry.findData( node, DataClassEnum.VIDEO_FORMAT );
		if( data == null )
		{
			data = createVideoFormatData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (VideoFormatData) data;
	}

	public VideoCalibrationData newVideoCalibrationData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'null' or empty";

		// Find-or-create by URI and the VIDEO_CALIBRATION class.
		Data data = dataRegistry.findData( node, DataClassEnum.VIDEO_CALIBRATION );
		if( data == null )
		{
			data = createVideoCalibrationData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (VideoCalibrationData) data;
	}

	public HeadCalibrationData newHeadCalibrationData
	(
		URINode       node,
		String        id,
		String        friendlyName,
		String        label,
		URINode       parentUri,
		Object        samContext
	)
	throws DataFactoryException
	{
		assert node != null                            : "The data URI can not be 'null'";
		assert StringUtils.isNotBlank( id )            : "The data identifier can not be 'blank'";
		assert StringUtils.isNotBlank( friendlyName )  : "The data friendly name can not be 'null' or empty";

		// Find-or-create by URI and the HEAD_CALIBRATION class.
		Data data = dataRegistry.findData( node, DataClassEnum.HEAD_CALIBRATION );
		if( data == null )
		{
			data = createHeadCalibrationData( node, id, friendlyName, writerFactory.newWriter() );
			putData( data, label, parentUri, samContext );
		}

		return (HeadCalibrationData) data;
	}

	protected abstract VideoFormatData createVideoFormatData
	(
		URINode        node,
		String         id,
		String         friendlyName,
		Writer         writer
	)
	throws DataFactoryException;

	protected abstract VideoCalibrationData createVideoCalibrationData
	(
		URINode        node,
		String         id,
		String         friendlyName,
		Writer         writer
	)
	throws DataFactoryException;

	protected abstract HeadCalibrationData createHeadCalibrationData
	(
		URINode        node,
		String         id,
		String         friendlyName,
		Writer         writer
	)
	throws DataFactoryException;
}
