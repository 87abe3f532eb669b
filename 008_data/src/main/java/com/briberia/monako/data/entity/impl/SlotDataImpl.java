package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Card;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.Slot;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.entity.SlotData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot data of an enclosure. A slot is always enabled when created.
 */
public final class SlotDataImpl extends AbstractProbingData implements SlotData
{


	/** the index inside the list of cards in the enclosure */
	private int cardIndex;
	/** the card inserted into the slot */
	private CardData cardData;
	/** the card device model */
	private DeviceModel deviceModel = DeviceModel.UNDEFINED;
	/** the list of supported card models for this slot */
	private List supportedDeviceModels = new ArrayList();
	/** the slot number */
	private int number;

    /** The hardId is retrieved when the slot address is retrieved. */
    private Integer hardId;
    
    /** The logical slot id. The logicalId is retrieved when the slot address is retrieved. */
    private Integer logicalId;

    /** if this slot does not physically exists in the enclosure */
    private boolean virtual;

	/**
	 * Create a slot instance
	 * @param uri the unique URINode of the instance
	 * @param id the unique String id of the instance
	 * @param name the human readable name of the data
	 * @param writer the writer
	 * @param registry the registry
	 */
    public SlotDataImpl(URINode uri, String id, String name, Writer writer, DataRegistry registry)
	{
        // A slot is enabled and flagged as changed as soon as it is created.
        super(uri, DataClassEnum.SLOT, id, name, Slot.NORMALIZED_PROPS, writer, registry, null);
		// always enabled
		super.enable();
        setChanged();
	}

    /**
     * A shortcut to retrieve the card id. For retrieving the entire card information use the
     * getCard method
     * @return cardId
     */
    public String getCardId()
    {
        if (cardData != null)
        {
            return cardData.getId();
        }
        else
        {
            return null;
        }
    }

    /**
     * @see com.briberia.monako.data.Slot#getSlotId()
     */
    public String getSlotId()
    {
        return getId();
    }

    /**
     * @see com.briberia.monako.data.Slot#getMajorVersion()
     */
    public int getMajorVersion()
    {
        // Relies on the device model's version, which an empty slot takes from
        // DeviceModel.UNDEFINED.
        return getDeviceModel().getVersion().getMajor();
    }

    /**
     * @see com.briberia.monako.data.Slot#getMinorVersion()
     */
    public int getMinorVersion()
    {
        return getDeviceModel().getVersion().getMinor();
    }

    /**
     * Returns the index of this slot in the enclosure slot sequence
     * @see com.briberia.monako.data.Slot#getCardIndex()
     * @return cardIndex
     */
    public int getCardIndex()
    {
        return cardIndex;
    }

	/**
	   * Sets the index of this slot in the enclosure slots sequence
	   * @param i the index
	   */
	  public void setCardIndex(int i)
	  {
          if (cardIndex!=i)
          {
              cardIndex = i;
              setChanged();
          }
	  }

    /** Returns the versionned name of the card
    * @return String the name
    * this function will return an UNDEF name for empty slots
    */
    public String getVersionnedName()
    {
        return getDeviceModel().toString();
    }


    /**
   * @see com.briberia.monako.data.Slot#isCardPresent()
   * @return isCardPresent
   */
    public boolean isCardPresent()
    {
        if (cardData == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
	
    public DeviceModel getDeviceModel()
    {
        return deviceModel;
    }	
	
	public void setDeviceModel(DeviceModel deviceModel)
	{
        assert (deviceModel!=null) : "setDeviceModel - The deviceModel parameter can not be null";
        // The assert only catches a null during testing; with assertions off, a null argument
        // throws NullPointerException from equals.
        if (!this.deviceModel.equals(deviceModel))
        {
            this.deviceModel = deviceModel;
            setChanged();
        }
	}
	
	public void setSupportedCardDeviceModels(List deviceModelList)
	{
		// The list is stored as given, not copied, so later changes made by the caller show
		// through here.
		this.supportedDeviceModels = deviceModelList;
	}
	
	public List getSupportedCardDeviceModels()
	{
		return this.supportedDeviceModels;
	}
	
	public boolean supportCardModel(DeviceModel deviceModel)
	{
		boolean res = false;
		// A null list means no model is supported.
		if ((supportedDeviceModels != null) && supportedDeviceModels.contains(deviceModel))
		{
			res = true;
		}
		return res;
	}	

	/**
	 * The slot number
	 */
	public int getNumber()
	{
		return this.number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}
	
	/**
	 * Return the card data associated with this slot
	 * @see com.briberia.monako.data.Slot#getCard()
	 * @return CardData the card data, or null if there is no card in the slot
	 */
	public Card getCard()
	{
		return cardData;
	}

    /**
	 * 
	 * @param cardData the CardImpl
	 */ 
	public void setCardData(CardData cardData)
	{
		this.cardData = cardData;
        // each time this method is called update, no matter what!
        setChanged();
        // when there is no card in the slot reset the device model to UNDEFINED
        if (!isCardPresent())
        {
            // The model is reset without flagging another change, since the change was already
            // flagged above.
            deviceModel = DeviceModel.UNDEFINED;
        }
	}

    public void setHardSlotId( Integer hardSlotId)
    {
        setHardId(hardSlotId);
    }


    public void setHardSlotId( String slotId)
    {
        // Throws NumberFormatException when the string is not a decimal integer.
        setHardId( new Integer (slotId));
    }

    
    /**
     * Returns the hard slot id of this slot
     */
    public Integer getHardSlotId()
    {
        return getHardId();
    }
    
    /**
     * @see com.briberia.monako.data.entity.SlotData#getHardId()
     */
	public Integer getHardId()
    {
        return hardId;
    }

    /**
     * @see com.briberia.monako.data.entity.SlotData#setHardId(java.lang.Integer)
     */
	public void setHardId(Integer hardSlotId)
    {
        // No change is flagged, unlike cardIndex and deviceModel.
        this.hardId = (hardSlotId);
    }

	public void setLogicalId(Integer logicalSlotId) 
    {
        this.logicalId = logicalSlotId;    
    }

	public Integer getLogicalId() 
    {
		return logicalId;
	}

    public boolean isVirtual()
    {
        return this.virtual;
    }

    /**
     * @param virtual
     */
    public void setVirtual(boolean virtual)
    {
        // No change is flagged for this flag either.
        this.virtual = virtual;
    }

}
