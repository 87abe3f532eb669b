package com.briberia.medit.persistence.dao.plugs.roomset;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.roomset.HeadRotation;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.util.MEditDimension;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.XmlParserException;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.room.RoomBeanXmlConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

/**
 * This class represents a room 
 */
public class RoomZoneImpl implements RoomZone
{
	static Logger logger = Logger.getLogger (RoomZoneImpl.class);
	private static RoomBeanXmlConverter roomXmlConverter = new RoomBeanXmlConverter ();
	
	private RoomBean roomBean;
	
	/** zones of this room, keyed by zone uuid */
	private Map<String, FullscreenZoneBean> fullScreenZones;
	
	/** false when the stored zones could not be loaded into the zone map */
	private boolean zonesLoaded = true;
	
	public RoomZoneImpl (String roomFriendlyName, RoomBean roomBean)
	{
		this (roomBean);
		this.roomBean.setFriendlyName (roomFriendlyName);
	} // end constructor

	/**
	 * Loads the zones stored for this room, keyed by UUID, so that save can tell which stored
	 * zones were removed.
	 */
	public RoomZoneImpl (RoomBean roomBean) 
	{
		this.roomBean = roomBean;
		fullScreenZones = new HashMap<String, FullscreenZoneBean>();
		for (FullscreenZoneBean z : getZonesInDb ())
		{
			fullScreenZones.put (z.getUUID (), z);
		} // end foreach
		
		// update heads in roombean with frame name
		FederationManager.getInstance ().updateHeadsWithFrameName (this.roomBean);
	} // end constructor
	
	/**
	 * Associate this room to xml
	 * @param roomFriendlyName
	 * @param xml
	 * @throws PersisterException
	 */
	public void initialize (final String roomFriendlyName, final String xml) throws PersisterException
	{
		try
		{
			this.roomBean = (RoomBean) roomXmlConverter.parse (xml);
			this.roomBean.setFriendlyName (roomFriendlyName);
		} // end try
		catch (final ClassCastException e)
		{
			throw new PersisterException ("unable to create room instance e=" + e);
		} // end catch
		catch (final XmlParserException e)
		{
			throw new PersisterException ("unable to create room instance e=" + e);
		} // end catch
	} // end method
	
	/**
	 * Saves the room and its zones, deleting stored zones no longer in this room
	 * @param copy
	 * @throws PersisterException
	 */
	public void save (final boolean copy) throws PersisterException
	{
	    // DAO and DAO manager failures are logged and rethrown as PersisterException; the room may
	    // already be written while its zones are not.
	    try
	    {
			final BeanDAO beanDao = DAOManager.getFactory ().getBeanDAO (BeanClassEnum.ROOM);
			RoomBean oldRoomBean = null;
			// is new ?
			try 
			{
				// The stored copy is read before the save so that head ids can be compared
				// afterwards; a missing room means a new one.
				oldRoomBean = (RoomBean) beanDao.retrieve (roomBean.getUUID (), false);
			} // end try
			catch (NotFoundException e)
			{
			    // new bean
			} // end catch

			// Save room to DAO
	        FederationManager.getInstance ().saveBean (roomBean);
			
	        // update all layouts according to room move (updating head id)
			if (oldRoomBean != null)
			{
				// Layouts keep head ids, so when a saved head has a new id for the same logical
				// id, each layout referring to the old id is rewritten.
				updateLayoutHeadIds (oldRoomBean, roomBean);
			} // end if

			// Every stored zone of this room whose UUID is no longer in the in-memory map is
			// deleted, provided the stored zones were loaded into the map.
			final List<String> uuiSinDb = getZonesUUIDInDb ();
			final List<String> zoneUUIDToDelete = new ArrayList<String> ();
			for (String zoneUUID : uuiSinDb)
			{
				if (getZonesMap ().get (zoneUUID) == null)
				{
					zoneUUIDToDelete.add (zoneUUID);
				} // end if
			} // end foreach
			
			if (zoneUUIDToDelete != null && zonesLoaded)
			{
				final BeanDAO zoneDao = DAOManager.getFactory ().getBeanDAO (BeanClassEnum.FULLSCREEN_ZONE);
				// now delete zones
				for (String zoneUUID : zoneUUIDToDelete)
				{
					try
					{
						final FullscreenZoneBean fz = (FullscreenZoneBean) zoneDao.retrieve (zoneUUID, false);
						FederationManager.getInstance ().deleteBean (fz);
					} // end try
					catch (NotFoundException e)
					{
					    // do nothing
					} // end catch
				} // end foreach
			} // end if
			
			final List<FullscreenZoneBean> zones = (List<FullscreenZoneBean>) getZones ();
			if (zones != null)
			{
				for (FullscreenZoneBean z : zones)
				{
					// For a copy, each zone is cloned and given a new UUID so that the source
					// room's zones stay intact.
					if (copy)
					{
						// its a clone for copy request
						z = (FullscreenZoneBean) SerializationUtils.clone (z);
						DAOUtils.initializeUUID (z);
					} // end if
					
					// Zones are always re-pointed at this room's UUID, which also serves as their
					// storage path.
					z.setRoomUUID (roomBean.getUUID ());
					z.setPath (roomBean.getUUID ());
					FederationManager.getInstance ().saveBean (z);
				} // end foreach
			} // end if
	    } // end try
	    catch (final DAOException e)
	    {
	    	logger.error ("DAOException - roomUUID=" + roomBean.getUUID () + " ex=" + e);
	    	throw new PersisterException ("unable to save room roomUUID=" + roomBean.getUUID () + " e=" + e);
	    } // end catch
	    catch (final DAOManagerException e)
	    {
	    	logger.error ("DAOManagerException - roomUUID=" + roomBean.getUUID () + " ex=" + e);
	    	throw new PersisterException ("unable to save room roomUUID=" + roomBean.getUUID () + " e=" + e);
	    } // end catch
	} // end method
	    
