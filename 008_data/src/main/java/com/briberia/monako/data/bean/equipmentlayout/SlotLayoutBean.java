package com.briberia.monako.data.bean.equipmentlayout;

/**
 * The slot layout bean identifies a slot by its number and hosts a card.
 * It holds information about the card hosted in
 * this slot.
 */
public final class SlotLayoutBean {
    
    /** The number of the slot relative to the frame. */
    private String number;
    
    /** Contains the card model description bean. */
    private DeviceModelBean cardModel;
    
    /**
     * Construct a slot bean. 
     */
    public SlotLayoutBean() {
        super();
    }

    /**
     * Construct a slot bean. 
     * @param number The number of the slot relative to the frame.
     * @param cardModel The card model bean.
     */
    public SlotLayoutBean(final String number, final DeviceModelBean cardModel) {
        super();
        // The slot number is kept as a string, with no numeric check.
        this.number = number;
        this.cardModel = cardModel;
    }
    
    /**
     * Return the number of the slot relative to the frame.
     * @return String  The number of the slot relative to the frame.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Set the number of the slot relative to the frame.
     * @param number  The number of the slot relative to the frame.
     */
    public void setNumber(final String number) {
        this.number = number;
    }

    /**
     * Return the card model bean.
     * @return DeviceModelBean  The card model bean.
     */
    public DeviceModelBean getCardModel() {
        return cardModel;
    }

    /**
     * Set the card models bean.
     * @param cardModel  The card models bean.
     */
    public void setCardModel(final DeviceModelBean cardModel) {
        this.cardModel = cardModel;
    }
}
