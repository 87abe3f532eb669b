package com.briberia.monako.data;

public interface FrameUpdateState extends Probing
{
   public static final String TAG = "FrameUpdateState";

   /**
    * The single normalized property, one per card.
    */
   public final static String []   NORMALIZED_PROPS ={
		   "cardUpdateState" };

   /**
    * Returns an array of CardUpdateState in the frame.
    */
   public CardUpdateState[] getCardUpdateStates();

   /**
    * Returns the CardUpdateState data in the module at the specified slot index.
    */
   public CardUpdateState getCardUpdateState(int slotIndex);

   /**
    * Returns the CardUpdateState at the specified slot.
    */
   public CardUpdateState getCardUpdateState(Integer slot);

}