	public void rename (final String roomFriendlyName)
	{
		roomBean.setFriendlyName (roomFriendlyName);
	} // end method

	public void addHead (final MEditHead head)
	{
		final HeadBean headBean = new HeadBean ();
		roomBean.addHead (headBean);
		
		headBean.setFriendlyName (head.getName ());
		
        // first we pick width and height in MM
        final double wm = head.getWidth ().getFormattedValue (DimensionFormatType.MM);
        final double hm = head.getHeight ().getFormattedValue (DimensionFormatType.MM);
		
		headBean.setDimension (new RealCoordinates ((int) Math.round (wm), (int) Math.round (hm)));
		headBean.setPosition (head.getPosition ());
		headBean.setRotation (head.getRotation ().getName ());
		headBean.setResolutionSettingsUuid (head.getResolutionSettingsUUID ().getUUID ());
		headBean.setSlotNumber (head.getHeadInfo ().getSlotNumber ());
		headBean.setHeadNumber (head.getHeadInfo ().getHeadNumber ());
        headBean.setLogicalID (head.getLogicalID ());
        headBean.setFrameName (head.getHeadInfo ().getFrameName ());
        headBean.setAllowDashboard (head.isAllowDashboard ());
		headBean.setAutomaticResolutionDetection (head.isAutomaticResolutionDetection ());
		headBean.setSdiRes (head.getSdiRes ().getName ());
		headBean.setSdiDisplayMode (head.getSdiDisplayMode ().getName ());
	} // end method
	
	public void addZone (final FullscreenZoneBean fullScreenZone)
	{
		// Zone UUIDs must be unique in this room; adding one that is already present throws.
		assert (fullScreenZones != null);
		assert (fullScreenZone != null);
		assert (fullScreenZone.getFriendlyName () != null);
		assert (fullScreenZone.getUUID () != null);

		if (fullScreenZones.containsKey (fullScreenZone.getUUID ()))
		{
			// should not appen really
			throw new RuntimeException ("not suppose to happen");
		}
		
		fullScreenZones.put (fullScreenZone.getUUID (), fullScreenZone);
	} // end method

	/**
	 * Clears only the in-memory map; stored zones are deleted by the next save.
	 */
	public void removeZones () 
	{
		fullScreenZones.clear ();
	} // end method
	
	public void removeHeads ()
	{
		roomBean.removeHeads ();
	} // end method
	
	/**
	 * Returns null, not an empty list, when the room has no heads.
	 */
	public List getHeads () 
	{
		List heads = null;
		final List beanHeads = roomBean.getHeads ();
		if (beanHeads != null && beanHeads.size () > 0)
		{
			heads = new ArrayList (beanHeads.size ());
			
			MEditDimension width = null;
			MEditDimension height = null;
			for (final Iterator it = beanHeads.iterator (); it.hasNext ();)
			{
				final HeadBean b = (HeadBean) it.next ();
				final MEditHead headInstance = new MEditHead ();
				headInstance.setName (b.getFriendlyName ());
				final double w = b.getDimension ().getX ();
				final double h = b.getDimension ().getY ();
				width = new MEditDimension (w, DimensionFormatType.MM);
				height = new MEditDimension (h, DimensionFormatType.MM);
				headInstance.setWidth (width);
				headInstance.setHeight (height);
				// The diagonal is worked out from millimetre sizes and then shown in inches.
				MEditDimension diag = MEditDimension.diagonal (width, height);
				diag.setCurrentFormat (DimensionFormatType.INCH);
				headInstance.setDiagonal (diag);
				headInstance.setAspectRatio (MEditDimension.getAspectRatio (width, height));
				headInstance.setPosition (b.getPosition ());
				headInstance.setRotation (HeadRotation.getEnum (b.getRotation ()));
				headInstance.setResolutionSettingsUUID (new ResolutionSettingsUUID (b.getResolutionSettingsUuid ()));
				final HeadInfo headInfo = new HeadInfo (b.getSlotNumber (), b.getHeadNumber ());
				headInfo.setFrameName (b.getFrameName ());
				headInstance.setHeadInfo (headInfo);
                headInstance.setLogicalID (b.getLogicalID ());
				headInstance.setAllowDashboard (b.isAllowDashboard ());
				headInstance.setAutomaticResolutionDetection (b.isAutomaticResolutionDetection ());
				headInstance.setSdiRes (HeadBean.SdiResolution.getSdiResolution (b.getSdiRes ()));
				headInstance.setSdiDisplayMode (HeadBean.SdiDisplayMode.getSdiDisplayMode (b.getSdiDisplayMode ()));
				heads.add (headInstance);
			} // end foreach
		} // end if
		
		return heads;
	} // end method
	
	public List<FullscreenZoneBean> getZones ()
	{
		// Returns a new list, so callers changing it leave the zone map as it is.
		return new ArrayList<FullscreenZoneBean> (fullScreenZones.values ());
	} // end method
	
	/**
	 * Returns the live map; changes made through it affect what save keeps or deletes.
	 */
	public Map getZonesMap ()
	{
		return fullScreenZones;
	}
	
	/**
	 * Returns layouts of this room
	 * @return layouts of this room
	 */
	public List getLayouts ()
	{
		List layouts = new ArrayList ();
		try 
		{
			final BeanDAO beanDAO = DAOManager.getFactory ().getBeanDAO (BeanClassEnum.LAYOUT);
			layouts = beanDAO.getBeans (new BeanMatcher ()
			{
				public boolean accept (final Bean bean_)
				{
					final MultiHeadLayoutBean l = (MultiHeadLayoutBean) bean_;
					// Only layouts with a version of zero or more that belong to this room are
					// returned.
					if (l.getVersion () >= 0L && l.getRoomUUID ().equals (roomBean.getUUID ()))
					{
						return true;
					} // end if
					
					return false;
				} // end method
			});
		} // end try
		catch (final DAOException e)
		{
			logger.error ("unable to execute XPath query e=" + e);
		} // end catch
		catch (final DAOManagerException e)
		{
			logger.error ("unable to retrieve bean instance e=" + e);
		} // end catch
		
		return layouts;
	} // end method
	
	/**
	 * Returns the id of the first head at the given slot and head number, or null when none
	 * matches.
	 */
	public Integer getHeadID (final int slotNumber, final int headNumber)
	{
		Integer headID = null;
		final List heads = roomBean.getHeads ();
		for (int i = 0; i < heads.size (); i++)
		{
			final HeadBean h = (HeadBean) heads.get (i);
			if (h.getSlotNumber () == slotNumber && h.getHeadNumber () == headNumber)
			{
				headID = h.getHeadID ();
				break;
			} // end if
		} // end for
		return headID;
	} // end method
	
	public String getName () 
	{
		return roomBean.getFriendlyName ();
	} // end method
	
	public String getXml ()
	{
		return roomXmlConverter.toXmlString (roomBean);
	} // end method

	/**
	 * Returns room bean attach to this instance
	 * @return room bean attach to this instance
	 */
	public RoomBean getRoomBean ()
	{
		return roomBean;
	} // end method
	
	public Bean getBean ()
	{
		return getRoomBean ();
	} // end method

	@Override
	public boolean equals (final Object o)
	{
		boolean equals = false;
		// Rooms are equal when their room beans are; with no room bean, object identity is used.
		if (roomBean != null && o instanceof RoomZoneImpl)
		{
			equals = this.roomBean.equals (((RoomZoneImpl) o).roomBean);	
		} // end if
		else
		{
			equals = super.equals (o);
		} // end else
		
		return equals;
	} // end method
	
	/**
	 * Returns set of zone bean which use this room
	 * @return set of zone bean which use this room
	 */
	private List<FullscreenZoneBean> getZonesInDb ()
	{
		final List<String> zoneUUIDs = getZonesUUIDInDb ();
		final List<FullscreenZoneBean> arrayList = new ArrayList<FullscreenZoneBean> ();
		
		try
		{
			BeanDAO beanDAO = DAOManager.getFactory ().getBeanDAO (BeanClassEnum.FULLSCREEN_ZONE);
			for (String uuid : zoneUUIDs)
			{
				try
				{
					arrayList.add ((FullscreenZoneBean) beanDAO.retrieve (uuid, false));
				} // end try
				catch (final NotFoundException e)
				{
					logger.error ("Zone with uuid : " + uuid + " was not found.", e);
				} // end catch
			} // end foreach
		} // end try
		catch (final DAOException e1)
		{
			logger.error ("unable to execute XPath query e=" + e1);
			zonesLoaded = false;
		} // end catch
		catch (final DAOManagerException e)
		{
			logger.error ("unable to retrieve bean instance e=" + e);
			zonesLoaded = false;
		} // end catch
		return arrayList;
	} // end method
	
	/**
	 * Returns set of zone uuid which use this room
	 * @return set of zone uuid which use this room
	 */
	private List<String> getZonesUUIDInDb ()
	{
		final List<String> arrayList = new ArrayList<String> ();
		try
		{
			final BeanDAO beanDAO = DAOManager.getFactory ().getBeanDAO (BeanClassEnum.FULLSCREEN_ZONE);
			// Matches zones whose room UUID equals this room's UUID.
			final String[] result = beanDAO.getUUIDofBeans (new BeanMatcher ()
			{
				public boolean accept (final Bean b_)
				{
					final FullscreenZoneBean fullscreenZoneBean = (FullscreenZoneBean) b_;
					if (fullscreenZoneBean.getRoomUUID ().equals (roomBean.getUUID ()))
					{
						return true;
					} // end if
					
					return false;
				} // end method
			});
			
			for (String uuid : result)
			{
				arrayList.add (uuid);
			} // end foreach
		} // end try
		catch (final DAOException e)
		{
			logger.error ("unable to execute XPath query e=" + e);
			zonesLoaded = false;
		} // end catch
		catch (final DAOManagerException e)
		{
			logger.error ("unable to retrieve bean instance e=" + e);
			zonesLoaded = false;
		} // end catch
		return arrayList;
	} // end method
	
	/**
	 * Rewrites head ids in the room's layouts when heads got new ids
	 */
	private void updateLayoutHeadIds (final RoomBean origBean_, final RoomBean movedBean_)
	{
        // The mapping holds only heads whose id changed, so an empty map means no layout needs
        // writing.
        final Map mapping = calculateMatch (origBean_, movedBean_);
		if (mapping.size () > 0)
		{
            List layouts = DAOUtils.getLayoutBeans (movedBean_.getUUID ());
			for (int i = 0; i < layouts.size (); i++)
			{
				final MultiHeadLayoutBean l = (MultiHeadLayoutBean) layouts.get (i);
				try
                {
					boolean dirty = false;
                    final List singleHeads = l.getSingleHeadLayouts ();
                    for (int ii = 0; ii < singleHeads.size (); ii++)
                    {
                        final SingleHeadLayout h = (SingleHeadLayout) singleHeads.get (ii);
                        final Integer newID = (Integer) mapping.get (new Integer (h.getHeadId ()));
                        if (newID != null)
                        {
                            dirty = true;
                            h.setHeadId (newID.intValue ());
                        } // end if
                    } // end for
                    // Layouts are written only when at least one head id in them changed.
                    if (dirty)
                    {
                        logger.info ("updating layout (uuid=" + l.getUUID () + ")");                        
                        DAOUtils.writeBean (l);
                    } // end if
                } // end try
                catch (PersisterException e)
                {
					logger.warn ("unable to update layout (layoutuuid=" + l.getUUID ());
                } // end catch
			} // end for
		} // end if
	} // end method
	
	/**
	 * Maps old head ids to new head ids for heads matched by logical id
	 */
    private Map calculateMatch (final RoomBean a, final RoomBean b)
    {
        final HashMap result = new HashMap ();
        final List lA = a.getHeads ();
        for (int i = 0; i < lA.size (); i++)
        {
            final HeadBean ha = (HeadBean) lA.get (i);
            // Heads are matched by logical id; heads found in only one room are left out of the
            // mapping.
            final HeadBean hb = b.getHead2 (ha.getLogicalID ());
            if (hb != null)
            {
                if (!ha.getHeadID ().equals (hb.getHeadID ()))
                {
                    result.put (ha.getHeadID (), hb.getHeadID ());
                } // end if
            } // end if
        } // end for
        return result;
    } // end method    
} // end class
